package com.calbetor.sdk.core.inner.base.core.download;

import com.calbetor.sdk.common.dynamic.util.FileUtil;
import com.calbetor.sdk.common.dynamic.util.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class DownloadManager$1 implements Runnable {
    final DownloadManager downloadManager;

    final String url;

    final int threadCount;

    final boolean verifyFile;

    final String filePath;

    final String fileName;

    final DownloadListener2 listener;

    final String name;

    final String extra;

    public DownloadManager$1(final DownloadManager download, final String url, final int threadCount,
                      final String filePath, final String filename,
                      final DownloadListener2 downloadListener2, final String name, final String extra) {
        this.downloadManager = download;
        this.url = url;
        this.threadCount = threadCount;
        this.verifyFile = true;
        this.filePath = filePath;
        this.fileName = filename;
        this.listener = downloadListener2;
        this.name = name;
        this.extra = extra;
    }

    @Override
    public final void run() {
        try {
            final HttpURLConnection urlConnection = HttpUtil.openConnection2(this.url, false, 0L, 0L, 0L);
            if (urlConnection != null) {
                urlConnection.connect();
                LogUtil.d("code:" + urlConnection.getResponseCode());
                if (urlConnection.getResponseCode() == 200) {
                    LogUtil.d(urlConnection.getResponseMessage());
                    final long httpHeaderLong = HttpUtil.getHeaderLong(urlConnection, "Content-Length");
                    if (httpHeaderLong > 0L) {
                        int threadCount = this.threadCount;
                        // -1 lets the file size choose the number of threads
                        if (threadCount == -1) {
                            int threadCount2;
                            if (httpHeaderLong < 1048576L) {
                                threadCount2 = 1;
                            } else if (httpHeaderLong < 5242880L) {
                                threadCount2 = 2;
                            } else if (httpHeaderLong < 52428800L) {
                                threadCount2 = 3;
                            } else if (httpHeaderLong < 104857600L) {
                                threadCount2 = 4;
                            } else {
                                threadCount2 = 5;
                            }
                            threadCount = threadCount2;
                        }
                        LogUtil.d("---verifyFile:" + this.verifyFile + "---contentLength:" + httpHeaderLong);

                        boolean booleanValue;
                        if (this.verifyFile) {
                            final String s = this.filePath + this.fileName.substring(0, this.fileName.length() - 4);
                            if (FileUtil.isExistFile(s)) {
                                final long fileSize = FileUtil.getFileSize(s);
                                if (fileSize == httpHeaderLong) {
                                    LogUtil.d("---fileSize:" + fileSize);
                                    this.listener.downloadSuccess(this.url.hashCode(), this.fileName, this.filePath, this.name, this.extra);
                                    booleanValue = false;
                                } else {
                                    FileUtil.deleteFile(s);
                                    booleanValue = true;
                                }
                            } else {
                                LogUtil.d("---file not exist");
                                booleanValue = true;
                            }
                        } else {
                            booleanValue = true;
                        }
                        if (booleanValue) {
                            final DownloadTask runningTask = new DownloadTask(this.fileName, this.filePath, this.url, threadCount, httpHeaderLong, this.name, this.extra, this.listener);
                            // Listed before it starts, so a task that ends at once is removed again.
                            this.downloadManager.runningTasks.add(runningTask);
                            DownloadManager.tasksById.put(this.url.hashCode(), runningTask);
                            runningTask.start();
                        }
                    } else {
                        this.listener.downloadFailed(this.url.hashCode(), this.fileName, this.filePath, this.name, this.extra, "contentLength:" + httpHeaderLong);
                    }
                    try {
                        urlConnection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    this.listener.downloadFailed(this.url.hashCode(), this.fileName, this.filePath, this.name, this.extra, "download url error code:" + urlConnection.getResponseCode());
                }
            } else {
                this.listener.downloadFailed(this.url.hashCode(), this.fileName, this.filePath, this.name, this.extra, "http connecting error");
            }
        } catch (IOException ex) {
            this.listener.downloadFailed(this.url.hashCode(), this.fileName, this.filePath, this.name, this.extra, ex.toString());
        }
    }
}
