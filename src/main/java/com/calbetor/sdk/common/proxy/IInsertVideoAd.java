package com.calbetor.sdk.common.proxy;

import android.app.Activity;

/**
 * A cached interstitial video.
 */
public interface IInsertVideoAd {
    /**
     * Shows the cached video over the given Activity.
     */
    void show(Activity activity);

    void destroy();
}
