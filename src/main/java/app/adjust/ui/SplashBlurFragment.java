/*
 * A fragment for applying a splash effect (a grayscale or color-tinted copy of the photo) or a
 * blur effect to a bitmap, through either a shaped frame/mask sticker or a freehand brush on a
 * SplashView. newInstance sets the source bitmap and mode flags, and onViewCreated then calls
 * bindViews. bindViews loads the asset list, wires the views, adapters and seek bars, and posts
 * scaleImageViews so that sizing and the first BitmapProcessTask run after layout. Each
 * BitmapProcessTask rebuilds workBitmap off the UI thread and hands it to the SplashView; the
 * shared busy/processing pair blocks button clicks while any task is pending. Accept composes the
 * SplashView result over the source and passes it to BitmapCallback.
 */
package app.adjust.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import app.item.ShareTarget;
import app.ui.BaseFragment;
import app.bitmap.effect.BitmapEffects;
import app.bitmap.effect.StackBlur;
import app.ui.dialog2.sticker.Sticker;
import app.ui.dialog2.sticker.StickerBitmaps;

import com.bumptech.glide.Glide;
import com.soltara.photocollagemaker.ui.view.splash.SplashView;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, SplashView draw and seek bar listener, and tells sources apart by view
 * id.
 */
public class SplashBlurFragment extends BaseFragment implements
        View.OnClickListener, SplashView.OnDrawListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Chooses the effect: true blurs the photo, false makes it grayscale or tinted.
     */
    private boolean blurMode = true;
    /**
     * Selects the featured asset folder, which has 14 shapes shared by splash and blur; only the
     * thumbnail name differs.
     */
    private boolean featured = false;
    /**
     * Blur radius passed to StackBlur; both blur seek bars have a max of 25, and values of 1 or
     * less skip blurring.
     */
    private int blurAmount = 15;
    /**
     * Base brush size; the SplashView always receives this value plus 25, so the default 40 gives
     * 65.
     */
    private int splashSize = 40;
    private List<ShareTarget> splashItems = new ArrayList<>();
    /**
     * Position of the chosen shape in splashItems and shapeList; it is reset to 0 whenever the
     * list is reloaded.
     */
    private int selectedShape = 0;
    /**
     * -1 means no color is chosen, and the task then falls back to grayscale; otherwise it is an
     * index into colors.
     */
    private int selectedColorIndex = -1;
    private int selectedColor = Color.GRAY;
    /**
     * Loaded only in brush splash mode (neither blur nor shape), which is the same mode in which
     * colorAdapter is created.
     */
    private int[] colors;
    private ColorAdapter colorAdapter;
    private BitmapCallback callback;
    /**
     * Output of the most recent BitmapProcessTask; it is shown by the SplashView and recycled in
     * onDestroyView.
     */
    private Bitmap workBitmap;
    private Bitmap sourceBitmap;
    /**
     * Frame and mask pair for the current shape; it is applied to the SplashView by the first task
     * or by a shape click.
     */
    private StickerBitmaps sticker;
    private boolean busy = false;
    /**
     * Number of tasks started but not yet finished; busy stays true until this count drops back to
     * 0.
     */
    private int processing = 0;
    /**
     * True selects the shape sticker, false selects brush drawing with undo/redo.
     */
    private boolean shapeMode = true;
    private ImageView photoImage;
    private SplashView splashView;
    private ImageView undoIcon;
    private ImageView redoIcon;
    private View undoButton;
    private View redoButton;
    private TextView nameText;
    private RecyclerView shapeList;
    private RecyclerView colorList;
    private SeekBar blurSeekBar;
    private SeekBar splashSizeSeekBar;
    private SeekBar blurSizeSeekBar;
    private SeekBar blurIntensitySeekBar;
    private View shapeLayout;
    private View splashLayout;
    private View blurLayout;
    private RelativeLayout container;

    /**
     * Fills splashItems with asset paths for the current blur/featured combination. It loads
     * colors for the brush splash picker and prepares the first shape's sticker. Brush modes
     * return before touching splashItems, so the shape list stays empty for them.
     */
    private void loadSplashItems() {
        if (!blurMode && !shapeMode) {
            selectedColorIndex = -1;
            colors = activity.getResources().getIntArray(R.array.color_design_picker);
        }
        if (!shapeMode) {
            return;
        }
        splashItems.clear();

        if (!blurMode) {
            // Item counts per folder are fixed here: 14 featured, 25 splash and 24 blur, and the
            // file numbering starts at 1.
            if (featured) {
                for (int i = 1; i <= 14; i++) {
                    String frame = "splash/featured/frame_" + i + ".png";
                    String mask = "splash/featured/mask_" + i + ".png";
                    String thumb = "splash/featured/thumb_splash_" + i + ".png";
                    ShareTarget item = new ShareTarget(thumb, frame, mask);
                    splashItems.add(item);
                }
            } else {
                for (int i = 1; i <= 25; i++) {
                    String frame = "splash/splash/frame_" + i + ".png";
                    String mask = "splash/splash/mask_" + i + ".png";
                    String thumb = "splash/splash/thumb_" + i + ".png";
                    ShareTarget item = new ShareTarget(thumb, frame, mask);
                    splashItems.add(item);
                }
            }
        } else {
            if (featured) {
                for (int i = 1; i <= 14; i++) {
                    String frame = "splash/featured/frame_" + i + ".png";
                    String mask = "splash/featured/mask_" + i + ".png";
                    String thumb = "splash/featured/thumb_blur_" + i + ".png";
                    ShareTarget item = new ShareTarget(thumb, frame, mask);
                    splashItems.add(item);
                }
            } else {
                for (int i = 1; i <= 24; i++) {
                    String frame = "splash/blur/frame_" + i + ".png";
                    String mask = "splash/blur/mask_" + i + ".png";
                    String thumb = "splash/blur/thumb_" + i + ".png";
                    ShareTarget item = new ShareTarget(thumb, frame, mask);
                    splashItems.add(item);
                }
            }
        }

        // Every shape branch adds at least 14 items, so index 0 always exists when this line is
        // reached.
        selectedShape = 0;
        String frame = splashItems.get(0).getFramePath();
        String mask = splashItems.get(0).getMaskPath();
        // Preloads the first shape. scaleImageViews starts a task with applySticker true, so this
        // sticker appears once the first effect bitmap is ready.
        sticker = new StickerBitmaps(BitmapEffects.loadAssetBitmap(activity, frame),
                BitmapEffects.loadAssetBitmap(activity, mask));
    }

    /**
     * Both blur bars mirror blurAmount and both size bars mirror splashSize. Progress is set
     * before the listeners are attached, so the initial values trigger neither onProgressChanged
     * nor a new task.
     */
    private void setupSeekBars() {
        blurSeekBar.setMax(25);
        blurSeekBar.setProgress(blurAmount);

        blurIntensitySeekBar.setMax(25);
        blurIntensitySeekBar.setProgress(blurAmount);

        splashSizeSeekBar.setProgress(splashSize);
        blurSizeSeekBar.setProgress(splashSize);

        blurSeekBar.setOnSeekBarChangeListener(this);
        blurSizeSeekBar.setOnSeekBarChangeListener(this);
        blurIntensitySeekBar.setOnSeekBarChangeListener(this);
        splashSizeSeekBar.setOnSeekBarChangeListener(this);
    }

    private void setupSplashView() {
        splashView.refreshDrawableState();
        splashView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Mode 0 places a sticker and mode 1 paints with the brush, following shapeMode.
        splashView.setCurrentSplashMode(shapeMode ? 0 : 1);
        // Uses the same +25 offset as onProgressChanged, so the default size 40 becomes 65.
        splashView.setBrushBitmapSize(splashSize + 25);
        splashView.init();
        splashView.setListener(this);
        // Deferred with post so the container has been laid out and reports a nonzero width and
        // height.
        container.post(this::scaleImageViews);
        updateUndoRedoAlpha();
    }

    /**
     * Fits the photo inside the container while keeping its aspect ratio, and gives the SplashView
     * and ImageView the same size so brush strokes line up with the photo. It then starts the
     * first effect pass with the sticker enabled.
     */
    private void scaleImageViews() {
        if (sourceBitmap == null) {
            return;
        }
        int width = container.getWidth();
        int height = container.getHeight();
        float widthScale = width * 1f / sourceBitmap.getWidth();
        float heightScale = height * 1f / sourceBitmap.getHeight();
        // Example: a 1080x1500 container and a 2000x1000 bitmap give scales of 0.54 and 1.5; the
        // smaller one yields 1080x540.
        float scaleFactor = Math.min(widthScale, heightScale);
        int finalWidth = (int) (sourceBitmap.getWidth() * scaleFactor);
        int finalHeight = (int) (sourceBitmap.getHeight() * scaleFactor);
        ViewGroup.LayoutParams paramsSplash = splashView.getLayoutParams();
        paramsSplash.width = finalWidth;
        paramsSplash.height = finalHeight;
        splashView.setLayoutParams(paramsSplash);
        splashView.invalidate();

        ViewGroup.LayoutParams paramsImage = photoImage.getLayoutParams();
        paramsImage.width = finalWidth;
        paramsImage.height = finalHeight;
        photoImage.setLayoutParams(paramsImage);
        photoImage.invalidate();

        if (sourceBitmap != null) {
            Glide.with(activity)
                    .load(sourceBitmap)
                    .into(photoImage);
        }
        // Only this first task passes true, so the preloaded sticker is set once; later tasks
        // leave the user's sticker alone.
        new BitmapProcessTask(true).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Stores the bitmap and flags directly on the new instance; callers chain setCallback to
     * receive the result.
     */
    public static SplashBlurFragment newInstance(Bitmap bitmap,
                                                 boolean isBlur,
                                                 boolean isShape,
                                                 boolean isFeature) {
        SplashBlurFragment fragment = new SplashBlurFragment();
        fragment.sourceBitmap = bitmap;
        fragment.blurMode = isBlur;
        fragment.featured = isFeature;
        fragment.shapeMode = isShape;
        return fragment;
    }

    private void bindViews(View root) {
        // Must run first, because the adapters created below read splashItems and colors.
        loadSplashItems();
        root.findViewById(R.id.btn_cancel).setOnClickListener(this);
        root.findViewById(R.id.btn_accept).setOnClickListener(this);
        root.findViewById(R.id.btn_none).setOnClickListener(this);
        photoImage = root.findViewById(R.id.img_photo);
        splashView = root.findViewById(R.id.splash_view);
        undoIcon = root.findViewById(R.id.img_undo);
        redoIcon = root.findViewById(R.id.img_redo);
        undoButton = root.findViewById(R.id.btn_undo);
        redoButton = root.findViewById(R.id.btn_redo);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);

        nameText = root.findViewById(R.id.tv_name);
        shapeList = root.findViewById(R.id.rv_shape);
        colorList = root.findViewById(R.id.rv_color);
        blurSeekBar = root.findViewById(R.id.seek_bar_blur);
        splashSizeSeekBar = root.findViewById(R.id.sb_splash_size);
        blurSizeSeekBar = root.findViewById(R.id.sb_blur_size);
        blurIntensitySeekBar = root.findViewById(R.id.sb_blur_intensity);
        shapeLayout = root.findViewById(R.id.layout_shape);
        splashLayout = root.findViewById(R.id.layout_draw_splash);
        blurLayout = root.findViewById(R.id.layout_draw_blur);
        container = root.findViewById(R.id.container_splash);

        // Shape mode gets the shape strip, and its blur bar shows only for blur. Brush splash mode
        // gets the color strip instead, and brush blur mode gets neither list.
        if (shapeMode) {
            ShapeAdapter shapeAdapter = new ShapeAdapter();
            shapeList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,
                    false));
            shapeList.setAdapter(shapeAdapter);
            blurSeekBar.setVisibility(blurMode ? View.VISIBLE : View.GONE);
        } else {
            if (!blurMode) {
                colorAdapter = new ColorAdapter();
                colorList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,
                        false));
                colorList.setAdapter(colorAdapter);
            }
        }
        updateVisibility();
        setupSplashView();
        setupSeekBars();
        updateUndoRedoAlpha();
    }

    /**
     * Shows exactly one of the three tool panels, chosen by the shapeMode/blurMode pair. Undo and
     * redo appear only in brush mode. The title follows blurMode.
     */
    private void updateVisibility() {
        shapeLayout.setVisibility(shapeMode ? View.VISIBLE : View.GONE);
        splashLayout.setVisibility(!shapeMode && !blurMode ? View.VISIBLE : View.GONE);
        blurLayout.setVisibility(!shapeMode && blurMode ? View.VISIBLE : View.GONE);
        shapeLayout.setVisibility(shapeMode ? View.VISIBLE : View.GONE);

        undoButton.setVisibility(!shapeMode ? View.VISIBLE : View.GONE);
        redoButton.setVisibility(shapeMode ? View.GONE : View.VISIBLE);

        nameText.setText(blurMode ? getString(R.string.blur) : getString(R.string.splash));
    }

    /**
     * Dims each history icon to half opacity while its path list is empty. It returns early if the
     * views are not bound yet.
     */
    private void updateUndoRedoAlpha() {
        if (splashView == null) {
            return;
        }
        if (splashView.getListRedoPaths().empty()) {
            redoIcon.setAlpha(0.5f);
        } else {
            redoIcon.setAlpha(1f);
        }
        if (splashView.getListDrawnPaths().empty()) {
            undoIcon.setAlpha(0.5f);
        } else {
            undoIcon.setAlpha(1f);
        }
    }

    /**
     * Called by the SplashView whenever its path history changes, which keeps the icons in step
     * with its undo and redo lists.
     */
    @Override
    public void onHistoryChanged(SplashView view) {
        updateUndoRedoAlpha();
    }

    @Override
    public void onDrawStateChanged(SplashView view) {
        updateUndoRedoAlpha();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Every button is ignored while a BitmapProcessTask is running. busy is set in
        // onPreExecute and cleared in the onPostExecute of the last task started.
        if (busy) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_accept: {
                // If there is no callback or no source, no result is sent, but the fragment still
                // closes.
                if (callback != null && sourceBitmap != null) {
                    Bitmap bitmap = splashView.compose(sourceBitmap);
                    callback.onBitmapReady(bitmap);
                }
                activity.onBackPressed();
                break;
            }
            case R.id.btn_cancel: {
                activity.onBackPressed();
                break;
            }
            case R.id.btn_undo:
                if (splashView != null) {
                    splashView.undo();
                }
                updateUndoRedoAlpha();
                break;
            case R.id.btn_redo:
                if (splashView != null) {
                    splashView.redo();
                }
                updateUndoRedoAlpha();
                break;
            // Clears the color choice, so the next pass takes the grayscale branch. The
            // colorAdapter check comes first, and colors is never null when that adapter exists.
            // In blur mode this simply reruns the blur.
            case R.id.btn_none: {
                int oldIndex = selectedColorIndex;
                selectedColorIndex = -1;
                selectedColor = Color.GRAY;
                if (colorAdapter != null && oldIndex >= 0 && oldIndex < colors.length) {
                    colorAdapter.notifyItemChanged(oldIndex);
                }
                new BitmapProcessTask(false).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_splash_blur,
                container,
                false);
    }

    /**
     * Frees the last effect bitmap and the sticker's bitmaps held by the SplashView before the
     * view hierarchy goes away.
     */
    @Override
    public void onDestroyView() {
        if (workBitmap != null && !workBitmap.isRecycled()) {
            workBitmap.recycle();
        }
        if (splashView != null) {
            Sticker sticker = splashView.getSticker();
            if (sticker != null) {
                sticker.release();
            }
        }
        super.onDestroyView();
    }

    /**
     * Blur bars only store the new radius; the blur is recomputed when the finger lifts, in
     * onStopTrackingTouch. Size bars resize the brush at once with the +25 offset, so progress 0
     * gives 25.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (splashView == null) {
            return;
        }
        if (seekBar.getId() == R.id.seek_bar_blur
                || seekBar.getId() == R.id.sb_blur_intensity) {
            blurAmount = progress;
        } else if (seekBar.getId() == R.id.sb_splash_size
                || seekBar.getId() == R.id.sb_blur_size) {
            splashView.setBrushBitmapSize(progress + 25);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStop() {
        if (splashView != null) {
            splashView.pause();
        }
        super.onStop();
    }

    /**
     * Runs on release of any of the four bars, size bars included, and queues a fresh effect pass.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        new BitmapProcessTask(false).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * Returns this so it can be chained directly after newInstance.
     */
    public SplashBlurFragment setCallback(BitmapCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Runs one at a time, in the order started (SERIAL_EXECUTOR), as every pass writes workBitmap:
     * the last pass started is the one shown last.
     */
    @SuppressLint("StaticFieldLeak")
    public class BitmapProcessTask extends AsyncTask<Void, Void, Void> {

        /**
         * When true, onPostExecute also installs the current sticker, and only in shape mode.
         */
        private boolean applySticker = false;

        public BitmapProcessTask(boolean applySticker) {
            this.applySticker = applySticker;
        }

        /**
         * Splash mode tints the photo only in brush mode with a color chosen; shape splash and the
         * "none" choice get grayscale. Blur mode starts from a mutable ARGB_8888 copy, so a radius
         * of 1 or less shows the photo unblurred.
         */
        @Override
        public Void doInBackground(Void[] params) {
            if (!blurMode) {
                if (selectedColorIndex != -1 && !shapeMode) {
                    workBitmap = BitmapEffects.tintBitmap(sourceBitmap, selectedColor);
                } else {
                    workBitmap = BitmapEffects.toGrayscale(sourceBitmap);
                }
            } else {
                workBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                if (blurAmount > 1) {
                    int width = workBitmap.getWidth();
                    int height = workBitmap.getHeight();
                    // Scale large bitmaps down to at most 400 px on the longer side before blurring
                    if ((width > 400) || (height > 400)) {
                        // Keeps the aspect ratio: 1600x1200 becomes 400x300, since (400/1600)*1200
                        // = 300, and 900x1800 becomes 200x400.
                        if (width > height) {
                            workBitmap = Bitmap.createScaledBitmap(workBitmap,
                                    400,
                                    (int) ((400f / width) * height),
                                    true);
                        } else {
                            workBitmap = Bitmap.createScaledBitmap(workBitmap,
                                    (int) ((400f / height) * width),
                                    400,
                                    true);
                        }
                    }
                    workBitmap = StackBlur.blur(workBitmap, blurAmount, false);
                }
            }
            return null;
        }


        @Override
        public void onPostExecute(Void result) {
            if (splashView != null) {
                splashView.setImageBitmap(workBitmap);
                if (applySticker && shapeMode && sticker != null) {
                    splashView.setSticker(sticker);
                }
            }
            busy = --processing > 0;
        }

        /**
         * executeOnExecutor calls this on the calling thread before queuing the work, so busy is
         * already true when it returns.
         */
        @Override
        public void onPreExecute() {
            processing++;
            busy = true;
        }
    }


    /**
     * Lists the colors array as swatches; the chosen position is kept in the fragment's
     * selectedColorIndex.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

        public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView colorImage;
            public View selectedIndicator;

            public ColorViewHolder(@NonNull View itemView) {
                super(itemView);
                colorImage = itemView.findViewById(R.id.img_color);
                selectedIndicator = itemView.findViewById(R.id.view_selected);
                itemView.setOnClickListener(this);
            }

            /**
             * Ignores rows with no adapter position and taps on the color already chosen. It
             * redraws the old and new rows so the indicator moves, then recomputes the tint with
             * the new color.
             */
            @Override
            public void onClick(View view) {
                int pos = getAdapterPosition();
                if (pos < 0 || pos == selectedColorIndex) {
                    return;
                }
                int oldIndex = selectedColorIndex;
                selectedColorIndex = pos;
                if (oldIndex >= 0) {
                    ColorAdapter.this.notifyItemChanged(oldIndex);
                }
                ColorAdapter.this.notifyItemChanged(pos);
                selectedColor = colors[pos];
                new BitmapProcessTask(false)
                        .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
            int color = colors[position];
            // The first swatch uses a drawable background rather than a flat fill of its color.
            if (position == 0) {
                holder.colorImage.setBackgroundResource(R.drawable.bg_color_white);
            } else {
                holder.colorImage.setBackgroundColor(color);
            }
            if (position == selectedColorIndex) {
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIndicator.setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new ColorViewHolder(
                    inflater.inflate(R.layout.list_color_adapter, parent, false));
        }

        @Override
        public int getItemCount() {
            // Returns 0 when colors was never loaded, which is the case outside brush splash mode.
            return colors == null ? 0 : colors.length;
        }
    }

    /**
     * Lists the thumbnails of splashItems; the selection is kept in the fragment's selectedShape.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {

        public class ShapeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView shapeImage;
            private View selectedIndicator;

            public ShapeViewHolder(@NonNull View itemView) {
                super(itemView);
                shapeImage = itemView.findViewById(R.id.img_shape);
                selectedIndicator = itemView.findViewById(R.id.view_selected);
                itemView.setOnClickListener(this);
            }

            /**
             * Moves the selection indicator first. The new frame and mask are loaded only when the
             * SplashView already holds a sticker, and the old sticker's bitmaps are released
             * before they are replaced.
             */
            @Override
            public void onClick(View view) {
                int pos = getAdapterPosition();
                if (pos < 0 || pos == selectedShape) {
                    return;
                }
                int oldIndex = selectedShape;
                selectedShape = pos;
                if (oldIndex >= 0 && oldIndex < splashItems.size()) {
                    ShapeAdapter.this.notifyItemChanged(oldIndex);
                }
                ShapeAdapter.this.notifyItemChanged(pos);
                if (splashView == null) {
                    return;
                }
                if (splashView.getSticker() == null) {
                    return;
                }
                splashView.getSticker().release();
                String frame = splashItems.get(pos).getFramePath();
                String mask = splashItems.get(pos).getMaskPath();
                sticker = new StickerBitmaps(BitmapEffects.loadAssetBitmap(activity, frame),
                        BitmapEffects.loadAssetBitmap(activity, mask));
                splashView.setSticker(sticker);
            }
        }

        @NonNull
        @Override
        public ShapeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return new ShapeViewHolder(
                    inflater.inflate(R.layout.shape_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ShapeViewHolder holder, int position) {
            // Thumbnail paths are relative to assets, so the android_asset file URI prefix lets
            // Glide read them from the APK.
            String filePath = "file:///android_asset/"
                    + Uri.parse(splashItems.get(position).getThumbPath());
            Glide.with(activity)
                    .asBitmap()
                    .load(filePath)
                    .into(holder.shapeImage);
            holder.selectedIndicator.setVisibility(selectedShape == position ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return splashItems.size();
        }
    }

    /**
     * Receives the bitmap composed by the SplashView when the user accepts.
     */
    public interface BitmapCallback {

        void onBitmapReady(Bitmap bitmap);
    }
}
