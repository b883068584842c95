/*
 * Turns TUIA ad events for one InterActionAd into event reports, AdRecord updates and
 * JmInterActionListener calls. The listener is captured when the callback is built, so replacing
 * interActionAd.listener afterwards does not change where these events go. The record is saved on
 * a failed load and on close. The show event only fills in display time and status, which are
 * stored when the ad closes.
 */
package com.calbetor.sdk.core.mix.sdk;

import com.calbetor.sdk.common.ads.listener.JmInterActionListener;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.report.EventReporter;
import com.lechuan.midunovel.nativead.AdCallBack;

final class InterActionAdCallback implements AdCallBack {
    final JmInterActionListener listener;
    final InterActionAd interActionAd;

    InterActionAdCallback(InterActionAd ad, JmInterActionListener inListener) {
        interActionAd = ad;
        listener = inListener;
    }

    public void onReceiveAd() {
        LogUtil.d("JmInterAction onReceiveAd");
        EventReporter.reportAdEvent(interActionAd.adSlot.slotId, 3, "TUIA");

        // Overwrites the responseTime stamped when the server answered with the time TUIA
        // delivered the ad.
        interActionAd.statistics.responseTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onReceiveAd(interActionAd);
        }
    }

    public void onFailedToReceiveAd() {
        LogUtil.d("JmInterAction onFailedToReceiveAd");
        interActionAd.statistics.responseTime = System.currentTimeMillis();

        // 数据上报
        EventReporter.reportAdEvent(interActionAd.adSlot.slotId, 2, "TUIA");
        // Status -1 marks the failed load before the record is saved; the listener then gets error
        // 25344.
        interActionAd.statistics.status = -1;
        EventReporter.saveEvent(interActionAd.statistics);

        if (listener != null) {
            listener.onError(ErrorUtils.getErrorInfo(25344));
        }
    }

    public void onActivityClose() {
        LogUtil.d("JmInterAction onActivityClose");
        interActionAd.statistics.closeTime = System.currentTimeMillis();
        EventReporter.saveEvent(interActionAd.statistics);

        if (listener != null) {
            listener.onClose();
        }
    }

    public void onActivityShow() {
        LogUtil.d("JmInterAction onActivityShow");
        // Not saved here; onActivityClose saves the record with these values plus closeTime.
        interActionAd.statistics.displayTime = System.currentTimeMillis();
        interActionAd.statistics.status = 1;
        EventReporter.reportAdEvent(interActionAd.adSlot.slotId, 4, "TUIA");

        if (listener != null) {
            listener.onDisplay();
        }
    }

    /**
     * Reward and prize events are only logged; the listener hears nothing of them.
     */
    public void onRewardClose() {
        LogUtil.d("JmInterAction onRewardClose");
    }

    public void onRewardShow() {
        LogUtil.d("JmInterAction onRewardShow");
    }

    public void onPrizeClose() {
        LogUtil.d("JmInterAction onPrizeClose");
    }

    public void onPrizeShow() {
        LogUtil.d("JmInterAction onPrizeShow");
    }
}
