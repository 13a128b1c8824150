package app.sticker.text;

import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerView;

/**
 * Icon event that asks the host to edit the selected sticker when the touch is released.
 */
public class EditIconEvent implements StickerTouchListener {
    private OnEditListener listener;

    /** Called with the view whose selected sticker should be edited. */
    public interface OnEditListener {
        void onEdit(StickerView stickerView);
    }

    /** Returns this so it can be chained after the constructor. */
    public EditIconEvent setListener(OnEditListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
        if (listener != null) listener.onEdit(stickerView);
    }
}
