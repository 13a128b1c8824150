/*
 * Forwards each touch on its view to AdjustFragment.onPreviewTouch and returns false, so the touch
 * is not consumed and the view's click handling still runs.
 */
package app.adjust.ui;

import android.view.MotionEvent;
import android.view.View;

public final class PreviewTouchListener implements View.OnTouchListener {
    public final AdjustFragment adjustFragment;

    public PreviewTouchListener(AdjustFragment adjustFragment) {
        this.adjustFragment = adjustFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.adjustFragment.onPreviewTouch(view, motionEvent);
        return false;
    }
}
