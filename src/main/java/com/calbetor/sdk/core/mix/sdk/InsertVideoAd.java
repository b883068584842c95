/*
 * Runs one interstitial video ad request through an ordered list of ad platforms and shows
 * whichever platform caches a video. InsertVideoAdResponseCallback stores the server's AdResponse
 * in adConfig and starts the first platform. Every platform controller reports back through the
 * shared adCallback. Its onError drops the failed platform and starts the next entry of
 * adConfig.platforms, until one caches or the map runs out. The state counter goes to 2 when a
 * video is cached and back to 0 after show, after a final error and in destroy. show only acts at
 * 2. One AdRecord, statistics, is filled in along the way and saved at exposure, click, close and
 * final failure.
 */
package com.calbetor.sdk.core.mix.sdk;

import android.app.Activity;
import android.util.Log;

import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmInsertVideoListener;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.common.proxy.IInsertVideoAd;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.mix.net.ad.AdResponse;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.net.report.EventReporter;
import com.calbetor.sdk.core.mix.sdk.adapters.InsertVideoAdapter;
import com.calbetor.sdk.core.mix.sdk.ads.InsertVideoEventListener;
import com.calbetor.sdk.core.mix.sdk.ads.adapters.InterstitialVideoAdController;
import com.qq.e.comm.managers.GDTADManager;

import java.util.concurrent.atomic.AtomicInteger;

public class InsertVideoAd implements IInsertVideoAd {

    /**
     * Single shared instance, created lazily by init and reused by every later init call; destroy
     * does not clear it.
     */
    public static InsertVideoAd instance;
    /**
     * Reflects only the most recent init call: true when all three arguments were non-null.
     */
    public static boolean isInit = false;
    public JmAdSlot adSlot;
    //原生
    InsertVideoAdapter jmAd;

    //第三方
    String platform;
    Activity mActivity;
    InterstitialVideoAdController gdtAd; //广点通
    AdResponse adConfig;                //广告配置

    public JmInsertVideoListener listener;

    // 广告数据上报
    public AdRecord statistics = new AdRecord();
    /**
     * Only 0 and 2 are set here: 2 from onVideoCached, and 0 after show, on final errors and in
     * destroy.
     */
    public AtomicInteger state = new AtomicInteger(0);//缓存状态

    /**
     * Returns the shared instance even when the arguments are rejected, so isInit is the only sign
     * of rejection. When any argument is null, the activity, slot and listener from an earlier
     * successful call stay in place.
     */
    public static InsertVideoAd init(Activity activity, final JmAdSlot adSlot, JmInsertVideoListener listener){
        if (instance == null) {
            synchronized (InsertVideoAd.class) {
                if (instance == null) {
                    instance = new InsertVideoAd();
                }
            }
        }

        if (activity == null || adSlot == null || listener == null ) {
            Log.e("calbetor_tag", "请重新检查您的参数");
            isInit = false;
        } else {
            isInit = true;
        }
        if(isInit) {
            instance.mActivity = activity;
            instance.adSlot = adSlot;
            instance.listener = listener;
        }
        return instance;
    }

    //展示已缓存的广告
    @Override
    public void show(Activity activity) {
        // Nothing happens unless a video was cached (state 2). The activity passed here is the one
        // used for showing; mActivity from init is only used to build the GDT controller.
        if(activity != null && state.get() == 2){
            switch (cachedPlatform) {
                case "GDT":
                    if(gdtAd != null) {
                        if (gdtAd.interstitialAd != null) {
                            LogUtil.d("7777");
                            gdtAd.interstitialAd.showFullScreenAD(activity);
                        }
                        // The state drops to 0 even if interstitialAd was null, so a second show
                        // does nothing until another onVideoCached.
                        state.set(0);
                    }
                    break;
                case "JM":
                    if(jmAd != null) {
                        LogUtil.d("InnerInsertFullVideoAd  isLoad:" + jmAd.isLoaded);
                        if (jmAd.isLoaded && jmAd.videoAd != null) {
                            jmAd.videoAd.show(activity);
                            // Clearing isLoaded keeps the same JM video from being shown twice.
                            jmAd.isLoaded = false;
                        }
                        state.set(0);
                    }
                    break;
            }
        }
    }

    /**
     * Shared listener handed to every platform controller; it turns their events into event
     * reports, AdRecord updates and JmInsertVideoListener calls.
     */
    InsertVideoEventListener adCallback = new InsertVideoEventListener() {
        // Relies on adConfig having been set by InsertVideoAdResponseCallback.onResponse. The
        // entry removed is the one named by the platform field, i.e. the platform started last;
        // the platform argument only feeds the log and the event report. Example: with platforms
        // GDT then JM, a GDT failure removes GDT and starts JM; a later JM failure empties the
        // map, saves statistics with status -1 and reports error 25344.
        @Override
        public void onError(AdError error, String platform) {
            Log.w("calbetor---","insert: onAdError"+platform+" error: "+error.getErrorMsg());
            EventReporter.reportAdEvent(adSlot.slotId, 2, platform);

            if(adConfig.platforms.size() > 0)
            {
                adConfig.platforms.remove(InsertVideoAd.this.platform);
                // 尝试下一个平台
                if(adConfig.platforms.size() > 0) {
                    // Key and value both come from the first entry in the map's iteration order,
                    // so that order decides the fallback order.
                    InsertVideoAd.this.platform = adConfig.platforms.entrySet().iterator().next().getKey();
                    String value = adConfig.platforms.entrySet().iterator().next().getValue();

                    switch (InsertVideoAd.this.platform) {
                        case "GDT":
                            // Without the GDT SDK the chain stops here: the error goes straight to
                            // the listener and the remaining platforms are not tried. With a null
                            // listener nothing is reported and state is left as it was.
                            if (!AdManager.hasGDT) {
                                LogUtil.e("没有配置广点通SDK");
                                if (listener != null) {
                                    InsertVideoAd.this.onAdError(ErrorUtils.getErrorInfo(25346));
                                }
                            } else {
                                if (GDTADManager.getInstance().isInitialized()) {
                                    EventReporter.reportAdEvent(adSlot.slotId, 1, "GDT");
                                    gdtAd = new InterstitialVideoAdController(mActivity, value, adCallback, statistics);
                                } else {
                                    LogUtil.e("没有初始化广点通SDK");
                                    // Feeding the failure back into adCallback.onError removes GDT
                                    // and moves on to the next platform.
                                    adCallback.onError(ErrorUtils.getErrorInfo(25352), "GDT");
                                }
                            }
                            break;
                        case "JM":
                            // The JM adapter is built from the slot, so dataJson is copied from
                            // the response before the adapter is created.
                            adSlot.dataJson = adConfig.dataJson;
                            EventReporter.reportAdEvent(adSlot.slotId, 1, "JM");
                            jmAd = new InsertVideoAdapter(adSlot, adCallback, statistics);
                            break;
                        // TT and TUIA have no insert video path here; routing them through onError
                        // skips them like a failed load.
                        case "TT":
                            adCallback.onError(ErrorUtils.getErrorInfo(25344),"TT");
                            break;
                        case "TUIA":
                            adCallback.onError(ErrorUtils.getErrorInfo(25344),"TUIA");
                            break;
                        // An unknown platform key ends the chain without trying the entries after
                        // it and without saving statistics.
                        default:
                            InsertVideoAd.this.onAdError(ErrorUtils.getErrorInfo(25344));
                            break;
                    }
                }
                else{
                    statistics.status = -1;
                    EventReporter.saveEvent(statistics);
                    InsertVideoAd.this.onAdError(ErrorUtils.getErrorInfo(25344));
                }
            }
            else {
                // Reached when the map was already empty before this error. The failed load record
                // is saved with status -1, as when the last entry fails above.
                state.set(0);

                statistics.status = -1;
                EventReporter.saveEvent(statistics);
                InsertVideoAd.this.onError(25344);
            }
        }

        @Override
        public void onAdLoaded() {
            if(listener != null){
                listener.onAdReceive();
            }
        }

        @Override
        public void onExposure(String platform) {
            EventReporter.reportAdEvent(adSlot.slotId,4,platform);

            // The exposure record (display time, status 1) is saved only while a listener is
            // attached; the event report above happens either way.
            if(listener != null){
                statistics.displayTime = System.currentTimeMillis();
                statistics.status = 1;
                EventReporter.saveEvent(statistics);
                listener.onDisplayAd();
            }
        }

        @Override
        public void onClick(String platform) {
            EventReporter.reportAdEvent(adSlot.slotId,5,platform);

            // The click time is saved even without a listener; status keeps whatever exposure set.
            statistics.clickTime = System.currentTimeMillis();
            EventReporter.saveEvent(statistics);

            if(listener != null){
                listener.onClickAd();
            }
        }

        @Override
        public void onClose() {
            statistics.closeTime = System.currentTimeMillis();
            EventReporter.saveEvent(statistics);
            if(listener != null){
                listener.onCloseAd();
            }
        }


        @Override
        public void onVideoCached(String platform) {
            state.set(2);
            LogUtil.d("fullvideo: onVideoCached");
            // show switches on this value, so only "GDT" or "JM" lets a cached video be displayed.
            cachedPlatform = platform;

            EventReporter.reportAdEvent(adSlot.slotId,3,platform);

            if(listener != null) {
                listener.onVideoCached(InsertVideoAd.this);
            }
        }

        @Override
        public void onVideoStart() {
            if(listener != null) {
                listener.onAdVideoStartPlay();
            }
        }

        @Override
        public void onVideoComplete() {
            if(listener != null) {
                listener.onVideoComplete();
            }
        }
    };

    /**
     * Set only by onVideoCached and read only by show.
     */
    private String cachedPlatform;


    /**
     * Both error helpers reset state to 0 before notifying, so show is disabled after a final
     * failure; onError first converts a numeric code through ErrorUtils.
     */
    final void onAdError(AdError error) {
        state.set(0);

        if (listener != null) {
            listener.onAdError(error);
        }
    }

    public final void onError(int errorCode) {
        state.set(0);

        if (listener != null) {
            listener.onAdError(ErrorUtils.getErrorInfo(errorCode));
        }
    }


    /**
     * Only the GDT ad is closed and destroyed here. Because listener and activity are cleared,
     * later callbacks reach no listener until init sets one again.
     */
    @Override
    public void destroy(){
        if(gdtAd != null && gdtAd.interstitialAd != null) {
            gdtAd.interstitialAd.close();
            gdtAd.interstitialAd.destroy();
        }

        SdkContext.release();
        mActivity = null;
        listener = null;
        state.set(0);
    }
}
