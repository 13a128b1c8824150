/*
 * Click handler that forwards every click, with its view, to ProStoreFragment.onCloseClicked,
 * which then goes back through the activity.
 */
package app.collage.save;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final ProStoreFragment fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.onCloseClicked(view);
    }

    public CancelClickListener(ProStoreFragment fragment) {
        this.fragment = fragment;
    }
}
