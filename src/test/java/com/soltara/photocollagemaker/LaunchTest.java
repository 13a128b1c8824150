package com.soltara.photocollagemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.photo.maker.photoeditor.photocollage.R;
import com.soltara.photocollagemaker.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launch job: the manifest's launcher activity plays the splash and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherActivityOpensHomeWithItsButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest declares no launcher activity", launch);
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // Drawn frames drive the two motions (logo 900 ms, then name 700 ms, timed by the real
        // clock, so the looper's clock is kept behind it); the last one opens the home screen well
        // before the 6 s fallback timer.
        View decor = splash.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        long start = SystemClock.uptimeMillis();
        Intent next = null;
        while (next == null && SystemClock.uptimeMillis() - start < 8000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
            decor.draw(canvas);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened nothing", next);
        assertTrue("the motions never finished", SystemClock.uptimeMillis() - start < 5000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The fallback timer must not open a second home screen.
        TestImages.pump(6500);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestImages.pump(300);
        for (int id : new int[]{R.id.btn_collage, R.id.btn_editor, R.id.btn_camera, R.id.btn_store}) {
            assertTrue(home.getResources().getResourceEntryName(id) + " not shown", home.findViewById(id).isShown());
        }
    }
}
