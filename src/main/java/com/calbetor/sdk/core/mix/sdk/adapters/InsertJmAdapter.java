/*
 * Loads an interstitial through the SDK context's ad loader and relays each lifecycle event to an
 * InsertEventListener tagged "JM", logging every step. Readiness comes in two parts.
 * onResourceLoaded tells the caller the ad was received, while onViewReady marks the record loaded
 * and keeps the interstitial for later use.
 */
package com.calbetor.sdk.core.mix.sdk.adapters;

import android.app.Activity;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.ads.interstitial.InterstitialAdContract;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.InsertEventListener;

public final class InsertJmAdapter extends AdController {

    /**
     * Null until onViewReady delivers it.
     */
    public InterstitialAdContract interstitialAd;

    public InsertJmAdapter(Activity activity, JmAdSlot jmAdSlot, InsertEventListener callback, AdRecord record) {

        try {
            SdkContext.init();
            // The loader is taken with the passed activity as its context.
            AdCallbacks adLoader = SdkContext.getAdCallbacks(activity);
            // Recording starts only after init and getAdCallbacks succeed, so a throw from either
            // is reported without a started record.
            startRecord(record, "JM");
            adLoader.load(jmAdSlot, new AdCallbacks.AdInteractionListener() {
                @Override
                public void onResourceLoaded() {
                    LogUtil.d("InnerInsertAd  resourceReady");
                    callback.onReceive("JM");
                }

                @Override
                public void onViewReady(InterstitialAdContract interstitialAd) {
                    LogUtil.d("InnerInsertAd  onInterstitialAdShow");
                    // The record is marked loaded here, not in onResourceLoaded, so an ad whose
                    // view never becomes ready is not counted as loaded.
                    markLoaded();
                    InsertJmAdapter.this.interstitialAd = interstitialAd;
                }

                @Override
                public void onDisplayAd() {
                    LogUtil.d("InnerInsertAd  onDisplayAd");
                    callback.onExposure("JM");
                }

                @Override
                public void onClickAd() {
                    LogUtil.d("InnerInsertAd  onClickAd");
                    callback.onClick("JM");
                }

                @Override
                public void onCloseAd() {
                    LogUtil.d("InnerInsertAd  onCloseAd");
                    callback.onClose("JM");
                }

                @Override
                public void onAdError(AdError adError) {
                    LogUtil.d("InnerInsertAd  onAdError" + adError.getErrorMsg());
                    // loadFailed runs before the caller is told, so the record is updated even if
                    // the listener throws.
                    loadFailed();
                    callback.onError(adError, "JM");
                }
            });

        } catch (Throwable e) {
            // Setup failures become error info 24576 rather than an exception from the
            // constructor.
            callback.onError(ErrorUtils.getErrorInfo(24576), "JM");
            e.printStackTrace();
        }
    }
}
