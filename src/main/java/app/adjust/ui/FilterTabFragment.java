/*
 * Shows the filter presets as a horizontal list, each with a preview of the current photo run
 * through that preset. initViews attaches an empty adapter and starts FilterListLoadTask; on a
 * pool thread buildFilterList crops or copies the source bitmap, shrinks it to preview size and
 * collects the effects of nine categories. onPostExecute then moves them into filters on the main
 * thread and scrolls to the restored selection. Binding a row runs FilterLauncher on the shared
 * preview bitmap and hands the output to Glide, and a tap moves selectedIndex and reports the
 * chosen effect and its position to the listener.
 */
package app.adjust.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.effect.FilterHelper;
import app.bitmap.effect.ScreenUtils;
import app.item.CropState;
import app.ui.BaseFragment;

import image.callback.BitmapCallback;
import image.callback.BitmapConsumer;
import app.item.FilterItem;
import image.filter.FilterEffect;
import image.filter.FilterLauncher;

import com.bumptech.glide.Glide;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

public class FilterTabFragment extends BaseFragment {
    /**
     * Position in filters of the highlighted preset; position 0 also carries the original mark.
     */
    private int selectedIndex;

    private CropState source;

    /**
     * Preview source, written on the loading thread and read by every row bind; recycled in
     * onDestroyView.
     */
    private Bitmap bitmap;

    private RecyclerView recyclerView;

    private FilterAdapter adapter;

    /**
     * Changed only in onPostExecute on the main thread; the adapter reads it for its count, for
     * binding and for clicks.
     */
    private List<FilterItem> filters;

    private FilterListener listener;

    public interface FilterListener {
        void onFilterSelected(FilterEffect filter, int index);
    }

    public FilterTabFragment() {
        selectedIndex = 0;
        filters = new ArrayList<>();
        listener = null;
    }

    /**
     * Without a state, source stays null, buildFilterList returns at once and the list stays
     * empty.
     */
    public static FilterTabFragment newInstance(CropState state) {
        FilterTabFragment fragment = new FilterTabFragment();
        if (state != null) {
            fragment.source = state;
            // The restored selection comes from getFilterIndex and is used as a list index.
            fragment.selectedIndex = state.getFilterIndex();
        }
        return fragment;
    }

    /**
     * Runs on a background thread from FilterListLoadTask. It appends every category to the given
     * list, which the task hands to the adapter's list on the main thread.
     */
    private void buildFilterList(List<FilterItem> filters) {

        // Either early return adds nothing, so the adapter is left with no rows.
        if (source == null) {
            return;
        }
        if (source.getBitmap() == null) {
            return;
        }
        // With a crop rect only that region becomes the preview; otherwise a mutable ARGB_8888
        // copy of the whole source is used.
        if (source.getCropRect() != null) {
            Rect cropRect = source.getCropRect();
            bitmap = Bitmap.createBitmap(source.getBitmap(), cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
        } else {
            bitmap = source.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        }

        if (bitmap != null) {

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Preview is limited to 300px, or 200px on screens narrower than 1080px
            float max = 300.0F;
            if (ScreenUtils.getScreenSize(activity)[0] < 1080) {
                max = 200.0F;
            }
            // The width check is tried first. Example with max 300: 1200x800 becomes 300x200, and
            // 250x600 takes the second branch, giving 125x300.
            if (width > max || height > max) {
                if (width > max) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) max, (int) (max / width * height), true);
                } else {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (max / height * width), (int) max, true);
                }
            }
        }
        // Nine categories, 0 to 8. Category 0 items all take the prefix as their name; the others
        // use the prefix's first three characters, a dash and the item's position within its
        // category, so a prefix beginning "Vin" yields "Vin-0", "Vin-1" and so on. Those prefixes
        // need at least three characters or substring throws.
        for (int category = 0; category <= 8; ++category) {
            List<FilterEffect> effects = FilterHelper.loadFilterItems(activity, category);

            String prefix = FilterHelper.filterPrefix(category);
            int colorRes = FilterHelper.filterColorRes(category);

            for (int i = 0; i < effects.size(); i++) {
                FilterItem filterItem;
                if (category == 0) {
                    filterItem = new FilterItem(prefix, effects.get(i), colorRes);
                } else {
                    filterItem = new FilterItem(prefix.substring(0, 3) + "-" + i, effects.get(i), colorRes);
                }
                filters.add(filterItem);
            }
        }
    }

    public FilterTabFragment setListener(FilterListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_filter, container, false);
    }

    @Override
    public void onDestroyView() {
        // The preview bitmap is made in buildFilterList and dropped with the view; a new view
        // loads the list again and builds a new one.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycle_view);
        adapter = new FilterAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // Uses the thread pool executor, so this load runs alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        new FilterListLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        private FilterAdapter() {
        }

        public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView imageView;
            public TextView nameText;
            public View selectedMark;
            public View originalMark;
            public View colorView;

            public FilterViewHolder(@androidx.annotation.NonNull View view) {
                super(view);
                imageView = view.findViewById(R.id.img_filter);
                nameText = view.findViewById(R.id.tv_name);
                selectedMark = view.findViewById(R.id.view_selected);
                originalMark = view.findViewById(R.id.view_original);
                colorView = view.findViewById(R.id.view_color);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int index = getAdapterPosition();
                // Clicks without a position and taps on the current preset are ignored.
                if (index >= 0 && index != selectedIndex) {
                    int oldIndex = selectedIndex;
                    selectedIndex = index;
                    FilterAdapter.this.notifyItemChanged(index);
                    FilterAdapter.this.notifyItemChanged(oldIndex);
                    FilterEffect effect = filters.get(index).getFilter();
                    // A null effect still moves the highlight but is not reported.
                    if (listener != null && effect != null) {
                        listener.onFilterSelected(effect, index);
                    }
                }
            }
        }

        /**
         * Adapts FilterLauncher's BitmapCallback to a BitmapConsumer so onBindViewHolder can pass
         * a lambda bound to its holder.
         */
        public class ThumbnailCallback implements BitmapCallback {

            private BitmapConsumer callback;

            public ThumbnailCallback(BitmapConsumer consumer) {
                this.callback = consumer;
            }

            @Override
            public void onResult(Bitmap bitmap) {
                callback.accept(bitmap);
            }
        }

        private void loadThumbnail(FilterViewHolder holder, Bitmap bitmap) {
            // Glide loads the filtered bitmap into the row's image view, replacing any earlier
            // request made for that view.
            Glide.with(activity).asBitmap().load(bitmap).into(holder.imageView);
        }

        @Override
        @androidx.annotation.NonNull
        public FilterViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new FilterViewHolder(inflater.inflate(R.layout.filter_collage_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@androidx.annotation.NonNull FilterViewHolder holder, int position) {
            FilterItem filterItem = filters.get(position);
            holder.nameText.setText(filterItem.getName());
            holder.colorView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, filterItem.getColorRes()));
            holder.originalMark.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.selectedMark.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
            FilterEffect filter = filterItem.getFilter();
            // Each bind runs the preset again on the shared preview bitmap, so scrolling back to a
            // row filters it anew.
            FilterLauncher.startFilter(activity, bitmap, filter, null, null, new ThumbnailCallback(result -> loadThumbnail(holder, result)));
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class FilterListLoadTask extends AsyncTask<Object, Void, Void> {
        /**
         * Filled off the main thread, so the loading thread never touches the adapter's list.
         */
        private final List<FilterItem> loaded = new ArrayList<>();

        private FilterListLoadTask() {
        }


        @Override
        public Void doInBackground(Object... params) {
            buildFilterList(loaded);
            return null;
        }


        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A view built again loads the list again, so it replaces what the last view showed.
            filters.clear();
            filters.addAll(loaded);
            adapter.notifyDataSetChanged();

            // The bounds check skips the scroll when the restored index is outside the loaded
            // list, as when nothing loaded.
            if (recyclerView != null && selectedIndex >= 0 && selectedIndex < filters.size()) {
                recyclerView.smoothScrollToPosition(selectedIndex);
            }
        }
    }
}
