package com.calbetor.sdk.core.inner.base.core.nativevideo;

/**
 * Playback events of a video view, told to the ad view that shows it.
 */
public interface NativeVideoCallback {
    void onVideoPlay();

    void onVideoPause();

    void onVideoError();

    void onVideoComplete();

    void onVideoSkip();

    /**
     * Sent while playing, with the position and duration as the player reports them.
     */
    void onVideoProgress(int percent, long position, long duration);

    /**
     * The touch-down and touch-up points of the click.
     */
    void onVideoClick(float downX, float downY, float upX, float upY);
}
