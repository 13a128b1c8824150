package app.sticker.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;

import com.photo.maker.photoeditor.photocollage.R;
import com.soltara.photocollagemaker.TestImages;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A picture sticker on the StickerView as the editor sets it up: hit test, drag, flip, resize, turn. */
@RunWith(RobolectricTestRunner.class)
public class StickerTransformTest {

    private final List<String> events = new ArrayList<>();

    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void assertCenter(BaseSticker sticker, float x, float y) {
        PointF c = sticker.getMappedCenterPoint();
        assertEquals(x, c.x, 0.01f);
        assertEquals(y, c.y, 0.01f);
    }

    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void sticker_hitTest_drag_flipAndResizeIcons_rotate() {
        Context context = RuntimeEnvironment.getApplication();
        StickerView view = new StickerView(context, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            public void onStickerAdded(@NonNull BaseSticker s) { events.add("added"); }
            public void onStickerClicked(@NonNull BaseSticker s) { events.add("clicked"); }
            public void onStickerDeleted(@NonNull BaseSticker s) { events.add("deleted"); }
            public void onStickerDragFinished(@NonNull BaseSticker s) { events.add("dragged"); }
            public void onStickerTouchedDown(@NonNull BaseSticker s, int position) { events.add("away" + position); }
            public void onStickerZoomFinished(@NonNull BaseSticker s) { events.add("zoomed"); }
            public void onStickerFlipped(@NonNull BaseSticker s, int direction) { events.add("flipped" + direction); }
            public void onStickerDoubleTapped(@NonNull BaseSticker s) { events.add("edit"); }
        });
        StickerIcon flip = new StickerIcon(ContextCompat.getDrawable(context, R.drawable.icon_flip), 1); // right-top
        flip.setIconEvent(new FlipIconEvent());
        StickerIcon resize = new StickerIcon(ContextCompat.getDrawable(context, R.drawable.icon_resize), 3); // right-bottom
        resize.setIconEvent(new StickerTouchAdapter());
        view.setIcons(Arrays.asList(flip, resize));

        // As PhotoEditorFragment.onStickerSelected: a 200x100 picture halved about its centre, then centred.
        DrawableSticker sticker = new DrawableSticker(new BitmapDrawable(context.getResources(),
                TestImages.halves(200, 100, Color.RED, Color.BLUE)), "sticker/1.png");
        sticker.getMatrix().postScale(0.5f, 0.5f, 100, 50);
        view.addSticker(sticker);
        assertCenter(sticker, 200, 200);
        assertTrue(sticker.contains(155, 180));
        assertFalse(sticker.contains(145, 200));
        assertFalse(sticker.contains(200, 230));

        tap(view, 200, 200);
        touch(view, MotionEvent.ACTION_DOWN, 20, 20);
        assertNull(view.getCurrentSticker());
        // Drag by (60, 60): the centre follows the finger.
        touch(view, MotionEvent.ACTION_DOWN, 160, 180);
        touch(view, MotionEvent.ACTION_MOVE, 220, 240);
        touch(view, MotionEvent.ACTION_UP, 220, 240);
        assertSame(sticker, view.getCurrentSticker());
        assertCenter(sticker, 260, 260);
        assertEquals(Arrays.asList("added", "clicked", "edit", "away0", "dragged"), events);

        // Flip icon at the right-top corner (310, 235) mirrors the picture: blue is now on the left.
        view.showIcons(true);
        tap(view, 308, 237);
        assertTrue(sticker.isFlippedHorizontally());
        assertEquals("flipped1", events.get(5));
        view.showIcons(false);
        Bitmap shot = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        assertTrue(TestImages.near(Color.BLUE, shot.getPixel(220, 260), 2));
        assertTrue(TestImages.near(Color.RED, shot.getPixel(300, 260), 2));
        assertEquals(0, Color.alpha(shot.getPixel(200, 260)));

        // Resize icon stays at the right-bottom corner (310, 285); dragging it twice as far from the
        // centre doubles the sticker about its centre.
        view.showIcons(true);
        touch(view, MotionEvent.ACTION_DOWN, 310, 285);
        touch(view, MotionEvent.ACTION_MOVE, 360, 310);
        touch(view, MotionEvent.ACTION_UP, 360, 310);
        assertEquals("zoomed", events.get(6));
        assertTrue(sticker.contains(165, 260));
        assertFalse(sticker.contains(155, 260));
        assertCenter(sticker, 260, 260);

        // Turned a quarter: now 100 wide and 200 tall about the same centre.
        sticker.rotate(90);
        assertTrue(sticker.contains(260, 170));
        assertFalse(sticker.contains(170, 260));
    }
}
