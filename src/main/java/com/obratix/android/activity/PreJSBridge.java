/*
 * Object exposed to WebView JavaScript: a page calling finishWithResult runs the stored callback,
 * and the call does nothing when the callback is null.
 */
package com.obratix.android.activity;

import android.webkit.JavascriptInterface;

public class PreJSBridge {
    private IJsBradgeCallBack callback;

    public PreJSBridge(IJsBradgeCallBack callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void finishWithResult() {
        if (callback != null)
            callback.onJsBradgeCallBack();
    }

    public interface IJsBradgeCallBack {
        void onJsBradgeCallBack();
    }
}
