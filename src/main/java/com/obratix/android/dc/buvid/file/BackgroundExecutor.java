package com.obratix.android.dc.buvid.file;

import com.android.data.sdk.net.ThreadPoolManager;

public class BackgroundExecutor {

    /** Runs the task on the SDK's pool at the given thread priority (1 lowest .. 10 highest). */
    public static void execute(final int priority, final Runnable task) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                int old = thread.getPriority();
                // setPriority throws for values outside 1..10, and the task then never runs.
                thread.setPriority(priority);
                try {
                    task.run();
                } finally {
                    // Pool threads are reused, so the old priority is put back even when the task
                    // throws.
                    thread.setPriority(old);
                }
            }
        });
    }
}
