/*
 * Wraps a pool of 3 to 10 threads with a 4-slot queue and sends any work the pool rejects to an
 * unbounded overflow queue. A dispatcher task, started in the constructor, runs on one of the
 * pool's threads. It takes overflow items one at a time and submits them to the pool again, so
 * rejected work is retried rather than dropped. The single instance is built when the class loads.
 */
package com.base.track.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadMangaer {

    private static ThreadMangaer threadManager = new ThreadMangaer();

    private LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<>();

    private ThreadPoolExecutor threadPoolExecutor;

    public static ThreadMangaer getInstance() {
        return threadManager;
    }

    private ThreadMangaer() {
        // 核心线程池的数量，同时能够执行的线程数量
        int corePoolSize = 3;
        // 最大线程数量
        int maxPoolSize = 10;
        // 空闲线程存活时间
        long keepAliveTime = 15;
        // The dispatcher holds one thread for good, leaving nine for work; for example, with nine
        // tasks running and four queued, the next task overflows.
        threadPoolExecutor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveTime,
                TimeUnit.SECONDS,
                new ArrayBlockingQueue(4),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        // A task that is rejected again on resubmission returns to the overflow
                        // queue.
                        addTask(r);
                    }
                });
        // runnable is already set here, because field initializers run before the constructor
        // body.
        threadPoolExecutor.execute(runnable);
    }

    public void addTask(Runnable runnable) {
        if (runnable == null) return;
        mQueue.add(runnable);
    }

    public Runnable runnable = new Runnable() {

        @Override
        public void run() {
            while (true) {
                try {
                    // take blocks while the overflow queue is empty, and an interrupt is printed
                    // before the loop carries on.
                    Runnable runnable = mQueue.take();
                    threadPoolExecutor.execute(runnable);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
