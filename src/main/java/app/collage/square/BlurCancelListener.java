/*
 * Click handler for the blur panel's cancel button; each click calls the fragment's notifyCancel,
 * which reports the current progress.
 */
package app.collage.square;

import android.view.View;

public final class BlurCancelListener implements View.OnClickListener {
    public final BlurFragment fragment;

    public BlurCancelListener(BlurFragment blurFragment) {
        this.fragment = blurFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.notifyCancel();
    }
}
