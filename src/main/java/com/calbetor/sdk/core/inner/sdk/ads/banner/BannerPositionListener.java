/*
 * Records touch positions on the banner: the down point goes into dx and dy, and each move or up
 * point into ux and uy, so the last position before release is kept. Every case returns false, so
 * the event still reaches the view's own click handling.
 */
package com.calbetor.sdk.core.inner.sdk.ads.banner;

import android.view.MotionEvent;
import android.view.View;

final class BannerPositionListener implements View.OnTouchListener {
    final BannerAdView adView;

    BannerPositionListener(BannerAdView adView) {
        this.adView = adView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                adView.dx = motionEvent.getX();
                adView.dy = motionEvent.getY();
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                adView.ux = motionEvent.getX();
                adView.uy = motionEvent.getY();
                return false;
            default:
                return false;
        }
    }
}
