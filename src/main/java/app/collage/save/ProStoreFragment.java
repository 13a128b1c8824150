/*
 * Shows a horizontally auto-scrolling row of promoted apps fetched as JSON in the background, plus
 * a banner ad. onViewCreated runs setupViews, which attaches StoreAdapter to the promos list and
 * starts PromoFetchTask. Its onPostExecute refills promos, refreshes the adapter and calls
 * startAutoScroll. The handler and scrollRunnable created there are shared by the touch callbacks,
 * which pause scrolling on touch down and resume it on touch up, and by onDestroyView, which
 * cancels it. Tapping an item opens that app through its link.
 */
package app.collage.save;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseFragment;
import app.ui.adapter.StoreAdapter;
import app.ads.AdManager2;
import app.ads.AppIntents;
import app.item.Overlay;
import app.bitmap.effect.CameraUtils;
import app.bitmap.effect.HttpFetcher;
import app.bitmap.effect.PackageUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.photo.maker.photoeditor.photocollage.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProStoreFragment extends BaseFragment implements StoreAdapter.StoreListener, View.OnTouchListener {
    private RecyclerView promoList;
    private StoreAdapter promoAdapter;
    private LinearLayoutManager layoutManager;
    private List<Overlay> promos = new ArrayList<>();

    /**
     * Requested by PromoFetchTask, which expects a JSON array of objects carrying the keys it
     * parses.
     */
    public static final String FETCH_URL = "https://api.app-promo.example/afc_game/index.php/AppRoom/FetchInfo/apps/priority/10/YOUR_API_KEY";
    /**
     * Null until startAutoScroll runs, which is why the touch handlers and onDestroyView check it
     * before use.
     */
    private Handler handler;

    private Runnable scrollRunnable;

    /**
     * Fills the ad view with the first cached native ad, if there is one; a NullPointerException
     * while doing so is printed and the ad view is left unfilled.
     */
    private void bindNativeAd(View view) {
        List<UnifiedNativeAd> nativeAdList = AdManager2.getInstance().getNativeAds();
        if (!nativeAdList.isEmpty()) {
            try {
                UnifiedNativeAdView adView = view.findViewById(R.id.ad_view);
                CameraUtils.populateNativeAd(nativeAdList.get(0), adView, true);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * promoList must already have been looked up, so setupViews calls this only after finding it.
     */
    private void setupAdapter() {
        promoAdapter = new StoreAdapter(requireContext(), promos);
        layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        promoAdapter.setListener(this);
        promoList.setLayoutManager(layoutManager);
        promoList.setAdapter(promoAdapter);
    }

    private void onBackClicked(View view) {
        activity.onBackPressed();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews(View view) {
        view.findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener(this));
        promoList = view.findViewById(R.id.recycle_view);
        setupAdapter();
        // The fetch starts after the adapter exists, so its onPostExecute has an adapter to
        // refresh.
        new PromoFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Touches on the list itself go to onTouch, which pauses and resumes auto-scrolling.
        promoList.setOnTouchListener(this);
        FrameLayout layout = view.findViewById(R.id.inline_banner);
        // Both listener methods only call the superclass, so a banner loading or failing changes
        // nothing on this screen.
        CameraUtils.loadBanner(activity, layout, new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }


    @Override
    public void onStoreItemClick(Overlay item) {
        PackageUtils.openApp(activity, item.getDirectLink(), item.getBundleId());
    }

    @Override
    public void onStoreTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (handler != null && scrollRunnable != null) {
                handler.removeCallbacks(scrollRunnable);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (handler != null && scrollRunnable != null) {
                handler.postDelayed(scrollRunnable, 0);
            }
        }
    }

    public void startAutoScroll() {
        // Creates a Handler on the calling thread, which is the main thread when called from
        // onPostExecute. The runnable re-posts itself every 16 ms and stops only when promoList is
        // null.
        handler = new Handler();
        // keeps scrolling the list by 2px a frame (16 ms); a 0 ms re-post would never let the
        // main looper idle
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (promoList != null) {
                    promoList.scrollBy(2, 0);
                    handler.postDelayed(this, 16);
                }
            }
        };
        handler.postDelayed(scrollRunnable, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pro_store, container, false);
    }

    @Override
    public void onDestroyView() {
        // handler is still null if the fetch never finished; removing the runnable stops it from
        // scrolling a list whose view is gone.
        if (handler != null) {
            handler.removeCallbacks(scrollRunnable);
        }
        super.onDestroyView();
    }

    @SuppressLint("StaticFieldLeak")
    public class PromoFetchTask extends AsyncTask<Void, Void, Void> {
        // Filled off the main thread; onPostExecute hands it to the adapter's list.
        private List<Overlay> fetched;

        @Override
        public Void doInBackground(Void... voids) {
            // activity, unlike requireContext, is still set when the user has left the screen
            // before the background thread gets here.
            String json = new HttpFetcher().requestJson(FETCH_URL,activity);
            // A null response leaves fetched null, so onPostExecute keeps the current promos.
            if (json != null) {
                try {
                    // Started before parsing. A missing key or bad entry throws JSONException,
                    // which ends the loop and keeps only the items added so far.
                    fetched = new ArrayList<>();
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        int id = object.getInt("id");
                        String bundleId = object.getString("bundle_id");
                        int priority = object.getInt("priority");
                        String resId = object.getString("res_id");
                        String title = object.getString("title");
                        String icon = object.getString("icon_url");
                        String link = object.getString("direct_link");
                        int bundleType = object.getInt("bundle_type");
                        int clickCnt = object.getInt("click_cnt");
                        int delFlag = object.getInt("del_flg");
                        Overlay pro = new Overlay(id, bundleId, priority, resId, title, icon, link, bundleType, clickCnt, delFlag);
                        // only promote apps that are not installed yet, at most 5
                        if (activity != null && !AppIntents.isPackageInstalled(bundleId, activity)) {
                            fetched.add(pro);
                            if (fetched.size() == 5) break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread. The refresh and auto-scroll happen even when the fetch
            // produced no items, but no scroll starts once the view is gone.
            if (fetched != null) {
                // Clearing first makes a new fetch replace the old items rather than add to them.
                promos.clear();
                promos.addAll(fetched);
            }
            if (promoAdapter != null) {
                promoAdapter.notifyDataSetChanged();
            }
            if (getView() != null) {
                ProStoreFragment.this.startAutoScroll();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the list, so dragging still scrolls it by hand while
        // auto-scroll is paused.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (handler != null && scrollRunnable != null) {
                handler.removeCallbacks(scrollRunnable);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (handler != null && scrollRunnable != null) {
                handler.postDelayed(scrollRunnable, 0);
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    /**
     * Reached through CancelClickListener from the cancel button; it only goes back.
     */
    public void onCloseClicked(View view){
        activity.onBackPressed();
    }
}
