/*
 * Registers an account by passing nine bundle strings, from phone number and country id to
 * registration type, open id and captcha key, to the account API along with the context. On
 * success the returned auth goes under "auth" with code 1. An API exception sends its code and
 * message to setError. Keys absent from the bundle arrive as null.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkCore;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;

public class RegisterTask extends BaseTask {

	public RegisterTask(Context context,
			TaskCallBackListener taskCallBackListener, Bundle paramsBundle) {
		super(context, taskCallBackListener, paramsBundle);
	}

	@Override
	protected Bundle doInBackground(Object... args) {
		String regType = bundle.getString("reg_type");
		String openId = bundle.getString("open_id");
		String appleType = bundle.getString("apple_type");
		String phoneNo = bundle.getString("tel");
		String code = bundle.getString("country_id");
		String name = bundle.getString("nickname");
		String captcha = bundle.getString("captcha");
		String password = bundle.getString("password");
		String captchaKey = bundle.getString("captcha_key");
		try {
			ObraTixAuth auth = SdkCore.accountApi.register(context,
					phoneNo, code, name, captcha, password, regType, openId,
					appleType, captchaKey);
			bundle.putInt("code", 1);
			bundle.putParcelable("auth", auth);
		} catch (ObraTixExceptionCode bExp) {
			String msg = bExp.getErrorMessage();
			setError(bExp.mCode, msg);
		}
		return bundle;
	}
}
