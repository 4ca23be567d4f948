package com.android.data.sdk.utils;

/**
 * The SDK's log helpers, with the one name the data SDK also calls.
 */
public class LogUtils extends com.obratix.android.utils.LogUtils {

    public static void printThrowable(Throwable throwable) {
        printThrowableStackTrace(throwable);
    }
}
