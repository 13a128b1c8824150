/*
 * Lets the user pick an overlay texture from a horizontal list and previews it blended over the
 * photo. LoadOverlaysTask fills the list in the background, with entry 0 standing for the
 * unblended image. Each list pick or seek-bar release starts a ComposeTask from the editor state's
 * filter, its filter chain, a blend filter from FilterFactory and sourceBitmap; a non-null result
 * becomes currentBitmap in photoView. Holding the original button swaps in originalBitmap. Accept
 * hands currentBitmap, a fresh blend filter, the index and the intensity to the listener, and the
 * composing counter guards overlayBitmap against recycling while a compose runs.
 */
package app.adjust.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseFragment;
import app.item.EditorState;
import app.item.LayerItem;
import app.task.ComposeTask;
import image.filter.AssetList;
import image.filter.FilterEffect;
import image.filter.FilterFactory;
import image.filter.filters.Filter;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

public class OverlayFragment extends BaseFragment implements View.OnClickListener {


    public interface OnOverlayApplyListener {
        void onApply(Bitmap resultImage, Filter blendFilter, int position, float value);
    }

    /**
     * Index into overlays; 0 is the original entry, which uses no blend filter and hides the seek
     * bar.
     */
    private int selectedIndex = 0;
    /**
     * Seek-bar progress from 0 to 100, divided by 100 for the filter, so 40 gives 0.4f.
     */
    private int intensity = 0;

    private ImageView photoView;
    private View progressLayout;
    private LottieAnimationView lottieView;
    private RelativeLayout containerOverlay;
    private RecyclerView recyclerView;
    private SeekBar seekBar;
    private View originalButton;

    /**
     * Empty until LoadOverlaysTask finishes; afterwards entry 0 is a null placeholder.
     */
    private List<LayerItem> overlays = new ArrayList<>();
    private OverlayAdapter overlayAdapter;
    /**
     * Set only when a compose returns a non-null bitmap; accept delivers a result only when it is
     * true.
     */
    private boolean changed = false;
    /**
     * True between the original button's ACTION_DOWN and its ACTION_UP or ACTION_CANCEL; onClick
     * ignores clicks meanwhile.
     */
    private boolean showingOriginal = false;

    private EditorState editorState;
    private Bitmap originalBitmap;
    /**
     * Starts as a mutable ARGB_8888 copy of originalBitmap and is then replaced by each compose
     * result.
     */
    private Bitmap currentBitmap;
    private Bitmap sourceBitmap;
    private Bitmap overlayBitmap = null;
    /**
     * Composes started and not yet back. While one runs, the overlay it blends is not recycled.
     */
    private int composing = 0;
    private OnOverlayApplyListener applyListener = null;

    public OverlayFragment() {
    }

    private void hideLoading() {
        progressLayout.setVisibility(View.GONE);
        lottieView.clearAnimation();
    }

    /**
     * Scales the bitmap by the smaller of the two container-to-bitmap ratios, so it fits inside
     * without distortion: a 1080x1200 container and a 2000x1000 bitmap give ratios 0.54 and 1.2,
     * hence a 1080x540 view.
     */
    private void updatePreviewSize() {

        if (currentBitmap == null)
            return;

        int newWidth;
        int newHeight;
        ViewGroup.LayoutParams params;

        float scale = Math.min(
                containerOverlay.getWidth() * 1.0f / currentBitmap.getWidth(),
                containerOverlay.getHeight() * 1.0f / currentBitmap.getHeight()
        );
        newWidth = (int) (currentBitmap.getWidth() * scale);
        newHeight = (int) (currentBitmap.getHeight() * scale);

        params = photoView.getLayoutParams();
        params.width = newWidth;
        params.height = newHeight;
        photoView.setLayoutParams(params);
        photoView.invalidate();

        photoView.setImageBitmap(currentBitmap);
    }

    /**
     * Posted so it runs after layout, when the container has a real width and height instead of 0.
     */
    private void schedulePreviewFit() {
        containerOverlay.post(() -> updatePreviewSize());
    }

    private void showLoading() {

        progressLayout.setVisibility(View.VISIBLE);
        // start the loading animation
        lottieView.playAnimation();
        lottieView.setRepeatMode(LottieDrawable.RESTART);
        // With RESTART and a count of 20, the animation loops from the start; hideLoading hides
        // the layout whatever count is left.
        lottieView.setRepeatCount(20);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View contentView) {

        // Opacity is taken as a fraction and scaled to the seek-bar range, so 0.35 gives 35; the
        // int cast truncates.
        if (editorState != null) {
            selectedIndex = editorState.getOverlayIndex();
            intensity = (int) (editorState.getOpacity() * 100);
        }

        originalButton = contentView.findViewById(R.id.btn_original);
        originalButton.setOnClickListener(this);

        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.btn_accept).setOnClickListener(this);

        photoView = contentView.findViewById(R.id.img_photo);
        recyclerView = contentView.findViewById(R.id.recycle_view);

        progressLayout = contentView.findViewById(R.id.layout_progress);
        lottieView = contentView.findViewById(R.id.lottie_view);
        lottieView.setAnimation("load_collage.json");

        containerOverlay = contentView.findViewById(R.id.container_overlay);
        seekBar = contentView.findViewById(R.id.seek_bar);

        overlayAdapter = new OverlayAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(overlayAdapter);

        seekBar.setProgress(intensity);
        seekBar.setVisibility(selectedIndex == 0 ? View.GONE : View.VISIBLE);
        schedulePreviewFit();

        // Runs off the main thread; until it finishes, the adapter shows no rows.
        new LoadOverlaysTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        originalButton.setOnTouchListener(new OriginalTouchListener(this));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                intensity = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The original entry has no overlay to blend, so releasing the bar there starts no
                // compose.
                if (selectedIndex == 0)
                    return;

                showLoading();

                // The previous overlay bitmap is released before the selected layer's bitmap
                // replaces it, unless a compose still running blends it.
                if (overlayBitmap != null && (!overlayBitmap.isRecycled()) && composing == 0)
                    overlayBitmap.recycle();
                overlayBitmap = overlays.get(selectedIndex).getLayer().getBitmap();

                Filter blendFilter = FilterFactory.createFilter(activity, overlays.get(selectedIndex).getLayer().getFilterType(), overlayBitmap);
                // Same scaling as on accept: progress 75 becomes intensity 0.75f.
                blendFilter.setIntensity(intensity / 100f);

                ComposeTask task = new ComposeTask(activity, editorState.getFilter(), editorState.getFilterChain(),
                        blendFilter, sourceBitmap);
                task.setListener(result-> applyBitmap(result));
                // Counted before execution and uncounted in applyBitmap, so the recycle checks see
                // a compose in flight.
                composing++;
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            private void applyBitmap(Bitmap result) {
                // Decremented before the null check so a failed compose still releases the count.
                composing--;
                hideLoading();
                if (result == null)
                    return;
                currentBitmap = result;
                photoView.setImageBitmap(result);
                changed = true;
            }
        });
    }

    // Shows the original image while the button is held down
    private boolean handleOriginalTouch(View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (originalBitmap != null)
                    photoView.setImageBitmap(originalBitmap);
                showingOriginal = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (showingOriginal && currentBitmap != null)
                    photoView.setImageBitmap(currentBitmap);
                showingOriginal = false;
                break;
        }

        return false;
    }

    /**
     * Discards the handler's result and returns false as well.
     */
    public boolean onOriginalTouch(View view, MotionEvent event) {
        handleOriginalTouch(view, event);
        return false;
    }

    public OverlayFragment setOnApplyListener(OnOverlayApplyListener listener) {
        applyListener = listener;
        return this;
    }

    /**
     * currentBitmap is null when originalBitmap is null or recycled, and updatePreviewSize then
     * returns early.
     */
    public static OverlayFragment newInstance(Bitmap sourceBitmap, Bitmap originalBitmap, EditorState editorState) {
        OverlayFragment overlayFragment = new OverlayFragment();
        overlayFragment.sourceBitmap = sourceBitmap;
        overlayFragment.originalBitmap = originalBitmap;
        overlayFragment.currentBitmap = (originalBitmap == null || originalBitmap.isRecycled()) ?
                null : originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        overlayFragment.editorState = editorState;
        return overlayFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overlay, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        if (showingOriginal)
            return;

        switch (v.getId()) {

            case R.id.btn_cancel:
                activity.onBackPressed();
                break;

            case R.id.btn_accept:

                // Index 0 sends a null filter; with no listener or no change, currentBitmap is
                // recycled instead of being handed on, and the screen closes either way.
                if (applyListener != null && changed) {

                    Filter filter = null;
                    float value = intensity / 100f;

                    if (selectedIndex != 0){
                        FilterEffect asset = overlays.get(selectedIndex).getLayer();
                        // A fresh filter is built from the latest overlayBitmap rather than
                        // reusing the one from the last compose.
                        filter = FilterFactory.createFilter(activity, asset.getFilterType(), overlayBitmap);
                        filter.setIntensity(value);
                    }

                    applyListener.onApply(currentBitmap, filter, selectedIndex, value);

                } else if (currentBitmap != null && !currentBitmap.isRecycled())
                    currentBitmap.recycle();

                activity.onBackPressed();

                break;
        }
    }

    /**
     * Restores the composed preview if the fragment stops while the original button is still held
     * and no ACTION_UP arrived.
     */
    @Override
    public void onStop() {

        if (showingOriginal && currentBitmap != null)
            photoView.setImageBitmap(currentBitmap);
        showingOriginal = false;

        super.onStop();
    }

    public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.OverlayHolder> {

        public class OverlayHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {

            public View selectedIndicator;
            public ImageView thumbnail;
            public TextView originalLabel;

            public OverlayHolder(@NonNull View itemView) {
                super(itemView);

                thumbnail = itemView.findViewById(R.id.img_overlay);
                originalLabel = itemView.findViewById(R.id.tv_original);
                selectedIndicator = itemView.findViewById(R.id.view_selected);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                int position = getAdapterPosition();

                // A negative position means the holder is no longer bound to an adapter row.
                if (position < 0)
                    return;

                // Tapping the selected row again starts no new compose.
                if (position == selectedIndex)
                    return;

                int oldSelectedIndex = selectedIndex;
                selectedIndex = position;
                // Both rows are refreshed so the selection indicator moves from the old row to the
                // new one.
                OverlayAdapter.this.notifyItemChanged(selectedIndex);
                if (oldSelectedIndex >= 0 && oldSelectedIndex < overlays.size())
                    OverlayAdapter.this.notifyItemChanged(oldSelectedIndex);

                LayerItem overlay = overlays.get(position);

                showLoading();

                Filter filter = null;

                // For position 0 the filter stays null, so the compose runs with no blend layer.
                if (position != 0 && overlay != null) {

                    if (overlayBitmap != null && !overlayBitmap.isRecycled() && composing == 0)
                        overlayBitmap.recycle();
                    overlayBitmap = overlay.getLayer().getBitmap();

                    filter = FilterFactory.createFilter(activity, overlay.getLayer().getFilterType(), overlayBitmap);
                    // A new pick always starts at 0.4, and applyBlendResult moves the seek bar to
                    // 40 to match.
                    filter.setIntensity(0.4f);
                }

                ComposeTask task =
                        new ComposeTask(activity, editorState.getFilter(),
                                editorState.getFilterChain(), filter, sourceBitmap);
                task.setListener(result-> applyBlendResult(result));
                composing++;
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                seekBar.setVisibility(selectedIndex == 0 ? View.GONE : View.VISIBLE);
            }

            private void applyBlendResult(Bitmap result) {

                composing--;
                hideLoading();
                if (result == null)
                    return;
                currentBitmap = result;
                photoView.setImageBitmap(result);
                changed = true;
                // setProgress also fires onProgressChanged, which sets intensity to 40 before the
                // line below does.
                seekBar.setProgress(40);
                intensity = 40;
            }
        }

        @NonNull
        @Override
        public OverlayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new OverlayHolder(inflater.inflate(R.layout.overlay_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull OverlayHolder holder, int position) {

            LayerItem overlay = overlays.get(position);

            // Row 0 is the null placeholder, so its name is never read; it shows the original
            // label instead of a thumbnail.
            if (position != 0) {

                String url = "file:///android_asset/" +  Uri.parse(overlay.getName());
                Glide.with(activity)
                        .asBitmap()
                        .load(url)
                        .into(holder.thumbnail);
            }

            // The indicator never shows on row 0, even when it is selected.
            holder.selectedIndicator.setVisibility((selectedIndex == position && position != 0) ? View.VISIBLE : View.GONE);
            holder.originalLabel.setVisibility((position == 0) ? View.VISIBLE : View.GONE);
            holder.thumbnail.setVisibility((position == 0) ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return overlays.size();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadOverlaysTask extends AsyncTask<Object, Void, Void> {
        /**
         * Filled on the background thread and copied into overlays only in onPostExecute, so the
         * adapter's list is not changed off the main thread.
         */
        private final List<LayerItem> loaded = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        public Void doInBackground(Object... objects) {

            AssetList textureEffects = new AssetList(activity, 5);
            AssetList noiseEffects = new AssetList(activity, 6);

            // first entry stands for the original image
            loaded.add(null);

            // File numbers start at 1, so i = 0 names vintage_1.jpg and the noise loop names
            // overlay_1.jpg.
            for (int i = 0; i < textureEffects.getCount(); ++i)
                loaded.add(new LayerItem(
                        (FilterEffect) textureEffects.getItem(i),
                        "overlay/texture/vintage_" + (i + 1) + ".jpg"));

            for (int i = 0; i < noiseEffects.getCount(); ++i) {
                loaded.add(new LayerItem(
                        (FilterEffect) noiseEffects.getItem(i),
                        "overlay/noise/overlay_" + (i + 1) + ".jpg"));
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            hideLoading();

            // The list built in the background replaces the adapter's list here, on the main
            // thread, and the adapter is refreshed.
            overlays.clear();
            overlays.addAll(loaded);
            if (overlayAdapter != null)
                overlayAdapter.notifyDataSetChanged();

            // Scrolls to the index restored from editorState, provided it lies inside the loaded
            // list.
            if (recyclerView != null &&
                    selectedIndex >= 0 && selectedIndex < overlays.size())
                recyclerView.smoothScrollToPosition(selectedIndex);
        }
    }
}
