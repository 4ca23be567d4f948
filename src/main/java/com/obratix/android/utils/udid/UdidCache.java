/*
 * Holds the process-wide udid in memory behind a read-write lock. The value is loaded once from
 * the env files by init and can be replaced by setUdid. init must run before getUdid can see a
 * stored value.
 */
package com.obratix.android.utils.udid;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UdidCache {

    /**
     * Guards both the cached reference and its udid field.
     */
    private static ReadWriteLock lock = new ReentrantReadWriteLock();
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Starts as an empty UdidInfo, so getUdid before init returns null rather than "".
     */
    private static UdidInfo cached = new UdidInfo();

    /**
     * Returns "" only when cached is null, which happens after a load that found no file.
     */
    public static String getUdid() {
        String result = "";
        lock.readLock().lock();
        try {
            if (cached != null) {
                result = cached.udid;
            }
        } finally {
            lock.readLock().unlock();
        }

        return result;
    }

    public static void init(Context context) {
        initOnce(context);

    }

    public static void setUdid(String udid) {
        lock.writeLock().lock();
        try {
            if (cached == null) {
                cached = new UdidInfo();
            }
            cached.udid = udid;
        } finally {
            lock.writeLock().unlock();
        }
    }

    private static void initOnce(Context context) {
        if (initialized.get()) {
            return;
        }
        load(context);
    }

    /**
     * The files are read outside the lock; only the swap of cached and the flag happen under the
     * write lock, so readers are blocked only briefly.
     */
    private static void load(Context context) {
        if (initialized.get()) {
            return;
        }

        UdidInfo info = UdidEnvStore.readEnv(context);

        lock.writeLock().lock();
        try {
            if (info != null) {
                cached = info;
            } else {
                // A null cache makes getUdid return "", which UdidManager treats as a sign that a
                // fresh udid must be generated.
                cached = null;
            }
            initialized.set(true);
        } finally {
            lock.writeLock().unlock();
        }
    }
}
