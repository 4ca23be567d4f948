package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.SdkServices;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * Screen that drives the tourist, access-key, Apple and account-binding logins. Every server
 * callback either shows a toast, opens a captcha, or posts a message to handler for the next page.
 */
public class Login_RegActivity extends BaseActivity
{
	String accountName;

	UserStore userStore;

	private ObraTixAuth approvedInfo;

	InfocReporter eventReporter;

	private EditText captchaCodeInput;

	private EditText idInput;

	private TouristUserParceable touristUser;

	private View loginPanel;

	private ObraTixAuth pendingAuth;

	UserParcelable userInfo;

	String loginTag;

	Context context;

	int loginMode;

	int activateStep;

	int accountType;

	private final int pageBindAccount;
	private final int pageLoginByAccount;
	private final int pageLoginByTip;
	private final int pageTouristLoggingIn;
	private final int pageLoginByTourist;
	private final int pageLoginFail;
	private final int pageLoginSuccess;

	boolean pendingAdultGuardian;

	Handler handler;

	String clientId;

	boolean autoLogin;

	private void loginWithAuth(ObraTixAuth auth, CaptchModel captchaModel)
	{
		pendingAuth = auth;
		SdkServices.accountRequest.loginByAccessKey(auth.mAccessKey, isLoginStatusValid(), true, captchaModel,
				new SimpleTaskCallBackListener(context) {
			// replaced by the returned auth when the login status is no longer valid
			ObraTixAuth sessionAuth = auth;

			@Override
			public void onFailed(Bundle errorInfo)
			{
				int e_code = errorInfo.getInt("e_code", -1);
				String message = errorInfo.getString("message");
				// For -101 the stored session is not logged out, unlike the generic branch below.
				if (e_code == -101) {
					ToastUtils.show(context,
							"登录失败: " + message);
					showLoginPage();
					StringBuffer buffer = buildExpiresParams();
					buffer.append("_91005");
					buffer.append("_91007");
					new InfocReporter(context).reportLogin(1, touristUser.nickname, e_code, buffer.toString());

					Map<String, String> data = new HashMap<>();
					data.put("code", "" + e_code);
					data.put("result", "1");
					data.put("account", accountName);
					data.put("message", buffer.toString());
					data.put("actionname", "login");
					data.put("postion", "nologin");
					BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", data);

					return;
				}
				// 200001 and 200000 differ only in the boolean passed to requestSecurityCaptcha.
				// 5566 tags the result as belonging to this flow.
				if (e_code == 200001) {
					requestSecurityCaptcha(true, 5566);
				} else if (e_code == 200000) {
					requestSecurityCaptcha(false, 5566);
				} else if (e_code == 500081) {
					String jsonStr = errorInfo.getString("jsonStr");
					if (!TextUtils.isEmpty(jsonStr)) {
						try {
							JSONObject obj = new JSONObject(jsonStr);
							String url = obj.optString("dispatch_path");
							if (!TextUtils.isEmpty(url)) {
								PreWebActivity.goWebActivity(Login_RegActivity.this, 10001, url);
								return;
							}
						} catch (Throwable e) {
						}
					}
					ToastUtils.show(context, "登录失败: " + message);
				} else {
					// Unrecognised codes clear the current login before returning to the login
					// page.
					SdkServices.authManager.loginout(context);
					ToastUtils.show(context,
							"登录失败: " + message);
					showLoginPage();

					eventReporter = new InfocReporter(context, "");
					eventReporter.reportLoginWithMethod(1, touristUser.nickname, e_code, message, InfocReporter.cacheLoginMethod);

					Map<String, String> data = new HashMap<>();
					data.put("code", "" + 0);
					data.put("result", "1");
					data.put("account", accountName);
					data.put("message", message);
					data.put("actionname", "login");
					data.put("postion", "ObraTixAuth is null");
					data.put(InfocReporter.loginMethodKey, InfocReporter.cacheLoginMethod);
					BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", data);
				}
			}

			@Override
			public void onSuccess(Bundle result)
			{
				// Login status is read again when the reply arrives, so this branch can differ
				// from the flag passed with the request.
				if (isLoginStatusValid()) {
					String demotion = "";
					try {
						demotion = result.getString("demotion");
					} catch (Throwable e) {
					}
					// With a valid status, the returned auth is merged into the existing one.
					// mActivate is copied separately so the server's activation state always wins.
					ObraTixAuth authInfo = (ObraTixAuth) result.getParcelable("auth");
					sessionAuth.mergeMyInfo(authInfo);
					sessionAuth.mActivate = authInfo.mActivate;

					StringBuffer buffer = buildExpiresParams();
					buffer.append("_91006");
					new InfocReporter(context).reportLoginWithDemotion(0, touristUser.nickname, 0, buffer.toString(),
							InfocReporter.cacheLoginMethod, demotion);

					Map<String, String> data = new HashMap<>();
					data.put("code", "" + 0);
					data.put("result", "1");
					data.put("account", accountName);
					data.put("message", buffer.toString());
					data.put("actionname", "login");
					data.put("postion", "tourist_login");
					data.put(InfocReporter.loginMethodKey, InfocReporter.cacheLoginMethod);
					data.put("demotion", demotion);
					BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "login", "", "1", data);

					touristUser.access_token = sessionAuth.mAccessKey;
					// mExpires and mLongExpires must be numeric strings. Long.parseLong throws
					// NumberFormatException otherwise.
					touristUser.expire_in = Long.parseLong(sessionAuth.mExpires);
					touristUser.long_expire_in = Long.parseLong(sessionAuth.mLongExpires);
					touristUser.nickname = sessionAuth.mUName;
					touristUser.avatar = sessionAuth.mAvatar;
					touristUser.s_avatar = sessionAuth.mBig_Avatar;
					touristUser.realname_verified = sessionAuth.realname_verified;
					// An empty mMid keeps the previously stored uid_long.
					if (!TextUtils.isEmpty(sessionAuth.mMid)) {
						touristUser.uid_long = Long.parseLong(sessionAuth.mMid);
					}

					approvedInfo = sessionAuth;

					// The tour limit check comes before the activation check. The loading dialog
					// is dismissed first because both branches return without reaching
					// onTouristLoginSuccess.
					if (1 == approvedInfo.tour_limit_status && !TextUtils.isEmpty(approvedInfo.tour_limit_message)) {
						LoadingDialog.dismiss();
						launchHelper(approvedInfo.tour_limit_message, "", "", "");
						return;
					}
					if (!approvedInfo.mActivate) {
						LoadingDialog.dismiss();
						// Step 9 marks activation reached from an access-key login.
						// submitCaptchaLogin uses 8 for the same message.
						activateStep = 9;
						Message message = new Message();
						message.what = 3;
						handler.sendMessage(message);
						return;
					}
				} else {
					// With an expired status the returned auth replaces sessionAuth outright. The
					// touristUser token and expiry fields are left unchanged here.
					sessionAuth = (ObraTixAuth) result.getParcelable("auth");
					touristUser.nickname = sessionAuth.mUName;
					touristUser.avatar = sessionAuth.mAvatar;
					touristUser.s_avatar = sessionAuth.mBig_Avatar;
					touristUser.realname_verified = sessionAuth.realname_verified;
					if (!TextUtils.isEmpty(sessionAuth.mMid)) {
						touristUser.uid_long = Long.parseLong(sessionAuth.mMid);
					}

					approvedInfo = sessionAuth;

					if (1 == approvedInfo.tour_limit_status && !TextUtils.isEmpty(approvedInfo.tour_limit_message)) {
						LoadingDialog.dismiss();
						launchHelper(approvedInfo.tour_limit_message, "", "", "");
						return;
					}
					if (!approvedInfo.mActivate) {
						LoadingDialog.dismiss();
						activateStep = 9;
						Message message = new Message();
						message.what = 3;
						handler.sendMessage(message);
						return;
					}
				}

				onTouristLoginSuccess(touristUser, sessionAuth);
			}
		});
	}

	private void loginByPassword(CaptchModel captchModel2)
	{
		// The bind target is the stored tourist's uid_long. Spaces typed into either field are
		// stripped before sending.
		String mid = String.valueOf(new TouristUserStore(context).getUser().uid_long);
		String num = captchaCodeInput.getText().toString().replaceAll(" ", "");
		String phone = idInput.getText().toString().replaceAll(" ", "");
		SdkServices.accountRequest.bindAccount(mid, num, phone, captchModel2, new SimpleTaskCallBackListener(context) {
			@Override
			public void onSuccess(Bundle object)
			{
				// Both inputs are cleared only on success, so a failed bind keeps what the user
				// typed.
				captchaCodeInput.setText("");
				idInput.setText("");
				showTipPage();
			}

			@Override
			public void onFailed(Bundle errorInfo)
			{
				String msg = errorInfo.getString("message");
				int e_code2 = errorInfo.getInt("e_code", -1);
				// Same captcha handling as the access-key login, but tagged 5561.
				if (e_code2 == 200000) {
					requestSecurityCaptcha(false, 5561);
				} else if (e_code2 == 200001) {
					requestSecurityCaptcha(true, 5561);
				} else {
					ToastUtils.show(context, msg);
				}
			}
		});
	}

	/**
	 * 提交第三方授权信息，获得用户状态
	 */
	private void appleLoginSubmit(String accessKey)
	{
		SdkServices.accountRequest.appleLogin(accessKey, new SimpleTaskCallBackListener(context) {
			@Override
			public void onFailed(Bundle failedObj)
			{
				int code = failedObj.getInt("e_code", -1);
				String msg = failedObj.getString("message");
				// limit_alert_message and openId are optional. They stay empty when reading them
				// throws, but getString itself may return null.
				String limitMsg = "";
				try {
					limitMsg = failedObj.getString("limit_alert_message");
				} catch (Throwable e) {
				}
				String openId = "";
				try {
					openId = failedObj.getString("openId");
				} catch (Throwable e) {
				}
				// 500001 skips the toast and reporting and posts message 3.
				if (code == 500001) {
					Message msg2 = new Message();
					msg2.what = 3;
					handler.sendMessage(msg2);
					return;
				}
				// 500031 bypasses all special cases and is only toasted and reported as a failure.
				if (code != 500031) {
					if (code == 500034) {//blocked
						String info;
						try {
							// Uses the configured tip when the lookup throws or returns empty, and
							// the built-in tip otherwise.
							info = SdkConfigManager.minorGuardianTips.get(code);
						} catch (Throwable e) {
							info = SdkConfigManager.minorBlockedTip;
						}
						if (TextUtils.isEmpty(info)) {
							info = SdkConfigManager.minorBlockedTip;
						}
						Message tipMsg = new Message();
						tipMsg.what = 12;
						try {
							// %1% is replaced by the limit text. If the replacement throws, the
							// message is still sent with a null obj.
							tipMsg.obj = info.replaceAll("%1%", limitMsg);
						} catch (Throwable e) {
						}
						handler.sendMessage(tipMsg);
						reportJuvenileResult("" + code, limitMsg);
						return;
					}
					if (code == 500035) {
						String info;
						try {
							info = SdkConfigManager.minorGuardianTips.get(code);
						} catch (Throwable e) {
							info = SdkConfigManager.minorDailyLimitTip;
						}
						if (TextUtils.isEmpty(info)) {
							info = SdkConfigManager.minorDailyLimitTip;
						}
						Message msg2 = new Message();
						msg2.what = 12;
						try {
							msg2.obj = info.replaceAll("%1%", limitMsg);
						} catch (Throwable e) {
						}
						handler.sendMessage(msg2);
						reportJuvenileResult("" + code, limitMsg);
						return;
					}
					if (code == 500037) {
						String info;
						try {
							info = SdkConfigManager.minorGuardianTips.get(code);
						} catch (Throwable e) {
							info = SdkConfigManager.minorTimeSlotTip;
						}
						if (TextUtils.isEmpty(info)) {
							info = SdkConfigManager.minorTimeSlotTip;
						}
						Message msg2 = new Message();
						msg2.what = 12;
						msg2.obj = info;
						// Time-slot and duration tips carry arg1 = 1 and no limit text, unlike the
						// blocked and daily-limit tips.
						msg2.arg1 = 1;
						handler.sendMessage(msg2);
						reportJuvenileResult("" + code, "");
						return;
					}
					if (code == 500038) {
						String info;
						try {
							info = SdkConfigManager.minorGuardianTips.get(code);
						} catch (Throwable e) {
							info = SdkConfigManager.minorDurationTip;
						}
						if (TextUtils.isEmpty(info)) {
							info = SdkConfigManager.minorDurationTip;
						}
						Message msg2 = new Message();
						msg2.what = 12;
						msg2.obj = info;
						msg2.arg1 = 1;
						handler.sendMessage(msg2);
						reportJuvenileResult("" + code, "");
						return;
					}
					if (code == 500065) {
						// 500065 needs only open_id for the tourist page, so an empty auth is
						// created when none exists yet.
						if (approvedInfo == null) {
							approvedInfo = new ObraTixAuth();
						}
						approvedInfo.open_id = openId;
						setupTouristPage();
						return;
					}
				}
				ToastUtils.show(context, msg);

				eventReporter = new InfocReporter(context, SdkConfig.appId, SdkConfig.appKey, SdkConfig.channelId, "", "1",
						SdkConfig.platformId, SdkConfig.sdkVersion, "3");
				eventReporter.reportLoginWithMethod(1, accountName, code, msg, InfocReporter.appleLoginMethod);

				Map<String, String> data = new HashMap<>();
				data.put("code", "" + code);
				data.put("result", "1");
				data.put("account", accountName);
				data.put("message", msg);
				data.put("actionname", "login");
				data.put("postion", "doAppleLoginSubmit");
				data.put(InfocReporter.loginMethodKey, InfocReporter.appleLoginMethod);
				BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", data);
			}

			@Override
			public void onSuccess(Bundle result)
			{
				ObraTixAuth authInfo = null;
				try {
					authInfo = (ObraTixAuth) result.getParcelable("auth");
				} catch (Throwable e) {
				}
				// A success without a parseable auth is ignored, and the login step is not
				// advanced.
				if (authInfo == null) {
					return;
				}
				approvedInfo = authInfo;

				setLoginStep(5);
			}
		});
	}

	/**
	 * After the server confirms the access key, goes on to checkLicenseThenLogin with doOnSuccess.
	 */
	private void confirmAuth(String aceessKey, final int doOnSuccess)
	{
		SdkServices.accountRequest.confirmAuth(aceessKey, new SimpleTaskCallBackListener(context) {
			@Override
			public void onSuccess(Bundle object)
			{
				checkLicenseThenLogin(doOnSuccess);
			}

			@Override
			public void onFailed(Bundle errorInfo)
			{
				try {
					int e_code2 = errorInfo.getInt("e_code", -1);
					String message2 = errorInfo.getString("message");
					eventReporter = new InfocReporter(context, SdkConfig.appId, SdkConfig.appKey, SdkConfig.channelId, "", "1",
							SdkConfig.platformId, SdkConfig.sdkVersion, "3");
					eventReporter.reportLogin(1, accountName, e_code2, message2);
					Map<String, String> data = new HashMap<>();
					data.put("code", "" + e_code2);
					data.put("result", "1");
					data.put("account", accountName);
					data.put("message", message2);
					data.put("actionname", "login");
					data.put("postion", "confirmAuth");
					BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login", "", "1", data);
					// Only -101 stops the flow. It clears the stored access token so the next
					// start does not reuse it, then returns to the login page.
					if (e_code2 == -101) {
						UserParcelable user = userStore.getUser();
						user.access_token = null;
						userStore.saveUser(user);
						ToastUtils.show(context, "登录失败: " + message2);
						showLoginPage();
						return;
					}
				} catch (Throwable e) {
				}
				// Every other failure, and any exception while reporting, still continues to
				// checkLicenseThenLogin just as success does.
				checkLicenseThenLogin(doOnSuccess);
			}
		});
	}

	private void submitCaptchaLogin(String finalVideo, final CaptchModel captchModel)
	{
		SdkServices.accountRequest.touristLogin(finalVideo, captchModel, new SimpleTaskCallBackListener(context) {
			@Override
			public void onFailed(Bundle errorInfo)
			{
				// With no default, a missing e_code reads as 0.
				int e_code2 = errorInfo.getInt("e_code");
				String message = errorInfo.getString("message");
				// The order of checks matters. When a captcha was already supplied, every failure
				// other than 500081 toasts. A -105 therefore asks for a captcha only on the first
				// attempt, so requests do not loop.
				if (e_code2 == 500081) {
					String jsonStr = errorInfo.getString("jsonStr");
					if (!TextUtils.isEmpty(jsonStr)) {
						try {
							JSONObject obj = new JSONObject(jsonStr);
							String url = obj.optString("dispatch_path");
							if (!TextUtils.isEmpty(url)) {
								PreWebActivity.goWebActivity(Login_RegActivity.this, 10001, url);
								return;
							}
						} catch (Throwable e) {
						}
					}
					ToastUtils.show(context, "登录失败: " + message);
				} else if (captchModel != null) {
					ToastUtils.show(context, "" + message);

					// Leaves the captcha screen when the login panel is hidden behind it.
					if (loginPanel.getVisibility() != View.VISIBLE) {
						onBackPressed();
					}
				} else if (e_code2 == -105) {
					requestCaptcha(5556);
				} else {
					ToastUtils.show(context, "" + message);
				}
				// Reporting errors are logged so they cannot replace the toast already shown.
				try {
					eventReporter = new InfocReporter(context, SdkConfig.appId, SdkConfig.appKey, SdkConfig.channelId, "", "1",
							SdkConfig.platformId, SdkConfig.sdkVersion, "3");
					eventReporter.reportLoginWithMethod(1, accountName, e_code2, message, InfocReporter.touristLoginMethod);
				} catch (Throwable e) {
					LogUtils.printThrowableStackTrace(e, true);
				}
			}

			@Override
			public void onSuccess(Bundle object)
			{
				ObraTixAuth authInfo = (ObraTixAuth) object.getParcelable("auth");
				approvedInfo = authInfo;

				// The limit message goes through handler message 13 here, not launchHelper as in
				// the access-key login.
				if (1 == authInfo.tour_limit_status && !TextUtils.isEmpty(authInfo.tour_limit_message)) {
					Message msg = new Message();
					msg.what = 13;
					msg.obj = authInfo.tour_limit_message;
					handler.sendMessage(msg);
					return;
				}
				if (!authInfo.mActivate) {
					activateStep = 8;
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
					return;
				}

				// A registration event is reported before the tourist login continues.
				if (authInfo != null) {
					eventReporter = new InfocReporter(context, "");
					eventReporter.reportRegister(0, "", 0, "");

					loginTourist(approvedInfo);
				}
			}
		});
	}

	/**
	 * Reports an anti-indulgence result. Any failure is swallowed so reporting never interrupts
	 * the login flow.
	 */
	private void reportJuvenileResult(String code, String str)
	{
		try {
			eventReporter = new InfocReporter(context, SdkConfig.appId, SdkConfig.appKey, SdkConfig.channelId, "", "1",
					SdkConfig.platformId, SdkConfig.sdkVersion, "3");
			eventReporter.reportAntiIndulgence(code, str);
			Map<String, String> data = new HashMap<>();
			data.put("result", code);
			data.put("message", str);
			BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "pv_juvenile", "", "1", data);
		} catch (Throwable e) {
		}
	}

}
