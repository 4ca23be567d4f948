/*
 * Asks the account API for a user id, given a username, captcha and password from the bundle, and
 * returns it as the string "uid" with code 1. An API exception instead sends its code and message
 * to setError and leaves "uid" unset.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkCore;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;

public class UidLookupTask extends BaseTask {

	public UidLookupTask(Context context,
			TaskCallBackListener taskCallBackListener, Bundle paramsBundle) {
		super(context, taskCallBackListener, paramsBundle);
	}

	@Override
	protected Bundle doInBackground(Object... args) {
		String username = bundle.getString("username");
		String captcha = bundle.getString("captcha");
		String password = bundle.getString("password");
		try {
			String uid = SdkCore.accountApi.requestUid(context, username, captcha, password);
			bundle.putInt("code", 1);
			bundle.putString("uid", uid);
		} catch (ObraTixExceptionCode bExp) {
			String msg = bExp.getErrorMessage();
			setError(bExp.mCode, msg);
		}
		return bundle;
	}
}
