package com.valdarix.jh.adapters;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.valdarix.common.UserApp;
import com.valdarix.jh.config.DAUAdPlatDistribConfig;
import com.valdarix.jh.listenser.DAUBannerCoreListener;
import com.valdarix.jh.listenser.DAUInterstitialCoreListener;
import com.valdarix.jh.listenser.DAUSplashCoreListener;
import com.valdarix.jh.listenser.DAUVideoCoreListener;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The host's side in the adapter tests: an Activity with a root view, and every callback an adapter hands the host. */
class HostRecorder implements DAUBannerCoreListener, DAUInterstitialCoreListener, DAUSplashCoreListener, DAUVideoCoreListener {
    /**
     * Each callback adds one string. The video callbacks reuse "success", "fail:" and "click" so
     * that every format's test compares the same kind of list. An error follows "fail:" and a
     * reward follows "rewarded:".
     */
    final List<String> events = new ArrayList<>();
    final Activity activity;
    final RelativeLayout rootView;

    HostRecorder() {
        // setup() takes the Activity to resumed and visible, so adapters can attach views to it
        // and start from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        rootView = new RelativeLayout(activity);
        activity.setContentView(rootView);
        UserApp.setCurApp(activity.getApplication());
    }

    /**
     * Only the platform id and the ids string are set; every other field keeps its default, and a
     * test changes it on the returned config.
     */
    static DAUAdPlatDistribConfig plat(int platId, String adIdVals) {
        DAUAdPlatDistribConfig config = new DAUAdPlatDistribConfig();
        config.platId = platId;
        config.adIdVals = adIdVals;
        return config;
    }

    /**
     * Runs only tasks already due on the main looper. The clock does not move, so anything posted
     * with a delay stays queued.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the host has heard n callbacks (work on other threads posts to it). */
    void awaitEvents(int n) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 s. It then returns without failing, and the
        // caller's assertion shows what was missing.
        for (int i = 0; i < 200 && events.size() < n; i++) {
            Thread.sleep(25);
            idle();
        }
    }

    public void onReceiveAdSuccess(DAUBannerAdapter adapter) { events.add("success"); }
    public void onReceiveAdFailed(DAUBannerAdapter adapter, String error) { events.add("fail:" + error); }
    public void onShowAd(DAUBannerAdapter adapter) { events.add("show"); }
    public void onClickAd(DAUBannerAdapter adapter) { events.add("click"); }
    public void onCloseAd(DAUBannerAdapter adapter) { events.add("close"); }

    public void onReceiveAdSuccess(DAUInterstitialAdapter adapter) { events.add("success"); }
    public void onReceiveAdFailed(DAUInterstitialAdapter adapter, String error) { events.add("fail:" + error); }
    public void onShowAd(DAUInterstitialAdapter adapter) { events.add("show"); }
    public void onClickAd(DAUInterstitialAdapter adapter) { events.add("click"); }
    public void onCloseAd(DAUInterstitialAdapter adapter) { events.add("close"); }

    public void onReceiveAdSuccess(DAUSplashAdapter adapter) { events.add("success"); }
    public void onReceiveAdFailed(DAUSplashAdapter adapter, String error) { events.add("fail:" + error); }
    public void onShowAd(DAUSplashAdapter adapter) { events.add("show"); }
    public void onClickAd(DAUSplashAdapter adapter) { events.add("click"); }
    public void onCloseAd(DAUSplashAdapter adapter) { events.add("close"); }

    public void onVideoLoaded(DAUVideoAdapter adapter) { events.add("success"); }
    public void onVideoFailedToLoad(DAUVideoAdapter adapter, String error) { events.add("fail:" + error); }
    public void onVideoStarted(DAUVideoAdapter adapter) { events.add("started"); }
    public void onVideoCompleted(DAUVideoAdapter adapter) { events.add("completed"); }
    public void onVideoRewarded(DAUVideoAdapter adapter, String reward) { events.add("rewarded:" + reward); }
    public void onVideoClosed(DAUVideoAdapter adapter) { events.add("closed"); }
    public void onVideoClicked(DAUVideoAdapter adapter) { events.add("click"); }
}
