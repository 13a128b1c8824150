/*
 * One Robolectric test writes 400x200 JPEGs with a red left half and a blue right half to the
 * cache, adding an EXIF orientation when one is asked for. It decodes each file through
 * BitmapLoader.decodeUri into a box and checks the size, the loader's rotation field and where the
 * colours land. Later calls reuse the same loader, so rotation reflects only the latest decode. A
 * file that does not exist decodes to null.
 */
package app.bitmap.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;
import org.robolectric.RuntimeEnvironment;

import com.soltara.photocollagemaker.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** BitmapLoader.decodeUri, as the editor, crop and collage screens call it: fit, sampling and EXIF turn. */
@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Orientation 0 writes no EXIF tag at all; other values are saved into the file after it is
     * compressed at quality 100.
     */
    private File jpeg(String name, int orientation) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            TestImages.halves(400, 200, Color.RED, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    @Test
    public void decodeUri_fitsTheBox_samplesDown_andTurnsByExif() throws Exception {
        // No tag: 400x200 in 300x300 keeps the ratio, 300x150, left still red.
        BitmapLoader loader = new BitmapLoader(context);
        // A scale of 300/400 = 0.75 fits the width, giving 300x150, and the red and blue halves
        // stay left and right.
        Bitmap plain = loader.decodeUri(context, Uri.fromFile(jpeg("plain.jpg", 0)), 300, 300);
        assertEquals(300, plain.getWidth());
        assertEquals(150, plain.getHeight());
        assertEquals(0f, loader.rotation, 0f);
        assertTrue(TestImages.near(Color.RED, plain.getPixel(20, 75), 12));
        assertTrue(TestImages.near(Color.BLUE, plain.getPixel(280, 75), 12));

        // Orientation 6 (turn 90 clockwise): fitted to 100x50 (sampled by 2), then turned to 50x100,
        // so the red left half ends on top.
        loader = new BitmapLoader(context);
        // For a 100 box the sample size is 2, which gives 200x100; this is fitted to 100x50 and
        // turned to 50x100, so red sits at the top and blue at the bottom.
        Bitmap turned = loader.decodeUri(context, Uri.fromFile(jpeg("rot6.jpg", ExifInterface.ORIENTATION_ROTATE_90)), 100, 100);
        assertEquals(90f, loader.rotation, 0f);
        assertEquals(50, turned.getWidth());
        assertEquals(100, turned.getHeight());
        assertTrue(TestImages.near(Color.RED, turned.getPixel(25, 10), 12));
        assertTrue(TestImages.near(Color.BLUE, turned.getPixel(25, 90), 12));

        // Orientation 3 (180): red comes to the right; 8 (270) gives 270 degrees.
        Bitmap upside = loader.decodeUri(context, Uri.fromFile(jpeg("rot3.jpg", ExifInterface.ORIENTATION_ROTATE_180)), 100, 100);
        assertEquals(180f, loader.rotation, 0f);
        // Turned 180 degrees, the 100x50 result has red in its right half, at (90, 25).
        assertTrue(TestImages.near(Color.RED, upside.getPixel(90, 25), 12));
        // Only the rotation field is checked for orientation 8; the decoded bitmap is ignored.
        loader.decodeUri(context, Uri.fromFile(jpeg("rot8.jpg", ExifInterface.ORIENTATION_ROTATE_270)), 100, 100);
        assertEquals(270f, loader.rotation, 0f);

        // A missing file gives null.
        assertNull(loader.decodeUri(context, Uri.fromFile(new File(context.getCacheDir(), "none.jpg")), 100, 100));
    }
}
