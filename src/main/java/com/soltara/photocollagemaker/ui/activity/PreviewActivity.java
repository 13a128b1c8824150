package com.soltara.photocollagemaker.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.bitmap.effect.AnalyticsHelper;

import b.e.a.b_2;
import b.e.a.q.p.j;
import b.e.a.u.h;

import com.github.chrisbanes.photoview.PhotoView;
import com.photo.maker.photoeditor.photocollage.R;

/**
 * Shows a single photo. EXTRA_PHOTO_URI wins when both extras are present. With neither extra,
 * nothing is loaded.
 */
public class PreviewActivity extends AppCompatActivity {
    /**
     * The key strings differ from the constant names, so senders must use these constants.
     */
    public static final String EXTRA_PHOTO_URI = "KEY_PHOTO_URI";
    public static final String EXTRA_PHOTO_PATH = "KEY_PHOTO_PATH";

    /**
     * The close button and the photo tap both route to H().
     */
    public void onImageClicked(View v) {
        H();
    }

    public void onPhotoClicked(View v) {
        H();
    }

    private void onCloseButtonClicked(View v) {
        H();
    }

    private void onBackClicked(View v) {
        H();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.logEvent("on_show_preview_photo_fragment");
        setContentView(R.layout.activity_preview);
        PhotoView photoView = findViewById(R.id.iv_preview);
        Intent intent = getIntent();
        if(intent != null) {
            String photoPath = intent.getStringExtra(EXTRA_PHOTO_PATH);
            String localUriString = intent.getStringExtra(EXTRA_PHOTO_URI);
            Uri photoUri = null;
            if (localUriString != null) {
                photoUri = Uri.parse(localUriString);
            }

            h requestOptions = new h()
                    .E(R.drawable.ic_photo)
                    .x(j.b_4)
                    .W0(true);
            if (photoUri != null) {
                b_2.G(this).d(photoUri).a(requestOptions).y1(photoView);
            } else if(photoPath != null){
                b_2.G(this).q(photoPath).a(requestOptions).y1(photoView);
            }
        }

        findViewById(R.id.btn_close).setOnClickListener(v -> onImageClicked(v));
        photoView.setOnClickListener(v -> onPhotoClicked(v));
    }
}
