/*
 * Forwards every touch on a store item to StoreAdapter.dispatchTouch and returns false, so the
 * event still reaches the item's click handling.
 */
package app.ui.adapter;

import android.view.MotionEvent;
import android.view.View;

public final class ListTouchListener implements View.OnTouchListener {
    public final StoreAdapter list;

    public ListTouchListener(StoreAdapter list) {
        this.list = list;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        list.dispatchTouch(v, event);
        return false;
    }
}
