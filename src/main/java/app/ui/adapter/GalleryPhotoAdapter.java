/*
 * Shows a grid of gallery photos, loading each thumbnail with Glide and marking a photo with an
 * overlay and a number when its selected count is above zero. While loading, a Glide listener
 * writes the outcome back into the GalleryItem through setLoadFailed, so other code reading that
 * item can tell which photos failed to load. Taps resolve the item at the current adapter position
 * and pass the item, the position and the tapped view to the listener, which is a public field and
 * can also be set through the chainable setListener.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import com.soltara.photocollagemaker.bean.GalleryItem;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.List;

public class GalleryPhotoAdapter extends RecyclerView.Adapter<GalleryPhotoAdapter.GalleryPhotoItemHolder> {

    public GalleryPhotoClickListener listener = null;
    private Context context;
    private List<GalleryItem> photos;

    public GalleryPhotoAdapter(Context context, List<GalleryItem> photos) {
        this.context = context;
        this.photos = photos;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull GalleryPhotoItemHolder holder, int position) {
        // Declared final because the anonymous RequestListener below captures it to record the
        // load result.
        final GalleryItem item = photos.get(position);

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_no_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);

        Glide.with(context).load(item.getPath()).apply(options)
                .listener(new RequestListener<Drawable>() {
                    // Remember whether the photo could not be loaded
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        item.setLoadFailed(true);
                        // Returning false lets Glide carry on as usual, so the error drawable is
                        // still shown; returning true would leave the target untouched.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        item.setLoadFailed(false);
                        return false;
                    }
                }).into(holder.photoView);

        // For example, a count of 2 shows the overlay with the text "2"; a count of 0 hides the
        // overlay with GONE, so it takes no layout space.
        int count = item.getSelectedCount();
        holder.selectedView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Appending an empty string makes the count into text; a bare int would be taken by
        // setText as a resource id.
        holder.countView.setText(count + "");
    }

    @Override
    @NonNull
    public GalleryPhotoItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_gallery_photo, parent, false);
        return new GalleryPhotoItemHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.photos.size();
    }

    public class GalleryPhotoItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView photoView;
        public View selectedView;
        public TextView countView;

        public GalleryPhotoItemHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.img_photo);
            selectedView = itemView.findViewById(R.id.view_selected);
            countView = itemView.findViewById(R.id.tv_count);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }

            // Null entries in the list are ignored, so the listener only receives a non-null item.
            GalleryItem item = photos.get(position);
            if (item == null) {
                return;
            }

            if (listener != null) {
                listener.onPhotoClick(item, position, v);
            }
        }
    }

    public interface GalleryPhotoClickListener {
        void onPhotoClick(GalleryItem item, int position, View view);
    }

    public GalleryPhotoAdapter setListener(GalleryPhotoClickListener listener) {
        this.listener = listener;
        return this;
    }
}
