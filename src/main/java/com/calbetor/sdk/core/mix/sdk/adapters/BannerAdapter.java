/*
 * Wraps one banner request made through the SDK context's ad loader and forwards its events to a
 * BannerCallback tagged "JM". The constructor starts the record, attaches a container to the
 * parent and then loads. On success the banner view replaces whatever the container held, and a
 * detach listener destroys the banner when its view leaves the window. A one-shot timer may later
 * ask the caller to refresh. Closing cancels that timer, clears both the container and the parent,
 * and releases the SDK context.
 */
package com.calbetor.sdk.core.mix.sdk.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMView;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.ads.banner.BannerAd;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.BannerCallback;

import java.util.Timer;
import java.util.TimerTask;

public final class BannerAdapter extends AdController {
    /**
     * Set only when a load succeeds. The detach listener reads it, so it stays null and nothing is
     * destroyed if no ad arrived.
     */
    public BannerAd bannerAd;
    public AdCallbacks adLoader;
    JMView container;
    /**
     * Stays null unless a load succeeded with a positive bannerCycleTime, which is why close
     * checks it for null before cancelling.
     */
    public Timer refreshTimer;

    public BannerAdapter(Activity activity, JmAdSlot jmAdSlot, ViewGroup parent, BannerCallback callback, AdRecord record) {
        try {
            startRecord(record, "JM");
            container = attachView(activity, parent);
            // init runs before getAdCallbacks, which takes its loader from the initialized
            // context.
            SdkContext.init();
            adLoader = SdkContext.getAdCallbacks(Utils.getContext());
            adLoader.load(jmAdSlot, new AdCallbacks.AdViewListener() {
                @Override
                public void onRenderFailed() {
                    callback.onRenderFailed();
                }

                @Override
                public void onAdLoaded(BannerAd banner) {
                    bannerAd = banner;
                    markLoaded();
                    // Cleared first so the container holds only this banner view.
                    container.removeAllViews();
                    View bannerView = banner.getView();
                    bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            // 当前view被添加到窗口
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            // 当前view从窗口分离
                            if (bannerAd != null) {
                                // Destroying on detach ties the banner's lifetime to its view
                                // being in a window, so removing the container or the parent also
                                // frees the ad.
                                bannerAd.destroy();
                            }
                        }
                    });
                    container.addView(bannerView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                    ));
                    callback.onReceive("JM");
                    // After the slot's cycle time the banner asks the server for a new ad.
                    if (jmAdSlot.bannerCycleTime > 0) {
                        // A daemon timer, so it does not keep the process alive. It is given a
                        // single delayed run, not a repeating one.
                        refreshTimer = new Timer(true);
                        // The delay is the cycle time times 1000L in long arithmetic, so a cycle
                        // time of 30 gives 30000. onTimeout is handed to Utils.post instead of
                        // being called on the timer thread.
                        refreshTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Utils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onTimeout();
                                    }
                                });
                            }
                        }, jmAdSlot.bannerCycleTime * 1000L);
                    }
                }

                @Override
                public void onDisplayAd() {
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
                    // Exceptions from any of these teardown steps are printed and not rethrown
                    // into the loader.
                    try {
                        if (refreshTimer != null) {
                            // Cancelled first so the pending refresh cannot call onTimeout after
                            // the caller was told the ad closed.
                            refreshTimer.cancel();
                        }
                        container.removeAllViews();
                        if (parent != null) {
                            parent.removeAllViews();
                        }
                        callback.onClose();
                        SdkContext.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                    // The record is marked failed before the caller hears of the error.
                    loadFailed();
                    callback.onError(adError, "JM");
                }
            });

        } catch (Throwable e) {
            // Anything thrown while setting up or starting the load is reported to the caller as
            // the error info for code 24576 instead of escaping the constructor.
            callback.onError(ErrorUtils.getErrorInfo(24576), "JM");
            e.printStackTrace();
        }
    }
}
