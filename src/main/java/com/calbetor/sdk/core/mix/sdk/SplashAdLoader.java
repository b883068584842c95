/*
 * Loads one splash ad into a container, picking among several ad platforms from a server response.
 * The constructor checks the activity and slot. The config result, handled by
 * SplashAdLoadCallback, reaches loadPlatform, which starts the adapter of the first platform
 * entry. The shared callback removes a failed entry and tries the next one until the map is empty.
 * After the first exposure, displayed is true and later errors are reported as a close; a stop
 * followed by a resume also reports a close.
 */
package com.calbetor.sdk.core.mix.sdk;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmSplashListener;
import com.calbetor.sdk.common.dynamic.JMTTAdManagerHolder;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.common.proxy.ISplashAd;
import com.calbetor.sdk.core.mix.net.ad.AdResponse;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.net.report.EventReporter;
import com.calbetor.sdk.core.mix.sdk.adapters.JmSplashAd;
import com.calbetor.sdk.core.mix.sdk.ads.SplashCallback;
import com.calbetor.sdk.core.mix.sdk.ads.adapters.SplashAdController;
import com.calbetor.sdk.core.mix.sdk.tt.TtSplashAd;
import com.calbetor.sdk.core.mix.sdk.ads.tuia.TuiaSplashAd;
import com.qq.e.comm.managers.GDTADManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SplashAdLoader implements ISplashAd {
    public JmAdSlot adSlot;
    /**
     * Set by the first exposure; after that, any error is turned into onCloseAd instead of a
     * fallback or failure.
     */
    private boolean displayed;
    ViewGroup container;
    JmSplashListener splashListener;
    Activity mActivity;
    /**
     * Set by onStop; onResume reads it to decide whether to report the splash as closed.
     */
    private boolean stopped;
    public boolean isInit;
    AdResponse adResponse;
    public AdRecord adRecord = new AdRecord();
    String selectedPlatform;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the loader;
     * SplashAdLoadCallback clears it when the config result arrives.
     */
    public Handler handler = new Handler();
    /**
     * Read by SplashAdLoadCallback, which ignores any config result once this flag is true.
     */
    AtomicBoolean loadDone = new AtomicBoolean(false);

    /**
     * A null activity, a null slot or an empty slotId leaves isInit false and every field but the
     * listener unset.
     */
    public SplashAdLoader(Activity activity, JmAdSlot adSlot, ViewGroup viewGroup, JmSplashListener splashListener) {
        if (activity == null) {
            Log.e("calbetor_tag", "Activity \u4e0d\u80fd\u4e3a\u7a7a");
            isInit = false;
        } else if (adSlot == null || TextUtils.isEmpty(adSlot.slotId)) {
            Log.e("calbetor_tag", "slotId \u4e0d\u80fd\u4e3a\u7a7a");
            isInit = false;
        } else {
            isInit = true;
        }
        if (isInit) {
            mActivity = activity;
            this.adSlot = adSlot;
            container = viewGroup;
        }
        this.splashListener = splashListener;
    }

    /**
     * Posts to the UI handler so the listener runs on the main thread; without a listener nothing
     * is posted.
     */
    void onAdError(final AdError adError) {
        if (splashListener != null)
            Utils.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    splashListener.onAdError(adError);
                }
            });
    }

    public void onError(final int code) {
        if (splashListener != null)
            Utils.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    splashListener.onAdError(ErrorUtils.getErrorInfo(code));
                }
            });
    }

    /**
     * Shared by every splash adapter, which passes its platform name with each event.
     */
    SplashCallback callback = new SplashCallback() {
        @Override
        public void onExposure(String platform) {
            //广告在媒体上展示
            displayed = true;
            EventReporter.reportAdEvent(adSlot.slotId, 4, platform);
            if (splashListener != null) {
                adRecord.displayTime = System.currentTimeMillis();
                adRecord.status = 1;
                EventReporter.saveEvent(adRecord);
                splashListener.onDisplayAd(SplashAdLoader.this);
            }
        }

        @Override
        public void onClick(String platform) {
            //广告被点击
            EventReporter.reportAdEvent(adSlot.slotId, 5, platform);
            adRecord.clickTime = System.currentTimeMillis();
            EventReporter.saveEvent(adRecord);
            if (splashListener != null)
                splashListener.onClickAd();
        }

        @Override
        public void onClose() {
            //广告被关闭
            adRecord.closeTime = System.currentTimeMillis();
            EventReporter.saveEvent(adRecord);
            if (splashListener != null)
                splashListener.onCloseAd();
        }

        @Override
        public void onError(AdError adError, String platform) {
            Log.w("calbetor---", "splash: onAdError platform:" + platform + " errorMsg: " + adError.getErrorMsg());
            EventReporter.reportAdEvent(adSlot.slotId, 2, platform);
            // Once the ad has been shown, an error closes it rather than loading another platform
            // over it.
            if (displayed) {
                if (splashListener != null) {
                    splashListener.onCloseAd();
                }
            } else if (adError.getErrorCode() == 25345) {
                SplashAdLoader.this.onError(25345);
            } else {
                // As in the reward path, removing the failed key moves loadPlatform on, because it
                // always reads the first entry; with {TT, JM}, a TT failure leads to JM being
                // tried.
                adResponse.platforms.remove(selectedPlatform);
                if (adResponse.platforms.size() > 0) {
                    // fall back to the next configured platform
                    loadPlatform(adResponse);
                } else {
                    adRecord.status = -1;
                    EventReporter.saveEvent(adRecord);
                    // When every platform has failed, the listener receives the last platform's
                    // own AdError, not a generic code.
                    onAdError(adError);
                }
            }
        }

        @Override
        public void onReceive(String platform) {
            EventReporter.reportAdEvent(adSlot.slotId, 3, platform);
            if (splashListener != null) {
                splashListener.onRequestSuccess();
            }
        }

    };


    @Override
    public void onStop() {
        stopped = true;
    }

    @Override
    public void onResume() {
        Log.w("---", "onResume " + stopped+ "  jmSplashListener" + splashListener);
        // onResume reports a close only after an earlier onStop; without one it does nothing.
        if (stopped && splashListener != null) {
            splashListener.onCloseAd();
        }
    }

    @Override
    public void recyclerView() {
        // Only the activity reference is dropped; the container and listener are kept.
        mActivity = null;
    }

    void loadPlatform(AdResponse response) {
        if (response.platforms.size() > 0) {
            // Two fresh iterators both return the first entry, so the key and its placement id
            // match.
            selectedPlatform = response.platforms.entrySet().iterator().next().getKey();
            String placementId = response.platforms.entrySet().iterator().next().getValue();
            switch (selectedPlatform) {
                case "GDT":
                    if (AdManager.hasGDT) {
                        if (GDTADManager.getInstance().isInitialized()) {
                            EventReporter.reportAdEvent(adSlot.slotId, 1, "GDT");
                            SplashAdController splashAdController = new SplashAdController(mActivity,placementId, container,callback, adRecord);
                            splashAdController.loadAd();
                        } else {
                            LogUtil.e("\u6ca1\u6709\u521d\u59cb\u5316\u5e7f\u70b9\u901aSDK");
                            callback.onError(ErrorUtils.getErrorInfo(25352),"GDT");
                        }
                    } else {
                        LogUtil.e("\u6ca1\u6709\u914d\u7f6e\u5e7f\u70b9\u901aSDK");
                        callback.onError(ErrorUtils.getErrorInfo(25346),"GDT");
                    }
                    break;
                case "TT":
                    if (AdManager.hasTT) {
                        if (JMTTAdManagerHolder.sInit) {
                            EventReporter.reportAdEvent(adSlot.slotId, 1, "TT");
                            // The adapter is built and not kept; the shown code calls no load
                            // method on it, and its results arrive through callback.
                            new TtSplashAd(mActivity, placementId, container, callback, adRecord);
                        } else {
                            LogUtil.e("\u6ca1\u6709\u521d\u59cb\u5316\u7a7f\u5c71\u7532SDK");
                            callback.onError(ErrorUtils.getErrorInfo(25353),"TT");
                        }
                    } else {
                        LogUtil.e("\u6ca1\u6709\u914d\u7f6e\u7a7f\u5c71\u7532SDK");
                        callback.onError(ErrorUtils.getErrorInfo(25347),"TT");
                    }
                    break;
                case "JM":
                    adSlot.dataJson = response.dataJson;
                    EventReporter.reportAdEvent(adSlot.slotId, 1, "JM");
                    // onReceive is called here right after construction, rather than by the JM
                    // adapter.
                    new JmSplashAd(adSlot, mActivity, container, callback, adRecord);
                    callback.onReceive("JM");
                    break;
                case "TUIA":
                    // A missing TUIA setup and a TUIA that has not been initialised both report
                    // 25360, so both fall back to the next platform in the same way.
                    if (AdManager.hastuia) {
                        if (AdManager.hasInitTuia) {
                            new TuiaSplashAd(mActivity, placementId, container, callback, adRecord);
                        } else {
                            LogUtil.e("\u6ca1\u6709\u521d\u59cb\u5316\u4ea4\u4e92\u901a\u5e7f\u544a");
                            callback.onError(ErrorUtils.getErrorInfo(25360),"TUIA");
                        }
                    } else {
                        LogUtil.e("\u6ca1\u6709\u914d\u7f6e\u4ea4\u4e92\u901a\u5e7f\u544a");
                        callback.onError(ErrorUtils.getErrorInfo(25360),"TUIA");
                    }
                    break;
                default:
                    // An unknown key ends the load without removing it or trying other platforms.
                    onAdError(ErrorUtils.getErrorInfo(25344));
                    break;
            }
        } else {
            onAdError(ErrorUtils.getErrorInfo(25344));
        }
    }
}
