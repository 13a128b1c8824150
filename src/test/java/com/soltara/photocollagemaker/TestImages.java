package com.soltara.photocollagemaker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/** Shared test helpers: real image files, looper pumping and touches through the window. */
public final class TestImages {

    private TestImages() {
    }

    /** A bitmap whose left half is left and right half is right. */
    public static Bitmap halves(int width, int height, int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        for (int y = 0; y < height; y++) {
            for (int x = width / 2; x < width; x++) {
                bitmap.setPixel(x, y, right);
            }
        }
        return bitmap;
    }

    /** Writes a real PNG of one colour to file, creating its folders. */
    public static File writePng(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return writePng(file, bitmap);
    }

    public static File writePng(File file, Bitmap bitmap) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A photo in the shared Pictures/&lt;album&gt; folder, put in the media store as its newest. */
    public static File pictureInAlbum(String album, String name, int color) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album);
        File file = writePng(new File(dir, name), 120, 90, color);
        TestMediaStore.get().add(file);
        return file;
    }

    /** Runs the main looper for millis, letting background threads post back in between. */
    public static void pump(long millis) {
        long step = 50;
        for (long t = 0; t < millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Pumps the main looper until done holds or millis pass; returns whether it held. */
    public static boolean pumpUntil(long millis, java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return done.getAsBoolean();
    }

    /** A finger at (x, y) of v: the event goes to v's window at that place, to whatever lies on top. */
    public static void touch(View v, int action, long downTime, long eventTime, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, action, at[0] + x, at[1] + y, 0));
    }

    /** A finger tap on the middle of v, through its window; then the looper runs the click. */
    public static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, t, t, v.getWidth() / 2f, v.getHeight() / 2f);
        touch(v, MotionEvent.ACTION_UP, t, t + 50, v.getWidth() / 2f, v.getHeight() / 2f);
        pump(100);
    }

    /**
     * From now on each AsyncTask's background work ends, on its own thread, before execute returns,
     * so what it hands back waits in the main looper until the next pump.
     */
    public static void backgroundWorkAtOnce() {
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(work -> {
            Thread worker = new Thread(work);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static boolean near(int expected, int actual, int tolerance) {
        return Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
                && Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance;
    }
}
