/*
 * Turns any click into a back press on the host fragment's activity, whichever view was clicked.
 */
package app.sticker;

import android.view.View;

public final class BackButtonListener implements View.OnClickListener {
    public final StickerFragment host;

    public BackButtonListener(StickerFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        host.activity.onBackPressed();
    }
}
