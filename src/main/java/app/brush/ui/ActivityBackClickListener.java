/*
 * On each click, calls onBackPressed on the activity field of the FilterAdjustFragment given at
 * construction, ignoring the clicked view.
 */
package app.brush.ui;

import android.view.View;

public final class ActivityBackClickListener
implements View.OnClickListener {
    public final FilterAdjustFragment fragment;

    public ActivityBackClickListener(FilterAdjustFragment filterAdjustFragment) {
        this.fragment = filterAdjustFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.activity.onBackPressed();
    }
}
