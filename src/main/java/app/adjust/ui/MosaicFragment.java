/*
 * Lets the user paint over a photo so that an effect layer built from it shows through where they
 * paint. newInstance copies the photo into sourceBitmap. After layout, fitImageToLayout sizes the
 * image frame and starts a MosaicTask, which builds cutoutBitmap from the style at mosaicIndex and
 * runs ImageSegmenter. initMaskLayer then puts cutoutBitmap in the lower view and maskBitmap, a
 * copy of the photo, in the overlay above it. Brush strokes from onTouch erase maskBitmap through
 * maskPaint, and the accept button flattens both layers for OnMaskReadyListener. MosaicTask writes
 * cutoutBitmap and segmentedBitmap on a pool thread, and while it runs the processing flag blocks
 * handleBack.
 */
package app.adjust.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppIntents;
import app.ui.BaseFragment;
import app.bitmap.effect.BitmapCropper;
import app.bitmap.effect.BitmapEffects;
import app.bitmap.effect.BitmapLoader;
import app.bitmap.effect.CameraUtils;
import app.bitmap.effect.FileUtils;
import app.bitmap.effect.ScreenUtils;
import app.bitmap.effect.StackBlur;
import app.ui.dialog.GalleryDialog;
import app.photo.segment.ImageSegmenter;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.soltara.photocollagemaker.ui.activity.FunctionActivity;
import com.soltara.photocollagemaker.ui.view.mosaic.BrushView;
import com.soltara.photocollagemaker.ui.view.mosaic.ImageViewTouchAndDraw;
import com.bumptech.glide.Glide;
import com.photo.maker.photoeditor.photocollage.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MosaicFragment extends BaseFragment
        implements View.OnClickListener, View.OnTouchListener, GalleryDialog.GalleryListener {

    private static final float DEFAULT_SCALE = 1f;
    /**
     * Request code for the capture intent in launchCamera; onActivityResult matches it to load the
     * picture that was taken.
     */
    private static final int REQUEST_CAMERA = 822;
    /**
     * Passed to AppIntents.showAlert when the camera permission is refused; a result with this
     * code in onActivityResult only shows the need-permission toast.
     */
    private static final int REQUEST_PERMISSION = 292;

    private Bitmap sourceBitmap = null;
    private boolean zoomMode = false;
    /**
     * When true, the lower view shows cutoutBitmap, so strokes reveal the effect. When false, it
     * shows sourceBitmap, so after applyMaskToViews bakes the current result into the mask, new
     * strokes bring back the untouched photo. The eraser button flips it, and loading a new
     * picture sets it back to true.
     */
    private boolean showCutout = true;
    /**
     * Passed to StackBlur and pixelate for styles 1 and 9. The intensity bar shows it minus 10, so
     * the default 40 sits at progress 30.
     */
    private int mosaicSize = 40;
    private Bitmap cutoutBitmap = null;
    private Paint maskPaint = null;
    private Path currentPath = null;
    /**
     * Gets a new Path at each initMaskLayer and endStroke, and is emptied when an auto mask is
     * applied; the strokes themselves are drawn into maskBitmap as they go.
     */
    private ArrayList<Path> pathHistory = new ArrayList<>();
    private Canvas maskCanvas = null;
    /**
     * On-screen brush diameter, 52 to 152, taken from the size bar's 0 to 100 progress plus 52;
     * the default 100 puts that bar at 48.
     */
    private float brushSize = 100;
    /**
     * Screen pixels by which strokes are drawn above the finger, set from 0 to 300 on the offset
     * bar.
     */
    private int offset = 150;
    /**
     * Mask stroke width, brushSize divided by the current zoom minus 20: brushSize 100 gives 80 at
     * zoom 1 and 30 at zoom 2.
     */
    private float strokeWidth = 100;
    /**
     * Selected grid cell: 0 is the user's picture, and 1 to 9 are the built-in styles that
     * MosaicTask maps to effects.
     */
    private int mosaicIndex = 1;
    /**
     * onTouch starts, extends and ends strokes only while this is false.
     */
    private boolean isMoving = false;

    private List<String> mosaicPaths = new ArrayList<>();
    /**
     * User-chosen picture, center-cropped to sourceBitmap's size so that a cutout made from it
     * lines up with the mask; it is shown in grid cell 0.
     */
    private Bitmap previewBitmap = null;
    /**
     * True from a MosaicTask's onPreExecute to its onPostExecute; handleBack ignores back presses
     * during that time.
     */
    private boolean processing = false;
    private ImageSegmenter segmenter;
    /**
     * Result of ImageSegmenter. The auto mask dialog draws it into the mask, and when it is null
     * the auto button is hidden.
     */
    private Bitmap segmentedBitmap;

    /**
     * Chooses which of the three seek bars updateModeTabs shows.
     */
    private EditMode editMode = EditMode.SIZE;
    /**
     * Content URI the camera app is asked to write to. It stays null when no provider URI could be
     * made, and onActivityResult then does nothing.
     */
    private Uri cameraUri = null;
    private OnMaskReadyListener listener = null;

    private RecyclerView recyclerView;
    private MosaicAdapter adapter;
    private LottieAnimationView loadingAnimation;
    private View progressLayout;
    /**
     * Lower view, holding cutoutBitmap or sourceBitmap; its zoom and translation drive the stroke
     * mapping.
     */
    private ImageViewTouchAndDraw blurImage;
    /**
     * Overlay view above blurImage, holding the mask. It is the only view that gets this
     * fragment's touch listener.
     */
    private ImageViewTouchAndDraw blurImageOverlay;
    private FrameLayout imageContainer;
    /**
     * Last display matrix of blurImage, reused when applyMaskToViews swaps bitmaps so that zoom
     * and pan are kept. It stays null until the user zooms or applies an auto mask.
     */
    private Matrix displayMatrix;
    private float lastX, lastY;
    /**
     * Copy of the photo drawn over the effect layer; cleared pixels in it let the lower view show
     * through.
     */
    private Bitmap maskBitmap;
    /**
     * Flattened lower layer plus mask, made by mergeMasks and then copied into a new maskBitmap.
     */
    private Bitmap mergedBitmap;
    private SeekBar sizeSeekBar;
    private SeekBar offsetSeekBar;
    private SeekBar intensitySeekBar;
    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView zoomButton;
    private ImageView eraserButton;
    private TextView sizeLabel;
    private TextView offsetLabel;
    private TextView intensityLabel;
    private BrushView brushView;
    private View btnAuto;

    /**
     * Shows the progress layout and loops the loading animation, restarting it up to 20 more
     * times.
     */
    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
        loadingAnimation.setRepeatMode(LottieDrawable.RESTART);
        loadingAnimation.setRepeatCount(20);
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        loadingAnimation.clearAnimation();
    }

    private void bindViews(View rootView) {
        // Fills mosaicPaths before the adapter is created, so the grid starts with its ten cells.
        loadMosaicAssets();
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_accept).setOnClickListener(this);
        btnAuto = rootView.findViewById(R.id.btn_auto);
        sizeSeekBar = rootView.findViewById(R.id.seek_bar_size);
        offsetSeekBar = rootView.findViewById(R.id.seek_bar_offset);
        intensitySeekBar = rootView.findViewById(R.id.seek_bar_intensity);
        undoButton = rootView.findViewById(R.id.img_undo);
        redoButton = rootView.findViewById(R.id.img_redo);
        zoomButton = rootView.findViewById(R.id.img_zoom);
        eraserButton = rootView.findViewById(R.id.img_eraser);
        sizeLabel = rootView.findViewById(R.id.tv_size);
        offsetLabel = rootView.findViewById(R.id.tv_offset);
        intensityLabel = rootView.findViewById(R.id.tv_intensity);
        btnAuto.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        sizeLabel.setOnClickListener(this);
        offsetLabel.setOnClickListener(this);
        intensityLabel.setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.recycle_view);
        adapter = new MosaicAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        recyclerView.setAdapter(adapter);
        loadingAnimation = rootView.findViewById(R.id.lottie_view);
        loadingAnimation.setAnimation("load_collage.json");
        progressLayout = rootView.findViewById(R.id.layout_progress);
        blurImage = rootView.findViewById(R.id.blur_image);
        blurImageOverlay = rootView.findViewById(R.id.blur_image_overlay);
        brushView = rootView.findViewById(R.id.imgBrush);
        // Mode 1 is passed as it stands; the cursor's radius and position are set later by
        // updateBrushCursor and the size bar.
        brushView.setMode(1);
        brushView.invalidate();
        // These helpers read brushView and the seek bars, so they run after the lookups above.
        updateZoomButton();
        updateEraserButton();
        updateModeTabs();
        setupSeekBars();
        RelativeLayout container = rootView.findViewById(R.id.container_mosaic);
        imageContainer = rootView.findViewById(R.id.layout_image);
        // Posted so that it runs after layout, once the container has its measured width and
        // height; fitImageToLayout then starts the first MosaicTask.
        container.post(() -> fitImageToLayout(container));
    }

    /**
     * Lists ten asset paths, mosaic/0.jpg to mosaic/9.jpg, one per grid cell and so one per
     * mosaicIndex value.
     */
    private void loadMosaicAssets() {
        for (int index = 0; index <= 9; index++) {
            String path = "mosaic/" + index + ".jpg";
            mosaicPaths.add(path);
        }
    }

    /**
     * Builds a fresh mask over the whole photo. maskBitmap becomes a full copy of sourceBitmap on
     * a new maskCanvas and goes into the overlay, so earlier strokes are dropped and the photo
     * covers the effect layer again. It also sets up maskPaint and attaches the touch listener, so
     * painting only works after the first call. It returns early when there is no photo or the
     * views are not bound.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initMaskLayer() {
        if (sourceBitmap == null || blurImage == null || blurImageOverlay == null) {
            return;
        }
        float scale = blurImage.getCurrentZoom();
        // Uses the same width rule as startStroke, so the paint matches the current zoom from the
        // start.
        strokeWidth = brushSize / scale - 20;
        maskPaint = new Paint();
        // DST_IN keeps the destination scaled by the source alpha. With alpha 0, each stroke
        // clears the mask under it, and the blur mask filter softens the stroke's edges.
        maskPaint.setAlpha(0);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeWidth(strokeWidth);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setMaskFilter(new BlurMaskFilter(15.0f, BlurMaskFilter.Blur.NORMAL));
        maskPaint.setFilterBitmap(false);
        currentPath = new Path();
        pathHistory.add(currentPath);
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            if (!maskBitmap.isRecycled()) {
                maskBitmap = null;
            }
        }
        // Matches sourceBitmap's size, so the mask and the photo line up pixel for pixel at the
        // origin.
        maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas();
        maskCanvas.setBitmap(maskBitmap);
        maskCanvas.drawBitmap(sourceBitmap, 0, 0, null);
        // The mask sits above either layer; only the lower bitmap depends on showCutout.
        if (showCutout) {
            blurImage.setImageBitmap(cutoutBitmap);
            blurImageOverlay.setImageBitmap(maskBitmap);
        } else {
            blurImage.setImageBitmap(sourceBitmap);
            blurImageOverlay.setImageBitmap(maskBitmap);
        }
        blurImageOverlay.setOnTouchListener(this);
        // Puts the brush cursor at the middle of the image frame.
        updateBrushCursor(imageContainer.getWidth() / 2.0f, imageContainer.getHeight() / 2.0f);
    }

    private void setupSeekBars() {
        intensitySeekBar.setProgress(mosaicSize - 10);
        sizeSeekBar.setMax(100);
        offsetSeekBar.setMax(300);
        sizeSeekBar.setProgress((int) brushSize - 52);
        offsetSeekBar.setProgress(offset);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 100 gives a diameter of 52 to 152. Only the cursor is redrawn
                // here; the mask stroke width picks up the new size at the next startStroke.
                brushSize = progress + 52.0f;
                brushView.radius = brushSize / 2.0f;
                brushView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                offset = progress;
                // Move the cursor by the change of offset so it stays above the finger
                float delta = offset - brushView.offset;
                // Going from offset 150 to 200 adds 50 to centerY.
                brushView.centerY += delta;
                brushView.offset = offset;
                brushView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The value is only stored while dragging; the effect is rebuilt once, when the
                // thumb is released.
                mosaicSize = progress + 10;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With keepMask true, the task rebuilds only cutoutBitmap and then merges through
                // applyMaskToViews, so the painting is kept.
                new MosaicTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Checks for a camera, then asks for the camera permission through RxPermissions. A grant
     * opens the camera; a refusal shows an alert with showPermissionMessage as its listener.
     */
    private void requestCameraPermission() {
        if (!CameraUtils.hasCamera(activity)) {
            Toast.makeText(activity, getString(R.string.device_no_camera), Toast.LENGTH_SHORT).show();
            return;
        }
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .subscribe(hasPermission -> {
                    if (hasPermission) {
                        launchCamera();
                    } else {
                        AppIntents.showAlert(activity, R.style.AppCompatAlertDialogStyle, REQUEST_PERMISSION, (dialog, which) -> showPermissionMessage(dialog, which));
                    }
                });
    }

    private void showPermissionMessage(DialogInterface dialog, int which) {
        Toast.makeText(activity, getString(R.string.msg_need_permission), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the capture intent with an output file in the cache folder, or in the external cache
     * on API 23 and lower. The file name is fixed, so any old file is deleted before the camera
     * runs, and onActivityResult reads the picture back through cameraUri. Without a camera app,
     * the ActivityNotFoundException is swallowed and nothing happens.
     */
    private void launchCamera() {
        cameraUri = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File cacheFolder = activity.getCacheDir();
            if (Build.VERSION.SDK_INT <= 23) {
                cacheFolder = activity.getExternalCacheDir();
            }
            File imageFile = new File(cacheFolder.getAbsolutePath() + File.separator + "pic_name.jpg");
            cameraUri = FileUtils.getFileUriForProvider(activity, imageFile);
            if (imageFile.exists()) {
                imageFile.delete();
            }
            if (cameraUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            }
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Opens GalleryDialog with this fragment as its listener. A picked image comes back in
     * onImagePicked, and a dismissal goes on to the camera flow in onGalleryDismissed.
     */
    private void showSourceChooser() {
        FragmentManager fm = activity.getSupportFragmentManager();
        new GalleryDialog()
                .setListener(this)
                .show(fm, GalleryDialog.class.getSimpleName());
    }

    /**
     * Sizes the image frame to the largest box with the photo's aspect ratio that fits the
     * container. For a 1080x1500 container and a 2000x1000 photo, scaleX 0.54 and scaleY 1.5 give
     * 0.54 and a 1080x540 frame. Both views start on the plain photo. mosaicIndex 1 selects the
     * blur style for the first MosaicTask, which runs with keepMask false, so it also segments the
     * photo and builds the mask.
     */
    private void fitImageToLayout(RelativeLayout container) {
        if (sourceBitmap == null) {
            return;
        }
        float scaleX = (container.getWidth() * 1.0f) / sourceBitmap.getWidth();
        float scaleY = (container.getHeight() * 1.0f) / sourceBitmap.getHeight();
        float scale = Math.min(scaleX, scaleY);
        int newWidth = (int) (sourceBitmap.getWidth() * scale);
        int newHeight = (int) (sourceBitmap.getHeight() * scale);
        ViewGroup.LayoutParams params = imageContainer.getLayoutParams();
        params.width = newWidth;
        params.height = newHeight;
        imageContainer.setLayoutParams(params);
        imageContainer.invalidate();
        if (sourceBitmap != null) {
            blurImage.setImageBitmap(sourceBitmap);
        }
        if (sourceBitmap != null) {
            blurImageOverlay.setImageBitmap(sourceBitmap);
        }
        mosaicIndex = 1;
        new MosaicTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void updateEraserButton() {
        // The eraser looks pressed while showCutout is false.
        eraserButton.setImageResource(!showCutout ? R.drawable.ic_eraser_press : R.drawable.ic_eraser_normal);
        eraserButton.setBackgroundResource(!showCutout ? R.drawable.bg_button_undo_press : R.drawable.bg_button_undo_normal);
    }

    private void updateZoomButton() {
        zoomButton.setImageResource(zoomMode ? R.drawable.ic_zoom_press : R.drawable.ic_zoom_normal);
        zoomButton.setBackgroundResource(zoomMode ? R.drawable.bg_button_undo_press : R.drawable.bg_button_undo_normal);
        // Zoom mode hides the brush cursor, because touches then pan and zoom instead of painting.
        brushView.setVisibility(zoomMode ? View.GONE : View.VISIBLE);
    }

    private void updateModeTabs() {
        // Shows only the seek bar for editMode and dims the labels of the other two.
        sizeSeekBar.setVisibility(editMode == EditMode.SIZE ? View.VISIBLE : View.GONE);
        offsetSeekBar.setVisibility(editMode == EditMode.OFFSET ? View.VISIBLE : View.GONE);
        intensitySeekBar.setVisibility(editMode == EditMode.INTENSITY ? View.VISIBLE : View.GONE);
        sizeLabel.setTextColor(ContextCompat.getColor(activity, editMode == EditMode.SIZE ? R.color.black : R.color.colorBlackTrans));
        offsetLabel.setTextColor(ContextCompat.getColor(activity, editMode == EditMode.OFFSET ? R.color.black : R.color.colorBlackTrans));
        intensityLabel.setTextColor(ContextCompat.getColor(activity, editMode == EditMode.INTENSITY ? R.color.black : R.color.colorBlackTrans));
    }

    /**
     * Offers two automatic masks built from segmentedBitmap; the ok button only closes the dialog.
     */
    private void showAutoModeDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_auto_mode);
        TextView portraitButton = dialog.findViewById(R.id.tv_portrait);
        TextView objectButton = dialog.findViewById(R.id.tv_object);
        TextView okButton = dialog.findViewById(R.id.tv_oke);
        portraitButton.setOnClickListener(v -> applyPortraitMask(dialog, v));
        objectButton.setOnClickListener(v -> applyObjectMask(dialog, v));
        okButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Resets the mask with initMaskLayer, which drops all strokes, then draws segmentedBitmap into
     * it with DST_IN at full alpha. The photo stays in proportion to segmentedBitmap's alpha, and
     * the effect shows everywhere else. With no segmentation result, it shows an error and closes
     * the dialog. With a recycled one, it returns and leaves the dialog open.
     */
    private void applyPortraitMask(Dialog dialog, View v) {
        if (segmentedBitmap == null) {
            Toast.makeText(activity, getString(R.string.error), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            return;
        }
        if (segmentedBitmap.isRecycled()) {
            return;
        }
        showCutout = true;
        updateEraserButton();
        if (pathHistory.size() > 0) {
            pathHistory.clear();
            View view = getView();
            if (view != null) {
                view.invalidate();
            }
        }
        initMaskLayer();
        // Zoom and pan are reset before displayMatrix is saved, so later bitmap swaps use the
        // default fit.
        blurImage.resetDisplay();
        blurImageOverlay.resetDisplay();
        displayMatrix = blurImage.getDisplayMatrix();
        // The new Canvas from initMaskLayer has an identity matrix, so segmentedBitmap lands at
        // the mask's origin. Alpha goes back to 0 right after, because strokes rely on it to
        // clear.
        maskPaint.setAlpha(255);
        maskCanvas.drawBitmap(segmentedBitmap, 0, 0, maskPaint);
        maskPaint.setAlpha(0);
        dialog.dismiss();
    }

    /**
     * Does the inverse of applyPortraitMask: DST_OUT at full alpha clears the mask where
     * segmentedBitmap is opaque, so the effect shows on that region and the photo stays around it.
     * applyMaskToViews runs first, but initMaskLayer then replaces maskBitmap with a fresh copy of
     * the photo before the segmentation is drawn.
     */
    private void applyObjectMask(Dialog dialog, View v) {
        if (segmentedBitmap == null) {
            Toast.makeText(activity, getString(R.string.error), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            return;
        }
        if (segmentedBitmap.isRecycled()) {
            return;
        }
        showCutout = true;
        applyMaskToViews();
        updateEraserButton();
        if (pathHistory.size() > 0) {
            pathHistory.clear();
            View view = getView();
            if (view != null) {
                view.invalidate();
            }
        }
        initMaskLayer();
        blurImage.resetDisplay();
        blurImageOverlay.resetDisplay();
        displayMatrix = blurImage.getDisplayMatrix();
        maskPaint.setAlpha(255);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        maskCanvas.drawBitmap(segmentedBitmap, 0, 0, maskPaint);
        // DST_IN and alpha 0 are restored because brush strokes use this same paint.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskPaint.setAlpha(0);
        dialog.dismiss();
    }

    /**
     * Builds the result at the photo's size: the lower view's current bitmap, which is the effect
     * or the photo depending on showCutout, with maskBitmap drawn over it by normal alpha
     * blending. The draw filter clears FILTER_BITMAP_FLAG from the paint. The result goes to the
     * listener, and the fragment leaves through back. With no listener, nothing is handed on and
     * the screen stays.
     */
    private void applyMosaicAndFinish() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        Bitmap finalBitmap = Bitmap.createBitmap(
                sourceBitmap.getWidth(),
                sourceBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Drawable drawable = blurImage.getDrawable();
        Bitmap blurredBitmap = ((IBitmapDrawable) drawable).getBitmap();
        Canvas canvas = new Canvas(finalBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(
                0,
                Paint.FILTER_BITMAP_FLAG
        ));
        canvas.drawBitmap(blurredBitmap, 0, 0, paint);
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        if (listener != null) {
            listener.onMaskReady(finalBitmap);
            activity.onBackPressed();
        }
    }

    // Flattens both layers into a new mask bitmap and a fresh drawing canvas
    private void mergeMasks(Bitmap firstMask, Bitmap secondMask) {
        // The old merge result is recycled before a new one is made at the photo's size.
        if (mergedBitmap != null) {
            mergedBitmap.recycle();
            mergedBitmap = null;
        }
        mergedBitmap = Bitmap.createBitmap(
                sourceBitmap.getWidth(),
                sourceBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas mergeCanvas = new Canvas();
        mergeCanvas.setBitmap(mergedBitmap);
        // The lower layer goes first and the overlay on top of it, so the merge matches what is on
        // screen.
        if (firstMask != null && !firstMask.isRecycled()) {
            mergeCanvas.drawBitmap(firstMask, 0, 0, null);
        }
        if (secondMask != null) {
            mergeCanvas.drawBitmap(secondMask, 0, 0, null);
        }
        // The old mask is recycled only after the draw above, because secondMask can be this same
        // bitmap, taken from the overlay view.
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        maskBitmap = Bitmap.createBitmap(
                sourceBitmap.getWidth(),
                sourceBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        // A new Canvas has an identity matrix; onTouch sets the mapping again at each touch.
        maskCanvas = new Canvas();
        maskCanvas.setBitmap(maskBitmap);
        maskCanvas.drawBitmap(mergedBitmap, 0, 0, null);
    }

    /**
     * Bakes what is on screen into a new maskBitmap through mergeMasks and puts it in the overlay,
     * with the effect or the photo below it according to showCutout. When displayMatrix is set, it
     * is passed along so the views keep the user's zoom and pan; otherwise they take the default
     * fit. Both views' drawables must be IBitmapDrawable for the casts to work.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void applyMaskToViews() {
        if (blurImage == null || blurImageOverlay == null) {
            return;
        }
        Bitmap lowerBitmap = ((IBitmapDrawable) blurImage.getDrawable()).getBitmap();
        Bitmap overlayBitmap = ((IBitmapDrawable) blurImageOverlay.getDrawable()).getBitmap();
        mergeMasks(lowerBitmap, overlayBitmap);
        if (showCutout) {
            if (displayMatrix != null) {
                blurImage.setImageBitmap(cutoutBitmap, displayMatrix, 1.0f, 1.0f);
                blurImageOverlay.setImageBitmap(maskBitmap, displayMatrix, 1.0f, 1.0f);
            } else {
                blurImage.setImageBitmap(cutoutBitmap);
                blurImageOverlay.setImageBitmap(maskBitmap);
            }
        } else {
            if (displayMatrix != null) {
                blurImage.setImageBitmap(sourceBitmap, displayMatrix, 1.0f, 1.0f);
                blurImageOverlay.setImageBitmap(maskBitmap, displayMatrix, 1.0f, 1.0f);
            } else {
                blurImage.setImageBitmap(sourceBitmap);
                blurImageOverlay.setImageBitmap(maskBitmap);
            }
        }
    }

    /**
     * Returns the nine values in row-major order, so indexes 0 and 4 are the x and y scale, and 2
     * and 5 the x and y translation.
     */
    private static float[] getMatrixValues(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /**
     * Sets BrushView's public fields to the touch point, current radius and offset, then redraws
     * it.
     */
    private void updateBrushCursor(float x, float y) {
        brushView.offset = offset;
        brushView.centerX = x;
        brushView.centerY = y;
        brushView.radius = brushSize / 2.0f;
        brushView.invalidate();
    }

    /**
     * Starts a stroke at the point offset above the touch. lastX and lastY keep view coordinates
     * after that shift. The stroke width is recomputed from the current zoom, so the line keeps
     * roughly its on-screen size: brushSize 100 at zoom 2 gives 30.
     */
    private void startStroke(float x, float y) {
        y -= offset;
        currentPath.reset();
        PointF translate = blurImage.getTransForm();
        float scale = blurImage.getCurrentZoom();
        // Removing the view translation and dividing by the zoom gives the unzoomed image's
        // coordinates, which the canvas matrix set in onTouch maps to bitmap pixels. With
        // translation (40, 0) and zoom 2, the touch (240, 100) maps to (100, 50).
        currentPath.moveTo((int) ((x - translate.x) / scale), (int) ((y - translate.y) / scale));
        lastX = x;
        lastY = y;
        strokeWidth = brushSize / scale - 20;
        maskPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Adds one curve segment for each move of at least 1 pixel on either axis, and draws it into
     * the mask right away. Points outside blurImage's visible rectangle, after the offset shift,
     * are dropped without updating lastX and lastY, so the next point inside joins from the last
     * accepted one.
     */
    private void continueStroke(float x, float y) {
        y -= offset;
        Rect rect = new Rect();
        blurImage.getLocalVisibleRect(rect);
        if (x < rect.left || x > rect.right || y < rect.top || y > rect.bottom) {
            return;
        }
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx >= 1 || dy >= 1) {
            PointF translate = blurImage.getTransForm();
            float scale = blurImage.getCurrentZoom();
            int endX = (int) ((x - translate.x) / scale);
            int endY = (int) ((y - translate.y) / scale);
            // lastX and lastY stay in view coordinates, like x and y; the path takes the unzoomed
            // ones, as in startStroke.
            currentPath.quadTo((lastX - translate.x) / scale, (lastY - translate.y) / scale,
                    ((x + lastX) / 2 - translate.x) / scale, ((y + lastY) / 2 - translate.y) / scale);
            // Drawing the segment, then resetting the path and restarting it at the current point,
            // means each move paints only its new segment; earlier segments are already in
            // maskBitmap.
            maskCanvas.drawPath(currentPath, maskPaint);
            currentPath.reset();
            currentPath.moveTo(endX, endY);
            lastX = x;
            lastY = y;
        }
    }

    private void endStroke() {
        // Gives the next stroke its own Path and records it in pathHistory.
        currentPath = new Path();
        pathHistory.add(currentPath);
        currentPath.reset();
    }

    /**
     * Receives the flattened bitmap from applyMosaicAndFinish.
     */
    public interface OnMaskReadyListener {
        void onMaskReady(Bitmap bitmap);
    }

    /**
     * Tabs of the bottom panel; each selects the seek bar that updateModeTabs shows.
     */
    public enum EditMode {
        SIZE,
        OFFSET,
        INTENSITY
    }

    /**
     * Returns this, so it can be chained after newInstance.
     */
    public MosaicFragment setListener(OnMaskReadyListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Works on a mutable ARGB_8888 copy, so the caller's bitmap is not changed or recycled by this
     * fragment. A null or recycled bitmap leaves sourceBitmap null, and fitImageToLayout and
     * initMaskLayer then return early.
     */
    public static MosaicFragment newInstance(Bitmap sourceBitmap) {
        MosaicFragment fragment = new MosaicFragment();
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            fragment.sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_mosaic, parent, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onDestroyView() {
        // Recycles the bitmaps held in this fragment's fields before the view goes away.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (cutoutBitmap != null && !cutoutBitmap.isRecycled()) {
            cutoutBitmap.recycle();
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        if (mergedBitmap != null && !mergedBitmap.isRecycled()) {
            mergedBitmap.recycle();
        }
        if (segmentedBitmap != null && !segmentedBitmap.isRecycled()) {
            segmentedBitmap.recycle();
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        super.onDestroyView();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        // Only blurImageOverlay is given this listener, so the touched view is that overlay.
        ImageViewTouchAndDraw touchedView = (ImageViewTouchAndDraw) view;
        touchedView.setScaleType(ImageView.ScaleType.MATRIX);
        blurImage.setScaleType(ImageView.ScaleType.MATRIX);
        // In zoom mode, blurImage gets the event directly and the overlay handles it too, so both
        // layers pan and zoom together. displayMatrix keeps the latest state for later bitmap
        // swaps. An IllegalArgumentException from the views ends the gesture with false.
        if (zoomMode) {
            try {
                ImageViewTouchAndDraw.DrawMode drawMode = ImageViewTouchAndDraw.DrawMode.IMAGE;
                blurImage.setDrawMode(drawMode);
                blurImageOverlay.setDrawMode(drawMode);
                blurImage.onTouchEvent(event);
                displayMatrix = blurImage.getDisplayMatrix();
                return touchedView.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        // Map the mask canvas onto the coordinate space of the displayed image. The strokes come
        // with the user's zoom and pan already taken out (startStroke), so only the base matrix,
        // which fits the image into the view, is left to undo.
        Matrix canvasMatrix = new Matrix();
        Matrix imageMatrix = new Matrix(touchedView.getImageViewMatrix(new Matrix()));
        canvasMatrix.reset();
        float[] values = getMatrixValues(imageMatrix);
        imageMatrix.invert(imageMatrix);
        float[] invertedValues = getMatrixValues(imageMatrix);
        // With a base matrix of scale 0.5 and translation (0, 200), this canvas matrix maps a path
        // point (100, 300) to ((100 - 0) * 2, (300 - 200) * 2) = (200, 200).
        canvasMatrix.postTranslate(-values[2], -values[5]);
        canvasMatrix.postScale(invertedValues[0], invertedValues[4]);
        maskCanvas.setMatrix(canvasMatrix);
        // For second-finger events, getAction carries the pointer index, so those events match no
        // case and do not paint.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                updateBrushCursor(x, y);
                if (!isMoving) {
                    startStroke(x, y);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (!isMoving) {
                    endStroke();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                updateBrushCursor(event.getX(), event.getY());
                if (!isMoving) {
                    continueStroke(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        // Returning true keeps the overlay receiving the rest of the gesture.
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                activity.onBackPressed();
                break;
            case R.id.btn_accept:
                applyMosaicAndFinish();
                break;
            case R.id.btn_auto:
                showAutoModeDialog();
                break;
            case R.id.img_undo:
                blurImageOverlay.undo();
                break;
            case R.id.img_redo:
                blurImageOverlay.redo();
                break;
            case R.id.img_zoom:
                zoomMode = !zoomMode;
                updateZoomButton();
                break;
            case R.id.img_eraser:
                // Painting mode is forced on, and the current result is merged into the mask
                // before the lower layer switches, so edits so far stay as they look.
                zoomMode = false;
                updateZoomButton();
                showCutout = !showCutout;
                applyMaskToViews();
                updateEraserButton();
                break;
            case R.id.tv_size:
                // Each tab refreshes the panel only when the mode actually changes.
                if (editMode != EditMode.SIZE) {
                    editMode = EditMode.SIZE;
                    updateModeTabs();
                }
                break;
            case R.id.tv_offset:
                if (editMode != EditMode.OFFSET) {
                    editMode = EditMode.OFFSET;
                    updateModeTabs();
                }
                break;
            case R.id.tv_intensity:
                if (editMode != EditMode.INTENSITY) {
                    editMode = EditMode.INTENSITY;
                    updateModeTabs();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pops this fragment through FunctionActivity only when no MosaicTask is running; the host
     * must be a FunctionActivity for the cast to work.
     */
    public void handleBack() {
        if (!processing) {
            ((FunctionActivity) activity).popTopFragment();
        }
    }

    @Override
    public void onGalleryDismissed() {
        // Dismissing the gallery chooser leads on to the camera permission request and capture.
        requestCameraPermission();
    }

    @Override
    public void onImagePicked(Uri imageUri) {
        if (imageUri == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Bitmap loaded = new BitmapLoader(activity).decodeUri(activity, imageUri, metrics.widthPixels, metrics.heightPixels);
        if (loaded == null) {
            return;
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        previewBitmap = BitmapCropper.getInstance().centerCrop(loaded, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        showCutout = true;
        updateEraserButton();
        if (zoomMode) {
            zoomMode = false;
            updateZoomButton();
        }
        // Cell 0 is rebound to show the new picture, and the old selection is rebound to clear its
        // marker.
        adapter.notifyItemChanged(0);
        int oldIndex = mosaicIndex;
        if (oldIndex != 0) {
            mosaicIndex = 0;
            adapter.notifyItemChanged(oldIndex);
        }
        new MosaicTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION) {
            Toast.makeText(activity, getString(R.string.msg_need_permission), Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQUEST_CAMERA) {
            if (cameraUri == null) {
                return;
            }
            // A first value of 1440 from getScreenSize gives 1920, and 720 gives 1080.
            int maxSize = ScreenUtils.getScreenSize(activity)[0] >= 1080 ? 1920 : 1080;
            Bitmap loaded = new BitmapLoader(activity).decodeUri(activity, cameraUri, maxSize, maxSize);
            if (loaded == null) {
                return;
            }
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                previewBitmap.recycle();
            }
            previewBitmap = BitmapCropper.getInstance().centerCrop(loaded, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            showCutout = true;
            updateEraserButton();
            if (zoomMode) {
                zoomMode = false;
                updateZoomButton();
            }
            new MosaicTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            adapter.notifyItemChanged(0);
            int oldIndex = mosaicIndex;
            if (oldIndex != 0) {
                mosaicIndex = 0;
                adapter.notifyItemChanged(oldIndex);
            }
        }
    }

    // Builds the mosaic layer for the selected style; without the flag it also runs the auto segmentation
    @SuppressLint("StaticFieldLeak")
    public class MosaicTask extends AsyncTask<Void, Void, Void> {

        /**
         * False also runs segmentation and rebuilds the mask from the photo; true keeps the mask
         * and merges the new cutout under it.
         */
        private boolean keepMask;

        public MosaicTask(boolean keepMask) {
            this.keepMask = keepMask;
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread: it hides the cursor and sets processing, so back is ignored
            // until onPostExecute.
            showProgress();
            brushView.setVisibility(View.GONE);
            processing = true;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // cutoutBitmap and segmentedBitmap, written here on a pool thread, are read on the
            // main thread in onPostExecute, which AsyncTask runs after this method returns.
            if (sourceBitmap == null) {
                return null;
            }
            // Index 0 is the user's own picture, the others are built-in styles
            if (mosaicIndex == 0) {
                // Without a previewBitmap, cutoutBitmap keeps its previous value.
                if (previewBitmap != null) {
                    cutoutBitmap = previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
            } else if (mosaicIndex == 9) {
                // Styles 9 and 1 are the only branches that pass mosaicSize to their effect call.
                cutoutBitmap = BitmapEffects.pixelate(sourceBitmap, mosaicSize);
            } else if (mosaicIndex == 1) {
                cutoutBitmap = StackBlur.blur(sourceBitmap, mosaicSize, false);
            } else if (mosaicIndex == 2) {
                cutoutBitmap = BitmapEffects.toGrayscale(sourceBitmap);
            } else if (mosaicIndex <= 8) {
                // Indexes 3 to 8 map to styles 1 to 6; for example, index 5 passes 3.
                cutoutBitmap = BitmapEffects.applyMosaicStyle(sourceBitmap, mosaicIndex - 2);
            }
            if (sourceBitmap != null && !keepMask) {
                // A new segmenter is built for each run with keepMask false; runs with keepMask
                // true reuse the last segmentedBitmap.
                segmenter = new ImageSegmenter(activity, false);
                segmentedBitmap = segmenter.segment(sourceBitmap);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (progressLayout != null) {
                hideProgress();
            }
            if (brushView != null) {
                brushView.setVisibility(View.VISIBLE);
            }
            // The intensity tab is shown only for indexes 1 and 9, the styles that read mosaicSize.
            if (mosaicIndex == 1 || mosaicIndex == 9) {
                if (intensityLabel != null) {
                    intensityLabel.setVisibility(View.VISIBLE);
                }
            } else if (intensityLabel != null) {
                intensityLabel.setVisibility(View.GONE);
            }
            // Hides the auto button when segmentation produced nothing.
            if (segmentedBitmap == null && btnAuto != null) {
                btnAuto.setVisibility(View.GONE);
            }
            // False builds a fresh mask over the new cutout. True merges the old lower layer with
            // the mask, so what was visible before is baked into the mask, and new strokes reveal
            // the new cutoutBitmap.
            if (!keepMask) {
                initMaskLayer();
            } else {
                applyMaskToViews();
            }
            processing = false;
        }

    }

    /**
     * Shows one cell per entry of mosaicPaths and keeps the selection marker on the cell at
     * mosaicIndex.
     */
    public class MosaicAdapter extends RecyclerView.Adapter<MosaicAdapter.MosaicViewHolder> {

        private MosaicAdapter() {
        }

        @Override
        public void onBindViewHolder(@NonNull MosaicViewHolder holder, int position) {
            String imagePath = "file:///android_asset/" + Uri.parse(mosaicPaths.get(position));
            // Cell 0 shows the user's picture once one is loaded, along with the add marker; until
            // then it shows mosaic/0.jpg.
            if (position == 0 && previewBitmap != null) {
                Glide.with(activity)
                        .asBitmap()
                        .load(previewBitmap)
                        .into(holder.imageView);
                holder.addView.setVisibility(View.VISIBLE);
                holder.selectedView.setVisibility(mosaicIndex == 0 ? View.VISIBLE : View.GONE);
            } else {
                Glide.with(activity)
                        .asBitmap()
                        .load(imagePath)
                        .into(holder.imageView);
                holder.addView.setVisibility(View.INVISIBLE);
                // The position check keeps the marker off cell 0 when index 0 is selected but no
                // picture has been loaded yet.
                holder.selectedView.setVisibility((position != 0 && mosaicIndex == position) ? View.VISIBLE : View.GONE);
            }
        }

        @NonNull
        @Override
        public MosaicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.mosaic_item, parent, false);
            return new MosaicViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return mosaicPaths.size();
        }

        public class MosaicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ImageView imageView;
            public View selectedView;
            public View addView;

            public MosaicViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img_mosaic);
                selectedView = itemView.findViewById(R.id.view_selected);
                addView = itemView.findViewById(R.id.view_add);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int adapterPosition = getAdapterPosition();
                // A negative position means the holder is no longer bound, so the click is
                // dropped.
                if (adapterPosition < 0) {
                    return;
                }
                // Selecting the current style again does nothing, but cell 0 always reopens the
                // chooser.
                if (adapterPosition != 0 && adapterPosition == mosaicIndex) {
                    return;
                }
                int oldIndex = mosaicIndex;
                mosaicIndex = adapterPosition;
                // Both cells are rebound so that the selection marker moves.
                MosaicAdapter.this.notifyItemChanged(adapterPosition);
                MosaicAdapter.this.notifyItemChanged(oldIndex);
                // Cell 0 only opens the chooser; the cutout is rebuilt after a picture arrives in
                // onImagePicked or onActivityResult.
                if (adapterPosition == 0) {
                    showSourceChooser();
                } else {
                    // Zoom mode ends so the next touches paint; the task then keeps the painted
                    // mask.
                    if (zoomMode) {
                        zoomMode = false;
                        updateZoomButton();
                    }
                    new MosaicTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

}
