package com.android.data.sdk.domain.model;

/**
 * Where a request's callback runs: the main thread, the thread that ran the request, or the
 * thread that enqueued it.
 */
public enum RuntimeThread {
    MAIN, EXECUTOR, CALLER
}
