/*
 * Shows the photos chosen so far as a row of thumbnails, each with a delete icon. Thumbnails load
 * through Glide unless the list entry is null, in which case no image request is made. Tapping the
 * delete icon calls the listener with the item and the holder's position at that moment; removing
 * the item from the list and notifying the adapter is left to the listener.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.soltara.photocollagemaker.bean.GalleryItem;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.List;

public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.SelectedPhotoHolder> {

    private Context context;
    private List<GalleryItem> photos;
    private SelectedPhotoListener listener = null;

    public SelectedPhotoAdapter(Context context, List<GalleryItem> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedPhotoHolder holder, int position) {
        GalleryItem item = photos.get(position);

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_no_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);

        if (item != null) {
            Glide.with(context).load(item.getPath()).apply(options).into(holder.photoView);
        }

        // The click listener is replaced on every bind, so a recycled holder always reports the
        // item it currently displays.
        holder.deleteView.setOnClickListener(v -> {
            notifySelected(item, holder, v);
        });
    }

    @NonNull
    @Override
    public SelectedPhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_gallery_selected, parent, false);
        return new SelectedPhotoHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.photos.size();
    }

    public class SelectedPhotoHolder extends RecyclerView.ViewHolder {

        public ImageView photoView;
        public ImageView deleteView;

        public SelectedPhotoHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.img_photo);
            deleteView = itemView.findViewById(R.id.img_delete);
        }

    }

    public interface SelectedPhotoListener {
        void onSelectedClick(GalleryItem item, int position);
    }

    private void notifySelected(GalleryItem item, SelectedPhotoHolder holder, View view) {
        if (listener != null) {
            // The position is read when the tap happens rather than captured at bind time, so
            // earlier removals do not make it stale; it can be NO_POSITION (-1) while the row is
            // being removed.
            listener.onSelectedClick(item, holder.getAdapterPosition());
        }
    }

    public SelectedPhotoAdapter setListener(SelectedPhotoListener listener) {
        this.listener = listener;
        return this;
    }
}
