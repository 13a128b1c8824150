package app.sticker.text;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerView;

/**
 * Receives the touch on a StickerIcon (delete, flip, edit, resize) of the selected sticker.
 */
public interface StickerTouchListener {
    /** Does nothing unless overridden; the delete, flip and edit events act only on release. */
    default void onActionDown(StickerView stickerView, MotionEvent motionEvent) {
    }

    default void onActionMove(StickerView stickerView, MotionEvent motionEvent) {
    }

    void onActionUp(StickerView stickerView, MotionEvent motionEvent);
}
