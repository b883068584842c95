package com.calbetor.sdk.core.inner.sdk.ads.nativead;

import android.view.View;

import com.calbetor.sdk.common.dynamic.util.LogUtil;

/**
 * Second click entry point; forwards to handleClick and logs any failure instead of throwing.
 */
final class NativeExpressAdView$6 implements View.OnClickListener {
    final NativeExpressAdView adView;

    NativeExpressAdView$6(final NativeExpressAdView adView) {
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
