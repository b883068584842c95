package com.calbetor.sdk.core.inner.sdk.util;

import android.graphics.Bitmap;

import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.core.inner.SdkContext;
import com.calbetor.sdk.core.inner.base.core.nativevideo.CoverImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches ad media: download() stores a video in the file cache (FileCacheUtil's path) on a worker
 * thread; load() gives the first frame of a video. Callbacks come on the main thread.
 */
public final class AdImageLoader {

    public interface DownloadCallback {
        void onDownloadSuccess();

        void onDownloadFailed(String msg);
    }

    public interface LoadedCallback {
        void onReceiveResult(String url, Bitmap bitmap);
    }

    /**
     * Every call starts its own thread; the callback always runs on the main thread, with success
     * also when the file was already cached.
     */
    public static void download(final String url, final DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    String path = FileCacheUtil.getCacheFilePath(SdkContext.getContext(), url);
                    // A cached file skips the network; the check only requires a length above
                    // zero.
                    if (!FileCacheUtil.isFileCached(SdkContext.getContext(), url)) {
                        // Writing to .tmp and renaming afterwards keeps a half-written download
                        // from ever looking cached at path.
                        File tmp = new File(path + ".tmp");
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(30000);
                        connection.setReadTimeout(30000);
                        // Any status but 200, 204 and 206 included, fails with "http <code>" as
                        // the message.
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new Exception("http " + connection.getResponseCode());
                        }
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            // read() returns -1 at end of stream and never 0 for a non-empty
                            // buffer, so > 0 stops only at the end.
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            connection.disconnect();
                        }
                        // On a failed rename the .tmp stays and the next call downloads again,
                        // overwriting it.
                        if (!tmp.renameTo(new File(path))) {
                            throw new Exception("cannot store " + path);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("download failed " + url + ": " + e);
                    // String.valueOf keeps msg non-null even when getMessage() is null, so any
                    // exception reports failure, never success.
                    error = String.valueOf(e.getMessage());
                }
                final String msg = error;
                Utils.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed; the download still runs and only the result
                        // is dropped.
                        if (callback == null) {
                            return;
                        }
                        if (msg == null) {
                            callback.onDownloadSuccess();
                        } else {
                            callback.onDownloadFailed(msg);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * callback must not be null; url is passed back so the receiver can match replies to requests.
     */
    public static void load(final String url, final LoadedCallback callback) {
        CoverImageLoader.loadImage(url, new CoverImageLoader.OnLoadImageListener() {
            @Override
            public void onLoadImage(final Bitmap bitmap) {
                Utils.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReceiveResult(url, bitmap);
                    }
                });
            }
        });
    }
}
