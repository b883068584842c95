package com.calbetor.sdk.core.inner.sdk.ads.nativedata;

/**
 * Show and click events of a feed ad's video view.
 */
public interface OnFeedNativeListener {
    /**
     * The flag separates the first event from later repeats of it.
     */
    void onFeedShow(boolean isFirstShow);

    void onFeedClick(boolean isFirstClick);
}
