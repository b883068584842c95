package com.calbetor.sdk.core.inner.sdk.ads.banner;

import com.calbetor.sdk.common.ads.widget.viewcovered.ViewCoveredUtil;
import com.calbetor.sdk.common.dynamic.util.LogUtil;

/**
 * Posted displayDelay after a banner impression: checks again whether the banner is still
 * attached and in sight.
 */
final class AdExposureCheckTask implements Runnable {
    final BannerAdView adView;

    AdExposureCheckTask(BannerAdView adView) {
        this.adView = adView;
    }

    @Override
    public final void run() {
        // Visible needs both: still attached and isViewCovered false at the 0.7 threshold; the
        // result is only logged.
        boolean visible = adView.attached.get() && !ViewCoveredUtil.isViewCovered(adView, 0.7f, true);
        LogUtil.d("banner exposure check, visible:" + visible);
    }
}
