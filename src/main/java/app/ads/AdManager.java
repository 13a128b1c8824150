/*
 * Decides whether the bottom ad dialog may appear, using counters and timestamps persisted through
 * AppPrefs and thresholds held in one lazily created instance. recordLaunch stores the
 * first-launch time and bumps the launch count. isEligible compares those values and the
 * last-shown time with the configured thresholds, and the forced flag overrides all of them. The
 * static isAllowed and showIfAvailable read the instance directly, so getInstance or canShowAd
 * must have run first.
 */
package app.ads;

import androidx.annotation.LayoutRes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.photo.maker.photoeditor.photocollage.R;

import java.util.Date;

public final class AdManager {
    /**
     * The lint warning is suppressed because the instance keeps only the application context,
     * never an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static AdManager instance;

    private final Context appContext;

    private int initialDelayDays = 0;
    private int minLaunches = 1;
    /**
     * These defaults hold only until the setters run; RatingGate sets the interval to 90.
     */
    private int intervalDays = 99;

    private boolean forced = false;

    private int dialogLayoutId;

    private AdCallback callback;

    private AdManager(Context context) {
        this.appContext = context.getApplicationContext();
        dialogLayoutId = R.layout.bottom_dialog;
    }

    /**
     * The L suffixes make the multiplication long: for days = 90 it yields 7,776,000,000 ms, which
     * would wrap in int arithmetic. A from time in the future gives a negative diff, so the check
     * fails for any positive days.
     */
    public static boolean daysPassed(final long from, final int days) {
        // Thời điểm hiện tại
        final long currentTime = new Date().getTime();

        // Khoảng thời gian đã trôi qua kể từ `from`
        final long diff = currentTime - from;

        // Milisecond của `x` ngày
        final long daysInMilli = days * 24L * 60L * 60L * 1000L;

        // `diff` lớn hơn hoặc bằng `x` ngày là đã qua `x` ngày
        return diff >= daysInMilli;
    }

    private boolean isInitialDelayPassed() {
        long firstLaunchDate = AppPrefs.getFirstLaunchTime(appContext);
        return daysPassed(firstLaunchDate, initialDelayDays);
    }

    private boolean hasEnoughLaunches() {
        int count = AppPrefs.getLaunchCount(appContext);
        return count >= minLaunches;
    }

    private boolean isIntervalPassed() {
        long lastShownInterstitial = AppPrefs.getLastShownTime(appContext);
        return daysPassed(lastShownInterstitial, intervalDays);
    }

    public static boolean isAllowed() {
        boolean isNoticed = instance.forced || instance.isEligible();
        return isNoticed;
    }

    public static boolean canShowAd(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) instance = new AdManager(context);
            }
        }
        boolean isNoticed = instance.forced || instance.isEligible();
        return isNoticed;
    }

    /**
     * When eligible, a non-null callback runs instead of the dialog. The result reports
     * eligibility whichever path ran, and it is false with nothing shown otherwise.
     */
    public static boolean showIfAvailable(Activity activity, RatingGate.Callback callback) {
        boolean isNoticed = instance.forced || instance.isEligible();
        if (isNoticed) {
            if (callback != null) callback.onComplete();
            else instance.showDialog(activity);
        }
        return isNoticed;
    }

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) instance = new AdManager(context);
            }
        }
        return instance;
    }

    public AdManager enable() {
        AppPrefs.setEnabled(appContext, true);
        return this;
    }

    public AdManager enableAndRecord() {
        AppPrefs.setEnabled(appContext, true);
        AppPrefs.record(appContext);
        return this;
    }

    public boolean isForced() {
        return forced;
    }

    public void recordLaunch() {
        // Liệu đây có phải lần đầu tiên khởi chạy hay không
        boolean noticed = AppPrefs.isFirstLaunch(appContext);
        // Only the first call stores the first-launch time, so initialDelayDays counts from the
        // earliest recorded launch.
        if (noticed) AppPrefs.markFirstLaunch(appContext);

        // Cập nhật số lần khởi chạy
        AppPrefs.setLaunchCount(appContext, AppPrefs.getLaunchCount(appContext) + 1);
    }

    public AdManager setEnabled(boolean enabled) {
        AppPrefs.setEnabled(appContext, enabled);
        return this;
    }

    public AdManager setForced(boolean forced) {
        this.forced = forced;
        return this;
    }

    public AdManager setInitialDelayDays(int days) {
        this.initialDelayDays = days;
        return this;
    }

    public AdManager setMinLaunches(int times) {
        this.minLaunches = times;
        return this;
    }

    public AdManager setDialogLayout(@LayoutRes int layoutId) {
        // Zero leaves the previous layout, so RatingGate's default dialogStyle of 0 keeps
        // bottom_dialog.
        if (layoutId != 0) this.dialogLayoutId = layoutId;
        return this;
    }

    public AdManager setCallback(AdCallback callback) {
        this.callback = callback;
        return this;
    }

    public AdManager setIntervalDays(int days) {
        this.intervalDays = days;
        return this;
    }

    public boolean isEligible() {
        // The checks short-circuit in order, so a disabled flag ends the test before any launch or
        // time value is read.
        return AppPrefs.isEnabled(appContext)
                && hasEnoughLaunches()
                && isInitialDelayPassed()
                && isIntervalPassed();
    }

    public void showDialog(Activity activity) {
        // A finishing activity can no longer host a dialog, so nothing is shown then.
        if (!activity.isFinishing())
            AdDialogs.create(activity, dialogLayoutId, callback)
                    .show();
    }
}
