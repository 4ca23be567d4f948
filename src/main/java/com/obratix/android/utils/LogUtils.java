/*
 * Provides level-tagged logging that writes to Logcat only when DEBUG is true, and reports
 * exceptions as compact strings through InfocReporter. Reports are built and sent on one
 * background thread shared by both report methods, so they run in the order they were submitted.
 * Nothing is queued without an app context and an active, available network; these checks run on
 * the caller's thread. Any failure during the checks or queuing is swallowed.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.obratix.android.api.InfocReporter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUtils {

    /**
     * The single thread keeps reports sequential. It is static and never shut down here, so it
     * lives as long as the process.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * This is a compile-time constant false, so every Log call below is skipped.
     */
    public static final boolean DEBUG = false;

    /**
     * The one-argument overloads use the fixed tag "ObraTix".
     */
    public static void v(String message) {
        v("ObraTix", message);
    }

    public static void v(String tag, String message) {
        if (DEBUG) {
            Log.v(tag, message);
        }
    }

    public static void w(String message) {
        w("ObraTix", message);
    }

    public static void w(String tag, String message) {
        if (DEBUG) {
            Log.w(tag, message);
        }
    }

    public static void i(String message) {
        i("ObraTix", message);
    }

    public static void i(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, message);
        }
    }

    public static void e(String message) {
        e("ObraTix", message);
    }

    public static void e(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void d(String message) {
        d("ObraTix", message);
    }

    public static void d(String tag, String message) {
        if (DEBUG)
            Log.d(tag, message);
    }


    /**
     * Returns without reporting when the exception is null, there is no app context, or there is
     * no active or available network. The message is built when the queued task runs, not when
     * this method is called.
     */
    public static void printExceptionStackTrace(final Exception exception) {
        if (exception == null) {
            return;
        }

        try {
            final Context context = SdkUtils.getAppContext();
            if (context == null) {
                return;
            }
            ConnectivityManager cn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cn.getActiveNetworkInfo();
            if (ni == null) {
                return;
            }
            if (ni.isAvailable() == false) {
                return;
            }
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    // Message format is "exception;cause;frame;frame;…". Only frames inside the
                    // SDK package are kept, and their package prefix is removed. For example,
                    // com.obratix.android.task.SessionLoginTask.loginBySession becomes
                    // "task.SessionLoginTask.loginBySession;".
                    StackTraceElement[] stacks = exception.getStackTrace();
                    StringBuilder infocMsg = new StringBuilder();
                    infocMsg.append(exception.toString());
                    infocMsg.append(';');

                    if (exception.getCause() != null) {
                        infocMsg.append(exception.getCause().toString());
                        infocMsg.append(';');
                    }

                    // Frames from classes outside the SDK package are left out. If no frame is
                    // inside it, the message holds only the exception and its cause.
                    for (StackTraceElement stack : stacks) {
                        String className = stack.getClassName();
                        if (className.startsWith("com.obratix.android.")) {
                            String methodName = stack.getMethodName();
                            infocMsg.append(className.replace("com.obratix.android.", ""));
                            infocMsg.append('.');
                            infocMsg.append(methodName);
                            infocMsg.append(';');
                        }
                    }
                    InfocReporter reporter = new InfocReporter(context);
                    reporter.reportErrorAsync(infocMsg.toString());
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Uses the asynchronous report by default.
     */
    public static void printThrowableStackTrace(Throwable throwable) {
        printThrowableStackTrace(throwable, true);
    }

    /**
     * Uses the same checks and message format as printExceptionStackTrace but accepts any
     * Throwable. When bAnc is true it reports with reportErrorAsync, otherwise with
     * reportErrorSync; both run on the executor thread, not the caller's.
     */
    public static void printThrowableStackTrace(final Throwable throwable, final boolean bAnc) {
        if (throwable == null) {
            return;
        }

        try {
            final Context context = SdkUtils.getAppContext();
            if (context == null) {
                return;
            }
            ConnectivityManager cn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cn.getActiveNetworkInfo();
            if (ni == null) {
                return;
            }
            if (ni.isAvailable() == false) {
                return;
            }
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    StackTraceElement[] stacks = throwable.getStackTrace();
                    StringBuilder infocMsg = new StringBuilder();
                    infocMsg.append(throwable.toString());
                    infocMsg.append(';');

                    if (throwable.getCause() != null) {
                        infocMsg.append(throwable.getCause().toString());
                        infocMsg.append(';');
                    }

                    for (StackTraceElement stack : stacks) {
                        String className = stack.getClassName();
                        if (className.startsWith("com.obratix.android.")) {
                            String methodName = stack.getMethodName();
                            infocMsg.append(className.replace("com.obratix.android.", ""));
                            infocMsg.append('.');
                            infocMsg.append(methodName);
                            infocMsg.append(';');
                        }
                    }
                    InfocReporter reporter = new InfocReporter(context);
                    if (bAnc) {
                        reporter.reportErrorAsync(infocMsg.toString());
                    } else {
                        reporter.reportErrorSync(infocMsg.toString());
                    }
                }
            });
        } catch (Exception e) {
        }

    }

}
