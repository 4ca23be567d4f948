/*
 * A POST request to one URL, built with chained setters and sent asynchronously through OkHttp by
 * execute. The body is either one given with setRequestBody or a form built from the params map,
 * and headers come from the headers map. execute derives a client from HttpConfig's shared one
 * with the custom timeout, then reports to the Callback: errors are posted to the main thread,
 * while onSuccess runs on OkHttp's callback thread.
 */
package com.base.track.http;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Request {
	private String url;
	private transient RequestBody requestBody;
	private Map<String, Object> mParams = new HashMap<>();
	private Map<String, String> mHeaders = new HashMap<>();
	/**
	 * Seconds, applied separately to connect, read and write; default 5.
	 */
	private transient long customTimeout = 5;

	public Request(String url) {
		this.url = url;
	}

	private okhttp3.Request generateRequest(RequestBody requestBody) {
		return HttpUtils.appendHeaders(new okhttp3.Request.Builder(), mHeaders).post(requestBody).url(url).build();
	}

	private RequestBody generateRequestBody() {
		// An explicit body takes precedence and the params map is ignored.
		if (requestBody != null) {
			return requestBody;
		}
		// Passing true skips Uri.encode, so param values are sent exactly as String.valueOf gives
		// them; e.g. "a b" goes out with its space.
		return HttpUtils.generateRequestBody(mParams, true);
	}

	public void execute(final Callback callback) {
		// An empty or unparsable URL returns silently, so the callback gets neither success nor
		// error.
		if (HttpUtils.checkUrl(url) != null) {
			return;
		}
		final okhttp3.Request request = generateRequest(generateRequestBody());
		OkHttpClient mOkHttpClient = HttpConfig.getInstance().getHttpClient();
		// newBuilder shares the base client's connection pool and dispatcher but applies this
		// request's timeout.
		OkHttpClient okHttpClient = mOkHttpClient.newBuilder().connectTimeout(this.customTimeout, TimeUnit.SECONDS)
				.readTimeout(this.customTimeout, TimeUnit.SECONDS).writeTimeout(this.customTimeout, TimeUnit.SECONDS)
				.build();
		okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A message containing "canceled" in any case passes the original exception
				// through; any other or empty message is replaced by Exception("IOException").
				HttpUtils.runOnUiThread(
						(TextUtils.isEmpty(e.getMessage()) || !e.getMessage().toLowerCase().contains("canceled"))
								? new Runnable() {
									@Override
									public void run() {
										callback.onError(new Exception("IOException"));
									}
								}
								: new Runnable() {
									@Override
									public void run() {
										callback.onError(e);
									}
								});
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// Conversion runs before the status check, so the body is read even for error
					// codes; a null result makes toString throw and lands in the catch.
					Object s = callback.convertResponse(response);
					String str = s.toString();
					int httpCode = response.code();
					// For example, 204 skips onSuccess and reports "http state error: 204".
					if (HttpUtils.httpOk(httpCode)) {
						callback.onSuccess(str);
					} else {
						HttpUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callback.onError(new Exception("http state error: " + httpCode));
							}
						});
					}
				} catch (Throwable th) {
					// An exception from convertResponse, toString or onSuccess itself ends here
					// and is reported without its cause.
					HttpUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onError(new Exception("unknown exception"));
						}
					});
				}
			}
		});
	}

	public Request removeAllHeaders() {
		this.mHeaders.clear();
		return this;
	}

	public Request removeAllParams() {
		this.mParams.clear();
		return this;
	}

	public Request removeHeader(String key) {
		this.mHeaders.remove(key);
		return this;
	}

	public Request removeParams(String key) {
		this.mParams.remove(key);
		return this;
	}

	public Request setHeaders(String key, String value) {
		this.mHeaders.put(key, value);
		return this;
	}

	public Request setHeaders(Map<String, String> mHeaders) {
		// Adds to the current headers, replacing values for equal keys.
		this.mHeaders.putAll(mHeaders);
		return this;
	}

	public Request setParams(String key, Boolean value) {
		// Values are kept as objects and turned into text only when the form body is built.
		this.mParams.put(key, value);
		return this;
	}

	public Request setParams(String key, Double value) {
		this.mParams.put(key, value);
		return this;
	}

	public Request setParams(String key, Float value) {
		this.mParams.put(key, value);
		return this;
	}

	public Request setParams(String key, Integer value) {
		this.mParams.put(key, value);
		return this;
	}

	public Request setParams(String key, Long value) {
		this.mParams.put(key, value);
		return this;
	}

	public Request setParams(String key, String value) {
		this.mParams.put(key, value);
		return this;
	}

	public Request setParams(Map<String, Object> mParams) {
		this.mParams.putAll(mParams);
		return this;
	}

	public Request setRequestBody(RequestBody requestBody) {
		// Once set, this body is sent instead of the params.
		this.requestBody = requestBody;
		return this;
	}

	public Request setTimeout(long timeout) {
		this.customTimeout = timeout;
		return this;
	}
}
