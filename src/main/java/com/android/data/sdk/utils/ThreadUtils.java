package com.android.data.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.android.data.sdk.net.ThreadPoolManager;

/**
 * Runs work on the pool (ThreadPoolManager), on the main thread, or on a caller's thread.
 */
public class ThreadUtils {
    private static final ThreadUtils instance = new ThreadUtils();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ThreadUtils getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        ThreadPoolManager.getInstance().execute(runnable);
    }

    public void runAsync(Runnable runnable) {
        ThreadPoolManager.getInstance().execute(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** Runs on the handler's thread; without a handler, right here. */
    public void post(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /** A handler on the calling thread's looper, or null when that thread has none. */
    public Handler getCallerHandler() {
        Looper looper = Looper.myLooper();
        return looper != null ? new Handler(looper) : null;
    }
}
