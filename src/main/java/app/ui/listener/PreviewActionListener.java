package app.ui.listener;

import android.view.View;

import com.soltara.photocollagemaker.ui.activity.PreviewActivity;

public final class PreviewActionListener implements View.OnClickListener {
    public final PreviewActivity activity;

    public PreviewActionListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Any click, whatever view it came from, goes to the activity's close handler.
        activity.onCloseClicked(v);
    }
}
