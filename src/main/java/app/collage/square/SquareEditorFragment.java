/*
 * Reshapes one bitmap into a canvas with a chosen aspect ratio, background and border, then hands
 * the finished bitmap back. newInstance stores the bitmap, and onViewCreated binds the views.
 * After layout, the canvas size is computed and a SquareView is built over mutable copies of the
 * bitmap. Three tab fragments in a non-swipeable pager report their choices to SquarePagerAdapter.
 * The adapter redraws the square view and keeps the active background in the shared
 * backgroundConfig. Blur, colour, gradient and pattern sub-editors are pushed into
 * R.id.my_fragment on the child back stack and popped by class-name tag when confirmed, cancelled
 * or backed out of. Accept passes the square view's result to the listener and pops this editor
 * from FunctionActivity.
 */
package app.collage.square;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import app.ui.BaseFragment;
import app.item.Histogram;
import app.item.Swatch;
import app.item.TextItem;
import app.brush.ui.RatioTabFragment;
import app.bitmap.effect.BackgroundCatalog;
import app.bitmap.effect.BitmapCropper;
import app.bitmap.effect.BitmapEffects;

import com.soltara.photocollagemaker.ui.activity.FunctionActivity;
import com.soltara.photocollagemaker.ui.view.CustomViewPager;
import com.soltara.photocollagemaker.ui.view.square.SquareView;
import com.photo.maker.photoeditor.photocollage.R;

/**
 * Serves as the click listener for the cancel, accept and three tab buttons wired in bindViews.
 */
public class SquareEditorFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The declaration order matches the pager positions chosen in onClick: RATIO is page 0,
     * BACKGROUND page 1 and BORDER page 2.
     */
    public enum EditorTab {
        RATIO, BACKGROUND, BORDER
    }

    /**
     * Called at most once per accept, and only with a non-null bitmap from the square view.
     */
    public interface SquareResultListener {
        void onSquareResult(Bitmap resultBitmap);
    }

    /**
     * Width divided by height. A value of 1 or more fits the canvas to the container width; a
     * smaller value fits it to the height. For example, 16:9 gives about 1.78.
     */
    private float ratio = 1.0f;
    /**
     * Pixel size of the canvas, recomputed by layoutSquareContainer and onRatioSelected before any
     * SquareView is built with it.
     */
    private int squareWidth = 0;
    private int squareHeight = 0;
    /**
     * Passed to the rebuilt view after a ratio change, but only when the old view had cascading
     * enabled.
     */
    private int cascadeNumber = 1;
    /**
     * The last border settings reported by onBorderChanged, kept so the border can be redrawn on
     * the SquareView that a ratio change rebuilds.
     */
    private int borderWidth = 5;
    private int borderColor = 0;
    private float borderRoundness = 0.0f;

    /**
     * Set only through newInstance and held in a plain field rather than in fragment arguments, so
     * it is null after the fragment is recreated.
     */
    private Bitmap originalBitmap;
    /**
     * Mutable ARGB_8888 copy shown in the square view; every border is drawn from it afresh, so
     * borders never stack.
     */
    private Bitmap editBitmap;
    /**
     * Separate copy used only as the blurred background source, so blurring never alters the
     * displayed image; replaced by onImageChosen and recycled in onDestroyView.
     */
    private Bitmap previewBitmap;

    private SquareView squareView;
    private CustomViewPager viewPager;
    private SquarePagerAdapter pagerAdapter;
    private ImageView ratioIcon;
    private ImageView backgroundIcon;
    private ImageView borderIcon;
    private TextView ratioLabel;
    private TextView backgroundLabel;
    private TextView borderLabel;
    private FrameLayout squareContainer;
    private RelativeLayout layoutSquare;

    /**
     * Starts on RATIO to match the pager's initial page 0.
     */
    private EditorTab currentTab = EditorTab.RATIO;
    /**
     * Active background. Category -1 is a chosen image shown unblurred, 0 is a blur at blurLevel,
     * 1 to 3 are paint colours, 4 is a gradient looked up by name, and any other value loads the
     * asset named by name. Stays null until createSquareView runs.
     */
    private Swatch backgroundConfig;
    private SquareResultListener listener = null;

    /**
     * The bitmap is neither copied nor written to a Bundle here; createSquareView makes the
     * working copies later.
     */
    public static SquareEditorFragment newInstance(Bitmap bitmap) {
        SquareEditorFragment fragment = new SquareEditorFragment();
        fragment.originalBitmap = bitmap;
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * Wires the buttons and pager and defers canvas sizing until the layout has been measured.
     */
    private void bindViews(View view) {
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_accept).setOnClickListener(this);
        view.findViewById(R.id.btn_ratio).setOnClickListener(this);
        view.findViewById(R.id.btn_background).setOnClickListener(this);
        view.findViewById(R.id.btn_border).setOnClickListener(this);

        ratioIcon = view.findViewById(R.id.img_ratio);
        backgroundIcon = view.findViewById(R.id.img_background);
        borderIcon = view.findViewById(R.id.img_border);
        ratioLabel = view.findViewById(R.id.tv_ratio);
        backgroundLabel = view.findViewById(R.id.tv_background);
        borderLabel = view.findViewById(R.id.tv_border);

        // Must follow the view lookups above, because it sets the colour and alpha of those labels
        // and icons.
        updateTabColors();

        viewPager = view.findViewById(R.id.view_pager);
        pagerAdapter = new SquarePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every tab fragment attached, so the getFragments
        // loops below can find the border and background tabs even when they are off screen.
        viewPager.setOffscreenPageLimit(3);
        // Pages change only through the tab buttons, which keeps currentTab and the visible page
        // in step.
        viewPager.setPagingEnabled(false);

        squareContainer = view.findViewById(R.id.container_square);
        layoutSquare = view.findViewById(R.id.layout_square);
        // Width and height are still 0 before the first layout pass, so the sizing runs in a
        // posted callback.
        layoutSquare.post(this::layoutSquareContainer);
    }

    /**
     * Fits the canvas to the container. For example, a 1080x1200 container with ratio 1 gives
     * 1080x1080, and ratio 0.75 gives height 1200 and width (int)(1200*0.75) = 900.
     */
    private void layoutSquareContainer() {
        int containerWidth = layoutSquare.getWidth();
        int containerHeight = layoutSquare.getHeight();

        if (ratio >= 1.0f) {
            squareWidth = containerWidth;
            squareHeight = (int) (squareWidth / ratio);
        } else {
            squareHeight = containerHeight;
            squareWidth = (int) (squareHeight * ratio);
        }

        ViewGroup.LayoutParams lp = squareContainer.getLayoutParams();
        lp.width = squareWidth;
        lp.height = squareHeight;
        squareContainer.setLayoutParams(lp);
        squareContainer.invalidate();

        // Comes after the size is set because SquareView takes its size in its constructor.
        createSquareView();
    }

    /**
     * If a sub-editor fills R.id.my_fragment, blur, colour, gradient and pattern editors are
     * closed through their own methods, and any other child is popped directly. With no child,
     * this editor itself is popped from the activity.
     */
    public void handleBack() {
        Fragment child = getChildFragmentManager().findFragmentById(R.id.my_fragment);
        if (child != null && child.isAdded()) {
            if (child instanceof BlurFragment) {
                ((BlurFragment) child).notifyCancel();
            } else if (child instanceof ColorFragment) {
                ((ColorFragment) child).hideWithAnimation();
            } else if (child instanceof GradientFragment) {
                ((GradientFragment) child).hideWithAnimation();
            } else if (child instanceof PatternFragment) {
                ((PatternFragment) child).hideWithAnimation();
            } else {
                // Pops by the class-name tag that addChildFragment used for the same fragment.
                removeChildFragment(child);
            }
        } else {
            ((FunctionActivity) activity).popTopFragment();
        }
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public SquareEditorFragment setSquareResultListener(SquareResultListener resultListener) {
        this.listener = resultListener;
        return this;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Each tab button acts only when its tab is not already current, so a repeat tap neither
        // recolours the tabs nor resets the page.
        switch (view.getId()) {
            case R.id.btn_cancel:
                handleBack();
                break;
            // The editor closes after accept whether or not a listener is set.
            // A recreated editor has no square view and closes without a result.
            case R.id.btn_accept: {
                Bitmap result = squareView == null ? null : squareView.getResultBitmap();
                if (listener != null && result != null) {
                    listener.onSquareResult(result);
                }
                ((FunctionActivity) activity).popTopFragment();
                break;
            }
            case R.id.btn_background:
                if (currentTab != EditorTab.BACKGROUND) {
                    currentTab = EditorTab.BACKGROUND;
                    updateTabColors();
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.btn_border:
                if (currentTab != EditorTab.BORDER) {
                    currentTab = EditorTab.BORDER;
                    updateTabColors();
                    viewPager.setCurrentItem(2);
                }
                break;
            case R.id.btn_ratio:
                if (currentTab != EditorTab.RATIO) {
                    currentTab = EditorTab.RATIO;
                    updateTabColors();
                    viewPager.setCurrentItem(0);
                }
                break;
        }
    }

    /**
     * The current tab gets a black label and an opaque icon; the other two get the colorBlackTrans
     * label and an icon at half alpha.
     */
    private void updateTabColors() {
        ratioLabel.setTextColor(ContextCompat.getColor(activity,
                currentTab == EditorTab.RATIO ? R.color.black : R.color.colorBlackTrans));
        backgroundLabel.setTextColor(ContextCompat.getColor(activity,
                currentTab == EditorTab.BACKGROUND ? R.color.black : R.color.colorBlackTrans));
        borderLabel.setTextColor(ContextCompat.getColor(activity,
                currentTab == EditorTab.BORDER ? R.color.black : R.color.colorBlackTrans));

        ratioIcon.setAlpha(currentTab == EditorTab.RATIO ? 1.0f : 0.5f);
        backgroundIcon.setAlpha(currentTab == EditorTab.BACKGROUND ? 1.0f : 0.5f);
        borderIcon.setAlpha(currentTab == EditorTab.BORDER ? 1.0f : 0.5f);
    }

    // Reapplies the current background for a square view of the given size.
    private void applyBackgroundForSize(int width, int height) {
        // Uses the same branches as applyBackgroundChange, but crops gradients to the size passed
        // in and does not resync the background tab. When the gradient name has no colours or the
        // asset fails to load, it returns before changing the view's background.
        if (backgroundConfig.getCategory() == -1) {
            squareView.setBlurBackground(0, false, 0, previewBitmap);
        } else if (backgroundConfig.getCategory() == 0) {
            squareView.setBlurBackground(0, false, backgroundConfig.getBlurLevel(), previewBitmap);
        } else if (backgroundConfig.getCategory() == 1 || backgroundConfig.getCategory() == 2 || backgroundConfig.getCategory() == 3) {
            squareView.setBackgroundMode(SquareView.MODE_TILE);
            squareView.setPatternPaintColor(backgroundConfig.getColor());
            squareView.invalidate();
        } else {
            Bitmap bitmap = null;
            if (backgroundConfig.getCategory() == 4) {
                int[] colors = BackgroundCatalog.getGradientColors(backgroundConfig.getName());
                if (colors != null) {
                    Bitmap g = BitmapEffects.loadAssetBitmap(activity, "background/ic_white.jpg");
                    bitmap = BitmapEffects.fillGradient(BitmapCropper.getInstance().centerCrop(g, width, height), colors);
                }
            } else {
                bitmap = BitmapEffects.loadAssetBitmap(activity, backgroundConfig.getName());
            }
            if (bitmap == null) {
                return;
            }
            squareView.setBackgroundMode(SquareView.MODE_TILE);
            squareView.setBackgroundBitmap(0, bitmap);
        }
    }

    /**
     * Returns early when there is no bitmap, leaving squareView and backgroundConfig null; most
     * callbacks guard against that.
     */
    private void createSquareView() {
        if (originalBitmap == null) {
            return;
        }
        // Two independent mutable copies are made, so the displayed image and the blur source can
        // each be changed or recycled without affecting the other.
        editBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        previewBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        squareView = new SquareView(activity, squareWidth, squareHeight, editBitmap);
        squareContainer.addView(squareView);
        // Starts the canvas with the preview copy blurred at level 20.
        squareView.setBlurBackground(0, false, 20, previewBitmap);
        // This matches the blur level 20 applied just above: category 0 selects the blur branch
        // and blurLevel holds the level.
        backgroundConfig = new Swatch(0, "", 11111, 20);
    }

    /**
     * An inner class, so it reads and replaces the editor's fields directly. It acts as the
     * listener for every tab fragment and sub-editor, so all choices arrive here.
     */
    public class SquarePagerAdapter extends FragmentPagerAdapter
            implements RatioTabFragment.RatioSelectListener,
            SquareBackgroundFragment.BackgroundListener,
            BlurFragment.BlurListener,
            ColorFragment.ColorListener,
            GradientFragment.GradientListener,
            PatternFragment.PatternListener,
            SquareBorderFragment.BorderListener {

        /**
         * Built from activity when the adapter is created in bindViews; its length of 3 fixes the
         * page count.
         */
        private String[] titles = {
                activity.getString(R.string.ratio),
                activity.getString(R.string.background),
                activity.getString(R.string.border)};

        public SquarePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        @NonNull
        public Fragment getItem(int pos) {
            // getCount limits the pager to positions 0 to 2, so it never asks for the null
            // fallback.
            switch (pos) {
                case 0:
                    return new RatioTabFragment().setListener(this);
                case 1:
                    return new SquareBackgroundFragment().setListener(this);
                case 2:
                    return new SquareBorderFragment().setListener(this);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return titles[pos];
        }

        /**
         * SquareView's size is fixed at construction, so a new ratio rebuilds the view. The
         * rebuild carries over the source bitmap and cascade state, then reapplies the stored
         * background and border.
         */
        @Override
        public void onRatioSelected(TextItem textItem, int ratioIndex) {
            // Ignores the call before createSquareView has run, when there is no view to rebuild.
            if (textItem == null || squareView == null) return;

            SquareEditorFragment.this.ratio = textItem.getRatioX() / textItem.getRatioY();
            int containerWidth = layoutSquare.getWidth();
            int containerHeight = layoutSquare.getHeight();

            float ratioWidth;
            float ratioHeight;
            if (SquareEditorFragment.this.ratio >= 1.0f) {
                ratioWidth = containerWidth;
                ratioHeight = (int) (ratioWidth / SquareEditorFragment.this.ratio);
            } else {
                ratioHeight = containerHeight;
                ratioWidth = (int) (SquareEditorFragment.this.ratio * ratioHeight);
            }

            // The scale shrinks the canvas when the fitted side overflows the container. For
            // example, 16:9 in a 1080x1200 container gives 1080x607 at scale 1. A 3:4 ratio in an
            // 800x1200 container first gives a width of 900, then scale 800/900 brings it to about
            // 800x1066.
            float scale = Math.min(containerWidth * 1.0f / ratioWidth, containerHeight * 1.0f / ratioHeight);
            squareWidth = (int) (ratioWidth * scale);
            squareHeight = (int) (ratioHeight * scale);

            ViewGroup.LayoutParams lp = squareContainer.getLayoutParams();
            lp.width = squareWidth;
            lp.height = squareHeight;
            squareContainer.setLayoutParams(lp);
            squareContainer.invalidate();
            // Removed before the new view is added, so the container holds a single SquareView.
            squareContainer.removeView(squareView);

            // Read from the old view before the field is pointed at its replacement.
            Bitmap savedSource = squareView.getSourceBitmap();
            boolean isCascading = squareView.isCascadeEnabled();
            squareView = new SquareView(activity, squareWidth, squareHeight, editBitmap);
            squareContainer.addView(squareView);
            squareView.setSourceBitmap(savedSource);
            // Passes the new size explicitly so a gradient is cropped to the rebuilt canvas.
            applyBackgroundForSize(squareWidth, squareHeight);

            if (isCascading) {
                squareView.setCascadeNumber(cascadeNumber);
            }

            // Clears the border tab's selection; the loop stops at the first border fragment
            // found.
            FragmentManager fm = getChildFragmentManager();
            for (Fragment f : fm.getFragments()) {
                if (f != null && f.isAdded() && f instanceof SquareBorderFragment) {
                    ((SquareBorderFragment) f).resetSelection();
                    break;
                }
            }

            // The stored border is redrawn only after onBorderChanged has set a nonzero colour.
            // borderColor starts at 0, so no border appears before that.
            if (borderWidth > 0 && borderColor != 0) {
                Bitmap bordered = BitmapEffects.addBorder(editBitmap, borderColor, borderWidth, borderRoundness);
                squareView.setBorderBitmap(bordered);
            }
        }

        /**
         * Crops the chosen image to the current view size, makes it the new blur source and shows
         * it unblurred.
         */
        @Override
        public void onImageChosen(Bitmap bitmap) {
            if (bitmap == null) return;
            if (squareView == null) return;

            Bitmap cropped = BitmapCropper.getInstance().centerCrop(bitmap, squareView.getWidth(), squareView.getHeight());
            // The old source is recycled only after the crop exists, and the view is switched to
            // the new bitmap straight after.
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                previewBitmap.recycle();
            }
            previewBitmap = cropped;
            squareView.setBlurBackground(0, false, 0, previewBitmap);

            // Category -1 makes later redraws show this image at blur level 0; the stored
            // blurLevel itself is kept.
            if (backgroundConfig != null) {
                backgroundConfig.setCategory(-1);
                backgroundConfig.setColor(1111111);
                backgroundConfig.setName("");
            }
        }

        @Override
        public void onNoneSelected() {
            // Opens the blur editor seeded with the stored blur level.
            if (backgroundConfig == null) return;
            addChildFragment(BlurFragment.newInstance(backgroundConfig.getBlurLevel()).setListener(this));
        }

        /**
         * Records the category and redraws the blur source at the stored level.
         */
        @Override
        public void onBlurSelected(int category) {
            if (squareView == null) return;
            backgroundConfig.setCategory(category);
            squareView.setBlurBackground(0, false, backgroundConfig.getBlurLevel(), previewBitmap);
            if (backgroundConfig != null) {
                backgroundConfig.setColor(1111111);
                backgroundConfig.setName("");
            }
        }

        @Override
        public void onGradientSelected(Histogram gradient) {
            // Preview only: a white asset is cropped to the view size and filled with the gradient
            // colours. backgroundConfig is updated only when onGradientConfirmed is called with
            // apply.
            if (gradient == null || squareView == null) return;

            Bitmap white = BitmapEffects.loadAssetBitmap(activity, "background/ic_white.jpg");
            Bitmap gradientBitmap = BitmapEffects.fillGradient(
                    BitmapCropper.getInstance().centerCrop(white, squareView.getWidth(), squareView.getHeight()),
                    gradient.getColors());
            if (gradientBitmap == null) return;

            squareView.setBackgroundMode(SquareView.MODE_TILE);
            squareView.setBackgroundBitmap(0, gradientBitmap);
        }

        /**
         * Opens the colour editor seeded with the stored colour.
         */
        @Override
        public void onColorPicked(int category) {
            if (backgroundConfig == null) return;
            addChildFragment(ColorFragment.newInstance(category, backgroundConfig.getColor()).setListener(this));
        }

        /**
         * Preview only; backgroundConfig is untouched, so a dismiss can restore the previous
         * background.
         */
        @Override
        public void onColorSelected(int colorValue) {
            if (squareView == null) return;
            squareView.setBackgroundMode(SquareView.MODE_TILE);
            squareView.setPatternPaintColor(colorValue);
            squareView.invalidate();
        }

        /**
         * Unlike onColorSelected(int), this stores the category and color so later redraws keep it.
         */
        @Override
        public void onColorSelected(int category, int color) {
            if (squareView == null) return;
            backgroundConfig.setColor(color);
            backgroundConfig.setCategory(category);
            squareView.setBackgroundMode(SquareView.MODE_TILE);
            squareView.setPatternPaintColor(color);
            squareView.invalidate();
        }

        /**
         * With apply, the colour the view already shows is stored. Otherwise the background tab is
         * reset to the stored category. The colour editor is closed in both cases.
         */
        @Override
        public void onColorConfirmed(int category, int color, boolean apply) {
            if (apply && backgroundConfig != null) {
                backgroundConfig.setCategory(category);
                backgroundConfig.setColor(color);
                backgroundConfig.setName("");
            } else if (backgroundConfig != null) {
                FragmentManager fm = getChildFragmentManager();
                for (Fragment f : fm.getFragments()) {
                    if (f != null && f instanceof SquareBackgroundFragment && f.isAdded()) {
                        ((SquareBackgroundFragment) f).updateSelection(backgroundConfig.getCategory());
                        break;
                    }
                }
            }

            Fragment child = getChildFragmentManager().findFragmentById(R.id.my_fragment);
            if (child != null && child.isAdded() && child instanceof ColorFragment) {
                removeChildFragment(child);
            }
        }

        /**
         * When the pattern editor closes after previewing a change, the stored background is
         * redrawn, then the editor is popped.
         */
        @Override
        public void onCancelled(boolean hasChanged) {
            if (hasChanged && backgroundConfig != null && squareView != null) {
                applyBackgroundChange();
            }
            Fragment child = getChildFragmentManager().findFragmentById(R.id.my_fragment);
            if (child != null && child.isAdded() && child instanceof PatternFragment) {
                removeChildFragment(child);
            }
        }

        /**
         * Opens the gradient editor seeded with the stored gradient name.
         */
        @Override
        public void onGradientSelected(int category) {
            if (backgroundConfig == null) return;
            addChildFragment(GradientFragment.newInstance(category, backgroundConfig.getName()).setListener(this));
        }

        /**
         * Same flow as onColorConfirmed, but stores the gradient name and closes the gradient
         * editor.
         */
        @Override
        public void onGradientConfirmed(int category, String name, boolean apply) {
            if (apply && backgroundConfig != null) {
                backgroundConfig.setCategory(category);
                backgroundConfig.setName(name);
                backgroundConfig.setColor(1111111);
            } else if (backgroundConfig != null) {
                FragmentManager fm = getChildFragmentManager();
                for (Fragment f : fm.getFragments()) {
                    if (f != null && f instanceof SquareBackgroundFragment && f.isAdded()) {
                        ((SquareBackgroundFragment) f).updateSelection(backgroundConfig.getCategory());
                        break;
                    }
                }
            }
            Fragment child = getChildFragmentManager().findFragmentById(R.id.my_fragment);
            if (child != null && child.isAdded() && child instanceof GradientFragment) {
                removeChildFragment(child);
            }
        }

        /**
         * When the gradient editor closes after previewing a change, the stored background is
         * redrawn.
         */
        @Override
        public void onGradientDismissed(boolean hasChanged) {
            if (hasChanged && backgroundConfig != null && squareView != null) {
                applyBackgroundChange();
            }
            Fragment child = getChildFragmentManager().findFragmentById(R.id.my_fragment);
            if (child != null && child.isAdded() && child instanceof GradientFragment) {
                removeChildFragment(child);
            }
        }

        /**
         * Opens the pattern editor seeded with the stored asset name.
         */
        @Override
        public void onPatternSelected(int category) {
            if (backgroundConfig == null) return;
            addChildFragment(PatternFragment.newInstance(category, backgroundConfig.getName()).setListener(this));
        }

        /**
         * Same flow as onGradientConfirmed; here the flag comes before the name.
         */
        @Override
        public void onPatternConfirmed(int category, boolean applied, String name) {
            if (applied && backgroundConfig != null) {
                backgroundConfig.setCategory(category);
                backgroundConfig.setName(name);
                backgroundConfig.setColor(1111111);
            } else if (backgroundConfig != null) {
                FragmentManager fm = getChildFragmentManager();
                for (Fragment f : fm.getFragments()) {
                    if (f != null && f instanceof SquareBackgroundFragment && f.isAdded()) {
                        ((SquareBackgroundFragment) f).updateSelection(backgroundConfig.getCategory());
                        break;
                    }
                }
            }

            Fragment child = getChildFragmentManager().findFragmentById(R.id.my_fragment);
            if (child != null && child.isAdded() && child instanceof PatternFragment) {
                removeChildFragment(child);
            }
        }

        /**
         * Preview only: the asset is tiled as the background, and it is stored when
         * onPatternConfirmed is called with applied.
         */
        @Override
        public void onPatternSelected(String assetName) {
            if (assetName == null || squareView == null) return;

            Bitmap patternBitmap = BitmapEffects.loadAssetBitmap(activity, assetName);
            if (patternBitmap == null) return;

            squareView.setBackgroundMode(SquareView.MODE_TILE);
            squareView.setBackgroundBitmap(0, patternBitmap);
        }

        /**
         * Redraws the border from the unbordered editBitmap each time and stores the settings so
         * onRatioSelected can redraw them.
         */
        @Override
        public void onBorderChanged(int color, int width, float radius) {
            if (squareView == null) return;

            Bitmap bordered = BitmapEffects.addBorder(editBitmap, color, width, radius);
            squareView.setBorderBitmap(bordered);
            borderColor = color;
            borderWidth = width;
            borderRoundness = radius;
        }

        /**
         * Live blur preview while the slider moves; the level is not stored.
         */
        @Override
        public void onProgressCommitted(int progress) {
            if (squareView != null) {
                squareView.setBlurBackground(0, false, progress, previewBitmap);
            }
        }

        /**
         * If the level shown differs from the stored one, the stored level is redrawn; then the
         * blur editor is popped.
         */
        @Override
        public void onCancel(int originalProgress) {
            if (originalProgress != backgroundConfig.getBlurLevel()) {
                squareView.setBlurBackground(0, false, backgroundConfig.getBlurLevel(), previewBitmap);
            }
            Fragment child = getChildFragmentManager().findFragmentById(R.id.my_fragment);
            if (child != null && child.isAdded() && child instanceof BlurFragment) {
                removeChildFragment(child);
            }
        }

        /**
         * Shows and stores the accepted level, then pops the blur editor; the stored category is
         * left as it was.
         */
        @Override
        public void onAccept(int progress) {
            if (squareView != null) {
                squareView.setBlurBackground(0, false, progress, previewBitmap);
            }
            if (backgroundConfig != null) {
                backgroundConfig.setBlurLevel(progress);
            }
            Fragment child = getChildFragmentManager().findFragmentById(R.id.my_fragment);
            if (child != null && child.isAdded() && child instanceof BlurFragment) {
                removeChildFragment(child);
            }
        }

        /**
         * When the colour editor closes after previewing a change, the stored background is
         * redrawn.
         */
        @Override
        public void onDismissed(boolean hasChanged) {
            if (hasChanged && backgroundConfig != null && squareView != null) {
                applyBackgroundChange();
            }
            Fragment child = getChildFragmentManager().findFragmentById(R.id.my_fragment);
            if (child != null && child.isAdded() && child instanceof ColorFragment) {
                removeChildFragment(child);
            }
        }
    }

    /**
     * Redraws the stored background at the view's current size, then resyncs the background tab's
     * selection. If the gradient or asset bitmap cannot be made, it returns before changing the
     * view and before the resync.
     */
    private void applyBackgroundChange() {
        if (backgroundConfig.getCategory() == -1) {
            squareView.setBlurBackground(0, false, 0, previewBitmap);
        } else if (backgroundConfig.getCategory() == 0) {
            squareView.setBlurBackground(0, false, backgroundConfig.getBlurLevel(), previewBitmap);
        } else if (backgroundConfig.getCategory() == 1 || backgroundConfig.getCategory() == 2 || backgroundConfig.getCategory() == 3) {
            squareView.setBackgroundMode(SquareView.MODE_TILE);
            squareView.setPatternPaintColor(backgroundConfig.getColor());
            squareView.invalidate();
        } else {
            Bitmap bitmap = null;
            if (backgroundConfig.getCategory() == 4) {
                int[] colors = BackgroundCatalog.getGradientColors(backgroundConfig.getName());
                if (colors != null) {
                    Bitmap g = BitmapEffects.loadAssetBitmap(activity, "background/ic_white.jpg");
                    bitmap = BitmapEffects.fillGradient(BitmapCropper.getInstance().centerCrop(g, squareView.getWidth(), squareView.getHeight()), colors);
                }
            } else {
                bitmap = BitmapEffects.loadAssetBitmap(activity, backgroundConfig.getName());
            }
            if (bitmap == null) return;
            squareView.setBackgroundMode(SquareView.MODE_TILE);
            squareView.setBackgroundBitmap(0, bitmap);
        }

        FragmentManager fm = getChildFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (f != null && f instanceof SquareBackgroundFragment && f.isAdded()) {
                ((SquareBackgroundFragment) f).updateSelection(backgroundConfig.getCategory());
                break;
            }
        }
    }

    /**
     * Replaces whatever is in R.id.my_fragment and records a back-stack entry named after the
     * fragment's class, which removeChildFragment uses to pop it.
     */
    private void addChildFragment(Fragment fragment) {
        String tag = fragment.getClass().getName();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.my_fragment, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    private void removeChildFragment(Fragment fragment) {
        String tag = fragment.getClass().getName();
        // The inclusive pop removes the named entry and any entries above it.
        getChildFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; the views are bound later in onViewCreated.
        return inflater.inflate(R.layout.fragment_square, container, false);
    }

    @Override
    public void onDestroyView() {
        // Releases the square view and recycles the preview copy before the base class tears down
        // the view.
        if (squareView != null) {
            squareView.release();
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        super.onDestroyView();
    }
}
