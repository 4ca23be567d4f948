/*
 * Turns a URL, optional headers and a parameter map into an OkHttp Request: GET parameters go into
 * the query string and POST parameters into a form body. The setters return this for chaining, and
 * build reads whatever has been set at that moment.
 */
package com.android.data.sdk.net;

import android.text.TextUtils;

import okhttp3.FormBody;
import okhttp3.Request;

import com.android.data.sdk.domain.model.HttpMethod;
import com.android.data.sdk.utils.LogUtils;

import java.net.URLEncoder;
import java.util.Map;

/**
 * created <code>Request<code/> instance for http
 *
 */
public class RequestBuilder {
    /**
     * http request url
     */
    private String url;
    private Map<String, String> headers;
    private Map<String, Object> params;
    private HttpMethod method;
    private boolean urlEncode;

    public Request build() {
        // A null or empty URL yields null instead of a Request, so callers must check the result.
        if (TextUtils.isEmpty(this.url)) {
            return null;
        }
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        StringBuilder urlBuilder = new StringBuilder(url);
        // With null or empty params, or a method other than GET or POST, nothing is added and the
        // builder keeps OkHttp's default GET on the bare URL.
        if (params != null && !params.isEmpty()) {
            if (method == HttpMethod.GET) {
                urlBuilder.append(url.contains("?") ? '&' : '?');
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    urlBuilder.append(entry.getKey());
                    urlBuilder.append('=');
                    String value = String.valueOf(entry.getValue());
                    if (urlEncode) {
                        try {
                            value = URLEncoder.encode(value, "UTF-8");
                        } catch (Exception e) {
                            LogUtils.printExceptionStackTrace(e);
                        }
                    }
                    urlBuilder.append(value);
                    urlBuilder.append('&');
                }
                // Each pair ends with '&', so the last one is removed; params is non-empty here,
                // so there is always one to remove.
                urlBuilder.deleteCharAt(urlBuilder.length() - 1);
            } else if (method == HttpMethod.POST) {
                FormBody.Builder formBody = new FormBody.Builder();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = String.valueOf(entry.getValue());
                    if (urlEncode) {
                        try {
                            // addEncoded treats the value as already percent-encoded; if encoding
                            // throws, the raw value goes through add and FormBody encodes it
                            // instead.
                            formBody.addEncoded(key, URLEncoder.encode(value, "UTF-8"));
                        } catch (Exception e) {
                            LogUtils.printExceptionStackTrace(e);
                            formBody.add(key, value);
                        }
                    } else {
                        formBody.add(key, value);
                    }
                }
                builder.post(formBody.build());
            }
        }
        builder.url(urlBuilder.toString());
        return builder.build();
    }

    public RequestBuilder setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public RequestBuilder setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }
}
