/*
 * Back-button click handler for CropFragment: a click calls onBackPressed on the fragment's
 * activity, leaving the crop screen without delivering any crop result.
 */
package app.collage.save;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final CropFragment fragment;

    @Override
    public final void onClick(View view) {
        fragment.activity.onBackPressed();
    }

    public BackClickListener(CropFragment fragment) {
        this.fragment = fragment;
    }
}
