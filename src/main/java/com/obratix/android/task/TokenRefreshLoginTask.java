/*
 * Refreshes a login with an access key and an optional captcha, and falls back to a locally cached
 * user when the server or the network fails. The "isTourist" and "needRefreshToken" flags choose
 * which cache to use and which error form to send: tourist paths report through setErrorWithJson,
 * and the others through setError. For error codes 60005 and 60006, the stored user is returned as
 * auth, tagged "tourist_demotion" or "other_demotion", when its uid is at least 1. On a network
 * failure with needRefreshToken false, a sync thread is also started after all registered ones are
 * cancelled.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkCore;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.TouristLoginThread;
import com.obratix.android.api.UserinfoRefreshThread;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserStore;

import java.io.IOException;

import org.apache.http.HttpException;

public class TokenRefreshLoginTask extends BaseTask {

	public TokenRefreshLoginTask(Context context,
			TaskCallBackListener taskCallBackListener, Bundle paramsBundle) {
		super(context, taskCallBackListener, paramsBundle);
	}

	@Override
	protected Bundle doInBackground(Object... args) {
		String accessKey = bundle.getString("accessKey");
		boolean needRefreshToken = bundle.getBoolean("needRefreshToken");
		boolean isTourist = bundle.getBoolean("isTourist");
		CaptchModel captchModel = (CaptchModel) bundle
				.getSerializable("captchModel");
		try {
			ObraTixAuth auth = SdkCore.accountApi.refreshTokenLogin(context, accessKey, captchModel);
			bundle.putInt("code", 1);
			bundle.putParcelable("auth", auth);
		} catch (ObraTixExceptionCode bExp) {
			String msg = bExp.getErrorMessage();
			int errorCode = bExp.mCode;

			// This stays empty when the exception has no config, so setErrorWithJson then gets an
			// empty string.
			String newConfig = "";
			try {
				if (bExp.newConfig != null) {
					newConfig = bExp.newConfig.toString();
				}
            } catch (Throwable e) {
			}

			// A null config makes optString throw; the catch then leaves "limit_alert_message"
			// unset.
			try {
				final String title = bExp.newConfig.optString(
						"limit_alert_message");
				bundle.putString("limit_alert_message", title);
			} catch (Throwable e) {
			}

			// Example: a tourist whose stored uid_long is 0 gets setErrorWithJson(1, "", config)
			// here, while a stored uid_long of 42 yields code 1 with the merged auth and
			// "tourist_demotion".
			if (errorCode == 60006 || errorCode == 60005) {
				if (isTourist) {
					TouristUserStore touristStore = new TouristUserStore(context);
					TouristUserParceable user = touristStore.load();
					if (user == null || user.uid_long < 1) {
						setErrorWithJson(1, "", newConfig);
					} else {
						ObraTixAuth myAuth = ObraTixAuth
								.mergeTouristUserinfoCacheWithUser(user);
						bundle.putInt("code", 1);
						bundle.putParcelable("auth", myAuth);
						bundle.putString("demotion", "tourist_demotion");
					}
				} else {
					UserStore myUserStore = new UserStore(context);
					UserParcelable myUser = myUserStore.load();
					if (myUser == null || myUser.uid_long < 1) {
						// Unlike the tourist branch, this branch does not forward the config text.
						setError(1, "");
					} else {
						ObraTixAuth myAuth = ObraTixAuth
								.mergeMyUserinfoCache(myUser);
						bundle.putInt("code", 1);
						bundle.putParcelable("auth", myAuth);
						bundle.putString("demotion", "other_demotion");
					}
				}
			} else {
				// Other API codes pass through unchanged; only the tourist form carries the config
				// text.
				if (isTourist) {
					setErrorWithJson(errorCode, msg, newConfig);
				} else {
					setError(errorCode, msg);
				}
			}
		} catch (HttpException e) {
			// When a fresh token was required, cached data is not used and the request fails with
			// code 1.
			if (needRefreshToken) {
				if (isTourist) {
					setErrorWithJson(1, "", "");
				} else {
					setError(1, "");
				}
			} else {
				if (!isTourist) { // 非游客登录使用拿用户信息缓存登录,如果接口访问失败尝试强制获取用户信息缓存
					UserStore myUserStore = new UserStore(context);
					UserParcelable myUser = myUserStore.load();
					// Existing registered sync threads are cancelled before the new one is stored.
					// The new thread is started even when the loaded user is null or has no uid.
					ThreadRegistry.stopAll();
					ThreadRegistry.myUserSyncThread = new UserinfoRefreshThread(
							context, myUser);
					ThreadRegistry.myUserSyncThread.start();
					if (myUser == null || myUser.uid_long < 1) {
						setError(1, "");
					} else {
						ObraTixAuth myAuth = ObraTixAuth
								.mergeMyUserinfoCache(myUser);
						bundle.putInt("code", 1);
						bundle.putParcelable("auth", myAuth);
						bundle.putString("demotion", "other_demotion");
					}
				} else {
					// This is the same fallback for tourists: it uses the tourist store and a
					// tourist login thread, and reports a missing user through the JSON error
					// form.
					TouristUserStore touristStore = new TouristUserStore(context);
					TouristUserParceable user = touristStore.load();
					ThreadRegistry.stopAll();
					ThreadRegistry.touristSyncThread = new TouristLoginThread(
							context, user);
					ThreadRegistry.touristSyncThread.start();
					if (user == null || user.uid_long < 1) {
						setErrorWithJson(1, "", "");
					} else {
						ObraTixAuth myAuth = ObraTixAuth
								.mergeTouristUserinfoCacheWithUser(user);
						bundle.putInt("code", 1);
						bundle.putParcelable("auth", myAuth);
						bundle.putString("demotion", "tourist_demotion");
					}
				}
			}
		} catch (IOException e) {
			// I/O failures take exactly the same path as the HttpException branch above, so keep
			// both in step when changing either one.
			if (needRefreshToken) {
				if (isTourist) {
					setErrorWithJson(1, "", "");
				} else {
					setError(1, "");
				}
			} else {
				if (!isTourist) { // 非游客登录使用拿用户信息缓存登录,如果接口访问失败尝试强制获取用户信息缓存
					UserStore myUserStore = new UserStore(context);
					UserParcelable myUser = myUserStore.load();
					ThreadRegistry.stopAll();
					ThreadRegistry.myUserSyncThread = new UserinfoRefreshThread(
							context, myUser);
					ThreadRegistry.myUserSyncThread.start();
					if (myUser == null || myUser.uid_long < 1) {
						setError(1, "");
					} else {
						ObraTixAuth myAuth = ObraTixAuth
								.mergeMyUserinfoCache(myUser);
						bundle.putInt("code", 1);
						bundle.putParcelable("auth", myAuth);
						bundle.putString("demotion", "other_demotion");
					}
				} else {
					TouristUserStore touristStore = new TouristUserStore(context);
					TouristUserParceable user = touristStore.load();
					ThreadRegistry.stopAll();
					ThreadRegistry.touristSyncThread = new TouristLoginThread(
							context, user);
					ThreadRegistry.touristSyncThread.start();
					if (user == null || user.uid_long < 1) {
						setErrorWithJson(1, "", "");
					} else {
						ObraTixAuth myAuth = ObraTixAuth
								.mergeTouristUserinfoCacheWithUser(user);
						bundle.putInt("code", 1);
						bundle.putParcelable("auth", myAuth);
						bundle.putString("demotion", "tourist_demotion");
					}
				}
			}
		}
		return bundle;
	}
}
