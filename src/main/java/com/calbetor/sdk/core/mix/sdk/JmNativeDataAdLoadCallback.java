/*
 * Passes the result of a native data load to the data ad's listener. A non-empty result gives the
 * listener its first entity; an empty or null result, or a load error, gives it an error.
 */
package com.calbetor.sdk.core.mix.sdk;

import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.biz.NativeAdEntity;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.sdk.ads.AdCallbacks.NativeDataLoadListener;
import com.calbetor.sdk.core.inner.sdk.ads.nativedata.IJMNativeDataAd;
import com.calbetor.sdk.core.mix.net.report.EventReporter;

final class JmNativeDataAdLoadCallback implements NativeDataLoadListener {

    final private JmNativeDataAd dataAd;

    JmNativeDataAdLoadCallback(JmNativeDataAd ad) {
        this.dataAd = ad;
    }

    @Override
    public void onAdLoaded(IJMNativeDataAd nativeDataAd) {
        // Only the first entity is delivered. A null or empty list becomes error 25344, and event
        // code 3 is reported only on the success path.
        if (nativeDataAd.getNativeDataAd() != null && nativeDataAd.getNativeDataAd().size() > 0) {
            final NativeAdEntity nativeAdEntity = nativeDataAd.getNativeDataAd().get(0);
            EventReporter.reportAdEvent(dataAd.adSlot.slotId, 3, "JM");
            if (dataAd.dataListener != null) {
                dataAd.dataListener.loadNativeDataAd(nativeAdEntity);
            }
        } else {
            if (dataAd.dataListener != null) {
                dataAd.dataListener.onAdError(ErrorUtils.getErrorInfo(25344));
            }
        }
    }

    @Override
    public void onAdError(AdError error) {
        if (dataAd.dataListener != null) {
            dataAd.dataListener.onAdError(error);
        }
    }
}
