/*
 * Turns an OkHttp Response into a value; any Throwable counts as failure.
 */
package com.base.track.http;

import okhttp3.Response;

interface Converter<T> {
    T convertResponse(Response response) throws Throwable;
}
