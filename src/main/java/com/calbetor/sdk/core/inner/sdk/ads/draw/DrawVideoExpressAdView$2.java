package com.calbetor.sdk.core.inner.sdk.ads.draw;

import android.view.View;

/**
 * Click on the draw ad's bottom bar: runs the ad's click action.
 */
final class DrawVideoExpressAdView$2 implements View.OnClickListener {
    final DrawVideoExpressAdView adView;

    DrawVideoExpressAdView$2(DrawVideoExpressAdView adView) {
        this.adView = adView;
    }

    @Override
    public final void onClick(View view) {
        adView.handleClick();
    }
}
