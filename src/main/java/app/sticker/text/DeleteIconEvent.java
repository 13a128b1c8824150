package app.sticker.text;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerView;

/**
 * Icon event that removes the selected sticker when the touch is released.
 */
public class DeleteIconEvent implements StickerTouchListener {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
        stickerView.removeCurrentSticker();
    }
}
