package app.sticker.text;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerView;

/**
 * Icon event that mirrors the selected sticker left to right when the touch is released.
 */
public class FlipIconEvent implements StickerTouchListener {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
        stickerView.flipCurrentSticker(StickerView.FLIP_HORIZONTALLY);
    }
}
