/*
 * Listener for Request.execute that converts a response and receives the outcome.
 */
package com.base.track.http;

public interface Callback<T> extends Converter<T> {
	void onError(Exception e);
	void onSuccess(String t);
}
