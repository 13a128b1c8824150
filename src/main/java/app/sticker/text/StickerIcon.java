package app.sticker.text;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.xiaopo.flying.sticker.StickerView;

/**
 * A round handle drawn at one corner of the selected sticker; its touches go to the icon event.
 */
public class StickerIcon extends BaseSticker implements StickerTouchListener {
    private Drawable drawable;
    private final int position;
    private StickerTouchListener iconEvent;
    private float x;
    private float y;

    /**
     * position: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom corner of the sticker.
     */
    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setIconEvent(StickerTouchListener iconEvent) {
        this.iconEvent = iconEvent;
    }

    /** Centres the icon on the view point (x, y). */
    public void setCenter(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Half the icon's size in pixels. */
    public float getRadius() {
        return Math.max(getWidth(), getHeight()) / 2f;
    }

    /** True when (px, py) lies within the icon's radius. */
    public boolean isHit(float px, float py) {
        float r = getRadius();
        float dx = px - x;
        float dy = py - y;
        return dx * dx + dy * dy <= r * r;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public StickerIcon replaceDrawable(@NonNull Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    @Override
    public StickerIcon setAlpha(int alpha) {
        if (drawable != null) drawable.setAlpha(alpha);
        return this;
    }

    @Override
    public int getAlpha() {
        return drawable != null ? drawable.getAlpha() : 255;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (drawable == null) return;
        int r = (int) getRadius();
        drawable.setBounds((int) x - r, (int) y - r, (int) x + r, (int) y + r);
        drawable.draw(canvas);
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent motionEvent) {
        if (iconEvent != null) iconEvent.onActionDown(stickerView, motionEvent);
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent motionEvent) {
        if (iconEvent != null) iconEvent.onActionMove(stickerView, motionEvent);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent motionEvent) {
        if (iconEvent != null) iconEvent.onActionUp(stickerView, motionEvent);
    }
}
