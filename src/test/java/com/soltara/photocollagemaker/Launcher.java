package com.soltara.photocollagemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.soltara.photocollagemaker.ui.activity.MainActivity;
import com.soltara.photocollagemaker.ui.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric: the launcher activity (SplashScreenActivity, as the manifest
 * declares it) runs until the splash opens MainActivity, which is then started and drawn into
 * target/screen.png. Run with the test class path (mvn exec:java -Dexec.classpathScope=test).
 * One optional argument, the id name of a home-screen button (btn_store), presses that button and
 * draws the screen it opens instead (mvn exec:java -Dexec.args=btn_store).
 */
public class Launcher {

    public static void main(String[] args) {
        // Robolectric loads Start in its own class loader, so the button goes through a property.
        if (args.length > 0) System.setProperty("launcher.button", args[0]);
        Result result = new JUnitCore().run(Request.method(Start.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.err.println("Launcher failed: " + failure.getMessage());
            System.err.println(failure.getTrace());
        }
        // Robolectric leaves a non-daemon main thread behind, so the JVM must be ended here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The start itself, run inside Robolectric with native graphics for real pixels. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {

        @Test
        public void start() throws Exception {
            ActivityController<SplashScreenActivity> splash =
                    Robolectric.buildActivity(SplashScreenActivity.class).setup();
            System.out.println("Showing: " + splash.get().getClass().getSimpleName());

            // Past the splash motions and its 6 s fallback timer.
            Intent next = null;
            for (int i = 0; i < 80 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(splash.get()).getNextStartedActivity();
            }
            if (next == null) {
                throw new AssertionError("the splash started no activity");
            }
            if (next.getComponent() == null
                    || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                throw new AssertionError("the splash started " + next + ", not MainActivity");
            }

            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Activity shown = main.get();
            System.out.println("Showing: " + shown.getClass().getSimpleName());

            String button = System.getProperty("launcher.button");
            if (button != null) {
                View view = shown.findViewById(shown.getResources().getIdentifier(button, "id", shown.getPackageName()));
                if (view == null || !view.performClick()) {
                    throw new AssertionError("no button " + button + " to press on the home screen");
                }
                Intent started = shadowOf(shown).getNextStartedActivity();
                if (started == null || started.getComponent() == null) {
                    throw new AssertionError(button + " started no activity");
                }
                shown = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup().get();
                // Five seconds for what the screen loads in the background (the store's list and icons).
                for (int i = 0; i < 50; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
                System.out.println("Showing: " + shown.getClass().getSimpleName());
            }

            File out = new File("target/screen.png");
            writeScreen(shown, out);
            System.out.println("Screen written to " + out.getAbsolutePath());
        }

        private static void writeScreen(Activity activity, File out) throws Exception {
            View decor = activity.getWindow().getDecorView();
            int width = decor.getWidth();
            int height = decor.getHeight();
            if (width == 0 || height == 0) {
                // Not laid out yet: lay it out at the display size.
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                width = metrics.widthPixels;
                height = metrics.heightPixels;
                decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, width, height);
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File dir = out.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
        }
    }
}
