package com.android.data.sdk.api;

/**
 * The outcome of one request: the response text, or what went wrong.
 */
public interface ResponseCallback {
    void onSuccess(String response);

    void onFailure(Throwable throwable);
}
