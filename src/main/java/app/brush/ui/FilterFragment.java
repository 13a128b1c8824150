/*
 * Lists filter presets from nine categories as a horizontal strip whose thumbnails show each
 * filter applied to a shrunken copy of a preview bitmap. newInstance copies the bitmap, and
 * initViews attaches an empty adapter and starts BuildItemsTask, which scales the copy and builds
 * the items on a background thread, then swaps them in and scrolls to selectedIndex. Each bind
 * runs FilterLauncher on the scaled bitmap and passes the result to Glide. A tap moves the
 * selection and reports the filter and its position; setBitmap swaps the preview later and redraws
 * every thumbnail, and onDestroy recycles the fragment's bitmap.
 */
package app.brush.ui;

import androidx.core.content.ContextCompat;
import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.effect.FilterHelper;
import app.bitmap.effect.ScreenUtils;
import app.ui.BaseFragment;
import image.callback.BitmapCallback;
import image.callback.BitmapConsumer;
import image.filter.FilterEffect;
import image.filter.FilterLauncher;
import app.item.FilterItem;

import com.bumptech.glide.Glide;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Select Filter Fragment
 */

public class FilterFragment extends BaseFragment {
    /**
     * Refilled on the main thread with what buildItems built on a background thread; list positions
     * run across all categories in load order, and selectedIndex refers to these positions.
     */
    private List<FilterItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private FilterAdapter adapter;
    /**
     * Position in items counted across all categories; position 0 is the row that shows the
     * original mark.
     */
    private int selectedIndex = 0;
    /**
     * The fragment's own copy, scaled so that one side becomes 200 or 300 pixels before any
     * thumbnail is made.
     */
    private Bitmap bitmap;
    /**
     * When true, tapping the row that is already selected still reports it to the listener;
     * newInstance takes it from isReset and setBitmap clears it.
     */
    private boolean edited = false;

    private FilterSelectListener listener = null;

    /**
     * Scale the preview bitmap down and build the filter items of all categories into items
     */
    private void buildItems(List<FilterItem> items) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int screenWidth = ScreenUtils.getScreenSize(activity)[0];
            // Screens narrower than 1080 pixels get the 200-pixel size, wider ones 300.
            float maxSize = ((screenWidth < 1080) ? 200 : 300);
            if(width > maxSize || height > maxSize) {
                // The branch is chosen by width alone: on a 1080-wide screen a 1200x800 source
                // becomes 300x200, while a 300x500 source, too tall but only 300 wide, becomes
                // 180x300.
                if (width > 400) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) maxSize, (int) (height * (maxSize / (float) width)), true);
                } else {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * (maxSize / (float) height)), (int) maxSize, true);
                }
            }
        }

        // Categories 0 to 8 inclusive are appended in order, so a filter's list position is the
        // number of filters in earlier categories plus its index j.
        for (int i = 0; i <= 8; i++) {
            List<FilterEffect> filters = new ArrayList<>();
            filters.addAll(FilterHelper.loadFilterItems(activity, i));
            String category = FilterHelper.filterPrefix(i);
            int color = FilterHelper.filterColorRes(i);

            for (int j = 0; j < filters.size(); j++) {
                // Every item in category 0 gets the bare category name; items in other categories
                // get the first three characters of the prefix, a dash and their index, so j = 4
                // ends in -4.
                FilterItem item = new FilterItem(
                        i == 0 ? category : category.substring(0, 3) + "-" + j, filters.get(j), color
                );
                // items here is the parameter, which shadows the field, so this fills
                // BuildItemsTask's own list and not the one the adapter reads.
                items.add(item);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class BuildItemsTask extends AsyncTask<Object, Void, Void> {
        private final List<FilterItem> built = new ArrayList<>();

        private BuildItemsTask() {}

        @Override
        public Void doInBackground(Object... voids) {
            buildItems(built);

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The list is refilled here, on the main thread, so the strip is refreshed here too.
            items.clear();
            items.addAll(built);
            adapter.notifyDataSetChanged();
            // selectedIndex can point past the built list, so the strip scrolls only when it falls
            // inside.
            if (selectedIndex >= 0 && selectedIndex < items.size()) {
                recyclerView.smoothScrollToPosition(selectedIndex);
            }
        }
    }

    /**
     * Instantiate Select Filter Fragment
     *
     * @param selectedIndex selected filter
     */
    public static FilterFragment newInstance(int selectedIndex, Bitmap bitmap, boolean isReset) {
        FilterFragment fragment = new FilterFragment();
        // isReset becomes edited, which lets the current row be tapped again and reported.
        fragment.edited = isReset;
        fragment.selectedIndex = selectedIndex;
        if(bitmap != null) {
            // The fragment works on its own copy because onDestroy recycles it; the caller's
            // bitmap is left untouched.
            fragment.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_filter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroy() {
        if(bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        super.onDestroy();
    }

    /**
     * Initialize Views
     *
     * @param view root of fragment
     */
    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycle_view);
        adapter = new FilterAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        BuildItemsTask task = new BuildItemsTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Set listener for filter select
     *
     * @param listener the listener object
     */
    public FilterFragment setListener(FilterSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Replace the preview bitmap and refresh the thumbnails
     */
    public void setBitmap(int selectedIndex, Bitmap bitmap) {
        if(bitmap == null) {
            return;
        }
        edited = false;
        this.selectedIndex = selectedIndex;
        // Copied like in newInstance and then shrunk by the same width-based rule as buildItems,
        // so a 1200x800 bitmap on a 1080-wide screen becomes 300x200.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = this.bitmap.getWidth();
        int height = this.bitmap.getHeight();
        int screenWidth = ScreenUtils.getScreenSize(activity)[0];
        float maxSize = (screenWidth < 1080 ? 200 : 300);
        if(width > maxSize || height > maxSize) {
            if (width > 400) {
                this.bitmap = Bitmap.createScaledBitmap(this.bitmap, (int) maxSize, (int) (height * (maxSize / (float) width)), true);
            } else {
                this.bitmap = Bitmap.createScaledBitmap(this.bitmap, (int) (width * (maxSize / (float) height)), (int) maxSize, true);
            }
        }
        // The item list stays as it is; every visible row is rebound, which reruns its filter on
        // the new bitmap.
        adapter.notifyDataSetChanged();
        Log.d("ggkahgkaghkaghak", "===111");
        // Checked against items because setBitmap can run before BuildItemsTask has filled the
        // list.
        if(this.selectedIndex >= 0 && this.selectedIndex < items.size()) {
            recyclerView.smoothScrollToPosition(this.selectedIndex);
        }
    }

    /**
     * Selected Filter Notify Listener
     */
    public interface FilterSelectListener {
        void onFilterSelected(FilterEffect filter, int selectedIndex);
    }

    /**
     * RecyclerView Adapter for List Filters
     */
    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        private FilterAdapter() {}

        @Override
        public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
            FilterItem item = items.get(position);
            holder.nameText.setText(item.getName());
            holder.colorView.setBackgroundColor(ContextCompat.getColor(activity, item.getColorRes()));
            holder.originalMark.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            holder.selectedMark.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
            FilterEffect filter = item.getFilter();
            // Each bind runs the filter afresh on the shared scaled bitmap; the result reaches
            // this holder's thumbnail through ThumbnailCallbackAdapter and Glide.
            FilterLauncher.startFilter(
                    activity,
                    bitmap,
                    filter,
                    null,
                    null,
                    new ThumbnailCallbackAdapter(bitmap -> {
                        loadThumbnail(holder, bitmap);
                    })
            );
        }

        private void loadThumbnail(FilterViewHolder holder, Bitmap bitmap) {
            Glide
                    .with(activity)
                    .asBitmap()
                    .load(bitmap)
                    .into(holder.thumbnail);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        @NonNull
        public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new FilterViewHolder(inflater.inflate(R.layout.filter_collage_item, parent, false));
        }

        /**
         * ViewHolder for each Item
         */
        public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView thumbnail;
            public TextView nameText;
            public View colorView;
            public View originalMark;
            public View selectedMark;

            public FilterViewHolder(@NonNull View itemView) {
                super(itemView);

                thumbnail = itemView.findViewById(R.id.img_filter);
                nameText = itemView.findViewById(R.id.tv_name);
                selectedMark = itemView.findViewById(R.id.view_selected);
                originalMark = itemView.findViewById(R.id.view_original);
                colorView = itemView.findViewById(R.id.view_color);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int index = getAdapterPosition();
                // A re-tap on the selected row is ignored unless edited is set; -1 means the row
                // has no adapter position.
                if(index < 0 || (selectedIndex == index && !edited))
                    return;

                int old = selectedIndex;
                selectedIndex = index;

                // Both rows are rebound; when edited lets the same row through, old equals the new
                // index and that row is simply refreshed twice.
                notifyItemChanged(selectedIndex);
                notifyItemChanged(old);

                FilterItem item = items.get(selectedIndex);
                FilterEffect filter = item.getFilter();
                // For an item whose filter is null the mark still moves, but the listener is not
                // called.
                if(listener != null && filter != null) {
                    listener.onFilterSelected(filter, selectedIndex);
                }
            }
        }

        /**
         * Wraps a BitmapConsumer as the BitmapCallback FilterLauncher expects, so a lambda can
         * take the filtered bitmap.
         */
        public class ThumbnailCallbackAdapter implements BitmapCallback {
            private BitmapConsumer callback;

            public ThumbnailCallbackAdapter(BitmapConsumer callback) {
                this.callback = callback;
            }

            @Override
            public void onResult(Bitmap bitmap) {
                callback.accept(bitmap);
            }

        }
    }
}
