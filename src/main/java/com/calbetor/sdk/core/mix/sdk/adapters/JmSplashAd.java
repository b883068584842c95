/*
 * Loads a splash ad into a view attached to the given parent and forwards its events to a
 * SplashCallback tagged "JM". Before loading, it overwrites the slot's time and raises a small
 * countTime. When the splash view arrives, it replaces the container's contents. Closing releases
 * the SDK context before telling the caller.
 */
package com.calbetor.sdk.core.mix.sdk.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.ads.splash.SplashViewController;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.SplashCallback;

public final class JmSplashAd extends AdController {

    private AdCallbacks adLoader;

    public JmSplashAd(JmAdSlot jmAdSlot, Activity activity, ViewGroup parent, SplashCallback callback, AdRecord record) {
        try {
            SdkContext.init();
            adLoader = SdkContext.getAdCallbacks(activity);
            startRecord(record, "JM");
            // adView is inherited from AdController and is filled when onAdLoaded runs.
            adView = attachView(activity, parent);
            // Set unconditionally, replacing whatever value the slot carried.
            jmAdSlot.time = 5000L;
            // Any countTime below 3, such as 0 or 2, becomes 5, while 3 and above, such as 4, is
            // kept.
            if (jmAdSlot.countTime < 3) {
                jmAdSlot.countTime = 5;
            }
            adLoader.load(jmAdSlot, new AdCallbacks.SplashAdListener() {

                @Override
                public void onAdError(AdError adError) {
                    LogUtil.d("InnerSplashAd  onAdError" + adError.getErrorMsg());
                    loadFailed();
                    callback.onError(adError, "JM");

                }


                @Override
                public void onAdLoaded(SplashViewController splash) {
                    // No caller callback happens on load. A failure while swapping views is
                    // printed and not passed back to the loader.
                    try {
                        LogUtil.d("InnerSplashAd  onSplashLoad");
                        markLoaded();
                        adView.removeAllViews();
                        adView.addView(splash.getSplashView());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDisplayAd() {
                    LogUtil.d("InnerSplashAd  onDisplayAd");
                    // captureLocation runs before the exposure is reported.
                    captureLocation();
                    callback.onExposure("JM");
                }

                @Override
                public void onClickAd() {
                    captureTouch();
                    callback.onClick("JM");
                }

                @Override
                public void onCloseAd() {
                    LogUtil.d("InnerSplashAd  onCloseAd");
                    // Released before onClose, so the caller's close handler runs after the SDK
                    // context has been released.
                    SdkContext.release();
                    callback.onClose();
                }


            });

        } catch (Throwable e) {
            // Setup failures become error info 24576 instead of escaping the constructor.
            callback.onError(ErrorUtils.getErrorInfo(24576), "JM");
            e.printStackTrace();
        }
    }
}
