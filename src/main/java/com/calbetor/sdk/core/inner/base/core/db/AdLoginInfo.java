package com.calbetor.sdk.core.inner.base.core.db;

/**
 * One stored report that failed to go out: type 2 is a tracker url, resent by url; the other
 * types carry a report body in data. requestTime is the time in milliseconds, as a string.
 */
public final class AdLoginInfo {
    public String requestId;
    public String requestTime;
    public String data;
    public int type;
    public String url;

    public AdLoginInfo(String requestId, String requestTime, String data, int type, String url) {
        this.requestId = requestId;
        this.requestTime = requestTime;
        this.data = data;
        this.type = type;
        this.url = url;
    }

    /**
     * Note the argument order: type comes before requestTime, and url is null.
     */
    public AdLoginInfo(String requestId, int type, String requestTime, String data) {
        this(requestId, requestTime, data, type, null);
    }

    /**
     * A tracker url whose report failed.
     */
    public AdLoginInfo(String requestId, String requestTime, String url) {
        // type is fixed to 2 and data is null.
        this(requestId, requestTime, null, 2, url);
    }
}
