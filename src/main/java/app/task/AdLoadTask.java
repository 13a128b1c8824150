/*
 * Requests native ads off the main thread and hands each loaded ad to the AdManager2 singleton.
 * doInBackground only starts the AdLoader. Loaded ads and failures arrive later through callbacks,
 * not within doInBackground.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;

import app.ads.AdManager2;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.photo.maker.photoeditor.photocollage.R;

public class AdLoadTask extends AsyncTask<String, Void, Void> {

    public static final String ACTION_LOAD_ADS = "ACTION_LOAD_ADS";
    private static final int MAX_RETRIES = 3;

    private Context context;

    /**
     * Counts ads delivered through onAdLoaded; the first failure sets it straight to MAX_RETRIES.
     */
    private int retryCount = 0;

    public AdLoadTask(Context context) {
        this.context = context;
    }


    private void loadAd() {
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_admob_id));
        AdLoader adLoader = builder.forUnifiedNativeAd(nativeAd -> {
                    onAdLoaded(nativeAd);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failure marks the loading as finished
                        if (retryCount < MAX_RETRIES) {
                            retryCount = MAX_RETRIES;
                        }
                    }
                })
                .build();
        // Asks for up to 3 ads in one request; each ad that loads reaches onAdLoaded on its own.
        adLoader.loadAds(new AdRequest.Builder().build(), 3);
    }

    private void onAdLoaded(UnifiedNativeAd nativeAd) {
        AdManager2.getInstance().addNativeAd(nativeAd);
        retryCount++;
    }

    @Override
    public Void doInBackground(String... params) {
        loadAd();
        return null;
    }

    @Override
    public void onPostExecute(Void unused) {
        super.onPostExecute(unused);
    }
}
