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
            startRecord(adRecord, "");
            interstitialAd = new UnifiedInterstitialAD(activity, posId, new UnifiedInterstitialADListener() {

                @Override
                public void onADReceive() {
                    LogUtil.i("");
                    InterstitialAdController.this.markLoaded();
                    callback.onReceive("");
                }

                @Override
                public void onNoAD(AdError error) {
                    LogUtil.i("" + error.getErrorMsg());
                    InterstitialAdController.this.loadFailed();
                    callback.onError(new com.calbetor.sdk.common.ads.AdError(error.getErrorCode(), error.getErrorMsg()), "");
                }

                @Override
                public void onADOpened() {
                }

                @Override
                public void onADExposure() {
                    callback.onExposure("");
                }

                @Override
                public void onADClicked() {
                    LogUtil.i("");
                    callback.onClick("");
                }

                @Override
                public void onADLeftApplication() {
                }

                @Override
                public void onADClosed() {
                    LogUtil.i("");
                    callback.onClosed("");
                }

                @Override
                public void onVideoCached() {
                }
            });
            interstitialAd.loadAD();
        } catch (Throwable e2) {
            callback.onError(ErrorUtils.getErrorInfo(25348), "");
            e2.printStackTrace();
        }
    }
}
