package com.calbetor.sdk.core.inner.sdk.ads.nativead;

import android.view.View;

import com.calbetor.sdk.common.dynamic.util.LogUtil;

/**
 * Close button handler; only tells the listener, and does nothing if no listener is set. The view
 * is not removed here.
 */
final class NativeExpressAdView$4 implements View.OnClickListener {
    final NativeExpressAdView adView;

    NativeExpressAdView$4(final NativeExpressAdView adView) {
        this.adView = adView;
    }

    @Override
    public final void onClick(final View view) {
        try {
            if (this.adView.listener != null) {
                this.adView.listener.onCloseAd();
            }
        } catch (Exception ex) {
            LogUtil.e(ex.toString());
        }
    }
}
