/*
 * Posted by RemoveViewListener; detaches the animated copy frame from the root view it was added
 * to.
 */
package app.gallery.picker;

public class RemoveViewRunnable implements Runnable {
    public final RemoveViewListener listener;

    public RemoveViewRunnable(RemoveViewListener animationListener) {
        this.listener = animationListener;
    }

    @Override
    public void run() {
        listener.rootView.removeView(listener.copyLayout);
    }
}
