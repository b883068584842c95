/*
 * Starts the first platform attempt for a JmNativeAd once its ad request has returned, using the
 * first entry of the response's platforms map. It creates the controller for that platform's key,
 * or reports a failure. Most failures go through the ad's adListener.onError, which removes the
 * entry and moves on to the next platform. A request failure is passed straight to the ad's
 * listener.
 */
package com.calbetor.sdk.core.mix.sdk;

import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.dynamic.JMTTAdManagerHolder;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.ad.AdResponse;
import com.calbetor.sdk.core.mix.net.ad.AdResponseCallback;
import com.calbetor.sdk.core.mix.net.report.EventReporter;
import com.calbetor.sdk.core.mix.sdk.ads.adapters.NativeExpressAdController;
import com.calbetor.sdk.core.mix.sdk.adapters.NativeAdapter;
import com.calbetor.sdk.core.mix.sdk.tt.TtNativeAd;
import com.qq.e.comm.managers.GDTADManager;

/**
 * Starts the first platform attempt for a JmNativeAd after the ad request returns; later attempts
 * are driven by JmNativeAd.adListener.onError.
 */
public final class JmNativeAdResponseCallback implements AdResponseCallback {

    final private JmNativeAd nativeAd;

    public JmNativeAdResponseCallback(JmNativeAd jmNativeAd) {
        this.nativeAd = jmNativeAd;
    }

    @Override
    public void onResponse(AdResponse response) {
        // Stored on the ad because the fallback in adListener.onError removes entries from this
        // same platforms map.
        nativeAd.adResponse = response;
        nativeAd.adRecord.responseTime = System.currentTimeMillis();
        AdResponse adResponse = nativeAd.adResponse;
        // An empty platforms map goes straight to error 25344, with nothing tried.
        if (adResponse.platforms.size() > 0) {
            // The key is stored on the ad so that a later failure removes this same entry from the
            // map.
            nativeAd.platformKey = adResponse.platforms.entrySet().iterator().next().getKey();
            String slotId = adResponse.platforms.entrySet().iterator().next().getValue();

            switch (nativeAd.platformKey) {
                case "GDT":
                    if (!AdManager.hasGDT) {
                        //没有配置广点通SDK
                        LogUtil.e("没有配置广点通SDK");
                        // Unlike the other failures, this reports straight to the listener instead
                        // of going through adListener.onError, so no other platform is tried.
                        nativeAd.nativeListener.onAdError(ErrorUtils.getErrorInfo(25346));
                    } else {
                        if (GDTADManager.getInstance().isInitialized()) {
                            nativeAd.gdtAd = new NativeExpressAdController(nativeAd.mActivity, nativeAd.adSlot, slotId, nativeAd.adListener, nativeAd.adRecord);
                        } else {
                            //没有初始化广点通SDK
                            LogUtil.e("没有初始化广点通SDK");
                            // Goes through adListener.onError so that GDT is removed and the next
                            // platform, if any, is attempted.
                            nativeAd.adListener.onError(ErrorUtils.getErrorInfo(25352), "GDT");
                        }
                    }
                    break;
                case "TT":
                    if (!AdManager.hasTT) {
                        //没有配置穿山甲
                        LogUtil.e("没有配置穿山甲SDK");
                        nativeAd.adListener.onError(ErrorUtils.getErrorInfo(25347), "TT");
                    } else {
                        if (JMTTAdManagerHolder.sInit) {
                            // Event code 1 is reported here for TT and further down for JM; the
                            // GDT branch does not report it in this method.
                            EventReporter.reportAdEvent(nativeAd.adSlot.slotId, 1, "TT");
                            //有穿山甲SDK 就直接使用穿山甲
                            nativeAd.ttAd = new TtNativeAd(nativeAd.mActivity, slotId, nativeAd.adListener, nativeAd.adRecord);
                        } else {
                            //没有初始化穿山甲SDK
                            LogUtil.e("没有初始化穿山甲SDK");
                            nativeAd.adListener.onError(ErrorUtils.getErrorInfo(25353), "TT");
                        }
                    }
                    break;
                case "JM":
                    //走自渲染广告
                    nativeAd.adSlot.dataJson = adResponse.dataJson;
                    EventReporter.reportAdEvent(nativeAd.adSlot.slotId, 1, "JM");
                    nativeAd.jmAd = new NativeAdapter(nativeAd.adSlot, nativeAd.adListener, nativeAd.adRecord);
                    break;
                case "TUIA":
                    //推啊广告按无广告处理
                    nativeAd.adListener.onError(ErrorUtils.getErrorInfo(25344), "TUIA");
                    break;
                default:
                    //表明是错误的
                    nativeAd.onAdError(ErrorUtils.getErrorInfo(25344));
                    break;
            }

        } else {
            nativeAd.onAdError(ErrorUtils.getErrorInfo(25344));
        }
    }

    @Override
    public void onError(AdError error) {
        // The request itself failed. The response time is still recorded, event code 2 is reported
        // under "JM", and the error reaches the listener unchanged.
        nativeAd.adRecord.responseTime = System.currentTimeMillis();
        EventReporter.reportAdEvent(nativeAd.adSlot.slotId, 2, "JM");
        if (null != nativeAd.nativeListener) {
            nativeAd.nativeListener.onAdError(error);
        }
    }
}
