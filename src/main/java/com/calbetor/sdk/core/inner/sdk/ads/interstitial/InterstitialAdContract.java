package com.calbetor.sdk.core.inner.sdk.ads.interstitial;

import android.view.ViewGroup;

import com.calbetor.sdk.core.inner.base.core.sdk.AdViewContract;

/**
 * A loaded interstitial, handed to the host: render() shows it.
 */
public interface InterstitialAdContract {
    /**
     * Shows the interstitial; call only after the ad has loaded.
     */
    void render();

    void recyclerView();

    ViewGroup getAdContainer();

    AdViewContract getSelf();

    void notifyResourceReady();
}
