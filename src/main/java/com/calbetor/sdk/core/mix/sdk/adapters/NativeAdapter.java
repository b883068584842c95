/*
 * Loads a native express ad, puts the view of its first item into a container and reports to a
 * NativeCallback tagged "JM". The load listener fills the container, attaches renderListener to
 * the item's view and then posts onAdLoaded. renderListener carries everything after that: render
 * success or failure, exposure, click, close and errors. The container and callback are fields so
 * that renderListener can reach them outside the constructor.
 */
package com.calbetor.sdk.core.mix.sdk.adapters;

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
import com.calbetor.sdk.core.inner.sdk.ads.nativead.AdItem;
import com.calbetor.sdk.core.inner.sdk.ads.nativead.NativeAdListener;
import com.calbetor.sdk.core.inner.sdk.ads.nativead.NativeExpressAdView;
import com.calbetor.sdk.core.inner.sdk.ads.nativead.NativeRenderListener;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.NativeCallback;

import java.util.List;

public final class NativeAdapter extends AdController {

    /**
     * Holds the loader's result once a non-empty item list arrives; it stays null otherwise.
     */
    public NativeAdListener nativeAd;
    /**
     * Created from Utils.getContext() before loading, so the load listener always has a container
     * to fill.
     */
    JMView container;
    NativeCallback listener;
    private AdCallbacks adLoader;

    public NativeAdapter(JmAdSlot jmAdSlot, NativeCallback callback, AdRecord record) {
        try {
            // Stored first so renderListener can call it later.
            this.listener = callback;
            startRecord(record, "JM");
            container = createView(Utils.getContext());
            SdkContext.init();
            adLoader = SdkContext.getAdCallbacks(Utils.getContext());
            adLoader.load(jmAdSlot, new AdCallbacks.NativeAdLoadListener() {
                @Override
                public void onAdError(AdError adError) {
                    LogUtil.d("InnerNativeAd : onAdError");
                    loadFailed();
                    callback.onError(adError, "JM");
                }

                @Override
                public void onAdLoaded(NativeAdListener nativeAdListener) {
                    LogUtil.d("InnerNativeAd : loadNativeAd");
                    List<AdItem> ads = nativeAdListener.getItems();
                    // A null or empty item list ends the load here, with no markLoaded and no
                    // callback.
                    if (ads != null && ads.size() > 0) {
                        markLoaded();
                        nativeAd = nativeAdListener;
                        // Only the first item is shown; any further items are ignored.
                        final AdItem ad = ads.get(0);
                        NativeExpressAdView expressView = ad.adView;
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER;
                        container.removeAllViews();
                        container.addView(expressView, params);
                        // renderListener is a field initializer, which Java runs before the
                        // constructor body, so it is already set when this line runs.
                        ad.adView.setListener(renderListener);
                        // Posted: the load can answer inside this constructor, before the caller holds the
                        // adapter that a render() from the success callback goes through.
                        Utils.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onAdLoaded(container, "JM");
                            }
                        });
                    }
                }

            });

        } catch (Throwable e) {
            // Setup failures are reported as error info 24576 rather than thrown from the
            // constructor.
            callback.onError(ErrorUtils.getErrorInfo(24576), "JM");
            e.printStackTrace();
        }
    }

    /**
     * Routes post-load events through the stored listener. Render success and failure both hand
     * back the container the caller received in onAdLoaded.
     */
    NativeRenderListener renderListener = new NativeRenderListener() {
        @Override
        public void onRenderSuccess() {
            LogUtil.d("InnerNativeAd  onRenderSuccess");
            listener.onRenderSuccess(container, "JM");

        }

        @Override
        public void onRenderFail() {
            LogUtil.d("InnerNativeAd  onRenderFail");
            listener.onRenderFailed(container);
        }

        @Override
        public void onDisplayAd() {
            LogUtil.d("InnerNativeAd  onDisplayAd");
            // captureLocation precedes the exposure report, just as captureTouch precedes the
            // click report.
            captureLocation();
            if (listener != null) {
                listener.onExposure("JM");
            }

        }

        @Override
        public void onClickAd() {
            LogUtil.d("InnerNativeAd  onClickAd");
            captureTouch();
            if (listener != null) {
                listener.onClick("JM");
            }


        }

        @Override
        public void onCloseAd() {
            LogUtil.d("InnerNativeAd  onCloseAd");
            // The container is cleared before the caller's onClose, so the ad view is already gone
            // when the caller handles the close.
            if (container != null) {
                container.removeAllViews();
            }
            if (listener != null) {
                listener.onClose();
            }

        }

        @Override
        public void onAdError(AdError adError) {
            LogUtil.d("InnerNativeAd  onAdError" + adError.getErrorMsg());
            if (listener != null) {
                // Errors after loading go to onError with the ad's own error, the same path as
                // load errors.
                listener.onError(adError, "JM");
            }

        }
    };
}
