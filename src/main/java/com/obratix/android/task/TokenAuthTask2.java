/*
 * Authenticates with the bundle's "access_key" through the account API and returns the auth object
 * under "auth" with code 1. Every exception is logged first. API exceptions forward their own code
 * and message, while HTTP and I/O failures both forward code 1 with an empty message.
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

public class TokenAuthTask2 extends BaseTask {

	public TokenAuthTask2(Context context,
			TaskCallBackListener taskCallBackListener, Bundle paramsBundle) {
		super(context, taskCallBackListener, paramsBundle);
	}

	@Override
	protected Bundle doInBackground(Object... args) {
		String accessKey = bundle.getString("access_key");
		try {
			// A null access key is still passed through to authByToken unchanged.
			ObraTixAuth auth = SdkCore.accountApi.authByToken(context, accessKey);
			bundle.putInt("code", 1);
			bundle.putParcelable("auth", auth);
		} catch (ObraTixExceptionCode bExp) {
			LogUtils.printExceptionStackTrace(bExp);
			String msg = bExp.getErrorMessage();
			int code = bExp.mCode;
			setError(code, msg);
		} catch (HttpException e) {
			LogUtils.printExceptionStackTrace(e);
			String msg = "";
			int errorCode = 1;
			setError(errorCode, msg);
		} catch (IOException e) {
			LogUtils.printExceptionStackTrace(e);
			String msg = "";
			int errorCode = 1;
			setError(errorCode, msg);
		}
		return bundle;
	}
}
