/*
 * Shows a horizontal strip of thumbnails, an optional background photo followed by the pieces of a
 * PuzzleView, and produces blurred previews of the selected one. Selecting a row, moving the seek
 * bar, or loading a new photo through the gallery dialog or the camera each compute a blurred
 * bitmap and pass it to BlurCallback.onBlurPreview with the progress and row index. The fragment,
 * its adapter and the listeners share selectedIndex, progress, effectType and originalBitmap. When
 * originalBitmap is set, row 0 is that photo and piece i sits at row i+1. State is passed in
 * through newInstance before the view exists, and applyEffectType needs the view to have been
 * created.
 */
package app.brush.ui;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppIntents;
import app.ads.AdHelper;
import app.bitmap.effect.BackgroundCatalog;
import app.bitmap.effect.BitmapEffects;
import app.bitmap.effect.BitmapLoader;
import app.bitmap.effect.CameraUtils;
import app.bitmap.effect.FileUtils;
import app.bitmap.effect.ScreenUtils;
import app.bitmap.effect.StackBlur;
import app.ui.BaseFragment;
import app.ui.dialog.GalleryDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.photo.maker.photoeditor.photocollage.R;
import com.xiaopo.flying.puzzle.PuzzleView;

import java.io.File;

public class BlurTabFragment extends BaseFragment implements GalleryDialog.GalleryListener {

    /**
     * Request code given to startActivityForResult for the capture; onActivityResult matches on it
     * to decode photoUri.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 732;
    /**
     * Request code handed to AppIntents.showAlert when the camera permission is refused; a result
     * carrying it only shows a toast.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 987;

    private SeekBar seekBar;
    private RecyclerView recyclerView;
    private BlurAdapter adapter;
    /**
     * Highlighted row, or -1 for none. With originalBitmap present, 0 is that photo and row r maps
     * to piece r-1; without it, row r is piece r.
     */
    private int selectedIndex;
    /**
     * Last seek bar value, turned into a blur radius as progress*25/100 by every preview path.
     */
    private int progress;
    /**
     * The seek bar is shown, and seek bar previews run, only while this is BLUR.
     */
    private BackgroundCatalog.BackgroundType effectType;
    private PuzzleView puzzleView;
    /**
     * Background photo held by this fragment; while non-null it adds the extra first row, and
     * replacing it recycles the previous bitmap.
     */
    private Bitmap originalBitmap = null;
    /**
     * Target the camera writes to. It is reset to null before each launch, so a failed setup
     * leaves onActivityResult nothing to decode.
     */
    private Uri photoUri = null;
    private BlurCallback callback = null;

    public interface BlurCallback {
        /**
         * Called when a blur effect preview is generated.
         */
        void onBlurPreview(Bitmap blurredBitmap, int progress, int index);

        /**
         * Called when originalBitmap is replaced by a newly loaded image.
         */
        void onBitmapReady(Bitmap bitmap);
    }

    public BlurTabFragment() {
    }

    /**
     * Builds the list and seek bar from fields already set by newInstance. Progress is set before
     * the listener is attached, so restoring the value produces no preview.
     */
    private void initViews(View view) {
        seekBar = view.findViewById(R.id.search_bar);
        recyclerView = view.findViewById(R.id.recycle_view);
        adapter = new BlurAdapter();
        recyclerView.setLayoutManager(
                new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        if (null != puzzleView) {
            // Same count as getItemCount() in the adapter: one extra row when originalBitmap is present.
            int itemCount = puzzleView.getListPuzzlePieces().size();
            if (originalBitmap != null) {
                itemCount++;
            }
            // Skips the scroll when the stored index does not fit the current piece list.
            if (selectedIndex >= 0 && selectedIndex < itemCount) {
                recyclerView.smoothScrollToPosition(selectedIndex);
            }
        }
        seekBar.setProgress(progress);
        if (effectType == BackgroundCatalog.BackgroundType.BLUR) {
            seekBar.setVisibility(View.VISIBLE);
        } else {
            seekBar.setVisibility(View.GONE);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // Progress is stored even when no row is selected, so a later row click or photo
                // load uses the latest value.
                progress = value;
                if (selectedIndex < 0) return;
                if (effectType != BackgroundCatalog.BackgroundType.BLUR) return;

                Bitmap src = null;
                if (puzzleView != null) {
                    if (originalBitmap != null) {
                        // Row 0 is the photo; copying it keeps the blur from altering
                        // originalBitmap itself.
                        if (selectedIndex == 0) {
                            src = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        } else {
                            int puzzleIndex = selectedIndex - 1;
                            if (puzzleIndex < puzzleView.getListPuzzlePieces().size()) {
                                src = BitmapEffects.drawableToBitmap(
                                        puzzleView.getListPuzzlePieces().get(puzzleIndex).getDrawable());
                            }
                        }
                    } else if (selectedIndex < puzzleView.getListPuzzlePieces().size()) {
                        src = BitmapEffects.drawableToBitmap(
                                puzzleView.getListPuzzlePieces().get(selectedIndex).getDrawable());
                    }
                }
                if (src == null) return;
                Bitmap blurred = src;
                // Radius is value*25/100 in integer math: 40 gives 10, 100 gives 25, 7 gives 1. A
                // radius of 0 or 1 skips blurring and the unscaled source is sent as the preview.
                if (value > 0) {
                    int radius = (value * 25) / 100;
                    if (radius > 1) {
                        int MAX_SIZE = 300;
                        int w = blurred.getWidth();
                        int h = blurred.getHeight();
                        // Width is checked first: 1200x800 becomes 300x200, and 200x600 becomes
                        // 100x300. When both sides exceed 300, only the width is set to 300, so
                        // 400x1200 becomes 300x900.
                        if (w > MAX_SIZE || h > MAX_SIZE) {
                            if (w > MAX_SIZE) {
                                blurred = Bitmap.createScaledBitmap(blurred, MAX_SIZE, (int) ((float) MAX_SIZE / w * h), true);
                            } else {
                                blurred = Bitmap.createScaledBitmap(blurred, (int) ((float) MAX_SIZE / h * w), MAX_SIZE, true);
                            }
                        }
                        // The blur runs on the scaled copy, so when scaling ran the preview is
                        // smaller than the source.
                        blurred = StackBlur.blur(blurred, radius, false);
                    }
                }
                if (callback != null) {
                    callback.onBlurPreview(blurred, progress, selectedIndex);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The pick button opens the gallery dialog; a photo from the gallery or camera becomes row
        // 0.
        view.findViewById(R.id.img_pick_photo).setOnClickListener(v -> {
            showPhotoPicker();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_blur, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Stores the given state directly in fields, not in an arguments Bundle, so a fragment the
     * system recreates starts with defaults and no puzzleView. The puzzleView and bitmap
     * references are shared with the caller.
     */
    public static BlurTabFragment newInstance(int progress, int selectedIndex,
                                              BackgroundCatalog.BackgroundType effectType,
                                              Bitmap originalBitmap,
                                              PuzzleView puzzleView) {
        BlurTabFragment fragment = new BlurTabFragment();
        fragment.selectedIndex = selectedIndex;
        fragment.progress = progress;
        fragment.effectType = effectType;
        fragment.originalBitmap = originalBitmap;
        fragment.puzzleView = puzzleView;
        return fragment;
    }

    /**
     * Updates the effect type and clears the current selection.
     */
    public void applyEffectType(BackgroundCatalog.BackgroundType type) {
        // Needs the view to exist, since adapter and seekBar are set only in initViews.
        this.effectType = type;
        // selectedIndex is cleared before notifyItemChanged runs on the old position. When
        // onBindViewHolder rebinds that row, it compares against -1 and hides the overlay.
        int previousIndex = selectedIndex;
        selectedIndex = -1;
        if (previousIndex >= 0) {
            adapter.notifyItemChanged(previousIndex);
        }
        if (type == BackgroundCatalog.BackgroundType.BLUR) {
            seekBar.setVisibility(View.VISIBLE);
        } else {
            seekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Checks for camera hardware first, then asks for CAMERA through RxPermissions tied to this
     * fragment; the granted flag goes to onPermissionResult.
     */
    private void requestCameraPermission() {
        if (!CameraUtils.hasCamera(activity)) {
            // device has no camera
            Toast.makeText(activity, getString(R.string.device_no_camera), Toast.LENGTH_SHORT).show();
        } else {
            RxPermissions rxPermission = new RxPermissions(this);
            rxPermission
                    .request(Manifest.permission.CAMERA)
                    .subscribe(granted -> onPermissionResult(granted));
        }
    }

    /**
     * Points the capture at a fixed pic_name.jpg in the cache directory, or the external cache on
     * API 23 and lower, exposed as a URI by FileUtils.getFileUriForProvider.
     */
    private void launchCamera() {
        photoUri = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File path = activity.getCacheDir();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                path = activity.getExternalCacheDir();
            }
            File destFile = new File(path.getAbsolutePath() + File.separator + "pic_name.jpg");
            photoUri = FileUtils.getFileUriForProvider(activity, destFile);
            // Because the name is fixed, each capture reuses the same file; any earlier one is
            // removed before the camera app runs.
            if (destFile.exists()) {
                destFile.delete();
            }

            // Without a URI the intent carries no EXTRA_OUTPUT, and onActivityResult returns early
            // because photoUri is null.
            if (photoUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            }
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        } catch (ActivityNotFoundException anfe) {

        }
    }

    /**
     * A grant goes straight to the capture; a refusal shows the permission alert, whose button
     * shows a toast through onPermissionDenied.
     */
    private void onPermissionResult(Boolean result) {
        if (result) {
            launchCamera();
        } else {
            AppIntents.showAlert(activity, R.style.AppCompatAlertDialogStyle, REQUEST_CAMERA_PERMISSION, this::onPermissionDenied);
        }
    }

    private void onPermissionDenied(DialogInterface dialog, int which) {
        Toast.makeText(activity, getString(R.string.msg_need_permission), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows GalleryDialog with this fragment as its listener, so its outcome returns through
     * onImagePicked or onGalleryDismissed.
     */
    private void showPhotoPicker() {
        FragmentManager fm = activity.getSupportFragmentManager();
        GalleryDialog dialogFragment = new GalleryDialog();
        dialogFragment.setListener(this).show(fm,
                GalleryDialog.class.getSimpleName());
        AdHelper.onAction(20);
    }

    @Override
    public void onGalleryDismissed() {
        requestCameraPermission();
    }

    @Override
    public void onImagePicked(Uri srcUri) {
        if (null == srcUri) return;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        BitmapLoader bitmapLoader = new BitmapLoader(activity);
        Bitmap newBitmap = bitmapLoader.decodeUri(activity, srcUri, displayMetrics.widthPixels, displayMetrics.heightPixels);
        if (null == newBitmap) return;

        selectedIndex = 0;
        seekBar.setVisibility(View.VISIBLE);
        effectType = BackgroundCatalog.BackgroundType.BLUR;

        // The old photo is recycled before the swap, so a receiver must stop using a bitmap it got
        // from an earlier onBitmapReady. notifyDataSetChanged is needed because the row count may
        // grow by one and row 0 now shows a new bitmap.
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
        originalBitmap = newBitmap;
        adapter.notifyDataSetChanged();

        // onBitmapReady fires before onBlurPreview, so the receiver already has the new photo when
        // the preview for index 0 arrives.
        if (callback != null) {
            callback.onBitmapReady(originalBitmap);
        }

        // Apply default blur preview using selected progress
        Bitmap blurred = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Same radius and scaling rules as the seek bar: progress 40 at 1200x800 gives a 300x200
        // preview blurred with radius 10.
        if (progress > 0) {
            int radius = (progress * 25) / 100;
            if (radius > 1) {
                final int MAX_SIZE = 300;
                int w = blurred.getWidth();
                int h = blurred.getHeight();
                if (w > MAX_SIZE || h > MAX_SIZE) {
                    if (w > MAX_SIZE) {
                        blurred = Bitmap.createScaledBitmap(blurred, MAX_SIZE, (int) ((float) MAX_SIZE / w * h), true);
                    } else {
                        blurred = Bitmap.createScaledBitmap(blurred, (int) ((float) MAX_SIZE / h * w), MAX_SIZE, true);
                    }
                }
                blurred = StackBlur.blur(blurred, radius, false);
            }
        }
        if (blurred != null && callback != null) {
            callback.onBlurPreview(blurred, progress, 0);
        }
    }

    /**
     * Returns this so it can be chained after newInstance. Without a callback, previews are still
     * computed but then dropped.
     */
    public BlurTabFragment setCallback(BlurCallback cb) {
        this.callback = cb;
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            Toast.makeText(activity, getString(R.string.msg_need_permission), Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (photoUri == null) return;
            // puzzleView supplies the size bound, so a recreated fragment without one ignores the
            // capture.
            if (null == puzzleView) return;
            int imageMaxSize = ScreenUtils.getImageMaxSize(activity, puzzleView.getListPuzzlePieces().size());
            BitmapLoader bitmapLoader = new BitmapLoader(activity);
            Bitmap fullBitmap = bitmapLoader.decodeUri(activity, photoUri, imageMaxSize, imageMaxSize);
            if (null == fullBitmap) return;

            selectedIndex = 0;
            seekBar.setVisibility(View.VISIBLE);
            effectType = BackgroundCatalog.BackgroundType.BLUR;

            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }
            originalBitmap = fullBitmap;
            adapter.notifyDataSetChanged();

            if (callback != null) {
                callback.onBitmapReady(originalBitmap);
            }

            // Apply default blur preview using selected progress
            Bitmap blurred = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (progress > 0 && blurred != null) {
                int radius = (progress * 25) / 100;
                if (radius > 1) {
                    final int MAX_SIZE = 300;
                    int w = blurred.getWidth();
                    int h = blurred.getHeight();
                    if (w > MAX_SIZE || h > MAX_SIZE) {
                        if (w > MAX_SIZE) {
                            blurred = Bitmap.createScaledBitmap(blurred, MAX_SIZE, (int) ((float) MAX_SIZE / w * h), true);
                        } else {
                            blurred = Bitmap.createScaledBitmap(blurred, (int) ((float) MAX_SIZE / h * w), MAX_SIZE, true);
                        }
                    }
                    blurred = StackBlur.blur(blurred, radius, false);
                }
            }
            if (blurred != null && callback != null) {
                callback.onBlurPreview(blurred, progress, 0);
            }
        }
    }

    /**
     * Rows are read from puzzleView and originalBitmap on each bind, so the fragment must call a
     * notify method after changing either.
     */
    public class BlurAdapter extends RecyclerView.Adapter<BlurAdapter.BlurViewHolder> {

        @NonNull
        @Override
        public BlurViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());

            return new BlurAdapter.BlurViewHolder(
                    layoutInflater.inflate(R.layout.list_blur_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BlurAdapter.BlurViewHolder holder, int position) {
            // Caching is off on disk and in memory, so each bind loads the current bitmap or
            // drawable instead of an image cached for the same source.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_no_image)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
            if (null != puzzleView) {
                if (originalBitmap != null) {
                    if (position == 0) {
                        Glide.with(activity)
                                .load(originalBitmap)
                                .apply(options)
                                .into(holder.imageView);
                    } else {
                        int puzzleIndex = position - 1;
                        // A row past the piece list gets no load and keeps whatever image the
                        // recycled holder last showed.
                        if (puzzleIndex < puzzleView.getListPuzzlePieces().size()) {
                            Drawable drawable = puzzleView.getListPuzzlePieces().get(puzzleIndex).getDrawable();
                            Glide.with(activity)
                                    .load(drawable)
                                    .apply(options)
                                    .into(holder.imageView);
                        }
                    }
                } else {
                    if (position < puzzleView.getListPuzzlePieces().size()) {
                        Drawable drawable = puzzleView.getListPuzzlePieces().get(position).getDrawable();
                        Glide.with(activity)
                                .load(drawable)
                                .apply(options)
                                .into(holder.imageView);
                    }
                }
            }
            // The overlay follows selectedIndex on every bind, which is why selection changes
            // notify both the old and the new row.
            holder.selectedOverlay.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            // A fragment the system recreates has no puzzleView, and then no rows.
            if (puzzleView == null) return 0;
            // Example: 4 pieces give 5 rows with a photo and 4 without.
            return originalBitmap != null ? puzzleView.getListPuzzlePieces().size() + 1 : puzzleView.getListPuzzlePieces().size();
        }

        /**
         * Holds one thumbnail and its selection overlay; each click selects the row and sends a
         * fresh blurred preview.
         */
        public class BlurViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView imageView;
            public View selectedOverlay;

            public BlurViewHolder(@NonNull View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.img_photo);
                this.selectedOverlay = itemView.findViewById(R.id.view_selected);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 (NO_POSITION) while the row is being laid out or
                // removed, so such clicks are ignored.
                int position = getAdapterPosition();
                if (position < 0) return;
                if (selectedIndex == position) return; // same selection
                int previous = selectedIndex;
                selectedIndex = position;
                // Both the old and new rows go through notifyItemChanged, so their overlays follow
                // selectedIndex.
                if (previous >= 0) {
                    BlurAdapter.this.notifyItemChanged(previous);
                }
                BlurAdapter.this.notifyItemChanged(position);

                // Selecting an item switches the effect to blur.
                effectType = BackgroundCatalog.BackgroundType.BLUR;
                // The seek bar is shown so the user can change the radius of the row just picked.
                seekBar.setVisibility(View.VISIBLE);

                // Resolve source bitmap
                Bitmap src = null;
                // puzzleView is not checked here because rows exist only when getItemCount saw a
                // non-null puzzleView.
                if (originalBitmap != null) {
                    if (position == 0) {
                        // Unlike the seek bar path, row 0 takes originalBitmap directly; the copy
                        // made below keeps the blur off the original.
                        src = originalBitmap;
                    } else {
                        int puzzleIndex = position - 1;
                        if (puzzleIndex < puzzleView.getListPuzzlePieces().size()) {
                            src = BitmapEffects.drawableToBitmap(
                                    puzzleView.getListPuzzlePieces().get(puzzleIndex).getDrawable());
                        }
                    }
                } else {
                    if (position < puzzleView.getListPuzzlePieces().size()) {
                        src = BitmapEffects.drawableToBitmap(
                                puzzleView.getListPuzzlePieces().get(position).getDrawable());
                    }
                }
                if (src == null) return;

                Bitmap blurred = src.copy(Bitmap.Config.ARGB_8888, true);
                // Copies the fragment's progress into a local of the same name; this is the value
                // used for the radius and sent to the callback.
                int progress = BlurTabFragment.this.progress;
                if (progress > 0) {
                    int radius = (progress * 25) / 100;
                    if (radius > 1) {
                        final int MAX_SIZE = 300;
                        int w = blurred.getWidth();
                        int h = blurred.getHeight();
                        if (w > MAX_SIZE || h > MAX_SIZE) {
                            if (w > MAX_SIZE) {
                                blurred = Bitmap.createScaledBitmap(blurred, MAX_SIZE, (int) ((float) MAX_SIZE / w * h), true);
                            } else {
                                blurred = Bitmap.createScaledBitmap(blurred, (int) ((float) MAX_SIZE / h * w), MAX_SIZE, true);
                            }
                        }
                        blurred = StackBlur.blur(blurred, radius, false);
                    }
                }
                if (blurred != null && callback != null) {
                    callback.onBlurPreview(blurred, progress, position);
                }
            }
        }
    }
}
