package com.calbetor.sdk.core.inner.base.core.data;

/**
 * State of a download, keyed by the hash code of its url: 1 downloading, 2 paused or stopped,
 * 3 finished.
 */
public final class DownloadState {
    /**
     * id equals url.hashCode(), so two urls with the same hash share one state row.
     */
    public int id;
    public int state;
    public String url;

    public DownloadState(int id, int state, String url) {
        this.id = id;
        this.state = state;
        this.url = url;
    }
}
