/*
 * Forwards touch events to FilterFragment.onPreviewTouch and returns its result, which decides
 * whether the event is consumed.
 */
package app.adjust.ui;

import android.view.MotionEvent;
import android.view.View;

public final class TouchForwarder implements View.OnTouchListener {
    public final FilterFragment owner;

    public TouchForwarder(FilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return this.owner.onPreviewTouch(v, event);
    }
}
