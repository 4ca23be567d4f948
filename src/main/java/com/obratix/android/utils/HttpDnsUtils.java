/*
 * Maps a host to a string through a numbered scheme, starts a native HTTP-DNS entry point, and
 * sends compact error summaries to a reporter. initHttpDns first tries the native call directly.
 * If that fails it loads the "bsutils" library, retries, and passes a second failure to
 * reportError. reportError reads the application context from SdkUtils, so SdkUtils.init must have
 * run for anything to be sent. Reports are built and sent on one background thread shared by all
 * calls, so they go out one at a time in submission order.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obratix.android.api.InfocReporter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDnsUtils {
    /**
     * One worker thread runs report tasks in submission order, and this class never shuts it down.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Schemes 1 to 4 each hand off to a different helper, and any other value gives the empty
     * string. UnsatisfiedLinkError is unchecked, so callers are not forced to handle it.
     */
    public static String resolveHost(String host, int dns_scheme) throws UnsatisfiedLinkError {
        switch (dns_scheme) {
            case 1:
                return HmacMd5Util.signHmacMd5("p.sdkhost.example", host);
            case 2:
                return DnsResolverType2.resolve(host);
            case 3:
                return DnsResolverType3.resolve(host);
            case 4:
                return Sha1Utils.sha1Hex(host);
            default:
                return "";
        }
    }

    /**
     * Throwable is caught rather than Exception because a missing native library raises an Error.
     * The second failure is reported and then swallowed.
     */
    public static void initHttpDns() {
        try {
            BSJNIUtils.httpDnsEnterprise();
        } catch (Throwable e) {
            try {
                System.loadLibrary("bsutils");
                BSJNIUtils.httpDnsEnterprise();
            } catch (Throwable e1) {
                HttpDnsUtils.reportError(e1);
            }
        }
    }

    /**
     * A null throwable, a missing context, or no available active network ends the call before any
     * work is queued. These checks run on the caller's thread.
     */
    public static void reportError(final Throwable throwable) {
        if (throwable == null) {
            return;
        }
        try {
            Context context = SdkUtils.getAppContext();
            if (context == null) {
                return;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            if (activeInfo == null) {
                return;
            }
            if (!activeInfo.isAvailable()) {
                return;
            }

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The message is toString of the throwable, then of its cause, then
                    // Class.method for each frame under the package prefix with that prefix
                    // removed, each followed by ';'. For example, a frame in
                    // com.obratix.android.utils.HttpDnsUtils.initHttpDns adds
                    // "utils.HttpDnsUtils.initHttpDns;". Frames from other packages are dropped.
                    StackTraceElement[] stackTraceElements = throwable.getStackTrace();
                    StringBuilder builder = new StringBuilder();
                    builder.append(throwable.toString()).append(';');
                    if (throwable.getCause() != null) {
                        builder.append(throwable.getCause().toString()).append(';');
                    }
                    for (StackTraceElement stackTraceElement : stackTraceElements) {
                        String className = stackTraceElement.getClassName();
                        if (className.startsWith("com.obratix.android.")) {
                            String methodName = stackTraceElement.getMethodName();
                            builder.append(className.replace("com.obratix.android.", "")).append('.').append(methodName).append(';');
                        }
                    }
                    new InfocReporter(context).reportErrorSync(builder.toString());
                }
            });
        } catch (Exception ignored) {
            // ignored
        }
    }
}
