/*
 * Sends a phone number, the "country_id" value, a captcha and a password to the account API for
 * verification, then returns code 1 with the boolean answer under "result". A false answer still
 * counts as code 1. Only an API exception goes through setError, with its code and message.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkCore;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;

public class CaptchaVerifyTask2 extends BaseTask {

	public CaptchaVerifyTask2(Context context,
			TaskCallBackListener taskCallBackListener, Bundle paramsBundle) {
		super(context, taskCallBackListener, paramsBundle);
	}

	@Override
	protected Bundle doInBackground(Object... args) {
		String phoneNo = bundle.getString("tel");
		String code = bundle.getString("country_id");
		String captcha = bundle.getString("captcha");
		String password = bundle.getString("password");
		try {
			boolean flag = SdkCore.accountApi.verifyCaptcha(context, phoneNo, code, captcha,
					password);
			bundle.putInt("code", 1);
			bundle.putBoolean("result", flag);
		} catch (ObraTixExceptionCode bExp) {
			String msg = bExp.getErrorMessage();
			setError(bExp.mCode, msg);
		}
		return bundle;
	}
}
