/*
 * Takes the ad response for a native data ad and starts the actual load through the SDK's ad
 * callbacks. On success it copies the response data into the slot, saves the record with its
 * response time, and hands JmNativeDataAdLoadCallback to the loader. On failure it marks the
 * record and notifies the listener.
 */
package com.calbetor.sdk.core.mix.sdk;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.mix.net.ad.AdResponse;
import com.calbetor.sdk.core.mix.net.ad.AdResponseCallback;
import com.calbetor.sdk.core.mix.net.report.EventReporter;

public final class JmNativeDataAdResponseCallback implements AdResponseCallback {

    final private JmNativeDataAd dataAd;

    public JmNativeDataAdResponseCallback(JmNativeDataAd nativeDataAd) {
        this.dataAd = nativeDataAd;
    }

    @Override
    public void onResponse(AdResponse response) {
        dataAd.adResponse = response;
        // The loader reads dataJson from the slot, so it is copied before the loader's load is
        // called.
        dataAd.adSlot.dataJson = dataAd.adResponse.dataJson;
        dataAd.adRecord.responseTime = System.currentTimeMillis();
        EventReporter.saveEvent(dataAd.adRecord);
        SdkContext.init();
        SdkContext.getAdCallbacks(Utils.getContext()).load(dataAd.adSlot, new JmNativeDataAdLoadCallback(dataAd));
    }

    @Override
    public void onError(AdError error) {
        EventReporter.reportAdEvent(dataAd.adSlot.slotId, 2, "JM");
        // Status -1 marks the request as failed before the record is saved; the error then reaches
        // the listener unchanged.
        dataAd.adRecord.status = -1;
        EventReporter.saveEvent(dataAd.adRecord);
        if (null != dataAd.dataListener) {
            dataAd.dataListener.onAdError(error);
        }
    }
}
