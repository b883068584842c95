/*
 * Loads a splash ad into a JMView container attached to the given parent and reports to a
 * SplashCallback. The constructor creates the TTAdNative from Utils.getContext() rather than the
 * activity, attaches the container and requests the splash. When an ad arrives, its view is added
 * to the container only if the activity is still running. A listener is then registered that
 * forwards clicks, shows, skips and time-outs. Clicks and shows also call captureTouch and
 * captureLocation from AdController, and both skip and time-out end in onClose.
 */
package com.calbetor.sdk.core.mix.sdk.tt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMView;
import com.calbetor.sdk.common.dynamic.JMTTAdManagerHolder;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.SplashCallback;

public final class TtSplashAd extends AdController {
    private TTAdNative adNative;

    JMView container;

    public TtSplashAd(final Activity activity, final String adId, final ViewGroup parent, final SplashCallback listener,
                      final AdRecord record) {
        try {
            // Uses the context from Utils, not the activity passed in.
            adNative = JMTTAdManagerHolder.get().createAdNative(Utils.getContext());
            startRecord(record, "TT");
            // Attached before the request so the container is ready when the splash view arrives.
            container = attachView(activity, parent);

            adNative.loadSplashAd(new AdSlot.Builder()
                    .setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build(), new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String msg) {
                    LogUtil.d(msg + "");
                    // Passes the SDK's own code and message on.
                    loadFailed();
                    listener.onError(new AdError(code, msg), "TT");
                }

                @Override
                public void onTimeout() {
                    LogUtil.d("tt onTimeout :");
                    // A timeout reports error 25345 but does not call loadFailed, unlike onError.
                    listener.onError(ErrorUtils.getErrorInfo(25345), "TT");
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {

                    // A null ad reports error 25344 without calling markLoaded or loadFailed.
                    if (ad == null) {
                        listener.onError(ErrorUtils.getErrorInfo(25344), "TT");
                        return;
                    }
                    markLoaded();
                    final View view = ad.getSplashView();
                    // The view is added only when it exists, the container exists and the activity
                    // is not finishing. Otherwise error 25344 is sent, even though markLoaded has
                    // already run.
                    if (view != null && container != null && !activity.isFinishing()) {
                        listener.onReceive("TT");
                        container.addView(view);
                    } else {
                        listener.onError(ErrorUtils.getErrorInfo(25344), "TT");
                    }

                    // Registered on both branches above, including after an error was reported.
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            LogUtil.e("");
                            // Runs before onClick, so the touch is recorded before the callback.
                            captureTouch();
                            listener.onClick("TT");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            LogUtil.e("");
                            // Runs before onExposure, so the location is recorded before the
                            // callback.
                            captureLocation();
                            listener.onExposure("TT");
                        }

                        @Override
                        public void onAdSkip() {
                            LogUtil.e("");
                            // Skipping and timing out both end the splash through onClose.
                            listener.onClose();
                        }

                        @Override
                        public void onAdTimeOver() {
                            LogUtil.e("");
                            listener.onClose();
                        }
                    });
                }
            });

        } catch (Throwable e) {
            listener.onError(ErrorUtils.getErrorInfo(25349), "TT");
            e.printStackTrace();
        }
    }
}
