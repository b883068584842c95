/*
 * Holds the state of one feed native ad request for FeedNativeAdResponseCallback and
 * FeedNativeDataCallback: the slot, the app's listener, the AdRecord and the stored AdResponse.
 * The slot and listener are kept, and the slot's adMode is set to 1, only when both arguments are
 * non-null; otherwise both fields stay null and only the record is built.
 */
package com.calbetor.sdk.core.mix.sdk;

import android.util.Log;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmFeedNativeListener;
import com.calbetor.sdk.core.mix.net.ad.AdResponse;
import com.calbetor.sdk.core.mix.net.report.AdRecord;

public final class FeedNativeAdController {
    public AdRecord adRecord;
    public boolean isInit;
    public JmAdSlot adSlot;
    public JmFeedNativeListener feedListener;
    AdResponse adResponse;


    public FeedNativeAdController(JmAdSlot adSlot, JmFeedNativeListener listener) {

        if (adSlot == null || listener == null) {
            isInit = false;
            Log.e("calbetor_tag", "请重新检查您的参数");
        } else {
            isInit = true;
        }

        if (isInit) {
            this.adSlot = adSlot;
            adSlot.adMode = 1;
            this.feedListener = listener;
        }

        adRecord = new AdRecord();
    }

}
