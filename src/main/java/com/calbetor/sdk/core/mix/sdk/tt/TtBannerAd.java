/*
 * Requests one banner express ad and reports its progress to a BannerCallback, passing "TT" with
 * each success or error it reports here. The constructor does all the work. It starts the ad
 * record, attaches a JMView container to the parent, builds an AdSlot sized in dp and passes an
 * anonymous listener to loadBannerExpressAd. When the load succeeds, that listener sets up the
 * first returned ad and renders it. Interaction and dislike events go to TtBannerAdInteraction and
 * TtBannerDislike, which each receive this object.
 */
package com.calbetor.sdk.core.mix.sdk.tt;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.JMView;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.dynamic.JMTTAdManagerHolder;
import com.calbetor.sdk.common.dynamic.util.ScreenUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.BannerCallback;

import java.util.List;

public final class TtBannerAd extends AdController {
    /**
     * Kept so the load callback can register the dislike callback, which needs an Activity.
     */
    Activity mActivity;
    private TTAdNative adNative;
    BannerCallback listener;
    /**
     * Holds the first ad of a successful load and stays null until a non-empty result arrives.
     */
    public TTNativeExpressAd expressAd;
    JMView container;

    public TtBannerAd(final Activity activity, final String adId, final JmAdSlot slot, final ViewGroup parent, final BannerCallback listener,
                      final AdRecord record) {
        try {
            this.listener = listener;
            this.mActivity = activity;
            startRecord(record, "TT");

            container = attachView(mActivity, parent);
            // step1:创建TTAdNative对象，用于调用广告请求接口
            adNative = JMTTAdManagerHolder.get().createAdNative(activity);

            // Default size in dp. It is used unless the slot gives both a width and a height above
            // 1, so a slot of 0x90 still gets 320x50.
            int width = 320;
            int height = 50;
            if (slot.width > 1 && slot.height > 1) {
                // Slot sizes are in pixels and are converted to dp through px2dip, because the
                // accepted size below is in dp.
                width = ScreenUtil.px2dip(Utils.getContext(), slot.width);
                height = ScreenUtil.px2dip(Utils.getContext(), slot.height);
            }
            adNative.loadBannerExpressAd(new AdSlot.Builder()
                    .setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(width, height) //期望view的宽高，单位dp
                    .build(), new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty list counts as a failure. The callback then gets error 25344
                    // instead of an SDK code.
                    if (ads == null || ads.size() == 0) {
                        loadFailed();
                        listener.onError(ErrorUtils.getErrorInfo(25344), "TT");
                        return;
                    }
                    // Success is reported before the ad is configured and rendered.
                    markLoaded();
                    listener.onReceive("TT");
                    expressAd = ads.get(0);

                    // The slot value is multiplied by 1000, so 30 becomes 30000. A value of zero
                    // or below leaves the ad's own interval unchanged.
                    if (slot.bannerCycleTime > 0) {
                        expressAd.setSlideIntervalTime(slot.bannerCycleTime * 1000);
                    }

                    expressAd.setExpressInteractionListener(new TtBannerAdInteraction(TtBannerAd.this));
                    expressAd.setDislikeCallback(mActivity, new TtBannerDislike(TtBannerAd.this));


                    // Called only after both listeners are set, so events from rendering reach
                    // them.
                    expressAd.render();
                }

                //广告加载错误回调
                @Override
                public void onError(int code, String msg) {
                    loadFailed();
                    // Unlike the empty-list case, this passes the SDK's own code and message on.
                    listener.onError(new AdError(code, msg), "TT");
                }
            });
        } catch (Throwable e) {
            // Any throwable during setup is reported with code 25349 and is not rethrown. A null
            // listener would make this line throw as well.
            listener.onError(ErrorUtils.getErrorInfo(25349), "TT");
            e.printStackTrace();
        }
    }
}
