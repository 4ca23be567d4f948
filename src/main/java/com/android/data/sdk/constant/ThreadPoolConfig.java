package com.android.data.sdk.constant;

public class ThreadPoolConfig {
    public static final int CORE_POOL_SIZE = 2;
    /** The pool hands tasks over without a queue and drops what finds no thread. */
    public static final int MAX_POOL_SIZE = 16;
}
