package com.obratix.android.api.asynchttp;

import org.apache.http.HttpException;

/**
 * The server answered HTTP 403: ApiRequest refreshes the access token once and sends the call
 * again.
 */
public class HTTPFobiddenException extends HttpException {
    private static final long serialVersionUID = 1L;

    /**
     * Thrown by HttpManager for status 403, before its general status check.
     */
    public HTTPFobiddenException(String message) {
        super(message);
    }
}
