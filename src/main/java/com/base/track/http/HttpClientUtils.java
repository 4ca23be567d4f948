/*
 * Lazily created singleton holding a Handler on the main looper, which HttpUtils.runOnUiThread
 * uses to deliver callbacks on the UI thread; doRequest builds a new Request.
 */
package com.base.track.http;

import android.os.Handler;
import android.os.Looper;

public class HttpClientUtils {
    private Handler mDelivery;
    private static HttpClientUtils mInstance = null;

    public static Request doRequest(String url) {
        Request request = new Request(url);
        return request;
    }

    public static HttpClientUtils getInstance() {
        if (mInstance == null) {
            synchronized (HttpClientUtils.class) {
                if (mInstance == null) {
                    mInstance = new HttpClientUtils();
                }
            }
        }
        return mInstance;
    }

    public Handler getDelivery() {
        return this.mDelivery;
    }

    /**
     * Must run before any request reports an error; until then getDelivery returns null.
     */
    public void init() {
        this.mDelivery = new Handler(Looper.getMainLooper());
    }
}
