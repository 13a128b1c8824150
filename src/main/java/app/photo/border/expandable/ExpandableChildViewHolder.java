package app.photo.border.expandable;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of a child row; its group and child indices are read from its current row.
 */
public class ExpandableChildViewHolder extends RecyclerView.ViewHolder {
    ExpandableAdapter<?, ?, ?, ?> adapter;

    public ExpandableChildViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Index of the group this row belongs to. Throws ArrayIndexOutOfBoundsException while the
     * holder has no row.
     */
    public int getGroupPosition() {
        return adapter.getGroupPosition(getAdapterPosition());
    }

    /**
     * Index of this row within its group. Throws ArrayIndexOutOfBoundsException while the holder
     * has no row.
     */
    public int getChildPosition() {
        return adapter.getChildPosition(getAdapterPosition());
    }
}
