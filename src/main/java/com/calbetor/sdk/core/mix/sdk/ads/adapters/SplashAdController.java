/*
 * Fetches a com.qq.e splash ad and shows it inside a JMView placed in the holder, relaying its
 * events to a SplashCallback. The constructor opens a record entry, attaches the JMView and builds
 * the SplashAD; nothing is fetched until loadAd calls fetchAndShowIn with that container.
 * onADLoaded closes the entry as loaded and onNoAD closes it as failed. onADPresent records view
 * geometry and onADClicked records touch points before reporting exposure and click.
 */
package com.calbetor.sdk.core.mix.sdk.ads.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.calbetor.sdk.common.ads.JMView;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.SplashCallback;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public final class SplashAdController extends AdController {
    public SplashAD splashAd;
    public JMView container;

    public SplashAdController(final Activity activity, String posId, final ViewGroup holder, final SplashCallback callback, AdRecord adRecord) {
        try {
            startRecord(adRecord, "GDT");
            attachView(activity, holder);
            // attachView already stored the view in adView, so container is the same object.
            container = this.adView;
            splashAd = new SplashAD(activity, posId, new SplashADListener() {
                @Override
                public void onADPresent() {
                    LogUtil.d("gdt splash onADPresent");
                    // Exposure is reported here on present; onADExposure below only logs.
                    SplashAdController.this.captureLocation();
                    callback.onExposure("GDT");
                }

                @Override
                public void onADClicked() {
                    LogUtil.d("gdt splash onADClicked");
                    SplashAdController.this.captureTouch();
                    callback.onClick("GDT");
                }

                @Override
                public void onADDismissed() {
                    LogUtil.d("gdt splash onADDismissed");
                    callback.onClose();
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                    LogUtil.d("");
                }

                @Override
                public void onADExposure() {
                    LogUtil.d("gdt splash onADExposure");
                }

                /**
                 * 加载成功
                 */
                @Override
                public void onADLoaded(long expireTimestamp) {
                    LogUtil.d("gdt splash onADLoaded");
                    SplashAdController.this.markLoaded();
                    callback.onReceive("GDT");
                }

                @Override
                public void onNoAD(AdError error) {
                    SplashAdController.this.loadFailed();
                    // SDK code 4011 is replaced by ErrorUtils info 25345; any other code is logged
                    // and forwarded unchanged.
                    if (error.getErrorCode() == 4011) {
                        callback.onError(ErrorUtils.getErrorInfo(25345), "GDT");
                    } else {
                        LogUtil.w("gdt:splash errorCode:" + error.getErrorCode() + " ;errorMsg:" + error.getErrorMsg());
                        callback.onError(new com.calbetor.sdk.common.ads.AdError(error.getErrorCode(), error.getErrorMsg()), "GDT");
                    }
                }
            }, 0);
        } catch (Throwable e) {
            // Construction failures are reported as the fixed ErrorUtils 25348 error.
            callback.onError(ErrorUtils.getErrorInfo(25348), "GDT");
            e.printStackTrace();
        }
    }

    public void loadAd() {
        // Needs the constructor to have succeeded, since both splashAd and container are set
        // there.
        splashAd.fetchAndShowIn(container);
    }
}
