/*
 * Callback base that converts the response to a String with StringConvert and then closes it;
 * subclasses supply onSuccess and onError.
 */
package com.base.track.http;

import okhttp3.Response;

public abstract class StringCallback implements Callback {
	public StringCallback() {
	}

	@Override // com.base.track.http.Converter
	public Object convertResponse(Response response) throws Throwable {
        String s = new StringConvert().convertResponse(response);
        // Closing after reading releases the response's connection resources.
        response.close();
        return s;
    }

	@Override // com.base.track.http.Callback
	public abstract void onError(Exception e);

	@Override // com.base.track.http.Callback
	public abstract void onSuccess(String s);
}
