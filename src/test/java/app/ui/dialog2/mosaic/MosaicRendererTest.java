package app.ui.dialog2.mosaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.soltara.photocollagemaker.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bitmap.effect.BitmapEffects;
import app.ui.dialog2.mosaic.MosaicShapes.ShapeBuilder;
import app.ui.dialog2.mosaic.MosaicShapes.ShapeKind;

/** Shape mosaics as the mosaic tool's styles draw them (BitmapEffects.applyMosaicStyle). */
@RunWith(RobolectricTestRunner.class)
public class MosaicRendererTest {

    @Test
    public void render_fillsEachShapeWithTheAverageUnderIt() {
        // Red grows 4 per column: a 16 px cell over columns 0..15 averages 30, over 16..31 averages 94.
        Bitmap ramp = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                ramp.setPixel(x, y, Color.rgb(x * 4, 0, 0));
            }
        }
        Bitmap squares = MosaicRenderer.render(ramp, new ShapeBuilder(ShapeKind.Square).size(16f).build());
        assertEquals(Color.rgb(30, 0, 0), squares.getPixel(0, 0));
        assertEquals(Color.rgb(30, 0, 0), squares.getPixel(15, 15));
        assertEquals(Color.rgb(94, 0, 0), squares.getPixel(16, 31));

        // A style whose grid is shifted over every edge of the picture (style 4: 48 px squares moved
        // by 24) averages only the pixels inside, keeps a flat picture flat and the source unchanged.
        Bitmap flat = Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888);
        flat.eraseColor(Color.rgb(40, 120, 200));
        Bitmap out = BitmapEffects.applyMosaicStyle(flat, 4);
        for (int i = 0; i < 96 * 64; i += 37) {
            // anti-aliased edges of stacked layers over the same colour may round by one each
            assertTrue(TestImages.near(Color.rgb(40, 120, 200), out.getPixel(i % 96, i / 96), 5));
            assertEquals(255, Color.alpha(out.getPixel(i % 96, i / 96)));
        }
        assertEquals(Color.rgb(40, 120, 200), flat.getPixel(5, 5));
    }
}
