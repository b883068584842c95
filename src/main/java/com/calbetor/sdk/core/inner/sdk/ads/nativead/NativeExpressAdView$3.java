package com.calbetor.sdk.core.inner.sdk.ads.nativead;

import android.view.View;

import com.calbetor.sdk.common.dynamic.util.LogUtil;

/**
 * Click on the ad content; forwards to handleClick and logs any failure so it does not escape the
 * UI callback.
 */
final class NativeExpressAdView$3 implements View.OnClickListener {
    final NativeExpressAdView adView;

    NativeExpressAdView$3(final NativeExpressAdView adView) {
        this.adView = adView;
    }

    @Override
    public final void onClick(final View view) {
        try {
            this.adView.handleClick();
        } catch (Exception ex) {
            LogUtil.e(ex.toString());
        }
    }
}
