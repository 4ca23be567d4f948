/*
 * Runs an OkHttp request and delivers either the body text or an error to a ResponseCallback on a
 * chosen thread. enqueue picks the thread that makes the blocking call: a ThreadUtils worker when
 * async, otherwise the calling thread. In CALLER mode it takes the caller's Handler first.
 * executeCall then passes the outcome to handleResponse or notifyError, which dispatch by
 * threadMode. Instances come only from Builder, and their settings are fixed at build time.
 */
package com.android.data.sdk.net;

import android.os.Handler;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.android.data.sdk.api.ResponseCallback;
import com.android.data.sdk.domain.model.RuntimeThread;
import com.android.data.sdk.utils.ThreadUtils;

import java.io.IOException;

/**
 * You can convert the <code>Request</code> to the http callback
 * response,it is custom response to handler error and success.
 *
 */
public class CallbackRequest {
    /**
     * When true, enqueue runs the blocking call on a ThreadUtils worker; when false it blocks
     * whichever thread calls enqueue.
     */
    private boolean async;
    //runtime thread
    private RuntimeThread threadMode;
    //response callBack
    private ResponseCallback callback;

    private CallbackRequest(boolean async, RuntimeThread threadMode, ResponseCallback callback) {
        this.async = async;
        this.threadMode = threadMode;
        this.callback = callback;
    }

    /**
     * Blocks until OkHttp answers; any failure to get a response, unchecked exceptions included,
     * goes to notifyError and ends the call.
     */
    private void executeCall(final OkHttpClient client, final Request request, final Handler callerThreadHandler) {
        Response response;

        try {
            // http response
            response = client.newCall(request).execute();
        } catch (Throwable e) {
            notifyError(e, callerThreadHandler);
            return;
        }

        handleResponse(response, callerThreadHandler);
    }

    private void handleResponse(Response response, Handler callerThreadHandler) {
        // A missing callback takes the error path, where notifyError does nothing, so the response
        // is only closed. A non-2xx code becomes an IOException such as 'HTTP_CODE: 404
        // ,HTTP_MESSAGE: Not Found'.
        if (callback == null || !response.isSuccessful()) {
            notifyError(new IOException("HTTP_CODE: " + response.code() + " ,HTTP_MESSAGE: " + response.message()), callerThreadHandler);
            response.close();
            return;
        }
        ResponseBody responseBody = null;
        try {
            // http response body
            responseBody = response.body();
            if (responseBody == null) {
                notifyError(new IllegalArgumentException("response body is null!"), callerThreadHandler);
            } else {
                final ThreadUtils threadUtils = ThreadUtils.getInstance();
                // The body is read fully on the request thread, so the posted task needs only the
                // string, and closing the body in finally cannot affect it.
                final String content = responseBody.string();
                final Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(content);
                    }
                };
                switch (threadMode) {
                    case MAIN:
                        threadUtils.runOnMainThread(task);
                        break;
                    // EXECUTOR calls back on the thread that ran the request; since this is inside
                    // the try, an exception thrown by onSuccess is caught below and reported
                    // through onFailure.
                    case EXECUTOR:
                        callback.onSuccess(content);
                        break;
                    // CALLER and any unlisted mode post to the Handler captured in enqueue.
                    case CALLER:
                    default:
                        threadUtils.post(callerThreadHandler, task);
                        break;
                }
            }

        } catch (Throwable e) {
            notifyError(e, callerThreadHandler);
        } finally {
            if (responseBody != null) {
                responseBody.close();
            }
        }
    }

    /**
     * Uses the same three routes as handleResponse: the main thread, the request thread itself, or
     * the caller's Handler.
     */
    private void notifyError(Throwable e, Handler callerThreadHandler) {
        if (callback == null) {
            return;
        }

        final ThreadUtils threadUtils = ThreadUtils.getInstance();
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        };

        switch (threadMode) {
            case MAIN:
                threadUtils.runOnMainThread(task);
                break;
            case EXECUTOR:
                callback.onFailure(e);
                break;
            case CALLER:
            default:
                threadUtils.post(callerThreadHandler, task);
                break;
        }
    }

    public void enqueue(final OkHttpClient client, final Request request) {
        final ThreadUtils threadUtils = ThreadUtils.getInstance();
        Handler callerThreadHandler = null;
        // Only CALLER mode needs a handler, and it has to be taken here, still on the caller's
        // thread, before any hop to a worker.
        if (threadMode == RuntimeThread.CALLER) {
            callerThreadHandler = threadUtils.getCallerHandler();
        }
        if (async) {
            final Handler finalCallerThreadHandler = callerThreadHandler;
            // create a new async thread
            threadUtils.runAsync(new Runnable() {
                @Override
                public void run() {
                    executeCall(client, request, finalCallerThreadHandler);
                }
            });
        } else {
            // execute sync method
            executeCall(client, request, callerThreadHandler);
        }
    }

    /**
     * builder mode construct<code>CallbackRequest</code> instance
     */
    public static class Builder {
        /**
         * Defaults are an asynchronous call with callbacks on the main thread; without setCallback
         * no result is delivered.
         */
        private boolean async = true;
        private RuntimeThread threadMode = RuntimeThread.MAIN;
        private ResponseCallback callback;

        public Builder setCallback(RuntimeThread threadMode, ResponseCallback callback) {
            this.threadMode = threadMode;
            this.callback = callback;
            return this;
        }

        public Builder setAsync(boolean async) {
            this.async = async;
            return this;
        }

        public CallbackRequest build() {
            return new CallbackRequest(this.async, this.threadMode, this.callback);
        }
    }

}
