/*
 * Lazily creates one shared pool and runs Callables on it. It returns FutureTasks whose get blocks
 * until the result is ready, or rethrows the task's failure as an ExecutionException.
 */
package com.base.track.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步操作的工具类
 */
public class FutureThreadPool {

    // 多线程管理对象
    private static ExecutorService executorService;
    // 单例对象
    private static volatile FutureThreadPool futureThreadPool;

    private FutureThreadPool() {
    }

    public static FutureThreadPool getInstance() {
        if (futureThreadPool == null) {
            synchronized (FutureThreadPool.class) {
                if (futureThreadPool == null) {
                    // A SynchronousQueue holds no tasks, so each task goes straight to an idle
                    // thread or to a new one; idle threads beyond the three core threads end after
                    // 60 seconds.
                    executorService = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
                    futureThreadPool = new FutureThreadPool();
                }
            }
        }

        return futureThreadPool;
    }

    public <T> FutureTask<T> executeTask(Callable<T> task) {
        FutureTask<T> futureTask = new FutureTask<>(task);
        // getInstance must have run first, because it is what creates executorService.
        executorService.execute(futureTask);
        return futureTask;
    }
}
