/*
 * On each click, calls confirm() on the PatternFragment given at construction; the clicked view
 * itself is not used.
 */
package app.brush.ui;

import android.view.View;

public final class ForwardClickListener
implements View.OnClickListener {
    public final PatternFragment fragment;

    public ForwardClickListener(PatternFragment patternFragment) {
        this.fragment = patternFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.confirm();
    }
}
