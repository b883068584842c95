package com.calbetor.sdk.core.mix.sdk.tt;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.calbetor.sdk.common.ads.AdError;

/**
 * Shows the rendered Pangle banner in the banner's container and forwards its events.
 */
public final class TtBannerAdInteraction implements TTNativeExpressAd.ExpressAdInteractionListener {

    final TtBannerAd owner;

    public TtBannerAdInteraction(TtBannerAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked(View view, int type) {
        // The touch is captured before onClick, so the record holds the click's points when the
        // click is reported.
        owner.captureTouch();
        owner.listener.onClick("TT");
    }

    @Override
    public void onAdShow(View view, int type) {
        // The view position is captured before the exposure is reported.
        owner.captureLocation();
        owner.listener.onExposure("TT");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        owner.listener.onError(new AdError(code, msg), "TT");
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // The container is cleared first, so a new render replaces the old view instead of
        // stacking on it.
        owner.container.removeAllViews();
        owner.container.addView(view);
    }
}
