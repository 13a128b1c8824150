/*
 * Runs a single-photo editor: it loads the picture on a background task, shows it under a sticker
 * layer and a brush layer sized to the image, and sends toolbar taps to stacked child panels or to
 * full-screen tools whose results come back through the many listener callbacks. Two bitmaps carry
 * the edit: previewBitmap is the base that crop, rotation and the external tools change, and
 * currentBitmap is that base with filter, adjust and overlay applied, which is what the ImageView
 * shows. Committed changes are pushed as EditorState entries holding copies of both bitmaps plus
 * effect settings onto a capped list that undo and redo walk by index. Crop-panel rotations and
 * flips change only currentBitmap until applyTransform replays them on the base as that panel
 * closes. Saving flattens the photo, the stickers and the brush strokes into one new bitmap.
 */
package app.adjust.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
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

import app.ads.AdManager2;
import app.ads.AdHelper;
import app.bitmap.effect.AnalyticsHelper;
import app.bitmap.effect.BitmapEffects;
import app.bitmap.effect.BitmapLoader;
import app.bitmap.effect.CameraUtils;
import app.bitmap.effect.ConfirmDialog;
import app.bitmap.effect.FileUtils;
import app.bitmap.effect.ScreenUtils;
import app.brush.ui.BrushFragment;
import app.collage.save.BlankFragment;
import app.collage.save.SaveFragment;
import app.collage.square.SquareEditorFragment;
import app.item.EditorState;
import app.sticker.StickerEditFragment;
import app.sticker.StickerFragment;
import app.sticker.text.BaseSticker;
import app.sticker.text.DeleteIconEvent;
import app.sticker.text.DrawableSticker;
import app.sticker.text.EditIconEvent;
import app.sticker.text.FlipIconEvent;
import app.sticker.text.ShadowItem;
import app.sticker.text.StickerIcon;
import app.sticker.text.StickerTouchAdapter;
import app.sticker.text.TextSticker;
import app.task.ComposeTask;
import app.ui.BaseFragment;
import app.ui.dialog.ExitDialog;
import app.ui.text.fragment.TextInputFragment;
import app.ui.text.fragment.TextToolFragment;
import app.ui.text.fragment.TextToolsFragment;
import image.filter.filters.Filter;
import image.filter.filters.FilterChain;

import com.airbnb.lottie.LottieAnimationView;
import com.soltara.photocollagemaker.ui.activity.FunctionActivity;
import com.soltara.photocollagemaker.ui.view.brush.BrushDrawingView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.photo.maker.photoeditor.photocollage.R;
import com.xiaopo.flying.sticker.StickerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoEditorFragment extends BaseFragment implements View.OnClickListener, CropFragment.CropListener, app.collage.save.CropFragment.CropCallback, BlurToolFragment.OnToolSelectedListener, FilterFragment.FilterListener, AdjustFragment.OnApplyListener, OverlayFragment.OnOverlayApplyListener, SquareEditorFragment.SquareResultListener, SplashBlurFragment.BitmapCallback, MosaicFragment.OnMaskReadyListener, StickerFragment.StickerSelectListener, TextToolsFragment.ToolSelectionListener, StickerEditFragment.StickerEditListener, TextToolFragment.TextToolListener, TextInputFragment.TextInputListener, ExitDialog.ExitListener {
    /**
     * Cap on history entries. pushHistory drops the oldest entry, and recycles its bitmaps, when
     * the list already holds this many, so undo can reach back at most 14 steps from the newest
     * entry.
     */
    private static final int MAX_HISTORY = 15;

    /**
     * Edit history. Entries hold copies of the base bitmap (getOriginal) and of the displayed
     * bitmap (getPreview) plus effect settings. The list owns those copies, which are recycled
     * when an entry is dropped or the view is destroyed.
     */
    private List<EditorState> historyList = new ArrayList<>();
    /**
     * Position of the entry the screen shows. Undo and redo move it, and pushHistory sets it to
     * the last entry; the load task's first entry sits at 0.
     */
    private int historyIndex = 0;
    /**
     * Bitmap handed in through newInstance, or decoded from imageUri by LoadImageTask when none
     * was given. It only seeds the working bitmaps and is recycled in onDestroyView.
     */
    private Bitmap originalBitmap;

    /**
     * Only CROP, BLUR and SPLASH get their own highlight in updateToolHighlight; NONE shows every
     * tool at full opacity.
     */
    public enum EditMode {
        NONE,
        CROP,
        BLUR,
        SPLASH
    }

    /**
     * Net crop-panel rotation since the crop panel was last opened. toggleCropMode resets it and
     * applyTransform replays it on previewBitmap. Steps of plus or minus 90 add up without
     * wrapping, so two right turns give 180.
     */
    private float rotation = 0;
    /**
     * Flip toggles recorded next to rotation for the same replay. Each flip call inverts its flag,
     * so two presses cancel out and applyTransform then skips that flip.
     */
    private boolean flippedVertical = false;
    private boolean flippedHorizontal = false;
    /**
     * Base image before filter, adjust and overlay. Crop, the rotation replay and the external
     * tools replace it, history stores it as an entry's original, and the effect panels receive it
     * to recompute from.
     */
    private Bitmap previewBitmap;
    /**
     * What the ImageView shows: the base with effects applied. Crop-panel rotations and flips
     * change it at once, and saveImage draws it as the bottom layer.
     */
    private Bitmap currentBitmap;
    private LottieAnimationView loadingAnimation;
    private View progressLayout;
    private ImageView imgUndo, imgRedo, imgCrop, imgFilter, imgAdjust;
    private ImageView imgOverlay, imgSquare, imgBlur, imgSplash, imgMosaic;
    private ImageView imgBrush, imgText, imgSticker;
    private Uri imageUri;
    /**
     * Flattened result of the last save, handed to SaveFragment. It is recycled at the start of
     * the next save and in onDestroyView.
     */
    private Bitmap savedBitmap;
    private TextView tvCrop, tvBlur, tvSplash;
    private View topLayout, adsLayout, bottomLayout;
    private RelativeLayout editorContainer;
    private StickerView stickerView;
    private ImageView photoImageView;
    private BrushDrawingView brushDrawingView;
    private View notTouchView;
    /**
     * Brush layer scaled to the saved bitmap's size during the last save. It is kept so the next
     * save or onDestroyView can recycle it.
     */
    private Bitmap brushBitmap = null;
    private StickerIcon deleteIcon, resizeIcon, flipIcon, editIcon;

    /**
     * Chooses how onExitConfirmed leaves: true finishes the activity, false pops only this
     * fragment from the hosting FunctionActivity.
     */
    private boolean standalone = false;

    /**
     * Builds the corner icons with their touch events and installs the sticker listener. It reads
     * stickerView and activity, so initViews calls it after the views are found.
     */
    private void initStickerIcons() {
        deleteIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.icon_delete), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        resizeIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.icon_resize), 3);
        resizeIcon.setIconEvent(new StickerTouchAdapter());
        flipIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.icon_flip), 1);
        flipIcon.setIconEvent(new FlipIconEvent());
        editIcon = new StickerIcon(ContextCompat.getDrawable(activity, R.drawable.icon_edit), 2);
        // The edit icon's event calls back into onStickerEditClicked with the StickerView, which
        // opens the matching editor panel for the selected sticker.
        editIcon.setIconEvent(new EditIconEvent().setListener(view -> onStickerEditClicked(view)));

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull BaseSticker baseSticker) {

            }

            @Override
            public void onStickerClicked(@NonNull BaseSticker baseSticker) {

            }

            @Override
            public void onStickerDeleted(@NonNull BaseSticker baseSticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull BaseSticker baseSticker) {

            }

            @Override
            public void onStickerTouchedDown(final @NonNull BaseSticker baseSticker, int position) {
                // Touching a sticker closes the sticker and text panels through
                // clearChildFragments and brings the plain toolbar back.
                clearChildFragments();
                setToolbarVisible(true);
            }

            @Override
            public void onStickerZoomFinished(@NonNull BaseSticker baseSticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull BaseSticker baseSticker, int position) {
            }

            @Override
            public void onStickerDoubleTapped(@NonNull BaseSticker baseSticker) {
                // Double tap raises the selected sticker and opens its editor. The drawable and
                // text branches set the same icons and differ only in which panel they open.
                int position = stickerView.getCurrentStickerPosition();
                BaseSticker sticker = stickerView.getCurrentSticker();
                if (sticker == null) return;
                //直接放到堆栈的最后面
                if (position < stickerView.getStickersList().size() - 1) {
                    // Called with the tapped position and the last index. For example, with three
                    // stickers and the first one tapped, this is swapLayers(0, 2). When the
                    // sticker is already last, nothing is swapped.
                    stickerView.swapLayers(position, stickerView.getStickersList().size() - 1);
                }
                if (sticker instanceof DrawableSticker) {
                    stickerView.showIcons(true);
                    stickerView.setIcons(Arrays.asList(deleteIcon, resizeIcon, flipIcon));
                    showDrawableEditor((DrawableSticker) sticker);
                }
                if (sticker instanceof TextSticker) {
                    stickerView.showIcons(true);
                    stickerView.setIcons(Arrays.asList(deleteIcon, resizeIcon, flipIcon));
                    showTextEditor((TextSticker) sticker);
                }
            }

        });
    }

    /**
     * A null view ends it early. Drawable stickers go to the opacity editor and text stickers to
     * the text tools panel; any other selection, or none, opens nothing.
     */
    private void onStickerEditClicked(StickerView view) {
        if (view == null) return;
        BaseSticker sticker = view.getCurrentSticker();
        if (sticker instanceof DrawableSticker) {
            showDrawableEditor((DrawableSticker) sticker);
        } else if (sticker instanceof TextSticker) {
            showTextEditor((TextSticker) sticker);
        }
    }

    /**
     * Completion path for ComposeTask in onCropped. It hides the spinner that onCropped showed,
     * displays the result, refits the overlay views, and records an entry built from copies of
     * previewBitmap and the new bitmap.
     */
    private void setCurrentBitmap(Bitmap editedBitmap) {
        hideLoadingIndicator();
        this.currentBitmap = editedBitmap;
        if (editedBitmap != null)
            photoImageView.setImageBitmap(editedBitmap);
        scheduleFitStickers();
        pushHistory(null);
    }

    /**
     * Matches the brush view's layout size to the photo view's current size. getWidth only has
     * real values after layout, which is why scheduleSyncBrushLayout posts it.
     */
    private void syncBrushLayout() {
        ViewGroup.LayoutParams lp = brushDrawingView.getLayoutParams();
        lp.width = photoImageView.getWidth();
        lp.height = photoImageView.getHeight();
        brushDrawingView.setLayoutParams(lp);
        brushDrawingView.invalidate();
    }

    /**
     * Fits the bitmap inside the container by taking the smaller of the two axis ratios, so the
     * whole image stays visible. For a 1080x1500 container and a 2000x1000 bitmap the ratios are
     * 0.54 and 1.5, so both views become 1080x540. It needs currentBitmap non-null and the
     * container laid out, which is why it runs through scheduleFitStickers.
     */
    private void fitStickerViewToImage() {
        float scale = Math.min(
                editorContainer.getWidth() * 1.0f / currentBitmap.getWidth(),
                editorContainer.getHeight() * 1.0f / currentBitmap.getHeight()
        );

        // The int casts drop fractions: a width of 1001 at scale 0.5 gives 500.
        int w = (int) (currentBitmap.getWidth() * scale);
        int h = (int) (currentBitmap.getHeight() * scale);

        // ImageView
        ViewGroup.LayoutParams lpImg = photoImageView.getLayoutParams();


        lpImg.width = w;
        lpImg.height = h;
        photoImageView.setLayoutParams(lpImg);
        photoImageView.invalidate();

        // The brush view gets the same size so strokes line up with the photo; saveImage later
        // stretches that layer to the bitmap's pixels.
        ViewGroup.LayoutParams lpBrush = brushDrawingView.getLayoutParams();

        lpBrush.width = w;
        lpBrush.height = h;
        brushDrawingView.setLayoutParams(lpBrush);
        brushDrawingView.invalidate();
    }


    /**
     * Stores the inputs in fields. A non-null bitmap skips decoding in LoadImageTask, and
     * standalone decides how onExitConfirmed leaves.
     */
    public static PhotoEditorFragment newInstance(Uri uri, Bitmap bitmap, boolean standalone) {
        PhotoEditorFragment fragment = new PhotoEditorFragment();
        fragment.originalBitmap = bitmap;
        fragment.imageUri = uri;
        fragment.standalone = standalone;
        return fragment;
    }

    /**
     * Moves one entry forward and restores fresh mutable copies of its base and displayed bitmaps,
     * so the working fields do not share bitmap objects with the entry. It does nothing at the
     * newest entry or with an empty list.
     */
    private void redo() {
        if (historyList.size() == 0) return;
        if (historyIndex == historyList.size() - 1) return;

        historyIndex += 1;

        previewBitmap = historyList.get(historyIndex).getOriginal().copy(Bitmap.Config.ARGB_8888, true);
        currentBitmap = historyList.get(historyIndex).getPreview().copy(Bitmap.Config.ARGB_8888, true);
        photoImageView.setImageBitmap(currentBitmap);
        scheduleFitStickers();

        updateUndoRedoButtons();
    }

    /**
     * Stepping back needs at least two entries and a position above 0. Like redo, it restores
     * copies and leaves the list itself unchanged.
     */
    private void undo() {
        if (historyList.size() > 1) {
            if (historyIndex != 0) {
                historyIndex -= 1;

                previewBitmap = historyList.get(historyIndex).getOriginal().copy(Bitmap.Config.ARGB_8888, true);
                currentBitmap = historyList.get(historyIndex).getPreview().copy(Bitmap.Config.ARGB_8888, true);
                photoImageView.setImageBitmap(currentBitmap);
                scheduleFitStickers();

                updateUndoRedoButtons();
            }
        }
    }

    /**
     * Pops back to the entry named after the fragment's class, including it, so entries added
     * after it go too. This works because the three add helpers in this class all use the class
     * name as the back-stack name. The pop is asynchronous, so findFragmentById can still return
     * the panel until the manager runs it.
     */
    private void popChildFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        getChildFragmentManager().popBackStack(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Used once, for the BlankFragment at the bottom of the panel stack; replace clears whatever
     * the container held. handleBack reads a BlankFragment on top as "no panel open" and shows the
     * exit dialog.
     */
    private void addChildFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.my_fragment, fragment);
        ft.addToBackStack(backStateName);
        ft.commit();
    }

    private void scheduleSyncBrushLayout() {
        // Queued with post rather than run directly, so the sizes are read once the view has been
        // laid out.
        editorContainer.post(this::syncBrushLayout);
    }

    private void scheduleFitStickers() {
        // Skipped before initViews has found the container.
        if (editorContainer == null) return;
        editorContainer.post(this::fitStickerViewToImage);
    }

    /**
     * Wires the buttons to onClick, caches the views, stacks the BlankFragment, and installs the
     * sticker icons and brush defaults. It then starts LoadImageTask last, because the task's
     * callbacks use the views cached here.
     */
    private void initViews(View v) {
        AnalyticsHelper.logEvent("on_show_photo_editor_fragment");
        List<UnifiedNativeAd> ads = AdManager2.getInstance().getNativeAds();
        // Only the first cached native ad is shown. A NullPointerException while filling the ad
        // view is printed, and the editor carries on without the ad.
        if (!ads.isEmpty()) {
            try {
                UnifiedNativeAdView adView = v.findViewById(R.id.ad_view);
                CameraUtils.populateNativeAd(ads.get(0), adView, false);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        v.findViewById(R.id.btn_back).setOnClickListener(this);
        v.findViewById(R.id.tv_save).setOnClickListener(this);

        v.findViewById(R.id.btn_crop).setOnClickListener(this);
        v.findViewById(R.id.btn_filter).setOnClickListener(this);
        v.findViewById(R.id.btn_adjust).setOnClickListener(this);
        v.findViewById(R.id.btn_overlay).setOnClickListener(this);
        v.findViewById(R.id.btn_square).setOnClickListener(this);
        v.findViewById(R.id.btn_blur).setOnClickListener(this);
        v.findViewById(R.id.btn_splash).setOnClickListener(this);
        v.findViewById(R.id.btn_mosaic).setOnClickListener(this);
        v.findViewById(R.id.btn_brush).setOnClickListener(this);
        v.findViewById(R.id.btn_text).setOnClickListener(this);
        v.findViewById(R.id.btn_sticker).setOnClickListener(this);
        v.findViewById(R.id.btn_undo).setOnClickListener(this);
        v.findViewById(R.id.btn_redo).setOnClickListener(this);
        v.findViewById(R.id.container_editor).setOnClickListener(this);

        notTouchView = v.findViewById(R.id.view_not_touch);

        imgUndo = v.findViewById(R.id.img_undo);
        imgRedo = v.findViewById(R.id.img_redo);
        imgCrop = v.findViewById(R.id.img_crop);
        imgFilter = v.findViewById(R.id.img_filter);
        imgAdjust = v.findViewById(R.id.img_adjust);
        imgOverlay = v.findViewById(R.id.img_overlay);
        imgSquare = v.findViewById(R.id.img_square);
        imgBlur = v.findViewById(R.id.img_blur);
        imgSplash = v.findViewById(R.id.img_splash);
        imgMosaic = v.findViewById(R.id.img_mosaic);
        imgBrush = v.findViewById(R.id.img_brush);
        imgText = v.findViewById(R.id.img_text);
        imgSticker = v.findViewById(R.id.img_sticker);

        tvCrop = v.findViewById(R.id.tv_crop);
        tvBlur = v.findViewById(R.id.tv_blur);
        tvSplash = v.findViewById(R.id.tv_splash);

        editorContainer = v.findViewById(R.id.container_editor);
        topLayout = v.findViewById(R.id.layout_top);
        adsLayout = v.findViewById(R.id.layout_ads);
        bottomLayout = v.findViewById(R.id.layout_bot);
        photoImageView = v.findViewById(R.id.img_photo);
        progressLayout = v.findViewById(R.id.layout_progress);
        loadingAnimation = v.findViewById(R.id.lottie_view);
        loadingAnimation.setAnimation("load_collage.json");
        stickerView = v.findViewById(R.id.sticker_view);
        brushDrawingView = v.findViewById(R.id.brush_drawing_view);

        addChildFragment(new BlankFragment());
        updateToolHighlight(EditMode.NONE);

        initStickerIcons();

        configureBrush();
        updateUndoRedoButtons();

        // Runs on the thread pool executor, so it does not wait behind other AsyncTasks on the
        // default serial executor.
        new LoadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Brush touch stays off here until showBrushMode turns it on.
     */
    private void configureBrush() {
        brushDrawingView.setBrushSize(25);
        brushDrawingView.setBrushEraserSize(50);
        brushDrawingView.setBrushDrawingMode(true);
        brushDrawingView.setBrushColor(Color.WHITE);
        brushDrawingView.setTouchEnable(false);
    }

    /**
     * The not-touch view is shown while brushing, and handleBack hides it again.
     */
    private void showBrushMode() {
        setToolbarVisible(false);
        notTouchView.setVisibility(View.VISIBLE);
        // Touch stays on until handleBack closes the brush panel, which also unlocks the stickers
        // locked here.
        brushDrawingView.setTouchEnable(true);
        if (stickerView != null)
            stickerView.setLocked(true);
        showFragmentAnimated(BrushFragment.newInstance(brushDrawingView));
    }

    /**
     * Works as a toggle. With the crop panel on top it closes it and bakes the session's rotation
     * and flips into previewBitmap. Otherwise it closes a blur panel on top, clears the transform
     * record, and opens a fresh crop panel with the toolbar hidden and stickers locked.
     */
    private void toggleCropMode() {
        Fragment f = getChildFragmentManager().findFragmentById(R.id.my_fragment);
        if (f != null && f.isAdded()) {
            if (f instanceof CropFragment) {
                popChildFragment(f);
                updateToolHighlight(EditMode.NONE);
                setToolbarVisible(true);
                applyTransform();
                return;
            }
            if (f instanceof BlurToolFragment) {
                popChildFragment(f);
            }
        }

        // Reset here, after the close branch has returned, so applyTransform later replays only
        // what happens in the panel about to open.
        rotation = 0;
        flippedVertical = false;
        flippedHorizontal = false;
        showFragment(new CropFragment().setListener(this));
        AdHelper.onAction(20);
        updateToolHighlight(EditMode.CROP);
        setToolbarVisible(false);
        stickerView.setLocked(true);
    }

    /**
     * ExitDialog reports back through onExitConfirmed. If showing it throws, the activity is
     * finished instead.
     */
    private void showExitDialog() {
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            ExitDialog exitDialog = ExitDialog.newInstance(this);
            exitDialog.show(fm, ExitDialog.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
            activity.finish();
        }
    }

    /**
     * Reuses an open StickerEditFragment by pushing the new sticker's opacity to it. Otherwise it
     * closes the other sticker and text panels and opens a new editor.
     */
    private void showDrawableEditor(DrawableSticker drawableSticker) {
        Fragment f = getChildFragmentManager().findFragmentById(R.id.my_fragment);
        if (f instanceof StickerEditFragment && f.isAdded()) {
            ((StickerEditFragment) f).updateOpacity(drawableSticker.getOpacity());
        } else {
            clearChildFragments();
            stickerView.showIcons(true);
            StickerEditFragment sticker = StickerEditFragment.newInstance(drawableSticker.getOpacity()).setListener(this);
            showFragmentAnimated(sticker);
        }
    }

    /**
     * A text panel already on top is pointed at the new sticker instead of stacking another one.
     * Any other sticker or text panels are cleared before TextToolsFragment opens.
     */
    private void showTextEditor(TextSticker sticker) {
        Fragment f = getChildFragmentManager().findFragmentById(R.id.my_fragment);
        if (f != null && f.isAdded()) {
            if (f instanceof TextToolsFragment) {
                ((TextToolsFragment) f).setTextItem(sticker);
                return;
            } else if (f instanceof TextToolFragment) {
                ((TextToolFragment) f).setTextStyle(sticker);
                return;
            } else {
                clearChildFragments();
            }
        }
        stickerView.showIcons(true);
        TextToolsFragment textTool = TextToolsFragment.newInstance(sticker).setListener(this);
        showFragmentAnimated(textTool);
    }

    /**
     * true shows the top bar and the ad area and hides the bottom layout; false does the reverse.
     * It returns early before initViews has run.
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
                // INVISIBLE rather than GONE keeps the top bar's space in the layout while it is
                // hidden.
                topLayout.setVisibility(View.INVISIBLE);
            }
            adsLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A repeat count of 20 with RESTART plays the loop up to 21 times in total.
     * hideLoadingIndicator hides the layout when the work ends.
     */
    private void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
        loadingAnimation.setRepeatMode(ValueAnimator.RESTART);
        loadingAnimation.setRepeatCount(20);
    }

    /**
     * Shared by the blur and splash buttons. An open BlurToolFragment is closed whatever its mode,
     * so tapping splash while the blur panel is open closes it rather than switching. An open crop
     * panel is closed, and its transform applied, before the new panel opens.
     */
    private void openBlurOrSplash(boolean isBlur) {
        Fragment f = getChildFragmentManager().findFragmentById(R.id.my_fragment);
        if (f != null && f.isAdded()) {
            if (f instanceof BlurToolFragment) {
                popChildFragment(f);
                updateToolHighlight(EditMode.NONE);
                setToolbarVisible(true);
                return;
            }
            if (f instanceof CropFragment) {
                popChildFragment(f);
                applyTransform();
            }
        }

        showFragment(BlurToolFragment.newInstance(isBlur).setToolListener(this));
        updateToolHighlight(isBlur ? EditMode.BLUR : EditMode.SPLASH);
        setToolbarVisible(false);
        stickerView.setLocked(true);
        AdHelper.onAction(20);
    }

    /**
     * The picker slides up over the current panel; the chosen asset arrives in onStickerSelected.
     */
    private void openStickerPicker() {
        setToolbarVisible(false);
        StickerFragment stickerFragment = new StickerFragment().setStickerListener(this);
        showFragmentAnimated(stickerFragment);
    }


    /**
     * Takes the bitmap from the splash/blur, mosaic or square tool as both the displayed image and
     * the new base, so the effects already in it become part of the base. The field holds the
     * caller's bitmap itself, while previewBitmap and the history entry get separate copies. A
     * null result is ignored.
     */
    private void applyExternalBitmap(Bitmap bitmap) {
        if (bitmap == null) return;
        currentBitmap = bitmap;

        previewBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Bitmap original = previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap preview = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A default state rather than a copy of the previous entry, as pushHistory(null) would
        // make, so earlier filter, adjust and overlay settings are not carried into it.
        EditorState state = EditorState.createDefault();
        state.setOriginal(original);
        state.setPreview(preview);
        scheduleFitStickers();
        pushHistory(state);
        photoImageView.setImageBitmap(currentBitmap);
    }

    /**
     * Dims the other tools to 0.3 while crop, blur or splash is active. Only those three have
     * labels that turn black for the active mode.
     */
    private void updateToolHighlight(EditMode mode) {
        imgCrop.setAlpha((mode == EditMode.CROP || mode == EditMode.NONE) ? 1f : 0.3f);
        imgBlur.setAlpha((mode == EditMode.BLUR || mode == EditMode.NONE) ? 1f : 0.3f);
        imgSplash.setAlpha((mode == EditMode.SPLASH || mode == EditMode.NONE) ? 1f : 0.3f);

        imgFilter.setAlpha(mode == EditMode.NONE ? 1f : 0.3f);
        imgAdjust.setAlpha(mode == EditMode.NONE ? 1f : 0.3f);
        imgOverlay.setAlpha(mode == EditMode.NONE ? 1f : 0.3f);
        imgSquare.setAlpha(mode == EditMode.NONE ? 1f : 0.3f);
        imgMosaic.setAlpha(mode == EditMode.NONE ? 1f : 0.3f);
        imgBrush.setAlpha(mode == EditMode.NONE ? 1f : 0.3f);
        imgText.setAlpha(mode == EditMode.NONE ? 1f : 0.3f);
        imgSticker.setAlpha(mode == EditMode.NONE ? 1f : 0.3f);

        tvCrop.setTextColor(ContextCompat.getColor(activity, mode == EditMode.CROP ? R.color.black : R.color.colorBlackTrans));
        tvSplash.setTextColor(ContextCompat.getColor(activity, mode == EditMode.SPLASH ? R.color.black : R.color.colorBlackTrans));

        tvBlur.setTextColor(ContextCompat.getColor(activity, mode == EditMode.BLUR ? R.color.black : R.color.colorBlackTrans));
    }

    /**
     * Repeats on previewBitmap the rotation and flips already applied to currentBitmap while the
     * crop panel was open. This keeps the base and the displayed image aligned, and then records a
     * history entry. When nothing changed, no entry is recorded. The flip branches build the same
     * matrices as flipVerticalBitmap and flipHorizontalBitmap.
     */
    private void applyTransform() {
        if (rotation == 0 && !flippedVertical && !flippedHorizontal) return;

        Matrix m = new Matrix();
        if (rotation != 0)
            m.postRotate(rotation, previewBitmap.getWidth() / 2, previewBitmap.getHeight() / 2);

        if (flippedVertical) {
            m.postScale(-1, 1, previewBitmap.getWidth() / 2, previewBitmap.getHeight() / 2);
            m.postRotate(180, previewBitmap.getWidth() / 2, previewBitmap.getHeight() / 2);
        }
        if (flippedHorizontal) {
            m.postScale(1, -1, previewBitmap.getWidth() / 2, previewBitmap.getHeight() / 2);
            m.postRotate(180, previewBitmap.getWidth() / 2, previewBitmap.getHeight() / 2);
        }

        // A quarter turn swaps the result's width and height, so the base keeps the same shape as
        // currentBitmap.
        previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), m, true);

        pushHistory(null);
    }

    /**
     * Dims undo at the first entry and redo at the last. With one entry, or before the load task
     * has added any, both are dimmed.
     */
    private void updateUndoRedoButtons() {
        if (historyList.size() > 0) {
            imgUndo.setAlpha(historyIndex == 0 ? 0.4f : 1f);
            imgRedo.setAlpha(historyIndex == historyList.size() - 1 ? 0.4f : 1f);
        } else {
            imgUndo.setAlpha(0.4f);
            imgRedo.setAlpha(0.4f);
        }
    }

    /**
     * Appends a state and makes it current. Redo entries past historyIndex are dropped first, then
     * the oldest entry if the cap is reached, and both drops recycle their bitmaps. A null state
     * is built from copies of previewBitmap and currentBitmap, carrying over the settings of the
     * last entry.
     */
    private void pushHistory(EditorState state) {
        if (historyIndex < historyList.size() - 1) {
            // Walks from the end downward, so removing by index leaves the lower, unvisited
            // positions unchanged. With five entries and historyIndex 2, entries 4 and 3 go and
            // the new state lands at 3.
            for (int i = historyList.size() - 1; i >= 0; i--) {
                if (i > historyIndex) {
                    Bitmap original = historyList.get(i).getOriginal();
                    Bitmap preview = historyList.get(i).getPreview();

                    if (original != null && !original.isRecycled())
                        original.recycle();

                    if (preview != null && !preview.isRecycled())
                        preview.recycle();

                    historyList.remove(i);
                }
            }
        }

        // Eviction comes after truncation, so a full list loses its oldest entry only when nothing
        // was cut. With 15 entries at index 14, the first is dropped and the new one becomes index
        // 14 again.
        if (historyList.size() == MAX_HISTORY) {
            Bitmap original = historyList.get(0).getOriginal();
            Bitmap preview = historyList.get(0).getPreview();

            if (original != null && !original.isRecycled())
                original.recycle();

            if (preview != null && !preview.isRecycled())
                preview.recycle();

            historyList.remove(0);
        }

        if (state == null) {

            Bitmap original = previewBitmap != null ? previewBitmap.copy(Bitmap.Config.ARGB_8888, true) : null;
            Bitmap preview = currentBitmap != null ? currentBitmap.copy(Bitmap.Config.ARGB_8888, true) : null;
            // After truncation the last entry is the one at historyIndex, so its settings are the
            // ones carried over.
            if (historyList.size() > 0)
                state = EditorState.copy(original, preview, historyList.get(historyList.size() - 1));
            else {
                state = EditorState.createDefault();
                state.setPreview(preview);
                state.setOriginal(original);
            }
        }

        historyList.add(state);
        historyIndex = historyList.size() - 1;
        updateUndoRedoButtons();
    }

    /**
     * Adds over the current panel instead of replacing it, so a pop reveals the panel beneath.
     * menu_up plays as it enters.
     */
    private void showFragmentAnimated(Fragment f) {
        String backStateName = f.getClass().getName();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.menu_up, 0, R.anim.menu_pop_enter, 0);
        ft.add(R.id.my_fragment, f);
        ft.addToBackStack(backStateName);
        ft.commit();
    }

    /**
     * Same as showFragmentAnimated without animations; used for the crop, blur and text-tool
     * panels.
     */
    private void showFragment(Fragment f) {
        String backStateName = f.getClass().getName();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.my_fragment, f);
        ft.addToBackStack(backStateName);
        ft.commit();
    }

    /**
     * Pops the sticker picker, the sticker editor and both text panels wherever they sit in the
     * stack, and hides the sticker handles for the editing panels. Crop, blur and brush panels are
     * not targeted, though an inclusive pop also removes anything stacked above a targeted panel.
     */
    private void clearChildFragments() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f == null) continue;

            if (f instanceof StickerFragment) popChildFragment(f);

            if (f instanceof StickerEditFragment) {
                popChildFragment(f);
                if (stickerView != null)
                    stickerView.showIcons(false);
            }

            if (f instanceof TextToolsFragment) {
                popChildFragment(f);
                if (stickerView != null)
                    stickerView.showIcons(false);
            }
            if (f instanceof TextToolFragment) {
                popChildFragment(f);
                if (stickerView != null)
                    stickerView.showIcons(false);
            }
        }
    }

    /**
     * Common first step for tools: unlocks stickers, closes a crop or blur panel on top, and
     * resets the highlight and toolbar. Closing the crop panel here bakes its transform into
     * previewBitmap, so the next tool reads the turned base.
     */
    private void prepareForTool() {
        stickerView.setLocked(false);
        Fragment f = getChildFragmentManager().findFragmentById(R.id.my_fragment);
        if (f != null && f.isAdded()) {
            if (f instanceof CropFragment) {
                popChildFragment(f);
                applyTransform();
            }
            if (f instanceof BlurToolFragment) {
                popChildFragment(f);
            }
        }
        updateToolHighlight(EditMode.NONE);
        setToolbarVisible(true);
    }

    /**
     * Flattens three layers in order into a new bitmap of currentBitmap's size: the photo, then
     * the stickers mapped from view to bitmap coordinates, then the brush strokes. Panels are
     * cleared and icons hidden first so handles are not drawn into the result.
     */
    private void saveImage() {
        clearChildFragments();
        if (savedBitmap != null && !savedBitmap.isRecycled()) {
            savedBitmap.recycle();
            savedBitmap = null;
        }
        if (currentBitmap == null) {
            Toast.makeText(activity, getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        // A fresh ARGB_8888 bitmap, so the layers are not drawn onto currentBitmap itself.
        savedBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(savedBitmap);
        canvas.drawBitmap(currentBitmap, 0f, 0f, p);
        if (stickerView != null) {
            stickerView.showIcons(false);
            // Sticker matrices are in view pixels. For a 2000-wide bitmap shown 1080 wide the
            // factor is about 1.85. Width alone serves both axes because fitStickerViewToImage
            // keeps the aspect ratio.
            float scale = (float) currentBitmap.getWidth() / photoImageView.getWidth();
            for (int i = 0; i < stickerView.getStickersList().size(); i++) {
                BaseSticker sticker = stickerView.getStickersList().get(i);
                Matrix m = new Matrix();
                m.set(sticker.getMatrix());
                m.postScale(scale, scale);
                sticker.draw(canvas, m);
            }
        }
        // The brush layer is rebuilt on each save, replacing the one from the previous save.
        if (brushBitmap != null && !brushBitmap.isRecycled())
            brushBitmap.recycle();
        if (brushDrawingView != null) {
            brushBitmap = brushDrawingView.getBrushBitmap(savedBitmap);
            if (brushBitmap != null) {
                // The brush layer is stretched to the output size before drawing, so strokes made
                // on the smaller on-screen view cover the matching area of the bitmap.
                brushBitmap = Bitmap.createScaledBitmap(brushBitmap, savedBitmap.getWidth(), savedBitmap.getHeight(), true);
                canvas.drawBitmap(brushBitmap, 0, 0, null);
            }
        }
        String msg = getResources().getString(R.string.no_space_left_on_device1) + "2MB" + getResources().getString(R.string.no_space_left_on_device2);
        // When storage is reported full, the flattened bitmap is kept but no save screen opens;
        // the dialog only dismisses itself.
        if (FileUtils.isStorageFull()) {
            ConfirmDialog.showConfirmDialog(activity, msg, (dialog, which) -> {
                dialog.dismiss();
            });
        } else if (savedBitmap != null) {
            ((FunctionActivity) activity).addFragmentWithAnimation(SaveFragment.newInstance(savedBitmap, true));
            AdHelper.onAction(20);
            AnalyticsHelper.logEvent("on_photo_editor_save_done");
        } else {
            Toast.makeText(activity, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counterpart of showLoading, used by LoadImageTask and setCurrentBitmap.
     */
    private void hideLoadingIndicator() {
        progressLayout.setVisibility(View.GONE);
        loadingAnimation.clearAnimation();
    }

    /**
     * Loads the photo off the main thread and creates the first history entry; onPreExecute and
     * onPostExecute run on the main thread around it. As an inner class it writes the fragment's
     * fields directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadImageTask extends AsyncTask<Void, Void, Void> {
        private LoadImageTask() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Decoding happens only when no bitmap came through newInstance. With no URI either,
            // currentBitmap stays null and onPostExecute closes the activity.
            if (originalBitmap == null) {
                // 1920 when the first value from ScreenUtils.getScreenSize is at least 1080, else
                // 1080; the value is passed for both size arguments of decodeUri.
                int max = ScreenUtils.getScreenSize(activity)[0] >= 1080 ? 1920 : 1080;
                if (imageUri != null)
                    originalBitmap = new BitmapLoader(activity).decodeUri(activity, imageUri, max, max);
            }

            // Two separate copies, so the base and the displayed image can change independently of
            // each other and of originalBitmap.
            if (originalBitmap != null) {
                currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                previewBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            Bitmap original = null;
            Bitmap preview = null;
            if (currentBitmap != null) {
                original = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
                preview = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            // Added directly instead of through pushHistory, which leaves historyIndex at 0. It is
            // added even when loading failed, with null bitmaps.
            EditorState state = EditorState.createDefault();
            state.setOriginal(original);
            state.setPreview(preview);
            historyList.add(state);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideLoadingIndicator();
            // A failed load shows an error and finishes the activity.
            if (currentBitmap == null) {
                Toast.makeText(activity, R.string.img_error, Toast.LENGTH_SHORT).show();
                activity.finish();
                return;
            }
            if (photoImageView != null)
                photoImageView.setImageBitmap(currentBitmap);
            scheduleFitStickers();
        }
    }

    /**
     * Routes toolbar taps. Most tools call prepareForTool first, so a pending crop-panel transform
     * is applied and the blur panel closes; crop, blur and splash handle that themselves as
     * toggles. Full-screen tools go through FunctionActivity and report back via the listener
     * callbacks below.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                handleBack();
                break;
            case R.id.btn_crop:
                AnalyticsHelper.logEvent("on_photo_editor_crop_clicked");
                toggleCropMode();
                break;
            case R.id.btn_filter:
                AnalyticsHelper.logEvent("on_photo_editor_filter_clicked");
                // Filter, adjust and overlay receive the base, the displayed bitmap and the
                // current entry with its stored settings. This needs an entry at historyIndex,
                // which the load task's first entry provides.
                prepareForTool();
                ((FunctionActivity) activity).addFragment(FilterFragment.newInstance(previewBitmap, currentBitmap, historyList.get(historyIndex)).setListener(this));
                AdHelper.onAction(20);
                break;
            case R.id.btn_adjust:
                AnalyticsHelper.logEvent("on_photo_editor_adjust_clicked");
                prepareForTool();
                ((FunctionActivity) activity).addFragment(AdjustFragment.newInstance(previewBitmap, currentBitmap, historyList.get(historyIndex)).setApplyListener(this));
                AdHelper.onAction(20);
                break;
            case R.id.btn_overlay:
                AnalyticsHelper.logEvent("on_photo_editor_overlay_clicked");
                prepareForTool();
                ((FunctionActivity) activity).addFragment(OverlayFragment.newInstance(previewBitmap, currentBitmap, historyList.get(historyIndex)).setOnApplyListener(this));
                AdHelper.onAction(20);
                break;
            // Square and mosaic work from the displayed bitmap only; their results come back
            // through applyExternalBitmap.
            case R.id.btn_square:
                AnalyticsHelper.logEvent("on_photo_editor_square_clicked");
                prepareForTool();
                ((FunctionActivity) activity).addFragment(SquareEditorFragment.newInstance(currentBitmap).setSquareResultListener(this));
                AdHelper.onAction(20);
                break;
            case R.id.btn_blur:
                AnalyticsHelper.logEvent("on_photo_editor_blur_clicked");
                openBlurOrSplash(true);
                break;
            case R.id.btn_splash:
                AnalyticsHelper.logEvent("on_photo_editor_splash_clicked");
                openBlurOrSplash(false);
                break;
            case R.id.btn_mosaic:
                AnalyticsHelper.logEvent("on_photo_editor_mosaic_clicked");
                prepareForTool();
                ((FunctionActivity) activity).addFragment(MosaicFragment.newInstance(currentBitmap).setListener(this));
                AdHelper.onAction(20);
                break;
            // prepareForTool shows the toolbar, then showBrushMode hides it again.
            case R.id.btn_brush:
                AnalyticsHelper.logEvent("on_photo_editor_brush_clicked");
                prepareForTool();
                showBrushMode();
                break;
            case R.id.btn_sticker:
                AnalyticsHelper.logEvent("on_photo_editor_sticker_clicked");
                prepareForTool();
                openStickerPicker();
                break;
            // An empty text and a null sticker make onTextAccepted create a new text sticker.
            case R.id.btn_text:
                AnalyticsHelper.logEvent("on_photo_editor_text_clicked");
                prepareForTool();
                setToolbarVisible(false);
                ((FunctionActivity) activity).addFragment(TextInputFragment.newInstance("", null).setListener(this));
                break;
            case R.id.btn_undo:
                undo();
                break;
            case R.id.btn_redo:
                redo();
                break;
            // A tap on the editor background closes a crop or blur panel and the sticker and text
            // panels, returning to the plain toolbar.
            case R.id.container_editor:
                prepareForTool();
                clearChildFragments();
                setToolbarVisible(true);
                break;
            case R.id.tv_save:
                AnalyticsHelper.logEvent("on_photo_editor_save_clicked");
                saveImage();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_editor, container, false);
    }

    /**
     * Recycles the working, saved and brush bitmaps, originalBitmap even when it came from
     * newInstance, and all history copies. It then releases the brush and sticker views before
     * calling super.
     */
    @Override
    public void onDestroyView() {
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        if (currentBitmap != null && !currentBitmap.isRecycled())
            currentBitmap.recycle();
        if (savedBitmap != null && !savedBitmap.isRecycled())
            savedBitmap.recycle();
        if (brushBitmap != null && !brushBitmap.isRecycled())
            brushBitmap.recycle();
        if (historyList != null && historyList.size() > 0) {
            for (int i = 0; i < historyList.size(); i++) {
                EditorState state = historyList.get(i);
                Bitmap original = state.getOriginal();
                if (original != null && !original.isRecycled())
                    original.recycle();
                Bitmap preview = state.getPreview();
                if (preview != null && !preview.isRecycled())
                    preview.recycle();
            }
            historyList.clear();
        }
        if (brushDrawingView != null) {
            brushDrawingView.release();
        }
        if (stickerView != null) {
            stickerView.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Called when the crop panel is cancelled; only the toolbar is restored.
     */
    @Override
    public void onCancelled() {
        setToolbarVisible(true);
    }

    /**
     * This and the sticker callbacks down to onMoveRight act only on a selected DrawableSticker; a
     * text sticker or no selection is ignored. Each calls the sticker's own transform and
     * invalidates the view to redraw.
     */
    @Override
    public void onRotateRight() {
        if (stickerView == null) return;
        BaseSticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) return;
        if (sticker instanceof DrawableSticker) {
            sticker.rotate(5);
            stickerView.invalidate();
        }
    }

    @Override
    public void onRotateLeft() {
        if (stickerView == null) return;
        BaseSticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) return;
        if (sticker instanceof DrawableSticker) {
            sticker.rotate(-5);
            stickerView.invalidate();
        }
    }

    @Override
    public void onZoomIn() {
        if (stickerView == null) return;
        BaseSticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) return;
        if (sticker instanceof DrawableSticker) {
            sticker.zoomIn();
            stickerView.invalidate();
        }
    }

    @Override
    public void onZoomOut() {
        if (stickerView == null) return;
        BaseSticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) return;
        if (sticker instanceof DrawableSticker) {
            sticker.zoomOut();
            stickerView.invalidate();
        }
    }

    /**
     * Crop-panel buttons. These four transform currentBitmap at once and leave previewBitmap for
     * applyTransform. The posted refit resizes the views to the new shape, e.g. a 2000x1000 image
     * turned right becomes 1000x2000.
     */
    @Override
    public void rotateRight() {
        currentBitmap = rotateRightBitmap(currentBitmap);
        scheduleFitStickers();
        if (currentBitmap != null)
            photoImageView.setImageBitmap(currentBitmap);

    }

    @Override
    public void rotateLeft() {
        currentBitmap = rotateLeftBitmap(currentBitmap);
        scheduleFitStickers();
        if (currentBitmap != null)
            photoImageView.setImageBitmap(currentBitmap);
    }

    @Override
    public void flipVertical() {
        currentBitmap = flipVerticalBitmap(currentBitmap);
        scheduleFitStickers();
        if (currentBitmap != null)
            photoImageView.setImageBitmap(currentBitmap);
    }

    @Override
    public void flipHorizontal() {
        currentBitmap = flipHorizontalBitmap(currentBitmap);
        scheduleFitStickers();
        if (currentBitmap != null)
            photoImageView.setImageBitmap(currentBitmap);
    }

    /**
     * Cropping starts from previewBitmap, the current base, which onCropped replaces with the result.
     */
    @Override
    public void crop() {
        // prepareForTool closes the crop panel first, so its rotation and flips are already in
        // previewBitmap when the crop screen receives it.
        prepareForTool();
        ((FunctionActivity) activity).addFragmentWithAnimation(app.collage.save.CropFragment.newInstance(previewBitmap, 0, null, 0).setCropCallback(this));
        AdHelper.onAction(20);
    }

    @Override
    public void onMoveUp() {
        if (stickerView == null) return;
        BaseSticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) return;

        if (sticker instanceof DrawableSticker) {
            sticker.moveUp(photoImageView);
            stickerView.invalidate();
        }
    }

    @Override
    public void onMoveDown() {
        if (stickerView == null) return;
        BaseSticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) return;

        if (sticker instanceof DrawableSticker) {
            sticker.moveDown(photoImageView);
            stickerView.invalidate();
        }
    }

    @Override
    public void onMoveLeft() {
        if (stickerView == null) return;
        BaseSticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) return;
        if (sticker instanceof DrawableSticker) {
            sticker.moveLeft(photoImageView);
            stickerView.invalidate();
        }
    }

    @Override
    public void onMoveRight() {
        if (stickerView == null) return;
        BaseSticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) return;
        if (sticker instanceof DrawableSticker) {
            sticker.moveRight(photoImageView);
            stickerView.invalidate();
        }
    }

    /**
     * Opacity from the sticker edit panel, applied to drawable stickers only.
     */
    @Override
    public void onStickerOpacityChanged(int progress) {
        if (stickerView == null) return;
        BaseSticker sticker = stickerView.getCurrentSticker();
        if (sticker == null) return;

        if (sticker instanceof DrawableSticker) {
            sticker.setOpacity(progress);
            stickerView.invalidate();
        }
    }

    /**
     * Closes the top panel and undoes the mode changes it made. With only BlankFragment left it
     * asks to exit; a top fragment of any other type, or none, does nothing.
     */
    public void handleBack() {
        Fragment f = getChildFragmentManager().findFragmentById(R.id.my_fragment);
        if (f instanceof BlankFragment) {
            showExitDialog();
        } else if (f instanceof CropFragment) {
            popChildFragment(f);
            setToolbarVisible(true);
            updateToolHighlight(EditMode.NONE);
            // Leaving the crop panel by back keeps its rotation and flips and bakes them into the
            // base, just like the toggle.
            applyTransform();
        } else if (f instanceof BlurToolFragment) {
            popChildFragment(f);
            setToolbarVisible(true);
            updateToolHighlight(EditMode.NONE);
        } else if (f instanceof StickerFragment) {
            popChildFragment(f);
            setToolbarVisible(true);
        } else if (f instanceof StickerEditFragment) {
            popChildFragment(f);
            setToolbarVisible(true);
            if (stickerView != null)
                stickerView.showIcons(false);
        } else if (f instanceof TextToolsFragment) {
            popChildFragment(f);
            setToolbarVisible(true);
            if (stickerView != null)
                stickerView.showIcons(false);
        } else if (f instanceof TextToolFragment) {
            // Icons stay shown here, unlike the two branches above, because the text tools panel
            // it was stacked over remains.
            popChildFragment(f);
            setToolbarVisible(true);
        } else if (f instanceof BrushFragment) {
            // Brush strokes stay in brushDrawingView after the panel closes; saveImage merges
            // them.
            popChildFragment(f);
            notTouchView.setVisibility(View.GONE);
            brushDrawingView.setTouchEnable(false);
            if (stickerView != null)
                stickerView.setLocked(false);
            setToolbarVisible(true);
        }
    }

    /**
     * Rotates 90° counter-clockwise about the centre and records the step in rotation. While one
     * flip is active the step is recorded negated, because applyTransform replays the rotation
     * before the flips.
     * createBitmap swaps width and height in the result. The centre uses integer division, so a
     * 1001-wide image pivots at x 500. Returns null for null input without changing rotation.
     */
    public Bitmap rotateLeftBitmap(Bitmap source) {
        if (source == null) return null;
        Matrix m = new Matrix();
        m.postRotate(-90, source.getWidth() / 2, source.getHeight() / 2);
        rotation += (flippedVertical != flippedHorizontal) ? 90 : -90;
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    /**
     * Example of the sign rule: with only flippedVertical set, a right turn subtracts 90, so
     * rotation goes from 0 to -90 while currentBitmap turns clockwise. Null input returns null
     * without changing rotation.
     */
    public Bitmap rotateRightBitmap(Bitmap source) {
        if (source == null) return null;
        Matrix m = new Matrix();
        m.postRotate(90, source.getWidth() / 2, source.getHeight() / 2);
        rotation += (flippedVertical != flippedHorizontal) ? -90 : 90;
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    /**
     * Scaling y by -1 and then rotating 180° composes to a mirror in x: (1, -1) times (-1, -1)
     * gives (-1, 1). Also toggles flippedHorizontal for applyTransform.
     */
    public Bitmap flipHorizontalBitmap(Bitmap source) {
        if (source == null) return null;
        Matrix m = new Matrix();
        flippedHorizontal = !flippedHorizontal;

        m.postScale(1, -1, source.getWidth() / 2, source.getHeight() / 2);
        m.postRotate(180, source.getWidth() / 2, source.getHeight() / 2);

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    /**
     * Scaling x by -1 and then rotating 180° about the centre composes to a mirror in y: (-1, 1)
     * times (-1, -1) gives (1, -1). Also toggles flippedVertical, which applyTransform reads to
     * repeat the same matrix on previewBitmap.
     */
    public Bitmap flipVerticalBitmap(Bitmap source) {
        if (source == null) return null;
        flippedVertical = !flippedVertical;

        Matrix m = new Matrix();
        m.postScale(-1, 1, source.getWidth() / 2, source.getHeight() / 2);
        m.postRotate(180, source.getWidth() / 2, source.getHeight() / 2);

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    /**
     * From the blur tool panel: closes it and opens SplashBlurFragment on the displayed bitmap
     * with the chosen options. The output returns through onBitmapReady.
     */
    @Override
    public void onToolSelected(boolean isBlur, boolean isShape, boolean isFeatured) {
        Fragment f = getChildFragmentManager().findFragmentById(R.id.my_fragment);
        if (f != null && f.isAdded()) {
            if (f instanceof BlurToolFragment) {
                popChildFragment(f);
                updateToolHighlight(EditMode.NONE);
                setToolbarVisible(true);
            }
        }

        ((FunctionActivity) activity).addFragment(SplashBlurFragment.newInstance(currentBitmap, isBlur, isShape, isFeatured).setCallback(this));
    }

    /**
     * Loads the asset at path as a drawable and adds it with the sticker icons hidden. An
     * IOException is printed and no sticker is added.
     */
    @Override
    public void onStickerSelected(String path) {
        try {
            Drawable d = Drawable.createFromResourceStream(
                    getResources(),
                    new TypedValue(),
                    getResources().getAssets().open(path),
                    null
            );

            DrawableSticker sticker = new DrawableSticker(d, path);

            // The pivot uses w >> 1 and h >> 1, integer halves; a width of 301 gives 150.
            int w = sticker.getWidth();
            int h = sticker.getHeight();

            // scale the sticker to half size around its centre
            sticker.getMatrix().postScale(0.5f, 0.5f, w >> 1, h >> 1);

            stickerView.addSticker(sticker);
            stickerView.showIcons(false);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Switches from the text tool panel to the keyboard screen with the sticker's current text.
     * Passing the sticker makes onTextAccepted edit it instead of adding a new one.
     */
    @Override
    public void onKeyboardRequested(TextSticker textSticker) {
        if (textSticker == null) return;
        Fragment f = getChildFragmentManager().findFragmentById(R.id.my_fragment);
        if (f != null && f.isAdded()) {
            if (f instanceof TextToolFragment) {
                popChildFragment(f);
            }
        }
        setToolbarVisible(false);
        ((FunctionActivity) activity).addFragment(TextInputFragment.newInstance(textSticker.getText(), textSticker).setListener(this));
    }

    /**
     * -1 opens the keyboard screen to edit the text itself. Other indices open TextToolFragment on
     * top of the text tools panel, which stays underneath.
     */
    @Override
    public void onToolSelected(int toolIndex, TextSticker textSticker) {
        if (textSticker == null) return;

        if (toolIndex == -1) {
            setToolbarVisible(false);
            ((FunctionActivity) activity).addFragment(TextInputFragment.newInstance(textSticker.getText(), textSticker).setListener(this));
        } else {
            setToolbarVisible(false);
            TextToolFragment frag = TextToolFragment.newInstance(toolIndex, textSticker).setListener(this);
            showFragment(frag);
        }
    }

    /**
     * A null text only restores the toolbar. A null sticker creates a white, centred sticker 100
     * narrower than the photo view, e.g. 980 for a 1080-wide view, and opens its editor. Otherwise
     * the existing sticker's text is replaced and its layout rebuilt.
     */
    @Override
    public void onTextAccepted(String itemName, TextSticker textSticker) {
        setToolbarVisible(true);
        if (itemName == null) return;
        if (stickerView == null) return;

        if (textSticker == null) {
            TextSticker text = new TextSticker(activity, photoImageView.getWidth() - 100, itemName);
            text.setText(itemName);
            text.setTextColor(Color.WHITE);
            text.setAlignment(Layout.Alignment.ALIGN_CENTER);
            text.rebuildLayout();
            stickerView.addSticker(text);
            showTextEditor(text);
            stickerView.showIcons(true);
            stickerView.setIcons(Arrays.asList(deleteIcon, resizeIcon, flipIcon));
        } else {
            textSticker.setText(itemName);
            textSticker.rebuildLayout();
            stickerView.invalidate();
        }
    }

    /**
     * This and the text style callbacks below cast the selected sticker to TextSticker, so they
     * expect a text sticker to be selected, as the text panels arrange. A null selection ends them
     * early; otherwise each changes one property and invalidates the view to redraw.
     */
    @Override
    public void onBackgroundPatternChanged(String path) {
        if (stickerView == null) return;
        TextSticker selectedSticker = (TextSticker) stickerView.getCurrentSticker();
        if (selectedSticker == null || path == null) return;

        // If the asset cannot be loaded, the sticker keeps its old background.
        Bitmap newImage = BitmapEffects.loadAssetBitmap(activity, path);
        if (newImage == null) return;
        selectedSticker.setBackgroundBitmap(newImage, path);
        stickerView.invalidate();
    }

    @Override
    public void onTextColorChanged(int newColor) {
        if (stickerView == null) return;
        TextSticker selectedSticker = (TextSticker) stickerView.getCurrentSticker();
        if (selectedSticker == null) return;

        selectedSticker.setTextColor(newColor);
        stickerView.invalidate();
    }

    @Override
    public void onBackgroundOpacityChanged(int opacity) {
        if (stickerView == null) return;
        TextSticker selectedSticker = (TextSticker) stickerView.getCurrentSticker();
        if (selectedSticker == null) return;

        selectedSticker.setDrawableAlpha(opacity);
        stickerView.invalidate();
    }

    /**
     * The cropped bitmap becomes the new base. The current entry's filter, filter chain and
     * overlay are re-run on it in ComposeTask so the displayed image keeps its effects, and
     * setCurrentBitmap then shows the result and records history.
     */
    @Override
    public void onCropped(Bitmap baseBitmap, int requestCode, Rect rect) {
        if (baseBitmap == null) return;
        previewBitmap = baseBitmap;

        EditorState lastState = historyList.get(historyIndex);
        if (lastState != null) {
            showLoading();
            ComposeTask task = new ComposeTask(
                    activity,
                    lastState.getFilter(),
                    lastState.getFilterChain(),
                    lastState.getOverlayFilter(),
                    previewBitmap
            );

            task.setListener(resultBitmap -> {
                setCurrentBitmap(resultBitmap);
            });


            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Without a state, the crop result is copied so previewBitmap and currentBitmap stay
            // separate objects.
            currentBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (currentBitmap != null)
                photoImageView.setImageBitmap(currentBitmap);
            scheduleFitStickers();
            pushHistory(null);
        }
    }

    /**
     * Results from the splash/blur screen, the mosaic tool and the square tool all take the same
     * path.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        applyExternalBitmap(bitmap);
    }

    @Override
    public void onMaskReady(Bitmap bitmap) {
        applyExternalBitmap(bitmap);
    }

    @Override
    public void onSquareResult(Bitmap resultBitmap) {
        applyExternalBitmap(resultBitmap);
    }

    /**
     * The filter result becomes the displayed bitmap while previewBitmap stays the base. The new
     * entry copies the current one's other settings and records the filter and its list position.
     */
    @Override
    public void onFilterApplied(Filter appliedFilter,
                                int position,
                                Bitmap resultBitmap) {
        if (appliedFilter == null || resultBitmap == null) return;

        currentBitmap = resultBitmap;

        // EditorState history
        if (historyIndex < 0 || historyIndex >= historyList.size())
            return;

        // Copies go into the entry, so history does not share bitmap objects with the working
        // fields.
        Bitmap original = previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap preview = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);

        EditorState state = EditorState.copy(
                original,
                preview,
                historyList.get(historyIndex)
        );

        state.setFilter(appliedFilter);
        state.setFilterIndex(position);
        pushHistory(state);

        photoImageView.setImageBitmap(currentBitmap);
    }

    /**
     * Adjust result: the chain and the seven slider values are stored on a copy of the current
     * entry, with fresh bitmap copies, before the image is shown.
     */
    @Override
    public void onApply(FilterChain adjustChain,
                        Bitmap resultBitmap,
                        int brightness,
                        int contrast,
                        int hue,
                        int tone,
                        int warmth,
                        int fade,
                        int vignette) {

        if (adjustChain == null) return;
        if (resultBitmap == null) return;

        currentBitmap = resultBitmap;

        if (historyIndex >= 0 && historyIndex < historyList.size()) {
            Bitmap original = previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap preview = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);

            EditorState state = EditorState.copy(
                    original,
                    preview,
                    historyList.get(historyIndex)
            );

            state.setFilterChain(adjustChain);
            state.setBrightness(brightness);
            state.setContrast(contrast);
            state.setHue(hue);
            state.setTone(tone);
            state.setWarmth(warmth);
            state.setFade(fade);
            state.setVignette(vignette);

            pushHistory(state);

            photoImageView.setImageBitmap(currentBitmap);
        }
    }

    /**
     * Overlay result: intensity goes into the entry through setOpacity, together with the overlay
     * filter and its index. The base is unchanged.
     */
    @Override
    public void onApply(Bitmap resultBitmap,
                                 Filter overlay,
                                 int index,
                                 float intensity) {
        if (resultBitmap == null) return;

        currentBitmap = resultBitmap;

        if (historyIndex >= 0 && historyIndex < historyList.size()) {
            Bitmap original = previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap preview = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);

            EditorState state = EditorState.copy(
                    original,
                    preview,
                    historyList.get(historyIndex)
            );

            state.setOverlayFilter(overlay);
            state.setOpacity(intensity);
            state.setOverlayIndex(index);
            pushHistory(state);

            photoImageView.setImageBitmap(currentBitmap);
        }
    }

    @Override
    public void onPaddingHeightChanged(int paddingHeight) {
        if (stickerView == null) return;
        TextSticker selectedSticker = (TextSticker) stickerView.getCurrentSticker();
        if (selectedSticker == null) return;

        selectedSticker.setVerticalPadding(paddingHeight);
        stickerView.invalidate();
    }

    @Override
    public void onLineSpacingChanged(int newSpacing) {
        if (stickerView == null) return;
        TextSticker selectedSticker = (TextSticker) stickerView.getCurrentSticker();
        if (selectedSticker == null) return;

        selectedSticker.setLineSpacing(newSpacing, 1f);
        stickerView.invalidate();
    }

    @Override
    public void onTextOpacityChanged(int progress) {
        if (stickerView == null) return;
        TextSticker selectedSticker = (TextSticker) stickerView.getCurrentSticker();
        if (selectedSticker == null) return;

        selectedSticker.setAlpha(progress);
        stickerView.invalidate();
    }

    @Override
    public void onBackgroundColorChanged(int color) {
        if (stickerView == null) return;
        TextSticker selectedSticker = (TextSticker) stickerView.getCurrentSticker();
        if (selectedSticker == null) return;

        selectedSticker.setBackgroundColor(color);
        stickerView.invalidate();
    }

    @Override
    public void onRoundChanged(int round) {
        if (stickerView == null) return;
        TextSticker selectedSticker = (TextSticker) stickerView.getCurrentSticker();
        if (selectedSticker == null) return;

        selectedSticker.setCornerRadius(round);
        stickerView.invalidate();
    }

    @Override
    public void onShadowChanged(ShadowItem shadowItem) {
        if (stickerView == null) return;
        TextSticker selectedSticker = (TextSticker) stickerView.getCurrentSticker();
        if (selectedSticker == null || shadowItem == null) return;

        selectedSticker.setShadow(shadowItem);
        stickerView.invalidate();
    }

    @Override
    public void onPaddingWidthChanged(int paddingWidth) {
        if (stickerView == null) return;
        TextSticker selectedSticker = (TextSticker) stickerView.getCurrentSticker();
        if (selectedSticker == null) return;

        selectedSticker.setHorizontalPadding(paddingWidth);
        stickerView.invalidate();
    }

    @Override
    public void onTextPatternChanged(String path) {
        if (stickerView == null) return;
        TextSticker selectedSticker = (TextSticker) stickerView.getCurrentSticker();
        if (selectedSticker == null) return;

        Bitmap bitmap = BitmapEffects.loadAssetBitmap(activity, path);
        if (bitmap == null) return;

        selectedSticker.setShaderBitmap(bitmap, path);
        stickerView.invalidate();
    }

    @Override
    public void onFontChanged(Typeface newFont, String fontFileName) {
        if (stickerView == null) return;
        TextSticker selectedSticker = (TextSticker) stickerView.getCurrentSticker();
        if (selectedSticker == null || newFont == null) return;

        selectedSticker.setTypeface(newFont, fontFileName);
        stickerView.invalidate();
    }

    @Override
    public void onAlignmentChanged(Layout.Alignment alignment) {
        if (stickerView == null) return;
        TextSticker selectedSticker = (TextSticker) stickerView.getCurrentSticker();
        if (selectedSticker == null || alignment == null) return;

        selectedSticker.setAlignment(alignment);
        stickerView.invalidate();
    }

    /**
     * Confirmed exit from ExitDialog. standalone decides between finishing the whole activity and
     * popping only this screen.
     */
    @Override
    public void onExitConfirmed() {
        if (standalone)
            activity.finish();
        else {
            ((FunctionActivity) activity).popTopFragment();
            AdHelper.onAction(20);
        }
    }
}
