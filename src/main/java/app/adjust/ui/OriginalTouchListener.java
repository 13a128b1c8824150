/*
 * Hands every touch on a view to OverlayFragment.onOriginalTouch, and returning false lets the
 * view's own touch handling still run.
 */
package app.adjust.ui;

import android.view.MotionEvent;
import android.view.View;

// Forwards touches to the fragment without consuming them
public final class OriginalTouchListener implements View.OnTouchListener {
    public final OverlayFragment fragment;

    public OriginalTouchListener(OverlayFragment overlayFragment) {
        this.fragment = overlayFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.fragment.onOriginalTouch(view, motionEvent);
        return false;
    }
}
