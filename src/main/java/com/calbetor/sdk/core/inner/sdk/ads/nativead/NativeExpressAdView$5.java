package com.calbetor.sdk.core.inner.sdk.ads.nativead;

import android.view.MotionEvent;
import android.view.View;

/**
 * Records touch positions for click tracking: the down point, then the latest move or up point.
 */
final class NativeExpressAdView$5 implements View.OnTouchListener {
    final NativeExpressAdView adView;

    NativeExpressAdView$5(final NativeExpressAdView adView) {
        this.adView = adView;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.adView.dx = motionEvent.getX();
                this.adView.dy = motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                this.adView.ux = motionEvent.getX();
                this.adView.uy = motionEvent.getY();
                break;
            default:
                break;
        }
        // Returns false so the touch is not consumed and the click listener still fires.
        return false;
    }
}
