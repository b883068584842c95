package com.calbetor.sdk.core.inner.sdk.util;

/**
 * String checks used by the ad views and loaders.
 */
public final class StringUtil {

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True for a link that starts with http:// or https://. */
    public static boolean isHttpUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }
}
