/*
 * Click listener that hands each tap to cancelChanges on the BackgroundFragment it was constructed
 * with.
 */
package app.brush.ui;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {

    public final BackgroundFragment fragment;

    public CancelClickListener(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.cancelChanges();
    }
}
