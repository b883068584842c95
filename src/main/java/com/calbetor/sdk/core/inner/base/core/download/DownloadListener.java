package com.calbetor.sdk.core.inner.base.core.download;

/**
 * Callbacks of a download; id is the hash code of its url, name and extra are the caller's own
 * values handed back.
 */
public interface DownloadListener {
    /**
     * id is the url's hash code. name and extra are returned exactly as the caller passed them.
     */
    void downloadStart(int id, String fileName, String filePath, String name, String extra);

    /**
     * bytes and total are int, so sizes above 2^31 - 1 bytes do not fit.
     */
    void downloadProgress(int id, int bytes, int total, String fileName, String filePath, String name, String extra);

    void downloadPause(int id, int bytes, int total, String name, String extra);

    void downloadSuccess(int id, String fileName, String filePath, String name, String extra);

    void downloadFailed(int id, String fileName, String filePath, String name, String extra, String message);
}
