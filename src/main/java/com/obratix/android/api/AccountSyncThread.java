package com.obratix.android.api;

import android.os.SystemClock;

import com.obratix.android.utils.LogUtils;

/**
 * Brings a session that was served from the cache after a network failure up to date in the
 * background: up to 5 tries, the first a minute after start and then one a minute, until one
 * succeeds or cancel is called.
 */
public abstract class AccountSyncThread extends Thread {
    /**
     * Volatile because cancel is called from another thread than run.
     */
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
        interrupt();
    }

    /** One try; an exception counts as a failed try. */
    protected abstract void sync() throws Exception;

    @Override
    public void run() {
        for (int i = 0; i < 5 && !cancelled; i++) {
            // The wait comes before each try, so five failed tries take at least five minutes.
            SystemClock.sleep(60 * 1000);
            // Checked after each wait, so a cancel during a wait stops before the next try.
            if (cancelled) {
                return;
            }
            try {
                sync();
                return;
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
        }
    }
}
