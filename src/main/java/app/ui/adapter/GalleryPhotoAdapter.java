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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b.e.a.q.a_2;
import b.e.a.q.p.q;
import b.e.a.u.l.p;

import com.soltara.photocollagemaker.bean.GalleryItem;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.List;

/**
 * Main photo grid. Each row shows a badge with how many times that photo is selected, and records
 * on the item whether its image loaded.
 */
public class GalleryPhotoAdapter extends RecyclerView.g_2<GalleryPhotoAdapter.GalleryPhotoItemHolder> {

    public GalleryPhotoClickListener listener = null;
    private Context context;
    private List<GalleryItem> photos;

    public GalleryPhotoAdapter(Context context, List<GalleryItem> photos) {
        this.context = context;
        this.photos = photos;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void u(@j0 GalleryPhotoItemHolder holder, int position) {
        final GalleryItem item = photos.get(position);

        b.e.a.u.h options = new b.e.a.u.h()
                .p()
                .E(R.drawable.ic_no_image)
                .x(b.e.a.q.p.j.a)
                .W0(false);

        b.e.a.b_2.D(context).d(item.getPath()).a(options)
                .A1(new b.e.a.u.g_2<Drawable>() {
                    // Remember whether the photo could not be loaded
                    @Override
                    public boolean c(@k0 q e, Object model, p<Drawable> target, boolean isFirstResource) {
                        // This flag is replaced on each bind, so it follows the latest load
                        // attempt for the item.
                        item.setLoadFailed(true);
                        return false;
                    }

                    @Override
                    public boolean d(Drawable resource, Object model, p<Drawable> target, a_2 dataSource, boolean isFirstResource) {
                        item.setLoadFailed(false);
                        return false;
                    }
                }).y1(holder.photoView);

        int count = item.getSelectedCount();
        // The badge only appears for counts above zero. The text is set either way, so a hidden
        // badge holds "0".
        holder.selectedView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        holder.countView.setText(count + "");
    }

    @Override
    @j0
    public GalleryPhotoItemHolder w(@j0 ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_gallery_photo, parent, false);
        GalleryPhotoItemHolder itemHolder = new GalleryPhotoItemHolder(view);
        return itemHolder;
    }

    @Override
    public int e() {
        return this.photos.size();
    }

    public class GalleryPhotoItemHolder extends RecyclerView.d0 implements View.OnClickListener {

        public ImageView photoView;
        public View selectedView;
        public TextView countView;

        public GalleryPhotoItemHolder(@j0 View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.img_photo);
            selectedView = itemView.findViewById(R.id.view_selected);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = j();
            if (position < 0) {
                return;
            }

            // Null items are dropped before the listener is called.
            GalleryItem item = photos.get(position);
            if (item == null) {
                return;
            }

            if (listener != null) {
                // The clicked row view is passed along with the item and its position.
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
