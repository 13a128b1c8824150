/*
 * Decodes an image from a file path or content Uri into an upright ARGB_8888 bitmap sized to a
 * requested bound. Each public decode runs three steps in a fixed order: read the EXIF orientation
 * into rotation, compute the target width and height from the image bounds, then decode with a
 * power-of-two sample size and a matrix that scales to the target and rotates. The steps pass data
 * through fields, so two decodes running at once on one instance would overwrite each other's
 * values.
 */
package app.bitmap.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.FileInputStream;
import java.io.InputStream;

public class BitmapLoader {
    /**
     * Degrees from the last EXIF read (0, 90, 180 or 270); each public decode overwrites it before
     * the scaling decode reads it.
     */
    public float rotation;
    private Bitmap bitmap;
    private Context context;
    /**
     * Target size before rotation, so a 90 or 270 degree image comes out with width and height
     * swapped.
     */
    private int height;
    private int width;

    public BitmapLoader(Context context) {
        this.context = context;
    }

    /**
     * Makes the longer side equal maxSize, reading only the header. For 4000x3000 and maxSize
     * 1000, ratio 1.333 gives 1000x750; 3000x4000 gives 750x1000; a square gets maxSize on both
     * sides.
     */
    private void setTargetSizeFromMax(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float ratio = (float) options.outWidth / options.outHeight;
        float scaledWidth = ratio > 1.0f ? maxSize : maxSize * ratio;
        float scaledHeight = ratio > 1.0f ? maxSize / ratio : maxSize;
        this.width = (int) scaledWidth;
        this.height = (int) scaledHeight;
    }

    /**
     * Fits the image inside the box: if it is relatively wider than the box, width fills it and
     * height shrinks, otherwise height fills it. For 4000x3000 in 1080x1920, 1.333 exceeds 0.5625,
     * so heightFactor is 0.42 and the target is 1080x810.
     */
    private void setTargetSizeFitting(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float ratio = (float) options.outWidth / options.outHeight;
        float widthFactor = ratio > (float) maxWidth / maxHeight ? 1.0f : ratio / ((float) maxWidth / maxHeight);
        float heightFactor = ratio > (float) maxWidth / maxHeight ? ((float) maxWidth / maxHeight) / ratio : 1.0f;
        this.width = (int) (maxWidth * widthFactor);
        this.height = (int) (maxHeight * heightFactor);
    }

    /**
     * Same fitting rule from the content stream; returns false when opening or reading throws,
     * which makes decodeUri return null.
     */
    private boolean readUriBounds(Uri uri, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream stream = this.context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(stream, null, options);
            float ratio = (float) options.outWidth / options.outHeight;
            float widthFactor = ratio > (float) maxWidth / maxHeight ? 1.0f : ratio / ((float) maxWidth / maxHeight);
            float heightFactor = ratio > (float) maxWidth / maxHeight ? ((float) maxWidth / maxHeight) / ratio : 1.0f;
            this.width = (int) (maxWidth * widthFactor);
            this.height = (int) (maxHeight * heightFactor);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Mirrored orientations, other values and read errors all give 0, leaving the image unrotated.
     */
    private float readExifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90.0f;
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180.0f;
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270.0f;
            }
            return 0.0f;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

    private float readUriRotation(Uri uri) {
        try (InputStream stream = this.context.getContentResolver().openInputStream(uri)) {
            // The platform ExifInterface accepts an InputStream only from API 24; older releases
            // get a path from FileUtils.getPathOrCacheCopy.
            int orientation = Build.VERSION.SDK_INT >= 24 ? new ExifInterface(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : new ExifInterface(FileUtils.getPathOrCacheCopy(this.context, uri)).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90.0f;
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180.0f;
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270.0f;
            }
            return 0.0f;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

    /**
     * Two passes over two separate streams: bounds only, then pixels with inSampleSize; the matrix
     * does the remaining scaling and the rotation. Any exception or failed decode gives null.
     */
    private Bitmap decodeFileScaled(String path, int targetWidth, int targetHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(path), null, options);
            int sampledWidth = options.outWidth;
            int sampledHeight = options.outHeight;
            int sampleSize = 1;
            // Only the width decides the sample size; height is halved in step. For 4000 wide to
            // target 1000: 4000 becomes 2000 (sample 2), then 1000 is not above 1000, so it stops
            // and scaleX is 0.5.
            while (sampledWidth / 2 > targetWidth) {
                sampledWidth /= 2;
                sampledHeight /= 2;
                sampleSize *= 2;
            }
            float scaleX = (float) targetWidth / sampledWidth;
            float scaleY = (float) targetHeight / sampledHeight;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = sampleSize;
            // Disabling density scaling keeps the decoded size at the sampled size the scale
            // factors were computed from.
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            this.bitmap = BitmapFactory.decodeStream(new FileInputStream(path), null, options);
            if (this.bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            // Rotation is applied after scaling, so the scale factors refer to the unrotated axes.
            matrix.postRotate(this.rotation);
            return Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as decodeFileScaled but through the given context's resolver, opening a fresh stream
     * per pass; also rejects a zero-sized result.
     */
    private Bitmap decodeUriScaled(Context context, Uri uri, int targetWidth, int targetHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, options);
            int sampledWidth = options.outWidth;
            int sampledHeight = options.outHeight;
            int sampleSize = 1;
            while (sampledWidth / 2 > targetWidth) {
                sampledWidth /= 2;
                sampledHeight /= 2;
                sampleSize *= 2;
            }
            float scaleX = (float) targetWidth / sampledWidth;
            float scaleY = (float) targetHeight / sampledHeight;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = sampleSize;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            this.bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, options);
            if (this.bitmap == null || this.bitmap.getWidth() <= 0 || this.bitmap.getHeight() <= 0) {
                return null;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            matrix.postRotate(this.rotation);
            return Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The longer source side, not always the width, becomes maxSize.
     */
    public Bitmap decodeFileFixedWidth(String path, int maxSize) {
        this.rotation = readExifRotation(path);
        setTargetSizeFromMax(path, maxSize);
        return decodeFileScaled(path, this.width, this.height);
    }

    public Bitmap decodeFileToFit(String path, int maxWidth, int maxHeight) {
        this.rotation = readExifRotation(path);
        setTargetSizeFitting(path, maxWidth, maxHeight);
        return decodeFileScaled(path, this.width, this.height);
    }

    public Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight) {
        this.rotation = readUriRotation(uri);
        // A failed EXIF read only leaves rotation at 0, but a failed bounds read stops here with
        // null.
        if (!readUriBounds(uri, maxWidth, maxHeight)) {
            return null;
        }
        return decodeUriScaled(context, uri, this.width, this.height);
    }
}
