/*
 * Saves a collage bitmap and then shows the result with share, preview, delete and navigation
 * actions. initViews shows a looping loading animation and starts SaveImageTask; when the task
 * calls onSaved, the path and Uri are recorded, the image is loaded with Glide, and the home and
 * delete buttons appear. Click handlers then use photoPath and savedUri, with sharing preferring
 * the Uri and falling back to a File built from the path. Path, Uri and showCreateNew survive
 * recreation through the instance-state Bundle but the bitmap does not, so a recreated fragment
 * replays onSaved with the stored values instead of saving again.
 */
package app.collage.save;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdHelper;
import app.ads.AdManager2;
import app.bitmap.effect.AnalyticsHelper;
import app.bitmap.effect.FileShareUtils;
import app.bitmap.effect.CameraUtils;
import app.task.SaveImageTask;
import app.ui.BaseFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.soltara.photocollagemaker.ui.activity.FunctionActivity;
import com.soltara.photocollagemaker.ui.activity.PreviewActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.photo.maker.photoeditor.photocollage.R;

import java.io.File;
import java.util.List;

/**
 * Acts as its own click listener for every button and as the SaveImageTask listener, so all UI
 * actions and the save result meet in this one object.
 */
public class SaveFragment extends BaseFragment implements View.OnClickListener, SaveImageTask.SaveListener {
    /**
     * Compared only in onActivityResult, where a result with this code and RESULT_OK shows the
     * deleted message and goes back.
     */
    private static final int REQUEST_CODE_DELETE = 123;

    private LottieAnimationView loadingAnimation;
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Overlay holding the loading animation, shown from initViews until onSaved.
     */
    private View progressLayout;
    private ImageView photoView;
    private ImageView searchView;

    /**
     * Replaced in onSaved, with a non-empty path, or restored in a recreated fragment. Share,
     * delete and preview use whatever value is here at click time.
     */
    private String photoPath = "";
    /**
     * Set together with photoPath in onSaved and may stay null. When it is null, sharing uses a
     * File built from photoPath and the preview gets only the path.
     */
    private Uri savedUri;

    /**
     * Input to SaveImageTask. It is not put in the Bundle, so it is null after recreation, and
     * initViews uses that to skip a second save.
     */
    private Bitmap bitmap;
    private ImageView deleteButton;
    private ImageView homeButton;

    /**
     * Passed to openFunctionFragment when create-new is tapped. It is restored from the Bundle and
     * defaults to true.
     */
    private boolean showCreateNew = true;
    /**
     * True from initViews until onSaved runs, whether the save succeeded or not. leaveIfDone does
     * nothing while it is true.
     */
    private boolean isSaving = true;

    /**
     * Values are kept in plain fields, not in a Bundle; only showCreateNew is kept, by
     * onSaveInstanceState, for a recreated fragment.
     */
    public static SaveFragment newInstance(Bitmap bitmap, boolean showCreateNew) {
        SaveFragment saveFragment = new SaveFragment();
        saveFragment.bitmap = bitmap;
        saveFragment.showCreateNew = showCreateNew;
        return saveFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_save, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment recreated by the system gets back what onSaveInstanceState kept.
        if (savedInstanceState != null) {
            // Missing keys fall back to an empty path, a null Uri and true.
            photoPath = savedInstanceState.getString("KEY_PHOTO_PATH", "");
            savedUri = savedInstanceState.getParcelable("KEY_PHOTO_URI");
            showCreateNew = savedInstanceState.getBoolean("KEY_CREATE_NEW", true);
        }
        initViews(view);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written on every state save, even before the save finishes. A fragment recreated
        // mid-save therefore gets an empty path back and leaves in onSaved.
        outState.putString("KEY_PHOTO_PATH", photoPath);
        outState.putParcelable("KEY_PHOTO_URI", savedUri);
        outState.putBoolean("KEY_CREATE_NEW", showCreateNew);
    }

    @SuppressLint("SetTextI18n")
    private void initViews(View view) {
        AnalyticsHelper.logEvent("on_show_save_fragment");
        List<UnifiedNativeAd> ads = AdManager2.getInstance().getNativeAds();
        // Only the first native ad in the list is shown; with none, the ad view is left as laid
        // out.
        if (!ads.isEmpty()) {
            try {
                UnifiedNativeAdView adView = view.findViewById(R.id.ad_view);
                CameraUtils.populateNativeAd(ads.get(0), adView, true);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // Every button routes to onClick, which branches on the view id.
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_home).setOnClickListener(this);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        view.findViewById(R.id.img_photo).setOnClickListener(this);
        view.findViewById(R.id.tv_create_new).setOnClickListener(this);
        view.findViewById(R.id.img_share_twitter).setOnClickListener(this);
        view.findViewById(R.id.img_share_insta).setOnClickListener(this);
        view.findViewById(R.id.img_share_facebook).setOnClickListener(this);
        view.findViewById(R.id.img_share_more).setOnClickListener(this);
        view.findViewById(R.id.tv_create_new).setOnClickListener(this);

        photoView = view.findViewById(R.id.img_photo);
        searchView = view.findViewById(R.id.img_search);

        progressText = view.findViewById(R.id.tv_progress);
        progressBar = view.findViewById(R.id.progress_bar);
        progressLayout = view.findViewById(R.id.layout_progress);

        homeButton = view.findViewById(R.id.img_home);
        deleteButton = view.findViewById(R.id.img_delete);

        loadingAnimation = view.findViewById(R.id.lottie_view);
        // Loads the animation by asset file name; it starts playing in showProgress.
        loadingAnimation.setAnimation("load_collage.json");
        // The bar and the text get fixed values here and are never updated by this class; onSaved
        // hides both after a successful save.
        progressBar.setProgress(100);
        progressText.setText("50");
        // Home and delete stay hidden until onSaved, so they cannot be used while the save is
        // running.
        homeButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        isSaving = true;
        showProgress();
        // A recreated fragment has no bitmap: its save ran before, so that result is shown again.
        if (bitmap == null) {
            // For example, an empty restored path makes onSaved go straight back.
            onSaved(photoPath, savedUri);
            return;
        }
        SaveImageTask saveImageTask = new SaveImageTask(activity, bitmap, true);
        // The listener is set before execute, and the result comes back through onSaved.
        saveImageTask.setListener(this);
        saveImageTask.execute();
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Back and home differ: back pops through onBackPressed, while home finishes the whole
        // activity.
        switch (v.getId()) {
            case R.id.btn_back:
                activity.onBackPressed();
                break;
            case R.id.img_photo:
                openPreview();
                break;
            case R.id.btn_delete:
                showDeleteDialog();
                break;
            case R.id.btn_home:
                activity.finish();
                break;
            // The host must be a FunctionActivity here, or the cast throws ClassCastException.
            case R.id.tv_create_new:
                ((FunctionActivity) activity).openFunctionFragment(showCreateNew);
                break;
            case R.id.img_share_twitter:
                AnalyticsHelper.logEvent("on_share_twitter_clicked");
                // Each of the three app buttons logs its own event and then goes through shareTo
                // with that app's package name.
                shareTo("com.twitter.android");

                break;
            case R.id.img_share_insta:
                AnalyticsHelper.logEvent("on_share_insta_clicked");
                shareTo("com.instagram.android");
                break;
            case R.id.img_share_facebook:
                AnalyticsHelper.logEvent("on_share_fb_clicked");
                shareTo("com.facebook.katana");
                break;
            case R.id.img_share_more:
                AnalyticsHelper.logEvent("on_share_other_clicked");
                // Sharing to any app prefers the saved Uri and falls back to a File built from
                // photoPath.
                if (savedUri != null) {
                    FileShareUtils.shareWithAny(activity, savedUri);
                } else {
                    FileShareUtils.shareFileWithAny(activity, new File(photoPath));
                }
                break;
        }
    }

    /**
     * Hides the overlay; it is called only from onSaved, after the save has ended.
     */
    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        loadingAnimation.clearAnimation();
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not found, which turns into
     * false here.
     */
    private boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * appName is a package name. If it is not installed, a toast is shown and nothing is shared;
     * otherwise the Uri is preferred over the file path, as in the generic share.
     */
    private void shareTo(String appName) {
        boolean isAppInstalled = isPackageInstalled(appName, activity.getPackageManager());
        if (isAppInstalled) {
            if (savedUri != null) {
                FileShareUtils.shareToApp(appName, activity, savedUri);
            } else {
                FileShareUtils.shareFileToApp(appName, activity, new File(photoPath));
            }
        } else {
            Toast.makeText(getContext(), activity.getString(R.string.need_install_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Touching outside does not dismiss the dialog. Its cancel text only dismisses it, and its OK
     * text goes to onDeleteConfirmed.
     */
    private void showDeleteDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_question);
        dialog.setCanceledOnTouchOutside(false);
        TextView txtCancel = dialog.findViewById(R.id.deleteCancel);
        TextView txtOK = dialog.findViewById(R.id.deleteOK);
        txtCancel.setOnClickListener(view -> dialog.dismiss());
        txtOK.setOnClickListener(view -> onDeleteConfirmed(dialog, view));
        dialog.show();
    }

    /**
     * Deletes by photoPath, not by Uri, and shows a success or failure toast. The screen is left
     * through onBackPressed in both cases.
     */
    private void onDeleteConfirmed(Dialog dialog, View btn) {
        dialog.dismiss();
        if (FileShareUtils.deleteFile(activity, photoPath)) {
            Toast.makeText(activity, activity.getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
        }
        activity.onBackPressed();
    }

    /**
     * Only a RESULT_OK result with REQUEST_CODE_DELETE is handled: it shows the success toast and
     * goes back. Any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DELETE && resultCode == Activity.RESULT_OK) {
            Toast.makeText(activity, activity.getString(R.string.deleted_successfully), Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
        }
    }

    /**
     * The Uri is sent as a string extra and only when present, so the preview may receive just the
     * path. The photo view is the shared element of the transition, under the name picture.
     */
    private void openPreview() {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra("KEY_PHOTO_PATH", photoPath);
        if (savedUri != null) {
            intent.putExtra("KEY_PHOTO_URI", savedUri.toString());
        }
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, photoView, "picture").toBundle());
        AdHelper.onAction(20);
    }

    /**
     * Starts the animation, then sets it to restart from the beginning 20 more times unless
     * hideProgress runs first.
     */
    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimation();
        loadingAnimation.setRepeatMode(LottieDrawable.RESTART);
        loadingAnimation.setRepeatCount(20);
    }


    /**
     * Home and delete become visible and the overlay hides before the path is checked, so this
     * happens even for a failed save.
     */
    @Override
    public void onSaved(String filePath, Uri uri) {
        isSaving = false;
        homeButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        if (progressLayout != null) {
            hideProgress();
        }

        // A null or empty path, whether from a failed save or an empty restored path, leaves the
        // screen through onBackPressed. Any other path is recorded with its Uri.
        if (filePath != null && !filePath.equals("")) {
            AnalyticsHelper.logEvent("on_save_file_done");

            photoPath = filePath;
            savedUri = uri;

            Toast.makeText(activity, getString(R.string.save_success) + ": " + filePath, Toast.LENGTH_SHORT).show();

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (progressText != null) {
                progressText.setVisibility(View.GONE);
            }
            if (photoView != null) {
                photoView.setVisibility(View.VISIBLE);
            }

            if (searchView != null) {
                searchView.setVisibility(View.VISIBLE);
            }

            // Disk and memory caches are skipped so Glide reads the newly written image rather
            // than an earlier one cached under the same path or Uri.
            if (photoView != null) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.ic_photo)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true);

                // The Uri is loaded when present; otherwise the file path is used.
                if (uri != null) {
                    Glide.with(activity)
                            .load(uri)
                            .apply(options)
                            .into(photoView);
                } else {
                    Glide.with(activity)
                            .load(filePath)
                            .apply(options)
                            .into(photoView);
                }
            }
        } else {
            //something went wrong
            activity.onBackPressed();
        }

    }

    public void leaveIfDone() {
        // Pops the top fragment only once the save has ended; while it is still running, the
        // request is ignored.
        if (!isSaving) {
            ((FunctionActivity) activity).popTopFragment();
        }
    }
}
