/*
 * Horizontal list of titles with one selected entry. The selected row shows its indicator and the
 * title_selected color, and the other rows hide the indicator and use title_normal. A click in
 * TitleViewHolder moves selectedIndex, rebinds the new and old rows so only one stays highlighted,
 * then reports the position to the TitleClickListener.
 */
package app.border.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.photo.border.R;

import java.util.ArrayList;

public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.TitleViewHolder> {
    private ArrayList<String> titles = new ArrayList<>();
    private Context context;
    private TitleClickListener listener;

    private int highlightColor = Color.rgb(0, 235, 232);
    private int selectedIndex = 0;
    /**
     * Starts at -1, below any row, and is only overwritten by a click.
     */
    private int previousIndex = selectedIndex - 1;

    public interface TitleClickListener {
        void onTitleClick(int index);
    }

    public TitleAdapter(Context context, ArrayList<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public void onBindViewHolder(final TitleViewHolder holder, int position) {
        holder.titleText.setText(titles.get(position));
        // Both branches set visibility and color, so a recycled row never keeps another row's
        // selected look.
        if (position == selectedIndex) {
            holder.indicator.setVisibility(View.VISIBLE);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.title_selected));
        } else {
            holder.indicator.setVisibility(View.GONE);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.title_normal));
        }
    }

    @androidx.annotation.NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.item_title,
                parent,
                false
        );
        return new TitleViewHolder(v);
    }

    public void setListener(TitleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.titles.size();
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleText;
        public View indicator;

        public TitleViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.title_text);
            indicator = v.findViewById(R.id.selected_indicator);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it reflects the row's current place in the
            // adapter rather than a value captured when it was bound.
            int position = getAdapterPosition();
            previousIndex = selectedIndex;
            selectedIndex = position;
            // Rebinding by index lets onBindViewHolder redraw both rows; moving from 2 to 5
            // rebinds row 5 and then row 2.
            TitleAdapter.this.notifyItemChanged(selectedIndex);
            // A negative previous index is skipped, so notifyItemChanged never receives -1.
            if (previousIndex >= 0) {
                TitleAdapter.this.notifyItemChanged(previousIndex);
            }
            if (listener != null) {
                listener.onTitleClick(position);
            }
        }
    }
}
