/*
 * On each click, calls onBackPressed on the activity field of the LayoutFragment given at
 * construction, ignoring the clicked view.
 */
package app.brush.ui;

import android.view.View;

public final class FragmentBackClickListener
implements View.OnClickListener {
    public final LayoutFragment fragment;

    public FragmentBackClickListener(LayoutFragment layoutFragment) {
        this.fragment = layoutFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.activity.onBackPressed();
    }
}
