package com.calbetor.sdk.common.ads;

/**
 * Error handed to the ad listeners: a code, its message and the failed URL where there is one.
 */
public class AdError {

    private final int errorCode;
    private final String errorMsg;
    private String url;

    /**
     * Code and message are fixed at construction.
     */
    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * @return the failed URL, null for plain errors
     */
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // The text form shows only the code and message, never the URL.
        return "AdError{code=" + errorCode + ", msg=" + errorMsg + "}";
    }
}
