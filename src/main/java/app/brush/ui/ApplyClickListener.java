/*
 * Click listener that hands each tap to applyChanges on the BackgroundFragment it was constructed
 * with.
 */
package app.brush.ui;

import android.view.View;

public final class ApplyClickListener implements View.OnClickListener {

    public final BackgroundFragment fragment;

    public ApplyClickListener(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.applyChanges();
    }
}
