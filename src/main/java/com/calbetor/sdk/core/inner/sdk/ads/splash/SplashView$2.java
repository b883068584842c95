package com.calbetor.sdk.core.inner.sdk.ads.splash;

import com.calbetor.sdk.common.ads.widget.dialog.TipsDialog;
import com.calbetor.sdk.core.inner.sdk.action.AdActionHandler;

/**
 * Confirm of the mobile-data download dialog: runs the click action, then closes the splash, as
 * the Wi-Fi path does.
 */
final class SplashView$2 implements TipsDialog.CallBack {
    final SplashView splashView;

    SplashView$2(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public final void callback() {
        new AdActionHandler(splashView.context, splashView.adEntity)
                .handleClick(splashView.dx, splashView.dy, splashView.ux, splashView.uy);
        if (splashView.adListener != null) {
            splashView.adListener.onCloseAd();
            SplashAdPresenter.adListenerRef = null;
        }
    }
}
