/*
 * Records touch positions on the draw ad view: the down point goes into dx and dy, and each move
 * or up point into ux and uy, so the last position before release is kept for click reports. It
 * always returns false, so the event goes on to the view's normal handling and this listener never
 * fires a click itself.
 */
package com.calbetor.sdk.core.inner.sdk.ads.draw;

import android.view.MotionEvent;
import android.view.View;

final class DrawVideoTouchListener implements View.OnTouchListener {
    final DrawVideoExpressAdView adView;

    DrawVideoTouchListener(DrawVideoExpressAdView adView) {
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
