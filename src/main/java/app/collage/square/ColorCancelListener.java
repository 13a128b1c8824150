/*
 * Click handler for the colour panel's cancel button; each click starts the fragment's hide
 * animation, which ends by dismissing the panel.
 */
package app.collage.square;

import android.view.View;

public final class ColorCancelListener implements View.OnClickListener {
    public final ColorFragment fragment;

    public ColorCancelListener(ColorFragment colorFragment) {
        this.fragment = colorFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.hideWithAnimation();
    }
}
