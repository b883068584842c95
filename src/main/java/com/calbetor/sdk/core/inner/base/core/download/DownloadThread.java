/*
 * Downloads one byte range of a url into the shared file at filePath + fileName, writing at the
 * range's offset through a RandomAccessFile. It records state and progress in DownloadDatabase
 * before connecting and after every chunk, so an interrupted range can resume. Progress, pause,
 * success and failure go to the listener that DownloadTask supplies. The read loop continues only
 * while state is 1, which is how cancel stops it.
 */
package com.calbetor.sdk.core.inner.base.core.download;

import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.core.inner.base.core.db.DownloadDatabase;
import com.calbetor.sdk.core.inner.base.core.data.DownloadProgress;
import com.calbetor.sdk.core.inner.base.core.data.DownloadState;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/**
 * 其中一个线程下载请求的链接，将数据保存到相应位置
 */
public final class DownloadThread implements Runnable {
    private String url;
    private int threadId;
    /**
     * rangeStart already includes any resumed bytes, and progress counts this range's bytes
     * written so far, including those from earlier runs.
     */
    private long rangeStart, rangeEnd, progress;
    private long contentLength;
    private String filePath;
    private String fileName;
    private DownloadListener listener;
    /**
     * Saved as 1 or 0 in the progress row.
     */
    private boolean finished = false;
    private DownloadProgress downloadProgress;
    private String name;
    private String extra;
    // 1 = downloading, 2 = paused
    int state = 0;

    public DownloadThread(String url, String fileName, String filePath, int threadId,
                          long rangeStart, long rangeEnd, long progress, long length,
                          DownloadProgress downloadProgress,
                          String name, String extra, DownloadListener listener) {
        this.url = url;
        this.fileName = fileName;
        this.filePath = filePath;
        this.threadId = threadId;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;

        this.progress = progress;
        this.contentLength = length;

        this.downloadProgress = downloadProgress;
        this.name = name;
        this.extra = extra;
        this.listener = listener;
    }

    @Override
    public final void run() {
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        HttpURLConnection connection = null;
        try {
            state = 1;
            // Saved under url.hashCode(); this is the row that cancel reads back.
            DownloadDatabase.getInstance().saveState(new DownloadState(url.hashCode(), state, url));

            // Written before any byte, so the row already holds this range.
            saveProgress();

            connection = HttpUtil.openConnection(url, true, rangeStart, rangeEnd, contentLength);

            // Either 200 or 206 is accepted; anything else, or no connection, is reported as a
            // failure.
            if (connection != null && connection.getResponseCode() == HttpURLConnection.HTTP_OK ||
                    connection != null && connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                listener.downloadStart(url.hashCode(), fileName, filePath, name, extra);
                inputStream = connection.getInputStream();
                File file = new File(filePath + fileName);

                // "rwd" writes content synchronously to the device. Several threads open this same
                // file, each seeking to its own offset.
                randomAccessFile = new RandomAccessFile(file, "rwd");
                randomAccessFile.seek(rangeStart);
                // A 1 MiB buffer; each read may return fewer bytes.
                byte[] bytes = new byte[1024 * 1024];
                int len = 0;

                // The read happens before the state check, so a chunk read after the state changes
                // is not written.
                while ((len = inputStream.read(bytes)) != -1 && state == 1) {
                    randomAccessFile.write(bytes, 0, len);
                    progress += len;
                    listener.downloadProgress(url.hashCode(), len, (int) contentLength, fileName, filePath, name, extra);
                    // Saving after every chunk means a restart repeats at most the chunk that was
                    // in progress.
                    saveProgress();
                }

                if (state == 2) {
                    // len here is the size of the chunk that was not written, or -1 at end of
                    // stream.
                    listener.downloadPause(url.hashCode(), len, (int) contentLength, name, extra);
                }

                // The stream ended while still downloading, so the range is marked finished; any
                // state other than 1 or 2 reports nothing.
                if (state == 1) {
                    finished = true;
                    saveProgress();
                    listener.downloadSuccess(url.hashCode(), fileName, filePath, name, extra);
                }
            } else {
                listener.downloadFailed(url.hashCode(), fileName, filePath, name, extra, connection == null
                        ? "http connecting error" : "download url error code:" + connection.getResponseCode());
            }

            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                    // A failure to disconnect is reported even when the range has already
                    // succeeded.
                    listener.downloadFailed(url.hashCode(), fileName, filePath, name, extra, ex.toString());
                    ex.printStackTrace();
                }
            }
        } catch (Exception e1) {
            // Any exception, including one from the database calls, is reported as a failure.
            listener.downloadFailed(url.hashCode(), fileName, filePath, name, extra, e1.toString());
        } finally {
            HttpUtil.closeQuietly(inputStream);
            HttpUtil.closeQuietly(randomAccessFile);
            LogUtil.d("close inputStream");
        }
    }

    /**
     * Copies the current fields into the shared DownloadProgress and stores it; errors are printed
     * and the download continues.
     */
    private void saveProgress() {
        try {
            downloadProgress.id = threadId;
            downloadProgress.tag = fileName;
            downloadProgress.url = url;
            downloadProgress.rangeStart = rangeStart;
            downloadProgress.rangeEnd = rangeEnd;
            downloadProgress.progress = progress;
            downloadProgress.finished = finished ? 1L : 0L;

            DownloadDatabase.updateProgress(downloadProgress);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
