/*
 * Feeds a RecyclerView with a list of album names, one text label per row, where row 0 always
 * shows the localized "all" string instead of its list entry. The stored selected index, starting
 * at 0, decides which row is drawn in black while the others get a translucent black. Taps are
 * reported to an optional listener by adapter position only; the adapter never changes the
 * selection itself, so the listener's owner calls setSelected and refreshes the rows.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.maker.photoeditor.photocollage.R;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

    private Context context;
    private List<String> albums;
    /**
     * Index of the highlighted row; it is only read during binding, so a new value shows once rows
     * are rebound.
     */
    private int selected = 0;
    private AlbumSelectListener listener = null;

    public AlbumAdapter(Context context, List<String> albums) {
        this.context = context;
        this.albums = albums;
        this.selected = 0;
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
        // Row 0 never reads albums.get(0), but getItemCount still counts that entry, so entry 0
        // only reserves the slot for the label.
        String name = position == 0 ? context.getString(R.string.all) : albums.get(position);
        holder.nameView.setText(name);

        int colorId = this.selected == position ? R.color.black : R.color.colorBlackTrans;
        int color = ContextCompat.getColor(context, colorId);
        holder.nameView.setTextColor(color);
    }

    @NonNull
    @Override
    public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_gallery_album, parent, false);
        return new AlbumHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    public class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;

        public AlbumHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns a negative value (NO_POSITION) while the row is being
            // removed or before a layout pass, so such taps are dropped.
            if (position < 0) {
                return;
            }

            if (listener != null) {
                listener.onAlbumSelected(position);
            }
        }
    }

    public interface AlbumSelectListener {
        void onAlbumSelected(int position);
    }

    public AlbumAdapter setListener(AlbumSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
