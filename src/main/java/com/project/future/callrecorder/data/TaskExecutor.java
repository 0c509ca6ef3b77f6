/*
 * A process-wide Executor backed by one ThreadPoolExecutor, created lazily by getInstance under a
 * class lock. With the unbounded LinkedBlockingQueue, tasks beyond the 8 core threads wait in the
 * queue instead of starting new threads. Threads are named android_0, android_1 and so on.
 */
package com.project.future.callrecorder.data;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor implements Executor {

    private static volatile TaskExecutor instance;
    private final ThreadPoolExecutor pool;

    private TaskExecutor() {
        pool = new ThreadPoolExecutor(8,
                12, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory());
    }

    /**
     * Locking on every call means at most one TaskExecutor is ever built.
     */
    public static TaskExecutor getInstance() {
        synchronized (TaskExecutor.class) {
            if (instance == null) {
                instance = new TaskExecutor();
            }
        }
        return instance;
    }

    @Override
    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private int threadCount = 0;

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "android_" + (threadCount++));
        }
    }
}
