/*
 * Loads one native express ad, puts its view into a new JMView container and hands that container
 * to a NativeCallback. The flow matches the draw video ad. The container is created first and the
 * ad is requested. On a non-empty result, the container's contents are replaced with the ad view
 * and onAdLoaded delivers the container. This class takes no slot, so the requested size is fixed.
 * It also registers TtNativeInteraction and TtNativeDislike, both of which receive this object.
 */
package com.calbetor.sdk.core.mix.sdk.tt;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMView;
import com.calbetor.sdk.common.dynamic.JMTTAdManagerHolder;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.NativeCallback;

import java.util.List;

public final class TtNativeAd extends AdController {
    private TTAdNative adNative;
    NativeCallback listener;
    Activity mActivity;
    public TTNativeExpressAd expressAd;
    JMView container;


    public TtNativeAd(final Activity context, final String adId, final NativeCallback listener, final AdRecord record) {

        try {
            this.listener = listener;
            this.mActivity = context;
            startRecord(record, "TT");
            // The container has no parent yet and reaches the caller only through onAdLoaded.
            container = createView(context);
            // step1:创建TTAdNative对象，用于调用广告请求接口
            adNative = JMTTAdManagerHolder.get().createAdNative(context);

            adNative.loadNativeExpressAd(new AdSlot.Builder()
                    .setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(500, 0) //期望view的宽高，单位dp
                    .build(), new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    LogUtil.i("TTNativeAd onNativeExpressAdLoad");
                    // Runs before the list is checked, so an empty result calls both markLoaded
                    // and loadFailed.
                    markLoaded();
                    if (ads != null && ads.size() > 0) {
                        expressAd = ads.get(0);
                        final View expressAdView = expressAd.getExpressAdView();
                        // The ad view fills the container and is centered in it.
                        final FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        contentParams.gravity = Gravity.CENTER;
                        // Removes any earlier view so the container holds only this ad.
                        container.removeAllViews();
                        container.addView(expressAdView, contentParams);
                        expressAd.setExpressInteractionListener(new TtNativeInteraction(TtNativeAd.this));  //交互回调
                        // The dislike callback needs the Activity kept in mActivity.
                        expressAd.setDislikeCallback(mActivity, new TtNativeDislike(TtNativeAd.this));

                    } else {
                        loadFailed();
                        listener.onError(ErrorUtils.getErrorInfo(25344), "TT");
                        return;
                    }

                    // Reached only when an ad was placed, because the else branch returns.
                    listener.onAdLoaded(container, "TT");
                }

                //广告加载错误回调
                @Override
                public void onError(int code, String msg) {
                    LogUtil.i("TTNativeAd onError" + msg);
                    loadFailed();
                    // Unlike the draw video ad, this passes the SDK's code and message on.
                    listener.onError(new AdError(code, msg), "TT");
                }

            });

        } catch (Throwable e) {
            // Setup failures are reported as 25349 and swallowed here.
            listener.onError(ErrorUtils.getErrorInfo(25349), "TT");
            e.printStackTrace();
        }
    }
}
