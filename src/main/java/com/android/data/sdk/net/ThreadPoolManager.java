/*
 * Provides a process-wide executor for fire-and-forget background work. getInstance lazily creates
 * the singleton and its pool under a lock. execute submits to that pool, or to a new Thread when
 * no usable pool exists, and never throws.
 */
package com.android.data.sdk.net;

import com.android.data.sdk.constant.ConstantTime;
import com.android.data.sdk.constant.ThreadPoolConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {
    private static final Object LOCK = new Object();
    private static ThreadPoolManager instance;
    /**
     * Static, so setPool called through any reference changes the pool for every caller.
     */
    private static ExecutorService executor;

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                    // A SynchronousQueue holds no tasks, so each task needs an idle thread or a
                    // new one up to MAX_POOL_SIZE. Beyond that, DiscardPolicy drops the task
                    // without any error.
                    executor = new ThreadPoolExecutor(
                            ThreadPoolConfig.CORE_POOL_SIZE,
                            ThreadPoolConfig.MAX_POOL_SIZE,
                            ConstantTime.DEFAULT_THREAD_POOL_KEEP_ALIVE_TIME,
                            TimeUnit.MILLISECONDS,
                            new SynchronousQueue<Runnable>(), new DefaultThreadFactory(),
                            new ThreadPoolExecutor.DiscardPolicy()
                    );
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the executor that later execute calls use; the previous one is not shut down here.
     * The same no-queue, discard-when-full rules apply, and keepAlive is in milliseconds.
     */
    public void setPool(int core, int max, long keepAlive) {
        executor = new ThreadPoolExecutor(
                core,
                max,
                keepAlive,
                TimeUnit.MILLISECONDS,
                new SynchronousQueue<Runnable>(), new DefaultThreadFactory(),
                new ThreadPoolExecutor.DiscardPolicy()
        );
    }

    public void execute(final Runnable run) {
        try {
            if (null != executor && !executor.isShutdown()) {
                executor.execute(run);
            } else {
                // Fallback when there is no pool or the pool has been shut down.
                new Thread(run).start();
            }
        } catch (Throwable throwable) {
            // Ignore
        }
    }

    /**
     * Names threads 'pool-N-thread-M', where N counts factories across the process and M counts
     * threads within one factory. Each thread is made non-daemon with normal priority, whatever
     * the creating thread had.
     */
    static class DefaultThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        DefaultThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the choice to the VM.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0L);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

}
