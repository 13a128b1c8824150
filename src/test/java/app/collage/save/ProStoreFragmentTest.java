/*
 * Robolectric tests of the promo store screen, opened through FunctionActivity with the store
 * function type. Each test builds the activity with openStore and then pumps the main looper until
 * rows appear or the fetcher has logged under the tag HttpFetcher. A PromoServer on port 443,
 * given the folder of the JVM's configured trust store, serves the app list, and the shared server
 * field is stopped after every test. The last test runs the fragment's fetch task on AsyncTask's
 * pool itself, to watch when its result reaches the list.
 */
package app.collage.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.photo.maker.photoeditor.photocollage.R;
import com.soltara.photocollagemaker.TestImages;
import com.soltara.photocollagemaker.ui.activity.FunctionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import promo.PromoServer;

/** The promo store against the stand-in server that the test starts on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ProStoreFragmentTest {

    /**
     * Set only by tests that start a server, so it stays null in serverDown_listStaysEmpty, which
     * is why stopServer checks for null.
     */
    private PromoServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so the store's own fetch has
     * begun on return; the controller is returned so a test can later pause, stop and destroy the
     * screen.
     */
    private static ActivityController<FunctionActivity> openStore() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FunctionActivity.class)
                .putExtra(FunctionActivity.EXTRA_FUNCTION_TYPE, FunctionActivity.TYPE_STORE);
        return Robolectric.buildActivity(FunctionActivity.class, intent).setup();
    }

    /**
     * Reads only the attached child rows, not the adapter's items, so it sees just what is laid
     * out; the set ignores row order and merges equal titles.
     */
    private static Set<String> shownNames(RecyclerView list) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name_app)).getText().toString());
        }
        return names;
    }

    @Test
    public void storeListsServedAppsNotInstalled_tapOpensLink_cancelLeaves() throws Exception {
        // The trust store the JVM is pointed at (pom's argLine) is where the stand-in keeps its certificate.
        List<PromoServer.App> apps = Arrays.asList(new PromoServer.App("com.example.promo.puzzle", "Puzzle Time"),
                new PromoServer.App("com.example.promo.notes", "Quick Notes"),
                new PromoServer.App("com.example.promo.weather", "Sky Weather"),
                new PromoServer.App("com.example.promo.music", "Pocket Music"));
        // The certificate folder is the parent of the trust store file, so
        // javax.net.ssl.trustStore must be set, or the File constructor gets null and throws.
        server = new PromoServer(new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile(), apps).start(443);
        // Marking the first app's package as installed means the store should leave it out, so the
        // expected titles are apps 1 to 3.
        PackageInfo installed = new PackageInfo();
        installed.packageName = apps.get(0).bundleId;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        FunctionActivity activity = openStore().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // Waits up to 20000 ms for at least three rows, one for each served app not installed.
        boolean shown = TestImages.pumpUntil(20000, () -> list.getChildCount() >= 3);
        assertTrue("store rows; fetch log " + ShadowLog.getLogsForTag("HttpFetcher"), shown);
        Set<String> expected = new HashSet<>();
        for (PromoServer.App app : apps.subList(1, apps.size())) {
            expected.add(app.title);
        }
        assertEquals(expected, shownNames(list));

        // The first row may be any of the three apps, so the loop finds its app by title to check
        // the intent's action and link.
        View row = list.getChildAt(0);
        String title = ((TextView) row.findViewById(R.id.tv_name_app)).getText().toString();
        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        for (PromoServer.App app : apps) {
            if (app.title.equals(title)) {
                assertEquals(Intent.ACTION_VIEW, opened.getAction());
                assertEquals(app.link(), opened.getDataString());
            }
        }

        activity.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverDown_listStaysEmpty() {
        FunctionActivity activity = openStore().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        assertTrue("fetch failed", TestImages.pumpUntil(20000, () -> !ShadowLog.getLogsForTag("HttpFetcher").isEmpty()));
        TestImages.pump(500);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list.getChildCount());
        assertFalse(activity.isFinishing());
    }

    /**
     * The server is down for the store's own fetch; the fetch a store view starts, run once it is
     * up, changes nothing the list reads before the main thread takes its apps, and when the
     * screen was left before that it starts no scrolling.
     */
    @Test
    public void fetchHandsAppsOverOnTheMainThread_noScrollAfterLeaving() throws Exception {
        // No server is up yet, so the store's own fetch at setup fails, and the wait below is for
        // its log entry.
        ActivityController<FunctionActivity> store = openStore();
        RecyclerView list = store.get().findViewById(R.id.recycle_view);
        assertTrue("fetch failed", TestImages.pumpUntil(20000, () -> !ShadowLog.getLogsForTag("HttpFetcher").isEmpty()));
        // Started with no app list, this server must still serve some apps, since the list is
        // expected to be non-empty at the end.
        server = new PromoServer(new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile()).start(443);
        ProStoreFragment fragment = (ProStoreFragment) store.get().getSupportFragmentManager().findFragmentById(R.id.myLayout);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // PromoFetchTask is an inner class, hence fragment.new; the completed count taken before
        // it runs tells when its background part has finished on the pool.
        long done = pool.getCompletedTaskCount();
        fragment.new PromoFetchTask().executeOnExecutor(pool);
        while (pool.getCompletedTaskCount() == done) {
            Thread.sleep(10);
        }
        // The background part is done, but the main looper has not been pumped, so the list must
        // still be empty: the apps may reach it only on the main thread.
        assertEquals(0, list.getAdapter().getItemCount());
        // The screen is destroyed while the handover is still queued on the main looper.
        store.pause().stop().destroy();
        // Pumping runs the queued handover, so the adapter gets the apps even though the screen
        // was left; nothing may remain scheduled afterwards, which rules out any scroll posted for
        // it.
        TestImages.pump(2000);
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
