/*
 * Exposes finishWithResult to page JavaScript and passes its string to the registered callback.
 */
package com.obratix.android.activity;

import android.webkit.JavascriptInterface;

public class RealNameJSBridge{
    private IJsBradgeCallBack callBack;
    public RealNameJSBridge(IJsBradgeCallBack callBack) {
        this.callBack =callBack;
    }

    public interface IJsBradgeCallBack {
        void onJsBradgeCallBack(String data);
    }
    @JavascriptInterface
    public void finishWithResult(String data) {
        // With a null callback, the call does nothing.
        if (callBack!=null){
           callBack.onJsBradgeCallBack(data);
        }
    }
}
