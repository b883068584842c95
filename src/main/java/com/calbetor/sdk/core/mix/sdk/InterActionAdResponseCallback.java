/*
 * Handles the ad server's answer for an InterActionAd by creating and loading a TUIA ad. Only the
 * "TUIA" entry of the response's platforms map is used and other entries are ignored. Each failure
 * path reports one error to the listener. The InterActionAdCallback built here carries the load
 * result and later display events back to the ad.
 */
package com.calbetor.sdk.core.mix.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.ads.AdError;
import com.calbetor.sdk.common.ads.listener.JmInterActionListener;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.ad.AdResponse;
import com.calbetor.sdk.core.mix.net.ad.AdResponseCallback;
import com.calbetor.sdk.core.mix.net.report.EventReporter;
import com.lechuan.midunovel.nativead.Ad;

public final class InterActionAdResponseCallback implements AdResponseCallback {

    final InterActionAd interActionAd;

    public InterActionAdResponseCallback(InterActionAd ad) {
        interActionAd = ad;
    }

    @Override
    public final void onResponse(final AdResponse response) {
        interActionAd.adConfig = response;
        interActionAd.statistics.responseTime = System.currentTimeMillis();

        // An empty platforms map means no ad.
        if (interActionAd.adConfig.platforms.size() > 0) {

            // The value under "TUIA" is passed as the second Ad constructor argument, next to
            // AdManager.tuia_appkey; a missing or empty value leads to error 25360.
            String appKey = response.platforms.get("TUIA");
            if (!TextUtils.isEmpty(appKey)) {
                Activity activity = interActionAd.activity;
                JmInterActionListener inListener = interActionAd.listener;
                try {
                    // Without TUIA support in AdManager, the same error 25360 is reported as for a
                    // missing entry.
                    if (AdManager.hastuia) {
                        interActionAd.tuiaAd = new Ad(AdManager.tuia_appkey, appKey);
                        // The callback is attached before loadAd so that the load result reaches
                        // it; loadTime and event 1 are recorded just before loading starts.
                        interActionAd.tuiaAd.init(activity, null, 2, new InterActionAdCallback(interActionAd, inListener));
                        interActionAd.statistics.loadTime = System.currentTimeMillis();
                        EventReporter.reportAdEvent(interActionAd.adSlot.slotId, 1, "TUIA");
                        interActionAd.tuiaAd.loadAd(activity, true);
                    } else {
                        if (inListener != null) {
                            inListener.onError(ErrorUtils.getErrorInfo(25360));
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (inListener != null) {
                        inListener.onError(ErrorUtils.getErrorInfo(24576));
                    }
                }
            } else {
                if (interActionAd.listener != null) {
                    interActionAd.listener.onError(ErrorUtils.getErrorInfo(25360));
                }
            }
        } else {
            interActionAd.onError(25344);
        }
    }

    @Override
    public final void onError(AdError error) {
        // Unlike the insert video path, no failure event is reported and no record is saved here.
        interActionAd.statistics.responseTime = System.currentTimeMillis();
        if (interActionAd.listener != null) {
            interActionAd.listener.onError(error);
        }
    }
}
