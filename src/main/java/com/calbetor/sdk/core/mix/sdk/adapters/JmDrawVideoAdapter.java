/*
 * Loads a draw-style video ad into a container and turns the loader's events and the ad view's
 * events into DrawCallback calls tagged "JM". Two listeners cooperate. The load listener puts the
 * ad view in the container, hands the container to the caller and then starts rendering. The field
 * drawListener then receives every later event, from the render result through playback progress,
 * exposure and click. The callback is kept in the listener field so that drawListener, which lives
 * outside the constructor, can reach it.
 */
package com.calbetor.sdk.core.mix.sdk.adapters;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMView;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.ads.draw.AdRenderer;
import com.calbetor.sdk.core.inner.sdk.ads.draw.DrawVideoExpressAdView;
import com.calbetor.sdk.core.inner.sdk.ads.draw.DrawVideoListener;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.DrawCallback;

public final class JmDrawVideoAdapter extends AdController {


    JMView container;
    /**
     * Copied from the constructor's callback before loading. drawListener checks it for null on
     * every event.
     */
    DrawCallback listener;
    private AdCallbacks adLoader;

    public JmDrawVideoAdapter(JmAdSlot jmAdSlot, Activity activity, DrawCallback callback, AdRecord record) {
        try {
            // Assigned before load, so it is already set if the loader answers during that call.
            this.listener = callback;
            startRecord(record, "JM");
            // The container exists before load, so onAdLoaded always has a view to fill.
            container = createView(activity);
            SdkContext.init();
            adLoader = SdkContext.getAdCallbacks(Utils.getContext());
            adLoader.load(jmAdSlot, new AdCallbacks.DrawAdListener() {


                @Override
                public void onAdError(AdError adError) {
                    LogUtil.i("InnerDrawVideoAd onAdError msg:" + adError.getErrorMsg());
                    loadFailed();
                    // The caller gets error info 25344 rather than the loader's own error, whose
                    // message only reaches the log.
                    callback.onError(ErrorUtils.getErrorInfo(25344), "JM");

                }

                @Override
                public void onAdLoaded(AdRenderer adRenderer) {
                    LogUtil.i("InnerDrawVideoAd loadDrawNativeAd");
                    final DrawVideoExpressAdView expressAdView = adRenderer.getAdView();
                    // A null ad view ends the load with no markLoaded and no caller callback.
                    if (expressAdView != null) {
                        markLoaded();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER;
                        container.removeAllViews();
                        container.addView(expressAdView, params);
                        // The container goes to the caller before the listener is set and render()
                        // runs, so the caller already holds it when render results arrive.
                        callback.onAdLoaded(container, "JM");
                        // drawListener is a field initializer, which Java runs before the
                        // constructor body, so it is non-null even if this load answers
                        // synchronously.
                        expressAdView.setListener(drawListener);
                        adRenderer.render();

                    }


                }

            });
        } catch (Throwable e) {
            callback.onError(ErrorUtils.getErrorInfo(24576), "JM");
            e.printStackTrace();
        }
    }

    /**
     * Forwards render, playback, exposure and click events. Each handler logs first, then calls
     * the callback only when it is non-null.
     */
    DrawVideoListener drawListener = new DrawVideoListener() {
        @Override
        public void onDataReady() {
            LogUtil.i("InnerDrawVideoAd renderSuccess");
            if (listener != null) {
                listener.onRenderSuccess();
            }
        }

        @Override
        public void onRenderFailed(AdError adError) {
            LogUtil.i("InnerDrawVideoAd renderFailed");
            if (listener != null) {
                listener.onRenderFailed(adError);
            }
        }

        @Override
        public void onVideoAdStartPlay() {
            LogUtil.i("InnerDrawVideoAd onVideoAdStartPlay");
            if (listener != null) {
                listener.onVideoStart();
            }

        }

        @Override
        public void onVideoAdPaused() {
            LogUtil.i("InnerDrawVideoAd onVideoAdPaused");
            if (listener != null) {
                listener.onVideoPause();
            }
        }

        // Both values pass through unchanged; for example, current 1500 and duration 15000 reach
        // onVideoProgress as 1500 and 15000.
        @Override
        public void onProgressUpdate(long current, long duration) {
            LogUtil.i("InnerDrawVideoAd onProgressUpdate current:" + current + "  duration:" + duration);
            if (listener != null) {
                listener.onVideoProgress(current, duration);
            }
        }

        @Override
        public void onVideoAdComplete() {
            LogUtil.i("InnerDrawVideoAd onVideoAdComplete");
            if (listener != null) {
                listener.onVideoComplete();
            }
        }

        @Override
        public void onDisplayAd() {
            LogUtil.i("InnerDrawVideoAd onDisplayAd");
            // captureLocation runs before the exposure is reported, just as captureTouch runs
            // before the click.
            captureLocation();
            if (listener != null) {
                listener.onExposure("JM");
            }
        }

        @Override
        public void onClickAd() {
            LogUtil.i("InnerDrawVideoAd onClickAd");
            captureTouch();
            if (listener != null) {
                listener.onClick("JM");
            }

        }

        @Override
        public void onCloseAd() {
            // Close is only logged; the caller is not told.
            LogUtil.i("InnerDrawVideoAd onCloseAd");
        }

        @Override
        public void onAdError(AdError adError) {
            LogUtil.i("InnerDrawVideoAd onAdError: " + adError.getErrorMsg());
            if (listener != null) {
                // Errors after loading are reported as render failures carrying the ad's own
                // error, unlike load errors, which become 25344.
                listener.onRenderFailed(adError);
            }
        }
    };
}
