/*
 * Shows a filter picker: a horizontal strip of preset thumbnails under a preview, with cancel,
 * accept and a hold-to-compare button. When the view is created, ProcessFiltersTask makes a small
 * copy of originalBitmap and builds the preset list in the background, then fills the strip on the
 * main thread. Each row renders its own thumbnail from that copy. Tapping a row runs ComposeTask
 * on the full-size image and swaps the result into editedBitmap and the preview. Accept hands
 * editedBitmap to the FilterListener only after a row has been applied; otherwise it recycles that
 * bitmap. Holding the original button shows previewBitmap until release, and button clicks are
 * ignored meanwhile.
 */
package app.adjust.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import image.callback.BitmapCallback;
import image.callback.BitmapConsumer;
import image.filter.FilterEffect;
import image.filter.FilterFactory;
import image.filter.FilterLauncher;
import image.filter.filters.Filter;
import app.item.FilterItem;
import app.item.EditorState;
import app.bitmap.effect.ScreenUtils;
import app.bitmap.effect.FilterHelper;
import app.task.ComposeTask;
import app.ui.BaseFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FilterFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * result is the composed bitmap the preview showed. The fragment does not recycle it after
     * handing it over.
     */
    public interface FilterListener {
        void onFilterApplied(Filter filter, int position, Bitmap result);
    }

    /**
     * Supplies the starting preset index, and the chain and overlay that every tapped preset is
     * composed with.
     */
    private EditorState editorState;
    /**
     * originalBitmap is the full-size source for applied filters. thumbnailBitmap is a small copy
     * used only for thumbnails. editedBitmap is what the preview shows and what Accept hands over.
     */
    private Bitmap originalBitmap;
    private Bitmap editedBitmap;
    private Bitmap thumbnailBitmap;
    private View originalButton;
    private RecyclerView recyclerView;
    private ImageView imageView;
    /**
     * The unfiltered image shown while the original button is held. This fragment only displays it
     * and never recycles it.
     */
    private Bitmap previewBitmap;
    private View progressLayout;
    private LottieAnimationView lottieView;
    private RelativeLayout previewContainer;
    /**
     * Index into items. Row 0 is the one marked as original by the adapter.
     */
    private int selectedIndex = 0;
    private List<FilterItem> items = new ArrayList<>();
    private FilterAdapter adapter;
    /**
     * True from ACTION_DOWN on the original button until ACTION_UP, ACTION_CANCEL or onStop. While
     * it is set, onClick does nothing.
     */
    private boolean touchingOriginal = false;
    /**
     * Set only when a ComposeTask returns a non-null bitmap. Accept uses it to decide between
     * handing over and recycling.
     */
    private boolean applied = false;
    private FilterListener listener = null;

    public FilterFragment() {
        // Required empty public constructor
    }

    /**
     * The fields are set directly rather than through arguments, so an instance rebuilt through
     * the empty constructor has them all null. editedBitmap is a separate mutable ARGB_8888 copy,
     * so recycling it later leaves the caller's previewBitmap untouched. A null or recycled
     * preview leaves editedBitmap null, and fitPreviewImage then does nothing.
     */
    public static FilterFragment newInstance(Bitmap originalBitmap, Bitmap previewBitmap, EditorState editorState) {
        FilterFragment fragment = new FilterFragment();
        fragment.originalBitmap = originalBitmap;
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            fragment.editedBitmap = previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        fragment.previewBitmap = previewBitmap;
        fragment.editorState = editorState;
        return fragment;
    }

    private void postFitImage() {
        // Posted because the container has no width or height until its first layout pass. Running
        // after layout gives fitPreviewImage real sizes.
        previewContainer.post(() -> fitPreviewImage());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        if (editorState != null) {
            // Restores the previously chosen preset, so it is marked and scrolled to once the list
            // has loaded.
            selectedIndex = editorState.getFilterIndex();
        }
        originalButton = view.findViewById(R.id.btn_original);
        originalButton.setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_accept).setOnClickListener(this);
        imageView = view.findViewById(R.id.img_photo);
        recyclerView = view.findViewById(R.id.recycle_view);
        progressLayout = view.findViewById(R.id.layout_progress);
        lottieView = view.findViewById(R.id.lottie_view);
        lottieView.setAnimation("load_collage.json");

        previewContainer = view.findViewById(R.id.container_filter);
        adapter = new FilterAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        postFitImage();
        // Runs on the thread pool executor, so it does not wait behind other AsyncTasks on the
        // default serial executor.
        new ProcessFiltersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The touch listener only swaps the displayed image. btn_original has no case in onClick,
        // so its click does nothing.
        originalButton.setOnTouchListener(new TouchForwarder(this));
    }

    private void fitPreviewImage() {
        if (editedBitmap == null) {
            return;
        }

        float w = previewContainer.getWidth();
        float h = previewContainer.getHeight();

        // Fit-inside scale. A 1080x1500 container with a 2000x1000 bitmap gives min(0.54, 1.5) =
        // 0.54, so the view becomes 1080x540.
        float scale = Math.min(w * 1.0f / editedBitmap.getWidth(), h * 1.0f / editedBitmap.getHeight());

        int width = (int) (editedBitmap.getWidth() * scale);
        int height = (int) (editedBitmap.getHeight() * scale);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;

        imageView.setLayoutParams(params);
        imageView.invalidate();
        imageView.setImageBitmap(editedBitmap);
    }

    /**
     * The animation restarts from the beginning on each repeat, for at most 20 repeats, until
     * hideProgress hides the layout.
     */
    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
        lottieView.setRepeatMode(ValueAnimator.RESTART);
        lottieView.setRepeatCount(20);
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        lottieView.clearAnimation();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // While the original is held, button clicks are ignored entirely.
        if (touchingOriginal) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_cancel:
                activity.onBackPressed();
                break;
            case R.id.btn_accept:
                // Without a listener, or before any preset has been applied, editedBitmap is not
                // handed over. Instead it is recycled here, so this path releases the copy made in
                // newInstance or the unused composed result.
                if (listener != null && applied) {
                    // A new Filter is built from the selected row's filter type, not reused from
                    // the tap.
                    Filter filter = FilterFactory.createFilter(activity, items.get(selectedIndex).getFilter().getFilterType());
                    listener.onFilterApplied(filter, selectedIndex, editedBitmap);
                } else {
                    if (editedBitmap != null && !editedBitmap.isRecycled()) {
                        editedBitmap.recycle();
                    }
                }
                // Both branches leave the screen, whether or not anything was handed over.
                activity.onBackPressed();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        // thumbnailBitmap serves only the preset strip, so it is freed together with the view.
        if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
            thumbnailBitmap.recycle();
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // If the fragment stops mid-press, ACTION_UP may never arrive. Restoring the edited image
        // and clearing the flag here lets clicks work again when the user returns.
        if (touchingOriginal) {
            if (editedBitmap != null) {
                imageView.setImageBitmap(editedBitmap);
            }
            touchingOriginal = false;
        }
        super.onStop();
    }

    private boolean showOriginalWhileTouched(View view, MotionEvent event) {
        // ACTION_DOWN shows the unfiltered previewBitmap, and ACTION_UP or ACTION_CANCEL puts
        // editedBitmap back, if either bitmap exists.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (previewBitmap != null) {
                    imageView.setImageBitmap(previewBitmap);
                }
                touchingOriginal = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchingOriginal) {
                    if (editedBitmap != null) {
                        imageView.setImageBitmap(editedBitmap);
                    }
                    touchingOriginal = false;

                }
                break;

        }
        // Returning false leaves the event unconsumed, so the button keeps its normal pressed
        // state and click handling.
        return false;
    }

    public FilterFragment setListener(FilterListener l) {
        listener = l;
        return this;
    }

    /**
     * Public entry point that TouchForwarder calls for each touch on the original button.
     */
    public boolean onPreviewTouch(View v, MotionEvent event) {
        return showOriginalWhileTouched(v, event);
    }

    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        private void bindBitmap(FilterViewHolder holder, Bitmap result) {
            // into() replaces any earlier Glide request on the same ImageView.
            Glide.with(activity).asBitmap().load(result).into(holder.filterImage);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterAdapter.FilterViewHolder holder, int position) {
            FilterItem item = items.get(position);
            holder.nameView.setText(item.getName());
            holder.colorView.setBackgroundColor(ContextCompat.getColor(activity, item.getColorRes()));
            // Only row 0 carries the original marker.
            holder.originalView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // Only the selected row shows the selection mark. A tap notifies both the old and the
            // new row so that both redraw.
            holder.selectedView.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
            FilterEffect effect = item.getFilter();

            // Each row renders its thumbnail from the downscaled thumbnailBitmap, not from the full
            // image.
            FilterLauncher.startFilter(activity, thumbnailBitmap, effect, null, null, new FilterCallback(result -> bindBitmap(holder, result)));
        }

        @Override
        @NonNull
        public FilterAdapter.FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new FilterViewHolder(inflater.inflate(R.layout.filter_collage_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ImageView filterImage;
            public TextView nameView;
            public View selectedView;
            public View originalView;
            public View colorView;

            public FilterViewHolder(@NonNull View itemView) {
                super(itemView);
                filterImage = itemView.findViewById(R.id.img_filter);
                nameView = itemView.findViewById(R.id.tv_name);
                selectedView = itemView.findViewById(R.id.view_selected);
                originalView = itemView.findViewById(R.id.view_original);
                colorView = itemView.findViewById(R.id.view_color);
                itemView.setOnClickListener(this);
            }

            /**
             * Runs as ComposeTask's listener. Progress is hidden even when the result is null, and
             * a null result leaves the preview, editedBitmap and applied unchanged.
             */
            private void applyBitmap(Bitmap bitmap) {
                hideProgress();
                if (bitmap == null) {
                    return;
                }
                editedBitmap = bitmap;
                imageView.setImageBitmap(bitmap);
                applied = true;
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 when the row has no current position, and the
                // check drops such taps. Tapping the row that is already selected does nothing.
                int position = getAdapterPosition();
                if (position >= 0 && position != selectedIndex) {
                    int oldIndex = selectedIndex;
                    selectedIndex = position;
                    FilterAdapter.this.notifyItemChanged(position);

                    // Guards the old index, because selectedIndex can come from editorState and
                    // may not match a loaded row.
                    if (oldIndex >= 0 && oldIndex < items.size()) {
                        FilterAdapter.this.notifyItemChanged(oldIndex);
                    }
                    // The spinner stays up until applyBitmap receives the composed result.
                    showProgress();
                    FilterEffect effect = items.get(position).getFilter();
                    Filter filter = FilterFactory.createFilter(activity, effect.getFilterType());
                    // The chosen filter is composed from the full-size originalBitmap, with the
                    // chain and overlay taken from editorState.
                    ComposeTask task = new ComposeTask(activity, filter, editorState.getFilterChain(), editorState.getOverlayFilter(), originalBitmap);
                    task.setListener(this::applyBitmap);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }

        /**
         * Adapts FilterLauncher's BitmapCallback to a BitmapConsumer lambda, so each row can bind
         * the result to its own holder.
         */
        public class FilterCallback implements BitmapCallback {
            private BitmapConsumer consumer;

            public FilterCallback(BitmapConsumer consumer) {
                this.consumer = consumer;
            }

            @Override
            public void onResult(Bitmap bitmap) {
                consumer.accept(bitmap);
            }
        }
    }

    /**
     * An inner class, so it reads originalBitmap and activity and writes thumbnailBitmap and items
     * of the enclosing fragment.
     */
    @SuppressLint("StaticFieldLeak")
    public class ProcessFiltersTask extends AsyncTask<Object, Void, Void> {
        /**
         * Filled off the main thread and merged into items only in onPostExecute, so the adapter
         * never sees the list change while it binds.
         */
        private final List<FilterItem> loaded = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        public Void doInBackground(Object... params) {
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                // Copies first and then scales. With max 300, a 4000x3000 image becomes 300 by
                // (300/4000*3000) = 225, and a 3000x4000 one becomes 225x300. If neither side
                // exceeds max, the unscaled copy is kept.
                thumbnailBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                if (thumbnailBitmap != null) {
                    int width = thumbnailBitmap.getWidth();
                    int height = thumbnailBitmap.getHeight();
                    int[] sizes = ScreenUtils.getScreenSize(activity);
                    float max = 300;
                    // The limit drops to 200 when the first value from getScreenSize is below
                    // 1080.
                    if (sizes[0] < 1080) {
                        max = 200;
                    }
                    if (width > max || height > max) {
                        if (width > height) {
                            thumbnailBitmap = Bitmap.createScaledBitmap(thumbnailBitmap, (int) max, (int) (max / width * height), true);
                        } else {
                            thumbnailBitmap = Bitmap.createScaledBitmap(thumbnailBitmap, (int) (max / height * width), (int) max, true);
                        }
                    }
                }
            }
            // Groups 0 through 8, nine in all. Each group's effects become rows in order, all with
            // that group's color.
            for (int i = 0; i <= 8; ++i) {
                List<FilterEffect> effects = FilterHelper.loadFilterItems(activity, i);
                String prefix = FilterHelper.filterPrefix(i);
                int colorRes = FilterHelper.filterColorRes(i);
                for (int j = 0; j < effects.size(); ++j) {
                    // Group 0 rows use the prefix as is. Other rows use its first three
                    // characters, a dash and the row's index within the group, so a prefix
                    // "Abcdef" at index 2 gives "Abc-2". Groups 1 to 8 therefore need a prefix of
                    // at least three characters.
                    String name = i == 0 ? prefix : prefix.substring(0, 3) + "-" + j;
                    FilterItem item = new FilterItem(name, effects.get(j), colorRes);
                    loaded.add(item);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideProgress();
            // The list was built in the background and joins the strip's list here, on the main
            // thread, before the strip is refreshed.
            items.addAll(loaded);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Scrolls to the restored selection only when that index exists in the loaded list.
            if (recyclerView != null && selectedIndex >= 0 && selectedIndex < items.size()) {
                recyclerView.smoothScrollToPosition(selectedIndex);
            }
        }
    }
}
