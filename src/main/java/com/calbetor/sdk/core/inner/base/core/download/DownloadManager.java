package com.calbetor.sdk.core.inner.base.core.download;

import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.core.inner.base.core.db.DownloadDatabase;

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
    public static final int DEFAULT_POOL_SIZE = Math.max(3, Math.min(CPU_COUNT - 1, 6));
    private static final int CORE_POOL_SIZE = DEFAULT_POOL_SIZE;
    private static volatile DownloadManager instance;
    // Tasks keyed by the hash code of their url; pool threads and the main thread change both lists
    static Map<Integer, DownloadTask> tasksById;
    private ExecutorService executor;
    final List<DownloadTask> runningTasks = Collections.synchronizedList(new ArrayList<DownloadTask>());

    private DownloadManager() {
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
    public final void download(String url, int threadCount, String filePath, String fileName, DownloadListener2 listener, String name, String extra) {
        executorService().execute(new DownloadManager$1(this, url, threadCount, filePath, fileName, listener, name, extra));
    }

    public final void removeTask(DownloadTask task) {
        this.runningTasks.remove(task);
    }

    public static void cancel(int url) {
        try {
            DownloadTask downloadTask = tasksById.get(url);
            try {
                downloadTask.state.set(1);
                try {
                    downloadTask.state.set(DownloadDatabase.getInstance().getState(downloadTask.url.hashCode(), downloadTask.url).state);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
                for (int i = 0; i < downloadTask.threads.size(); i++) {
                    downloadTask.threads.get(i).state = downloadTask.state.get();
                }
                if (downloadTask.handler != null) {
                    downloadTask.handler.removeCallbacksAndMessages(null);
                    downloadTask.handler = null;
                    downloadTask.runnable = null;
                }
            } catch (Exception e2) {
                LogUtil.e(e2.toString());
            }
            tasksById.remove(Integer.valueOf(url));
        } catch (Exception e3) {
            LogUtil.e(e3.toString());
        }
    }
}
