/*
 * Full-screen viewer for one photo given as a URI string in EXTRA_PHOTO_URI or a file path in
 * EXTRA_PHOTO_PATH, with the URI taking priority when both are set. Glide loads it with disk and
 * memory caching turned off, so a file rewritten under the same name is read fresh. Tapping the
 * photo or the close button finishes through supportFinishAfterTransition, so a shared-element
 * transition can play in reverse.
 */
package com.soltara.photocollagemaker.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.bitmap.effect.AnalyticsHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.github.chrisbanes.photoview.PhotoView;
import com.photo.maker.photoeditor.photocollage.R;

public class PreviewActivity extends AppCompatActivity {
    public static final String EXTRA_PHOTO_URI = "KEY_PHOTO_URI";
    public static final String EXTRA_PHOTO_PATH = "KEY_PHOTO_PATH";

    /**
     * The close button and the photo tap both route to supportFinishAfterTransition().
     */
    public void onCloseClicked(View v) {
        supportFinishAfterTransition();
    }

    public void onPhotoClicked(View v) {
        supportFinishAfterTransition();
    }

    private void onCloseButtonClicked(View v) {
        supportFinishAfterTransition();
    }

    private void onBackClicked(View v) {
        supportFinishAfterTransition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.logEvent("on_show_preview_photo_fragment");
        setContentView(R.layout.activity_preview);
        PhotoView photoView = findViewById(R.id.iv_preview);
        Intent intent = getIntent();
        // Without an intent, or with neither extra set, the view keeps its empty state.
        if(intent != null) {
            String photoPath = intent.getStringExtra(EXTRA_PHOTO_PATH);
            String localUriString = intent.getStringExtra(EXTRA_PHOTO_URI);
            Uri photoUri = null;
            // The URI is parsed only when the extra is present, so a missing one leaves photoUri
            // null and the path is tried.
            if (localUriString != null) {
                photoUri = Uri.parse(localUriString);
            }

            // The placeholder shows while loading; skipping both caches trades reload speed for an
            // up-to-date image.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_photo)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
            if (photoUri != null) {
                Glide.with(this).load(photoUri).apply(requestOptions).into(photoView);
            } else if(photoPath != null){
                Glide.with(this).load(photoPath).apply(requestOptions).into(photoView);
            }
        }

        findViewById(R.id.btn_close).setOnClickListener(v -> onCloseClicked(v));
        photoView.setOnClickListener(v -> onPhotoClicked(v));
    }
}
