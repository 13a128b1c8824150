/*
 * Click handler for the pattern panel's cancel button; each click starts the fragment's hide
 * animation, which ends with the onCancelled callback.
 */
package app.collage.square;

import android.view.View;

public final class PatternCancelListener implements View.OnClickListener {
    public final PatternFragment fragment;

    public PatternCancelListener(PatternFragment patternFragment) {
        this.fragment = patternFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.hideWithAnimation();
    }
}
