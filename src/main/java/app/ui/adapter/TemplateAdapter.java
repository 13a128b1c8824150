/*
 * Lists collage layouts as small non-interactive previews drawn by SquarePuzzleView, highlighting
 * one selected layout with black lines and a visible marker while the others use translucent
 * lines. The selected index comes from the constructor and is changed only by taps in this
 * adapter. A tap on a new row redraws just that row and the previous one, then tells the listener
 * which layout was picked.
 */
package app.ui.adapter;

import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.photo.maker.photoeditor.photocollage.R;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateHolder> {

    private Context context;
    private List<PuzzleLayout> layouts;
    private TemplateSelectListener listener = null;
    /**
     * Index of the highlighted layout; a negative value matches no row, and the click handler then
     * has no old row to redraw.
     */
    private int selected;

    public TemplateAdapter(Context context, List<PuzzleLayout> layouts, int selected) {
        this.context = context;
        this.layouts = layouts;
        this.selected = selected;
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateHolder holder, int position) {
        PuzzleLayout layout = layouts.get(position);
        holder.puzzleView.setNeedDrawLine(true);
        holder.puzzleView.setNeedDrawOuterLine(true);
        // Touch is disabled so the thumbnail only displays the layout and cannot be manipulated.
        holder.puzzleView.setTouchEnable(false);
        holder.puzzleView.setPuzzleLayout(layout);
        holder.puzzleView.setLineColor(ContextCompat.getColor(context, position == this.selected ? R.color.black : R.color.colorBlackTrans));

        holder.selectedView.setVisibility(position == this.selected ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.template_item, parent, false);
        return new TemplateHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.layouts.size();
    }

    public class TemplateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SquarePuzzleView puzzleView;
        public View selectedView;

        public TemplateHolder(@NonNull View itemView) {
            super(itemView);
            puzzleView = itemView.findViewById(R.id.template_item);
            selectedView = itemView.findViewById(R.id.view_selected);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }

            // Tapping the layout that is already selected does nothing, so the listener is not
            // called again for the same choice.
            if (selected == position) {
                return;
            }

            // Redraw both the newly and the previously selected item
            int oldSelected = selected;
            // Example: with layout 2 selected, tapping 5 sets selected to 5, redraws rows 5 and 2,
            // then reports layouts.get(5) with position 5.
            selected = position;
            TemplateAdapter.this.notifyItemChanged(selected);
            if (oldSelected >= 0) {
                TemplateAdapter.this.notifyItemChanged(oldSelected);
            }

            PuzzleLayout layout = layouts.get(position);
            if (listener != null) {
                listener.onLayoutSelected(layout, position);
            }
        }
    }

    public interface TemplateSelectListener {
        void onLayoutSelected(PuzzleLayout layout, int position);
    }

    public TemplateAdapter setListener(TemplateSelectListener listener) {
        this.listener = listener;
        return this;
    }

}
