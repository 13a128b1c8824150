/*
 * Click handler that makes the given FilterAdjustFragment's activity go back, the same as a Back
 * press.
 */
package app.adjust.ui;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final FilterAdjustFragment hostFragment;

    public BackClickListener(FilterAdjustFragment fragment) {
        this.hostFragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.hostFragment.activity.onBackPressed();
    }
}
