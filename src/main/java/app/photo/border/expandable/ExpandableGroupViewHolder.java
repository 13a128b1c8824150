package app.photo.border.expandable;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of a group row. A selected group is expanded: select() shows its children and
 * deselect() hides them. A selectable group is also highlighted while selected.
 */
public class ExpandableGroupViewHolder extends RecyclerView.ViewHolder {
    ExpandableAdapter<?, ?, ?, ?> adapter;

    public ExpandableGroupViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Index of this holder's group, or -1 while it is not bound to a row.
     */
    public int getGroupPosition() {
        int row = getAdapterPosition();
        if (adapter == null || row == RecyclerView.NO_POSITION) {
            return -1;
        }
        return adapter.getGroupPosition(row);
    }

    public boolean isSelected() {
        return adapter != null && adapter.isGroupExpanded(getGroupPosition());
    }

    /**
     * Expands the group and, if the group is selectable, highlights it.
     */
    public void select() {
        int group = getGroupPosition();
        if (group < 0) {
            return;
        }
        adapter.expandGroup(group);
        if (isSelectable()) {
            adapter.setHighlightedGroup(group);
        }
    }

    /**
     * Collapses the group and drops its highlight.
     */
    public void deselect() {
        int group = getGroupPosition();
        if (group < 0) {
            return;
        }
        adapter.collapseGroup(group);
        if (adapter.getHighlightedGroup() == group) {
            adapter.setHighlightedGroup(-1);
        }
    }

    /**
     * Called on every bind with the expanded state of the group.
     */
    public void onSelectedChanged(boolean selected) {
        itemView.setActivated(selected);
    }

    /**
     * Called on every bind with the highlight state of the group.
     */
    public void onHighlightChanged(boolean highlighted) {
        itemView.setSelected(highlighted);
    }

    /**
     * Whether selecting the group also highlights it.
     */
    public boolean isSelectable() {
        return true;
    }
}
