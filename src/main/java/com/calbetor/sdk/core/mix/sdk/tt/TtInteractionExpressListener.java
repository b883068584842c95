package com.calbetor.sdk.core.mix.sdk.tt;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.calbetor.sdk.common.ads.AdError;

/**
 * Forwards the Pangle interstitial's events; the controller shows it later.
 */
public final class TtInteractionExpressListener implements TTNativeExpressAd.AdInteractionListener {

    final TtInteractionAd owner;

    public TtInteractionExpressListener(TtInteractionAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismiss() {
        // Each event is passed on with the network name "TT".
        owner.listener.onClose("TT");
    }

    @Override
    public void onAdClicked(View view, int type) {
        owner.listener.onClick("TT");
    }

    @Override
    public void onAdShow(View view, int type) {
        owner.listener.onExposure("TT");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        // A render failure goes to onError, not to a render callback. Nothing is sent on render
        // success, because showing is left to the controller.
        owner.listener.onError(new AdError(code, msg), "TT");
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
    }
}
