/*
 * Shows a text sticker's colour settings: a horizontal list that switches between solid colours
 * and pattern images, three alignment buttons and an opacity seek bar, each reporting changes
 * through TextColorListener. Starting values come from the TextSticker given to newInstance or
 * setEditor. onViewCreated builds the views before binding listeners, and ColorLoadTask then fills
 * colors and patternNames on the thread pool and marks the matching entries. One adapter serves
 * both lists and picks its rows by colorMode, colorIndex and patternIndex mark the selected row in
 * each list, and the loading flag blocks tab switches until the lists arrive.
 */
package app.ui.text.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.text.TextSticker;
import app.ui.BaseFragment;
import app.bitmap.effect.BackgroundCatalog;

import com.bumptech.glide.Glide;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the click handling for the two tabs and the three alignment buttons; the seek bar and the
 * list rows use their own listeners.
 */
public class TextColorFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView colorList;
    private ColorAdapter colorAdapter;
    /**
     * Null until setListener is called; every callback site checks it, so changes made before then
     * only update this page.
     */
    private TextColorListener listener = null;
    private TextView colorTab, patternTab;
    private ImageView alignLeftView, alignCenterView, alignRightView;
    private SeekBar opacitySeekBar;
    private TextView opacityText;
    /**
     * Filled by ColorLoadTask from the color_design_picker array resource; null until that task's
     * background step has run.
     */
    private int[] colors;
    /**
     * Asset-relative paths of the pattern images, refilled in place on the main thread when
     * loading ends so the adapter keeps reading the same list instance.
     */
    private List<String> patternNames = new ArrayList<>();
    private TextSticker textLayer;
    /**
     * Alpha in the range 0 to 255; the default of 255 applies only when no layer was given.
     */
    private int opacity = 255;
    /**
     * Starting value kept unless a layer supplies its text colour; a colour row is marked only
     * when this equals an entry of colors.
     */
    private int color = -111111111;
    private String selectedPattern;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    /**
     * True shows the solid colour list and false the pattern list; initViews turns it off when the
     * layer already carries a non-empty shader tag.
     */
    private boolean colorMode = true;
    /**
     * Row positions of the current colour and pattern, -1 when nothing matches; a pick in one mode
     * resets the other mode's index to -1.
     */
    private int colorIndex = -1, patternIndex = -1;
    /**
     * Set while the load task runs, so the tab clicks can't switch the list while its data is
     * still empty.
     */
    private boolean loading = false;
    // Lowest opacity the seek bar can set; the bar's progress is opacity minus this value
    private final static int OPACITY_OFFSET = 51;
    /**
     * Upper bound of alpha, also the divisor of the percentage label.
     */
    private final static int MAX_OPACITY = 255;

    /**
     * Receives each user change; the fragment itself only reads from the TextSticker, so applying
     * a change is up to the listener.
     */
    public interface TextColorListener {
        void onTextColorSelected(int color);

        void onPatternSelected(String pattern);

        void onTextOpacityChanged(int opacity);

        void onAlignmentChanged(Layout.Alignment alignment);
    }

    /**
     * Keeps the layer in a field rather than in the arguments bundle, so a fragment the system
     * recreates starts with a null layer and default settings.
     */
    public static TextColorFragment newInstance(TextSticker layer) {
        TextColorFragment fragment = new TextColorFragment();
        fragment.textLayer = layer;
        return fragment;
    }

    private void bindListeners() {
        colorTab.setOnClickListener(this);
        patternTab.setOnClickListener(this);
        alignLeftView.setOnClickListener(this);
        alignCenterView.setOnClickListener(this);
        alignRightView.setOnClickListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromTouch) {
                // Maps progress back to alpha: progress 0 gives 51 and the top progress of 204
                // gives 255.
                opacity = value + OPACITY_OFFSET;
                // Shows alpha as a whole percent with integer division, so 51 reads 20, 128 reads
                // 50 and 255 reads 100.
                opacityText.setText(opacity * 100 / MAX_OPACITY + "");
                if (listener != null) {
                    listener.onTextOpacityChanged(opacity);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Copies the layer's settings into fields, sets up the tabs, alignment icons and opacity
     * controls from them, then starts the list load; the views looked up here must exist before
     * bindListeners runs.
     */
    @SuppressLint("SetTextI18n")
    private void initViews(View rootView) {
        if (textLayer != null) {
            alignment = textLayer.getAlignment();
            color = textLayer.getTextColor();
            selectedPattern = textLayer.getShaderTag();
            // A non-empty shader tag means a pattern is applied, so the page opens on the pattern
            // tab.
            if (selectedPattern != null && !selectedPattern.equals("")) {
                colorMode = false;
            }
            opacity = textLayer.getAlpha();
        }
        colorTab = rootView.findViewById(R.id.tv_color);
        patternTab = rootView.findViewById(R.id.tv_pattern);
        alignLeftView = rootView.findViewById(R.id.img_align_left);
        alignCenterView = rootView.findViewById(R.id.img_align_center);
        alignRightView = rootView.findViewById(R.id.img_align_right);
        opacitySeekBar = rootView.findViewById(R.id.seek_bar);
        opacityText = rootView.findViewById(R.id.tv_opacity);
        colorList = rootView.findViewById(R.id.recycle_view);
        colorAdapter = new ColorAdapter();
        colorList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        colorList.setAdapter(colorAdapter);
        updateColorTabs();
        updateAlignmentIcons();
        // The bar runs from 0 to 204, one step for each alpha value from 51 to 255.
        opacitySeekBar.setMax(MAX_OPACITY - OPACITY_OFFSET);
        // Set before bindListeners, so this starting position triggers no opacity callback.
        opacitySeekBar.setProgress(opacity - OPACITY_OFFSET);
        opacityText.setText(opacity * 100 / MAX_OPACITY + "");
        // Runs on the thread pool so reading the colour array and pattern paths does not block the
        // main thread; results are applied in onPostExecute.
        new ColorLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the pressed icon only for the button matching alignment; without a layer all three
     * keep the icons from the layout.
     */
    private void updateAlignmentIcons() {
        if (textLayer == null) {
            return;
        }
        alignLeftView.setImageResource(alignment == Layout.Alignment.ALIGN_NORMAL ? R.drawable.ic_text_align_left_press : R.drawable.ic_text_align_left_normal);
        alignCenterView.setImageResource(alignment == Layout.Alignment.ALIGN_CENTER ? R.drawable.ic_text_align_center_press : R.drawable.ic_text_align_center_normal);
        alignRightView.setImageResource(alignment == Layout.Alignment.ALIGN_OPPOSITE ? R.drawable.ic_text_align_right_press : R.drawable.ic_text_align_right_normal);
    }

    /**
     * Recomputes both indices by value, rebinds every row and scrolls to the entry of the active
     * mode; it expects colors to be loaded already, since the first loop reads its length.
     */
    private void updateSelection() {
        // Both start at -1 so a value missing from its list leaves no row marked.
        colorIndex = patternIndex = -1;
        for (int i = 0; i < colors.length; i++) {
            if (color == colors[i]) {
                colorIndex = i;
                break;
            }
        }

        for (int i = 0; i < patternNames.size(); i++) {
            if (selectedPattern != null && selectedPattern.equals(patternNames.get(i))) {
                patternIndex = i;
                break;
            }
        }
        colorAdapter.notifyDataSetChanged();
        if (colorMode) {
            if (colorIndex >= 0 && colorIndex < colors.length) {
                colorList.smoothScrollToPosition(colorIndex);
            }
        } else {
            if (selectedPattern != null && patternIndex >= 0 && patternIndex < patternNames.size()) {
                colorList.smoothScrollToPosition(patternIndex);
            }
        }
    }

    /**
     * Gives the active tab the pressed background and white text and the other tab the normal
     * background and black text; without a layer the layout's look stays.
     */
    private void updateColorTabs() {
        if (textLayer == null) {
            return;
        }

        colorTab.setBackgroundResource(colorMode ? R.drawable.bg_text_color_press : R.drawable.bg_text_color_normal);
        colorTab.setTextColor(ContextCompat.getColor(activity, colorMode ? R.color.white : R.color.black));
        patternTab.setBackgroundResource(colorMode ? R.drawable.bg_text_color_normal : R.drawable.bg_text_color_press);
        patternTab.setTextColor(ContextCompat.getColor(activity, colorMode ? R.color.black : R.color.white));
    }

    /**
     * Returns this so the listener can be chained onto newInstance.
     */
    public TextColorFragment setListener(TextColorListener textColorListener) {
        listener = textColorListener;
        return this;
    }

    /**
     * Takes another layer into the open page: copies its settings, moves the seek bar and label,
     * re-marks the list rows and refreshes the alignment icons, ignoring a null layer. Unlike
     * initViews it leaves colorMode and the tabs as they are.
     */
    @SuppressLint("SetTextI18n")
    public void setEditor(TextSticker layer) {
        if (layer == null) {
            return;
        }
        textLayer = layer;
        alignment = textLayer.getAlignment();
        color = textLayer.getTextColor();
        selectedPattern = textLayer.getShaderTag();
        opacity = textLayer.getAlpha();
        // The seek bar listener is already bound, so a changed progress is sent back through
        // onTextOpacityChanged.
        opacitySeekBar.setProgress(opacity - OPACITY_OFFSET);
        opacityText.setText(opacity * 100 / MAX_OPACITY + "");
        updateSelection();
        updateAlignmentIcons();
    }

    /**
     * Tab clicks are ignored while loading or when that tab is already active; alignment clicks
     * always store, redraw and report, even when the alignment did not change.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_color:
                if (!colorMode && !loading) {
                    colorMode = true;
                    updateColorTabs();
                    // The adapter swaps its whole row set with colorMode, so every row has to be
                    // rebound.
                    colorAdapter.notifyDataSetChanged();
                    if (colorIndex >= 0 && colorIndex < colors.length) {
                        colorList.smoothScrollToPosition(colorIndex);
                    }
                }
                break;
            case R.id.tv_pattern:
                if (colorMode && !loading) {
                    colorMode = false;
                    updateColorTabs();
                    colorAdapter.notifyDataSetChanged();
                    if (patternIndex >= 0 && patternIndex < patternNames.size()) {
                        colorList.smoothScrollToPosition(patternIndex);
                    }
                }
                break;
            case R.id.img_align_left:
                // ALIGN_NORMAL belongs to the left icon, ALIGN_CENTER to the centre icon and
                // ALIGN_OPPOSITE to the right icon, matching updateAlignmentIcons.
                alignment = Layout.Alignment.ALIGN_NORMAL;
                updateAlignmentIcons();
                if (listener != null) {
                    listener.onAlignmentChanged(Layout.Alignment.ALIGN_NORMAL);
                }
                break;
            case R.id.img_align_center:
                alignment = Layout.Alignment.ALIGN_CENTER;
                updateAlignmentIcons();
                if (listener != null) {
                    listener.onAlignmentChanged(Layout.Alignment.ALIGN_CENTER);
                }
                break;
            case R.id.img_align_right:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                updateAlignmentIcons();
                if (listener != null) {
                    listener.onAlignmentChanged(Layout.Alignment.ALIGN_OPPOSITE);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_text_color, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews comes first because bindListeners attaches to the views it looks up.
        initViews(view);
        bindListeners();
    }

    /**
     * Serves both lists from one adapter: each row holds a pattern image and a colour view, and
     * colorMode decides which is visible and how many rows there are.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        @NonNull
        @Override
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new ColorViewHolder(inflater.inflate(R.layout.list_color_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
            holder.patternView.setVisibility(colorMode ? View.GONE : View.VISIBLE);
            holder.colorView.setVisibility(colorMode ? View.VISIBLE : View.GONE);
            // The position checks skip rows past the current data when a bind arrives just after a
            // mode or list change.
            if (colorMode && position < colors.length) {
                int col = colors[position];
                // The first colour row uses the bg_color_white drawable instead of a flat fill of
                // its colour value.
                if (position == 0) {
                    holder.colorView.setBackgroundResource(R.drawable.bg_color_white);
                } else {
                    holder.colorView.setBackgroundColor(col);
                }
                holder.selectedView.setVisibility(colorIndex == position ? View.VISIBLE : View.GONE);
            } else if (position < patternNames.size()) {
                String uri = "file:///android_asset/" + Uri.parse(patternNames.get(position));
                Glide.with(activity).asDrawable().load(uri).into(holder.patternView);
                holder.selectedView.setVisibility(patternIndex == position ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // colors is null before the background load, so the colour list counts zero rows until
            // then.
            return colorMode ? (colors != null ? colors.length : 0) : patternNames.size();
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView patternView, colorView;
            public View selectedView;

            public ColorViewHolder(@NonNull View itemView) {
                super(itemView);
                colorView = itemView.findViewById(R.id.img_color);
                patternView = itemView.findViewById(R.id.img_pattern);
                selectedView = itemView.findViewById(R.id.view_selected);
                itemView.setOnClickListener(this);
            }

            /**
             * A pick in one mode clears the other mode's index, redraws the new and the previous
             * row so only one mark shows, then reports the colour value or the pattern path.
             */
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // getAdapterPosition is negative while the row is being laid out or removed, so
                // such clicks are dropped.
                if (position < 0) {
                    return;
                }
                if (colorMode) {
                    patternIndex = -1;
                    int prevIndex = colorIndex;
                    colorIndex = position;
                    ColorAdapter.this.notifyItemChanged(position);
                    if (prevIndex >= 0 && prevIndex < colors.length) {
                        ColorAdapter.this.notifyItemChanged(prevIndex);
                    }
                    if (position < colors.length && listener != null) {
                        listener.onTextColorSelected(colors[position]);
                    }
                } else {
                    colorIndex = -1;
                    int prevIndex = patternIndex;
                    patternIndex = position;
                    ColorAdapter.this.notifyItemChanged(position);
                    if (prevIndex >= 0 && prevIndex < patternNames.size()) {
                        ColorAdapter.this.notifyItemChanged(prevIndex);
                    }
                    if (position < patternNames.size() && listener != null) {
                        String pattern = patternNames.get(position);
                        listener.onPatternSelected(pattern);
                    }
                }
            }
        }
    }

    /**
     * Reads the colour array and the pattern path list off the main thread and finds the layer's
     * current entries in them, then hands the results to the fragment on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class ColorLoadTask extends AsyncTask<Object, Void, Void> {
        private List<String> loadedPatterns;

        @Override
        public Void doInBackground(Object... params) {
            colorIndex = patternIndex = -1;
            // colors is assigned at once, while patterns wait in loadedPatterns so patternNames is
            // only changed on the main thread in onPostExecute.
            colors = activity.getResources().getIntArray(R.array.color_design_picker);
            loadedPatterns = BackgroundCatalog.getPatternPaths();
            for (int i = 0; i < colors.length; i++) {
                if (color == colors[i]) {
                    colorIndex = i;
                    break;
                }
            }

            for (int i = 0; i < loadedPatterns.size(); i++) {
                if (selectedPattern != null && selectedPattern.equals(loadedPatterns.get(i))) {
                    patternIndex = i;
                    break;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Refills the shared list rather than replacing it, so the adapter sees the new
            // entries after the notify below.
            patternNames.clear();
            patternNames.addAll(loadedPatterns);
            if (colorAdapter != null) {
                colorAdapter.notifyDataSetChanged();
            }
            // Tab switches are allowed again only once both lists are in place.
            loading = false;
            if (colorMode) {
                if (colorIndex >= 0 && colorIndex < colors.length) {
                    colorList.smoothScrollToPosition(colorIndex);
                }
            } else {
                if (patternIndex >= 0 && patternIndex < patternNames.size()) {
                    colorList.smoothScrollToPosition(patternIndex);
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the tabs are locked from the
            // moment the task starts.
            loading = true;
        }
    }
}
