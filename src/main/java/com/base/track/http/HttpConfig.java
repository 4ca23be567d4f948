package com.base.track.http;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient of the tracking requests; Request derives its per-call timeouts from it.
 */
public class HttpConfig {
    private static final HttpConfig instance = new HttpConfig();
    /**
     * Shared so every tracking request reuses its connection pool and dispatcher threads.
     */
    private final OkHttpClient httpClient = new OkHttpClient();

    public static HttpConfig getInstance() {
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }
}
