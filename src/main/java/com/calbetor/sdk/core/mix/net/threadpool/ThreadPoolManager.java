/*
 * Hands out shared executors that are created on first request and reused afterwards. The network
 * and task pools each have three core threads, while each distinct name gets its own one-thread
 * pool. Each ManagedExecutor builds its ThreadPoolExecutor lazily on the first execute and
 * rebuilds it after a shutdown.
 */
package com.calbetor.sdk.core.mix.net.threadpool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 */

public final class ThreadPoolManager {

    private static ManagedExecutor taskPool = null;
    private static ManagedExecutor secondaryPool = null;
    private static ManagedExecutor tertiaryPool = null;
    private static ManagedExecutor quaternaryPool = null;
    private static ManagedExecutor netPool = null;
    private static Map<String, ManagedExecutor> poolsByName = new HashMap<>();
    private static final Object poolLock = new Object();

    /**
     * Synchronised on the class, so concurrent first calls create a single instance; getPool locks
     * poolLock instead, so the two kinds of lookup do not block each other.
     */
    public synchronized static ManagedExecutor getNetPool() {
        if (netPool == null) {
            netPool = new ManagedExecutor(3, 5, 5);
        }
        return netPool;
    }

    public synchronized static ManagedExecutor getTaskPool() {
        if (taskPool == null) {
            taskPool = new ManagedExecutor(3, 5, 5);
        }
        return taskPool;
    }

    /**
     * The same name always returns the same single-thread executor, so tasks submitted under one
     * name run one at a time in submission order.
     */
    public static ManagedExecutor getPool(String poolName) {
        synchronized (poolLock) {
            ManagedExecutor pool = poolsByName.get(poolName);
            if (pool == null) {
                pool = new ManagedExecutor(1, 1, 1);
                // 添加到映射表中
                poolsByName.put(poolName, pool);
            }
            return pool;
        }
    }

    public static ManagedExecutor getDefaultPool() {
        final String SINGLE_POOL_NAME = "DEFAULT_SINGLE_POOL_NAME";
        return getPool(SINGLE_POOL_NAME);
    }


    /**
     * 专门用于统一管理线程池的类
     */
    public final static class ManagedExecutor {
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveSeconds;
        private ThreadPoolExecutor executor;

        private ManagedExecutor(int corePoolSize, int maxPoolSize, long keepAliveSeconds) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveSeconds = keepAliveSeconds;
        }

        /**
         * 执行一个任务
         */
        public synchronized void execute(Runnable runnable) {
            if (runnable != null) {
                if (executor == null || executor.isShutdown()) {
                    // With an unbounded queue, tasks that arrive while all core threads are busy
                    // wait in the queue instead of starting extra threads up to maxPoolSize.
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy());
                }
                executor.execute(runnable);
            }
        }

        /**
         * 删除任务 成功删除待处理的任务,则返回 true
         */
        public synchronized boolean removeTask(Runnable runnable) {
            // True only when an executor exists, is running or still terminating, and the task was
            // still waiting in its queue; a task that is already running or was never queued is
            // not removed.
            return executor != null && (!executor.isShutdown() || executor.isTerminating())
                    && executor.getQueue().remove(runnable);
        }
    }

}
