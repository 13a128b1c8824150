package app.photo.border.expandable;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.photo.border.expandable.model.ExpandableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of groups, each followed by its children while it is expanded.
 * Every group starts collapsed. Rows are laid out flat: a group row, then (if expanded) one row per
 * child. Group holders expand or collapse their group through select() / deselect().
 *
 * @param <G>   the group type, which supplies its own children
 * @param <C>   the child type
 * @param <GVH> the view holder of group rows
 * @param <CVH> the view holder of child rows
 */
public abstract class ExpandableAdapter<G extends ExpandableItem<G, C>, C,
        GVH extends ExpandableGroupViewHolder, CVH extends ExpandableChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_GROUP = 0;
    public static final int TYPE_CHILD = 1;

    private final List<G> groups;
    private final List<Boolean> expanded = new ArrayList<>();
    private int highlightedGroup = -1;

    /**
     * For each flat row, the group index and the child index (-1 for the group row itself).
     */
    private int[] rowGroups = new int[0];
    private int[] rowChildren = new int[0];

    public ExpandableAdapter(@NonNull List<G> groups) {
        this.groups = groups;
        buildRows();
    }

    @NonNull
    public abstract GVH onCreateGroupViewHolder(@NonNull ViewGroup parent, int viewType);

    @NonNull
    public abstract CVH onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(@NonNull GVH holder, int groupPosition, @NonNull G group);

    public abstract void onBindChildViewHolder(@NonNull CVH holder, int groupPosition, int childPosition, @NonNull C child);

    @Override
    public int getItemCount() {
        return rowGroups.length;
    }

    @Override
    public int getItemViewType(int position) {
        return rowChildren[position] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.adapter = this;
            return holder;
        }
        CVH holder = onCreateChildViewHolder(parent, viewType);
        holder.adapter = this;
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int group = rowGroups[position];
        int child = rowChildren[position];
        if (child < 0) {
            GVH groupHolder = (GVH) holder;
            groupHolder.onSelectedChanged(isGroupExpanded(group));
            groupHolder.onHighlightChanged(group == highlightedGroup);
            onBindGroupViewHolder(groupHolder, group, groups.get(group));
        } else {
            onBindChildViewHolder((CVH) holder, group, child, groups.get(group).getChildren().get(child));
        }
    }

    /**
     * Group index of a flat row. A row outside the list (such as RecyclerView.NO_POSITION) throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getGroupPosition(int row) {
        return rowGroups[row];
    }

    /**
     * Child index of a flat row within its group, or -1 for a group row. A row outside the list
     * throws ArrayIndexOutOfBoundsException.
     */
    public int getChildPosition(int row) {
        return rowChildren[row];
    }

    public boolean isGroupExpanded(int groupPosition) {
        return groupPosition >= 0 && groupPosition < expanded.size() && expanded.get(groupPosition);
    }

    /**
     * Shows the children of the group under its row. Does nothing if it is already expanded.
     */
    public void expandGroup(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= groups.size() || isGroupExpanded(groupPosition)) {
            return;
        }
        expanded.set(groupPosition, true);
        buildRows();
        int row = rowOfGroup(groupPosition);
        notifyItemChanged(row);
        notifyItemRangeInserted(row + 1, groups.get(groupPosition).getChildren().size());
    }

    /**
     * Hides the children of the group. Does nothing if it is already collapsed.
     */
    public void collapseGroup(int groupPosition) {
        if (!isGroupExpanded(groupPosition)) {
            return;
        }
        expanded.set(groupPosition, false);
        buildRows();
        int row = rowOfGroup(groupPosition);
        notifyItemChanged(row);
        notifyItemRangeRemoved(row + 1, groups.get(groupPosition).getChildren().size());
    }

    /**
     * Marks one group as highlighted (-1 for none); the previous one loses its highlight.
     */
    public void setHighlightedGroup(int groupPosition) {
        int previous = highlightedGroup;
        highlightedGroup = groupPosition;
        if (previous >= 0 && previous < groups.size()) {
            notifyItemChanged(rowOfGroup(previous));
        }
        if (groupPosition >= 0 && groupPosition < groups.size() && groupPosition != previous) {
            notifyItemChanged(rowOfGroup(groupPosition));
        }
    }

    public int getHighlightedGroup() {
        return highlightedGroup;
    }

    private int rowOfGroup(int groupPosition) {
        for (int row = 0; row < rowGroups.length; row++) {
            if (rowGroups[row] == groupPosition && rowChildren[row] < 0) {
                return row;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    private void buildRows() {
        while (expanded.size() < groups.size()) {
            expanded.add(false);
        }
        int count = 0;
        for (int g = 0; g < groups.size(); g++) {
            count++;
            if (expanded.get(g)) {
                count += groups.get(g).getChildren().size();
            }
        }
        rowGroups = new int[count];
        rowChildren = new int[count];
        int row = 0;
        for (int g = 0; g < groups.size(); g++) {
            rowGroups[row] = g;
            rowChildren[row] = -1;
            row++;
            if (expanded.get(g)) {
                int children = groups.get(g).getChildren().size();
                for (int c = 0; c < children; c++) {
                    rowGroups[row] = g;
                    rowChildren[row] = c;
                    row++;
                }
            }
        }
    }
}
