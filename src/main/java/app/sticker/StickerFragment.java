/*
 * Lets the user pick a sticker: a horizontal row of category thumbnails above a six-column grid of
 * that category's stickers, with images loaded by Glide from app assets. initViews builds both
 * lists and starts a background task. The task reads the thumbnail paths and the first category's
 * stickers, then fills the shared lists and refreshes both adapters on the main thread. Tapping a
 * thumbnail moves the selection mark and swaps the grid contents at once. Tapping a sticker passes
 * its path to the listener. selectedIndex is shared by the task, the row adapter and its holders.
 */
package app.sticker;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.effect.StickerPaths;
import app.ui.BaseFragment;

import com.bumptech.glide.Glide;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends BaseFragment {

    /**
     * Optional; while it is null, sticker taps are read but go nowhere.
     */
    private StickerSelectListener stickerListener = null;

    private RecyclerView iconRecycler;
    private RecyclerView childRecycler;
    private StickerIconAdapter iconAdapter;
    private StickerChildAdapter childAdapter;

    /**
     * categoryThumbs feeds the category row (StickerIconAdapter) and gridStickers feeds the
     * sticker grid (StickerChildAdapter).
     */
    private List<String> categoryThumbs;
    private List<String> gridStickers;
    /**
     * Index into categoryThumbs, and also the category passed to StickerPaths.getStickerPaths.
     */
    private int selectedIndex = 0;

    public interface StickerSelectListener {
        void onStickerSelected(String path);
    }

    /**
     * The lists exist from construction and the adapters read them directly, so both adapters
     * count zero items until the load task fills them.
     */
    public StickerFragment() {
        categoryThumbs = new ArrayList<>();
        gridStickers = new ArrayList<>();

        iconAdapter = null;
    }

    public StickerFragment setStickerListener(StickerSelectListener listener) {
        this.stickerListener = listener;
        return this;
    }

    private void handleBack(View view) {
        activity.onBackPressed();
    }

    public void onCloseClicked(View view) {
        activity.onBackPressed();
    }

    private void initViews(View view) {
        iconRecycler = view.findViewById(R.id.rv_sticker_icon);
        childRecycler = view.findViewById(R.id.rv_sticker_child);

        iconAdapter = new StickerIconAdapter();
        childAdapter = new StickerChildAdapter();

        // Single scrolling row of category thumbnails.
        iconRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        iconRecycler.setAdapter(iconAdapter);
        // Six stickers per grid row.
        childRecycler.setLayoutManager(new GridLayoutManager(activity, 6));
        childRecycler.setAdapter(childAdapter);

        // Accept does not pass anything on; it only presses back through the activity.
        view.findViewById(R.id.btn_accept)
                .setOnClickListener(new BackButtonListener(this));

        // Lists are read off the main thread. The adapters report zero items until onPostExecute
        // fills and refreshes them.
        new LoadStickersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadStickersTask extends AsyncTask<Object, Void, Void> {
        // Read off the main thread and handed to the adapters' lists in onPostExecute.
        private List<String> thumbPaths, gridPaths;

        private LoadStickersTask() {}

        @Override
        public Void doInBackground(Object... objects) {
            // Selection goes back to the first category, so the grid loaded here matches the
            // thumbnail marked selected.
            selectedIndex = 0;

            thumbPaths = StickerPaths.getDefaultStickerPaths();
            gridPaths = StickerPaths.getStickerPaths(selectedIndex);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Contents are replaced inside the same list objects that the adapters read, not
            // swapped for new lists.
            categoryThumbs.clear();
            categoryThumbs.addAll(thumbPaths);

            gridStickers.clear();
            gridStickers.addAll(gridPaths);

            // Guards against the task finishing before initViews has created the adapters.
            if (iconAdapter != null) {
                iconAdapter.notifyDataSetChanged();
            }
            if (childAdapter != null) {
                childAdapter.notifyDataSetChanged();
            }
        }
    }

    public class StickerIconAdapter extends RecyclerView.Adapter<StickerIconAdapter.StickerIconViewHolder> {
        private StickerIconAdapter() {}

        @NonNull
        @Override
        public StickerIconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            return new StickerIconViewHolder(
                    layoutInflater.inflate(R.layout.list_icon_sticker_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull StickerIconViewHolder holder, int position) {
            String path = "file:///android_asset/"
                    + Uri.parse(categoryThumbs.get(position));
            Glide.with(activity)
                    .asDrawable()
                    .load(path)
                    .into(holder.iconImage);

            // Only the row at selectedIndex shows the mark. The click handler rebinds the old and
            // new rows so the mark moves.
            holder.selectedMark.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return categoryThumbs.size();
        }

        public class StickerIconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView iconImage;
            public View selectedMark;

            public StickerIconViewHolder(@NonNull View itemView) {
                super(itemView);
                iconImage = itemView.findViewById(R.id.img_icon);
                selectedMark = itemView.findViewById(R.id.view_selected);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The position is -1 when the holder is not tied to a current adapter item, for
                // example while a refresh is pending, so the tap is dropped.
                int position = getAdapterPosition();
                if (position < 0) {
                    return;
                }
                // Tapping the category that is already selected neither rebinds nor reloads the
                // grid.
                if (selectedIndex == position) {
                    return;
                }

                // Both the previous and the new row must rebind so that one mark hides and the
                // other shows.
                int lastIndex = selectedIndex;
                selectedIndex = position;
                StickerIconAdapter.this.notifyItemChanged(lastIndex);
                StickerIconAdapter.this.notifyItemChanged(position);

                // Unlike the first load, this reads the category's paths on the main thread,
                // inside the tap.
                gridStickers.clear();
                gridStickers.addAll(StickerPaths.getStickerPaths(selectedIndex));

                childAdapter.notifyDataSetChanged();
                // Returns the grid to its top so the new category starts at its first sticker.
                childRecycler.smoothScrollToPosition(0);
            }
        }
    }

    public class StickerChildAdapter extends RecyclerView.Adapter<StickerChildAdapter.StickerChildViewHolder> {
        private StickerChildAdapter() {}

        @NonNull
        @Override
        public StickerChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            return new StickerChildViewHolder(
                    layoutInflater.inflate(R.layout.list_ticker_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull StickerChildViewHolder holder, int position) {
            String path = "file:///android_asset/"
                    + Uri.parse(gridStickers.get(position));
            Glide.with(activity)
                    .asDrawable()
                    .load(path)
                    .into(holder.stickerImage);
        }

        @Override
        public int getItemCount() {
            return gridStickers.size();
        }

        public class StickerChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView stickerImage;

            public StickerChildViewHolder(@NonNull View itemView) {
                super(itemView);
                stickerImage = itemView.findViewById(R.id.img_sticker);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                if (position < 0) {
                    return;
                }
                String path = gridStickers.get(position);

                if (stickerListener == null) {
                    return;
                }

                stickerListener.onStickerSelected(path);
            }
        }
    }
}
