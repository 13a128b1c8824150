/*
 * Binds GalleryAlbum objects into album rows for a dialog, each showing a name, the number of
 * photos and a cover thumbnail loaded with Glide. As in the plain album list, row 0 is labelled
 * with the localized "all" string rather than its album name, while its count and cover still come
 * from the album at index 0. A tap looks up the album at the tapped position and hands it, with
 * the position, to an optional listener set through the chainable setListener.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.item.GalleryAlbum;

import com.soltara.photocollagemaker.bean.GalleryItem;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.List;

public class AlbumDialogAdapter extends RecyclerView.Adapter<AlbumDialogAdapter.AlbumDialogHolder> {

    private Context context;
    private List<GalleryAlbum> albums;
    private AlbumClickListener listener = null;

    public AlbumDialogAdapter(Context context, List<GalleryAlbum> albums) {
        this.context = context;
        this.albums = albums;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull AlbumDialogHolder holder, int position) {
        GalleryAlbum album = albums.get(position);
        String name = position == 0 ? context.getString(R.string.all) : album.getName();
        holder.nameView.setText(name);
        List<GalleryItem> items = album.getItems();
        // Concatenating with an empty string turns the size into text; passing the int straight to
        // setText would make it be read as a string resource id.
        holder.countView.setText("" + items.size());
        // With an empty album no Glide request is made for this row.
        if (items.size() > 0) {
            // The first photo of the album serves as its cover
            GalleryItem item = items.get(0);
            if (item == null) return;
            // Center-crop fills the image view, a failed load shows ic_no_image, and
            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk while
            // memory caching stays on.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(R.drawable.ic_no_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false);
            Glide.with(context).load(item.getPath()).apply(options).into(holder.imageView);
        }
    }

    @NonNull
    @Override
    public AlbumDialogHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_gallery_album_dialog, parent, false);
        return new AlbumDialogHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    public AlbumDialogAdapter setListener(AlbumClickListener listener) {
        this.listener = listener;
        return this;
    }

    public class AlbumDialogHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public TextView nameView;
        public TextView countView;

        public AlbumDialogHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_album);
            nameView = itemView.findViewById(R.id.tv_name);
            countView = itemView.findViewById(R.id.tv_count);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }

            // The album is read from the list at click time, so the listener receives whatever
            // occupies that position now.
            GalleryAlbum album = albums.get(position);
            if (album == null) {
                return;
            }

            if (listener != null) {
                listener.onAlbumClick(album, position);
            }
        }
    }

    public interface AlbumClickListener {
        void onAlbumClick(GalleryAlbum album, int position);
    }
}
