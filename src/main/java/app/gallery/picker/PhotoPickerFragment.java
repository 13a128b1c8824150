/*
 * Lets the user browse device photos by album, build an ordered selection and send it on according
 * to mode. initViews connects three RecyclerViews to adapters built on this fragment's own lists:
 * a horizontal album strip, a three-column photo grid and a horizontal selected strip. It then
 * starts LoadPhotosTask, which queries the gallery off the main thread and refills those same
 * lists in onPostExecute, so they are changed in place and never reassigned. Each GalleryItem's
 * selectedCount holds how many times its path appears in selectedItems, and photo taps, strip
 * removals, album switches and clearing keep that number current. Mode 2 opens the editor on one
 * tapped photo, while modes 1 and 5 collect photos and submit them to a collage screen or to a
 * SelectionCallback.
 */
package app.gallery.picker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdHelper;
import app.ui.BaseFragment;
import app.ui.adapter.AlbumAdapter;
import app.ui.adapter.GalleryPhotoAdapter;
import app.ui.adapter.SelectedPhotoAdapter;
import app.brush.ui.CollageFragment;
import app.adjust.ui.PhotoEditorFragment;
import app.bitmap.effect.CameraUtils;
import app.bitmap.effect.GalleryLoader;

import com.airbnb.lottie.LottieAnimationView;
import com.soltara.photocollagemaker.bean.GalleryItem;
import com.soltara.photocollagemaker.ui.activity.FunctionActivity;
import com.photo.maker.photoeditor.photocollage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoPickerFragment extends BaseFragment implements AlbumAdapter.AlbumSelectListener, GalleryPhotoAdapter.GalleryPhotoClickListener, SelectedPhotoAdapter.SelectedPhotoListener, View.OnClickListener {
    /**
     * Upper bound on selectedItems; onViewCreated resets it to 15 on Android O and later and to 9
     * below, before initViews first shows it in the count text.
     */
    private int maxCount = 15;
    /**
     * Album name to that album's photos; onPostExecute replaces it with the loader's map, and
     * onAlbumSelected looks it up by albumNames position.
     */
    private HashMap<String, List<GalleryItem>> albumMap = new HashMap<>();
    /**
     * Photos of the album now in the grid; the grid adapter holds this same list, so it is cleared
     * and refilled, not reassigned.
     */
    private List<GalleryItem> photoItems = new ArrayList<>();
    /**
     * Album names in strip order; index i is row i of AlbumAdapter and the key into albumMap.
     */
    private List<String> albumNames = new ArrayList<>();

    /**
     * Chooses the flow: 2 opens the editor on one tapped photo, 1 sends the selection to
     * CollageFragment, 5 returns it through selectionCallback; only 1 and 5 show the bottom
     * selection area.
     */
    private int mode = 1;

    /**
     * Ordered selection shown in the bottom strip; one photo can appear several times, once per
     * tap.
     */
    private List<GalleryItem> selectedItems = new ArrayList<>();
    /**
     * Uris preselected by the caller; passed to the gallery query and used to seed
     * selectedIndexes.
     */
    private List<Uri> initialUris = null;
    /**
     * Set when the user adds or removes a photo, and passed to the callback so the caller knows
     * the preselection was edited.
     */
    private boolean changed = false;
    /**
     * Seeded with 0..n-1 for n initial uris; entries are removed by strip position, and new picks
     * add none.
     */
    private List<Integer> selectedIndexes = new ArrayList<>();
    private SelectionCallback selectionCallback = null;
    /**
     * Kept so onDestroyView can cancel a load that is still running.
     */
    private LoadPhotosTask loadTask;




    private View progressLayout;
    private LottieAnimationView loadingAnimation;
    /**
     * Dispatches the buttons: back, next submits the selection, delete clears all of it.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                activity.onBackPressed();
                break;
            case R.id.tv_next:
                submitSelection();
                break;
            case R.id.img_delete:
                clearSelection();
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void clearSelection() {
        // With nothing selected there are no counts to reset, so the grid and strip are left as
        // they are.
        if(selectedItems.size()==0){
            return;
        }
        selectedIndexes.clear();
        if (photoItems.size() > 0) {
            // Only grid rows with a nonzero count are rebound; photos of other albums get their
            // counts recomputed when their album is next selected.
            for (int i = 0; i < photoItems.size(); i++) {
                GalleryItem photoItem = photoItems.get(i);
                if (photoItem.getSelectedCount() > 0) {
                    photoItem.setSelectedCount(0);
                    photoAdapter.notifyItemChanged(i);
                }
            }
        }
        // Cleared after the grid pass, with a full strip refresh since every entry goes.
        selectedItems.clear();
        selectedAdapter.notifyDataSetChanged();
        updateCountText();
    }

    private void hideLoading() {
        progressLayout.setVisibility(View.GONE);
        loadingAnimation.clearAnimation();
    }

    /**
     * Stores mode and the preselected uris directly on the new instance's fields.
     */
    public static PhotoPickerFragment newInstance(int mode, List<Uri> uris) {
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.mode = mode;
        fragment.initialUris = uris;
        return fragment;
    }

    /**
     * An empty selection only shows a toast. Mode 5 needs at least two photos, hands the uris,
     * selectedIndexes and changed to the callback and closes; mode 1 rejects exactly one photo and
     * opens CollageFragment with the uris; other modes do nothing here.
     */
    private void submitSelection() {
        if (selectedItems.size() == 0) {
            Toast.makeText(this.activity, getString(R.string.non_pick_imgae), Toast.LENGTH_SHORT).show();
        } else if (mode == 5) {
            if (selectedItems.size() < 2) {
                Toast.makeText(this.activity, getString(R.string.please_select_more_2_picture), Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<Uri> pickedUris = new ArrayList<>();
            for (int i = 0; i < selectedItems.size(); i++) {
                // Null entries are skipped here, unlike in the mode 1 branch below.
                if (selectedItems.get(i) != null) {
                    pickedUris.add(selectedItems.get(i).getUri());
                }
            }
            if (selectionCallback != null) {
                selectionCallback.onSelectionConfirmed(pickedUris, selectedIndexes, changed);
            }
            // Mode 5 closes by popping this fragment; see finishPicking.
            finishPicking();
        } else if (mode == 1) {
            if (selectedItems.size() == 1) {
                Toast.makeText(this.activity, getString(R.string.please_select_more_2_picture), Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached with two or more photos, since zero and one were handled above.
            ArrayList<Uri> pickedUris = new ArrayList<>();
            for (int i = 0; i < selectedItems.size(); i++) {
                pickedUris.add(selectedItems.get(i).getUri());
            }
            ((FunctionActivity) this.activity).addFragmentWithAnimation(CollageFragment.newInstance(pickedUris));
            AdHelper.onAction(20);
        }
    }

    private ImageView animImage;
    private RecyclerView albumRecycler;
    private RecyclerView photoGrid;
    private RecyclerView selectedRecycler;
    private AlbumAdapter albumAdapter;
    private GalleryPhotoAdapter photoAdapter;
    private SelectedPhotoAdapter selectedAdapter;
    private TextView countText;


    /**
     * Returns the strip view for the newest entry, or null if that position is not laid out yet,
     * in which case animateToSelected does nothing.
     */
    public View findLastSelectedView() {
        return this.selectedRecycler.getLayoutManager().findViewByPosition(selectedItems.size() - 1);
    }

    /**
     * Flies a copy of a tapped grid cell onto its strip entry. The copy sits in a FrameLayout on
     * root_content_view at the cell's spot, moves by the window distance between the two views and
     * scales to the target's size over 300 ms, then RemoveViewListener takes it away.
     */
    private void animateToSelected(View fromView, View toView) {
        if (fromView == null || toView == null) {
            return;
        }
        FrameLayout animFrame = new FrameLayout(activity);
        ImageView animImageView = new ImageView(activity);
        animImageView.setLayoutParams(new ViewGroup.LayoutParams(fromView.getWidth(), fromView.getHeight()));
        animImageView.setImageDrawable(((ImageView) fromView.findViewById(R.id.img_photo)).getDrawable());
        animFrame.addView(animImageView);
        // The starting spot is the grid's position plus the cell's position inside the grid.
        animFrame.setX(photoGrid.getX() + fromView.getX());
        animFrame.setY(photoGrid.getY() + fromView.getY());
        ViewGroup rootContentView = getView().findViewById(R.id.root_content_view);
        rootContentView.addView(animFrame);
        int[] fromLocation = new int[2];
        int[] toLocation = new int[2];
        fromView.getLocationInWindow(fromLocation);
        toView.getLocationInWindow(toLocation);
        // Distance in window coordinates, e.g. a cell at (40, 900) and a target at (20, 1500) give
        // a move of (-20, 600).
        int xDelta = toLocation[0] - fromLocation[0];
        int yDelta = toLocation[1] - fromLocation[1];
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, xDelta, 0.0f, yDelta);
        translateAnimation.setDuration(300L);
        translateAnimation.setFillAfter(true);
        // Scale factors are target size over source size, e.g. a 120 px strip entry from a 360 px
        // cell gives 1/3; fillAfter holds the end state until the frame is removed.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, ((float) toView.getWidth()) / ((float) fromView.getWidth()), 1.0f, ((float) toView.getHeight()) / ((float) fromView.getHeight()));
        scaleAnimation.setDuration(300L);
        scaleAnimation.setFillAfter(true);
        // Only the scale animation carries the remover; both last 300 ms, so the frame goes when
        // the flight ends.
        scaleAnimation.setAnimationListener(new RemoveViewListener(this, rootContentView, animFrame));
        // Scale runs on the inner image and translation on the outer frame, so the two combine
        // instead of one replacing the other.
        animImageView.startAnimation(scaleAnimation);
        animFrame.startAnimation(translateAnimation);
    }

    /**
     * Replays the slide-in layout animation and rebinds the whole grid; the null checks allow
     * calls before initViews has set the views.
     */
    private void refreshPhotoGrid() {
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_slide_right);
        if (photoGrid != null) {
            photoGrid.setLayoutAnimation(animation);
            photoGrid.scheduleLayoutAnimation();
        }
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("SetTextI18n")
    private void initViews(View view) {
        CameraUtils.loadBanner(getActivity(), view.findViewById(R.id.admob));
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.img_delete).setOnClickListener(this);
        view.findViewById(R.id.tv_next).setOnClickListener(this);
        this.loadingAnimation = view.findViewById(R.id.lottie_view);
        this.loadingAnimation.setAnimation("load_collage.json");
        this.progressLayout = view.findViewById(R.id.layout_progress);
        this.animImage = view.findViewById(R.id.img_anim);
        this.albumRecycler = view.findViewById(R.id.rv_album);
        this.photoGrid = view.findViewById(R.id.rv_photo);
        this.countText = view.findViewById(R.id.tv_num_photo);
        this.selectedRecycler = view.findViewById(R.id.rv_selected);
        // Each adapter gets one of the fragment's own lists, which the loader later fills in
        // place.
        this.albumAdapter = new AlbumAdapter(activity, albumNames).setListener(this);
        Log.d("zzzzzzzzzzzzz", new StringBuilder("photoList ").append(photoItems.size()).toString());
        this.photoAdapter = new GalleryPhotoAdapter(this.activity, this.photoItems).setListener(this);
        this.selectedAdapter = new SelectedPhotoAdapter(this.activity, this.selectedItems).setListener(this);
        this.albumRecycler.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        this.albumRecycler.setAdapter(this.albumAdapter);
        this.photoGrid.setLayoutManager(new GridLayoutManager(this.activity, 3));
        this.photoGrid.setAdapter(this.photoAdapter);
        this.selectedRecycler.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        this.selectedRecycler.setAdapter(this.selectedAdapter);
        // Shown before loading finishes, so at first the count reads (0).
        updateCountText();
        View selectionContainer = view.findViewById(R.id.layout_bot);
        // In modes 1 and 5 the grid gets a large bottom padding with clipToPadding off, so its
        // last rows can scroll clear of the selection area.
        if (mode == 1 || mode == 5) {
            selectionContainer.setVisibility(View.VISIBLE);
            this.photoGrid.setClipToPadding(false);
            this.photoGrid.setPadding(0, 0, 0, (int) this.activity.getResources().getDimension(R.dimen._130sdp));
        } else {
            selectionContainer.setVisibility(View.GONE);
            this.photoGrid.setClipToPadding(true);
            this.photoGrid.setPadding(0, 0, 0, (int) this.activity.getResources().getDimension(R.dimen._10sdp));
        }
        (loadTask = new LoadPhotosTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Plays the Lottie loader, restarting up to 20 times; hideLoading hides it when the load ends.
     */
    private void showLoading() {
        this.progressLayout.setVisibility(View.VISIBLE);
        this.loadingAnimation.playAnimation();
        this.loadingAnimation.setRepeatMode(ValueAnimator.RESTART);
        this.loadingAnimation.setRepeatCount(20);
    }

    @SuppressLint("SetTextI18n")
    private void updateCountText() {
        // Reads, e.g., "Select 1 - 15 photos (3)" with localized words, taking the limit from
        // maxCount.
        this.countText.setText(getString(R.string.select) + " 1 - " + this.maxCount + " " + getString(R.string.photos) + " (" + this.selectedItems.size() + ")");
    }

    /**
     * Removes strip entry position. It finds the first grid photo with the same path whose count
     * is above zero and lowers that count by one. It then removes the entry from selectedItems,
     * and the matching selectedIndexes entry when one exists.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onSelectedClick(GalleryItem imageItem, int position) {
        if (position < 0) {
            return;
        }
        if (imageItem == null) {
            return;
        }
        // Only the album now in the grid is searched; a photo from another album has its count
        // rebuilt on the next album switch.
        if (photoItems.size() > 0) {
            for (int i = 0; i < photoItems.size(); i++) {
                GalleryItem photoItem = photoItems.get(i);
                if (photoItem.getPath().equals(imageItem.getPath())) {
                    int newCount = photoItem.getSelectedCount() - 1;
                    if (newCount >= 0) {
                        photoItem.setSelectedCount(newCount);
                        photoAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
        selectedItems.remove(position);
        selectedAdapter.notifyItemRemoved(position);
        // selectedIndexes can be shorter than selectedItems because new picks add no index, so
        // this removal is guarded.
        if (position < selectedIndexes.size()) {
            selectedIndexes.remove(position);
        }
        updateCountText();
        changed = true;
    }


    /**
     * Mode 5 pops this fragment from FunctionActivity; other modes finish the whole activity.
     */
    public void finishPicking() {
        if (mode == 5) {
            ((FunctionActivity) activity).popTopFragment();
        } else {
            activity.finish();
        }
    }

    /**
     * Returns this so the callback can be set in a chain after newInstance.
     */
    public PhotoPickerFragment setSelectionCallback(SelectionCallback callback) {
        selectionCallback = callback;
        return this;
    }

    @Override
    public void onAlbumSelected(int position) {
        // Positions past the loaded albums are ignored; names and map are filled together, so
        // their sizes match.
        if (position >= albumMap.size()) {
            return;
        }
        // Both the old and the new rows are rebound so the highlight moves.
        int oldSelected = albumAdapter.getSelected();
        albumAdapter.setSelected(position);
        albumAdapter.notifyItemChanged(oldSelected);
        albumAdapter.notifyItemChanged(position);
        List<GalleryItem> list = albumMap.get(albumNames.get(position));
        // A missing or empty album leaves the grid as it was, although the highlight has already
        // moved.
        if (list != null && list.size() > 0) {
            // Recount how often each photo of the album is in the selection
            for (int i = 0; i < list.size(); i++) {
                GalleryItem photoItem = list.get(i);
                photoItem.setSelectedCount(0);
                if (selectedItems.size() > 0) {
                    int count = 0;
                    for (int j = 0; j < selectedItems.size(); j++) {
                        GalleryItem selectedItem = selectedItems.get(j);
                        if (photoItem.getPath().equals(selectedItem.getPath())) {
                            count++;
                            // Setting the running count on each match leaves the total, e.g. a
                            // photo tapped twice ends at 2.
                            photoItem.setSelectedCount(count);
                        }
                    }
                }
            }
            // Copied into photoItems rather than assigned, because the grid adapter holds that
            // list.
            photoItems.clear();
            photoItems.addAll(list);
            refreshPhotoGrid();
        }
    }

    /**
     * Handles a grid tap. It rejects error files, missing files and items without a uri, and in
     * mode 2 it opens the editor. It refuses once maxCount is reached; otherwise it appends the
     * photo, raises its count and flies a copy to the strip.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onPhotoClick(GalleryItem galleryItem, int position, View view) {
        if (galleryItem == null) {
            return;
        }
        boolean loadFailed = galleryItem.isErrorFile();
        String path = galleryItem.getPath();
        if (loadFailed) {
            Toast.makeText(this.activity, getString(R.string.error_file), Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(this.activity, getString(R.string.error), Toast.LENGTH_SHORT).show();
        } else if (galleryItem.getUri() == null) {
            Toast.makeText(this.activity, getString(R.string.error), Toast.LENGTH_SHORT).show();
        } else if (mode == 2) {
            ((FunctionActivity) this.activity).addFragmentWithAnimation(PhotoEditorFragment.newInstance(galleryItem.getUri(), null, false));
            AdHelper.onAction(20);
        } else if (selectedItems.size() == maxCount) {
            Toast.makeText(this.activity, getString(R.string.you_can_select) + " " + maxCount + " " + getString(R.string.images_at_most), Toast.LENGTH_SHORT).show();
        } else {
            // Rebinds the tapped row only when its position lies inside the current grid list.
            if (photoItems.size() > position) {
                galleryItem.setSelectedCount(galleryItem.getSelectedCount() + 1);
                photoAdapter.notifyItemChanged(position);
            }
            selectedItems.add(galleryItem);
            if (selectedItems.size() > 0) {
                selectedAdapter.notifyItemChanged(selectedItems.size() - 1);
            }
            updateCountText();
            // Scrolls the strip so the new entry is on screen before the fly-in looks for it.
            if (selectedItems.size() > 1) {
                selectedRecycler.smoothScrollToPosition(selectedItems.size() - 1);
            }
            // Posted so the strip has laid out its newest entry before the copy flies to it.
            selectedRecycler.post(() -> animateToSelected(view, findLastSelectedView()));
            changed = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onDestroyView() {
        // These lists are the ones the adapters were built on; the next load refills them.
        // A load still running is cancelled, so it hands nothing to the view being torn down.
        if (this.loadTask != null) {
            this.loadTask.cancel(false);
        }
        if (this.albumMap != null) {
            this.albumMap.clear();
        }
        if (this.selectedItems != null) {
            this.selectedItems.clear();
        }
        if (this.photoItems != null) {
            this.photoItems.clear();
        }
        if (this.albumNames != null) {
            this.albumNames.clear();
        }
        super.onDestroyView();
    }


    /**
     * Receives the result in mode 5: picked uris in selection order, the remaining
     * selectedIndexes, and whether the user changed anything.
     */
    public interface SelectionCallback {
        void onSelectionConfirmed(List<Uri> uris, List<Integer> indexes, boolean changed);
    }

    /**
     * Runs the gallery query on the thread pool between showLoading and hideLoading. Results are
     * gathered in the task's own collections and copied into the fragment's lists in
     * onPostExecute, so the adapters' lists change only on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadPhotosTask extends AsyncTask<Void, Void, Void> {
        // Filled off the main thread and handed to the adapters' lists in onPostExecute.
        private final HashMap<String, List<GalleryItem>> loadedAlbums = new HashMap<>();
        private final List<String> loadedNames = new ArrayList<>();
        private final List<GalleryItem> loadedSelected = new ArrayList<>();
        /**
         * Assigned from the query result in doInBackground and read in onPostExecute.
         */
        private List<GalleryItem> loadedPhotos;

        private LoadPhotosTask() {

        }

        @Override
        public Void doInBackground(Void... params) {
            // Reseeds selectedIndexes with one entry per initial uri, e.g. three uris give [0, 1,
            // 2].
            selectedIndexes.clear();
            if (initialUris != null) {
                for (int i = 0; i < initialUris.size(); i++) {
                    selectedIndexes.add(i);
                }
            }
            // The query gets the three collections to fill and initialUris, and returns the photo
            // list.
            loadedPhotos = GalleryLoader.queryImageGallery(activity, loadedAlbums, loadedNames, loadedSelected, initialUris);
            // Each photo's count becomes the number of loaded selected items sharing its path;
            // null items or null paths never match.
            if (loadedSelected.size() > 0 && loadedPhotos.size() > 0) {
                for (int i = 0; i < loadedPhotos.size(); i++) {
                    GalleryItem photoItem = loadedPhotos.get(i);
                    if (photoItem != null) {
                        photoItem.setSelectedCount(0);
                        int count = 0;
                        for (int j = 0; j < loadedSelected.size(); j++) {
                            GalleryItem selectedItem = loadedSelected.get(j);
                            if (!(selectedItem == null || photoItem.getPath() == null || selectedItem.getPath() == null || !photoItem.getPath().equals(selectedItem.getPath()))) {
                                count++;
                                photoItem.setSelectedCount(count);
                            }
                        }
                    }
                }
            }
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onPostExecute(Void result) {
            // Runs on the main thread: lists that adapters hold are refilled in place, while
            // albumMap, held by no adapter, is swapped for the loaded map.
            super.onPostExecute(result);
            hideLoading();
            photoItems.clear();
            photoItems.addAll(loadedPhotos);
            albumMap = loadedAlbums;
            albumNames.clear();
            albumNames.addAll(loadedNames);
            // Appended after whatever selectedItems already holds.
            selectedItems.addAll(loadedSelected);
            if (albumAdapter != null) {
                albumAdapter.notifyDataSetChanged();
            }
            // The strip and count need refreshing only when something came preselected.
            if (selectedItems.size() > 0) {
                if (selectedAdapter != null) {
                    selectedAdapter.notifyDataSetChanged();
                }
                updateCountText();
            }
            refreshPhotoGrid();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before initViews so the first count text already shows the right limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.maxCount = 15;
        } else {
            this.maxCount = 9;
        }
        initViews(view);
    }


}
