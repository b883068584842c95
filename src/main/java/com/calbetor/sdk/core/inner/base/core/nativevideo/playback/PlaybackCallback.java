package com.calbetor.sdk.core.inner.base.core.nativevideo.playback;

import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoAbstract;

/**
 * A video view taking part in auto-play.
 */
public interface PlaybackCallback {
    /**
     * Lets the view start, resume or pause itself as its visibility requires.
     */
    void play(Boolean isAuto);

    JMVideoAbstract getJMobVideoPlayer();

    boolean isShow();

    int getPlayState();

    /**
     * Compared across views to pick the one to play.
     */
    int getShowHeight();
}
