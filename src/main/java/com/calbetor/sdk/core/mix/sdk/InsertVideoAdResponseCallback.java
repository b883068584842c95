/*
 * Receives the ad server's answer for an InsertVideoAd and starts loading from the first platform
 * it lists. onResponse stores the response in the ad's adConfig, which adCallback.onError later
 * shrinks as platforms fail. It builds the GDT or JM controller with the ad's shared adCallback
 * and statistics, so their events flow back into InsertVideoAd. onError covers a request that got
 * no response: it resets the ad's state and passes the error on.
 */
package com.calbetor.sdk.core.mix.sdk;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.ad.AdResponse;
import com.calbetor.sdk.core.mix.net.ad.AdResponseCallback;
import com.calbetor.sdk.core.mix.net.report.EventReporter;
import com.calbetor.sdk.core.mix.sdk.adapters.InsertVideoAdapter;
import com.calbetor.sdk.core.mix.sdk.ads.adapters.InterstitialVideoAdController;
import com.qq.e.comm.managers.GDTADManager;
import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.dynamic.util.LogUtil;

/**
 * 广告响应回调
 */
public final class InsertVideoAdResponseCallback implements AdResponseCallback {

    /**
     * The ad whose package-private fields this callback writes directly.
     */
    final InsertVideoAd insertVideoAd;

    public InsertVideoAdResponseCallback(InsertVideoAd ad) {
        insertVideoAd = ad;
    }

    @Override
    public final void onResponse(AdResponse response) {
        insertVideoAd.adConfig = response;

        // responseTime is stamped before any platform starts, so it marks when the answer arrived,
        // whatever follows.
        insertVideoAd.statistics.responseTime = System.currentTimeMillis();

        if(insertVideoAd.adConfig.platforms.size() > 0) {
            // Recording the chosen platform in the ad's platform field lets adCallback.onError
            // remove exactly this entry if it fails.
            insertVideoAd.platform = insertVideoAd.adConfig.platforms.entrySet().iterator().next().getKey();
            String value = insertVideoAd.adConfig.platforms.entrySet().iterator().next().getValue();

            switch (insertVideoAd.platform) {
                case "GDT":
                    if (!AdManager.hasGDT) {
                        LogUtil.e("没有配置广点通SDK");
                        if (insertVideoAd.listener != null) {
                            // A missing GDT SDK resets the state and reports to the listener; the
                            // other platforms are not tried.
                            insertVideoAd.onAdError(ErrorUtils.getErrorInfo(25346));
                        }
                    } else {
                        if (GDTADManager.getInstance().isInitialized()) {
                            EventReporter.reportAdEvent(insertVideoAd.adSlot.slotId,1, "GDT");
                            insertVideoAd.gdtAd = new InterstitialVideoAdController(insertVideoAd.mActivity, value, insertVideoAd.adCallback, insertVideoAd.statistics);
                        } else {
                            LogUtil.e("没有初始化广点通SDK");
                            // Going through adCallback.onError rather than onAdError lets an
                            // uninitialized GDT fall through to the next platform.
                            insertVideoAd.adCallback.onError(ErrorUtils.getErrorInfo(25352), "GDT");
                        }
                    }
                    break;
                case "JM":
                    insertVideoAd.adSlot.dataJson = insertVideoAd.adConfig.dataJson;
                    EventReporter.reportAdEvent(insertVideoAd.adSlot.slotId,1, "JM");
                    insertVideoAd.jmAd = new InsertVideoAdapter(insertVideoAd.adSlot, insertVideoAd.adCallback, insertVideoAd.statistics);
                    break;
                case "TT":
                    // TT and TUIA are passed to adCallback.onError, which removes them and tries
                    // the next entry.
                    insertVideoAd.adCallback.onError(ErrorUtils.getErrorInfo(25344),"TT");
                    break;
                case "TUIA":
                    insertVideoAd.adCallback.onError(ErrorUtils.getErrorInfo(25344),"TUIA");
                    break;
                default:
                    insertVideoAd.onAdError(ErrorUtils.getErrorInfo(25344));
                    break;
            }
        }
        else{
            // An empty platforms map ends the request here; unlike the fallback path, statistics
            // is not saved with status -1.
            insertVideoAd.onAdError(ErrorUtils.getErrorInfo(25344));
        }
    }

    @Override
    public final void onError(AdError error) {

        insertVideoAd.state.set(0);

        insertVideoAd.statistics.responseTime = System.currentTimeMillis();

        // The failure is reported under "JM" whatever platforms the response would have listed.
        EventReporter.reportAdEvent(insertVideoAd.adSlot.slotId, 2, "JM");

        if (insertVideoAd.listener != null) {
            insertVideoAd.listener.onAdError(error);
        }
    }
}
