package com.calbetor.sdk.core.inner.sdk.ads.banner;

import com.calbetor.sdk.common.ads.widget.dialog.TipsDialog;

/**
 * Confirm of the mobile-data download dialog: runs the banner's click action.
 */
final class BannerClickCallback implements TipsDialog.CallBack {
    final BannerAdView adView;

    BannerClickCallback(BannerAdView adView) {
        this.adView = adView;
    }

    @Override
    public final void callback() {
        // Click handling starts only after the user confirms the dialog.
        adView.handleClick();
    }
}
