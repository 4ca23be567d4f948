/*
 * Logs in with an access key and an open id from the bundle, and stores code 1 and the auth object
 * on success. Every failure is logged. API exceptions keep their own code and message, while HTTP
 * and I/O failures both become setError with code 1 and an empty message, so the caller cannot
 * tell those two apart.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkCore;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class OpenIdLoginTask extends BaseTask {

	public OpenIdLoginTask(Context context,
			TaskCallBackListener taskCallBackListener, Bundle paramsBundle) {
		super(context, taskCallBackListener, paramsBundle);
	}

	@Override
	protected Bundle doInBackground(Object... args) {
		String accessKey = bundle.getString("access_key");
		String openId = bundle.getString("open_id");
		try {
			ObraTixAuth auth = SdkCore.accountApi.loginByOpenId(context, accessKey, openId);
			bundle.putInt("code", 1);
			bundle.putParcelable("auth", auth);
		} catch (ObraTixExceptionCode bExp) {
			LogUtils.printExceptionStackTrace(bExp);
			String msg = bExp.getErrorMessage();
			setError(bExp.mCode, msg);
		} catch (HttpException e) {
			LogUtils.printExceptionStackTrace(e);
			setError(1, "");
		} catch (IOException e) {
			LogUtils.printExceptionStackTrace(e);
			setError(1, "");
		}
		return bundle;
	}
}
