package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The show rules of AdManager and RatingGate that decide whether leaving offers the rating again. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    private AppCompatActivity activity;
    private int rateCalls;

    @Before
    public void setUp() throws Exception {
        // AdManager is a process singleton; each test has a new application, so start it over.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private RatingGate mainActivityGate() {
        // Built as MainActivity builds it; each build counts as a launch.
        return new RatingGate.Builder(activity, "Exit?", () -> { })
                .setSkipDialog(false).setAutoClose(true).setUseFallback(true).setCancelable(false).build();
    }

    private void lastShownDaysAgo(int days) {
        activity.getSharedPreferences("app_ads_prefs", Context.MODE_PRIVATE).edit()
                .putLong("last_shown_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)).apply();
    }

    @Test
    public void rateOfferComesBackNinetyDaysAfterLater_neverOnceRated() {
        mainActivityGate();
        RatingGate.clearRatingState(activity); // "later"

        // 89 days on, a new launch: still the exit dialog (true: the exit ad may follow).
        lastShownDaysAgo(89);
        RatingGate gate = mainActivityGate();
        assertTrue(gate.showWithCallback(() -> rateCalls++));
        assertEquals(0, rateCalls);

        // 91 days on: the rate offer instead of the exit dialog.
        lastShownDaysAgo(91);
        assertFalse(gate.showWithCallback(() -> rateCalls++));
        assertEquals(1, rateCalls);

        // Rated ("send"): only the exit dialog from then on.
        RatingGate.disableAds(activity);
        gate = mainActivityGate();
        assertTrue(gate.showWithCallback(() -> rateCalls++));
        assertEquals(1, rateCalls);
    }
}
