/*
 * Lets the user crop one image to a free or fixed aspect ratio and hands the result back through a
 * callback. newInstance stores the bitmap, URI, request code and photo count in fields.
 * onViewCreated calls setupViews, which fills the ratio list and binds RatioAdapter to a
 * horizontal list. It then either shows the given bitmap or runs CropBitmapTask to decode the URI
 * while a progress animation plays. Tapping a ratio row updates selectedRatio and the crop view's
 * mode; accepting passes the cropped bitmap, request code and crop rectangle to CropCallback, then
 * goes back, so the callback must be set before accept for the result to go anywhere.
 */
package app.collage.save;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseFragment;
import app.item.TextItem;
import app.bitmap.effect.BitmapLoader;
import app.bitmap.effect.CameraUtils;
import app.bitmap.effect.ScreenUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.isseiaoki.simplecropview.CropImageView;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

public class CropFragment extends BaseFragment {
    private static final String FRAME_RECT_KEY = "KEY_FRAME_RECT";

    // Views ///////////////////////////////////////////////////////////////////////////////////////
    private CropImageView cropView;
    private RecyclerView ratioList;
    /**
     * Read by RatioAdapter by position; index 0 must stay the free entry, because both binding and
     * clicking treat position 0 specially.
     */
    private List<TextItem> ratios = new ArrayList<>();
    private RatioAdapter ratioAdapter;
    private View progressLayout;
    private LottieAnimationView progressAnimation;
    // Variables ///////////////////////////////////////////////////////////////////////////////////
    private Bitmap bitmap;
    private Uri imageUri;
    /**
     * Index into ratios of the highlighted row, where 0 means free cropping; starting at 0 matches
     * the FREE mode that setupViews sets on the crop view.
     */
    private int selectedRatio = 0;
    /**
     * Not used here except to be handed back unchanged in onCropped, which lets a caller match the
     * result to its request.
     */
    private int requestCode = 0;
    /**
     * Only passed to ScreenUtils.getImageMaxSize to choose the decode bound when the image has to
     * come from imageUri.
     */
    private int photoCount = 1;
    /**
     * Null until setCropCallback is called; onAcceptClicked then skips delivery but still goes
     * back.
     */
    private CropCallback callback = null;

    /**
     * Entry 0's 1:1 numbers never reach the crop view, since a click on position 0 sets FREE mode
     * instead. Other ratios are kept as given, e.g. 2560:1440 rather than 16:9, and are only
     * truncated to ints when passed to setCustomRatio.
     */
    private void initRatios() {
        // The fragment outlives its view, so a rebuilt view starts from an empty list.
        ratios.clear();
        ratios.add(new TextItem("Free", 1, 1, R.drawable.ic_crop_dark, R.drawable.ic_crop_light));
        ratios.add(
                new TextItem("Ins 1:1", 1, 1, R.drawable.ic_ratio_instagram, R.drawable.ic_ratio_instagram_2));
        ratios.add(
                new TextItem("Ins 4:5", 4, 5, R.drawable.ic_ratio_instagram, R.drawable.ic_ratio_instagram_2));
        ratios.add(
                new TextItem("Ins Story", 9, 16, R.drawable.ic_ratio_instagram, R.drawable.ic_ratio_instagram_2));
        ratios.add(
                new TextItem("Cover", 820, 461, R.drawable.ic_ratio_facebook, R.drawable.ic_ratio_facebook_2));
        ratios.add(
                new TextItem("Cover", 2560, 1440, R.drawable.ic_ratio_youtube, R.drawable.ic_ratio_youtube_2));
        ratios.add(
                new TextItem("Cover", 3, 1, R.drawable.ic_ratio_twitter, R.drawable.ic_ratio_twitter_2));
        ratios.add(
                new TextItem("Post", 2, 3, R.drawable.ic_ratio_pinterest, R.drawable.ic_ratio_pinterest_2));
        ratios.add(
                new TextItem("1:2", 1, 2, R.drawable.ic_ratio_none, R.drawable.ic_ratio_none));
        ratios.add(
                new TextItem("3:4", 3, 4, R.drawable.ic_ratio_none, R.drawable.ic_ratio_none));
        ratios.add(
                new TextItem("5:4", 5, 4, R.drawable.ic_ratio_none, R.drawable.ic_ratio_none));
        ratios.add(
                new TextItem("4:3", 4, 3, R.drawable.ic_ratio_none, R.drawable.ic_ratio_none));
        ratios.add(
                new TextItem("3:2", 3, 2, R.drawable.ic_ratio_none, R.drawable.ic_ratio_none));
        ratios.add(
                new TextItem("16:9", 16, 9, R.drawable.ic_ratio_none, R.drawable.ic_ratio_none));
        ratios.add(
                new TextItem("2:1", 2, 1, R.drawable.ic_ratio_none, R.drawable.ic_ratio_none));
    }

    private void onBackClicked(View view) {
        activity.onBackPressed();
    }

    /**
     * The cropped bitmap and crop rectangle are read before onBackPressed, while the crop view
     * still holds the image.
     */
    private void onAcceptClicked(View view) {
        Bitmap bitmap = cropView.getCroppedBitmap();
        CropCallback call = callback;
        if (call != null) {
            call.onCropped(bitmap, requestCode, cropView.getCropRect());
        }
        activity.onBackPressed();
    }

    /**
     * Values go into fields, not the arguments bundle, so they live only in this instance. bitmap
     * may be null, in which case imageUri is decoded at a size derived from photoCount.
     */
    public static CropFragment newInstance(Bitmap bitmap, int requestCode, Uri imageUri, int photoCount) {
        CropFragment fragment = new CropFragment();
        fragment.bitmap = bitmap;
        fragment.imageUri = imageUri;
        fragment.requestCode = requestCode;
        fragment.photoCount = photoCount;
        return fragment;
    }

    /**
     * Order matters: the ratios are filled before the adapter is attached so getItemCount sees
     * them, and cropView is found before any image is set on it.
     */
    private void setupViews(View view) {
        CameraUtils.loadBanner(getActivity(), view.findViewById(R.id.admob));

        // init ratio list
        initRatios();
        // init recycle view
        ratioList = view.findViewById(R.id.recycle_view);
        // init crop view
        cropView = view.findViewById(R.id.cropImageView);
        ratioAdapter = new RatioAdapter();
        ratioList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        ratioList.setAdapter(ratioAdapter);
        progressLayout = view.findViewById(R.id.layout_progress);
        progressAnimation = view.findViewById(R.id.lottie_view);
        progressAnimation.setAnimation("load_collage.json");
        // With a bitmap from newInstance no decode is needed, so no progress overlay is shown.
        if (this.bitmap != null) {
            cropView.setImageBitmap(bitmap);
        } else {
            // no bitmap was passed in, decode it from the uri in the background
            new CropBitmapTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // Free mode matches the Free row highlighted by default; with animation off, ratio changes
        // redraw the crop frame without animating.
        cropView.setCropMode(CropImageView.CropMode.FREE);
        cropView.setAnimationEnabled(false);
        view.findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));
        view.findViewById(R.id.btn_accept).setOnClickListener(v -> onAcceptClicked(v));
    }

    /**
     * Shows the overlay and plays the loading animation; with RESTART and a count of 20 it replays
     * from the start 20 more times after the first run, then stops unless hideProgress hid it
     * first.
     */
    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        progressAnimation.playAnimation();
        progressAnimation.setRepeatMode(ValueAnimator.RESTART);
        progressAnimation.setRepeatCount(20);
    }

    /**
     * Called from CropBitmapTask.onPostExecute whether or not decoding produced a bitmap.
     */
    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        progressAnimation.clearAnimation();
    }

    /**
     * Inner class so it can read imageUri and photoCount and write the fragment's bitmap field:
     * doInBackground stores the decoded bitmap there, and onPostExecute reads it back on the main
     * thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class CropBitmapTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            int outWidth = ScreenUtils.getImageMaxSize(activity, photoCount);
            // Width and height get the same value, so decodeUri is given a square bound.
            int outHeight = outWidth;
            // Without a URI nothing is decoded, bitmap stays null, and the crop view stays empty
            // once the progress hides.
            if (imageUri != null) {
                BitmapLoader loader = new BitmapLoader(activity);
                bitmap = loader.decodeUri(activity, imageUri, outWidth, outHeight);
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            showProgress();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            hideProgress();
            if (bitmap != null) {
                cropView.setImageBitmap(bitmap);
            }
        }
    }

    public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioViewHolder> {


        @NonNull
        @Override
        public RatioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            return new RatioViewHolder(layoutInflater.inflate(R.layout.ratio_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RatioViewHolder holder, int position) {
            TextItem ratio = ratios.get(position);
            holder.nameText.setText(ratio.getName());
            // Position 0 is the Free entry: its ratio box is hidden and the crop icon shows
            // instead, highlighted only while Free is selected; every other row hides the crop
            // icon.
            holder.itemLayout.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.cropIcon.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            holder.cropIcon.setImageResource(selectedRatio == 0 ? R.drawable.ic_crop_adapter : R.drawable.ic_crop_adapter_normal);

            // Only the selected row gets the selected stroke, black text and its selected icon;
            // all others get the default look, so a selection change must rebind both the old and
            // the new row.
            if (selectedRatio == position) {
                holder.itemLayout.setBackgroundResource(R.drawable.stroke_item_ratio_select);
                holder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.black));
                holder.avatarIcon.setImageResource(ratio.getSelectedIcon());
            } else {
                holder.itemLayout.setBackgroundResource(R.drawable.stroke_item_ratio_default);
                holder.nameText.setTextColor(ContextCompat.getColor(activity, R.color.colorBlackTrans));
                holder.avatarIcon.setImageResource(ratio.getNormalIcon());
            }

            // size the preview box to the ratio, its longer side being 50sdp
            float imageWidth, imageHeight;
            // Taking the 50sdp dimension as D = 100 px, 16:9 gives 100 by 56 after the int cast,
            // 9:16 gives 56 by 100, and 1:1 gives 100 by 100.
            if (ratio.getRatioX() == ratio.getRatioY()) {
                imageWidth = activity.getResources().getDimension(R.dimen._50sdp);
                imageHeight = activity.getResources().getDimension(R.dimen._50sdp);
            } else if (ratio.getRatioX() > ratio.getRatioY()) {
                imageWidth = activity.getResources().getDimension(R.dimen._50sdp);
                imageHeight = imageWidth * ratio.getRatioY() / ratio.getRatioX();
            } else {
                imageHeight = activity.getResources().getDimension(R.dimen._50sdp);
                imageWidth = imageHeight * ratio.getRatioX() / ratio.getRatioY();
            }
            // The size is written on every bind because a recycled holder still carries the size
            // of the ratio it showed before.
            ViewGroup.LayoutParams params = holder.itemLayout.getLayoutParams();
            params.height = (int) imageHeight;
            params.width = (int) imageWidth;
            holder.itemLayout.setLayoutParams(params);
            holder.itemLayout.requestLayout();
        }


        @Override
        public int getItemCount() {
            return ratios.size();
        }

        public class RatioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView nameText;
            private ConstraintLayout itemLayout;
            private ImageView avatarIcon;
            private ImageView cropIcon;

            public RatioViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.txt_name_ratio);
                itemLayout = itemView.findViewById(R.id.view_item_crop);
                avatarIcon = itemView.findViewById(R.id.ic_avatar);
                cropIcon = itemView.findViewById(R.id.img_crop);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current index; a tap on the row that is
                // already selected returns without doing anything.
                int curPosition = getAdapterPosition();
                if (curPosition == selectedRatio) {
                    return;
                }
                TextItem ratio = ratios.get(curPosition);
                if (ratio == null) {
                    return;
                }
                // Both rows are refreshed: the new one to take the selected look and the old one
                // to drop it.
                int oldPosition = selectedRatio;
                selectedRatio = curPosition;
                RatioAdapter.this.notifyItemChanged(curPosition);
                if (oldPosition >= 0) {
                    RatioAdapter.this.notifyItemChanged(oldPosition);
                }

                // The ratio is cast to int and passed unreduced, so 2560:1440 reaches the crop
                // view as 2560 and 1440.
                if (curPosition == 0) {
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                } else {
                    cropView.setCustomRatio((int) ratio.getRatioX(), (int) ratio.getRatioY());
                }
            }
        }

    }

    /**
     * Returns this, so the call can be chained onto newInstance.
     */
    public CropFragment setCropCallback(CropCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    /**
     * Goes back without calling the callback, just as the back button does.
     */
    public void onCancelClicked(View view){
        activity.onBackPressed();
    }

    public interface CropCallback {
        /**
         * requestCode is the value given to newInstance, passed through unchanged; rect is the crop
         * view's crop rectangle.
         */
        void onCropped(Bitmap bitmap, int requestCode, Rect rect);
    }
}
