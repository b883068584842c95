package com.calbetor.sdk.common.proxy;

/**
 * A shown splash ad; the host relays its Activity's onStop/onResume.
 */
public interface ISplashAd {
    /**
     * Relay the host Activity's onStop here and its onResume below.
     */
    void onStop();

    void onResume();

    void recyclerView();
}
