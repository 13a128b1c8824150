/*
 * Shows seven image adjustments as a horizontal icon row above one seek bar, and keeps their
 * integer values in a working ImageAdjustments copy. Tapping a row selects that slot and loads its
 * stored value into the seek bar. Dragging updates the shared progress field, which the selected
 * row displays. Releasing the bar writes the value into the working copy and reports it through
 * AdjustListener. The static apply methods turn such integers into float filter settings through
 * AdjustMath, then set or append the matching filter in a FilterChain. initialValues is read once
 * when the view is set up, and updateValues needs the views to exist.
 */
package app.brush.ui;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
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

import app.item.ImageAdjustments;
import app.ui.BaseFragment;

import image.AdjustMath;

import image.filter.effect.VignetteFilter;
import image.filter.adjust.BrightnessFilter;
import image.filter.adjust.ContrastFilter;
import image.filter.adjust.FadeFilter;
import image.filter.adjust.HueFilter;
import image.filter.adjust.SaturationFilter;
import image.filter.adjust.ToneFilter;
import image.filter.adjust.WarmthFilter;
import image.filter.filters.Filter;
import image.filter.filters.FilterChain;

import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;

/**
 * Image adjustment fragment with a seekbar and an icon list
 */
public class AdjustFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SeekBar seekBar;
    private AdjustAdapter adapter;
    /**
     * Working copy edited by the seek bar; built in setupViews and replaced by updateValues, so it
     * is never the object passed to newInstance.
     */
    private ImageAdjustments values;
    /**
     * Set only by newInstance and read only in setupViews to seed values.
     */
    private ImageAdjustments initialValues;
    /**
     * Slot of the selected row, 0 to 6 in the order of icons; selection starts on brightness.
     */
    private int selectedIndex = 0;
    /**
     * Latest seek bar position, shared between the seek bar listener and the adapter: the selected
     * row's label and progress bar show it.
     */
    private int progress = 0;
    /**
     * Null until setListener is called; every callback site checks it first.
     */
    private AdjustListener listener = null;
    /**
     * Time in milliseconds of the last throttled row refresh made in onProgressChanged.
     */
    private long lastUpdate = 0;
    /**
     * One icon per slot; this order sets the slot numbers used by getValueForIndex,
     * onStopTrackingTouch and onClick, and its length is the row count.
     */
    private int[] icons = new int[]{
            R.drawable.ic_adj_brightness,
            R.drawable.ic_adj_contrast,
            R.drawable.ic_adj_hue,
            R.drawable.ic_adj_tone,
            R.drawable.ic_adj_warmth,
            R.drawable.ic_adj_fade,
            R.drawable.ic_adj_vignette
    };

    /**
     * Get the current value for the selected filter
     */
    private int getValueForIndex(int index) {
        // Slot to value: 0 brightness, 1 contrast, 2 hue, 3 tone, 4 warmth, 5 fade, 6 vignette.
        // Any other index falls back to brightness.
        switch (index) {
            case 0:
                return values.getBrightness();
            case 1:
                return values.getContrast();
            case 2:
                return values.getHue();
            case 3:
                return values.getTone();
            case 4:
                return values.getWarmth();
            case 5:
                return values.getFade();
            case 6:
                return values.getVignette();
            default:
                return values.getBrightness();
        }
    }

    /**
     * Rebuild the entire filter chain from current values
     */
    private FilterChain buildFilterChain() {
        // Create a new filter chain with all current filters
        ArrayList<Filter> filters = new ArrayList<>();
        // Start with a neutral brightness filter
        filters.add(new BrightnessFilter(0f));

        // The chain starts with a neutral BrightnessFilter, so applyBrightness finds it and sets
        // it in place instead of appending. Each later apply call appends its own filter type when
        // the chain has none.
        FilterChain filterChain = new FilterChain(filters);

        // Apply all adjustments from current values
        applyBrightness(values.getBrightness(), filterChain);
        applyContrast(values.getContrast(), filterChain);
        applyHue(values.getHue(), filterChain);
        applyTone(values.getTone(), filterChain);
        applyWarmth(values.getWarmth(), filterChain);
        applyFade(values.getFade(), filterChain);
        applyVignette(values.getVignette(), filterChain);
        return filterChain;
    }

    /**
     * Create a new instance of AdjustFragment
     */
    public static AdjustFragment newInstance(ImageAdjustments values) {
        AdjustFragment fragment = new AdjustFragment();
        // Stored only on the field, not in the arguments Bundle.
        fragment.initialValues = values;
        return fragment;
    }

    /**
     * Setup UI views
     */
    private void setupViews(View view) {
        // The new ArrayList holds the same Filter instances as the initial chain's list, so
        // setters called on those filters reach both chains.
        ArrayList<Filter> filters = new ArrayList<>();
        if (initialValues != null) {
            FilterChain originalFilterChain = initialValues.getFilterChain();
            filters.addAll(originalFilterChain.getFilters());
            FilterChain filterChain = new FilterChain(filters);
            // The seven integer settings go into a new ImageAdjustments, so seek bar edits change
            // values and leave initialValues as it was.
            values = new ImageAdjustments(filterChain, initialValues.getBrightness(), initialValues.getContrast(),
                    initialValues.getHue(), initialValues.getTone(), initialValues.getWarmth(),
                    initialValues.getFade(), initialValues.getVignette());
        } else {
            // A fragment the system recreates has no initial values and starts from the defaults.
            values = ImageAdjustments.createDefault();
        }


        recyclerView = view.findViewById(R.id.recycle_view);
        seekBar = view.findViewById(R.id.see_bar);

        adapter = new AdjustAdapter();
        // Horizontal and not reversed, so slot 0 is the leftmost row.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        // Set initial selection
        selectedIndex = 0;
        if (values != null) {
            // The bar opens on the brightness value because slot 0 is selected.
            progress = values.getBrightness();
        }
        // The change listener is attached only after this call, so this first value fires no
        // onProgressChanged; the row shows it through the adapter's first bind, which reads
        // progress.
        seekBar.setProgress(progress);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int seekProgress, boolean fromUser) {
                // Stored before the throttle check, so the next bind of the selected row shows the
                // newest value even when this event does not refresh the row.
                progress = seekProgress;
                // The row is refreshed at most once every 40 ms. lastUpdate is set only when it is,
                // so a steady stream of changes closer than 40 ms apart still refreshes it. Example:
                // after a refresh at 0 ms, events at 30, 60 and 90 ms refresh it again at 60 only.
                if (System.currentTimeMillis() > lastUpdate + 40) {
                    adapter.notifyItemChanged(selectedIndex);
                    lastUpdate = System.currentTimeMillis();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar is read once the drag ends; values and the listener change only here,
                // not while dragging.
                int value = seekBar.getProgress();

                // Update the value based on selected adjustment
                switch (selectedIndex) {
                    case 0:
                        values.setBrightness(value);
                        // Apply brightness adjustment
                        if (listener != null) {
                            listener.onBrightnessChanged(value);
                        }
                        break;
                    case 1:
                        values.setContrast(value);
                        if (listener != null) {
                            listener.onContrastChanged(value);
                        }
                        break;
                    case 2:
                        values.setHue(value);
                        if (listener != null) {
                            listener.onHueChanged(value);
                        }
                        break;
                    case 3:
                        values.setTone(value);
                        if (listener != null) {
                            listener.onToneChanged(value);
                        }
                        break;
                    case 4:
                        values.setWarmth(value);
                        if (listener != null) {
                            listener.onWarmthChanged(value);
                        }
                        break;
                    case 5:
                        values.setFade(value);
                        if (listener != null) {
                            listener.onFadeChanged(value);
                        }
                        break;
                    case 6:
                        values.setVignette(value);
                        if (listener != null) {
                            listener.onVignetteChanged(value);
                        }
                        break;
                }
                // This call is unconditional, unlike the throttled call in onProgressChanged, so
                // the final value always goes through notifyItemChanged.
                adapter.notifyItemChanged(selectedIndex);
            }
        });
    }


    /**
     * Apply brightness adjustment
     */
    public static void applyBrightness(int brightness, FilterChain filterChain) {
        // AdjustMath converts the integer slider value into the filter's float setting.
        float brightnessValue = AdjustMath.toBrightness(brightness);

        boolean found = false;
        // Every BrightnessFilter in the chain is updated, not only the first, and found then stops
        // a new one from being added. Example: a chain holding two brightness filters gets both
        // set and keeps its length.
        for (Filter filter : filterChain.getFilters()) {
            if (filter instanceof BrightnessFilter) {
                ((BrightnessFilter) filter).setBrightness(brightnessValue);
                found = true;
            }
        }

        if (!found) {
            // A new filter is appended at the end of the chain only when none was found.
            filterChain.addFilter(new BrightnessFilter(brightnessValue));
        }
    }

    /**
     * Apply contrast adjustment
     */
    public static void applyContrast(int contrast, FilterChain filterChain) {
        // Same find-or-append pattern as applyBrightness, for ContrastFilter.
        float contrastValue = AdjustMath.toContrast(contrast);

        boolean found = false;
        for (Filter filter : filterChain.getFilters()) {
            if (filter instanceof ContrastFilter) {
                ((ContrastFilter) filter).setContrast(contrastValue);
                found = true;
            }
        }

        if (!found) {
            filterChain.addFilter(new ContrastFilter(contrastValue));
        }
    }

    /**
     * Apply tone adjustment
     */
    public static void applyTone(int tone, FilterChain filterChain) {
        // Same find-or-append pattern, for ToneFilter.
        float toneValue = AdjustMath.toTone(tone);

        boolean found = false;

        for (Filter filter : filterChain.getFilters()) {
            if (filter instanceof ToneFilter) {
                ((ToneFilter) filter).setTone(toneValue);
                found = true;
            }
        }

        if (!found) {
            filterChain.addFilter(new ToneFilter(toneValue));
        }
    }

    /**
     * Apply fade adjustment
     */
    public static void applyFade(int fade, FilterChain filterChain) {
        // Same pattern, for FadeFilter.
        float fadeValue = AdjustMath.toFade(fade);

        boolean found = false;
        for (Filter filter : filterChain.getFilters()) {
            if (filter instanceof FadeFilter) {
                ((FadeFilter) filter).setFade(fadeValue);
                found = true;
            }
        }

        if (!found) {
            // A new FadeFilter gets 1f as its second constructor argument. An existing filter only
            // has setFade called, so its own second value stays.
            filterChain.addFilter(new FadeFilter(fadeValue, 1f));
        }
    }

    /**
     * Apply saturation adjustment
     */
    public static void applySaturation(int saturation, FilterChain filterChain) {
        // Same find-or-append pattern, for SaturationFilter.
        float saturationValue = AdjustMath.toSaturation(saturation);

        boolean found = false;
        for (Filter filter : filterChain.getFilters()) {
            if (filter instanceof SaturationFilter) {
                ((SaturationFilter) filter).setSaturation(saturationValue);
                found = true;
            }
        }

        if (!found) {
            filterChain.addFilter(new SaturationFilter(saturationValue));
        }
    }

    /**
     * Apply hue adjustment
     */
    public static void applyHue(int hue, FilterChain filterChain) {
        // Same find-or-append pattern, for HueFilter.
        float hueValue = AdjustMath.toHue(hue);

        boolean found = false;
        for (Filter filter : filterChain.getFilters()) {
            if (filter instanceof HueFilter) {
                ((HueFilter) filter).setHue(hueValue);
                found = true;
            }
        }

        if (!found) {
            filterChain.addFilter(new HueFilter(hueValue));
        }
    }

    /**
     * Apply warmth adjustment
     */
    public static void applyWarmth(int warmth, FilterChain filterChain) {
        // Same pattern, for WarmthFilter.
        float warmthValue = AdjustMath.toWarmth(warmth);

        boolean found = false;
        for (Filter filter : filterChain.getFilters()) {
            if (filter instanceof WarmthFilter) {
                ((WarmthFilter) filter).setWarmth(warmthValue);
                found = true;
            }
        }

        if (!found) {
            // An existing filter only has setWarmth called, so its other two settings stay as they
            // are; a new filter gets 1.0f for both.
            filterChain.addFilter(new WarmthFilter(warmthValue, 1.0f, 1.0f));
        }
    }


    /**
     * Apply vignette adjustment
     */

    public static void applyVignette(int vignette, FilterChain filterChain) {
        float vignetteValue = AdjustMath.toVignette(vignette);
        boolean found = false;
        for (Filter filter : filterChain.getFilters()) {
            if (filter instanceof VignetteFilter) {
                ((VignetteFilter) filter).setVignette(vignetteValue);
                found = true;
            }
        }
        if (!found) {
            // Created with the no-argument constructor, then given its value through setVignette,
            // the same setter used on an existing filter.
            VignetteFilter vignetteFilter = new VignetteFilter();
            vignetteFilter.setVignette(vignetteValue);
            filterChain.addFilter(vignetteFilter);
        }
    }

    /**
     * Set the listener for adjustment callbacks
     */
    public AdjustFragment setListener(AdjustListener listener) {
        // Returns this so it can be chained after newInstance.
        this.listener = listener;
        return this;
    }

    /**
     * Update the adjustments from saved values
     */
    public void updateValues(ImageAdjustments newValues) {
        // A null argument leaves the current values and the UI untouched.
        if (newValues == null) return;

        // Copy the filter list
        ArrayList<Filter> filters = new ArrayList<>();
        // Copied the same way as in setupViews: a new list and a new ImageAdjustments, with the
        // same Filter instances.
        filters.addAll(newValues.getFilterChain().getFilters());
        FilterChain filterChain = new FilterChain(filters);
        values = new ImageAdjustments(
                filterChain,
                newValues.getBrightness(),
                newValues.getContrast(),
                newValues.getHue(),
                newValues.getTone(),
                newValues.getWarmth(),
                newValues.getFade(),
                newValues.getVignette()
        );

        // Needs setupViews to have run, since seekBar and adapter are used. The bar moves to the
        // new value of the slot that stays selected, and setProgress also calls onProgressChanged
        // when that value differs.
        progress = getValueForIndex(selectedIndex);
        seekBar.setProgress(progress);
        // Rebinds the selected row without throttling, so it shows the new value even if the
        // throttled refresh was skipped.
        adapter.notifyItemChanged(selectedIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the views are looked up later, in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_tab_adjust, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews looks up child views, so it runs only once the inflated view exists.
        setupViews(view);
    }

    /**
     * Adapter listing the adjustment tools with their progress
     */
    public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.AdjustViewHolder> {

        private AdjustAdapter() {}

        @NonNull
        @Override
        public AdjustViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            return new AdjustViewHolder(layoutInflater.inflate(R.layout.adjust_item, parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull AdjustViewHolder holder, int position) {
            // position is always below icons.length, because getItemCount returns that length.
            holder.image.setImageResource(icons[position]);
            // The selected row swaps its icon for the numeric label; each other row shows its icon
            // and a bar at 0. Example: with slot 2 selected and progress 35, row 2 shows "35" and
            // a bar at 35, and the other rows show their icons and empty bars.
            holder.image.setVisibility(selectedIndex == position ? View.INVISIBLE : View.VISIBLE);
            holder.valueLabel.setText("" + progress);
            holder.valueLabel.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
            holder.progressBar.setProgress(selectedIndex == position ? progress : 0);
        }

        @Override
        public int getItemCount() {
            return icons.length;
        }

        public class AdjustViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView image;
            public TextView valueLabel;
            public ProgressBar progressBar;

            public AdjustViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.img_adjust);
                valueLabel = itemView.findViewById(R.id.tv_progress);
                progressBar = itemView.findViewById(R.id.progress_bar);
                // The whole row, not just the icon, selects the slot.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // Ignores a row with no adapter position (negative) and a tap on the row already
                // selected.
                if (position < 0 || position == selectedIndex) return;

                int oldPosition = selectedIndex;
                selectedIndex = position;
                // Both the new and the old row are rebound, so only one row at a time shows the
                // label.
                AdjustAdapter.this.notifyItemChanged(position);
                AdjustAdapter.this.notifyItemChanged(oldPosition);

                // Load value for this filter
                switch (position) {
                    case 0:
                        seekBar.setProgress(values.getBrightness());
                        break;
                    case 1:
                        seekBar.setProgress(values.getContrast());
                        break;
                    case 2:
                        seekBar.setProgress(values.getHue());
                        break;
                    case 3:
                        seekBar.setProgress(values.getTone());
                        break;
                    case 4:
                        seekBar.setProgress(values.getWarmth());
                        break;
                    case 5:
                        seekBar.setProgress(values.getFade());
                        break;
                    case 6:
                        seekBar.setProgress(values.getVignette());
                        break;
                }
            }

        }

    }

    /**
     * Called by onStopTrackingTouch with the raw integer from the seek bar, one method per slot;
     * no method receives the converted float.
     */
    public interface AdjustListener {
        void onFadeChanged(int value);

        void onToneChanged(int value);

        void onWarmthChanged(int value);

        void onHueChanged(int value);

        void onContrastChanged(int value);

        void onVignetteChanged(int value);

        void onBrightnessChanged(int value);
    }
}
