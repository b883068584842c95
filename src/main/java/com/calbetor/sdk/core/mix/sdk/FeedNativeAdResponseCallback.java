/*
 * Continues a feed native request once the ad response arrives. onResponse copies the response's
 * dataJson onto the controller's slot and stamps and saves the AdRecord. It then passes the slot
 * to the SDK context's ad loader together with a FeedNativeDataCallback that delivers the ads.
 * onError reports event code 2 for JM, marks the record failed with status -1, saves it and
 * forwards the error.
 */
package com.calbetor.sdk.core.mix.sdk;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.mix.net.ad.AdResponse;
import com.calbetor.sdk.core.mix.net.ad.AdResponseCallback;
import com.calbetor.sdk.core.mix.net.report.EventReporter;

public final class FeedNativeAdResponseCallback implements AdResponseCallback {

    final FeedNativeAdController controller;

    public FeedNativeAdResponseCallback(FeedNativeAdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResponse(AdResponse response) {
        controller.adResponse = response;
        // Copied before load is called so the slot handed to the loader carries the response data.
        controller.adSlot.dataJson = controller.adResponse.dataJson;
        controller.adRecord.responseTime = System.currentTimeMillis();
        EventReporter.saveEvent(controller.adRecord);
        // The SDK context is initialised before its ad loader loads the ads.
        SdkContext.init();
        SdkContext.getAdCallbacks(Utils.getContext()).load(controller.adSlot, new FeedNativeDataCallback(controller));
    }

    @Override
    public final void onError(AdError error) {
        EventReporter.reportAdEvent(controller.adSlot.slotId, 2, "JM");
        controller.adRecord.status = -1;
        EventReporter.saveEvent(controller.adRecord);
        if (controller.feedListener != null) {
            controller.feedListener.onAdError(error);
        }
    }
}
