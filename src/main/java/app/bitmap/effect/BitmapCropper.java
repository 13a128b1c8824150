package app.bitmap.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Crops bitmaps to a target size.
 */
public class BitmapCropper {

    private static BitmapCropper instance;

    private BitmapCropper() {
    }

    public static synchronized BitmapCropper getInstance() {
        if (instance == null) {
            instance = new BitmapCropper();
        }
        return instance;
    }

    /**
     * A new width x height bitmap: the source scaled to cover it and cut at the centre. The
     * source is not changed; null in, null out.
     */
    public Bitmap centerCrop(Bitmap source, int width, int height) {
        if (source == null) {
            return null;
        }
        int sw = source.getWidth();
        int sh = source.getHeight();
        float scale = Math.max(width / (float) sw, height / (float) sh);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - sw * scale) / 2f, (height - sh * scale) / 2f);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
