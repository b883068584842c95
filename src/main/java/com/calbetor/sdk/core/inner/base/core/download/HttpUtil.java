package com.calbetor.sdk.core.inner.base.core.download;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtil {

    public static HttpURLConnection openConnection2(String url, boolean isMultiDownload, long start, long e, long length) {
        final HttpURLConnection conn; HttpURLConnection inputStream = null;
        try {
            Log.d("tag",url);
            final URL mURL = new URL(url);

            conn = (HttpURLConnection) mURL.openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(30000);

            if (isMultiDownload) {
                Log.d("Http","multi download-start:" + start + " end:" + e);
                if (e < length) {//设置range
                    conn.setRequestProperty("Range", "bytes=" + start + "-" + (e - 1));
                } else {
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                }
            }
            conn.connect();
            inputStream = conn;
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return inputStream;
    }


    public static long getHeaderLong(HttpURLConnection conn, String key) {
        final String value = conn.getHeaderField(key);
        long _long = -1;
        if (value != null) {
            try {
                _long = Long.parseLong(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return _long;
    }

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
