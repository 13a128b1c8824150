/*
 * Removes the flying copy frame from the root view once its scale animation ends. The removal is
 * posted to the root view's queue rather than done inside the callback, so the view is not removed
 * while the animation pass is still running.
 */
package app.gallery.picker;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class RemoveViewListener implements Animation.AnimationListener {
    public final FrameLayout copyLayout;

    public final PhotoPickerFragment fragment;
    public final ViewGroup rootView;

    public RemoveViewListener(PhotoPickerFragment fragment, ViewGroup rootView, FrameLayout copyLayout) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.copyLayout = copyLayout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Defers the removal to RemoveViewRunnable on the root view's queue.
        this.rootView.post(new RemoveViewRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
