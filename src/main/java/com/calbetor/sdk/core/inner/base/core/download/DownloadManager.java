/*
 * Runs file downloads on one shared thread pool. download queues a StartTask that asks the server
 * for the file length. The StartTask reports success at once if a finished copy of that length
 * exists. Otherwise it builds a DownloadTask that splits the file among DownloadThreads running on
 * the same pool. Started tasks are kept in runningTasks and in tasksById, keyed by url.hashCode(),
 * and cancel finds them there from any thread. Every listener callback identifies the download by
 * that same hash code.
 */
package com.calbetor.sdk.core.inner.base.core.download;

import com.calbetor.sdk.common.dynamic.util.FileUtil;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.core.inner.base.core.db.DownloadDatabase;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The pool size is the CPU count minus one, clamped to the range 3 to 6. With 8 cores this
     * gives min(7, 6) = 6; with 2 cores, min(1, 6) = 1, which is raised to 3.
     */
    public static final int DEFAULT_POOL_SIZE = Math.max(3, Math.min(CPU_COUNT - 1, 6));
    private static final int CORE_POOL_SIZE = DEFAULT_POOL_SIZE;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DownloadManager instance;
    // Tasks keyed by the hash code of their url; pool threads and the main thread change both lists
    static Map<Integer, DownloadTask> tasksById;
    private ExecutorService executor;
    final List<DownloadTask> runningTasks = Collections.synchronizedList(new ArrayList<DownloadTask>());

    private DownloadManager() {
        // tasksById is static but assigned only here, so it stays null until getInstance has run
        // once; cancel needs that to have happened first.
        tasksById = Collections.synchronizedMap(new LinkedHashMap<Integer, DownloadTask>());
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Built lazily, and synchronized so only one pool is created. Because the LinkedBlockingQueue
     * is unbounded, the pool never grows past CORE_POOL_SIZE threads, and further StartTasks and
     * DownloadThreads wait in the queue.
     */
    public final synchronized ExecutorService executorService() {
        if (this.executor == null) {
            this.executor = new ThreadPoolExecutor(CORE_POOL_SIZE, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        }
        return this.executor;
    }

    /**
     * Downloads url into filePath + fileName; threadCount -1 lets the file size choose. The file
     * named fileName without its last 4 characters counts as already downloaded.
     */
    public final void download(String url, int threadCount, String filePath, String fileName, DownloadListener listener, String name, String extra) {
        // Returns at once; the work runs on a pool thread and every outcome is reported only
        // through listener.
        executorService().execute(new StartTask(this, url, threadCount, filePath, fileName, listener, name, extra));
    }

    /**
     * Called when a DownloadTask completes; it does not touch tasksById.
     */
    public final void removeTask(DownloadTask task) {
        this.runningTasks.remove(task);
    }

    /**
     * id is the url's hashCode(). The task's state is set to 1 and then replaced by the state
     * stored in DownloadDatabase for that url. That value is copied to every started thread, and a
     * thread keeps reading only while its own state is 1. An unknown id makes the inner block
     * throw, which is logged before the entry is removed.
     */
    public static void cancel(int id) {
        try {
            DownloadTask downloadTask = tasksById.get(id);
            try {
                downloadTask.state.set(1);
                try {
                    // If this lookup throws, the state stays 1 and the threads get 1.
                    downloadTask.state.set(DownloadDatabase.getInstance().getState(downloadTask.url.hashCode(), downloadTask.url).state);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
                for (int i = 0; i < downloadTask.threads.size(); i++) {
                    downloadTask.threads.get(i).state = downloadTask.state.get();
                }
                // Removing the callbacks stops the progress poller. Clearing handler also stops
                // the poller from posting itself again if it is already running.
                if (downloadTask.handler != null) {
                    downloadTask.handler.removeCallbacksAndMessages(null);
                    downloadTask.handler = null;
                    downloadTask.runnable = null;
                }
            } catch (Exception e2) {
                LogUtil.e(e2.toString());
            }
            tasksById.remove(id);
        } catch (Exception e3) {
            LogUtil.e(e3.toString());
        }
    }

    /**
     * Asks the server for the length of url, then starts a DownloadTask unless the finished file is
     * already there with that length.
     */
    static final class StartTask implements Runnable {
        final DownloadManager downloadManager;

        final String url;

        final int threadCount;

        /**
         * The constructor always sets this to true, so the finished-file check in run always takes
         * place.
         */
        final boolean verifyFile;

        final String filePath;

        final String fileName;

        final DownloadListener listener;

        final String name;

        final String extra;

        public StartTask(final DownloadManager downloadManager, final String url, final int threadCount,
                          final String filePath, final String filename,
                          final DownloadListener listener, final String name, final String extra) {
            this.downloadManager = downloadManager;
            this.url = url;
            this.threadCount = threadCount;
            this.verifyFile = true;
            this.filePath = filePath;
            this.fileName = filename;
            this.listener = listener;
            this.name = name;
            this.extra = extra;
        }

        @Override
        public final void run() {
            try {
                // isMultiDownload false sends no Range header; the returned connection is already
                // connected.
                final HttpURLConnection urlConnection = HttpUtil.openConnection(this.url, false, 0L, 0L, 0L);
                if (urlConnection != null) {
                    urlConnection.connect();
                    LogUtil.d("code:" + urlConnection.getResponseCode());
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        LogUtil.d(urlConnection.getResponseMessage());
                        // This is -1 when the header is missing or not a number, which ends in
                        // downloadFailed with "contentLength:-1".
                        final long contentLength = HttpUtil.getHeaderLong(urlConnection, "Content-Length");
                        if (contentLength > 0L) {
                            int threadCount = this.threadCount;
                            // -1 lets the file size choose the number of threads
                            if (threadCount == -1) {
                                // Limits: under 1 MiB uses 1 thread, under 5 MiB 2, under 50 MiB
                                // 3, under 100 MiB 4, otherwise 5. For example, 20971520 bytes (20
                                // MiB) gives 3 threads.
                                if (contentLength < 1048576L) {
                                    threadCount = 1;
                                } else if (contentLength < 5242880L) {
                                    threadCount = 2;
                                } else if (contentLength < 52428800L) {
                                    threadCount = 3;
                                } else if (contentLength < 104857600L) {
                                    threadCount = 4;
                                } else {
                                    threadCount = 5;
                                }
                            }
                            LogUtil.d("---verifyFile:" + this.verifyFile + "---contentLength:" + contentLength);

                            boolean startDownload;
                            if (this.verifyFile) {
                                // The finished name drops the last 4 characters, e.g.
                                // "app.apk.tmp" gives "app.apk". A fileName shorter than 4
                                // characters throws here, and the IOException catch does not
                                // handle that.
                                final String finishedFile = this.filePath + this.fileName.substring(0, this.fileName.length() - 4);
                                if (FileUtil.isExistFile(finishedFile)) {
                                    final long fileSize = FileUtil.getFileSize(finishedFile);
                                    // A matching size alone counts as complete; the content is not
                                    // checked. Otherwise the file is deleted and a new download
                                    // starts.
                                    if (fileSize == contentLength) {
                                        LogUtil.d("---fileSize:" + fileSize);
                                        this.listener.downloadSuccess(this.url.hashCode(), this.fileName, this.filePath, this.name, this.extra);
                                        startDownload = false;
                                    } else {
                                        FileUtil.deleteFile(finishedFile);
                                        startDownload = true;
                                    }
                                } else {
                                    LogUtil.d("---file not exist");
                                    startDownload = true;
                                }
                            } else {
                                startDownload = true;
                            }
                            if (startDownload) {
                                final DownloadTask runningTask = new DownloadTask(this.fileName, this.filePath, this.url, threadCount, contentLength, this.name, this.extra, this.listener);
                                // Listed before it starts, so a task that ends at once is removed again.
                                this.downloadManager.runningTasks.add(runningTask);
                                // put replaces any earlier task with the same url hash code.
                                DownloadManager.tasksById.put(this.url.hashCode(), runningTask);
                                runningTask.start();
                            }
                        } else {
                            this.listener.downloadFailed(this.url.hashCode(), this.fileName, this.filePath, this.name, this.extra, "contentLength:" + contentLength);
                        }
                        try {
                            // Only this length probe is closed here; each DownloadThread opens its
                            // own connection.
                            urlConnection.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-200 reply is reported with its code, and no task is created.
                        this.listener.downloadFailed(this.url.hashCode(), this.fileName, this.filePath, this.name, this.extra, "download url error code:" + urlConnection.getResponseCode());
                    }
                } else {
                    this.listener.downloadFailed(this.url.hashCode(), this.fileName, this.filePath, this.name, this.extra, "http connecting error");
                }
            } catch (IOException ex) {
                // I/O errors from connecting or reading the response code become a failure
                // carrying the exception text.
                this.listener.downloadFailed(this.url.hashCode(), this.fileName, this.filePath, this.name, this.extra, ex.toString());
            }
        }
    }
}
