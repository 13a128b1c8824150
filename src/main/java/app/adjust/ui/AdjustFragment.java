/*
 * Lets the user tune seven settings of a photo (brightness, contrast, hue, tone, warmth, fade,
 * vignette) and previews the result. loadSettings copies the starting values from editorState into
 * fields and builds adjustChain, a FilterChain with one filter per setting. The horizontal list
 * picks which setting the wheel slider drives, through the shared selectedIndex, currentValue and
 * sliderValue. When a drag ends with a changed value, the matching filter in adjustChain is
 * updated in place. ComposeTask then renders editorState's base filter, adjustChain and overlay
 * filter over sourceBitmap on a thread pool and shows the result. Accept hands the chain, the
 * composed bitmap and the seven values to OnApplyListener; both Accept and Cancel then go back.
 */
package app.adjust.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.task.ComposeTask;
import app.item.EditorState;
import app.ui.BaseFragment;

import image.AdjustMath;
import image.filter.adjust.BrightnessFilter;
import image.filter.adjust.ContrastFilter;
import image.filter.adjust.FadeFilter;
import image.filter.adjust.HueFilter;
import image.filter.adjust.SaturationFilter;
import image.filter.adjust.ToneFilter;
import image.filter.adjust.WarmthFilter;
import image.filter.filters.Filter;
import image.filter.filters.FilterChain;
import image.filter.effect.VignetteFilter;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.soltara.photocollagemaker.ui.view.HorizontalProgressWheelView;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

public class AdjustFragment extends BaseFragment implements View.OnClickListener {

    /**
     * True while the original-photo button is held down; onClick ignores taps during that time,
     * and onStop puts editBitmap back if the press never got its release.
     */
    private boolean touching = false;
    private TextView titleView;
    private AdjustAdapter adapter;
    private RecyclerView recyclerView;
    private HorizontalProgressWheelView seekBar;
    private EditorState editorState;
    /**
     * After buildAdjustChain it holds one filter of each of the seven types; slider moves change
     * those filters in place rather than adding new ones.
     */
    private FilterChain adjustChain;
    private View originalButton;
    /**
     * Indexes iconRes and the switch cases in this order: 0 brightness, 1 contrast, 2 hue, 3 tone,
     * 4 warmth, 5 fade, 6 vignette.
     */
    private int selectedIndex = 0;
    /**
     * Whole-number value of the selected setting; the adapter shows it and onScrollEnd writes it
     * to the filter and the matching field.
     */
    private int currentValue = 0;
    /**
     * Float accumulator for the wheel, clamped to 0..100; currentValue changes only when its
     * truncated value changes.
     */
    public float sliderValue = 50;
    private ImageView photoView;
    /**
     * Every compose starts from this bitmap. backupBitmap is what the original button shows, and
     * editBitmap is the latest composed result that Accept hands over.
     */
    private Bitmap sourceBitmap;
    private Bitmap editBitmap;
    private Bitmap backupBitmap;
    private View progressLayout;
    private LottieAnimationView lottieView;
    private RelativeLayout containerLayout;

    /**
     * The order must match the selectedIndex cases; its length (7) sets the adapter's item count.
     */
    private int[] iconRes = {
            R.drawable.ic_adj_brightness,
            R.drawable.ic_adj_contrast,
            R.drawable.ic_adj_hue,
            R.drawable.ic_adj_tone,
            R.drawable.ic_adj_warmth,
            R.drawable.ic_adj_fade,
            R.drawable.ic_adj_vignette,
    };

    /**
     * These defaults are replaced by loadSettings before any slider or filter reads them.
     */
    private int brightness = 50;
    private int contrast = 50;
    private int hue = 50;
    private int tone = 50;
    private int warmth = 50;
    private int fade = 0;
    private int vignette = 0;

    /**
     * photoChanged becomes true only when a compose returns a bitmap, and Accept calls the
     * listener only then. applying is true only when the current drag has changed the whole-number
     * value.
     */
    private boolean photoChanged = false;
    private boolean applying = false;

    private OnApplyListener applyListener = null;

    /**
     * Writes straight into fields instead of arguments. If backup is null or recycled, editBitmap
     * stays null, so fitPreview does nothing until the first compose finishes.
     */
    public static AdjustFragment newInstance(Bitmap src, Bitmap backup, EditorState editorState) {
        AdjustFragment fragment = new AdjustFragment();
        fragment.sourceBitmap = src;
        fragment.backupBitmap = backup;
        if (backup != null && !backup.isRecycled())
            fragment.editBitmap = backup.copy(Bitmap.Config.ARGB_8888, true);
        fragment.editorState = editorState;
        return fragment;
    }

    public AdjustFragment setApplyListener(OnApplyListener listener) {
        this.applyListener = listener;
        return this;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        if (touching) return;
        switch (view.getId()) {
            case R.id.btn_accept:
                // With no listener, or when no compose ever succeeded, the mutable copy made in
                // newInstance is recycled here rather than handed on.
                if (applyListener != null && photoChanged)
                    applyListener.onApply(adjustChain, editBitmap, brightness, contrast, hue, tone, warmth, fade, vignette);
                else if (editBitmap != null && !editBitmap.isRecycled())
                    editBitmap.recycle();
                activity.onBackPressed();
                break;
            case R.id.btn_cancel:
                activity.onBackPressed();
                break;
        }
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adjust, container, false);
    }

    @Override
    public void onStop() {
        // An interrupted press may never deliver ACTION_UP or ACTION_CANCEL, which would leave the
        // backup photo on screen.
        if (touching) {
            if (editBitmap != null) photoView.setImageBitmap(editBitmap);
            touching = false;
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews(View view) {
        // Must run before any slider use: it fills the seven values and builds adjustChain from
        // editorState.
        loadSettings();
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_accept).setOnClickListener(this);
        originalButton = view.findViewById(R.id.btn_original);
        originalButton.setOnClickListener(this);

        containerLayout = view.findViewById(R.id.container_adjust);
        progressLayout = view.findViewById(R.id.layout_progress);
        lottieView = view.findViewById(R.id.lottie_view);
        lottieView.setAnimation("load_collage.json");
        photoView = view.findViewById(R.id.img_photo);
        recyclerView = view.findViewById(R.id.recycle_view);
        seekBar = view.findViewById(R.id.seek_bar);
        titleView = view.findViewById(R.id.tv_name);

        adapter = new AdjustAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        // Posted so it runs after layout; before then the container's width and height are still
        // 0.
        fitPreviewLater();
        titleView.setText(getString(R.string.brightness));
        // The touch listener does not consume events, so the button's click listener still gets
        // them.
        originalButton.setOnTouchListener(new PreviewTouchListener(this));
        seekBar.setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScrollEnd() {
                // A drag that never crossed a whole-number step leaves applying false, so no
                // compose starts.
                if (!applying)
                    return;
                showProgress();

                switch (selectedIndex) {
                    case 0:
                        applyBrightnessFilter(currentValue, adjustChain);
                        brightness = currentValue;
                        break;
                    case 1:
                        applyContrastFilter(currentValue, adjustChain);
                        contrast = currentValue;
                        break;
                    case 2:
                        applyHueFilter(currentValue, adjustChain);
                        hue = currentValue;
                        break;
                    case 3:
                        applyToneFilter(currentValue, adjustChain);
                        tone = currentValue;
                        break;
                    case 4:
                        applyWarmthFilter(currentValue, adjustChain);
                        warmth = currentValue;
                        break;
                    case 5:
                        applyFadeFilter(currentValue, adjustChain);
                        fade = currentValue;
                        break;
                    case 6:
                        applyVignetteFilter(currentValue, adjustChain);
                        vignette = currentValue;
                        break;
                }
                // Always composes from sourceBitmap with the full chain, so each result reflects
                // all seven settings instead of adding onto the previous preview.
                ComposeTask composeTask = new ComposeTask(activity,
                        editorState.getFilter(),
                        adjustChain,
                        editorState.getOverlayFilter(),
                        sourceBitmap
                );

                composeTask.setListener(composedBitmap -> {
                    hideProgress();
                    // On failure the previous editBitmap and photoChanged stay as they were; the
                    // progress overlay is hidden either way.
                    if (composedBitmap == null)
                        return;
                    editBitmap = composedBitmap;
                    photoView.setImageBitmap(composedBitmap);
                    photoChanged = true;
                });

                composeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onScroll(float delta, float totalDistance) {
                // Each 33 units of scroll move the value by 1. Example: sliderValue 50 with delta
                // 66 gives 52, and currentValue becomes 52; 50.9 still truncates to 50, so nothing
                // changes.
                sliderValue += (delta / 33.0F);
                if (sliderValue > 100)
                    sliderValue = 100;
                if (sliderValue < 0)
                    sliderValue = 0;
                if ((int) sliderValue != currentValue) {
                    currentValue = (int) sliderValue;
                    // Rebinds only the selected item so its number and progress bar follow the
                    // drag.
                    adapter.notifyItemChanged(selectedIndex);
                    applying = true;
                }

            }

            @Override
            public void onScrollStart() {
                // Cleared at the start of every drag so the end-of-drag compose depends only on
                // this drag.
                applying = false;
            }
        });
    }

    /**
     * Returns false so the touch is not consumed.
     */
    public boolean onPreviewTouch(View view, MotionEvent motionEvent) {
        togglePreview(view, motionEvent);
        return false;
    }

    // Shows the unedited photo while pressed and the edited one again on release.
    private boolean togglePreview(View view, MotionEvent motionEvent) {
        // ACTION_DOWN sets touching even when backupBitmap is null, so the buttons stay blocked
        // until release.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (backupBitmap != null) {
                    photoView.setImageBitmap(backupBitmap);
                }
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Guarded so a release without a matching press leaves the image alone.
                if (touching) {
                    if (editBitmap != null) photoView.setImageBitmap(editBitmap);
                    touching = false;
                }
        }
        return false;
    }


    private void fitPreviewLater() {
        containerLayout.post(this::fitPreview);
    }

    /**
     * Fits the bitmap inside the container while keeping its aspect ratio. Example: container
     * 1080x1200 and image 2000x1000 give scales 0.54 and 1.2, so the smaller one, 0.54, sizes the
     * view to 1080x540.
     */
    private void fitPreview() {
        if (editBitmap == null) {
            return;
        }
        float containerWidth = containerLayout.getWidth() * 1.0F;
        float containerHeight = containerLayout.getHeight() * 1.0F;
        float imageWidth = editBitmap.getWidth() * 1.0F;
        float imageHeight = editBitmap.getHeight() * 1.0F;
        float scale = Math.min(containerWidth / imageWidth, containerHeight / imageHeight);
        int scaledWidth = (int) (imageWidth * scale);
        int scaledHeight = (int) (imageHeight * scale);
        ViewGroup.LayoutParams params = photoView.getLayoutParams();
        params.height = scaledHeight;
        params.width = scaledWidth;
        photoView.setLayoutParams(params);
        photoView.invalidate();
        photoView.setImageBitmap(editBitmap);
    }

    private void loadSettings() {
        // A fragment the system recreated has no state from newInstance: it starts from the
        // defaults, so the sliders still have a chain to change.
        if (editorState == null) editorState = EditorState.createDefault();

        // Also sets the starting values for each setting's slider when its item is picked.
        brightness = editorState.getBrightness();
        contrast = editorState.getContrast();
        hue = editorState.getHue();
        tone = editorState.getTone();
        warmth = editorState.getWarmth();
        fade = editorState.getFade();
        vignette = editorState.getVignette();

        // Must come after the fields are set, because buildAdjustChain reads them.
        adjustChain = buildAdjustChain();

        // Starts on brightness, which matches selectedIndex 0 and the title set in bindViews.
        currentValue = editorState.getBrightness();
        sliderValue = currentValue;
        selectedIndex = 0;

    }

    /**
     * The seeded BrightnessFilter(0) is updated in place by applyBrightnessFilter. The other six
     * are each appended once because none exist yet, so the chain order is brightness, contrast,
     * hue, tone, warmth, fade, vignette.
     */
    private FilterChain buildAdjustChain() {
        List<Filter> filters = new ArrayList<>();
        filters.add(new BrightnessFilter(0));

        FilterChain filterChain = new FilterChain(filters);
        applyBrightnessFilter(brightness, filterChain);
        applyContrastFilter(contrast, filterChain);
        applyHueFilter(hue, filterChain);
        applyToneFilter(tone, filterChain);
        applyWarmthFilter(warmth, filterChain);
        applyFadeFilter(fade, filterChain);
        applyVignetteFilter(vignette, filterChain);
        return filterChain;
    }

    /**
     * The selected item shows its number and a progress bar of currentValue in place of its icon;
     * the others show their icon and an empty bar.
     */
    public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.AdjustViewHolder> {

        @NonNull @Override
        public AdjustAdapter.AdjustViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new AdjustViewHolder(inflater.inflate(R.layout.adjust_item, parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull AdjustViewHolder holder, int position) {
            holder.icon.setImageResource(iconRes[position]);
            holder.icon.setVisibility(selectedIndex == position ? View.INVISIBLE : View.VISIBLE);
            // Every item gets the text, but only the selected one makes it visible.
            holder.valueText.setText(currentValue + "");
            holder.valueText.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
            holder.progressBar.setProgress(selectedIndex == position ? currentValue : 0);
        }

        @Override
        public int getItemCount() {
            return iconRes.length;
        }

        public class AdjustViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ImageView icon;
            public TextView valueText;
            public ProgressBar progressBar;

            public AdjustViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.img_adjust);
                valueText = itemView.findViewById(R.id.tv_progress);
                progressBar = itemView.findViewById(R.id.progress_bar);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int pos = getAdapterPosition();
                // A negative position comes from a holder no longer bound to the adapter; tapping
                // the item already selected changes nothing.
                if (pos < 0 || pos == selectedIndex)
                    return;

                int oldIndex = selectedIndex;
                selectedIndex = pos;
                // Both items are rebound so the old one goes back to its icon and the new one
                // shows its value.
                AdjustAdapter.this.notifyItemChanged(pos);
                AdjustAdapter.this.notifyItemChanged(oldIndex);

                switch (pos) {
                    case 0:
                        currentValue = brightness;
                        titleView.setText(getString(R.string.brightness));
                        break;
                    case 1:
                        currentValue = contrast;
                        titleView.setText(getString(R.string.contrast));
                        break;
                    case 2:
                        currentValue = hue;
                        titleView.setText(getString(R.string.hue));
                        break;
                    case 3:
                        currentValue = tone;
                        titleView.setText(getString(R.string.tone));
                        break;
                    case 4:
                        currentValue = warmth;
                        titleView.setText(getString(R.string.warmth));
                        break;
                    case 5:
                        currentValue = fade;
                        titleView.setText(getString(R.string.fade));
                        break;
                    case 6:
                        currentValue = vignette;
                        titleView.setText(getString(R.string.vignette));
                        break;
                }
                // Syncs the accumulator so the next drag starts from this setting's stored value,
                // not from the previous setting's.
                sliderValue = currentValue;
            }
        }
    }

    /**
     * Shown while a compose runs; hideProgress is called from the compose listener.
     */
    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
        lottieView.setRepeatMode(LottieDrawable.RESTART);
        lottieView.setRepeatCount(20);
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        lottieView.clearAnimation();
    }

    /**
     * Converts the 0..100 slider value with AdjustMath, then sets it on every BrightnessFilter
     * found in the chain. A new filter is appended only when none exists, so repeated calls never
     * add duplicates. The other apply methods follow the same pattern.
     */
    private void applyBrightnessFilter(int value, FilterChain filterChain) {
        float brightness = AdjustMath.toBrightness(value);
        boolean exists = false;
        for (Filter filter : filterChain.getFilters()) {
            if (filter instanceof BrightnessFilter) {
                ((BrightnessFilter) filter).setBrightness(brightness);
                exists = true;
            }
        }
        if (!exists)
            filterChain.addFilter(new BrightnessFilter(brightness));
    }

    private void applyContrastFilter(int value, FilterChain filterChain) {
        float contrast = AdjustMath.toContrast(value);
        boolean exists = false;
        for (Filter filter : filterChain.getFilters()) {
            if (filter instanceof ContrastFilter) {
                ((ContrastFilter) filter).setContrast(contrast);
                exists = true;
            }
        }
        if (!exists)
            filterChain.addFilter(new ContrastFilter(contrast));
    }

    private void applySaturationFilter(int value, FilterChain filterChain) {
        float saturation = AdjustMath.toSaturation(value);
        boolean exists = false;
        for (Filter filter : filterChain.getFilters()) {
            if (filter instanceof SaturationFilter) {
                ((SaturationFilter) filter).setSaturation(saturation);
                exists = true;
            }
        }
        if (!exists)
            filterChain.addFilter(new SaturationFilter(saturation));
    }

    private void applyHueFilter(int value, FilterChain filterChain) {
        float hue = AdjustMath.toHue(value);
        boolean exists = false;
        for (Filter filter : filterChain.getFilters()) {
            if (filter instanceof HueFilter) {
                ((HueFilter) filter).setHue(hue);
                exists = true;
            }
        }
        if (!exists)
            filterChain.addFilter(new HueFilter(hue));
    }

    private void applyToneFilter(int value, FilterChain filterChain) {
        float tone = AdjustMath.toTone(value);
        boolean exists = false;
        for (Filter filter : filterChain.getFilters()) {
            if (filter instanceof ToneFilter) {
                ((ToneFilter) filter).setTone(tone);
                exists = true;
            }
        }
        if (!exists)
            filterChain.addFilter(new ToneFilter(tone));
    }

    private void applyWarmthFilter(int value, FilterChain filterChain) {
        float warmth = AdjustMath.toWarmth(value);
        boolean exists = false;
        for (Filter filter : filterChain.getFilters()) {
            if (filter instanceof WarmthFilter) {
                ((WarmthFilter) filter).setWarmth(warmth);
                exists = true;
            }
        }
        // Appended at the end of the chain only when no WarmthFilter exists yet.
        if (!exists)
            filterChain.addFilter(new WarmthFilter(warmth, 1.0F, 1.0F));
    }

    private void applyFadeFilter(int value, FilterChain filterChain) {
        float fade = AdjustMath.toFade(value);
        boolean exists = false;
        for (Filter filter : filterChain.getFilters()) {
            if (filter instanceof FadeFilter) {
                ((FadeFilter) filter).setFade(fade);
                exists = true;
            }
        }
        // Appended only on the first call for this chain; later calls go through setFade.
        if (!exists)
            filterChain.addFilter(new FadeFilter(fade, 1.0F));
    }

    private void applyVignetteFilter(int value, FilterChain filterChain) {
        float vignette = AdjustMath.toVignette(value);
        boolean exists = false;
        for (Filter filter : filterChain.getFilters()) {
            if (filter instanceof VignetteFilter) {
                ((VignetteFilter) filter).setVignette(vignette);
                exists = true;
            }
        }
        // Built with the no-argument constructor and then given the value, unlike the other
        // filters, which take it in their constructor.
        if (!exists) {
            VignetteFilter vignetteFilter = new VignetteFilter();
            vignetteFilter.setVignette(vignette);
            filterChain.addFilter(vignetteFilter);
        }
    }

    /**
     * Called from Accept only after at least one compose succeeded; the ints are the 0..100 slider
     * values, not the converted filter values.
     */
    public interface OnApplyListener {
        void onApply(FilterChain adjustChain, Bitmap edited, int brightness, int contrast, int hue, int tone, int warmth, int fade, int vignette);
    }
}
