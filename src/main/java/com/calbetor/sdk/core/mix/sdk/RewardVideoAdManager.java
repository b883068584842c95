/*
 * Loads and shows rewarded video ads through one shared instance, picking among several ad
 * platforms from a server response. loadAd uses a three-value loadState to refuse or short-cut
 * repeated calls, then fetches the slot's platform map through AdSlotLoader. loadPlatform tries
 * the map's first entry, and platformCallback removes that entry after a failure and tries again
 * until the map is empty. When a platform reports a cached ad, the state becomes 2 and its name is
 * stored in platform, which showAd uses to pick which ad to play before resetting the state to 0.
 * The single adRecord collects request, response, display, click and close times, and it is saved
 * on display, click, close and final failure.
 */
package com.calbetor.sdk.core.mix.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmDownloadListener;
import com.calbetor.sdk.common.ads.listener.JmRewardVideoListener;
import com.calbetor.sdk.common.dynamic.ChannelController;
import com.calbetor.sdk.common.dynamic.JMTTAdManagerHolder;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.common.proxy.IRewardAd;
import com.calbetor.sdk.core.mix.net.ad.AdResponse;
import com.calbetor.sdk.core.mix.net.ad.AdResponseCallback;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.net.report.EventReporter;
import com.calbetor.sdk.core.mix.report.ReportPayloads;
import com.calbetor.sdk.core.mix.sdk.adapters.JmRewardAd;
import com.calbetor.sdk.core.mix.sdk.ads.RewardCallback;
import com.calbetor.sdk.core.mix.sdk.ads.adapters.RewardVideoAdController;
import com.calbetor.sdk.core.mix.sdk.ads.loader.AdSlotLoader;
import com.calbetor.sdk.core.mix.sdk.tt.TtRewardVideoAd;
import com.qq.e.comm.managers.GDTADManager;

import java.util.concurrent.atomic.AtomicInteger;

public class RewardVideoAdManager implements IRewardAd {
    public static RewardVideoAdManager instance;
    /**
     * Replaced with a fresh record by createAdRecord at the start of each load, so timings from an
     * earlier load do not carry over.
     */
    private AdRecord adRecord = new AdRecord();

    // 0: idle, 1: loading, 2: loaded
    private AtomicInteger loadState = new AtomicInteger(0);
    public JmRewardVideoListener rewardVideoListener;
    private JmAdSlot adSlot;
    private Context appContext;
    /**
     * Only the adapter of the platform that reached onCached is shown, chosen by the platform
     * field.
     */
    public RewardVideoAdController gdtRewardAd;
    private TtRewardVideoAd ttRewardAd;
    private JmRewardAd jmRewardAd;
    public JmDownloadListener downloadListener;
    private AdResponse adResponse;
    private boolean isInit;
    /**
     * Set by onCached to the name of the platform that cached its ad; showAd switches on it.
     */
    public String platform;
    /**
     * The key currently being tried; on failure it is the entry removed from adResponse.platforms,
     * so the next try reads a different first entry.
     */
    private String selectedPlatform;

    /**
     * A null activity leaves isInit false and appContext null, so loadAd reports error 25088
     * instead of making a request.
     */
    private RewardVideoAdManager(Activity activity) {
        if (activity == null) {
            Log.e("calbetor_tag", "Activity \u4e0d\u80fd\u4e3a\u7a7a");
            isInit = false;
        } else {
            isInit = true;
        }
        if (isInit)
            appContext = activity.getApplicationContext();
    }

    public static RewardVideoAdManager getInstance(Activity activity, JmAdSlot adSlot,
                                                   JmRewardVideoListener jmRewardVideoListener) {
        // Only the first call constructs the instance, so the activity passed to later calls is
        // never used.
        if (instance == null) {
            synchronized (RewardVideoAdManager.class) {
                if (instance == null)
                    instance = new RewardVideoAdManager(activity);
            }
        }
        // Slot and listener are overwritten on every call, so the latest caller receives the
        // callbacks of any load still in progress.
        instance.adSlot = adSlot;
        instance.rewardVideoListener = jmRewardVideoListener;
        return instance;
    }

    /**
     * Needs a non-null adSlot; the new request id ties together every event saved for this load.
     */
    private void createAdRecord() {
        adRecord = new AdRecord();
        adRecord.requestId = Utils.getRequestId();
        adRecord.slot_id = adSlot.slotId;
    }

    public final void loadAd() {
        // A call while a request is running is ignored; a call after caching re-delivers
        // onRewardVideoCached without a new request.
        if (loadState.get() == 1) {
            Log.w("calbetor_tag", "\u6fc0\u52b1\u89c6\u9891\u6b63\u5728\u52a0\u8f7d\u4e2d");
            return;
        }

        if (loadState.get() == 2) {
            Log.w("calbetor_tag", "\u6fc0\u52b1\u89c6\u9891\u5df2\u7ecf\u52a0\u8f7d\u5b8c\u6bd5,\u8bf7\u76f4\u63a5\u4f7f\u7528");
            if (rewardVideoListener != null) {
                rewardVideoListener.onRewardVideoCached(this);
            }
            return;
        }
        // The state is set before the checks, and onError puts it back to 0, so a refused load can
        // be retried.
        loadState.set(1);
        createAdRecord();
        if (ChannelController.canRequestAd() && isInit) {
            requestAd();
        } else
            onError(25088);
    }

    /**
     * 展示激励视频
     */
    @Override
    public void showAd(Activity activity) {
        // Nothing happens unless an ad has been cached, so calling showAd before
        // onRewardVideoCached is a no-op.
        if (loadState.get() == 2) {
            switch (platform) {
                case "GDT":
                    if (gdtRewardAd != null) {
                        if (gdtRewardAd.isValid())
                            gdtRewardAd.showAd(activity);
                    }
                    break;
                case "TT":
                    if (ttRewardAd != null) {
                        if (ttRewardAd.isValid())
                            ttRewardAd.showAd(activity);
                    }
                    break;
                case "JM":
                    if (jmRewardAd != null) {
                        if (jmRewardAd.isValid())
                            jmRewardAd.showAd(activity);
                    }
                    break;
            }
            // The state returns to 0 after the show attempt whether or not the ad was valid, so
            // the next loadAd starts a new request.
            loadState.set(0);
        }
    }

    /**
     * The request time is set here, and the response time is set in both callbacks, so the record
     * holds the round trip either way.
     */
    private void requestAd() {
        loadState.set(1);
        adRecord.requestTime = System.currentTimeMillis();
        AdSlotLoader.load(adSlot, new AdResponseCallback() {
            @Override
            public void onResponse(AdResponse response) {
                adResponse = response;
                adRecord.responseTime = System.currentTimeMillis();
                loadPlatform(adResponse);
            }

            @Override
            public void onError(AdError error) {
                // A failed config request resets the state so loadAd can run again, and passes the
                // AdError to the listener unchanged.
                loadState.set(0);
                adRecord.responseTime = System.currentTimeMillis();
                EventReporter.reportAdEvent(adSlot.slotId, 2, "JM");
                if (rewardVideoListener != null)
                    rewardVideoListener.onAdError(error);
            }
        });
    }

    /**
     * Passes an AdError the caller already has; onError below builds one from a numeric code
     * through ErrorUtils, and both reset the state to 0.
     */
    private void onAdError(AdError adError) {
        loadState.set(0);
        if (rewardVideoListener != null) {
            rewardVideoListener.onAdError(adError);
        }
    }

    private void onError(int code) {
        loadState.set(0);
        if (rewardVideoListener != null) {
            rewardVideoListener.onAdError(ErrorUtils.getErrorInfo(code));
        }
    }

    /**
     * Tries the first entry of response.platforms. On a platform failure, onError removes that
     * entry and calls this method again, so the map's iteration order decides the fallback order.
     */
    private void loadPlatform(AdResponse response) {
        // Any Throwable during platform selection or adapter construction ends the load with error
        // 24576.
        try {
            if (response.platforms.size() > 0) {
                // Two fresh iterators both return the first entry, so the key and its placement id
                // come from the same entry.
                selectedPlatform = response.platforms.entrySet().iterator().next().getKey();
                String placementId = response.platforms.entrySet().iterator().next().getValue();
                switch (selectedPlatform) {
                    case "GDT":
                        // Each platform needs its SDK both bundled (hasGDT) and initialised.
                        // Either gap is passed to onError as an error so the next platform is
                        // tried, not raised to the app.
                        if (AdManager.hasGDT) {
                            if (GDTADManager.getInstance().isInitialized()) {
                                EventReporter.reportAdEvent(adSlot.slotId, 1, "GDT");
                                // The adapter receives the shared platformCallback and adRecord,
                                // so its events flow back through this class.
                                gdtRewardAd = new RewardVideoAdController(appContext, placementId, platformCallback,adRecord);
                                gdtRewardAd.loadAd();
                            } else {
                                LogUtil.e("\u6ca1\u6709\u521d\u59cb\u5316\u5e7f\u70b9\u901aSDK");
                                platformCallback.onError(ErrorUtils.getErrorInfo(25352), "GDT");
                            }
                        } else {
                            LogUtil.e("\u6ca1\u6709\u914d\u7f6e\u5e7f\u70b9\u901aSDK");
                            platformCallback.onError(ErrorUtils.getErrorInfo(25346), "GDT");
                        }
                        break;
                    case "TT":
                        if (AdManager.hasTT) {
                            if (JMTTAdManagerHolder.sInit) {
                                ttRewardAd = new TtRewardVideoAd(appContext, placementId,adSlot, platformCallback, adRecord);
                                ttRewardAd.loadAd();
                            } else {
                                LogUtil.e("\u6ca1\u6709\u521d\u59cb\u5316\u7a7f\u5c71\u7532SDK");
                                platformCallback.onError(ErrorUtils.getErrorInfo(25353), "TT");
                            }
                        } else {
                            LogUtil.e("\u6ca1\u6709\u914d\u7f6e\u7a7f\u5c71\u7532SDK");
                            platformCallback.onError(ErrorUtils.getErrorInfo(25347), "TT");
                        }
                        break;
                    case "JM":
                        // The JM adapter reads the server's dataJson from the slot, so it is
                        // copied onto the slot before the adapter is built.
                        adSlot.dataJson = response.dataJson;
                        EventReporter.reportAdEvent(adSlot.slotId, 1, "JM");
                        jmRewardAd = new JmRewardAd(adSlot, platformCallback, adRecord,downloadListener);
                        jmRewardAd.loadAd();
                        break;
                    case "TUIA":
                        // Routed through platformCallback.onError, so TUIA is removed and the next
                        // platform in the map is tried.
                        platformCallback.onError(ErrorUtils.getErrorInfo(25344), "TUIA");
                        break;
                    default:
                        // An unknown key ends the load at once: nothing is removed and no other
                        // platform is tried.
                        onAdError(ErrorUtils.getErrorInfo(25344));
                        break;
                }
            } else {
                onAdError(ErrorUtils.getErrorInfo(25344));
            }
        } catch (Throwable throwable) {
            onError(24576);
        }
    }

    /**
     * Shared by every platform adapter; each one passes its own platform name so events are
     * reported against it.
     */
    private RewardCallback platformCallback = new RewardCallback() {
        @Override
        public void onLoad(String platform) {
            EventReporter.reportAdEvent(adSlot.slotId, 3, platform);
            if (rewardVideoListener != null)
                rewardVideoListener.onRewardVideoAdLoad();
        }

        @Override
        public void onCached(String cache_platform) {
            // Both the state and the platform name must be set here, because showAd checks state 2
            // and then switches on platform.
            loadState.set(2);
            platform = cache_platform;
            if (rewardVideoListener != null)
                rewardVideoListener.onRewardVideoCached(RewardVideoAdManager.this);
        }

        @Override
        public void onExposure(String platform) {
            // The event is always reported, but the display time and status are stored only when a
            // listener is set.
            EventReporter.reportAdEvent(adSlot.slotId, 4, platform);
            if (rewardVideoListener != null) {
                adRecord.displayTime = System.currentTimeMillis();
                adRecord.status = 1;
                EventReporter.saveEvent(adRecord);
                rewardVideoListener.onDisplayAd();
            }
        }

        @Override
        public void onClick(String platform) {
            EventReporter.reportAdEvent(adSlot.slotId, 5, platform);
            adRecord.clickTime = System.currentTimeMillis();
            EventReporter.saveEvent(adRecord);
            if (rewardVideoListener != null)
                rewardVideoListener.onClickAd();
        }

        @Override
        public void onClose() {
            adRecord.closeTime = System.currentTimeMillis();
            EventReporter.saveEvent(adRecord);
            if (rewardVideoListener != null)
                rewardVideoListener.onCloseAd();
        }

        @Override
        public void onError(AdError adError, String platform) {
            Log.w("calbetor---", "rewardVideo: onAdError platForm:" + platform + " error: " + adError.getErrorMsg());
            EventReporter.reportAdEvent(adSlot.slotId, 2, platform);
            // Error 16384 ends the load without trying other platforms. Any other error removes
            // the failed entry; with {GDT, TT}, a GDT failure leaves {TT} and TT is tried, and a
            // TT failure empties the map and reports 25344.
            if (adError.getErrorCode() == 16384) {
                RewardVideoAdManager.this.onError(16384);
            } else {
                // loadPlatform always reads the first entry, so removing the failed key is what
                // moves the fallback forward.
                adResponse.platforms.remove(selectedPlatform);
                if (adResponse.platforms.size() > 0) {
                    // fall back to the next configured platform
                    loadPlatform(adResponse);
                } else {
                    loadState.set(0);
                    // Status -1 marks a load in which every platform failed, and the record is
                    // saved once with that status.
                    adRecord.status = -1;
                    EventReporter.saveEvent(adRecord);
                    RewardVideoAdManager.this.onError(25344);
                }
            }
        }

        @Override
        public void onReward(String cbIp) {
            LogUtil.d("JmRewardVideoAd : onRewar:  " + cbIp);
            // Missing userId or customData are sent as empty strings, so the payload builder never
            // receives null.
            // Its own id: a stored failure must not replace the ad's view record.
            String requestId = Utils.getRequestId();
            String userId = adSlot.userId == null ? "" : adSlot.userId;
            String customData = adSlot.customData == null ? "" : adSlot.customData;
            // cbIp comes from the platform adapter and goes into the reward payload unchanged.
            String body = ReportPayloads.buildUserEvent(adSlot.slotId, userId, customData,cbIp);
            EventReporter.sendAdLog(body, requestId, true);
            if (rewardVideoListener != null)
                rewardVideoListener.onReward();
        }

        @Override
        public void onVideoComplete() {
            // Only forwarded to the listener; no event is reported or saved here.
            if (rewardVideoListener != null)
                rewardVideoListener.onVideoComplete();
        }
    };
}
