package com.calbetor.sdk.core.inner.base.core.data;

/**
 * Saved progress of one download thread: its byte range and the bytes it has written.
 */
public final class DownloadProgress {
    public int id;
    public String tag;
    public String url;
    public long rangeStart;
    public long rangeEnd;
    public long progress;
    /**
     * progress and finished start at 0 and are set by the caller or filled from the database.
     */
    public long finished;

    public DownloadProgress(int id, String tag, String url, long rangeStart, long rangeEnd) {
        this.id = id;
        this.tag = tag;
        this.url = url;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    @Override
    public String toString() {
        return "DownloadProgress{id=" + id + ", tag=" + tag + ", url=" + url + ", rangeStart=" + rangeStart
                + ", rangeEnd=" + rangeEnd + ", progress=" + progress + ", finished=" + finished + "}";
    }
}
