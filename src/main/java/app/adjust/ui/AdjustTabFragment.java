/*
 * Edits seven image adjustments (brightness, contrast, hue, tone, warmth, fade, vignette) through
 * one slider and a horizontal row of tool buttons. newInstance copies a CropState's values and
 * filter list into the fragment, and onViewCreated then runs initViews, which builds the tool
 * arrays, attaches AdjustAdapter and wires the slider. Tapping a tool sets selectedIndex and moves
 * the slider to that tool's saved value. Releasing the slider runs applyAdjustment, which updates
 * or appends the matching filter in the shared FilterChain and reports the chain and all seven
 * values to the listener. The adapter, the click handler and applyAdjustment all read and write
 * selectedIndex.
 */
package app.adjust.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.item.CropState;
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

import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;

public class AdjustTabFragment extends BaseFragment {
    /**
     * Raw slider positions, one per tool, not filter values; AdjustMath converts them when they
     * are applied. They are kept so the slider can be put back when a tool is reselected, and so
     * the listener always receives all seven.
     */
    private int brightness;
    private int contrast;
    private int hue;
    private int tone;
    private int warmth;
    private int fade;
    private int vignetteValue;
    private AdjustListener listener;
    /**
     * Built by restoreState and changed in place by the apply methods, which either set a filter
     * already in it or append a new one.
     */
    private FilterChain effects;
    /**
     * Position of the active tool; the same number indexes iconIds and picks the case in
     * applyAdjustment and in the click handler.
     */
    private int selectedIndex;
    private String[] titles;
    private int[] iconIds;
    private RecyclerView recycleView;
    private SeekBar seekBar;
    private AdjustAdapter adapter;

    /**
     * Called after every applied change, with the whole chain and every raw value rather than only
     * the one that moved.
     */
    public interface AdjustListener {
        void onValuesChanged(FilterChain effects, int brightness, int contrast,
                             int hue, int tone, int warmth, int fade, int vignette);
    }

    /**
     * Brightness through warmth start at 50 and fade and vignette at 0; newInstance replaces all
     * of these through restoreState.
     */
    public AdjustTabFragment() {
        brightness = 50;
        contrast = 50;
        hue = 50;
        tone = 50;
        warmth = 50;
        fade = 0;
        vignetteValue = 0;
        selectedIndex = 0;
        listener = null;
    }

    /**
     * restoreState runs before any view exists, so initViews later finds the restored brightness
     * for the slider's starting position.
     */
    public static AdjustTabFragment newInstance(CropState state) {
        AdjustTabFragment fragment = new AdjustTabFragment();
        fragment.restoreState(state);
        return fragment;
    }

    /**
     * Stores the released slider position for the active tool, sets that tool's filter in effects,
     * then informs the listener and rebinds the tool's row. Example: with Contrast (index 1)
     * active and the slider released at 70, applyContrast sets or adds a ContrastFilter with
     * AdjustMath.toContrast(70), contrast becomes 70, and the listener gets the other six values
     * unchanged.
     */
    @SuppressLint("SetTextI18n")
    private void applyAdjustment(int progress) {
        // Cases follow the order of titles and iconIds in buildToolItems. Reordering either array
        // means reordering these cases and the onClick switch.
        switch (selectedIndex) {
            case 0:
                brightness = progress;
                applyBrightness(progress, effects);
                break;
            case 1:
                applyContrast(progress, effects);
                contrast = progress;
                break;
            case 2:
                applyHue(progress, effects);
                hue = progress;
                break;
            case 3:
                applyTone(progress, effects);
                tone = progress;
                break;
            case 4:
                applyWarmth(progress, effects);
                warmth = progress;
                break;
            case 5:
                applyFade(progress, effects);
                fade = progress;
                break;
            case 6:
                applyVignette(progress, effects);
                vignetteValue = progress;
                break;
            default:
                break;
        }

        // The listener is optional; the chain is still updated when none is set.
        if (listener != null) {
            listener.onValuesChanged(effects, brightness, contrast, hue, tone,
                    warmth, fade, vignetteValue);
        }
        // Rebinding redraws the row's value text and progress bar from the slider's current
        // position.
        adapter.notifyItemChanged(selectedIndex);
    }

    /**
     * A null state is replaced by CropState.createDefault(), so every field is filled either way.
     */
    private void restoreState(CropState state) {
        if (state == null) {
            state = CropState.createDefault();
        }
        // Copying into a new ArrayList keeps filters appended later out of the list that
        // getFilters returned.
        ArrayList<Filter> filters = new ArrayList<>();
        filters.addAll(state.getFilterChain().getFilters());
        effects = new FilterChain(filters);
        brightness = state.getBrightness();
        contrast = state.getContrast();
        hue = state.getHue();
        tone = state.getTone();
        warmth = state.getWarmth();
        fade = state.getFade();
        vignetteValue = state.getVignette();
    }

    /**
     * Both arrays must keep the same length and order. iconIds sets the item count, and
     * selectedIndex indexes into both.
     */
    private void buildToolItems() {
        // getString needs the fragment attached to a context, which is why this runs from
        // initViews and not from the constructor.
        titles = new String[]{
                getString(R.string.brightness),
                getString(R.string.contrast),
                getString(R.string.hue),
                getString(R.string.tone),
                getString(R.string.warmth),
                getString(R.string.fade),
                getString(R.string.vignette)
        };
        iconIds = new int[]{
                R.drawable.ic_adj_brightness,
                R.drawable.ic_adj_contrast,
                R.drawable.ic_adj_hue,
                R.drawable.ic_adj_tone,
                R.drawable.ic_adj_warmth,
                R.drawable.ic_adj_fade,
                R.drawable.ic_adj_vignette
        };
    }

    /**
     * Runs from onViewCreated each time a view is made, so the arrays, adapter and slider listener
     * are rebuilt for each new view.
     */
    @SuppressLint("SetTextI18n")
    private void initViews(View view) {
        buildToolItems();
        seekBar = view.findViewById(R.id.see_bar);
        recycleView = view.findViewById(R.id.recycle_view);
        adapter = new AdjustAdapter();
        // A horizontal layout gives a single row of tool buttons.
        recycleView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recycleView.setAdapter(adapter);
        // Each new view starts on the first tool, so the slider has to start at the brightness
        // value.
        selectedIndex = 0;
        seekBar.setProgress(brightness);

        // Values are applied only once the user releases the slider
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Dragging applies nothing and leaves the row's value text as it was until the slider
            // is released.
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the final position is applied, so one drag produces one filter update and
                // one listener call.
                applyAdjustment(seekBar.getProgress());
            }
        });
    }

    /**
     * Sets every BrightnessFilter already in the chain and appends a new one only when none
     * exists, so repeated releases reuse the same filter instead of stacking copies. The contrast,
     * tone, fade, saturation, warmth, hue and vignette methods below follow the same pattern.
     */
    private void applyBrightness(int progress, FilterChain filterChain) {
        boolean applied = false;
        float brightness = AdjustMath.toBrightness(progress);
        for (Filter f : filterChain.getFilters()) {
            if (f instanceof BrightnessFilter) {
                ((BrightnessFilter) f).setBrightness(brightness);
                applied = true;
            }
        }
        if (!applied) {
            filterChain.addFilter(new BrightnessFilter(brightness));
        }
    }

    private void applyContrast(int progress, FilterChain filterChain) {
        boolean applied = false;
        float contrast = AdjustMath.toContrast(progress);
        for (Filter f : filterChain.getFilters()) {
            if (f instanceof ContrastFilter) {
                ((ContrastFilter) f).setContrast(contrast);
                applied = true;
            }
        }
        if (!applied) {
            filterChain.addFilter(new ContrastFilter(contrast));
        }
    }

    private void applyTone(int progress, FilterChain filterChain) {
        boolean applied = false;
        float tone = AdjustMath.toTone(progress);
        for (Filter f : filterChain.getFilters()) {
            if (f instanceof ToneFilter) {
                ((ToneFilter) f).setTone(tone);
                applied = true;
            }
        }
        if (!applied) {
            filterChain.addFilter(new ToneFilter(tone));
        }
    }

    private void applyFade(int progress, FilterChain filterChain) {
        boolean applied = false;
        float fade = AdjustMath.toFade(progress);
        for (Filter f : filterChain.getFilters()) {
            if (f instanceof FadeFilter) {
                ((FadeFilter) f).setFade(fade);
                applied = true;
            }
        }
        if (!applied) {
            filterChain.addFilter(new FadeFilter(fade,1f));
        }
    }

    private void applySaturation(int progress, FilterChain filterChain) {
        boolean applied = false;
        float saturation = AdjustMath.toSaturation(progress);
        for (Filter f : filterChain.getFilters()) {
            if (f instanceof SaturationFilter) {
                ((SaturationFilter) f).setSaturation(saturation);
                applied = true;
            }
        }
        if (!applied) {
            filterChain.addFilter(new SaturationFilter(saturation));
        }
    }

    private void applyWarmth(int progress, FilterChain filterChain) {
        boolean applied = false;
        float warmth = AdjustMath.toWarmth(progress);
        for (Filter f : filterChain.getFilters()) {
            if (f instanceof WarmthFilter) {
                ((WarmthFilter) f).setWarmth(warmth);
                applied = true;
            }
        }
        if (!applied) {
            filterChain.addFilter(new WarmthFilter(warmth, 1f, 1f));
        }
    }

    private void applyHue(int progress, FilterChain filterChain) {
        boolean applied = false;
        float hue = AdjustMath.toHue(progress);
        for (Filter f : filterChain.getFilters()) {
            if (f instanceof HueFilter) {
                ((HueFilter) f).setHue(hue);
                applied = true;
            }
        }
        if (!applied) {
            filterChain.addFilter(new HueFilter(hue));
        }
    }

    private void applyVignette(int progress, FilterChain filterChain) {
        boolean applied = false;
        float vignette = AdjustMath.toVignette(progress);
        for (Filter f : filterChain.getFilters()) {
            if (f instanceof VignetteFilter) {
                ((VignetteFilter) f).setVignette(vignette);
                applied = true;
            }
        }
        if (!applied) {
            // VignetteFilter is built with no arguments, so its strength is set through
            // setVignette before it joins the chain.
            VignetteFilter vignetteFilter = new VignetteFilter();
            vignetteFilter.setVignette(vignette);
            filterChain.addFilter(vignetteFilter);
        }
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public AdjustTabFragment setListener(AdjustListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_tab_adjust, container, false);
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    /**
     * Shows one row per entry in iconIds; the active row hides its icon and shows the value text
     * and a progress bar instead.
     */
    public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.AdjustViewHolder> {
        private AdjustAdapter() {
        }

        public class AdjustViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView thumbnail;
            public TextView valueText;
            public ProgressBar progressBar;

            public AdjustViewHolder(@androidx.annotation.NonNull View view) {
                super(view);
                thumbnail = view.findViewById(R.id.img_adjust);
                valueText = view.findViewById(R.id.tv_progress);
                progressBar = view.findViewById(R.id.progress_bar);
                view.setOnClickListener(this);
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onClick(View view) {
                // getAdapterPosition gives -1 (NO_POSITION) when the row has no settled position,
                // such as during pending adapter updates; such clicks and taps on the tool already
                // active are ignored.
                int index = getAdapterPosition();
                if (index >= 0 && index != selectedIndex) {
                    int oldIndex = selectedIndex;
                    selectedIndex = index;
                    // Both rows are rebound so the old one shows its icon again and the new one
                    // its value; the rebind waits for the next layout pass, after the setProgress
                    // below has run.
                    AdjustAdapter.this.notifyItemChanged(index);
                    AdjustAdapter.this.notifyItemChanged(oldIndex);
                    // Cases must match those in applyAdjustment. Setting the slider here applies
                    // nothing, since only releasing it does; tapping Hue with hue at 30 moves the
                    // slider to 30 and labels the tapped row 30.
                    switch (index) {
                        case 0:
                            seekBar.setProgress(brightness);
                            valueText.setText("" + brightness);
                            return;
                        case 1:
                            seekBar.setProgress(contrast);
                            valueText.setText("" + contrast);
                            return;
                        case 2:
                            seekBar.setProgress(hue);
                            valueText.setText("" + hue);
                            return;
                        case 3:
                            seekBar.setProgress(tone);
                            valueText.setText("" + tone);
                            return;
                        case 4:
                            seekBar.setProgress(warmth);
                            valueText.setText("" + warmth);
                            return;
                        case 5:
                            seekBar.setProgress(fade);
                            valueText.setText("" + fade);
                            return;
                        case 6:
                            seekBar.setProgress(vignetteValue);
                            valueText.setText("" + vignetteValue);
                            return;
                        default:
                    }
                }
            }
        }

        @Override
        @androidx.annotation.NonNull
        public AdjustViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());

            return new AdjustViewHolder(
                    inflater.inflate(R.layout.adjust_item, parent, false));
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(@androidx.annotation.NonNull AdjustViewHolder holder, int position) {
            holder.thumbnail.setImageResource(iconIds[position]);
            // Example: with the Tone row (3) active and the slider at 65, row 3 hides its icon and
            // shows 65 with its bar at 65, while every other row shows its icon, hidden text and
            // an empty bar.
            holder.thumbnail.setVisibility(selectedIndex == position ? View.INVISIBLE : View.VISIBLE);
            // Every row's text is set from the slider, but only the active row makes it visible.
            holder.valueText.setText("" + seekBar.getProgress());
            holder.valueText.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
            holder.progressBar.setProgress(selectedIndex == position ? seekBar.getProgress() : 0);
        }

        @Override
        public int getItemCount() {
            // iconIds must exist before the adapter is attached; initViews calls buildToolItems
            // first.
            return iconIds.length;
        }
    }
}
