/*
 * Forwards a click on whatever view it is attached to into dismiss on the held TextInputFragment.
 */
package app.ui.text.fragment;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final TextInputFragment fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.dismiss();
    }

    public CancelClickListener(TextInputFragment fragment) {
        this.fragment = fragment;
    }
}
