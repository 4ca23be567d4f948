package com.base.track.http;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads a response body as text; a response without a body gives "".
 */
public class StringConvert implements Converter<String> {
    @Override
    public String convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        // string() reads the whole body into memory and can be called only once.
        return body == null ? "" : body.string();
    }
}
