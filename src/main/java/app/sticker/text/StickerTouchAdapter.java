/*
 * Touch listener for a StickerView that zooms and rotates the current sticker on every move and,
 * on release, reports the zoom as finished to the view's operation listener if one is set.
 */
package app.sticker.text;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerView;

/**
 * @description 触摸监听器
 */
public class StickerTouchAdapter implements StickerTouchListener {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {

    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
        // With no operation listener set, a release does nothing.
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }
    }
    @Override
    public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {
        stickerView.zoomAndRotateCurrentSticker(motionEvent);
    }
}
