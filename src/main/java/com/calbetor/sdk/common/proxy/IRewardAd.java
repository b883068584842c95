package com.calbetor.sdk.common.proxy;

import android.app.Activity;

/**
 * A cached reward video.
 */
public interface IRewardAd {
    /**
     * Shows the cached reward video over the given Activity.
     */
    void showAd(Activity activity);
}
