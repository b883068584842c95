package com.calbetor.sdk.core.mix.sdk.tt;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * Forwards the Pangle native express ad's render, show and click events.
 */
public final class TtNativeInteraction implements TTNativeExpressAd.ExpressAdInteractionListener {

    final TtNativeAd owner;

    public TtNativeInteraction(TtNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked(View view, int type) {
        // The touch is captured before the click is reported, and the location before the
        // exposure.
        owner.captureTouch();
        owner.listener.onClick("TT");
    }

    @Override
    public void onAdShow(View view, int type) {
        owner.captureLocation();
        owner.listener.onExposure("TT");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        // Pangle's message and code are dropped. The listener gets the container, as it does on
        // success.
        owner.listener.onRenderFailed(owner.container);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        owner.listener.onRenderSuccess(owner.container, "TT");
    }
}
