package com.calbetor.sdk.core.mix.net.base;

/**
 * Status and body of a finished HTTP call; the body is read once, so getString can be called again.
 */
public class NetResponse {

    public int statusCode;

    private final String body;

    public NetResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    /**
     * Returns the same stored string on every call, or null if constructed with null.
     */
    public String getString() {
        return body;
    }
}
