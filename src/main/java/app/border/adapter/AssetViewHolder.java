/*
 * Header row of the expandable border list. It finds its thumbnail view and, when the thumbnail is
 * tapped, toggles the selection state kept by the base class. It also shows a bundled asset image
 * in that thumbnail through Glide. HorizontalBorderAdapter inflates it from item_border_group and
 * calls loadAsset with the group's asset path on each bind.
 */
package app.border.adapter;

import androidx.annotation.NonNull;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import app.photo.border.R;
import app.photo.border.expandable.ExpandableGroupViewHolder;

import com.bumptech.glide.Glide;

public class AssetViewHolder extends ExpandableGroupViewHolder {
    public ImageView thumbnail;

    private static final boolean ENABLED = true;

    public AssetViewHolder(@NonNull View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.group_thumbnail);
        // A tap on the thumbnail flips selection through the base class's isSelected, select and
        // deselect, while a tap elsewhere on the row does nothing.
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelected()) deselect();
                else select();
            }
        });
        itemView.getContext();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public void onSelectedChanged(boolean selected) {
        super.onSelectedChanged(selected);
        if (!ENABLED) return;
    }

    @Override
    @SuppressLint("NewApi")
    public void onHighlightChanged(boolean highlighted) {
        super.onHighlightChanged(highlighted);
        if (!ENABLED) return;
    }

    public void loadAsset(String assetPath) {
        String urlPath = "file:///android_asset/" + assetPath;
        Glide.with(itemView.getContext())
                .asBitmap()
                .load(urlPath)
                .into(thumbnail);
    }

    /**
     * Reports the header as not selectable to the expandable base, even though the thumbnail click
     * still calls select and deselect.
     */
    @Override
    public boolean isSelectable() {
        return false;
    }
}
