/*
 * RecyclerView adapter for border previews. Each row shows the placeholder bitmap after the
 * FilterList effect at its position has been applied, plus a title built from the current mode's
 * title and the row number. In border mode the row also shows a selection indicator. The row count
 * comes from items, while the pictures come from a FilterList built for mode. A click stores the
 * old and new selected rows, tells the ItemSelectListener, and rebinds both rows so the indicator
 * moves. loadInto draws an existing effect bitmap into an outside BorderImageView.
 */
package app.border.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.photo.border.Constants;
import app.photo.border.R;
import app.photo.border.callback.BitmapCallback;
import app.photo.border.callback.BitmapConsumer;
import app.photo.border.expandable.model.ExpandableItem;
import image.filter.FilterEffect;
import image.filter.FilterLauncher;
import image.filter.FilterList;
import app.photo.border.model.BorderGroup;
import app.photo.border.model.BorderItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.soltara.filter.border.BorderImageView;

import java.util.ArrayList;
import java.util.List;

public class BorderAdapter extends RecyclerView.Adapter<BorderAdapter.BorderViewHolder> {
    /**
     * Only its size is read, as the row count; what each row shows comes from FilterList, not from
     * these items.
     */
    private List<ExpandableItem<BorderGroup, BorderItem>> items = new ArrayList<>();
    /**
     * Row that shows the selected indicator in border mode; it starts at 0, or at
     * DEFAULT_BORDER_POSITION when built in border mode.
     */
    private int selectedPosition = 0;
    /**
     * Starts at -1, below any row index, until the first click copies the previous selection
     * into it.
     */
    private int previousPosition = selectedPosition - 1;
    private ItemSelectListener listener;

    /**
     * Source image that each row's filter effect is applied to.
     */
    private Bitmap placeholder;
    /**
     * Picks the FilterList, the entry of titles used in every row title, and whether selection
     * visuals are drawn.
     */
    private int mode = 0;
    private int pendingPosition = 0;

    private ArrayList<String> titles = new ArrayList<>();
    private Context context;

    public interface ItemSelectListener {
        void onItemSelected(int index);
    }

    /**
     * Constructor
     *
     * @param context The Context of this BorderAdapter
     * @param list items of BorderAdapter
     */
    public BorderAdapter(Context context,
                         ArrayList<String> titles,
                         List<ExpandableItem<BorderGroup, BorderItem>> list,
                         int pendingPosition,
                         Bitmap placeholder,
                         int mode) {
        super();
        this.context = context;
        items = list;
        this.mode = pendingPosition;
        // When the mode argument equals BORDER_MODE, the default selection moves to
        // DEFAULT_BORDER_POSITION; otherwise it stays 0.
        if (mode == Constants.BORDER_MODE) {
            this.selectedPosition = Constants.DEFAULT_BORDER_POSITION;
        }
        this.placeholder = placeholder;
        this.mode = mode;
        this.titles = titles;
    }

    /**
     * A null effect bitmap is ignored by BorderImageTarget, so the view keeps what it had.
     */
    public void loadInto(FilterEffect filterEffect, BorderImageView imageView) {
        new BorderImageTarget(imageView).accept(filterEffect.getBitmap());
    }

    @Override
    public void onBindViewHolder(final BorderViewHolder holder, final int position) {

        // Icon handed to setOverlay for the selected row.
        Bitmap selectedIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_selected);

        // The listener keeps the position this bind received; the notifyItemChanged calls rebind
        // both rows and install fresh listeners.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old selection is saved before selectedPosition moves to the clicked row, so
                // both the new and the old row indices are passed to notifyItemChanged below.
                previousPosition = selectedPosition;
                selectedPosition = position;
                if (listener != null) {
                    listener.onItemSelected(position);
                }
                notifyItemChanged(position);
                notifyItemChanged(previousPosition);
            }
        });

        // Only border mode touches the border flag and the indicator; other modes leave both as
        // inflated or as last bound.
        if (mode == Constants.BORDER_MODE) {
            if (selectedPosition == position) {
                holder.borderImage.setShowBorder(false);
                holder.borderImage.setOverlay(false, selectedIcon);
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.borderImage.setShowBorder(false);
                holder.selectedIndicator.setVisibility(View.GONE);
            }
        }

        // The first three characters of the mode's title are used, so that title must have at
        // least three characters or substring throws; "Classic" at row 4 gives "Cla-4".
        String title = titles.get(mode).substring(0, 3) + "-" + position;
        holder.titleText.setText(title);

         // A fresh FilterList is built on every bind, and the cast expects getItem to return a
         // FilterEffect.
         FilterList filterList = new FilterList(this.context, this.mode, "");
         FilterEffect filterEffect = (FilterEffect) filterList.getItem(position);
        // startFilter applies the effect to placeholder and passes the result to
        // LoadCallback.onLoaded. That forwards it to the consumer, which Glide-loads it
        // center-cropped with 2-pixel rounded corners into the row image.
        FilterLauncher.startFilter(context, placeholder, filterEffect, null,null, new LoadCallback(new BitmapConsumer() {
            @Override
            public void consume(Bitmap bitmap) {
                Glide.with(context)
                        .asBitmap()
                        .load(bitmap)
                        .transform(new CenterCrop(), new RoundedCorners(2))
                        .into(holder.borderImage);
            }
        })::onLoaded);
    }

    /**
     * Adapts the BitmapCallback that FilterLauncher expects to a BitmapConsumer.
     */
    public class LoadCallback implements BitmapCallback {

        private BitmapConsumer callback;

        public LoadCallback(BitmapConsumer bitmapConsumer) {
            this.callback = bitmapConsumer;
        }

        @Override
        public void onLoaded(Bitmap bitmap) {
            callback.consume(bitmap);
        }
    }

    /**
     * Loads a bitmap into one fixed BorderImageView with 5-pixel rounded corners, returning early
     * on null.
     */
    public class BorderImageTarget implements image.callback.BitmapConsumer {

        public BorderImageView imageView;

        public BorderImageTarget(BorderImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void accept(Bitmap bitmap) {
            if (bitmap == null) return;
            Glide.with(context)
                    .asBitmap()
                    .load(bitmap)
                    .transform(new RoundedCorners(5))
                    .into(imageView);
        }
    }

    @androidx.annotation.NonNull
    @Override
    public BorderViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_border,
                parent, false);
        return new BorderViewHolder(itemView);
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }


    /**
     * Return the item count of this BorderAdapter
     *
     * @return the item count of this BorderAdapter
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * View holder for a border item
     */
    public class BorderViewHolder extends RecyclerView.ViewHolder {
        public BorderImageView borderImage;
        public TextView titleText;
        public View selectedIndicator;

        public BorderViewHolder(View view) {
            super(view);
            borderImage = view.findViewById(R.id.border_image);
            titleText = view.findViewById(R.id.border_title);
            selectedIndicator = view.findViewById(R.id.selected_indicator);
        }
    }

}
