package com.base.deviceutils.utils;

import com.base.track.utils.ThreadMangaer;

import java.util.concurrent.Executor;

/**
 * The background threads on which device info is collected: the tracking library's pool
 * (ThreadMangaer).
 */
public class ThreadManager {
    private static final ThreadManager instance = new ThreadManager();

    public static ThreadManager getInstance() {
        return instance;
    }

    public Executor startThread() {
        // Each call returns a new Executor, but all of them hand their tasks to the one tracking
        // pool.
        return ThreadMangaer.getInstance()::addTask;
    }
}
