package app.sticker.text;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A picture sticker, e.g. one of the asset stickers. Its opacity (alpha 0..255) is applied to
 * the drawable.
 */
public class DrawableSticker extends BaseSticker {
    private Drawable drawable;
    private int alpha = 255;

    /** path: the asset path the sticker was loaded from. */
    public DrawableSticker(Drawable drawable, String path) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public DrawableSticker replaceDrawable(@NonNull Drawable drawable) {
        this.drawable = drawable;
        drawable.setAlpha(alpha);
        return this;
    }

    @Override
    public DrawableSticker setAlpha(int alpha) {
        this.alpha = alpha;
        if (drawable != null) drawable.setAlpha(alpha);
        return this;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    public int getOpacity() {
        return alpha;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        drawWithMatrix(canvas, getMatrix());
    }

    @Override
    public void release() {
        super.release();
        drawable = null;
    }
}
