/*
 * Connects the ad response for an interstitial request to its InsertAdController. On success it
 * stores the response, stamps responseTime and starts platform selection. On failure it stamps
 * responseTime, reports event code 2 for JM and forwards the error to the controller's listener if
 * one is set.
 */
package com.calbetor.sdk.core.mix.sdk;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.core.mix.net.ad.AdResponse;
import com.calbetor.sdk.core.mix.net.ad.AdResponseCallback;
import com.calbetor.sdk.core.mix.net.report.EventReporter;

public final class InsertAdResponseCallback implements AdResponseCallback {
    final InsertAdController controller;

    public InsertAdResponseCallback(InsertAdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResponse(AdResponse adResponse) {
        // Must be stored before handleAdResponse, whose fallback path edits controller.adResponse.
        controller.adResponse = adResponse;
        controller.adRecord.responseTime = System.currentTimeMillis();
        controller.handleAdResponse(controller.adResponse);
    }

    @Override
    public final void onError(AdError error) {
        controller.adRecord.responseTime = System.currentTimeMillis();
        EventReporter.reportAdEvent(controller.adSlot.slotId, 2, "JM");
        if (controller.insertListener != null) {
            controller.insertListener.onAdError(error);
        }

    }
}
