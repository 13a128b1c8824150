/*
 * Runs a photo editor screen. It decodes the chosen image off the main thread, shows it in a GPU
 * image view with a sticker layer and a brush layer on top, and opens tool panels in a child
 * fragment container, receiving each panel's callbacks. Rotate, flip, crop, filter and adjust each
 * add a CropState snapshot to a bounded undo history. historyIndex marks the snapshot on screen,
 * and applyCurrentBitmap with applyFilters rebuilds the display from it. Text and sticker
 * callbacks change the selected sticker in stickerView directly and never touch the history.
 * Panels go on the child back stack under their class name, so they can be closed by type, and
 * bitmaps held by history states are recycled when a state is dropped or the view is destroyed.
 */
package app.adjust.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ads.AdManager2;
import app.ui.BaseFragment;
import app.item.CropState;
import app.collage.save.BlankFragment;
import app.brush.ui.BrushFragment;
import app.ui.dialog.ExitDialog;
import app.sticker.StickerEditFragment;
import app.sticker.StickerFragment;
import app.ui.text.fragment.TextInputFragment;
import app.ui.text.fragment.TextToolFragment;
import app.ui.text.fragment.TextToolsFragment;
import app.bitmap.effect.BitmapEffects;
import app.bitmap.effect.BitmapLoader;
import app.bitmap.effect.CameraUtils;
import app.bitmap.effect.ScreenUtils;
import image.filter.filters.Filter;
import image.filter.filters.FilterChain;
import app.sticker.text.DeleteIconEvent;
import app.sticker.text.DrawableSticker;
import app.sticker.text.EditIconEvent;
import app.sticker.text.FlipIconEvent;
import app.sticker.text.BaseSticker;
import app.sticker.text.ShadowItem;
import app.sticker.text.StickerIcon;
import app.sticker.text.StickerTouchAdapter;
import app.sticker.text.TextSticker;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.soltara.filter.gpu.GPUImageView;
import com.soltara.photocollagemaker.ui.activity.FunctionActivity;
import com.soltara.photocollagemaker.ui.view.brush.BrushDrawingView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.photo.maker.photoeditor.photocollage.R;
import com.xiaopo.flying.sticker.StickerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the listener interface of every panel it opens, so panel callbacks land here. Image
 * callbacks go through createEditItem and pushHistory, while text and sticker callbacks act on
 * stickerView's current sticker.
 */
public class GpuPhotoEditorFragment extends BaseFragment implements View.OnClickListener,
        FilterAdjustFragment.FilterAdjustListener,
        StickerEditFragment.StickerEditListener,
        TextToolsFragment.ToolSelectionListener,
        TextToolFragment.TextToolListener,
        TextInputFragment.TextInputListener,
        StickerFragment.StickerSelectListener,
        ExitDialog.ExitListener,
        CropFragment.CropListener,
        app.collage.save.CropFragment.CropCallback {

    /**
     * The three values are held in fields of this instance. When imageUri is non-null,
     * LoadImageTask recycles bmp and decodes the uri instead, so bmp is only shown when no uri is
     * given.
     */
    public static GpuPhotoEditorFragment newInstance(Uri imageUri, Bitmap bmp, boolean finishOnBack) {
        GpuPhotoEditorFragment fragment = new GpuPhotoEditorFragment();
        fragment.currentBitmap = bmp;
        fragment.imageUri = imageUri;
        fragment.finishOnBack = finishOnBack;
        return fragment;
    }

    /**
     * pushHistory drops the oldest state once the list reaches this size, before adding, so the
     * list never holds more than 15 states.
     */
    private static final int MAX_HISTORY_SIZE = 15;
    /**
     * Read only by onExitConfirmed: true finishes the whole activity, false asks the activity to
     * pop its top fragment.
     */
    private boolean finishOnBack = false;

    /**
     * The bitmap currently displayed. Apart from the first load, it is a separate bitmap cut or
     * copied from the history state at historyIndex, and resizeCanvas sizes the sticker layer from
     * its width and height.
     */
    private Bitmap currentBitmap;

    /**
     * Each entry owns its own bitmap (see createEditItem), so recycling one state's bitmap when it
     * leaves the list never affects another.
     */
    private List<CropState> history = new ArrayList<>();
    /**
     * Index of the state on screen. undo and redo move it, and pushHistory always sets it to the
     * last entry.
     */
    private int historyIndex = 0;

    private Bitmap cachedBitmap = null;
    private Bitmap previewBitmap;

    // Sticker Icons
    private StickerIcon deleteIcon, flipIcon, editIcon, resizeIcon;

    // Views
    private View notTouchView;
    /**
     * Resized by resizeCanvas to the fitted image size. It is locked while the crop panel is open
     * and unlocked again by prepareForTool.
     */
    private StickerView stickerView;
    /**
     * Draws currentBitmap through the FilterChain built by applyFilters or by the preview
     * callbacks.
     */
    private GPUImageView photoView;
    private BrushDrawingView brushView;
    private View progressLayout;
    private LottieAnimationView loadingAnimation;
    /**
     * undo and redo dim their icons to 0.4 alpha at the ends of the history. The crop, blur,
     * splash and other tool icons are dimmed to 0.3 by updateToolbarState while another mode is
     * active.
     */
    private ImageView undoImage, redoImage, cropImage,
            filterImage, adjustImage, overlayImage, squareImage,
            blurImage, splashImage, mosaicImage, brushImage, textImage, stickerImage;
    private TextView cropLabel, blurLabel, splashLabel;
    /**
     * Supplies the bounds that resizeCanvas fits the image into. It is also a click target that
     * closes open panels.
     */
    private RelativeLayout editorContainer;
    private Uri imageUri;

    // Layouts
    private View topLayout, adsLayout, bottomLayout;

    /**
     * Selects which tool updateToolbarState highlights. NONE shows every tool icon at full alpha.
     */
    public enum EditMode {
        NONE, CROP, BLUR, SPLASH
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_photo_editor_2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    /**
     * Moves forward one state without changing the list. For example, with three states and index
     * 1 it shows state 2, and a further call returns at once because 2 equals size - 1.
     */
    private void redo() {
        if (history.size() == 0) {
            return;
        }
        if (historyIndex == history.size() - 1) {
            return;
        }
        historyIndex++;
        // Resizing follows every move because the target state may be cropped or turned to
        // different dimensions.
        applyCurrentBitmap();
        postResizeCanvas();
        updateUndoRedoButtons();
    }

    /**
     * Needs at least two states and an index above zero. For example, with index 2 it shows state
     * 1, and the undone states stay in the list until the next pushHistory drops them.
     */
    private void undo() {
        if (history.size() <= 1) {
            return;
        }
        if (historyIndex == 0) {
            return;
        }
        historyIndex--;
        applyCurrentBitmap();
        postResizeCanvas();
        updateUndoRedoButtons();
    }

    /**
     * Uses the fragment's class name as the back-stack name, the same name the transaction helpers
     * below pass to addToBackStack. POP_BACK_STACK_INCLUSIVE includes the named entry itself.
     */
    private void popFragment(Fragment f) {
        String backStackName = f.getClass().getName();
        // Entries pushed above the named one are popped as well, and the request is queued rather
        // than run immediately.
        getChildFragmentManager().popBackStack(backStackName,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Unlike the other helpers, this replaces the container's content. It runs only once in
     * setupViews, to lay the BlankFragment at the bottom of the child back stack.
     */
    private void replaceFragment(Fragment f) {
        String backStackName = f.getClass().getName();
        FragmentTransaction ts = getChildFragmentManager().beginTransaction();
        ts.replace(R.id.my_fragment, f);
        ts.addToBackStack(backStackName);
        ts.commit();
    }

    /**
     * Posted to the container's message queue so the fit runs after layout, when editorContainer
     * reports its real width and height rather than zero.
     */
    private void postResizeCanvas() {
        editorContainer.post(this::resizeCanvas);
    }

    private void setupViews(View view) {
        // Only the first loaded native ad is shown. A NullPointerException while filling the ad
        // view is logged, so the rest of the setup still runs.
        List<UnifiedNativeAd> nativeAds = AdManager2.getInstance().getNativeAds();
        if (!nativeAds.isEmpty()) {
            try {
                UnifiedNativeAdView adView = view.findViewById(R.id.ad_view);
                CameraUtils.populateNativeAd(nativeAds.get(0), adView, false);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Every button, and the editor area itself, routes to onClick, which switches on the view
        // id.
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.tv_save).setOnClickListener(this);
        view.findViewById(R.id.btn_crop).setOnClickListener(this);
        view.findViewById(R.id.btn_filter).setOnClickListener(this);
        view.findViewById(R.id.btn_adjust).setOnClickListener(this);
        view.findViewById(R.id.btn_overlay).setOnClickListener(this);
        view.findViewById(R.id.btn_square).setOnClickListener(this);
        view.findViewById(R.id.btn_blur).setOnClickListener(this);
        view.findViewById(R.id.btn_splash).setOnClickListener(this);
        view.findViewById(R.id.btn_mosaic).setOnClickListener(this);
        view.findViewById(R.id.btn_brush).setOnClickListener(this);
        view.findViewById(R.id.btn_text).setOnClickListener(this);
        view.findViewById(R.id.btn_sticker).setOnClickListener(this);
        view.findViewById(R.id.btn_undo).setOnClickListener(this);
        view.findViewById(R.id.btn_redo).setOnClickListener(this);
        view.findViewById(R.id.container_editor).setOnClickListener(this);

        notTouchView = view.findViewById(R.id.view_not_touch);
        undoImage = view.findViewById(R.id.img_undo);
        redoImage = view.findViewById(R.id.img_redo);
        cropImage = view.findViewById(R.id.img_crop);
        filterImage = view.findViewById(R.id.img_filter);
        adjustImage = view.findViewById(R.id.img_adjust);
        overlayImage = view.findViewById(R.id.img_overlay);
        squareImage = view.findViewById(R.id.img_square);
        blurImage = view.findViewById(R.id.img_blur);
        splashImage = view.findViewById(R.id.img_splash);
        mosaicImage = view.findViewById(R.id.img_mosaic);
        brushImage = view.findViewById(R.id.img_brush);
        textImage = view.findViewById(R.id.img_text);
        stickerImage = view.findViewById(R.id.img_sticker);

        cropLabel = view.findViewById(R.id.tv_crop);
        blurLabel = view.findViewById(R.id.tv_blur);
        splashLabel = view.findViewById(R.id.tv_splash);

        editorContainer = view.findViewById(R.id.container_editor);

        topLayout = view.findViewById(R.id.layout_top);
        adsLayout = view.findViewById(R.id.layout_ads);
        bottomLayout = view.findViewById(R.id.layout_bot);

        // Views
        photoView = view.findViewById(R.id.img_photo);
        progressLayout = view.findViewById(R.id.layout_progress);
        loadingAnimation = view.findViewById(R.id.lottie_view);
        loadingAnimation.setAnimation("load_collage.json");
        stickerView = view.findViewById(R.id.sticker_view);
        brushView = view.findViewById(R.id.brush_drawing_view);

        // The BlankFragment marks the state where no panel is open: handleBackPressed shows the
        // exit dialog when it is on top.
        replaceFragment(new BlankFragment());
        // These calls need the views found above and the activity context, so they must stay after
        // the lookups.
        updateToolbarState(EditMode.NONE);
        setupStickerIcons();
        setupBrush();
        updateUndoRedoButtons();

        // Runs on the shared thread pool. onPostExecute returns to the main thread to touch views
        // and the history.
        new LoadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The task is an inner class, so it reaches the fragment's fields and activity directly.
     * onPreExecute shows the loader, doInBackground decodes, and onPostExecute seeds the history.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadImageTask extends AsyncTask<Void, Void, Void> {

        private LoadImageTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoadingAnimation();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // With no uri, the bitmap given to newInstance is kept, and onPostExecute uses it as
            // the first state.
            if (imageUri == null) {
                return null;
            }
            int[] size = ScreenUtils.getScreenSize(activity);
            // The decode bound is square and chosen from the screen width: a 720-pixel-wide screen
            // gives 1080 by 1080, and a 1440-pixel-wide one gives 1920 by 1920.
            int targetWidth = size[0] < 1080 ? 1080 : 1920;
            int targetHeight = targetWidth;
            // Frees the bitmap passed to newInstance before the decoded one replaces it.
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                currentBitmap.recycle();
            }
            // A null result is handled in onPostExecute by closing the screen.
            currentBitmap = new BitmapLoader(activity).decodeUri(activity, imageUri, targetWidth, targetHeight);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideLoading();
            // A null bitmap here means either a failed decode or no uri and no bitmap; both end
            // the activity after a toast.
            if (currentBitmap == null) {
                Toast.makeText(activity, R.string.img_error, Toast.LENGTH_SHORT).show();
                activity.finish();
            } else {
                // createEditItem sees an empty history and wraps a copy of currentBitmap in
                // default settings. pushHistory then makes it state 0, so undo stays disabled.
                historyIndex = 0;
                CropState editItem = createEditItem();
                pushHistory(editItem);
                // The first state has no filter, so the bitmap is shown directly rather than
                // through applyCurrentBitmap.
                photoView.setImage(currentBitmap);
                postResizeCanvas();
            }
        }
    }

    /**
     * The crop button toggles: if the crop panel is already on top it is closed and the toolbar
     * restored. A blur panel on top is closed before the crop panel opens.
     */
    private void openCropFragment() {
        Fragment topFragment = getChildFragmentManager().findFragmentById(R.id.my_fragment);
        if (topFragment != null && topFragment.isAdded()) {
            if (topFragment instanceof CropFragment) {
                popFragment(topFragment);
                updateToolbarState(EditMode.NONE);
                setToolbarVisible(true);
                return;
            }
            if (topFragment instanceof BlurToolFragment) {
                popFragment(topFragment);
            }
        }
        // This CropFragment offers rotate, flip and crop, which arrive here as callbacks. Stickers
        // are locked so they ignore touches while it is open.
        CropFragment fg = new CropFragment().setListener(this);
        addFragment(fg);
        updateToolbarState(EditMode.CROP);
        setToolbarVisible(false);
        stickerView.setLocked(true);
    }

    /**
     * If showing the dialog throws, for example after the state was saved, the activity is
     * finished instead, so back never leaves the user stuck.
     */
    private void showExitDialog() {
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            ExitDialog dialog = ExitDialog.newInstance(this);
            dialog.show(fm, ExitDialog.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
            activity.finish();
        }
    }

    /**
     * If the sticker editor is already on top, only its opacity value is refreshed. Otherwise
     * other sticker and text panels are closed first, so only one editor panel sits above the
     * blank one.
     */
    private void openStickerEditor(DrawableSticker sticker) {
        Fragment topFragment = getChildFragmentManager().findFragmentById(R.id.my_fragment);
        if (!(topFragment instanceof StickerEditFragment) || !topFragment.isAdded()) {
            popEditFragments();
            StickerEditFragment frag = StickerEditFragment.newInstance(sticker.getOpacity()).setListener(this);
            stickerView.showIcons(true);
            replaceFragmentAnimated(frag);
        } else {
            ((StickerEditFragment) topFragment).updateOpacity(sticker.getOpacity());
        }
    }

    /**
     * An open text tools or text tool panel is pointed at the new sticker instead of being
     * reopened. Other panels are closed only when something is on top, and then the text tools
     * panel opens for this sticker.
     */
    private void openTextSticker(TextSticker sticker) {
        Fragment topFragment = getChildFragmentManager().findFragmentById(R.id.my_fragment);
        if (topFragment != null && topFragment.isAdded()) {
            if (topFragment instanceof TextToolsFragment) {
                ((TextToolsFragment) topFragment).setTextItem(sticker);
                return;
            }
            if (topFragment instanceof TextToolFragment) {
                ((TextToolFragment) topFragment).setTextStyle(sticker);
                return;
            }
            popEditFragments();
        }
        stickerView.showIcons(true);
        TextToolsFragment fg = TextToolsFragment.newInstance(sticker).setListener(this);
        replaceFragmentAnimated(fg);
    }

    /**
     * Before the image has loaded, the history is empty and a toast is shown instead of the panel.
     * Otherwise the panel receives the state on screen; openFilter picks the filter tab or the
     * adjust tab.
     */
    private void openFilterAdjustFragment(boolean openFilter) {
        if (historyIndex < 0 || historyIndex >= history.size()) {
            Toast.makeText(activity, getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        CropState currentState = history.get(historyIndex);
        if(currentState == null) {
            Toast.makeText(activity, getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        FilterAdjustFragment fg = FilterAdjustFragment.newInstance(openFilter, currentState).setListener(this);
        replaceFragmentAnimated(fg);
    }

    /**
     * The top bar and the bottom bar alternate: visible shows the top bar and the ads and hides
     * the bottom bar, and false does the reverse. The top bar becomes INVISIBLE rather than GONE,
     * so it keeps its space and the layout does not jump.
     */
    private void setToolbarVisible(boolean visible) {
        if (topLayout == null) return;
        if (visible) {
            if (topLayout.getVisibility() != View.VISIBLE) {
                topLayout.setVisibility(View.VISIBLE);
            }
            adsLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            if (topLayout.getVisibility() == View.VISIBLE) {
                topLayout.setVisibility(View.INVISIBLE);
            }
            adsLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The Lottie animation restarts from the beginning up to twenty times, until hideLoading hides
     * the layout.
     */
    private void showLoadingAnimation() {
        progressLayout.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
        loadingAnimation.setRepeatMode(LottieDrawable.RESTART);
        loadingAnimation.setRepeatCount(20);
    }

    /**
     * For example, in CROP mode the crop icon stays at full alpha and every other tool drops to
     * 0.3, and only the crop label turns black. In NONE every icon is at full alpha and every
     * label is translucent.
     */
    private void updateToolbarState(EditMode editMode) {
        cropImage.setAlpha(editMode == EditMode.CROP || editMode == EditMode.NONE ? 1f : 0.3f);
        blurImage.setAlpha(editMode == EditMode.BLUR || editMode == EditMode.NONE ? 1f : 0.3f);
        splashImage.setAlpha(editMode == EditMode.SPLASH || editMode == EditMode.NONE ? 1f : 0.3f);
        filterImage.setAlpha(editMode == EditMode.NONE ? 1f : 0.3f);
        adjustImage.setAlpha(editMode == EditMode.NONE ? 1f : 0.3f);
        overlayImage.setAlpha(editMode == EditMode.NONE ? 1f : 0.3f);
        squareImage.setAlpha(editMode == EditMode.NONE ? 1f : 0.3f);
        mosaicImage.setAlpha(editMode == EditMode.NONE ? 1f : 0.3f);
        brushImage.setAlpha(editMode == EditMode.NONE ? 1f : 0.3f);
        textImage.setAlpha(editMode == EditMode.NONE ? 1f : 0.3f);
        stickerImage.setAlpha(editMode == EditMode.NONE ? 1f : 0.3f);
        cropLabel.setTextColor(ContextCompat.getColor(activity, editMode == EditMode.CROP ? R.color.black
                : R.color.colorBlackTrans));
        splashLabel.setTextColor(ContextCompat.getColor(activity, editMode == EditMode.SPLASH ? R.color.black
                : R.color.colorBlackTrans));
        blurLabel.setTextColor(ContextCompat.getColor(activity, editMode == EditMode.BLUR ? R.color.black
                : R.color.colorBlackTrans));
    }

    /**
     * Precondition: historyIndex is a valid index, which undo, redo and the push paths guarantee.
     * The state's bitmap is copied so currentBitmap never shares pixels with a history entry. The
     * crop rectangle must lie inside that bitmap, or Bitmap.createBitmap throws.
     */
    private void applyCurrentBitmap() {
        Bitmap bmpCopy = null;
        if (history.get(historyIndex).getBitmap() != null) {
            bmpCopy = history.get(historyIndex).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            if (history.get(historyIndex).getCropRect() != null) {
                Rect cropRect = history.get(historyIndex).getCropRect();
                // Cuts the crop region from the copy into a new bitmap, then frees the full-size
                // copy so only the cut remains.
                currentBitmap = Bitmap.createBitmap(bmpCopy, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
                if (bmpCopy != null && !bmpCopy.isRecycled()) {
                    bmpCopy.recycle();
                }
            } else {
                currentBitmap = bmpCopy;
            }
        }
        // If the state has no bitmap, currentBitmap is left as it was and shown again.
        photoView.setImage(currentBitmap);
        // Filters are reapplied after setImage so the restored image carries the filters of the
        // state being shown.
        applyFilters();
    }

    /**
     * Rebuilds the GPU filter from the stored state alone, so undo and redo show exactly the
     * stored settings. For example, a base chain of A and B plus an adjust chain holding C gives
     * the chain A, B, C.
     */
    private void applyFilters() {
        if (history.size() == 0) {
            return;
        }
        if (historyIndex < 0 || historyIndex >= history.size()) {
            return;
        }

        CropState editItem = history.get(historyIndex);
        if (editItem.getBitmap() == null) {
            return;
        }
        Filter filter = editItem.getFilter();
        FilterChain filterAdjust = editItem.getFilterChain();

        if (filter == null && filterAdjust == null) {
            // With no filter and no adjustments, the filter is cleared; otherwise the previous
            // state's effect would remain on screen.
            photoView.setFilter(null);
            return;
        }

        // Order matters: the base filter, or the members of its chain, come first and the
        // adjustment chain last. onFilterPicked and onAdjustValuesChanged build their previews in the
        // same order, so undo and redo reproduce what was previewed.
        List<Filter> filters = new ArrayList<>();
        if (filter != null) {
            if (filter instanceof FilterChain) {
                filters.addAll(((FilterChain) filter).getFilters()) ;
            } else {
                filters.add(filter);
            }
        }

        if (filterAdjust != null) {
            filters.addAll(filterAdjust.getFilters()) ;
        }

        if (filters.size() > 0 && photoView != null) {
            FilterChain filterChain = new FilterChain(filters);
            photoView.setFilter(filterChain);
        }
    }

    /**
     * Icons are only dimmed, not disabled; undo and redo guard themselves. For example, with three
     * states at index 0 undo shows 0.4 and redo 1, and at index 2 the reverse.
     */
    private void updateUndoRedoButtons() {
        if (history.size() > 0) {
            undoImage.setAlpha(historyIndex == 0 ? 0.4f : 1f);
            redoImage.setAlpha(historyIndex == (history.size() - 1) ? 0.4f : 1f);
            return;
        }
        undoImage.setAlpha(0.4f);
        redoImage.setAlpha(0.4f);
    }

    private void pushHistory(CropState edit) {
        /* History index not in last order,
        it means user has undo image before,
        So when user do something, remove all next edit */
        if (historyIndex < history.size() - 1) {
            // Walks backwards so removing an entry never shifts entries still to be visited. For
            // example, with five states at index 2 it removes entries 4 and 3 and recycles their
            // bitmaps, leaving three.
            for (int i = history.size() - 1; i >= 0; i--) {
                if (i > historyIndex) {
                    Bitmap bitmap = history.get(i).getBitmap();
                    if ((bitmap != null) && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    history.remove(i);
                }
            }
        }
        //History reach maximum size will remove the oldest one
        if (history.size() == MAX_HISTORY_SIZE) {
            Bitmap bitmap = history.get(0).getBitmap();
            if ((bitmap != null) && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            history.remove(0);
        }
        //Add to history
        history.add(edit);
        // The new state is always shown, so redo is disabled until the next undo.
        historyIndex = history.size() - 1;
        updateUndoRedoButtons();
    }

    /**
     * The crop rectangle of a state carried through the same turn or flip as its bitmap (the turn
     * about the origin, then moved back into the result's bounds), so the same part of the picture
     * stays cut out. No rectangle stays none.
     */
    private static Rect turnCropRect(Rect cropRect, Bitmap bitmap, float degrees, float scaleX, float scaleY) {
        if (cropRect == null) {
            return null;
        }
        // Scaling is applied before rotating. For example, on a 400 by 300 bitmap a 90 degree turn
        // maps the bounds to left -300, top 0, right 0, bottom 400. The crop 0,0,100,50 becomes
        // -50,0,0,100, and shifting by 300 gives 250,0,300,100 inside the 300 by 400 result.
        Matrix m = new Matrix();
        m.postScale(scaleX, scaleY);
        m.postRotate(degrees);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rect = new RectF(cropRect);
        m.mapRect(bounds);
        m.mapRect(rect);
        rect.offset(-bounds.left, -bounds.top);
        Rect turned = new Rect();
        // Rounds to whole pixels, because applyCurrentBitmap cuts with integer coordinates.
        rect.round(turned);
        return turned;
    }

    /**
     * Adds rather than replaces, so earlier panels remain in the container underneath, and
     * findFragmentById returns the newest one. The panel slides in on enter and on pop-enter; exit
     * animations are none.
     */
    private void replaceFragmentAnimated(Fragment f) {
        String backStackName = f.getClass().getName();
        FragmentTransaction ts = getChildFragmentManager().beginTransaction();
        ts.setCustomAnimations(R.anim.menu_up, 0, R.anim.menu_pop_enter, 0);
        ts.add(R.id.my_fragment, f);
        ts.addToBackStack(backStackName);
        // Commit the transaction
        ts.commit();
    }

    /**
     * Same stacking as replaceFragmentAnimated but without animations. It is used for the crop
     * panel and the text style tool opened over the text tools.
     */
    private void addFragment(Fragment f) {
        String backStackName = f.getClass().getName();
        FragmentTransaction ts = getChildFragmentManager().beginTransaction();
        ts.add(R.id.my_fragment, f);
        ts.addToBackStack(backStackName);
        // Commit the transaction
        ts.commit();
    }

    /**
     * Starts the next state from the state on screen (historyIndex), as pushHistory drops the
     * undone states after it. The bitmap is deep-copied, so each state owns its own bitmap and recycling one never affects
     * another. With an empty history it wraps a copy of currentBitmap in default settings, which
     * keeps the first state apart from the bitmap on screen.
     */
    private CropState createEditItem() {
        Bitmap bmpCopy = null;
        CropState editItem;

        // The copy comes from the state on screen, not the last entry, so an edit made after an
        // undo starts from what the user sees.
        if (history.size() > 0) {
            editItem = history.get(historyIndex);
            if (editItem.getBitmap() != null) {
                bmpCopy = editItem.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            }
            // rotate and flip callers recycle this copied bitmap immediately and put their turned
            // bitmap in its place.
            editItem = CropState.copy(bmpCopy, editItem);
        } else {
            if (currentBitmap != null) {
                bmpCopy = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            editItem = CropState.createDefault();
            editItem.setBitmap(bmpCopy);
        }
        return editItem;
    }

    /**
     * Closes sticker and text panels. For the editor and text panels, stickerView.showIcons(false) also
     * runs, but not for the sticker picker. Null entries are skipped.
     */
    private void popEditFragments() {
        List<Fragment> allFragments = getChildFragmentManager().getFragments();
        // Because pops are queued, the list being iterated is not changed during the loop. Each
        // matching panel is popped by its class name.
        for (Fragment f : allFragments) {
            if (f != null) {
                if (f instanceof StickerFragment) {
                    popFragment(f);
                }
                if (f instanceof StickerEditFragment) {
                    popFragment(f);
                    if (stickerView != null)
                        stickerView.showIcons(false);
                }
                if (f instanceof TextToolsFragment) {
                    popFragment(f);
                    if (stickerView != null)
                        stickerView.showIcons(false);
                }
                if (f instanceof TextToolFragment) {
                    popFragment(f);
                    if (stickerView != null)
                        stickerView.showIcons(false);
                }
            }
        }
    }

    /**
     * Unlocks stickers, which the crop panel had locked, and closes a crop or blur panel if one is
     * on top, so each tool starts with the toolbar restored and no mode highlighted.
     */
    private void prepareForTool() {
        stickerView.setLocked(false);

        Fragment topFragment = getChildFragmentManager().findFragmentById(R.id.my_fragment);
        if (topFragment != null && topFragment.isAdded()) {
            if (topFragment instanceof CropFragment) {
                popFragment(topFragment);
            }
            if (topFragment instanceof BlurToolFragment) {
                popFragment(topFragment);
            }
        }
        updateToolbarState(EditMode.NONE);
        setToolbarVisible(true);
    }

    private void hideLoading() {
        progressLayout.setVisibility(View.GONE);
        loadingAnimation.clearAnimation();
    }

    /**
     * The brush layer starts white with brush size 25 and eraser size 50, and ignores touches.
     * handleBackPressed turns touch off again when a brush panel closes.
     */
    private void setupBrush() {
        brushView.setBrushSize(25);
        brushView.setBrushEraserSize(50);
        brushView.setBrushDrawingMode(true);
        brushView.setBrushColor(Color.WHITE);
        brushView.setTouchEnable(false);
    }

    /**
     * Creates the icon objects once so the setIcons calls in this class can reuse them. The edit
     * icon's event calls onStickerEditClick with the sticker view.
     */
    private void setupStickerIcons() {
        deleteIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.icon_delete), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        resizeIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.icon_resize), 3);
        resizeIcon.setIconEvent(new StickerTouchAdapter());
        flipIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.icon_flip), 1);
        flipIcon.setIconEvent(new FlipIconEvent());
        editIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.icon_edit), 2);
        editIcon.setIconEvent(new EditIconEvent().setListener(this::onStickerEditClick));
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerTouchedDown(@NonNull BaseSticker sticker, int event) {
                // Touching any sticker closes open sticker and text panels and shows the top bar
                // again.
                popEditFragments();
                setToolbarVisible(true);
            }

            @Override
            public void onStickerDoubleTapped(@NonNull BaseSticker sticker) {
                // The tapped sticker is swapped with the last one in the list, bringing it to the
                // front. For example, with four stickers, one at index 1 trades places with index
                // 3.
                int currentStickerIndex = stickerView.getCurrentStickerPosition();
                BaseSticker currentSticker = stickerView.getCurrentSticker();
                if (currentSticker == null) {
                    return;
                }
                if (currentStickerIndex < stickerView.getStickersList().size() - 1) {
                    stickerView.swapLayers(currentStickerIndex, stickerView.getStickersList().size() - 1);
                }
                if (currentSticker instanceof DrawableSticker) {
                    stickerView.showIcons(true);
                    stickerView.setIcons(Arrays.asList(deleteIcon, resizeIcon, flipIcon));
                }
                // Open sticker editor
                if (currentSticker instanceof DrawableSticker) {
                    openStickerEditor((DrawableSticker) currentSticker);
                }
                if (currentSticker instanceof TextSticker) {
                    stickerView.showIcons(true);
                    stickerView.setIcons(Arrays.asList(deleteIcon, resizeIcon, flipIcon));
                }
                // Open text sticker tools
                if (currentSticker instanceof TextSticker) {
                    openTextSticker((TextSticker) currentSticker);
                }
            }

            // The remaining operation callbacks are required by the interface and do nothing here.
            @Override
            public void onStickerClicked(@NonNull BaseSticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull BaseSticker sticker) {

            }

            @Override
            public void onStickerDeleted(@NonNull BaseSticker sticker) {

            }

            @Override
            public void onStickerAdded(@NonNull BaseSticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull BaseSticker sticker, int event) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull BaseSticker sticker) {

            }
        });
    }

    /**
     * Opens the panel that matches the selected sticker's type; for any other type nothing
     * happens.
     */
    private void onStickerEditClick(StickerView stickerView) {
        if (stickerView == null) {
            return;
        }
        BaseSticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker instanceof DrawableSticker) {
            openStickerEditor((DrawableSticker) currentSticker);
        }
        if (currentSticker instanceof TextSticker) {
            openTextSticker((TextSticker) currentSticker);
        }
    }

    /**
     * Fits the image inside the container while keeping its ratio and gives the sticker layer that
     * size, so stickers line up with the picture. For example, in a 1080 by 1500 container a 2000
     * by 1000 bitmap gives scales 0.54 and 1.5, so the layer becomes 1080 by 540.
     */
    private void resizeCanvas() {
        if(currentBitmap == null) {
            return;
        }
        float scaleX = editorContainer.getWidth() * 1.0f / currentBitmap.getWidth();
        float scaleY = editorContainer.getHeight() * 1.0f / currentBitmap.getHeight();
        float scale = Math.min(scaleX, scaleY);
        // The int cast truncates, so the fitted size never exceeds the container.
        int newWidth = (int) (currentBitmap.getWidth() * scale);
        int newHeight = (int) (currentBitmap.getHeight() * scale);

        ViewGroup.LayoutParams params = stickerView.getLayoutParams();
        params.width = newWidth;
        params.height = newHeight;

        stickerView.setLayoutParams(params);
    }

    /**
     * Closes only the panel on top of the container and restores the UI that panel had changed; a
     * top fragment of any other type, or none, is ignored. When only the blank base is showing,
     * back asks for confirmation to leave.
     */
    public void handleBackPressed() {
        Fragment fg = getChildFragmentManager().findFragmentById(R.id.my_fragment);
        if (fg instanceof BlankFragment) {
            showExitDialog();
            return;
        }
        if (fg instanceof FilterAdjustFragment) {
            popFragment(fg);
            setToolbarVisible(true);
            return;
        }
        if (fg instanceof BlurToolFragment) {
            popFragment(fg);
            setToolbarVisible(true);
            updateToolbarState(EditMode.NONE);
            return;
        }
        if (fg instanceof CropFragment) {
            popFragment(fg);
            setToolbarVisible(true);
            updateToolbarState(EditMode.NONE);
            return;
        }
        if (fg instanceof StickerFragment) {
            popFragment(fg);
            setToolbarVisible(true);
            return;
        }
        if (fg instanceof StickerEditFragment) {
            popFragment(fg);
            setToolbarVisible(true);
            if (stickerView != null)
                stickerView.showIcons(false);
            return;
        }
        if (fg instanceof TextToolsFragment) {
            popFragment(fg);
            setToolbarVisible(true);
            if (stickerView != null)
                stickerView.showIcons(false);
            return;
        }
        // The text tools panel lies beneath this one, so sticker icons stay visible and only this
        // tool closes.
        if (fg instanceof TextToolFragment) {
            popFragment(fg);
            setToolbarVisible(true);
            return;
        }
        if (fg instanceof BrushFragment) {
            popFragment(fg);
            // Restores the state from before brushing: the touch-blocking view hidden, brush touch
            // off and stickers unlocked.
            notTouchView.setVisibility(View.GONE);
            brushView.setTouchEnable(false);
            if (stickerView != null)
                stickerView.setLocked(false);
            setToolbarVisible(true);
            return;
        }
    }

    /**
     * The turn starts from the state's uncropped bitmap, and the crop rectangle is turned with it,
     * so undo can still reach the full image.
     */
    @Override
    public void rotateRight() {
        if (historyIndex < 0 || historyIndex >= history.size()) {
            return;
        }

        Bitmap bitmap = history.get(historyIndex).getBitmap();
        if(bitmap == null) {
            return;
        }
        // The source bitmap stays owned by its history state; the rotated result is a separate
        // bitmap that the new state will own.
        Bitmap rotated = BitmapEffects.rotateBitmap(bitmap, 90.0f);
        if(rotated == null) {
            return;
        }
        CropState item = createEditItem();
        // The copy made by createEditItem is not needed, because the rotated bitmap takes its
        // place.
        if (item.getBitmap() != null && !item.getBitmap().isRecycled()) {
            item.getBitmap().recycle();
        }
        item.setBitmap(rotated);
        item.setCropRect(turnCropRect(item.getCropRect(), bitmap, 90, 1, 1));
        pushHistory(item);
        applyCurrentBitmap();
        // A turn of a square image keeps its size, so resizing is skipped. For example, a 1000 by
        // 1000 image gives a ratio of 1 and no resize, while 1200 by 800 does resize.
        if (currentBitmap != null && (float) currentBitmap.getHeight() / (float) currentBitmap.getWidth() != 1.0f) {
            postResizeCanvas();
        }
    }

    /**
     * The move, zoom, rotate and opacity callbacks act only on image stickers; a selected text
     * sticker is left unchanged.
     */
    @Override
    public void onMoveRight() {
        if (stickerView == null) {
            return;
        }
        BaseSticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker == null) {
            return;
        }
        if (currentSticker instanceof DrawableSticker) {
            currentSticker.moveRight(photoView);
            stickerView.invalidate();
        }
    }

    /**
     * The path is opened from the app's assets and decoded into a drawable. If it cannot be
     * opened, the IOException is logged and no sticker is added.
     */
    @Override
    public void onStickerSelected(String path) {
        try {
            // get input stream
            InputStream ims = getResources().getAssets().open(path);
            // load image as Drawable
            Drawable drawable = Drawable.createFromResourceStream(getResources(),
                    new TypedValue(), ims, null);
            // add to the view
            DrawableSticker sticker = new DrawableSticker(drawable, path);
            // Halves the sticker's size around its centre; the shifts halve its width and height,
            // for example 400 by 300 gives the point 200, 150.
            sticker.getMatrix().postScale(0.50f, 0.50f,
                    sticker.getWidth() >> 1,
                    sticker.getHeight() >> 1);
            stickerView.addSticker(sticker);
            stickerView.showIcons(false);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMoveUp() {
        if (stickerView == null) {
            return;
        }
        BaseSticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker == null) {
            return;
        }
        if (currentSticker instanceof DrawableSticker) {
            currentSticker.moveUp(photoView);
            stickerView.invalidate();
        }
    }

    /**
     * The opacity value is passed on as received; its range is set by the sticker editor.
     */
    @Override
    public void onStickerOpacityChanged(int opacity) {
        if (stickerView == null) {
            return;
        }
        BaseSticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker == null) {
            return;
        }
        if (currentSticker instanceof DrawableSticker) {
            currentSticker.setOpacity(opacity);
            stickerView.invalidate();
        }
    }

    /**
     * Each call turns the image sticker by -5, and onRotateRight by 5, then redraws.
     */
    @Override
    public void onRotateLeft() {
        if (stickerView == null) {
            return;
        }
        BaseSticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker == null) {
            return;
        }
        if (currentSticker instanceof DrawableSticker) {
            currentSticker.rotate(-5);
            stickerView.invalidate();
        }
    }

    /**
     * Only brings the top bar back.
     */
    @Override
    public void onCancelled() {
        setToolbarVisible(true);
    }

    @Override
    public void onZoomIn() {
        if (stickerView == null) {
            return;
        }
        BaseSticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker == null) {
            return;
        }
        if (currentSticker instanceof DrawableSticker) {
            currentSticker.zoomIn();
            stickerView.invalidate();
        }
    }

    @Override
    public void onRotateRight() {
        if (stickerView == null) {
            return;
        }
        BaseSticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker == null) {
            return;
        }
        if (currentSticker instanceof DrawableSticker) {
            currentSticker.rotate(5);
            stickerView.invalidate();
        }
    }

    /**
     * A vertical flip keeps the bitmap's width and height, so unlike a rotation it needs no
     * resize.
     */
    @Override
    public void flipVertical() {
        if (historyIndex < 0 || historyIndex >= history.size()) {
            return;
        }

        Bitmap bitmap = history.get(historyIndex).getBitmap();
        if(bitmap == null) {
            return;
        }

        Bitmap flipped = BitmapEffects.flipVertical(bitmap);
        if(flipped == null) {
            return;
        }
        CropState item = createEditItem();
        if (item.getBitmap() != null && !item.getBitmap().isRecycled()) {
            item.getBitmap().recycle();
        }
        item.setBitmap(flipped);
        item.setCropRect(turnCropRect(item.getCropRect(), bitmap, 0, 1, -1));
        pushHistory(item);
        applyCurrentBitmap();
    }

    /**
     * prepareForTool closes the crop panel first. The cropper receives the uncropped bitmap of the
     * state on screen, opens at activity level, and reports back through onCropped.
     */
    @Override
    public void crop() {
        prepareForTool();

        if (historyIndex < 0 || historyIndex >= history.size()) {
            return;
        }

        Bitmap bitmap = history.get(historyIndex).getBitmap();
        if(bitmap == null) {
            Toast.makeText(activity, getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }

        app.collage.save.CropFragment fg = app.collage.save.CropFragment
                .newInstance(bitmap, 0, null, 0).setCropCallback(this);

        ((FunctionActivity) activity).addFragmentWithAnimation(fg);
    }

    @Override
    public void onBackgroundOpacityChanged(int value) {
        if (stickerView == null) {
            return;
        }
        // Casting null succeeds, so the null check after the cast still covers the case where no
        // sticker is selected.
        TextSticker currentSticker = (TextSticker) stickerView.getCurrentSticker();
        if (currentSticker == null) {
            return;
        }
        currentSticker.setDrawableAlpha(value);
        stickerView.invalidate();
    }

    /**
     * The preview puts the state's base filter first and the adjustment chain last, matching
     * applyFilters. Each call pushes a new state, so repeated calls can fill the history to its
     * cap and drop the oldest state.
     */
    @Override
    public void onAdjustValuesChanged(FilterChain filterChain, int brightness, int contrast, int hue, int tone, int warmth, int fade, int vignette) {
        if (filterChain == null) {
            return;
        }

        if (historyIndex < 0 || historyIndex >= history.size()) {
            return;
        }

        List<Filter> filters = new ArrayList<>();
        Filter filter = history.get(historyIndex).getFilter();
        if (filter != null) {
            if (filter instanceof FilterChain) {
                filters.addAll(((FilterChain) filter).getFilters()) ;
            } else {
                filters.add(filter);
            }
        }
        filters.addAll(filterChain.getFilters()) ;

        if (filters.size() > 0 && photoView != null) {
            FilterChain fc = new FilterChain(filters);
            photoView.setFilter(fc);
        }

        // The new state is built after the preview and records the chain and each adjustment value
        // as passed.
        CropState item = createEditItem();

        item.setFilterChain(filterChain);
        item.setBrightness(brightness);
        item.setContrast(contrast);
        item.setHue(hue);
        item.setTone(tone);
        item.setWarmth(warmth);
        item.setFade(fade);
        item.setVignette(vignette);

        pushHistory(item);
    }

    /**
     * The crop is stored as a rectangle over the uncropped bitmap copied from the current state,
     * and applyCurrentBitmap cuts it out for display, so undo returns to the full image. The
     * bitmap argument is only checked for null.
     */
    @Override
    public void onCropped(Bitmap bitmap, int requestCode, Rect cropRect) {
        if(bitmap == null || photoView == null) {
            return;
        }
        // The cropper was given the state's uncropped bitmap, so cropRect is in that bitmap's
        // coordinates and replaces any earlier rectangle rather than combining with it.
        CropState item = createEditItem();
        item.setCropRect(cropRect);
        pushHistory(item);
        applyCurrentBitmap();
        postResizeCanvas();
    }

    /**
     * Keeps the current state's adjustment chain after the new filter, so choosing a filter does
     * not reset the adjustments. The position is stored through setFilterIndex.
     */
    @Override
    public void onFilterPicked(Filter filter, int position) {
        if (filter == null) {
            return;
        }

        if (historyIndex < 0 || historyIndex >= history.size()) {
            return;
        }

        // A chosen chain is unrolled into its members before the adjust filters are appended. For
        // example, a chain of A and B with the adjust chain C previews as A, B, C.
        List<Filter> filters = new ArrayList<>();
        if(filter instanceof FilterChain) {
            filters.addAll(((FilterChain)filter).getFilters());
        } else {
            filters.add(filter);
        }
        FilterChain filterAdjust = history.get(historyIndex).getFilterChain();
        if(filterAdjust != null) {
            filters.addAll(filterAdjust.getFilters()) ;
        }

        if (filters.size() > 0 && photoView != null) {
            FilterChain fc = new FilterChain(filters);
            photoView.setFilter(fc);
        }

        CropState item = createEditItem();
        item.setFilter(filter);
        item.setFilterIndex(position);

        pushHistory(item);
    }

    /**
     * If the asset cannot be loaded into a bitmap, the sticker stays as it was.
     */
    @Override
    public void onTextPatternChanged(String path) {
        if (stickerView == null) {
            return;
        }
        TextSticker currentSticker = (TextSticker) stickerView.getCurrentSticker();
        if (currentSticker == null) {
            return;
        }
        // The path is stored with the bitmap on the sticker.
        Bitmap bitmap = BitmapEffects.loadAssetBitmap(activity, path);
        if(bitmap == null) {
            return;
        }
        currentSticker.setShaderBitmap(bitmap, path);
        stickerView.invalidate();
    }

    @Override
    public void onTextOpacityChanged(int opacity) {
        if (stickerView == null) {
            return;
        }
        TextSticker currentSticker = (TextSticker) stickerView.getCurrentSticker();
        if (currentSticker == null) {
            return;
        }
        currentSticker.setAlpha(opacity);
        stickerView.invalidate();
    }

    @Override
    public void onLineSpacingChanged(int spacing) {
        if (stickerView == null) {
            return;
        }
        TextSticker currentSticker = (TextSticker) stickerView.getCurrentSticker();
        if (currentSticker == null) {
            return;
        }
        // The spacing value is applied together with a multiplier of 1.
        currentSticker.setLineSpacing(spacing, 1f);
        stickerView.invalidate();
    }

    @Override
    public void onPaddingWidthChanged(int padding) {
        if (stickerView == null) {
            return;
        }
        TextSticker currentSticker = (TextSticker) stickerView.getCurrentSticker();
        if (currentSticker == null) {
            return;
        }
        currentSticker.setHorizontalPadding(padding);
        stickerView.invalidate();
    }

    /**
     * Mirrors left to right, and the crop rectangle is mirrored to match, so the same area stays
     * cut out. The size is unchanged, so no resize follows.
     */
    @Override
    public void flipHorizontal() {
        if (historyIndex < 0 || historyIndex >= history.size()) {
            return;
        }

        Bitmap bitmap = history.get(historyIndex).getBitmap();
        if(bitmap == null) {
            return;
        }

        Bitmap flipped = BitmapEffects.flipHorizontal(bitmap);
        if(flipped == null) {
            return;
        }
        CropState item = createEditItem();
        if (item.getBitmap() != null && !item.getBitmap().isRecycled()) {
            item.getBitmap().recycle();
        }
        item.setBitmap(flipped);
        item.setCropRect(turnCropRect(item.getCropRect(), bitmap, 0, -1, 1));
        pushHistory(item);
        applyCurrentBitmap();
    }

    @Override
    public void onRoundChanged(int value) {
        if (stickerView == null) {
            return;
        }
        TextSticker currentSticker = (TextSticker) stickerView.getCurrentSticker();
        if (currentSticker == null) {
            return;
        }
        currentSticker.setCornerRadius(value);
        stickerView.invalidate();
    }

    @Override
    public void onMoveLeft() {
        if (stickerView == null) {
            return;
        }
        BaseSticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker == null) {
            return;
        }
        if (currentSticker instanceof DrawableSticker) {
            currentSticker.moveLeft(photoView);
            stickerView.invalidate();
        }
    }

    /**
     * A null path or a failed asset load leaves the background unchanged.
     */
    @Override
    public void onBackgroundPatternChanged(String path) {
        if (stickerView == null) {
            return;
        }
        TextSticker currentSticker = (TextSticker) stickerView.getCurrentSticker();
        if (currentSticker == null || path == null) {
            return;
        }
        Bitmap bitmap = BitmapEffects.loadAssetBitmap(activity, path);
        if(bitmap == null) {
            return;
        }
        currentSticker.setBackgroundBitmap(bitmap, path);
        stickerView.invalidate();
    }

    @Override
    public void onPaddingHeightChanged(int padding) {
        if (stickerView == null) {
            return;
        }
        TextSticker currentSticker = (TextSticker) stickerView.getCurrentSticker();
        if (currentSticker == null) {
            return;
        }
        currentSticker.setVerticalPadding(padding);
        stickerView.invalidate();
    }

    @Override
    public void onAlignmentChanged(Layout.Alignment alignment) {
        if (stickerView == null) {
            return;
        }
        TextSticker currentSticker = (TextSticker) stickerView.getCurrentSticker();
        // A null alignment is ignored rather than passed to the sticker.
        if (currentSticker == null || alignment == null) {
            return;
        }
        currentSticker.setAlignment(alignment);
        stickerView.invalidate();
    }

    /**
     * Filter, adjust, text and sticker first close crop and blur panels through prepareForTool.
     * Text input opens at activity level rather than in my_fragment.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.btn_back:
                handleBackPressed();
                return;
            // The crop button toggles through openCropFragment and does not go through
            // prepareForTool.
            case R.id.btn_crop:
                openCropFragment();
                return;
            case R.id.btn_filter:
                prepareForTool();
                openFilterAdjustFragment(true);
                return;
            case R.id.btn_adjust:
                prepareForTool();
                openFilterAdjustFragment(false);
                return;
            case R.id.btn_undo:
                undo();
                return;
            case R.id.btn_redo:
                redo();
                return;
            case R.id.btn_text:
                prepareForTool();
                setToolbarVisible(false);
                ((FunctionActivity) activity).addFragment(TextInputFragment.newInstance("", null)
                        .setListener(this));
                return;
            case R.id.btn_sticker:
                prepareForTool();
                setToolbarVisible(false);
                replaceFragmentAnimated(new StickerFragment().setStickerListener(this));
                return;
            // Tapping outside a sticker closes tool panels and sticker or text panels together.
            case R.id.container_editor:
                prepareForTool();
                popEditFragments();
                return;
        }
    }

    @Override
    public void onDestroyView() {
        // The GPU view is released first, then every bitmap the fragment owns. currentBitmap is
        // recycled on its own because applyCurrentBitmap makes it a separate bitmap from the
        // history copies.
        photoView.release();
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
        // Each state's bitmap is recycled before the list is cleared, so a later view creation
        // starts from an empty history.
        if (history != null && history.size() > 0) {
            for (int i = 0; i < history.size(); i++) {
                Bitmap bitmap = history.get(i).getBitmap();
                if((bitmap != null) && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            history.clear();
        }
        if (brushView != null) {
            brushView.release();
        }
        if (stickerView != null) {
            stickerView.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onShadowChanged(ShadowItem shadowItem) {
        if (stickerView == null) {
            return;
        }
        TextSticker currentSticker = (TextSticker) stickerView.getCurrentSticker();
        if (currentSticker == null || shadowItem == null) {
            return;
        }
        currentSticker.setShadow(shadowItem);
        stickerView.invalidate();
    }

    @Override
    public void onTextAccepted(String text, TextSticker textSticker) {
        // The toolbar comes back even when input is cancelled with null text.
        setToolbarVisible(true);
        if (text == null) {
            return;
        }
        if (stickerView == null) {
            return;
        }
        if (textSticker == null) {
            // The width given is the photo view's width less 100, for example 980 in a 1080-wide
            // view, and the text is white and centred. The new sticker is selected for editing and
            // gets delete, resize and flip icons.
            TextSticker newTextSticker = new TextSticker(activity, photoView.getWidth() - 100, text);

            newTextSticker.setText(text);
            newTextSticker.setTextColor(Color.WHITE);
            newTextSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
            newTextSticker.rebuildLayout();

            stickerView.addSticker(newTextSticker);
            openTextSticker(newTextSticker);
            stickerView.showIcons(true);
            stickerView.setIcons(Arrays.asList(deleteIcon, resizeIcon, flipIcon));
        } else {
            // Editing an existing sticker rebuilds its layout so the new text is measured before
            // redrawing.
            textSticker.setText(text);
            textSticker.rebuildLayout();
            stickerView.invalidate();
        }
    }

    @Override
    public void onBackgroundColorChanged(int color) {
        if (stickerView == null) {
            return;
        }
        TextSticker currentSticker = (TextSticker) stickerView.getCurrentSticker();
        if (currentSticker == null) {
            return;
        }
        currentSticker.setBackgroundColor(color);
        stickerView.invalidate();
    }

    @Override
    public void onFontChanged(Typeface font, String fontName) {
        if (stickerView == null) {
            return;
        }
        TextSticker currentSticker = (TextSticker) stickerView.getCurrentSticker();
        if (currentSticker == null || font == null) {
            return;
        }
        currentSticker.setTypeface(font, fontName);
        stickerView.invalidate();
    }

    @Override
    public void onTextColorChanged(int color) {
        if (stickerView == null) {
            return;
        }
        TextSticker currentSticker = (TextSticker) stickerView.getCurrentSticker();
        if (currentSticker == null) {
            return;
        }
        currentSticker.setTextColor(color);
        stickerView.invalidate();
    }

    @Override
    public void onMoveDown() {
        if (stickerView == null) {
            return;
        }
        BaseSticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker == null) {
            return;
        }
        if (currentSticker instanceof DrawableSticker) {
            currentSticker.moveDown(photoView);
            stickerView.invalidate();
        }
    }

    /**
     * A null sticker is ignored, as every branch needs it to fill the next panel.
     */
    @Override
    public void onToolSelected(int toolType, TextSticker textSticker) {
        if (textSticker == null) {
            return;
        }
        // -1 opens the keyboard input instead of a style tool
        if (toolType == -1) {
            setToolbarVisible(false);
            ((FunctionActivity) activity).addFragment(TextInputFragment.newInstance(textSticker.getText(), textSticker)
                    .setListener(this));
        } else {
            // The style tool is added above the text tools panel without animation, and the
            // toolbar is hidden while it is open.
            setToolbarVisible(false);
            TextToolFragment fg = TextToolFragment
                    .newInstance(toolType, textSticker).setListener(this);
            addFragment(fg);
        }
    }

    @Override
    public void onExitConfirmed() {
        // finishOnBack comes from newInstance.
        if (finishOnBack) {
            activity.finish();
        } else {
            ((FunctionActivity) activity).popTopFragment();
        }
    }

    /**
     * Closes a text style tool on top so that returning from input shows the text tools panel,
     * then opens text input at activity level with the sticker's current text.
     */
    @Override
    public void onKeyboardRequested(TextSticker textSticker) {
        if (textSticker == null) {
            return;
        }
        Fragment topFragment = getChildFragmentManager().findFragmentById(R.id.my_fragment);
        if (topFragment != null && topFragment.isAdded()) {
            if (topFragment instanceof TextToolFragment) {
                popFragment(topFragment);
            }
        }
        setToolbarVisible(false);
        ((FunctionActivity) activity).addFragment(TextInputFragment.newInstance(textSticker.getText(), textSticker)
                .setListener(this));
    }

    /**
     * Same flow as rotateRight with a -90 degree turn, except the canvas is resized after every
     * turn, including for square images.
     */
    @Override
    public void rotateLeft() {
        if (historyIndex < 0 || historyIndex >= history.size()) {
            return;
        }

        Bitmap bitmap = history.get(historyIndex).getBitmap();
        if(bitmap == null) {
            return;
        }
        Bitmap rotated = BitmapEffects.rotateBitmap(bitmap, -90.0f);
        if(rotated == null) {
            return;
        }
        CropState item = createEditItem();
        if (item.getBitmap() != null && !item.getBitmap().isRecycled()) {
            item.getBitmap().recycle();
        }
        item.setBitmap(rotated);
        item.setCropRect(turnCropRect(item.getCropRect(), bitmap, -90, 1, 1));
        pushHistory(item);
        applyCurrentBitmap();
        postResizeCanvas();
    }

    /**
     * Shrinks the selected image sticker; a text sticker or no selection leaves everything
     * unchanged.
     */
    @Override
    public void onZoomOut() {
        if (stickerView == null) {
            return;
        }
        BaseSticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker == null) {
            return;
        }
        if (currentSticker instanceof DrawableSticker) {
            currentSticker.zoomOut();
            stickerView.invalidate();
        }
    }
}
