/*
 * Loads a com.qq.e interstitial ad for an Activity and relays its events to an InsertEventListener
 * tagged "GDT". The constructor opens a record entry and starts the load at once. onADReceive and
 * onNoAD close that entry as loaded or failed before forwarding. No JMView is created here, so no
 * touch or location data is captured.
 */
package com.calbetor.sdk.core.mix.sdk.ads.adapters;

import android.app.Activity;

import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.InsertEventListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public final class InterstitialAdController extends AdController {
    public UnifiedInterstitialAD interstitialAd;
    public Activity activity;

    public InterstitialAdController(Activity activity, String posId, final InsertEventListener callback, AdRecord adRecord) {
        try {
            this.activity = activity;
            // Comes before loadAD so the entry exists when onADReceive or onNoAD arrives.
            startRecord(adRecord, "GDT");
            interstitialAd = new UnifiedInterstitialAD(activity, posId, new UnifiedInterstitialADListener() {

                @Override
                public void onADReceive() {
                    LogUtil.i("");
                    // The record is closed before the listener is told, so it already holds the
                    // result.
                    InterstitialAdController.this.markLoaded();
                    callback.onReceive("GDT");
                }

                @Override
                public void onNoAD(AdError error) {
                    LogUtil.i("" + error.getErrorMsg());
                    InterstitialAdController.this.loadFailed();
                    // loadFailed sets status -1 on the entry; the SDK code and message are passed
                    // on unchanged inside the project's AdError.
                    callback.onError(new com.calbetor.sdk.common.ads.AdError(error.getErrorCode(), error.getErrorMsg()), "GDT");
                }

                @Override
                public void onADOpened() {
                }

                @Override
                public void onADExposure() {
                    callback.onExposure("GDT");
                }

                @Override
                public void onADClicked() {
                    LogUtil.i("");
                    callback.onClick("GDT");
                }

                @Override
                public void onADLeftApplication() {
                }

                @Override
                public void onADClosed() {
                    LogUtil.i("");
                    // Close carries the source tag here, unlike the banner's close, which takes no
                    // argument.
                    callback.onClose("GDT");
                }

                @Override
                public void onVideoCached() {
                }
            });
            // The load starts inside the constructor, so construction failures and exceptions
            // thrown by loadAD are both caught below.
            interstitialAd.loadAD();
        } catch (Throwable e) {
            // Reported with ErrorUtils info 25348, the same fixed error the other adapters use
            // when setup fails.
            callback.onError(ErrorUtils.getErrorInfo(25348), "GDT");
            e.printStackTrace();
        }
    }
}
