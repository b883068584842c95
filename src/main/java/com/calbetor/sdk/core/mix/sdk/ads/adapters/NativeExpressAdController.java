/*
 * Loads native express ads from the com.qq.e SDK at a size taken from the slot, and shows the
 * first returned ad inside a JMView handed to a NativeCallback. The constructor opens a record
 * entry, creates the container without attaching it, builds the ADSize and requests
 * adSlot.nativeCount ads. When ads arrive, the entry is marked loaded, the first ad is placed in
 * the container and the container is passed to the caller. Later render, exposure, click and close
 * callbacks report against that same container, and exposure and click first copy view geometry
 * and touch points into the record.
 */
package com.calbetor.sdk.core.mix.sdk.ads.adapters;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbetor.sdk.common.ads.JMView;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.NativeCallback;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public final class NativeExpressAdController extends AdController {
    public NativeExpressADView nativeAdView;
    private NativeExpressAD nativeExpressAd;
    /**
     * Created by createView and not attached to any parent here; the caller receives it through
     * onAdLoaded and places it.
     */
    JMView container;

    public NativeExpressAdController(final Activity activity, JmAdSlot adSlot, String posId, final NativeCallback callback, AdRecord record) {
        try {
            startRecord(record, "GDT");
            container = createView(activity);
            // -1: full width, -2: automatic height, unless the slot gives a size
            int height = -2;
            int width = -1;
            // Both dimensions must exceed 1 to override the defaults. For example, width 300 with
            // height 0 keeps -1 by -2, while 300 by 250 uses 300 by 250.
            if (adSlot.width > 1 && adSlot.height > 1) {
                height = adSlot.height;
                width = adSlot.width;
            }
            ADSize adSize = new ADSize(width, height);
            nativeExpressAd = new NativeExpressAD(activity, adSize, posId, new NativeExpressAD.NativeExpressADListener() {
                /**
                 * 加载成功
                 */
                @Override
                public void onADLoaded(List<NativeExpressADView> ads) {
                    LogUtil.d("");
                    // A null or empty list leaves the record entry open and sends no callback,
                    // since neither markLoaded, loadFailed nor any callback method runs.
                    if (ads != null && ads.size() > 0) {
                        NativeExpressAdController.this.markLoaded();
                        try {
                            // Only the first ad is used, even when nativeCount asked for more.
                            nativeAdView = ads.get(0);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            params.gravity = Gravity.CENTER;
                            // Clearing first keeps a single ad view in the container if this
                            // callback fires again.
                            container.removeAllViews();
                            container.addView(nativeAdView, params);
                            // If adding the view throws, this call is skipped and the exception
                            // printed, while the record stays marked loaded.
                            callback.onAdLoaded(container, "GDT");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRenderSuccess(NativeExpressADView adView) {
                    LogUtil.d("gdt GdtNativeAd onRenderSuccess");
                    // Reports the container rather than the SDK view passed in, so the caller
                    // works with the same object it got at load time.
                    callback.onRenderSuccess(container, "GDT");
                }

                @Override
                public void onRenderFail(NativeExpressADView adView) {
                    LogUtil.d("gdt GdtNativeAd onRenderFail");
                    callback.onRenderFailed(container);
                }

                @Override
                public void onADExposure(NativeExpressADView adView) {
                    LogUtil.d("");
                    // Geometry is read from the container (adView), which holds the ad view.
                    NativeExpressAdController.this.captureLocation();
                    callback.onExposure("GDT");
                }

                @Override
                public void onADClicked(NativeExpressADView adView) {
                    LogUtil.d("");
                    NativeExpressAdController.this.captureTouch();
                    callback.onClick("GDT");
                }

                @Override
                public void onADClosed(NativeExpressADView adView) {
                    LogUtil.d("");
                    callback.onClose();
                }

                @Override
                public void onADLeftApplication(NativeExpressADView adView) {
                }

                @Override
                public void onNoAD(AdError error) {
                    LogUtil.d("" + error.getErrorMsg());
                    NativeExpressAdController.this.loadFailed();
                    callback.onError(new com.calbetor.sdk.common.ads.AdError(error.getErrorCode(), error.getErrorMsg()), "GDT");
                }

                @Override
                public void onADOpenOverlay(NativeExpressADView adView) {
                }

                @Override
                public void onADCloseOverlay(NativeExpressADView adView) {
                }
            });
            // nativeCount sets how many ads the SDK is asked for; onADLoaded shows only one.
            nativeExpressAd.loadAD(adSlot.nativeCount);
        } catch (Throwable e) {
            // Any setup or load-request failure becomes the fixed ErrorUtils 25348 error.
            callback.onError(ErrorUtils.getErrorInfo(25348), "GDT");
            e.printStackTrace();
        }
    }
}
