package com.calbetor.sdk.core.inner.sdk.ads.splash;

import android.view.View;

/**
 * A loaded splash ad, handed to the host: the view to add.
 */
public interface SplashViewController {
    /**
     * The host adds this view to its own layout to show the splash.
     */
    View getSplashView();

    void onAdShow();
}
