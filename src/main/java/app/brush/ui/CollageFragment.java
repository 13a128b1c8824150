/*
 * Runs the collage editor screen: the picked uris are decoded into ImageState entries by a
 * background task, and each bitmap becomes a piece of a PuzzleView arranged by one of the layouts
 * PuzzleUtils gives for that photo count. Tool panels are stacked as child fragments in
 * frame_container on a back stack named by class, and their listener callbacks write layout,
 * spacing, radius, ratio, background and filtered bitmaps back into the view. After each load,
 * photos, uris and the view's pieces share one index order; while the view is destroyed the pieces
 * wait in keptPieces. Saving draws the view scaled to at least 1080 px on its longest side, merges
 * the brush strokes and opens SaveFragment with the result.
 */
package app.brush.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bitmap.effect.BackgroundCatalog;
import app.bitmap.effect.BitmapEffects;
import app.bitmap.effect.ScreenUtils;
import app.collage.save.CropFragment;
import app.collage.save.SaveFragment;
import app.gallery.picker.PhotoPickerFragment;
import app.item.Histogram;
import app.item.ImageAdjustments;
import app.item.ImageState;
import app.item.Layer;
import app.item.TextItem;
import app.task.FilterApplyTask;
import app.task.LoadMissingTask;
import app.task.ThumbnailLoadTask;
import app.ui.BaseFragment;
import app.ui.dialog.ExitDialog;
import app.ui.dialog.GalleryDialog;

import collage.layout.LayoutTypeHelper;

import image.filter.FilterEffect;

import com.photo.maker.photoeditor.photocollage.R;
import com.soltara.photocollagemaker.ui.activity.FunctionActivity;
import com.soltara.photocollagemaker.ui.view.brush.BrushDrawingView;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzlePiece;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.PuzzleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The collage editor. The picked photos are decoded by ThumbnailLoadTask and laid out in a
 * PuzzleView with a layout for their count. Panels (layout, background, filter/adjust, piece tools,
 * brush) open one above the other in the child container frame_container, and their callbacks
 * change the puzzle. Back closes the top panel first, then asks before leaving. Save renders the
 * collage with its brush strokes and opens SaveFragment.
 */
public class CollageFragment extends BaseFragment implements View.OnClickListener,
        LayoutFragment.LayoutListener, BackgroundFragment.BackgroundListener,
        PatternFragment.PatternListener, FilterAdjustFragment.FilterAdjustListener,
        EditToolsFragment.ToolListener, PhotoPickerFragment.SelectionCallback,
        CropFragment.CropCallback, ExitDialog.ExitListener, PuzzleView.OnPieceSelectedListener,
        GalleryDialog.GalleryListener {

    /** Default spacing (0..30) and corner (0..100) of a layout, as LayoutFragment resets them. */
    private static final int DEFAULT_SPACING = 10;
    /**
     * Halved before conversion in applyRadius, so the default 15 gives a 7.5 dp corner.
     */
    private static final int DEFAULT_RADIUS = 15;

    /** Longest side of the saved picture when the view is smaller. */
    private static final int SAVE_MIN_SIZE = 1080;

    /**
     * Matches photos entry for entry once a load finishes; onPhotosLoaded, onDeleteClick,
     * onImagePicked and onMissingLoaded change both together.
     */
    private ArrayList<Uri> uris = new ArrayList<>();
    /** One state per piece, in piece order; the bitmap is the unfiltered (maybe cropped) photo. */
    private final List<ImageState> photos = new ArrayList<>();
    /** Pieces kept across a view rebuild (e.g. back from SaveFragment), with their filters. */
    private List<PuzzlePiece> keptPieces = null;

    /**
     * Candidate layouts for the current photo count; rebuilt whenever the count changes, with
     * layoutIndex set back to 0.
     */
    private List<PuzzleLayout> layouts = new ArrayList<>();
    /**
     * layoutIndex and ratioIndex are handed to LayoutFragment so it opens on the current choice.
     */
    private int layoutIndex = 0;
    private int ratioIndex = 0;
    /**
     * Null means the default 1:1 in fitRatio.
     */
    private TextItem ratio = null;
    /**
     * Slider units, not pixels; applySpacing and applyRadius convert them through dp.
     */
    private int spacing = DEFAULT_SPACING;
    private int radius = DEFAULT_RADIUS;
    /**
     * Both flags are set only through setLayoutFlags or onLayoutChanged and go to LayoutFragment
     * with the layout.
     */
    private boolean hasBorder = false;
    private boolean isSpecial = false;

    /** Applied background; see Layer for the meaning of its fields per type. */
    private Layer background = new Layer(BackgroundCatalog.BackgroundType.COLOR, null, Color.WHITE, 0, -1, -1, -1);
    /**
     * Last committed background. Background previews change only the view's background, and
     * onBackgroundCancelled puts this drawable back.
     */
    private Drawable backgroundDrawable = new ColorDrawable(Color.WHITE);
    /** Photo picked in the blur tab, handed back to the next BackgroundFragment. */
    private Bitmap blurPhoto = null;

    /**
     * These view references are nulled in onDestroyView, so callbacks that arrive while no view
     * exists check them before use.
     */
    private View puzzleArea;
    private View puzzleWrap;
    private PuzzleView puzzleView;
    private BrushDrawingView brushView;
    private View progressLayout;
    /**
     * Lives across view rebuilds: onViewCreated shows the progress again when it is set, and
     * onClick ignores every button but back while it is true.
     */
    private boolean loading = false;
    /** Piece whose photo the open GalleryDialog replaces. */
    private int replaceIndex = -1;

    /**
     * uris are the photos in the order they will fill the layout's cells.
     */
    public static CollageFragment newInstance(ArrayList<Uri> uris) {
        CollageFragment fragment = new CollageFragment();
        if (uris != null) {
            // Copied, so later changes to the caller's list do not reach this fragment.
            fragment.uris = new ArrayList<>(uris);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collage, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        puzzleArea = view.findViewById(R.id.layout_puzzle);
        puzzleWrap = view.findViewById(R.id.layout_wrap);
        puzzleView = view.findViewById(R.id.puzzle_view);
        brushView = view.findViewById(R.id.brush_drawing_view);
        progressLayout = view.findViewById(R.id.layout_progress);

        // The brush starts in drawing mode with touch off; strokes are taken only while
        // openBrushPanel has enabled touch.
        brushView.setBrushSize(25);
        brushView.setBrushEraserSize(50);
        brushView.setBrushDrawingMode(true);
        brushView.setBrushColor(Color.WHITE);
        brushView.setTouchEnable(false);

        // Piece taps drive the tool panels through onPieceSelected and onPieceUnSelected.
        puzzleView.setOnPieceSelectedListener(this);
        puzzleView.setBackground(backgroundDrawable);
        puzzleView.setLineColor(Color.WHITE);

        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_save).setOnClickListener(this);
        view.findViewById(R.id.btn_layout).setOnClickListener(this);
        view.findViewById(R.id.btn_border).setOnClickListener(this);
        view.findViewById(R.id.btn_ratio).setOnClickListener(this);
        view.findViewById(R.id.btn_background).setOnClickListener(this);
        view.findViewById(R.id.btn_filter).setOnClickListener(this);
        view.findViewById(R.id.btn_brush).setOnClickListener(this);
        view.findViewById(R.id.btn_photos).setOnClickListener(this);

        // The collage keeps the ratio inside whatever room the panels leave.
        puzzleArea.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            // Only a change of size refits; a move with the same width and height is ignored. The
            // refit is posted so the new params are set after the current layout pass.
            if (r - l != or - ol || b - t != ob - ot) {
                v.post(this::fitRatio);
            }
        });

        // Three cases: a load still running, a view rebuilt over photos already decoded, and a
        // first start.
        if (loading) {
            // A load is still running; onPhotosLoaded fills this new view.
            showLoading(true);
        } else if (!photos.isEmpty()) {
            // View rebuilt while the fragment lived on: reuse the pieces as they were.
            layouts = PuzzleUtils.getPuzzleLayouts(photos.size());
            // Parked pieces are reused only if their count still matches photos; otherwise fresh
            // pieces are built from each state's unfiltered bitmap, without the parked filters or
            // transforms.
            if (keptPieces == null || keptPieces.size() != photos.size()) {
                keptPieces = new ArrayList<>();
                for (ImageState state : photos) {
                    keptPieces.add(new PuzzlePiece(new BitmapDrawable(getResources(), state.getBitmap())));
                }
            }
            for (PuzzlePiece piece : keptPieces) {
                puzzleView.addPiece(piece);
            }
            // Cleared once the pieces are back in the view, so later callbacks such as
            // replacePiece write into the view instead of this list.
            keptPieces = null;
            // Re-applies layoutIndex, spacing, radius and ratio, which all stayed in fields across
            // the rebuild.
            applyLayout();
        } else {
            loadPhotos();
        }
    }

    @Override
    public void onDestroyView() {
        if (puzzleView != null) {
            // Parks the live pieces, with their drawables and transforms, for the next
            // onViewCreated or for callbacks that arrive while no view exists.
            keptPieces = new ArrayList<>(puzzleView.getListPuzzlePieces());
        }
        if (brushView != null) {
            brushView.release();
        }
        // With the views nulled, the null checks in the helpers skip view work until a new view is
        // created.
        puzzleView = null;
        brushView = null;
        puzzleArea = null;
        puzzleWrap = null;
        progressLayout = null;
        super.onDestroyView();
    }

    private void loadPhotos() {
        // With no uris only a message shows; loading stays false and photos empty, so the toolbar
        // keeps ignoring every button but back.
        if (uris.isEmpty()) {
            Toast.makeText(activity, getString(R.string.collage_no_photo), Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading(true);
        // One size is asked for the photo count and used as both the width and height bound.
        int size = ScreenUtils.getImageMaxSize(activity, uris.size());
        // photos is passed in as the list to fill; onPhotosLoaded reads it once the task reports
        // back.
        ThumbnailLoadTask task = new ThumbnailLoadTask(activity, uris, size, size, photos);
        task.setListener(this::onPhotosLoaded);
        // THREAD_POOL_EXECUTOR lets the decode run beside other AsyncTasks instead of queueing on
        // the serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onPhotosLoaded() {
        // Loading is cleared even when no view exists, so the next onViewCreated takes the rebuild
        // branch and makes pieces from photos.
        showLoading(false);
        if (!isAdded() || puzzleView == null) {
            return;
        }
        // Photos that failed to decode are missing from photos; keep uris in step with it.
        uris = new ArrayList<>();
        for (ImageState state : photos) {
            uris.add(state.getUri());
        }
        if (photos.isEmpty()) {
            Toast.makeText(activity, getString(R.string.collage_no_photo), Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared first so a repeated load does not add pieces on top of the old ones.
        puzzleView.clearPieces();
        for (ImageState state : photos) {
            puzzleView.addPiece(state.getBitmap());
        }
        layouts = PuzzleUtils.getPuzzleLayouts(photos.size());
        // A new photo set always starts on the first layout for its count, and setLayoutFlags
        // resets spacing and radius to that layout's defaults.
        layoutIndex = 0;
        PuzzleLayout layout = layouts.get(0);
        setLayoutFlags(layout);
        applyLayout();
    }

    private void showLoading(boolean show) {
        loading = show;
        if (progressLayout != null) {
            progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void setLayoutFlags(PuzzleLayout layout) {
        setLayoutFlags(LayoutTypeHelper.isBorderLayout(layout), LayoutTypeHelper.isSpecialLayout(layout));
    }

    /** Keeps the flags; special layouts get no spacing or rounding, border layouts square corners. */
    private void setLayoutFlags(boolean hasBorder, boolean special) {
        // Worked values: a special layout gets spacing 0 and radius 0, a border layout 10 and 0,
        // any other 10 and 15.
        this.hasBorder = hasBorder;
        isSpecial = special;
        if (special) {
            spacing = 0;
            radius = 0;
        } else {
            spacing = DEFAULT_SPACING;
            radius = hasBorder ? 0 : DEFAULT_RADIUS;
        }
    }

    private void applyLayout() {
        // Nothing to apply before any photos have loaded.
        if (layouts.isEmpty()) {
            return;
        }
        // Guards an index left over from a larger layout list, for example after the photo count
        // shrank.
        if (layoutIndex < 0 || layoutIndex >= layouts.size()) {
            layoutIndex = 0;
        }
        puzzleView.setPuzzleLayout(layouts.get(layoutIndex));
        applySpacing();
        applyRadius();
        fitRatio();
    }

    private float dp(float value) {
        // Converts dp to pixels: at density 3 a spacing of 10 becomes 30 px.
        return value * getResources().getDisplayMetrics().density;
    }

    private void applySpacing() {
        if (puzzleView != null) {
            puzzleView.setPiecePadding(dp(spacing));
        }
    }

    private void applyRadius() {
        if (puzzleView != null) {
            puzzleView.setPieceRadian(dp(radius / 2f));
        }
    }

    /** Sizes the collage to the ratio (1:1 without one), as large as layout_puzzle allows. */
    private void fitRatio() {
        if (puzzleArea == null || puzzleWrap == null) {
            return;
        }
        // The usable room is the area minus its padding; the wrap is then sized inside it.
        int w = puzzleArea.getWidth() - puzzleArea.getPaddingLeft() - puzzleArea.getPaddingRight();
        int h = puzzleArea.getHeight() - puzzleArea.getPaddingTop() - puzzleArea.getPaddingBottom();
        // Before the first layout the area has no size; the layout listener calls this again once
        // it has one.
        if (w <= 0 || h <= 0) {
            return;
        }
        float rx = ratio != null ? ratio.getRatioX() : 1f;
        float ry = ratio != null ? ratio.getRatioY() : 1f;
        int width = w;
        // Width is tried first, then height caps it. Example: in a 1000 x 800 area, 16:9 gives
        // height 562, which fits; 9:16 would give 1777, so height becomes 800 and width 800 * 9 /
        // 16 = 450.
        int height = (int) (w * ry / rx);
        if (height > h) {
            height = h;
            width = (int) (h * rx / ry);
        }
        ViewGroup.LayoutParams lp = puzzleWrap.getLayoutParams();
        // setLayoutParams requests a new layout, so it is skipped when the size already matches.
        if (lp.width != width || lp.height != height) {
            lp.width = width;
            lp.height = height;
            // Centring is set only when the parent uses FrameLayout params.
            if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).gravity = android.view.Gravity.CENTER;
            }
            puzzleWrap.setLayoutParams(lp);
        }
    }

    /** Shows bitmap in piece index, keeping its rotation and flips (also while the view is gone). */
    private void replacePiece(int index, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // While no view exists the bitmap goes into the parked piece so the next onViewCreated
        // shows it; with neither a view nor parked pieces the bitmap is not shown.
        if (puzzleView != null) {
            puzzleView.replace(index, bitmap);
        } else if (keptPieces != null && index >= 0 && index < keptPieces.size()) {
            keptPieces.get(index).setDrawable(new BitmapDrawable(getResources(), bitmap));
        }
    }

    private void setPuzzleBackground(Drawable drawable) {
        if (puzzleView != null) {
            puzzleView.setBackground(drawable);
        }
    }

    /** A centre-cropped drawable of bitmap for the collage's current size. */
    private Drawable coverDrawable(Bitmap bitmap) {
        int w = puzzleView != null ? puzzleView.getWidth() : 0;
        int h = puzzleView != null ? puzzleView.getHeight() : 0;
        // Without a bitmap or a measured view the bitmap is wrapped uncropped.
        if (bitmap == null || w <= 0 || h <= 0) {
            return new BitmapDrawable(getResources(), bitmap);
        }
        // The larger ratio makes the crop cover the view: a 2000 x 1000 bitmap for a 500 x 500
        // view gives scale 0.5 and a 1000 x 1000 crop starting at x = 500.
        float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        // Math.max keeps the crop at least one pixel wide and tall, Math.min keeps it inside the
        // bitmap despite rounding.
        int cw = Math.min(bitmap.getWidth(), Math.max(1, Math.round(w / scale)));
        int ch = Math.min(bitmap.getHeight(), Math.max(1, Math.round(h / scale)));
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cw) / 2, (bitmap.getHeight() - ch) / 2, cw, ch);
        return new BitmapDrawable(getResources(), cropped);
    }

    private Bitmap loadAsset(String path) {
        return path == null ? null : BitmapEffects.loadAssetBitmap(activity, path);
    }

    private Drawable patternDrawable(String path) {
        Bitmap bitmap = loadAsset(path);
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // REPEAT on both axes tiles the pattern over the whole collage instead of stretching one
        // copy.
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return drawable;
    }

    private Fragment topPanel() {
        // The top panel is the fragment frame_container shows, which is the one added last.
        return getChildFragmentManager().findFragmentById(R.id.frame_container);
    }

    private void showPanel(Fragment f) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.menu_up, 0, R.anim.menu_pop_enter, 0);
        ft.add(R.id.frame_container, f);
        // The class name is the back stack entry name that closePanel later pops by.
        ft.addToBackStack(f.getClass().getName());
        ft.commit();
    }

    /** Pops f and everything opened above it. */
    private void closePanel(Fragment f) {
        // popBackStack runs after the current call returns, so the panel is still found by
        // topPanel until then.
        getChildFragmentManager().popBackStack(f.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void closeAllPanels() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // Popping up to and including the first entry empties the stack at once, so a
            // showPanel right after adds to an empty container.
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (brushView != null) {
            // Brush touch is turned off here as well, since this path does not go through the
            // brush check in onBackPressed.
            brushView.setTouchEnable(false);
        }
    }

    private BackgroundFragment findBackgroundPanel() {
        // Searches every child fragment because the background panel may lie under a
        // PatternFragment and then is not the top panel.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof BackgroundFragment && f.isAdded()) {
                return (BackgroundFragment) f;
            }
        }
        return null;
    }

    private void openLayoutPanel(LayoutFragment.LayoutTab tab) {
        // Each opener first closes all panels so only one tool stack exists at a time; most also
        // drop the piece selection.
        closeAllPanels();
        puzzleView.clearHandlingPieces();
        // The current choices go in so the panel opens on them.
        showPanel(LayoutFragment.newInstance(photos.size(), layoutIndex, ratioIndex, spacing, radius, tab, hasBorder, isSpecial).setListener(this));
    }

    private void openBackgroundPanel() {
        closeAllPanels();
        puzzleView.clearHandlingPieces();
        // The panel gets the view itself to preview backgrounds on it; only onBackgroundApplied
        // commits them.
        showPanel(BackgroundFragment.newInstance(background, blurPhoto, puzzleView).setListener(this));
    }

    private void openFilterPanel(int position) {
        closeAllPanels();
        // A position of 0 or more edits that one piece, starting on its own filter; -1 covers all
        // photos, starts on filter 0 and drops the selection.
        if (position >= 0) {
            ImageState state = photos.get(position);
            showPanel(FilterAdjustFragment.newInstance(state.getFilterIndex(), Collections.singletonList(state), position).setListener(this));
        } else {
            puzzleView.clearHandlingPieces();
            showPanel(FilterAdjustFragment.newInstance(0, photos, -1).setListener(this));
        }
    }

    private void openBrushPanel() {
        closeAllPanels();
        puzzleView.clearHandlingPieces();
        // Touch on the brush view stays on only while BrushFragment is open; onBackPressed and
        // closeAllPanels turn it off again.
        brushView.setTouchEnable(true);
        showPanel(BrushFragment.newInstance(brushView));
    }

    private void openPhotoPicker() {
        closeAllPanels();
        puzzleView.clearHandlingPieces();
        // Gets a copy of the current uris; the answer comes back through onSelectionConfirmed.
        PhotoPickerFragment picker = PhotoPickerFragment.newInstance(5, new ArrayList<>(uris));
        picker.setSelectionCallback(this);
        ((FunctionActivity) activity).addFragmentWithAnimation(picker);
    }

    @Override
    public void onClick(View v) {
        // Back works while the photos load; the other buttons wait for them.
        if (v.getId() != R.id.btn_back && (loading || photos.isEmpty())) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_save:
                saveCollage();
                break;
            case R.id.btn_layout:
                openLayoutPanel(LayoutFragment.LayoutTab.TEMPLATE);
                break;
            case R.id.btn_border:
                openLayoutPanel(LayoutFragment.LayoutTab.BORDER);
                break;
            case R.id.btn_ratio:
                openLayoutPanel(LayoutFragment.LayoutTab.RATIO);
                break;
            case R.id.btn_background:
                openBackgroundPanel();
                break;
            case R.id.btn_filter:
                openFilterPanel(-1);
                break;
            case R.id.btn_brush:
                openBrushPanel();
                break;
            case R.id.btn_photos:
                openPhotoPicker();
                break;
        }
    }

    /**
     * Closes the top panel if one is open; otherwise asks before leaving the collage.
     */
    public void onBackPressed() {
        Fragment top = topPanel();
        // Each panel closes its own way: background cancels its previews, pattern confirms through
        // onAccept, while brush and edit tools reset touch or the selection before being popped.
        if (top != null) {
            if (top instanceof BackgroundFragment) {
                // Same as its cancel button: restores the background, then onBackgroundCancelled
                // closes it.
                ((BackgroundFragment) top).cancelChanges();
                return;
            }
            // Back on a pattern panel keeps the chosen pattern, the same as its accept action.
            if (top instanceof PatternFragment) {
                onAccept();
                return;
            }
            if (top instanceof BrushFragment) {
                brushView.setTouchEnable(false);
            }
            if (top instanceof EditToolsFragment) {
                puzzleView.clearHandlingPieces();
            }
            closePanel(top);
            return;
        }
        showExitDialog();
    }

    private void showExitDialog() {
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            ExitDialog exitDialog = ExitDialog.newInstance(this);
            exitDialog.show(fm, ExitDialog.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
            onExitConfirmed();
        }
    }

    @Override
    public void onExitConfirmed() {
        ((FunctionActivity) activity).popTopFragment();
    }

    private void saveCollage() {
        // Panels are closed and the selection cleared first, so the render shows the collage with
        // no piece selected.
        closeAllPanels();
        puzzleView.clearHandlingPieces();
        int w = puzzleView.getWidth();
        int h = puzzleView.getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Only upscales: a 720 x 720 view gives scale 1.5 and a 1080 x 1080 bitmap, while a view
        // 1440 wide stays at scale 1.
        float scale = Math.max(1f, (float) SAVE_MIN_SIZE / Math.max(w, h));
        Bitmap collage = Bitmap.createBitmap(Math.round(w * scale), Math.round(h * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(collage);
        // Scaling the canvas lets the view draw at its own size while filling the larger bitmap.
        canvas.scale(scale, scale);
        puzzleView.draw(canvas);
        // getBrushBitmap may return the collage itself or a new bitmap; a new one frees the plain
        // collage, and a null result falls back to it.
        Bitmap result = brushView.getBrushBitmap(collage);
        if (result != null && result != collage) {
            collage.recycle();
        } else {
            result = collage;
        }
        ((FunctionActivity) activity).addFragmentWithAnimation(SaveFragment.newInstance(result, false));
    }

    @Override
    public void onPieceSelected(PuzzlePiece piece, int position) {
        Fragment top = topPanel();
        // An open filter panel switches to the tapped piece; with no panel the piece tools open;
        // an open EditToolsFragment stays as it is, and any other panel undoes the selection.
        if (top instanceof FilterAdjustFragment) {
            ((FilterAdjustFragment) top).updatePhoto(photos.get(position), position);
        } else if (top == null) {
            // photos.size() > 2 is the same condition onDeleteClick requires before deleting.
            showPanel(EditToolsFragment.newInstance(photos.size() > 2).setListener(this));
        } else if (!(top instanceof EditToolsFragment)) {
            // Another panel is open: pieces are not picked meanwhile.
            puzzleView.clearHandlingPieces();
        }
    }

    @Override
    public void onPieceUnSelected() {
        Fragment top = topPanel();
        // Deselecting a piece closes the tool panel opened for it.
        if (top instanceof EditToolsFragment) {
            closePanel(top);
        }
    }

    @Override
    public void onLayoutChanged(PuzzleLayout layout, int index, boolean hasBorder, boolean special) {
        // Unlike applyLayout this does not refit the ratio, since fitRatio uses only the area size
        // and the ratio, not the layout.
        layoutIndex = index;
        setLayoutFlags(hasBorder, special);
        puzzleView.setPuzzleLayout(layout);
        applySpacing();
        applyRadius();
    }

    @Override
    public void onSpacingChanged(int spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    @Override
    public void onRadiusChanged(int radius) {
        this.radius = radius;
        applyRadius();
    }

    @Override
    public void onRatioChanged(TextItem ratio, int index) {
        // ratioIndex is used only to reopen LayoutFragment on the same entry.
        this.ratio = ratio;
        this.ratioIndex = index;
        fitRatio();
    }

    @Override
    public void onBlurPreview(Bitmap bitmap) {
        // Blur previews are centre-cropped to the collage size so they cover it without
        // distortion.
        setPuzzleBackground(coverDrawable(bitmap));
    }

    @Override
    public void onColorSelected(int colorValue) {
        // A preview only; backgroundDrawable changes in onBackgroundApplied.
        setPuzzleBackground(new ColorDrawable(colorValue));
    }

    @Override
    public void onPatternSelected(String categoryName, int category, String currentPath) {
        // Opens above the background panel without closing it, so both stay on the back stack.
        showPanel(PatternFragment.newInstance(categoryName, category, currentPath).setListener(this));
    }

    @Override
    public void onGradientSelected(Histogram histogram) {
        // A gradient asset that fails to load leaves the current background as it is.
        Bitmap bitmap = loadAsset(histogram.getPath());
        if (bitmap != null) {
            setPuzzleBackground(coverDrawable(bitmap));
        }
    }

    @Override
    public void onBackgroundApplied(Layer settings, boolean hasEdits) {
        // Without edits the stored settings stay; with edits the view's current background, the
        // last preview, becomes the committed drawable.
        if (hasEdits) {
            background = settings;
            backgroundDrawable = puzzleView.getBackground();
        }
        BackgroundFragment f = findBackgroundPanel();
        if (f != null) {
            closePanel(f);
        }
    }

    @Override
    public void onBitmapApplied(Bitmap bitmap) {
        // Kept so the next BackgroundFragment opens with the same blur photo.
        blurPhoto = bitmap;
    }

    @Override
    public void onBackgroundCancelled(boolean hasEdits) {
        // Puts back the last committed drawable over any preview.
        setPuzzleBackground(backgroundDrawable);
        BackgroundFragment f = findBackgroundPanel();
        if (f != null) {
            closePanel(f);
        }
    }

    @Override
    public void onPatternSelected(int category, String path) {
        // The background panel under this one records the pattern, and the view previews it tiled;
        // a missing asset leaves the background unchanged.
        BackgroundFragment f = findBackgroundPanel();
        if (f != null) {
            f.applyPattern(category, path);
        }
        Drawable drawable = patternDrawable(path);
        if (drawable != null) {
            setPuzzleBackground(drawable);
        }
    }

    @Override
    public void onAccept() {
        Fragment top = topPanel();
        // dismissWithReveal hides the panel first; onPatternHidden then pops it.
        if (top instanceof PatternFragment) {
            ((PatternFragment) top).dismissWithReveal();
        }
    }

    @Override
    public void onPatternHidden() {
        // Popping the pattern panel uncovers the background panel, which then refreshes its
        // pattern tab.
        Fragment top = topPanel();
        if (top instanceof PatternFragment) {
            closePanel(top);
        }
        BackgroundFragment f = findBackgroundPanel();
        if (f != null) {
            f.refreshPatternTab();
        }
    }

    @Override
    public void onFilterApplied(Bitmap bitmap, int position, ImageAdjustments adjust, boolean applyToAll) {
        // Only the shown piece changes; photos keeps the unfiltered bitmap so crops and later
        // filter runs start from it.
        replacePiece(position, bitmap);
    }

    @Override
    public void onEffectApplied(Bitmap bitmap, FilterEffect effect, int position, int param, boolean applyToAll) {
        replacePiece(position, bitmap);
    }

    @Override
    public void onEditStarted() {
        // Setting loading also makes the toolbar ignore clicks until onEditFinished.
        showLoading(true);
    }

    @Override
    public void onEditFinished() {
        showLoading(false);
    }

    @Override
    public void onHide() {
        puzzleView.clearHandlingPieces();
        Fragment top = topPanel();
        if (top instanceof EditToolsFragment) {
            closePanel(top);
        }
    }

    @Override
    public void onFilterClick() {
        // -1 when no piece is selected, in which case nothing opens.
        int position = puzzleView.getHandlingPieceIndex();
        if (position >= 0) {
            openFilterPanel(position);
        }
    }

    @Override
    public void onCropClick() {
        int position = puzzleView.getHandlingPieceIndex();
        if (position < 0) {
            return;
        }
        ImageState state = photos.get(position);
        // The piece index travels as the request code and returns in onCropped; the unfiltered
        // bitmap is what gets cropped.
        CropFragment crop = CropFragment.newInstance(state.getBitmap(), position, state.getUri(), photos.size());
        crop.setCropCallback(this);
        ((FunctionActivity) activity).addFragmentWithAnimation(crop);
    }

    @Override
    public void onRotateClick() {
        puzzleView.rotate(90f);
    }

    @Override
    public void onVerticalClick() {
        puzzleView.flipVertically();
    }

    @Override
    public void onHorizontalClick() {
        puzzleView.flipHorizontally();
    }

    /** One photo from GalleryDialog takes the place of the selected piece's photo. */
    @Override
    public void onReplaceClick() {
        // Kept in a field because the dialog answers later through onImagePicked.
        replaceIndex = puzzleView.getHandlingPieceIndex();
        if (replaceIndex < 0) {
            return;
        }
        new GalleryDialog().setListener(this).show(activity.getSupportFragmentManager(), GalleryDialog.class.getSimpleName());
    }

    @Override
    public void onDeleteClick() {
        int position = puzzleView.getHandlingPieceIndex();
        // Deleting is ignored when two or fewer photos remain.
        if (position < 0 || photos.size() <= 2) {
            return;
        }
        // photos, uris and the view's pieces each lose the same index so they stay aligned; the
        // layout list is then rebuilt for the smaller count from its first entry.
        closeAllPanels();
        photos.remove(position);
        uris.remove(position);
        puzzleView.removePiece(position);
        puzzleView.clearHandlingPieces();
        layouts = PuzzleUtils.getPuzzleLayouts(photos.size());
        layoutIndex = 0;
        setLayoutFlags(layouts.get(0));
        applyLayout();
    }

    /** Fired by the dialog's camera cell, which its photo grid never shows. */
    @Override
    public void onGalleryDismissed() {
    }

    /** uri is decoded by LoadMissingTask into the slot of piece replaceIndex, keeping its transforms. */
    @Override
    public void onImagePicked(Uri uri) {
        // Copied to a local so a later onReplaceClick cannot change the target while decoding
        // runs.
        int index = replaceIndex;
        if (uri == null || index < 0 || index >= photos.size()) {
            return;
        }
        // Copies of the current lists where only the target slot is null, which marks the one
        // photo for LoadMissingTask to decode.
        List<ImageState> states = new ArrayList<>(photos);
        states.set(index, null);
        ArrayList<Uri> nextUris = new ArrayList<>(uris);
        nextUris.set(index, uri);
        showLoading(true);
        int size = ScreenUtils.getImageMaxSize(activity, nextUris.size());
        LoadMissingTask task = new LoadMissingTask(activity, nextUris, size, size, states);
        task.setListener(() -> {
            showLoading(false);
            // Applied only if decoding filled the slot and the index still exists, since photos
            // may have shrunk meanwhile.
            if (states.get(index) != null && index < photos.size()) {
                photos.set(index, states.get(index));
                uris.set(index, uri);
                replacePiece(index, states.get(index).getBitmap());
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * pieceIndex is the index given to CropFragment as its requestCode. The crop becomes the piece's
     * photo and its filter and adjustments are applied to it again.
     */
    @Override
    public void onCropped(Bitmap bitmap, int pieceIndex, Rect rect) {
        if (bitmap == null || pieceIndex < 0 || pieceIndex >= photos.size()) {
            return;
        }
        ImageState state = photos.get(pieceIndex);
        // The crop becomes the state's bitmap first, so later filter runs start from the cropped
        // photo.
        state.setBitmap(bitmap);
        ImageAdjustments adjustments = state.getAdjustments();
        // Re-runs the filter and the adjustment chain on the crop in the background; the result
        // reaches only the piece, via the index it returns with.
        FilterApplyTask task = new FilterApplyTask(activity, bitmap, state.getFilter(),
                adjustments != null ? adjustments.getFilterChain() : null, pieceIndex);
        task.setListener((result, index) -> replacePiece(index, result));
        task.execute();
    }

    /**
     * uris come back in the picker's order: the first indexes.size() are photos the collage had
     * (indexes holds their old positions), the rest are new and get decoded by LoadMissingTask.
     */
    @Override
    public void onSelectionConfirmed(List<Uri> newUris, List<Integer> indexes, boolean changed) {
        // Nothing happens when the picker reports no change or an empty selection.
        if (!changed || newUris == null || newUris.isEmpty()) {
            return;
        }
        // Current pieces come from the view or, while no view exists, from the parked list, so
        // photos that stay keep their filters and transforms.
        List<PuzzlePiece> oldPieces = new ArrayList<>();
        if (puzzleView != null) {
            oldPieces.addAll(puzzleView.getListPuzzlePieces());
        } else if (keptPieces != null) {
            oldPieces.addAll(keptPieces);
        }
        List<ImageState> states = new ArrayList<>();
        List<PuzzlePiece> pieces = new ArrayList<>();
        for (int i = 0; i < newUris.size(); i++) {
            // Example: newUris [a, b, c] with indexes [2, 0] reuse state and piece 2 for a and 0
            // for b, and mark c for decoding.
            int old = i < indexes.size() ? indexes.get(i) : -1;
            // An old index out of range is treated as a new photo.
            if (old >= 0 && old < photos.size()) {
                states.add(photos.get(old));
                pieces.add(old < oldPieces.size() ? oldPieces.get(old) : null);
            } else {
                states.add(null);
                pieces.add(null);
            }
        }
        ArrayList<Uri> nextUris = new ArrayList<>(newUris);
        showLoading(true);
        int size = ScreenUtils.getImageMaxSize(activity, nextUris.size());
        LoadMissingTask task = new LoadMissingTask(activity, nextUris, size, size, states);
        task.setListener(() -> onMissingLoaded(nextUris, states, pieces));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onMissingLoaded(ArrayList<Uri> nextUris, List<ImageState> states, List<PuzzlePiece> pieces) {
        showLoading(false);
        // photos and uris are rebuilt together, so entries that failed to decode drop out of both.
        photos.clear();
        uris = new ArrayList<>();
        List<PuzzlePiece> nextPieces = new ArrayList<>();
        for (int i = 0; i < states.size(); i++) {
            ImageState state = states.get(i);
            if (state == null) {
                // Could not be decoded: left out
                continue;
            }
            photos.add(state);
            uris.add(nextUris.get(i));
            PuzzlePiece piece = pieces.get(i);
            // Photos that stay reuse their old piece; new ones get a fresh piece from the decoded
            // bitmap.
            nextPieces.add(piece != null ? piece : new PuzzlePiece(new BitmapDrawable(getResources(), state.getBitmap())));
        }
        if (photos.isEmpty()) {
            return;
        }
        // The layout restarts at the first one for the new count, as on a first load.
        layouts = PuzzleUtils.getPuzzleLayouts(photos.size());
        layoutIndex = 0;
        setLayoutFlags(layouts.get(0));
        // While no view exists the new pieces are parked for onViewCreated to add.
        if (puzzleView == null) {
            keptPieces = nextPieces;
            return;
        }
        puzzleView.clearPieces();
        for (PuzzlePiece piece : nextPieces) {
            puzzleView.addPiece(piece);
        }
        applyLayout();
    }
}
