/*
 * Static helpers Request uses to build and check OkHttp requests: copying headers, validating a
 * URL, encoding form parameters, judging status codes and posting work to the main thread.
 */
package com.base.track.http;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

class HttpUtils {
    HttpUtils() {
    }

    public static okhttp3.Request.Builder appendHeaders(okhttp3.Request.Builder requestBuilder, Map<String, String> headers) {
        // A null or empty map leaves the builder untouched; otherwise headers() replaces every
        // header already on the builder, and entries with empty or null values are dropped.
        if (headers != null && !headers.isEmpty()) {
            Headers.Builder builder = new Headers.Builder();
            for (String key : headers.keySet()) {
                String temp = headers.get(key);
                if (!TextUtils.isEmpty(temp)) {
                    builder.add(key, temp);
                }
            }
            requestBuilder.headers(builder.build());
        }
        return requestBuilder;
    }

    /**
     * Returns the problem as an exception rather than throwing it, or null when the URL parses.
     */
    public static Exception checkUrl(String url) {
        if (url == null || TextUtils.isEmpty(url)) {
            return new NullPointerException("url == null");
        }
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return new IllegalArgumentException("unexpected url: " + url);
        }
        return null;
    }

    public static RequestBody generateRequestBody(Map<String, Object> mParams, boolean encodedBody) {
        FormBody.Builder builder = new FormBody.Builder();
        if (mParams != null && !mParams.isEmpty()) {
            for (String key : mParams.keySet()) {
                // String.valueOf turns a null value into the text "null".
                String temp = String.valueOf(mParams.get(key));
                // With encodedBody false, values are percent-encoded first; keys are never
                // encoded, since addEncoded takes them as given.
                if (!encodedBody) {
                    temp = Uri.encode(temp);
                }
                builder.addEncoded(key, temp);
            }
        }
        return builder.build();
    }

    public static boolean httpOk(int code) {
        // Accepts 2xx except 204 and 205, which carry no content; e.g. 200 passes, while 204 and
        // 302 fail.
        return code >= 200 && code < 300 && code != 204 && code != 205;
    }

    public static void runOnUiThread(Runnable runnable) {
        HttpClientUtils.getInstance().getDelivery().post(runnable);
    }
}
