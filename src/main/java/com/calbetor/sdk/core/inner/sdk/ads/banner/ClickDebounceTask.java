package com.calbetor.sdk.core.inner.sdk.ads.banner;

/**
 * Posted 5 s after a banner click: lets the next touch count as a click again.
 */
final class ClickDebounceTask implements Runnable {
    final BannerAdView adView;

    ClickDebounceTask(BannerAdView adView) {
        this.adView = adView;
    }

    @Override
    public final void run() {
        // Until this runs, clickTriggered keeps further touches from counting as clicks.
        adView.clickTriggered.set(false);
    }
}
