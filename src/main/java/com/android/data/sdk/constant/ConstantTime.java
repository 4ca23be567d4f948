package com.android.data.sdk.constant;

/**
 * Times in milliseconds.
 */
public class ConstantTime {
    public static final long DEFAULT_THREAD_POOL_KEEP_ALIVE_TIME = 60 * 1000L;
    public static final long DEFAULT_COMMON_CONNECT_TIMEOUT = 10 * 1000L;
    public static final long DEFAULT_COMMON_READ_TIMEOUT = 10 * 1000L;
    public static final long DEFAULT_SNIFF_CONNECT_TIMEOUT = 3 * 1000L;
    public static final long DEFAULT_SNIFF_READ_TIMEOUT = 3 * 1000L;
    /** Heartbeat interval until the server sends its own rate. */
    public static final long DEFAULT_TIME_INTERVAL = 60 * 1000L;
    /** The shortest heartbeat interval. */
    public static final long MINIMUM_TIME_INTERVAL = 5 * 1000L;
}
