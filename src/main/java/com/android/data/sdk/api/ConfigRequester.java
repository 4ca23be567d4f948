package com.android.data.sdk.api;

/**
 * Told when loading the CDN config has ended, whether it succeeded or not.
 */
public interface ConfigRequester {
    void finish();
}
