package com.calbetor.sdk.core.mix.sdk.tt;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.calbetor.sdk.common.ads.AdError;

/**
 * Forwards the Pangle draw video's render, show and click events.
 */
public final class TtDrawVideoInteraction implements TTNativeExpressAd.ExpressAdInteractionListener {

    final TtDrawVideoAd owner;

    public TtDrawVideoInteraction(TtDrawVideoAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked(View view, int type) {
        // The owner captures the touch before the listener hears of the click, so what it records
        // is in place when onClick runs.
        owner.captureTouch();
        owner.listener.onClick("TT");
    }

    @Override
    public void onAdShow(View view, int type) {
        // The location is captured before the exposure is reported, in the same order as the
        // click.
        owner.captureLocation();
        owner.listener.onExposure("TT");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        // Pangle's code and message are kept in the AdError.
        owner.listener.onRenderFailed(new AdError(code, msg));
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        owner.listener.onRenderSuccess();
    }
}
