package app.sticker.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.Layout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextStickerTest {

    private static int whitePixels(TextSticker sticker) {
        Bitmap out = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(out));
        int n = 0;
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                if (Color.alpha(out.getPixel(x, y)) > 200 && Color.red(out.getPixel(x, y)) > 200) n++;
            }
        }
        return n;
    }

    /** The editor's new text, sized as onTextAccepted sizes it for a photo shown maxSpace + 100 px wide. */
    private static TextSticker newText(int maxSpace) {
        TextSticker sticker = new TextSticker(RuntimeEnvironment.getApplication(), maxSpace, "Hello there");
        sticker.setTextColor(Color.WHITE);
        sticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
        sticker.rebuildLayout();
        return sticker;
    }

    /**
     * A size rebuildLayout can't make (the photo too narrow for the 100 px insets, or the padding
     * too wide) keeps the previous look: the shown bitmap used to be recycled first, and the next
     * draw threw.
     */
    @Test
    public void layoutThatCannotBeMadeKeepsThePreviousOne() {
        TextSticker narrow = newText(100);
        assertEquals(400, narrow.getWidth());
        assertTrue(whitePixels(narrow) > 0);

        TextSticker padded = newText(350);
        int width = padded.getWidth();
        assertEquals(340, width);
        padded.setHorizontalPadding(100);
        assertEquals(width, padded.getWidth());
        assertTrue(whitePixels(padded) > 0);
    }

    /** Made without a max width (the drawable constructor), the sticker lays its text out on one line. */
    @Test
    public void stickerWithoutMaxWidthDrawsItsText() {
        TextSticker sticker = new TextSticker(RuntimeEnvironment.getApplication(), null);
        sticker.setText("Hello");
        sticker.setTextColor(Color.WHITE);
        sticker.rebuildLayout();
        assertTrue(whitePixels(sticker) > 0);
    }

    /** drawScaled at scale 1 draws the text where draw does, inset as the layout width is. */
    @Test
    public void scaledDrawingPutsTheTextWhereDrawingDoes() {
        TextSticker sticker = newText(1000);
        sticker.setScaledMatrix(new Matrix(), 1f);
        Bitmap drawn = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        Bitmap scaled = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        sticker.drawScaled(new Canvas(scaled), false);
        assertTrue(whitePixels(sticker) > 0);
        assertTrue(drawn.sameAs(scaled));
    }
}
