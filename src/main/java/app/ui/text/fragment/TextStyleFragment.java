/*
 * Edits the background of a text sticker. Five seek bars set opacity, corner radius, horizontal
 * padding, vertical padding and line spacing. A horizontal list shows either color swatches from a
 * resource array or pattern images from the asset catalog, and the type label switches between the
 * two. Values are read from the sticker into fields, pushed into the bars and labels, and each
 * change is reported to an optional StyleChangeListener; the shown code never writes back to the
 * sticker. The colors and pattern paths load in an AsyncTask started from onViewCreated, which
 * also maps the sticker's color and pattern name to list indices, and the loading flag blocks the
 * toggle until it ends. One adapter serves both modes by reading the shared showColors, colors,
 * patterns and selection-index fields.
 */
package app.ui.text.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.effect.BackgroundCatalog;
import app.sticker.text.TextSticker;
import app.ui.BaseFragment;

import com.bumptech.glide.Glide;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

public class TextStyleFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * True from ColorLoadTask.onPreExecute until its onPostExecute; while set, onTypeClick does
     * nothing.
     */
    private boolean loading = false;
    private TextSticker textItem;
    private TextView typeText;
    private SeekBar opacitySeekBar;
    private TextView opacityText;
    private SeekBar roundSeekBar;
    private SeekBar paddingWidthSeekBar;
    private SeekBar paddingHeightSeekBar;
    private SeekBar lineSpacingSeekBar;
    private RecyclerView recyclerView;
    private TextView roundText;
    private TextView paddingWidthText;
    private TextView paddingHeightText;
    private TextView lineSpacingText;
    private View noneView;
    /**
     * Alpha from 51 to 255, as the opacity bar allows; it stays 255 when there is no sticker.
     */
    private int opacity = 255;
    private int roundValue;
    private int paddingWidthValue;
    private int paddingHeightValue;
    private int lineSpacingValue;
    /**
     * Replaced by the sticker's background color in readTextItem or setTextItem, then compared
     * with each entry of colors to find selectedColorIndex.
     */
    private int selectedColor = -111111111;
    private String patternName;
    /**
     * -1 means no color is selected; otherwise it is an index into colors.
     */
    private int selectedColorIndex = -1;
    /**
     * -1 means no pattern is selected; otherwise it is an index into patterns.
     */
    private int selectedPatternIndex = -1;
    private StyleChangeListener listener = null;
    /**
     * Null until ColorLoadTask fills it; getItemCount returns 0 in color mode until then.
     */
    private int[] colors;
    /**
     * The same list object is kept for the fragment's life and refilled in place by onPostExecute.
     */
    private List<String> patterns = new ArrayList<>();
    /**
     * Decides which list the adapter shows and which selection index a click updates.
     */
    private boolean showColors = true;
    private ColorAdapter adapter;
    /**
     * Lowest alpha the opacity bar can produce; progress 0 maps to alpha 51.
     */
    private static final int ALPHA_OFFSET = 51;
    private static final int MAX_ALPHA = 255;

    /**
     * A null sticker keeps the field defaults: opacity 255, no selection, and colors shown.
     */
    private void readTextItem() {
        if (this.textItem == null) {
        } else {
            this.selectedColorIndex = -1;
            this.selectedPatternIndex = -1;
            this.opacity = this.textItem.getDrawableAlpha();
            this.roundValue = this.textItem.getCornerRadius();
            this.paddingWidthValue = this.textItem.getHorizontalPadding();
            this.paddingHeightValue = this.textItem.getVerticalPadding();
            // The float spacing is truncated; for example, 4.7 becomes 4.
            this.lineSpacingValue = (int) this.textItem.getLineSpacingExtra();
            this.selectedColor = this.textItem.getBackgroundColor();
            this.patternName = this.textItem.getBitmapTag();
            // A sticker with a non-empty pattern name opens in pattern mode.
            if (this.patternName != null && !this.patternName.equals("")) {
                this.showColors = false;
            }
        }
    }

    /**
     * Must run after bindViews has looked up every view, or the first bar call fails on null.
     */
    @SuppressLint("SetTextI18n")
    private void bindValues() {
        // opacity 51..255 is shown as progress 0..204
        opacitySeekBar.setMax(204);
        // For example, alpha 153 becomes progress 102, and alpha 255 becomes progress 204.
        opacitySeekBar.setProgress(this.opacity - ALPHA_OFFSET);
        // Integer percent: 153*100/255 gives 60, and the minimum alpha of 51 shows 20.
        opacityText.setText("" + (this.opacity * 100) / MAX_ALPHA);
        roundSeekBar.setProgress(this.roundValue);
        paddingWidthSeekBar.setProgress(this.paddingWidthValue);
        paddingHeightSeekBar.setProgress(this.paddingHeightValue);
        lineSpacingSeekBar.setProgress(this.lineSpacingValue);
        roundText.setText("" + this.roundValue);
        paddingWidthText.setText("" + this.paddingWidthValue);
        paddingHeightText.setText("" + this.paddingHeightValue);
        lineSpacingText.setText("" + this.lineSpacingValue);
        updateTypeLabel();
        onSelectionChanged();
        // The adapter starts with zero items because colors is still null and patterns is empty;
        // onPostExecute notifies it once data arrives.
        this.adapter = new ColorAdapter();
        // Horizontal orientation, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this.adapter);
    }

    /**
     * readTextItem runs first so bindValues sees the sticker's values. The load task starts last,
     * after the adapter exists, so onPostExecute can notify it.
     */
    private void bindViews(View view) {
        readTextItem();
        recyclerView = view.findViewById(R.id.recycle_view);
        typeText = view.findViewById(R.id.tv_type);
        opacitySeekBar = view.findViewById(R.id.seek_bar_opacity);
        roundSeekBar = view.findViewById(R.id.seek_bar_round);
        paddingWidthSeekBar = view.findViewById(R.id.seek_bar_padding_width);
        paddingHeightSeekBar = view.findViewById(R.id.seek_bar_padding_height);
        lineSpacingSeekBar = view.findViewById(R.id.seek_bar_line_spacing);
        opacityText = view.findViewById(R.id.tv_opacity);
        roundText = view.findViewById(R.id.tv_round);
        paddingWidthText = view.findViewById(R.id.tv_padding_width);
        paddingHeightText = view.findViewById(R.id.tv_padding_height);
        lineSpacingText = view.findViewById(R.id.tv_line_spacing);
        this.noneView = view.findViewById(R.id.tv_none);
        bindValues();
        new ColorLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * doInBackground reads the color array and pattern paths off the main thread and finds the
     * indices matching the sticker. onPostExecute then publishes the patterns, refreshes the list
     * and scrolls to the selection on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class ColorLoadTask extends AsyncTask<Object, Void, Void> {
        private List<String> loadedPatterns;

        private ColorLoadTask() {
        }

        @Override
        public Void doInBackground(Object... params) {
            TextStyleFragment mTextStyleFragment = TextStyleFragment.this;
            mTextStyleFragment.selectedColorIndex = -1;
            mTextStyleFragment.selectedPatternIndex = -1;
            // Reads the color array through the host activity's resources and assigns colors from
            // the background thread.
            mTextStyleFragment.colors = getHostActivity(mTextStyleFragment).getResources().getIntArray(
                    R.array.color_design_picker
            );
            loadedPatterns = BackgroundCatalog.getPatternPaths();
            // The first match wins; if the array held the same color at indices 3 and 7, index 3
            // would be selected.
            for (int i = 0; i < getColors(TextStyleFragment.this).length; i++) {
                if (getSelectedColor(TextStyleFragment.this) == getColors(TextStyleFragment.this)[i]) {
                    setSelectedColorIndex(TextStyleFragment.this, i);
                    break;
                }
            }
            // A null patternName leaves the pattern index at -1.
            for (int i = 0; i < loadedPatterns.size(); i++) {
                if (getPatternName(TextStyleFragment.this) != null
                        && getPatternName(TextStyleFragment.this).equals(loadedPatterns.get(i))) {
                    setSelectedPatternIndex(TextStyleFragment.this, i);
                    break;
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Set before the background work starts, so the type toggle is ignored until loading
            // ends.
            setLoading(TextStyleFragment.this, true);
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            setLoading(TextStyleFragment.this, false);
            // The list is refilled in place, on the main thread, so references returned by
            // getPatterns stay valid.
            getPatterns(TextStyleFragment.this).clear();
            getPatterns(TextStyleFragment.this).addAll(loadedPatterns);
            // The adapter is normally set already by bindValues; the null check only skips the
            // notify if it is not.
            if (getAdapter(TextStyleFragment.this) != null) {
                getAdapter(TextStyleFragment.this).notifyDataSetChanged();
            }
            // Only an index inside the list being shown is passed to smoothScrollToPosition; -1 or an out-of-range
            // index is skipped.
            if (isShowingColors(TextStyleFragment.this)) {
                if (getSelectedColorIndex(TextStyleFragment.this) >= 0
                        && getSelectedColorIndex(TextStyleFragment.this) < getColors(TextStyleFragment.this).length) {
                    getRecyclerView(TextStyleFragment.this).smoothScrollToPosition(getSelectedColorIndex(TextStyleFragment.this));
                }
            } else {
                if (getSelectedPatternIndex(TextStyleFragment.this) >= 0
                        && getSelectedPatternIndex(TextStyleFragment.this) < getPatterns(TextStyleFragment.this).size()) {
                    getRecyclerView(TextStyleFragment.this).smoothScrollToPosition(getSelectedPatternIndex(TextStyleFragment.this));
                } else {
                }
            }
            updateSelectionUi(TextStyleFragment.this);
        }
    }

    private void onTypeClick(View view) {
        if (this.loading) {
            // Còn loading thì trả về
        } else {
            // XOR with true flips the flag.
            this.showColors ^= true;
            updateTypeLabel();
            // A full refresh is needed because the item count and the visible image both change
            // with the mode.
            this.adapter.notifyDataSetChanged();
            if (this.showColors) {
                // The selected entry of the newly shown list, if it has one, is passed to smoothScrollToPosition.
                if (this.selectedColorIndex < 0 || this.selectedColorIndex >= this.colors.length) {
                } else {
                    this.recyclerView.smoothScrollToPosition(this.selectedColorIndex);
                }
            } else {
                if (this.selectedPatternIndex < 0 || this.selectedPatternIndex >= this.patterns.size()) {
                } else {
                    this.recyclerView.smoothScrollToPosition(this.selectedPatternIndex);
                }
            }
        }
    }

    /**
     * Does nothing when nothing is selected. Otherwise it clears both indices and reports color 0
     * through onBackgroundColorSelected, even if the cleared selection was a pattern.
     */
    private void onNoneClick(View view) {
        if (this.selectedColorIndex == -1 && this.selectedPatternIndex == -1) {
        } else {
            this.selectedColorIndex = -1;
            this.selectedPatternIndex = -1;
            this.adapter.notifyDataSetChanged();
            onSelectionChanged();
            if (this.listener != null) {
                this.listener.onBackgroundColorSelected(0);
            }
        }
    }

    /**
     * Repeats the load task's matching on the main thread for a new sticker. It needs colors
     * filled by ColorLoadTask and the adapter created by bindValues. It leaves showColors as it
     * was.
     */
    private void selectCurrentItem() {
        this.selectedColorIndex = -1;
        this.selectedPatternIndex = -1;
        for (int i = 0; i < this.colors.length; i++) {
            if (this.selectedColor == this.colors[i]) {
                this.selectedColorIndex = i;
                break;
            }
        }
        for (int i = 0; i < this.patterns.size(); i++) {
            if (this.patternName != null && this.patternName.equals(this.patterns.get(i))) {
                this.selectedPatternIndex = i;
                break;
            }
        }
        this.adapter.notifyDataSetChanged();
        if (this.showColors) {
            if (this.selectedColorIndex < 0 || this.selectedColorIndex >= this.colors.length) {
            } else {
                this.recyclerView.smoothScrollToPosition(this.selectedColorIndex);
            }
        } else {
            // In pattern mode a null name skips smoothScrollToPosition; the index is -1 then anyway.
            if (this.patternName == null) {
            } else {
                if (this.selectedPatternIndex < 0 || this.selectedPatternIndex >= this.patterns.size()) {
                } else {
                    this.recyclerView.smoothScrollToPosition(this.selectedPatternIndex);
                }
            }
        }
        onSelectionChanged();
    }

    private void onSelectionChanged() {
    }

    /**
     * Shows the name of the list currently displayed; it is skipped when there is no sticker.
     */
    private void updateTypeLabel() {
        if (this.textItem == null) {
        } else {
            this.typeText.setText(getString(
                    this.showColors ? R.string.color : R.string.pattern
            ));
        }
    }

    public static TextStyleFragment newInstance(TextSticker textItem) {
        TextStyleFragment textStyleFragment = new TextStyleFragment();
        textStyleFragment.textItem = textItem;
        return textStyleFragment;
    }

    /**
     * Bars report raw progress, except opacity, which reports alpha 51..255.
     * onBackgroundColorSelected gets a color value from the array, or 0 from the None button.
     */
    public interface StyleChangeListener {
        void onBackgroundOpacityChanged(int opacity);

        void onRoundChanged(int round);

        void onPaddingWidthChanged(int paddingWidth);

        void onPaddingHeightChanged(int paddingHeight);

        void onLineSpacingChanged(int spacing);

        void onBackgroundColorSelected(int color);

        void onBackgroundPatternChanged(String pattern);
    }

    public TextStyleFragment setListener(StyleChangeListener styleChangeListener) {
        this.listener = styleChangeListener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_tab_text_background, viewGroup, false);
    }

    /**
     * The fromUser flag is not checked, so programmatic setProgress calls are reported too.
     * bindValues sets progress before setListeners registers this handler, so those initial values
     * are not echoed back; setTextItem runs later, so each bar whose progress changes there is
     * reported.
     */
    @Override
    @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seek_bar_opacity:
                // Progress 0 gives alpha 51, and progress 204 gives 255.
                this.opacity = progress + ALPHA_OFFSET;
                this.opacityText.setText("" + (this.opacity * 100) / MAX_ALPHA);
                if (this.listener != null) {
                    this.listener.onBackgroundOpacityChanged(this.opacity);
                    return;
                }
                return;
            case R.id.seek_bar_round:
                this.roundValue = progress;
                this.roundText.setText("" + this.roundValue);
                if (this.listener != null) {
                    this.listener.onRoundChanged(this.roundValue);
                    return;
                }
                return;
            case R.id.seek_bar_line_spacing:
                this.lineSpacingValue = progress;
                this.lineSpacingText.setText("" + this.lineSpacingValue);
                if (this.listener != null) {
                    this.listener.onLineSpacingChanged(this.lineSpacingValue);
                    return;
                }
                return;
            case R.id.seek_bar_padding_height:
                this.paddingHeightValue = progress;
                this.paddingHeightText.setText("" + this.paddingHeightValue);
                if (this.listener != null) {
                    this.listener.onPaddingHeightChanged(this.paddingHeightValue);
                    return;
                }
                return;
            case R.id.seek_bar_padding_width:
                this.paddingWidthValue = progress;
                this.paddingWidthText.setText("" + this.paddingWidthValue);
                if (this.listener != null) {
                    this.listener.onPaddingWidthChanged(this.paddingWidthValue);
                    return;
                }
                return;
            // Any other seek bar is ignored.
            default:
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * bindViews must come before setListeners so the initial bar values are not sent to the
     * listener.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Khởi tạo giá trị
        bindViews(view);
        // Setup Listener
        setListeners();
    }

    /**
     * Requires the views from onViewCreated. A null sticker is ignored, and the previous values
     * stay.
     */
    @SuppressLint("SetTextI18n")
    public void setTextItem(TextSticker item) {
        if (item == null) {
        } else {
            this.textItem = item;
            this.selectedColorIndex = -1;
            this.selectedPatternIndex = -1;
            this.selectedColor = item.getBackgroundColor();
            this.patternName = item.getBitmapTag();
            this.opacity = this.textItem.getDrawableAlpha();
            this.roundValue = this.textItem.getCornerRadius();
            this.paddingWidthValue = this.textItem.getHorizontalPadding();
            this.paddingHeightValue = this.textItem.getVerticalPadding();
            this.lineSpacingValue = (int) this.textItem.getLineSpacingExtra();
            this.opacitySeekBar.setProgress(this.opacity - ALPHA_OFFSET);
            this.opacityText.setText("" + (this.opacity * 100) / MAX_ALPHA);
            this.roundSeekBar.setProgress(this.roundValue);
            this.roundText.setText("" + this.roundValue);
            this.paddingWidthSeekBar.setProgress(this.paddingWidthValue);
            this.lineSpacingSeekBar.setProgress(this.lineSpacingValue);
            this.paddingWidthText.setText("" + this.paddingWidthValue);
            this.paddingHeightSeekBar.setProgress(this.paddingHeightValue);
            this.paddingHeightText.setText("" + this.paddingHeightValue);
            this.lineSpacingText.setText("" + this.lineSpacingValue);
            // Recomputes both indices against the already loaded lists and scrolls to the match in
            // the current mode.
            selectCurrentItem();
        }
    }

    private void setListeners() {
        this.typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onTypeClick(view);
            }
        });
        this.noneView.setOnClickListener(v -> onNoneClick(v));
        this.opacitySeekBar.setOnSeekBarChangeListener(this);
        this.roundSeekBar.setOnSeekBarChangeListener(this);
        this.paddingWidthSeekBar.setOnSeekBarChangeListener(this);
        this.paddingHeightSeekBar.setOnSeekBarChangeListener(this);
        this.lineSpacingSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Both modes share one item layout: a color image, a pattern image and a selection marker. The
     * mode fields decide which image shows.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        private ColorAdapter() {
        }

        @Override
        @NonNull
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ColorViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.list_color_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
            // Exactly one of the two images is visible.
            int colorVisibility = View.GONE;
            holder.patternImage.setVisibility(isShowingColors(TextStyleFragment.this) ? View.GONE : View.VISIBLE);
            if (isShowingColors(TextStyleFragment.this)) {
                colorVisibility = View.VISIBLE;
            }
            holder.colorImage.setVisibility(colorVisibility);
            // In color mode, a position past the end of colors falls into this branch and binds
            // only if it is also inside patterns.
            if (!isShowingColors(TextStyleFragment.this) || position >= getColors(TextStyleFragment.this).length) {
                if (position < getPatterns(TextStyleFragment.this).size()) {
                    String imagePath = new StringBuilder("file:///android_asset/")
                            .append(Uri.parse(getPatterns(TextStyleFragment.this).get(position)))
                            .toString();
                    Glide.with(getFragmentActivity(TextStyleFragment.this))
                            .asDrawable().load(imagePath)
                            .into(holder.patternImage);
                    holder.selectedView.setVisibility(
                            getSelectedPatternIndex(TextStyleFragment.this) == position ? View.VISIBLE : View.GONE
                    );
                }
            } else {
                int color = getColors(TextStyleFragment.this)[position];
                // The first swatch uses the white drawable instead of a plain color fill.
                if (position == 0) {
                    holder.colorImage.setBackgroundResource(R.drawable.bg_color_white);
                } else {
                    holder.colorImage.setBackgroundColor(color);
                }
                holder.selectedView.setVisibility(
                        getSelectedColorIndex(TextStyleFragment.this) == position ? View.VISIBLE : View.GONE
                );
            }
        }

        @Override
        public int getItemCount() {
            if (isShowingColors(TextStyleFragment.this)) {
                return getColors(TextStyleFragment.this) != null ? getColors(TextStyleFragment.this).length : 0;
            }
            return getPatterns(TextStyleFragment.this) != null ? getPatterns(TextStyleFragment.this).size() : 0;
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView colorImage;
            public ImageView patternImage;
            public View selectedView;

            public ColorViewHolder(@NonNull View view) {
                super(view);
                this.colorImage = view.findViewById(R.id.img_color);
                this.patternImage = view.findViewById(R.id.img_pattern);
                this.selectedView = view.findViewById(R.id.view_selected);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Returns -1 while the item is not bound to a position, and such clicks are
                // ignored.
                int position = getAdapterPosition();
                if (position < 0) {
                } else {
                    // Selecting a color clears the pattern selection, and the reverse. The
                    // previous index is passed to notifyItemChanged only when it is still inside the list.
                    if (isShowingColors(TextStyleFragment.this)) {
                        TextStyleFragment.this.selectedPatternIndex = -1;
                        int previousSelectedColorIndex = TextStyleFragment.this.selectedColorIndex;
                        TextStyleFragment.this.selectedColorIndex = position;
                        // Only the new row and the previous row rebind, which moves the selection
                        // marker without refreshing the whole list.
                        ColorAdapter.this.notifyItemChanged(TextStyleFragment.this.selectedColorIndex);
                        if (previousSelectedColorIndex >= 0 && previousSelectedColorIndex < TextStyleFragment.this.colors.length) {
                            ColorAdapter.this.notifyItemChanged(previousSelectedColorIndex);
                        }
                        // In color mode the listener receives the color value from the array, not
                        // its index.
                        if (position < TextStyleFragment.this.colors.length && TextStyleFragment.this.listener != null) {
                            TextStyleFragment.this.listener.onBackgroundColorSelected(TextStyleFragment.this.colors[position]);
                        }
                    } else {
                        TextStyleFragment.this.selectedColorIndex = -1;
                        int previousSelectedPatternIndex = TextStyleFragment.this.selectedPatternIndex;
                        TextStyleFragment.this.selectedPatternIndex = position;
                        ColorAdapter.this.notifyItemChanged(TextStyleFragment.this.selectedPatternIndex);
                        if (previousSelectedPatternIndex >= 0 && previousSelectedPatternIndex < TextStyleFragment.this.patterns.size()) {
                            ColorAdapter.this.notifyItemChanged(previousSelectedPatternIndex);
                        }
                        if (position < TextStyleFragment.this.patterns.size() && TextStyleFragment.this.listener != null) {
                            TextStyleFragment.this.listener.onBackgroundPatternChanged(getPatterns(TextStyleFragment.this).get(position));
                        }
                    }
                    updateSelectionUi(TextStyleFragment.this);
                }
            }
        }
    }

    /**
     * These static accessors read and write the fragment's private fields for the inner task and
     * adapter. The setters return the value they stored.
     */
    public static boolean setLoading(TextStyleFragment textStyleFragment, boolean loading) {
        textStyleFragment.loading = loading;
        return loading;
    }

    public static FragmentActivity getHostActivity(TextStyleFragment textStyleFragment) {
        return textStyleFragment.activity;
    }

    public static boolean isShowingColors(TextStyleFragment mTextStyleFragment) {
        return mTextStyleFragment.showColors;
    }

    public static int[] getColors(TextStyleFragment textStyleFragment) {
        return textStyleFragment.colors;
    }

    public static int[] setColors(TextStyleFragment mTextStyleFragment, int[] colors) {
        mTextStyleFragment.colors = colors;
        return colors;
    }

    public static List<String> getPatterns(TextStyleFragment textStyleFragment) {
        return textStyleFragment.patterns;
    }

    public static int getSelectedColorIndex(TextStyleFragment textStyleFragment) {
        return textStyleFragment.selectedColorIndex;
    }

    public static void updateSelectionUi(TextStyleFragment textStyleFragment) {
        textStyleFragment.onSelectionChanged();
    }

    public static int getSelectedColor(TextStyleFragment mTextStyleFragment) {
        return mTextStyleFragment.selectedColor;
    }

    public static int getSelectedPatternIndex(TextStyleFragment mTextStyleFragment) {
        return mTextStyleFragment.selectedPatternIndex;
    }

    public static FragmentActivity getFragmentActivity(TextStyleFragment mTextStyleFragment) {
        return mTextStyleFragment.activity;
    }

    public static ColorAdapter getAdapter(TextStyleFragment mTextStyleFragment) {
        return mTextStyleFragment.adapter;
    }

    public static int setSelectedColorIndex(TextStyleFragment mTextStyleFragment, int index) {
        mTextStyleFragment.selectedColorIndex = index;
        return index;
    }

    public static int setSelectedPatternIndex(TextStyleFragment mTextStyleFragment, int index) {
        mTextStyleFragment.selectedPatternIndex = index;
        return index;
    }

    public static RecyclerView getRecyclerView(TextStyleFragment mTextStyleFragment) {
        return mTextStyleFragment.recyclerView;
    }

    public static String getPatternName(TextStyleFragment mTextStyleFragment) {
        return mTextStyleFragment.patternName;
    }

    public static StyleChangeListener getListener(TextStyleFragment mTextStyleFragment) {
        return mTextStyleFragment.listener;
    }
}
