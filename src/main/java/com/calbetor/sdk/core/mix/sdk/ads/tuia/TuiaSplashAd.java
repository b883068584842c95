package com.calbetor.sdk.core.mix.sdk.ads.tuia;

import android.app.Activity;
import android.view.ViewGroup;

import com.calbetor.sdk.common.AdManager;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.calbetor.sdk.core.mix.sdk.ads.AdController;
import com.calbetor.sdk.core.mix.sdk.ads.SplashCallback;
import com.lechuan.midunovel.nativead.Ad;
import com.lechuan.midunovel.nativead.AdCallBack;

/**
 * TUIA splash: loads the TUIA ad of the slot key with the configured app key, shows it as soon as
 * it is received, and reports through the splash loader's listener.
 */
public final class TuiaSplashAd extends AdController {
    public Ad tuiaAd;

    public TuiaSplashAd(final Activity activity, String slotKey, ViewGroup parent, final SplashCallback listener, AdRecord record) {
        try {
            // Recording starts before any TUIA call, so a load failure has an open entry to close.
            startRecord(record, "TUIA");
            // Reads the app key at construction, so TuiaInitRunnable must have run first.
            tuiaAd = new Ad(AdManager.tuia_appkey, slotKey);
            tuiaAd.init(activity, null, 2, new AdCallBack() {
                @Override
                public void onReceiveAd() {
                    LogUtil.d("TuiaSplashAd onReceiveAd");
                    // Marked loaded and reported before show, so the loader knows of the ad before
                    // its exposure arrives.
                    markLoaded();
                    listener.onReceive("TUIA");
                    tuiaAd.show();
                }

                @Override
                public void onFailedToReceiveAd() {
                    LogUtil.d("TuiaSplashAd onFailedToReceiveAd");
                    loadFailed();
                    listener.onError(ErrorUtils.getErrorInfo(25344), "TUIA");
                }

                @Override
                public void onActivityShow() {
                    listener.onExposure("TUIA");
                }

                @Override
                public void onActivityClose() {
                    listener.onClose();
                }
            });
            // Loading starts only after init has registered the callback.
            tuiaAd.loadAd(activity, true);
        } catch (Throwable e) {
            listener.onError(ErrorUtils.getErrorInfo(25360), "TUIA");
            e.printStackTrace();
        }
    }
}
