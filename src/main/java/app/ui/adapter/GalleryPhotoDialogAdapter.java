/*
 * Lists gallery photos inside a dialog, loading each thumbnail with Glide into a cell whose camera
 * icon is hidden on every bind. As in the main photo grid, the Glide listener records success or
 * failure on the GalleryItem itself through setLoadFailed, so the flag reflects the most recent
 * load of that photo. Taps look up the item at the current adapter position and report it only
 * when both the listener and the item are non-null; the listener is a public field that can also
 * be set through the chainable setListener.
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

public class GalleryPhotoDialogAdapter extends RecyclerView.Adapter<GalleryPhotoDialogAdapter.GalleryPhotoHolder> {

    public GalleryPhotoListener listener = null;
    private Context context;
    private List<GalleryItem> photos;

    public GalleryPhotoDialogAdapter(Context context, List<GalleryItem> photos) {
        this.context = context;
        this.photos = photos;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull GalleryPhotoHolder holder, int position) {
        final GalleryItem item = photos.get(position);

        // Center-crop fills the cell, and DiskCacheStrategy.ALL caches both source and resized
        // data on disk, with the memory cache left enabled.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_no_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);

        // Holders are recycled, so the camera icon is hidden explicitly on each bind and no photo
        // cell shows it.
        holder.cameraView.setVisibility(View.GONE);
        Glide.with(context).load(item.getPath()).apply(options)
                .listener(new RequestListener<Drawable>() {
                    // Remember whether the photo could not be loaded
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The flag is overwritten on each load, so a photo that failed once is
                        // marked as loaded again after a later successful load.
                        item.setLoadFailed(true);
                        // Returning false leaves the failure to Glide, which then draws the
                        // ic_no_image error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        item.setLoadFailed(false);
                        return false;
                    }
                }).into(holder.photoView);
    }

    @NonNull
    @Override
    public GalleryPhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_gallery_photo_dialog, parent, false);
        return new GalleryPhotoHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.photos.size();
    }

    public class GalleryPhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView photoView;
        public ImageView cameraView;

        public GalleryPhotoHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.img_photo);
            cameraView = itemView.findViewById(R.id.img_camera);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A negative position means the holder is no longer bound to a row in the adapter, so
            // the tap is ignored.
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }

            GalleryItem item = photos.get(position);
            if (listener != null && item != null) {
                listener.onPhotoClick(item, position);
            }
        }
    }

    public interface GalleryPhotoListener {
        void onPhotoClick(GalleryItem item, int position);
        void onCameraClick();
    }

    public GalleryPhotoDialogAdapter setListener(GalleryPhotoListener listener) {
        this.listener = listener;
        return this;
    }
}
