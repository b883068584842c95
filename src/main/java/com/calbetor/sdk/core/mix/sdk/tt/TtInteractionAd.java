/*
 * Requests one interaction express ad and reports its progress to an InsertEventListener. The
 * constructor starts the record, creates a local TTAdNative and loads the ad at the slot's width.
 * On a non-empty result, it keeps the first ad, reports onReceive, attaches a
 * TtInteractionExpressListener that receives this object, and renders. No view or container is
 * created here. mActivity and expressAd are public, so other code holding this object can reach
 * them.
 */
package com.calbetor.sdk.core.mix.sdk.tt;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.JMTTAdManagerHolder;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.InsertEventListener;

import java.util.List;

public final class TtInteractionAd extends AdController {
    public Activity mActivity;
    InsertEventListener listener;
    /**
     * Stays null until a non-empty load result arrives.
     */
    public TTNativeExpressAd expressAd;

    public TtInteractionAd(final Activity activity, String adId, JmAdSlot slot, final InsertEventListener listener, final AdRecord record) {
        try {
            this.listener = listener;
            this.mActivity = activity;
            startRecord(record, "TT");
            // step1:创建TTAdNative对象，用于调用广告请求接口
            TTAdNative adNative = JMTTAdManagerHolder.get().createAdNative(activity);
            adNative.loadInteractionExpressAd(new AdSlot.Builder()
                    .setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(slot.width, 0)
                    .build(), new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty list is treated as a failure with error 25344.
                    if (ads == null || ads.size() == 0) {
                        loadFailed();
                        listener.onError(ErrorUtils.getErrorInfo(25344), "TT");
                        return;
                    }
                    markLoaded();
                    // Assigned before onReceive, so the listener can already read expressAd. The
                    // banner does this the other way round.
                    expressAd = ads.get(0);
                    listener.onReceive("TT");
                    expressAd.setExpressInteractionListener(new TtInteractionExpressListener(TtInteractionAd.this));
                    expressAd.render();
                }

                //广告加载错误回调
                @Override
                public void onError(int code, String msg) {
                    loadFailed();
                    // Passes the SDK's code and message on unchanged.
                    listener.onError(new AdError(code, msg), "TT");
                }
            });
        } catch (Throwable e) {
            // Any setup throwable becomes error 25349 and is not rethrown.
            listener.onError(ErrorUtils.getErrorInfo(25349), "TT");
            e.printStackTrace();
        }
    }
}
