/*
 * Coordinates one multi-threaded download. start splits contentLength into threadCount byte
 * ranges, resumes each from progress saved in DownloadDatabase, and runs a DownloadThread for each
 * unfinished range on DownloadManager's pool. Each thread reports through an inner listener that
 * adds its bytes to downloadedBytes, counts paused and finished threads, and passes the overall
 * outcome to the caller's listener. A runnable on the main looper reports progress every 800 ms
 * and also declares success once downloadedBytes reaches contentLength. On completion the task is
 * removed from DownloadManager and its database rows are deleted.
 */
package com.calbetor.sdk.core.inner.base.core.download;

import android.os.Handler;
import android.os.Looper;

import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.core.inner.base.core.db.DownloadDatabase;
import com.calbetor.sdk.core.inner.base.core.data.DownloadProgress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadTask {
    /**
     * Holds only the threads actually started; ranges already complete at start get none, so an
     * index here need not equal the thread id.
     */
    List<DownloadThread> threads;
    String url;
    String filePath;
    String filename;
    long contentLength;
    DownloadListener listener;
    /**
     * Starts as the sum of resumed progress and grows with each reported chunk. Pool threads add
     * to it under synchronized(this), while the main-thread poller reads it without a lock.
     */
    long downloadedBytes;
    /**
     * Counts completed ranges, including those found complete in start.
     */
    AtomicInteger finishedThreads = new AtomicInteger();
    AtomicInteger pausedThreads = new AtomicInteger();
    // 1 = downloading, 2 = paused or failed, 3 = finished
    AtomicInteger state = new AtomicInteger(0);
    /**
     * Posts the poller on the main thread; cancel sets it to null.
     */
    Handler handler;
    Runnable runnable;
    String name;
    String extra;
    /**
     * Must be above zero, since start divides contentLength by it.
     */
    int threadCount;

    public DownloadTask(String filename, String filePath, String url, int threadCount, long contentLength, String name, String extra, DownloadListener listener) {
        this.handler = new Handler(Looper.getMainLooper());
        // Runs on the main thread. Progress is reported only while below the total, and both
        // values are cast to int, so they are exact only below 2 GiB.
        this.runnable = new Runnable() {
            @Override
            public final void run() {
                try {
                    if (DownloadTask.this.listener != null && DownloadTask.this.downloadedBytes < DownloadTask.this.contentLength) {
                        DownloadTask.this.listener.downloadProgress(DownloadTask.this.url.hashCode(), (int) DownloadTask.this.downloadedBytes, (int) DownloadTask.this.contentLength, DownloadTask.this.filename, DownloadTask.this.filePath, DownloadTask.this.name, DownloadTask.this.extra);
                    }
                    try {
                        // The check for state 1 means only the first poll that sees all bytes
                        // marks the task finished and reports success.
                        if (DownloadTask.this.contentLength > 0 && DownloadTask.this.downloadedBytes >= DownloadTask.this.contentLength && DownloadTask.this.state.get() == 1) {
                            DownloadTask.this.state.set(3);
                            if (DownloadTask.this.listener != null) {
                                DownloadTask.this.listener.downloadSuccess(DownloadTask.this.url.hashCode(), DownloadTask.this.filename, DownloadTask.this.filePath, DownloadTask.this.name, DownloadTask.this.extra);
                            }
                            DownloadManager.getInstance().removeTask(DownloadTask.this);
                            DownloadDatabase.getInstance().delete(DownloadTask.this.url);
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.toString());
                    }
                    LogUtil.d("--contentLength:" + DownloadTask.this.contentLength + "---progress:" + DownloadTask.this.downloadedBytes + "---state:" + DownloadTask.this.state);
                    // Posts itself again after 800 ms only while the handler exists, bytes differ
                    // from the total and the state is 1. Pause, failure, cancel or completion ends
                    // the loop.
                    if (!(DownloadTask.this.handler == null || DownloadTask.this.downloadedBytes == DownloadTask.this.contentLength || DownloadTask.this.state.get() != 1)) {
                        DownloadTask.this.handler.postDelayed(DownloadTask.this.runnable, 800);
                    }
                } catch (Exception e2) {
                    LogUtil.e(e2.toString());
                }
            }
        };
        this.filename = filename;
        this.filePath = filePath;
        this.url = url;
        this.threadCount = threadCount;
        this.contentLength = contentLength;
        this.threads = new ArrayList();
        this.name = name;
        this.extra = extra;
        this.listener = listener;
    }

    /**
     * Call once, on a new task. The state is set to 1 before the first poll, 500 ms later, so that
     * the poll keeps repeating.
     */
    public final void start() {
        state.set(1);
        if (this.handler != null) {
            this.handler.postDelayed(this.runnable, 500);
        }
        LogUtil.d("---start");
        // For example, 10000000 bytes on 3 threads gives blockSize 3333333 and ranges [0,3333333),
        // [3333333,6666666) and [6666666,10000000); the last range takes the remainder.
        long blockSize = this.contentLength / this.threadCount;

        // Saved rows for this url; each row's id is the index of the range it belongs to.
        List<DownloadProgress> list = DownloadDatabase.getInstance().getProgressList(this.url);

        for (int i = 0; i < this.threadCount; i++) {
            long start = i * blockSize;
            long end = start + blockSize;

            if (i == this.threadCount - 1) {
                end = this.contentLength;
            }
            // Look for progress saved by an earlier run of this thread
            Iterator<DownloadProgress> iterator = list.iterator();
            DownloadProgress previousProgress;
            // Stops at the first saved row whose id equals i, or leaves previousProgress null if
            // there is none.
            do {
                if (!iterator.hasNext()) {
                    previousProgress = null;
                    break;
                }
                previousProgress = iterator.next();
            } while (i != previousProgress.id);
            if (previousProgress == null) {
                previousProgress = new DownloadProgress(i, this.filename, this.url, start, end);
                // A new range is stored before its thread starts, so a later run can resume it.
                DownloadDatabase.getInstance().insertProgress(previousProgress);
            } else {
                LogUtil.d("init: 上次保存的进度progress=" + previousProgress.toString());
                // Rows are matched by index only, so this assumes the same threadCount as the run
                // that saved them. For example, a saved progress of 1000000 on [3333333,6666666)
                // restarts the thread at 4333333.
                start += previousProgress.progress;
                this.downloadedBytes += previousProgress.progress;
            }
            // A range already complete gets no thread. If every range is complete, success is
            // reported here and start returns.
            if (start >= end) {
                this.finishedThreads.incrementAndGet();

                LogUtil.d("thread id:" + i + " finished");
                if (this.finishedThreads.get() == this.threadCount) {
                    this.listener.downloadSuccess(this.url.hashCode(), this.filename, this.filePath, this.name, this.extra);
                    DownloadManager.getInstance().removeTask(this);
                    DownloadDatabase.getInstance().delete(this.url);
                    return;
                }
            } else {
                LogUtil.d("---thread id:" + i + "----start：" + start + "-----end:" + end);
                // The thread gets the same DownloadProgress object and updates it as it writes.
                DownloadThread downloadThread = new DownloadThread(this.url, this.filename, this.filePath, i, start, end, previousProgress.progress, this.contentLength, previousProgress, this.name, this.extra, new DownloadListener() {
                    @Override
                    public final void downloadStart(final int id, final String fileName, final String filePath, final String name, final String extra) {
                    }

                    @Override
                    public final void downloadProgress(final int id, final int bytesRead, final int total, final String fileName, final String filePath, final String name, final String extra) {
                        synchronized (DownloadTask.this) {
                            // bytesRead is the size of one chunk, not a running total, so it is
                            // added.
                            DownloadTask.this.downloadedBytes += bytesRead;
                        }
                    }

                    @Override
                    public final void downloadPause(final int id, final int bytesRead, final int total, final String name, final String extra) {
                        synchronized (DownloadTask.this) {
                            DownloadTask.this.pausedThreads.incrementAndGet();
                            // The pause is reported once every unfinished thread has paused. For
                            // example, with 3 threads and 1 finished, it takes 2 pauses.
                            if (DownloadTask.this.threadCount - DownloadTask.this.finishedThreads.get() == DownloadTask.this.pausedThreads.get()) {
                                DownloadTask.this.listener.downloadPause(DownloadTask.this.url.hashCode(), bytesRead, total, name, extra);
                            }
                        }
                    }

                    @Override
                    public final void downloadSuccess(final int id, final String fileName, final String filePath, final String name, final String extra) {
                        // incrementAndGet lets exactly one caller see the count reach threadCount,
                        // so only that call reports success.
                        if (DownloadTask.this.finishedThreads.incrementAndGet() == DownloadTask.this.threadCount) {
                            DownloadTask.this.state.set(3);
                            DownloadTask.this.listener.downloadSuccess(DownloadTask.this.url.hashCode(), fileName, filePath, name, extra);
                            DownloadManager.getInstance().removeTask(DownloadTask.this);
                            DownloadDatabase.getInstance().delete(DownloadTask.this.url);
                        }
                    }

                    @Override
                    public final void downloadFailed(final int id, final String fileName, final String filePath, final String name, final String extra, final String message) {
                        LogUtil.d("downloadFailed: " + message);
                        // Each failing thread passes on its own failure, so one task can report
                        // several. The other threads keep their own state, and only the poller is
                        // stopped.
                        DownloadTask.this.listener.downloadFailed(DownloadTask.this.url.hashCode(), fileName, filePath, name, extra, message);
                        try {
                            DownloadTask.this.state.set(2);
                            if (DownloadTask.this.handler != null) {
                                DownloadTask.this.handler.removeCallbacksAndMessages(null);
                            }
                        } catch (Exception ex) {
                            LogUtil.e(ex.toString());
                        }
                    }
                });
                // Runs on the same pool as StartTask, so it waits in the queue when all core
                // threads are busy.
                DownloadManager.getInstance().executorService().execute(downloadThread);
                this.threads.add(downloadThread);
            }
        }
    }
}
