package com.android.data.sdk.domain.model;

public enum HttpMethod {
    GET, POST
}
