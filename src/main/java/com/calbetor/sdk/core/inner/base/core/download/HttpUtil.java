/*
 * Provides HTTP helpers for the downloader: it opens an already connected HttpURLConnection,
 * optionally limited to a byte range, reads a numeric header, and closes streams without throwing.
 */
package com.calbetor.sdk.core.inner.base.core.download;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtil {

    /**
     * Follows redirects, with a 20 s connect timeout and a 30 s read timeout. It returns the
     * connected connection, or null on an IOException.
     */
    public static HttpURLConnection openConnection(String url, boolean isMultiDownload, long start, long end, long length) {
        final HttpURLConnection conn; HttpURLConnection connection = null;
        try {
            Log.d("tag",url);
            final URL mURL = new URL(url);

            conn = (HttpURLConnection) mURL.openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(30000);

            if (isMultiDownload) {
                Log.d("Http","multi download-start:" + start + " end:" + end);
                // end is exclusive while an HTTP Range end is inclusive, hence end - 1. For
                // example, 0 to 3333333 of 10000000 bytes sends "bytes=0-3333332", and the last
                // range, where end equals length, sends "bytes=6666666-".
                if (end < length) {//设置range
                    conn.setRequestProperty("Range", "bytes=" + start + "-" + (end - 1));
                } else {
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                }
            }
            conn.connect();
            connection = conn;
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return connection;
    }


    /**
     * Returns -1 when the header is missing or not a valid long.
     */
    public static long getHeaderLong(HttpURLConnection conn, String key) {
        final String value = conn.getHeaderField(key);
        long result = -1;
        if (value != null) {
            try {
                result = Long.parseLong(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    /**
     * null is ignored, and close errors are printed, not thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
