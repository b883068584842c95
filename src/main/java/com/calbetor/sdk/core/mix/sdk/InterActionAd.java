/*
 * Holds one interaction ad slot and the TUIA Ad object that InterActionAdResponseCallback creates
 * for it. It forwards show, orientation changes, the back key and destroy to that object. Each
 * forwarding method does nothing while tuiaAd is null, that is, before a response with a TUIA
 * entry has been handled.
 */
package com.calbetor.sdk.core.mix.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.listener.JmInterActionListener;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.common.proxy.IInterAction;
import com.calbetor.sdk.core.mix.net.ad.AdResponse;
import com.calbetor.sdk.core.mix.net.report.AdRecord;
import com.lechuan.midunovel.nativead.Ad;

public final class InterActionAd implements IInterAction {

    public boolean isInit;
    public Activity activity;
    public JmInterActionListener listener;

    AdResponse adConfig;

    /**
     * Stays null until the response callback creates it; each method below checks it first.
     */
    Ad tuiaAd;  //推啊

    public JmAdSlot adSlot;
    public AdRecord statistics = new AdRecord();

    public InterActionAd(JmAdSlot adSlot) {
        this.adSlot = adSlot;
    }

    /**
     * Converts the numeric code through ErrorUtils and does nothing when no listener is set.
     */
    public final void onError(int errorCode) {
        if (listener != null) {
            listener.onError(ErrorUtils.getErrorInfo(errorCode));
        }
    }

    @Override
    public void show() {
        if (tuiaAd != null) {
            tuiaAd.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (tuiaAd != null) {
            tuiaAd.resetAdSize(configuration.orientation);
        }
    }

    @Override
    public boolean onKeyBack(int keyCode, KeyEvent event) {
        // Returning false when no ad exists leaves the back key to the caller.
        if (tuiaAd != null) {
            return tuiaAd.onKeyBack(keyCode, event);
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        if (tuiaAd != null) {
            tuiaAd.destroy();
        }
    }
}
