/*
 * Delivers the feed loader's result to the controller's listener. A non-empty ad list is reported
 * as event code 3 for JM and passed to loadFeedNativeAd. A null or empty list becomes error code
 * 25344, and loader errors are forwarded unchanged.
 */
package com.calbetor.sdk.core.mix.sdk;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.biz.IJMFeedAd;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks;
import com.calbetor.sdk.core.inner.sdk.ads.nativedata.IJMFeedNativeAd;
import com.calbetor.sdk.core.mix.net.report.EventReporter;

import java.util.List;

final class FeedNativeDataCallback implements AdCallbacks.FeedNativeLoadListener {

    final FeedNativeAdController controller;

    FeedNativeDataCallback(FeedNativeAdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAdLoaded(IJMFeedNativeAd ad) {
        if (ad.getJMFeedAd() != null && ad.getJMFeedAd().size() > 0) {
            List<IJMFeedAd> adDataList = ad.getJMFeedAd();
            //上报
            EventReporter.reportAdEvent(controller.adSlot.slotId, 3, "JM");

            if (controller.feedListener != null) {
                controller.feedListener.loadFeedNativeAd(adDataList);
            }

        } else {
            // Neither this case nor onAdError below reports an event or saves the record; only the
            // listener is told.
            if (controller.feedListener != null) {
                controller.feedListener.onAdError(ErrorUtils.getErrorInfo(25344));
            }

        }
    }

    @Override
    public final void onAdError(AdError error) {
        if (controller.feedListener != null) {
            controller.feedListener.onAdError(error);
        }
    }
}
