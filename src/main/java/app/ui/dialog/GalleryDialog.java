/*
 * Shows a bottom sheet for picking one image, either from a grid of albums or from a grid of
 * photos. initViews builds both grids over the shared albums and photos lists and starts
 * AlbumLoadTask on the thread pool. When the task finishes, it fills both lists and shows the
 * first album's photos under the "all" title. Album taps swap the photo list, and the album and
 * back buttons toggle which grid is visible. A photo tap reports the picked Uri and dismisses; a
 * camera tap reports onGalleryDismissed.
 */
package app.ui.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.item.GalleryAlbum;
import app.bitmap.effect.GalleryLoader;
import app.ui.adapter.AlbumDialogAdapter;
import app.ui.adapter.GalleryPhotoDialogAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.soltara.photocollagemaker.bean.GalleryItem;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryDialog extends BottomSheetDialogFragment implements AlbumDialogAdapter.AlbumClickListener,
        GalleryPhotoDialogAdapter.GalleryPhotoListener {
    private RecyclerView albumList;
    private RecyclerView photoList;
    private GalleryPhotoDialogAdapter photoAdapter;
    private AlbumDialogAdapter albumAdapter;
    private TextView titleText;
    private View albumButton, progressView, backButton;
    private LottieAnimationView loadingAnimation;
    /**
     * Both lists are handed to the adapters once in initViews. They are changed in place with
     * clear and addAll, on the main thread, and never reassigned.
     */
    private List<GalleryItem> photos = new ArrayList<>();
    private List<GalleryAlbum> albums = new ArrayList<>();

    /**
     * Shows the photo grid with whatever photos currently holds. The view argument is not used,
     * and the content is not reloaded.
     */
    private void showPhotos(View view) {
        albumList.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        albumButton.setVisibility(View.VISIBLE);
        photoList.setVisibility(View.VISIBLE);
    }

    /**
     * onImagePicked is called from a valid photo tap. onGalleryDismissed is called from
     * onCameraClick, not when the sheet closes in other ways.
     */
    public interface GalleryListener {

        void onGalleryDismissed();

        void onImagePicked(Uri uri);
    }

    private void initViews(View v) {
        titleText = v.findViewById(R.id.tv_name);
        albumList = v.findViewById(R.id.rv_album_dialog);
        photoList = v.findViewById(R.id.rv_photo);
        progressView = v.findViewById(R.id.progress);
        backButton = v.findViewById(R.id.btn_back);
        loadingAnimation = v.findViewById(R.id.lottie_view);
        loadingAnimation.setAnimation("load_collage.json");


        // Both adapters receive the field lists themselves, which is why later updates only mutate
        // those lists and then call notifyDataSetChanged. The album grid uses 2 columns and the
        // photo grid 3.
        albumAdapter = new AlbumDialogAdapter(getContext(), albums).setListener(this);
        albumList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        albumList.setAdapter(albumAdapter);

        photoAdapter = new GalleryPhotoDialogAdapter(getContext(), photos).setListener(this);
        photoList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        photoList.setAdapter(photoAdapter);

        // onPreExecute runs synchronously inside executeOnExecutor, so progressView and
        // loadingAnimation must already be assigned at this point. albumButton is looked up after
        // the task starts.
        new AlbumLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        albumButton = v.findViewById(R.id.btn_album);
        albumButton.setOnClickListener(view -> showAlbums(view));
        backButton.setOnClickListener(view -> showPhotos(view));
    }


    private void startLoadingAnimation() {
        progressView.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
        // Restart the animation on each repeat
        loadingAnimation.setRepeatMode(LottieDrawable.RESTART);
        // A repeat count of 20 plays the animation 20 more times after its first run, each
        // restarting from the beginning.
        loadingAnimation.setRepeatCount(20);
    }

    private void hideProgress() {
        progressView.setVisibility(View.GONE);
        loadingAnimation.clearAnimation();
    }

    /**
     * Scrolling back to the top happens only when albums exist, so an empty list is never asked to
     * scroll.
     */
    private void showAlbums(View view) {
        albumList.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        photoList.setVisibility(View.GONE);
        albumButton.setVisibility(View.GONE);
        // smoothScrollToPosition(0) is called only when the list is non-empty.
        if (albums.size() > 0) {
            albumList.smoothScrollToPosition(0);
        }
    }

    private GalleryListener listener = null;

    /**
     * Returns this so the listener can be set in the same expression that creates the dialog.
     */
    public GalleryDialog setListener(GalleryListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCameraClick() {
        Log.d("hhhhh", "===222");
        // Both the callback and dismiss() run only when a listener is set. Otherwise the click has no
        // effect.
        if (listener != null) {
            listener.onGalleryDismissed();
            dismiss();
        }
    }

    @Override
    public void onPhotoClick(GalleryItem item, int index) {
        // A broken file shows a toast and keeps the dialog open. A valid pick reaches dismiss() even
        // with no listener.
        if (item == null) return;
        // A file marked as an error shows a toast and keeps the dialog open, so the user can pick
        // again.
        if (item.isErrorFile()) {
            Toast.makeText(getContext(), getString(R.string.error_file), Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("gapgpahgpjggloaghjohag", "===" + item.getPath());
        if (listener != null) {
            listener.onImagePicked(item.getUri());
        }
        dismiss();
    }


    @Override
    public void onAlbumClick(GalleryAlbum album, int position) {
        // Null, item-less or empty albums are ignored, so the photo grid is never switched to an
        // empty album.
        if (album == null) return;
        if (album.getItems() == null) return;
        if (album.getItems().size() == 0) return;
        photos.clear();
        photos.addAll(album.getItems());
        albumList.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        albumButton.setVisibility(View.VISIBLE);
        photoList.setVisibility(View.VISIBLE);
        photoAdapter.notifyDataSetChanged();
        // Position 0 gets the "all" title, matching onPostExecute, which treats the first loaded
        // album as the source of the initial photo grid.
        titleText.setText(position == 0 ? getString(R.string.all) : album.getName());
        if (photos.size() > 0) {
            photoList.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the custom bottom-sheet theme; it must be set in onCreate, before the dialog is
        // built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gallery_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @SuppressLint("StaticFieldLeak")
    public class AlbumLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written on the background thread in doInBackground and read on the main thread in
         * onPostExecute.
         */
        private List<GalleryAlbum> loadedAlbums;

        private AlbumLoadTask() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            startLoadingAnimation();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Only loadedAlbums is filled here. The shared lists and views are touched afterwards,
            // on the main thread.
            loadedAlbums = GalleryLoader.loadGalleryAlbums(getContext());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // UI updates are skipped when the fragment is no longer attached, for example if the
            // sheet was dismissed during loading.
            if (isAdded()) {
                hideProgress();
                albums.clear();
                albums.addAll(loadedAlbums);
                photos.clear();
                // The first album's items seed the photo grid. The photo adapter and the title are
                // updated only when that album has items, while the album grid is refreshed either
                // way.
                if (albums.get(0).getItems().size() > 0) {
                    photos.addAll(albums.get(0).getItems());
                    if (photoAdapter != null) {
                        photoAdapter.notifyDataSetChanged();
                    }
                    if (titleText != null) {
                        titleText.setText(getString(R.string.all));
                    }
                }
                if (albumAdapter != null) {
                    albumAdapter.notifyDataSetChanged();
                }
            }

        }
    }
}
