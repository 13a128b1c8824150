package app.sticker.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
}
