package com.obratix.android;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands a Bundle from a screen to the callback registered under a key (the agreement screens
 * answer ObraTix's init on "cb_web"). A later register under the same key replaces the earlier
 * callback; a dispatch to a key with no callback is dropped.
 */
public class CallbackHub {

    public interface BundleCallback {
        void onResult(Bundle bundle);
    }

    private static final CallbackHub instance = new CallbackHub();

    /**
     * A null key, in register or dispatch, or a null callback throws NullPointerException here.
     */
    private final Map<String, BundleCallback> callbacks = new ConcurrentHashMap<>();

    public static CallbackHub getInstance() {
        return instance;
    }

    public void register(String key, BundleCallback callback) {
        callbacks.put(key, callback);
    }

    /**
     * Runs the callback on the caller's thread.
     */
    public void dispatch(String key, Bundle bundle) {
        // The lookup keeps the entry, so every later dispatch to the same key reaches this
        // callback again.
        BundleCallback callback = callbacks.get(key);
        if (callback != null) {
            callback.onResult(bundle);
        }
    }
}
