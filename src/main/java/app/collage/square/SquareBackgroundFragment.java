/*
 * Shows a horizontal list of background choices and reports each tap to a BackgroundListener. The
 * list holds blur, white, black, color and gradient at positions 0 to 4, followed by the pattern
 * names from BackgroundCatalog. The custom button opens a GalleryDialog. An image picked there is
 * decoded at display size and handed to onImageChosen. Dismissing the dialog instead starts a
 * camera permission request, then a capture that onActivityResult decodes. selectedIndex is shared
 * by the fragment and its adapter, and it becomes -1 once a custom image replaces the list choice.
 */
package app.collage.square;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppIntents;
import app.ui.BaseFragment;
import app.ui.dialog.GalleryDialog;
import app.bitmap.effect.BackgroundCatalog;
import app.bitmap.effect.BitmapLoader;
import app.bitmap.effect.CameraUtils;
import app.bitmap.effect.FileUtils;
import app.bitmap.effect.ScreenUtils;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.photo.maker.photoeditor.photocollage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SquareBackgroundFragment extends BaseFragment
        implements GalleryDialog.GalleryListener {

    /**
     * Request codes that tell the two activity results apart; REQUEST_PERMISSION is also handed to
     * AppIntents.showAlert, so a result coming back with it only shows the "need permission"
     * toast.
     */
    private static final int REQUEST_PERMISSION = 893;
    private static final int REQUEST_CAMERA = 291;

    private RecyclerView recyclerView;
    /**
     * Row labels indexed by adapter position; getThumbPath and the click dispatch both depend on
     * this exact order, so inserting an entry before the patterns shifts every pattern's thumbnail
     * and callback.
     */
    private List<String> items = new ArrayList<>();
    private BackgroundAdapter adapter;
    /**
     * Starts at 0 so blur is highlighted initially; -1 means no row is highlighted.
     */
    private int selectedIndex = 0;

    /**
     * Written by openCamera and read in onActivityResult; when it is null there is no capture
     * target, so the camera result is ignored.
     */
    private Uri photoUri = null;
    private BackgroundListener listener = null;

    public SquareBackgroundFragment() {
    }

    public SquareBackgroundFragment setListener(BackgroundListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Lets the host move the highlight, redrawing only the old and new rows; an out-of-range
     * position such as -1 is stored but redraws nothing. adapter is created in setupViews, so the
     * view must exist before this is called.
     */
    public void updateSelection(int position) {
        int lastIndex = selectedIndex;
        selectedIndex = position;
        if (lastIndex >= 0 && lastIndex < items.size()) {
            adapter.notifyItemChanged(lastIndex);
        }
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            adapter.notifyItemChanged(selectedIndex);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_square_background, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(View view) {
        // Items are filled before the adapter is attached so its first getItemCount already sees
        // every row.
        loadItems();

        recyclerView = view.findViewById(R.id.recycle_view);
        adapter = new BackgroundAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.btn_custom).setOnClickListener(
                (v) -> onChooserClick(v)
        );
    }

    private void loadItems() {
        // Cleared first so a recreated view does not append a second copy of the labels.
        items.clear();
        items.add(getString(R.string.blur));
        items.add(getString(R.string.white));
        items.add(getString(R.string.black));
        items.add(getString(R.string.color));
        items.add(getString(R.string.gradient));

        String[] patternNames = BackgroundCatalog.getPatternNames();
        items.addAll(Arrays.asList(patternNames));
    }

    /**
     * Maps a row position to its thumbnail asset path. Position 0 (blur) and any position above 12
     * return null, and the bound row then hides its thumbnail. Patterns start at position 5, so
     * position 7 gives pattern/thumb_3.png.
     */
    private String getThumbPath(int index) {
        switch (index) {
            case 1:
                return "background/thumb_white.png";
            case 2:
                return "background/thumb_black.png";
            case 3:
                return "background/thumb_color.png";
            case 4:
                return "background/thumb_gradient.png";
            case 5:
                return "background/pattern/thumb_1.png";
            case 6:
                return "background/pattern/thumb_2.png";
            case 7:
                return "background/pattern/thumb_3.png";
            case 8:
                return "background/pattern/thumb_4.png";
            case 9:
                return "background/pattern/thumb_5.png";
            case 10:
                return "background/pattern/thumb_6.png";
            case 11:
                return "background/pattern/thumb_7.png";
            case 12:
                return "background/pattern/thumb_8.png";
        }
        return null;
    }

    private void onChooserClick(View v) {
        openChooser();
    }

    /**
     * Without a camera only a toast is shown; otherwise the RxPermissions result is passed to
     * onCameraPermissionResult.
     */
    private void requestCameraPermission() {
        if (CameraUtils.hasCamera(activity)) {
            new RxPermissions(this)
                    .request(Manifest.permission.CAMERA)
                    .subscribe((granted) -> {
                        onCameraPermissionResult(granted);
                    });
        } else {
            Toast.makeText(activity, getString(R.string.device_no_camera), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A denial shows an alert tagged with REQUEST_PERMISSION, and its button only repeats the
     * need-permission toast.
     */
    private void onCameraPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            // permission granted
            openCamera();
        } else {
            AppIntents.showAlert(activity, R.style.AppCompatAlertDialogStyle,
                    REQUEST_PERMISSION, (dialog, which) -> {
                        showPermissionDenied(dialog, which);
                    });
        }
    }

    private void showPermissionDenied(DialogInterface dialog, int which) {
        Toast.makeText(activity, getString(R.string.msg_need_permission), Toast.LENGTH_SHORT).show();
    }

    private void openCamera() {
        // Cleared first so a failed setup cannot leave an earlier capture's URI to be decoded.
        photoUri = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File cacheFile = activity.getCacheDir();
            // At API 23 and below the external cache directory is used instead of the internal
            // one.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                cacheFile = activity.getExternalCacheDir();
            }
            // The file name is fixed, so each capture overwrites the same file; deleting any
            // existing copy keeps an earlier photo from being decoded as the new one.
            File image = new File(cacheFile.getAbsolutePath() + File.separator + "pic_name" + ".jpg");
            photoUri = FileUtils.getFileUriForProvider(activity, image);
            if (image.exists()) image.delete();
            // If no provider URI is produced, the intent goes out without EXTRA_OUTPUT and
            // onActivityResult later returns early.
            if (photoUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            }
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            // no camera app to handle the intent
        }
    }

    /**
     * The dialog reports back through this fragment: a pick arrives in onImagePicked and a
     * dismissal in onGalleryDismissed.
     */
    private void openChooser() {
        FragmentManager fm = activity.getSupportFragmentManager();
        GalleryDialog chooser = new GalleryDialog()
                .setListener(this);
        chooser.show(fm, GalleryDialog.class.getSimpleName());
    }

    @Override
    public void onActivityResult(
            int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PERMISSION) {
            Toast.makeText(activity, getString(R.string.msg_need_permission), Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQUEST_CAMERA) {
            // The result code is not read; whether a capture is used depends on a saved URI and on
            // decodeUri returning a bitmap.
            if (photoUri == null) return;

            // The decode bound is 1080 pixels square, raised to 1920 when the first value from
            // getScreenSize is at least 1080. For example, 1440 gives 1920 by 1920, and 720 gives
            // 1080 by 1080.
            int size = 1080;
            int[] sizes = ScreenUtils.getScreenSize(activity);
            if (sizes[0] >= 1080) {
                size = 1920;
            }

            Bitmap bitmap = new BitmapLoader(activity).decodeUri(activity, photoUri,
                    size, size);
            if (bitmap == null) return;

            if (listener != null) {
                listener.onImageChosen(bitmap);

                // The custom image is not a list row, so the highlight is cleared to -1 and only
                // the previously selected row is redrawn. This happens only when a listener is
                // set.
                int lastSelected = selectedIndex;
                selectedIndex = -1;
                if (lastSelected >= 0) {
                    adapter.notifyItemChanged(lastSelected);
                }
            }
        }
    }

    @Override
    public void onImagePicked(Uri uri) {
        if (uri == null) return;

        // A gallery pick is bounded by the display's pixel width and height rather than by the
        // fixed camera sizes.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        Bitmap bitmap = new BitmapLoader(activity).decodeUri(activity, uri, dm.widthPixels, dm.heightPixels);
        if (bitmap == null) return;

        if (listener != null) {
            listener.onImageChosen(bitmap);

            int lastSelected = selectedIndex;
            selectedIndex = -1;
            if (lastSelected >= 0) {
                adapter.notifyItemChanged(lastSelected);
            }
        }
    }

    @Override
    public void onGalleryDismissed() {
        requestCameraPermission();
    }

    /**
     * Each row kind has its own callback, and the position argument is the adapter position of the
     * tapped row.
     */
    public interface BackgroundListener {
        void onImageChosen(Bitmap bitmap);

        void onNoneSelected();

        void onColorSelected(int position, int color);

        void onColorPicked(int position);

        void onGradientSelected(int position);

        void onPatternSelected(int position);

        void onBlurSelected(int position);
    }

    /**
     * Inner class, so it reads the enclosing fragment's items, selectedIndex and listener directly
     * rather than keeping copies.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

        private BackgroundAdapter() {
        }

        @NonNull
        @Override
        public BackgroundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.square_item, parent, false);
            return new BackgroundViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BackgroundViewHolder holder, int position) {
            String imagePath = getThumbPath(position);
            if (imagePath != null) {
                holder.thumbImage.setVisibility(View.VISIBLE);
                // The android_asset file URI prefix lets Glide load the thumbnail from the app's
                // assets.
                String path = "file:///android_asset/" + Uri.parse(imagePath);
                Glide.with(
                        activity
                ).asBitmap().load(path).into(
                        holder.thumbImage
                );
            } else {
                holder.thumbImage.setVisibility(View.GONE);
            }

            int whiteBackgroundPosition = 1;
            holder.whiteView.setVisibility(position == whiteBackgroundPosition ? View.VISIBLE : View.GONE);
            holder.nameText.setText(items.get(position));
            holder.selectedView.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
            // The icon depends on whether blur is the current selection, not on this row's
            // position.
            holder.blurImage.setImageResource(selectedIndex == 0 ? R.drawable.ic_adjust_2 : R.drawable.ic_blur_2);
            holder.nameText.setTextColor(ContextCompat.getColor(activity,
                    selectedIndex == position ? R.color.black : R.color.colorBlackTrans));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class BackgroundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private ImageView blurImage;
            private ImageView thumbImage;
            private TextView nameText;
            private View selectedView;
            private View whiteView;

            public BackgroundViewHolder(@NonNull View itemView) {
                super(itemView);

                thumbImage = itemView.findViewById(R.id.img_thumb);
                nameText = itemView.findViewById(R.id.tv_name);
                selectedView = itemView.findViewById(R.id.view_selected);
                whiteView = itemView.findViewById(R.id.view_white);
                blurImage = itemView.findViewById(R.id.img_blur);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // A negative position means the holder has no adapter position at the moment, so
                // the tap is dropped.
                int index = getAdapterPosition();
                if (index < 0) return;

                // tapping the already selected blur item
                if (index == 0 && selectedIndex == 0) {
                    // The highlight stays on blur and no row is redrawn; only the listener learns
                    // that blur was switched off.
                    if (listener != null) {
                        listener.onNoneSelected();
                    }
                    return;
                }

                // lastSelected can be -1 after a custom image, which the range check skips.
                // Tapping an already selected non-blur row sends its callback again.
                int lastSelected = selectedIndex;
                selectedIndex = index;
                BackgroundAdapter.this.notifyItemChanged(selectedIndex);
                if (lastSelected >= 0 && lastSelected < items.size()) {
                    BackgroundAdapter.this.notifyItemChanged(lastSelected);
                }

                int whiteBackgroundPosition = 1;
                int blackBackgroundPosition = 2;
                int colorBackgroundPosition = 3;
                int gradientBackgroundPosition = 4;
                int blurPosition = 0;

                // Positions 0 to 4 are fixed choices, and every other position is a pattern, so
                // tapping row 6 calls onPatternSelected(6).
                if (index == blurPosition) {
                    if (listener != null) {
                        listener.onBlurSelected(index);
                    }
                } else if (index == whiteBackgroundPosition) {
                    if (listener != null) {
                        listener.onColorSelected(index, Color.WHITE);
                    }
                } else if (index == blackBackgroundPosition) {
                    if (listener != null) {
                        listener.onColorSelected(index, Color.BLACK);
                    }
                } else if (index == colorBackgroundPosition) {
                    if (listener != null) {
                        listener.onColorPicked(index);
                    }
                } else if (index == gradientBackgroundPosition) {
                    if (listener != null) {
                        listener.onGradientSelected(index);
                    }
                } else {
                    if (listener != null) {
                        listener.onPatternSelected(index);
                    }
                }
            }
        }
    }
}
