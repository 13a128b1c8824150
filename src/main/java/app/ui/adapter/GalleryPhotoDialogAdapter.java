package app.ui.adapter;

import a.b.j0;
import a.b.k0;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import b.e.a.q.a_2;
import b.e.a.q.p.q;
import b.e.a.u.l.p;

import com.soltara.photocollagemaker.bean.GalleryItem;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.List;

/**
 * Photo grid for the picker dialog. Each bind records on the item whether its image loaded.
 */
public class GalleryPhotoDialogAdapter extends RecyclerView.g_2<GalleryPhotoDialogAdapter.GalleryPhotoHolder> {

    public GalleryPhotoListener listener = null;
    private Context context;
    private List<GalleryItem> photos;

    public GalleryPhotoDialogAdapter(Context context, List<GalleryItem> photos) {
        this.context = context;
        this.photos = photos;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void u(@j0 GalleryPhotoHolder holder, int position) {
        final GalleryItem item = photos.get(position);

        b.e.a.u.h options = new b.e.a.u.h()
                .p()
                .E(R.drawable.ic_no_image)
                .x(b.e.a.q.p.j.a)
                .W0(false);

        // The camera icon is always hidden here, so no row of this adapter calls onCameraClick.
        holder.cameraView.setVisibility(View.GONE);
        b.e.a.b_2.D(context).d(item.getPath()).a(options)
                .A1(new b.e.a.u.g_2<Drawable>() {
                    // Remember whether the photo could not be loaded
                    @Override
                    public boolean c(@k0 q e, Object model, p<Drawable> target, boolean isFirstResource) {
                        // This flag is overwritten on every bind, so it reflects the latest load
                        // attempt for this item.
                        item.setLoadFailed(true);
                        return false;
                    }

                    @Override
                    public boolean d(Drawable resource, Object model, p<Drawable> target, a_2 dataSource, boolean isFirstResource) {
                        item.setLoadFailed(false);
                        return false;
                    }
                }).y1(holder.photoView);
    }

    @j0
    @Override
    public GalleryPhotoHolder w(@j0 ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_gallery_photo_dialog, parent, false);
        return new GalleryPhotoHolder(view);
    }

    @Override
    public int e() {
        return this.photos.size();
    }

    public class GalleryPhotoHolder extends RecyclerView.d0 implements View.OnClickListener {

        public ImageView photoView;
        public ImageView cameraView;

        public GalleryPhotoHolder(@j0 View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.img_photo);
            cameraView = (ImageView) itemView.findViewById(R.id.img_camera);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = j();
            // Negative positions are dropped before the list is indexed.
            if (position < 0) {
                return;
            }

            GalleryItem item = photos.get(position);
            // Null items are skipped, so the listener only receives non-null items.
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
