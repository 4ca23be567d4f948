/*
 * Logs in with an access key and an optional captcha model taken from the task's bundle, and
 * writes the outcome back into that same bundle. On success it stores code 1 and the returned auth
 * object. On an API exception it passes the exception's code and message to setError.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkCore;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;

public class AccessKeyLoginTask extends BaseTask {

	public AccessKeyLoginTask(Context context,
			TaskCallBackListener taskCallBackListener, Bundle paramsBundle) {
		super(context, taskCallBackListener, paramsBundle);
	}

	@Override
	protected Bundle doInBackground(Object... args) {
		String accessKey = bundle.getString("accessKey");
		CaptchModel captchModel = (CaptchModel) bundle
				.getSerializable("captchModel");
		try {
			ObraTixAuth auth = SdkCore.accountApi.loginByAccessKey(context,
					accessKey, captchModel);
			bundle.putInt("code", 1);
			bundle.putParcelable("auth", auth);
		} catch (ObraTixExceptionCode bExp) {
			String msg = bExp.getErrorMessage();
			setError(bExp.mCode, msg);
		}
		return bundle;
	}
}
