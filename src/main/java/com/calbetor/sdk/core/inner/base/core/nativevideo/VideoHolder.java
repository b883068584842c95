/*
 * Static slots for normal, tiny and fullscreen players; getCurrentVideo prefers fullscreen, then
 * tiny, then normal.
 */
package com.calbetor.sdk.core.inner.base.core.nativevideo;

public final class VideoHolder {

    public static JMVideoAbstract normalVideo, tinyVideo, fullscreenVideo;
    public static JMVideoAbstract getCurrentVideo(){
        if (fullscreenVideo != null) return fullscreenVideo;
        if (tinyVideo != null) return tinyVideo;
        return normalVideo;
    }
}
