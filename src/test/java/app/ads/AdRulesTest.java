package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.photo.maker.photoeditor.photocollage.R;
import com.soltara.photocollagemaker.TestImages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The show rules of AdManager and RatingGate that decide what appears when the user leaves. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    private AppCompatActivity activity;
    private int rateCalls;
    private int exitCalls;

    @Before
    public void setUp() throws Exception {
        // AdManager is a process singleton; each test has a new application, so start it over.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private RatingGate mainActivityGate() {
        // Built as MainActivity builds it.
        return new RatingGate.Builder(activity, "Exit?", () -> exitCalls++)
                .setSkipDialog(false).setAutoClose(true).setUseFallback(true).setCancelable(false).build();
    }

    private static Dialog shownDialog() {
        TestImages.pump(100);
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void fallbackGate_ratesOnFirstLaunch_thenExitDialogUntilIntervalPasses() {
        RatingGate gate = mainActivityGate();
        assertEquals(1, AppPrefs.getLaunchCount(activity));

        // First launch: the rate callback runs instead of any dialog and no exit ad follows.
        assertFalse(gate.showWithCallback(() -> rateCalls++));
        assertEquals(1, rateCalls);
        assertNull(shownDialog());

        // "Later" starts the 90-day interval over: the exit dialog shows instead.
        RatingGate.clearRatingState(activity);
        assertTrue(gate.showWithCallback(() -> rateCalls++));
        assertEquals(1, rateCalls);
        Dialog exit = shownDialog();
        assertNotNull(exit);
        exit.findViewById(R.id.dialog_exit).performClick();
        assertEquals(1, exitCalls);
        assertFalse(exit.isShowing());

        // 91 days later and a new launch: eligible again.
        activity.getSharedPreferences("app_ads_prefs", Context.MODE_PRIVATE).edit()
                .putLong("last_shown_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(91)).apply();
        gate = mainActivityGate();
        assertFalse(gate.showWithCallback(() -> rateCalls++));
        assertEquals(2, rateCalls);

        // Rated ("send"): ads are off for good, only the exit dialog remains.
        RatingGate.disableAds(activity);
        assertTrue(gate.showWithCallback(() -> rateCalls++));
        assertEquals(2, rateCalls);
        assertFalse(AdManager.canShowAd(activity));
        assertTrue(AdManager.daysPassed(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(90) - 1000, 90));
        assertFalse(AdManager.daysPassed(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(89), 90));
    }

    @Test
    public void plainGate_showsRateSheet_respectsRatingPrompt_andSkipDialogExitsAtOnce() {
        RatingGate gate = new RatingGate.Builder(activity).setCallback(() -> exitCalls++).build();
        assertTrue(gate.show());
        Dialog rate = shownDialog();
        assertNotNull("AdManager's rate sheet", rate);
        assertNotNull(rate.findViewById(R.id.tv_send));
        rate.findViewById(R.id.tv_later).performClick();
        assertEquals(1, exitCalls);
        assertEquals(0, AppPrefs.getLaunchCount(activity));

        // Rating prompt turned off: the exit dialog is shown even if ads are eligible.
        gate = new RatingGate.Builder(activity).setCallback(() -> exitCalls++).build();
        gate.setRatingPrompt(false);
        assertFalse(gate.showIfEligible());
        assertTrue(gate.show());
        assertNotNull(shownDialog().findViewById(R.id.dialog_exit));

        // No exit dialog and nothing eligible: the exit callback runs at once.
        RatingGate.disableAds(activity);
        gate = new RatingGate.Builder(activity, () -> exitCalls++).setSkipDialog(true).build();
        assertFalse(gate.show());
        assertEquals(2, exitCalls);
    }
}
