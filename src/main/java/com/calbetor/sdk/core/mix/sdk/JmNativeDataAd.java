/*
 * Holds the slot, listener, record and response for a native data ad request; the data callbacks
 * read and write these fields.
 */
package com.calbetor.sdk.core.mix.sdk;

import android.util.Log;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmNativeDataListener;
import com.calbetor.sdk.core.mix.net.ad.AdResponse;
import com.calbetor.sdk.core.mix.net.report.AdRecord;

public final class JmNativeDataAd {
    public boolean isInit;
    public JmAdSlot adSlot;
    public AdRecord adRecord = new AdRecord();
    public JmNativeDataListener dataListener;
    AdResponse adResponse;

    public JmNativeDataAd(JmAdSlot adSlot, JmNativeDataListener listener) {

        if (adSlot != null && listener != null) {
            isInit = true;
        } else {
            Log.e("calbetor_tag", "请重新检查您的参数");
            isInit = false;
        }

        if (isInit) {
            this.adSlot = adSlot;
            // This sets adType on the caller's own slot object. It is set only when both arguments
            // are non-null.
            this.adSlot.adType = 1;
            this.dataListener = listener;
        }
    }
}
