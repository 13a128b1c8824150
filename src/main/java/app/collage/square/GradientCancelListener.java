/*
 * Click handler for the gradient panel's cancel button; each click starts the fragment's hide
 * animation, which ends with the dismiss callback.
 */
package app.collage.square;

import android.view.View;

public final class GradientCancelListener implements View.OnClickListener {
    public final GradientFragment fragment;

    public GradientCancelListener(GradientFragment gradientFragment) {
        this.fragment = gradientFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.hideWithAnimation();
    }
}
