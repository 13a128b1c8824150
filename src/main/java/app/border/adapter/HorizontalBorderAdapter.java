/*
 * Expandable adapter for border groups. Each group row is an AssetViewHolder showing the group's
 * asset thumbnail, and each child row is a HorizontalChildViewHolder showing its BorderItem's
 * effect bitmap. The groups list goes to the ExpandableAdapter base, which supplies the group and
 * child passed to each bind. Tapping a child's right image reports its group and child positions
 * to the ItemClickListener set through setClickListener, which can be chained.
 */
package app.border.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.photo.border.R;
import app.photo.border.expandable.ExpandableAdapter;
import image.filter.FilterEffect;
import app.photo.border.model.BorderGroup;
import app.photo.border.model.BorderItem;

import java.util.ArrayList;
import java.util.List;

public class HorizontalBorderAdapter
        extends ExpandableAdapter<BorderGroup,
        BorderItem,
        AssetViewHolder,
        HorizontalChildViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int groupIndex, int childIndex);
    }

    private Context     context;
    private LayoutInflater inflater;
    private ItemClickListener clickListener;
    private ArrayList<FilterEffect> borderList = new ArrayList<>();
    private int highlightColor         = Color.rgb(0, 235, 232);
    private int selectedIndex = -1;

    public HorizontalBorderAdapter(Context context,
                                   @androidx.annotation.NonNull List<BorderGroup> groups,
                                   ArrayList<FilterEffect> borderList) {
        super(groups);
        this.context = context;
        this.borderList = borderList;
        // Kept so both create methods inflate with the same inflater.
        inflater           = LayoutInflater.from(context);
    }

    @Override
    public void onBindChildViewHolder(@androidx.annotation.NonNull final HorizontalChildViewHolder holder, final int groupPosition, final int childPosition, @androidx.annotation.NonNull BorderItem child) {
        holder.loadInto(child.getEffect());
        // The positions are read from the holder at click time, not from the bind arguments. An
        // ArrayIndexOutOfBoundsException from those lookups or from the listener is printed and
        // dropped, so the tap has no further effect.
        holder.rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    try {
                        clickListener.onItemClick(holder.getGroupPosition(), holder.getChildPosition());
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onBindGroupViewHolder(@androidx.annotation.NonNull AssetViewHolder holder, int groupPosition, @androidx.annotation.NonNull BorderGroup group) {
        // The group's asset path is a path under the app's assets folder, as loadAsset prefixes
        // it.
        holder.loadAsset(group.getAssetPath());
    }

    @androidx.annotation.NonNull
    @Override
    public HorizontalChildViewHolder onCreateChildViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // Children reuse the item_border layout, whose border_image view becomes rightImage.
        View itemView = inflater.inflate(R.layout.item_border, parent, false);
        return new HorizontalChildViewHolder(itemView);
    }

    @androidx.annotation.NonNull
    @Override
    public AssetViewHolder onCreateGroupViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_border_group, parent, false);
        return new AssetViewHolder(itemView);
    }

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public HorizontalBorderAdapter setClickListener(ItemClickListener itemClickListener) {
        clickListener = itemClickListener;
        return this;
    }
}
