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

public final class BannerAdapter extends AdController {
    public BannerAd bannerAd;
    public AdCallbacks adLoader;
    JMView container;

    public BannerAdapter(Activity activity, JmAdSlot jmAdSlot, ViewGroup parent, BannerCallback callback, AdRecord record) {
        try {
            startRecord(record, "");
            container = attachView(activity, parent);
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
                                bannerAd.destroy();
                            }
                        }
                    });
                    container.addView(bannerView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                    ));
                    callback.onReceive("");
                }

                @Override
                public void onDisplayAd() {
                    captureLocation();
                    callback.onExposure("");
                }

                @Override
                public void onClickAd() {
                    captureTouch();
                    callback.onClick("");
                }

                @Override
                public void onCloseAd() {
                    try {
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
                    loadFailed();
                    callback.onError(adError, "");
                }
            });

        } catch (Throwable e) {
            callback.onError(ErrorUtils.getErrorInfo(24576), "");
            e.printStackTrace();
        }
    }
}
