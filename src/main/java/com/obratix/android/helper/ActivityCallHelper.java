/*
 * Launches the SDK's login, payment, notice, agreement, captcha and exit screens and answers
 * account queries for a caller, returning most answers as JSON or plain strings. Blocking methods
 * tag the launched activity with the caller's pid through the CallingPid extra. They then wait on
 * that pid's lock object in pidLockMap and, once woken, return whatever was stored for that pid in
 * pidResultMap. Other launchers start their screen and return at once, while the query methods
 * read the stored user and tourist sessions and build JSON directly. A per-instance busy flag
 * turns away a second guarded call with "have runing", and every launcher reuses one extras
 * bundle. Two methods run SDK activation and initialization on an AsyncTask and finish their work
 * on the main thread.
 */
package com.obratix.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.data.sdk.net.ThreadPoolManager;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.bilibili.baseconnect.JsonUtils;
import com.bilibili.baseconnect.OaidCallback;
import com.obratix.android.ErrorMessages;
import com.obratix.android.SdkVersionInfo;
import com.obratix.android.SdkCore;
import com.obratix.android.activity.CaptchaWebActivity;
import com.obratix.android.activity.ExitActivity;
import com.obratix.android.activity.Login_RegActivity;
import com.obratix.android.activity.NoticeActivity;
import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.activity.PrePayActivity;
import com.obratix.android.activity.TouristActivity;
import com.obratix.android.activity.WebActivity;
import com.obratix.android.activity.WelcomeActivity;
import com.obratix.android.api.ApiCollector;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.DelayedActivateThread;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.SdkApi;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.model.FlowResult;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.task.BaseTask;
import com.obratix.android.utils.DeviceIdUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.SdkUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCallHelper {

	/**
	 * Context for every launch, store load and API call, and the activity on which startActivity
	 * and startActivityForResult are invoked.
	 */
	private Activity activity;
	/**
	 * Set at the start of each guarded method and cleared before every later return statement;
	 * while it is set, guarded methods return "have runing" without doing anything. It belongs to
	 * this instance, whereas the pid maps are static and shared by all instances.
	 */
	private boolean busy = false;
	/**
	 * Created lazily and never replaced, so keys put by one launcher remain for the next. For
	 * example, the "request" parcelable written by prePay is still present when register later
	 * launches its screen, while "intent" is simply overwritten each time.
	 */
	private Bundle extras = null;
	// Lock objects keyed by calling pid; callers wait on them until a result is stored in pidResultMap
	public static HashMap<Integer, Integer> pidLockMap = new HashMap<Integer, Integer>();
	/**
	 * Holds each blocked call's answer under its Integer pid. After waking, a caller converts the
	 * stored value with toString, or returns "" when nothing was stored for its pid.
	 */
	public static HashMap<Object, Object> pidResultMap = new HashMap<Object, Object>();

	/**
	 * The activity given here is used for all launches, including those made on behalf of another
	 * calling process.
	 */
	public ActivityCallHelper(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Writes the pid under CallingPid into the given bundle, creating one when it is null, so a
	 * caller's bundle is changed in place. The launched screen receives the pid of the caller that
	 * is waiting on it.
	 */
	public static void startActivityWithPid(Context context, Class<?> cls, int pid, Bundle extras) {
		Intent intent = new Intent(context, cls);
		if (extras == null) {
			extras = new Bundle();
		}
		extras.putInt("CallingPid", pid);
		intent.putExtras(extras);
		context.startActivity(intent);
	}

	/**
	 * Opens Login_RegActivity in register mode and blocks the calling thread until the pid's lock
	 * is notified. It returns the stored result's text, "" when none was stored,
	 * "localInterruptedException" if the wait is interrupted, or "have runing" if another guarded
	 * call on this instance is in progress.
	 */
	public String register() {
		if (busy) {
			return "have runing";
		} else {
			busy = true;
		}
		// Binder.getCallingPid gives the pid of the process behind the current binder transaction,
		// or this process's own pid when no transaction is active. That pid is the key for both
		// static maps.
		int pid = Binder.getCallingPid();
		Integer pidInteger = Integer.valueOf(pid);
		// The Integer itself serves as the lock. It is only added when absent, so an existing
		// entry for the same pid stays the object everyone synchronizes on.
		if (!pidLockMap.containsKey(pidInteger)) {
			pidLockMap.put(pidInteger, pidInteger);
		}

		if (extras == null) {
			extras = new Bundle();
		}
		try {
			extras.putString("appId", SdkConfig.appId);
			extras.putString("merchantId", SdkConfig.merchantId);
			extras.putString("serverId", SdkConfig.serverId);
			extras.putString("key", SdkConfig.key);
			extras.putString("channel", SdkConfig.channel);
			extras.putString("appKey", SdkConfig.appKey);
			extras.putInt("CallingPid", pidInteger.intValue());
			extras.putString("intent", "register");
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		startActivityWithPid(activity, Login_RegActivity.class, pid, extras);
		try {
			// wait requires holding the monitor of the exact object it is called on, and it
			// releases that monitor while waiting so a notifier can enter. The entry is removed
			// once woken, so the next call for this pid puts a fresh lock in place.
			synchronized (pidLockMap.get(pidInteger)) {
				pidLockMap.get(pidInteger).wait();
				pidLockMap.remove(pidInteger);
			}
			// A null entry yields "" rather than an error.
			Object obj = pidResultMap.get(pidInteger);
			if (obj != null) {
				busy = false;
				return obj.toString();
			} else {
				busy = false;
				return "";
			}
		} catch (InterruptedException e) {
			LogUtils.printExceptionStackTrace(e);
			busy = false;
			return "localInterruptedException";
		}
	}

	/**
	 * Builds a PayRequest from the arguments plus the global SdkConfig values, passes it as the
	 * "request" parcelable to PrePayActivity, and blocks like register. The serverId extra here is
	 * the zone_id argument, not SdkConfig.serverId.
	 */
	public String prePay(long uid, String username, String role, String zone_id, int money, int game_money, String out_trade_no, String item_name, String item_desc, String extension_info, String notify_url, String order_sign, String product_id) {
		if (busy) {
			return "have runing";
		} else {
			busy = true;
		}
		int pid = Binder.getCallingPid();
		Integer pidInteger = Integer.valueOf(pid);
		if (!pidLockMap.containsKey(pidInteger)) {
			pidLockMap.put(pidInteger, pidInteger);
		}

		if (extras == null) {
			extras = new Bundle();
		}
		// Any exception while filling the request is only logged; the activity is still started
		// with whatever extras were set before the failure.
		try {
			PayRequest prePayRequest = new PayRequest();
			prePayRequest.uid = uid;
			prePayRequest.username = username;
			prePayRequest.role = role;
			prePayRequest.channel_id = SdkConfig.channel;
			prePayRequest.game_id = SdkConfig.appId;
			prePayRequest.game_money = game_money;
			prePayRequest.merchant_id = SdkConfig.merchantId;
			prePayRequest.money = money;
			// The timestamp comes from SdkConfigManager.getServerTime rather than the device
			// clock.
			prePayRequest.timestemp = SdkConfigManager.getServerTime();
			prePayRequest.out_trade_no = out_trade_no;
			prePayRequest.item_name = item_name;
			prePayRequest.item_desc = item_desc;
			prePayRequest.version = SdkConfig.sdkVersion;
			prePayRequest.zone_id = zone_id;
			prePayRequest.extension_info = extension_info;
			prePayRequest.notify_url = notify_url;
			prePayRequest.order_sign = order_sign;
			prePayRequest.product_id = product_id;
			extras.putInt("CallingPid", pidInteger.intValue());
			extras.putString("appId", SdkConfig.appId);
			extras.putString("merchantId", SdkConfig.merchantId);
			extras.putString("serverId", zone_id);
			extras.putString("key", SdkConfig.key);
			extras.putString("channel", SdkConfig.channel);
			extras.putString("appKey", SdkConfig.appKey);
			extras.putParcelable("request", prePayRequest);
			extras.putString("intent", "prePay");
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		startActivityWithPid(activity, PrePayActivity.class, pid, extras);
		try {
			synchronized (pidLockMap.get(pidInteger)) {
				pidLockMap.get(pidInteger).wait();
				pidLockMap.remove(pidInteger);
			}
			Object obj = pidResultMap.get(pidInteger);
			if (obj != null) {
				busy = false;
				return obj.toString();
			} else {
				busy = false;
				return "";
			}
		} catch (InterruptedException e) {
			LogUtils.printExceptionStackTrace(e);
			busy = false;
			return "localInterruptedException";
		}
	}

	/**
	 * Queries the account API with the current session's token and uid and wraps the outcome as
	 * JSON: {"result": ...} on success, or error_msg plus error_code on failure. Stores and API
	 * calls use the activity held by this helper.
	 */
	public String authorizeAndQuery(Activity activity, String type, String params) {
		if (busy) {
			return "have runing";
		} else {
			busy = true;
		}
		TouristUserStore touristUserStore = new TouristUserStore(this.activity);
		JSONObject json = null;
		try {
			boolean isTourist = false;
			boolean isLogined = false;
			String accessToken = "";
			String uid = "";
			TouristUserParceable tourUser = touristUserStore.load();
			UserParcelable user = new UserStore(this.activity).load();
			isTourist = SdkCore.authManager.checkIsTouristLogined(tourUser);
			isLogined = SdkCore.authManager.checkIsLogined(this.activity);
			// When both a tourist session and a normal login are active, the second block
			// overwrites the token and uid, so the normal user's credentials are sent. For
			// example, tourist uid 10 and user uid 20 give uid "20".
			if (isTourist) {
				accessToken = tourUser.access_token;
				uid = tourUser.uid_long + "";
			}
			if (isLogined) {
				accessToken = user.access_token;
				uid = user.uid_long + "";
			}
			if (isTourist || isLogined) {
				try {
					// A success answer wraps the API's raw string as the "result" value, while the
					// SDK exception type contributes its own message and mCode.
					String result = SdkCore.accountApi.queryWithToken(this.activity, accessToken, uid, type, params);
					json = new JSONObject();
					json.put("result", result);
				} catch (ObraTixExceptionCode e) {
					json = new JSONObject();
					json.put("error_msg", e.getErrorMessage());
					json.put("error_code", e.mCode);
				} catch (HttpException e) {
					json = new JSONObject();
					// Both network exception types give error_code as the string "2001" with a
					// fixed message, whereas the no-session case below uses the integer 3002.
					json.put("error_msg", "请检查网络");
					json.put("error_code", "2001");
				} catch (IOException e) {
					json = new JSONObject();
					json.put("error_msg", "请检查网络");
					json.put("error_code", "2001");
				}
			} else {
				json = new JSONObject();
				json.put("error_msg", ErrorMessages.getMessage(3002));
				json.put("error_code", 3002);
			}
		} catch (Throwable e) {
			// Any other throwable raised in the block is reported as the same no-session error
			// 3002.
			try {
				json = new JSONObject();
				json.put("error_msg", ErrorMessages.getMessage(3002));
				json.put("error_code", 3002);
			} catch (Throwable e2) {
				busy = false;
				return e2.getMessage();
			}
		}
		busy = false;
		return json.toString();
	}

	/**
	 * Asks SdkApi.queryFreeFlow for a target URL for source_url and returns JSON with "result"
	 * (the flag) and "target_url". It is not guarded by busy, so it can run alongside other calls.
	 * Every outcome is reported both through InfocReporter and as a "free_net" custom event.
	 */
	public String freeFlow(String source_url, String phone, String auth) {
		String local_url = source_url;
		BaseSDKConnectManager.getInstance().reportClickEvent(false, "", "free_btn", "", "1", null);
		JSONObject json = null;
		String ip = SdkUtils.getLocalIpAddress();
		try {
			// Only the value sent to queryFreeFlow is URL-encoded; local_url keeps the raw URL for
			// the fallback answer and all reports. For example, "a b" is sent as "a+b".
			source_url = URLEncoder.encode(source_url, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			LogUtils.printExceptionStackTrace(e1);
		}
		final IConstant iConstant = new SdkVersionInfo();
		// The value from getWifiMacAddress is passed to InfocReporter as its imei argument after
		// the regex strips every whitespace character.
		String imei = DeviceIdUtils.getWifiMacAddress(activity);
		imei = imei.replaceAll("\\s*|\t|\r|\n", "");
		InfocReporter infoc = new InfocReporter(activity, "1", iConstant.getSDK_Version(), imei);
		try {
			json = new JSONObject();
			FlowResult flowResult = SdkApi.queryFreeFlow(this.activity, ip, source_url, phone, auth);
			// An empty target URL from the server falls back to the original URL with flag 1, the
			// same answer the exception path produces.
			if (TextUtils.isEmpty(flowResult.getTargetUrl())) {
				flowResult.setTargetUrl(local_url);
				flowResult.setFlag(1);
			}
			json.put("result", flowResult.getFlag());
			json.put("target_url", flowResult.getTargetUrl());

			infoc.report(0, "", local_url, flowResult);
			Map<String, String> map = new HashMap<>();
			map.put("code", "0");
			map.put("message", "");
			map.put("source_url", local_url);
			map.put("target_url", flowResult.getTargetUrl());
			map.put("flag", flowResult.getFlag() + "");
			map.put("ip", flowResult.getIp());
			map.put("pip", flowResult.getPip());
			map.put("product", flowResult.getProduct() + "");
			map.put("actionname", "free_flow");
			BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "free_net", "", "1", map);
		} catch (Exception e2) {
			// The SDK exception type reports its own code and message to InfocReporter, but the
			// custom event still carries code "0". Any other exception is reported as -100 with
			// its message.
			if (e2 instanceof ObraTixExceptionCode) {
				ObraTixExceptionCode e = (ObraTixExceptionCode) e2;
				infoc.report(e.mCode, e.getErrorMessage(), local_url, null);
				Map<String, String> map = new HashMap<>();
				map.put("code", "0");
				map.put("message", "");
				map.put("source_url", local_url);
				map.put("actionname", "free_flow");
				BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "free_net", "", "1", map);
			} else {
				infoc.report(-100, e2.getMessage(), local_url, null);
				Map<String, String> map = new HashMap<>();
				map.put("code", "-100");
				map.put("message", e2.getMessage());
				map.put("source_url", local_url);
				map.put("actionname", "free_flow");
				BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "free_net", "", "1", map);
			}
			// Both exception branches answer {"result":1,"target_url":<original url>}, so callers
			// get the untouched URL whenever the lookup fails.
			try {
				json = new JSONObject();
				json.put("result", 1);
				json.put("target_url", local_url);
			} catch (JSONException e3) {
				return e3.getMessage();
			}
		}
		return json.toString();
	}

	/**
	 * Starts TouristActivity in "tourist" mode and returns immediately. The caller supplies the
	 * pid instead of it being taken from Binder, and nothing waits on a lock.
	 */
	public void openTouristLogin(int pid) {
		if (extras == null) {
			extras = new Bundle();
		}
		try {
			extras.putString("appId", SdkConfig.appId);
			// Stored with putSerializable while other launchers use putString. Because the value
			// is still a String object, Bundle.getString on the receiving side reads it the same
			// way.
			extras.putSerializable("channel", SdkConfig.channel);
			extras.putString("serverId", SdkConfig.serverId);
			extras.putString("merchantId", SdkConfig.merchantId);
			extras.putString("key", SdkConfig.key);
			extras.putString("appKey", SdkConfig.appKey);
			extras.putInt("CallingPid", pid);
			extras.putString("intent", "tourist");
			Intent intent = new Intent(activity, TouristActivity.class);
			intent.putExtras(extras);
			activity.startActivity(intent);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * Opens Login_RegActivity in "tourist_bind" mode, passing the nickname and password as the
	 * "username" and "password" extras.
	 */
	public void openTouristBind(int pid, String nickName, String nickPW) {
		if (extras == null) {
			extras = new Bundle();
		}
		try {
			extras.putString("appId", SdkConfig.appId);
			extras.putString("channel", SdkConfig.channel);
			extras.putString("serverId", SdkConfig.serverId);
			extras.putString("merchantId", SdkConfig.merchantId);
			extras.putString("key", SdkConfig.key);
			extras.putString("appKey", SdkConfig.appKey);
			extras.putInt("CallingPid", pid);
			extras.putString("intent", "tourist_bind");
			extras.putString("username", nickName);
			extras.putString("password", nickPW);
			Intent intent = new Intent(activity, Login_RegActivity.class);
			intent.putExtras(extras);
			activity.startActivity(intent);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * Starts TouristActivity in "touristLimit" mode, passing the given access key, uid, name and
	 * report view as extras together with the fixed values "dc_action" "2" and "from" "login".
	 */
	public void openTouristLimit(int pid, String reportViewLimit, String accessKeyLimit, String uidLimit, String nameLimit) {
		if (extras == null) {
			extras = new Bundle();
		}
		try {
			extras.putString("appId", SdkConfig.appId);
			extras.putSerializable("channel", SdkConfig.channel);
			extras.putString("serverId", SdkConfig.serverId);
			extras.putString("merchantId", SdkConfig.merchantId);
			extras.putString("key", SdkConfig.key);
			extras.putString("appKey", SdkConfig.appKey);
			extras.putInt("CallingPid", pid);
			extras.putString("intent", "touristLimit");
			extras.putString("dc_action", "2");
			extras.putString("dc_view", reportViewLimit);
			extras.putString("from", "login");
			extras.putString("access_key", accessKeyLimit);
			extras.putString("uid", uidLimit);
			extras.putString("uname", nameLimit);
			Intent intent = new Intent(activity, TouristActivity.class);
			intent.putExtras(extras);
			activity.startActivity(intent);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * The inner try keeps a failed put from stopping the launch, so the activity is still started
	 * with the extras set so far. The outer try logs any throwable from creating or starting the
	 * intent instead of passing it to the caller.
	 */
	public void openLoginSwitch(int pid, boolean isSwicthUser) {
		try {
			if (this.extras == null) {
				this.extras = new Bundle();
			}
			try {
				this.extras.putString("appId", SdkConfig.appId);
				this.extras.putString("channel", SdkConfig.channel);
				this.extras.putString("serverId", SdkConfig.serverId);
				this.extras.putString("merchantId", SdkConfig.merchantId);
				this.extras.putString("key", SdkConfig.key);
				this.extras.putString("appKey", SdkConfig.appKey);
				this.extras.putInt("CallingPid", pid);
				this.extras.putString("intent", "login");
				this.extras.putBoolean("isSwitchUser", isSwicthUser);
			} catch (Throwable e) {
				LogUtils.printThrowableStackTrace(e);
			}
			Intent intent = new Intent(this.activity, Login_RegActivity.class);
			intent.putExtras(this.extras);
			this.activity.startActivity(intent);
		} catch (Throwable e2) {
			LogUtils.printThrowableStackTrace(e2);
		}
	}

	/**
	 * Passes the caller's bundle to PaymentActivity unchanged. Unlike the other launchers, it adds
	 * no config values and no pid, and it does not use the shared extras.
	 */
	public void openPayment(Bundle bundle) {
		try {
			Intent intent = new Intent(this.activity, PaymentActivity.class);
			intent.putExtras(bundle);
			this.activity.startActivity(intent);
		} catch (Throwable e) {
			LogUtils.printThrowableStackTrace(e);
		}
	}

	/**
	 * Runs accountApi.activate off the main thread, then calls listener.onSuccess from
	 * onPostExecute, which AsyncTask runs on the main thread. onSuccess also runs after each of
	 * the three caught failures, so it signals that activation was attempted, not that it
	 * succeeded.
	 */
	public void initAndNotify(final InitCallbackListener listener, String gameKey) {
		final String gameKey2 = gameKey;
		BaseTask.executeTask(new AsyncTask<String, Void, String>() {

			// runInBackground and onResult are plain methods of this anonymous class. They run
			// only because doInBackground and onPostExecute below delegate to them.
			protected String runInBackground(String... params) {
				try {
					SdkCore.accountApi.activate(ActivityCallHelper.this.activity, gameKey2);
				} catch (ObraTixExceptionCode e) {
					LogUtils.printExceptionStackTrace(e);
				} catch (HttpException e) {
					// Network errors (HttpException or IOException) start a DelayedActivateThread
					// on the same activity, while the SDK exception type is only logged.
					new DelayedActivateThread(ActivityCallHelper.this.activity).start();
				} catch (IOException e) {
					new DelayedActivateThread(ActivityCallHelper.this.activity).start();
				}
				return null;
			}

			protected void onResult(String result) {
				listener.onSuccess();
			}

			@Override
			protected String doInBackground(String... params) {
				return runInBackground(params);
			}

			@Override
			protected void onPostExecute(String result) {
				onResult(result);
			}
		}, new String[]{""});
	}

	/**
	 * Opens NoticeActivity and blocks on the pid lock like register, returning the stored result
	 * text or the same fallback strings.
	 */
	public String openNotice() {
		if (busy) {
			return "have runing";
		} else {
			busy = true;
		}
		int pid = Binder.getCallingPid();
		Integer pidInteger = Integer.valueOf(pid);
		if (!pidLockMap.containsKey(pidInteger)) {
			pidLockMap.put(pidInteger, pidInteger);
		}

		if (extras == null) {
			extras = new Bundle();
		}
		try {
			extras.putString("appId", SdkConfig.appId);
			extras.putString("merchantId", SdkConfig.merchantId);
			extras.putString("serverId", SdkConfig.serverId);
			extras.putString("key", SdkConfig.key);
			extras.putString("channel", SdkConfig.channel);
			extras.putString("appKey", SdkConfig.appKey);
			extras.putInt("CallingPid", pidInteger.intValue());
			extras.putString("intent", "notice");
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		startActivityWithPid(activity, NoticeActivity.class, pid, extras);
		try {
			synchronized (pidLockMap.get(pidInteger)) {
				pidLockMap.get(pidInteger).wait();
				pidLockMap.remove(pidInteger);
			}
			Object obj = pidResultMap.get(pidInteger);
			if (obj != null) {
				busy = false;
				return obj.toString();
			} else {
				busy = false;
				return "";
			}
		} catch (InterruptedException e) {
			LogUtils.printExceptionStackTrace(e);
			busy = false;
			return "localInterruptedException";
		}
	}

	/**
	 * Same launch as openLoginSwitch without writing the isSwitchUser flag. Because extras is
	 * shared, an isSwitchUser value set by an earlier openLoginSwitch call is still in the bundle.
	 */
	public void openLoginPage(int pid) {
		if (extras == null) {
			extras = new Bundle();
		}
		try {
			extras.putString("appId", SdkConfig.appId);
			extras.putString("channel", SdkConfig.channel);
			extras.putString("serverId", SdkConfig.serverId);
			extras.putString("merchantId", SdkConfig.merchantId);
			extras.putString("key", SdkConfig.key);
			extras.putString("appKey", SdkConfig.appKey);
			extras.putInt("CallingPid", pid);
			extras.putString("intent", "login");
			Intent intent = new Intent(activity, Login_RegActivity.class);
			intent.putExtras(extras);
			activity.startActivity(intent);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * Signs out both the normal user and the tourist, then clears SdkConfig.sessionInfo. The click
	 * event is reported before the busy check, so it is sent even when the call is turned away.
	 */
	public String logout() {
		BaseSDKConnectManager.getInstance().reportClickEvent(false, "", "logout_btn", "", "1", null);
		if (busy) {
			return "have runing";
		} else {
			busy = true;
		}
		JSONObject json = null;
		try {
			// If loginoutUser throws, loginoutTourist and the sessionInfo reset are skipped, and
			// the answer is result -1 with error 3001.
			SdkCore.authManager.loginoutUser(activity);
			SdkCore.authManager.loginoutTourist(activity);
			json = new JSONObject();
			json.put("result", "1");
			json.put("tips", "注销成功");
			SdkConfig.sessionInfo = "";
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
			try {
				json = new JSONObject();
				json.put("result", -1);
				json.put("error_msg", ErrorMessages.getMessage(3001));
				json.put("error_code", 3001);
			} catch (Exception e2) {
				busy = false;
				return e2.getMessage();
			}
		}
		busy = false;
		return json.toString();
	}

	/**
	 * Uses startActivityForResult with request code 1001, so WelcomeActivity's result is delivered
	 * to this helper activity's onActivityResult with that code. The method itself returns at
	 * once.
	 */
	public void openWelcome(int pid) {
		if (extras == null) {
			extras = new Bundle();
		}
		try {
			extras.putString("appId", SdkConfig.appId);
			extras.putString("channel", SdkConfig.channel);
			extras.putString("serverId", SdkConfig.serverId);
			extras.putString("merchantId", SdkConfig.merchantId);
			extras.putString("key", SdkConfig.key);
			extras.putString("appKey", SdkConfig.appKey);
			extras.putInt("CallingPid", pid);
			extras.putString("intent", "welcome");
			Intent intent = new Intent(activity, WelcomeActivity.class);
			intent.putExtras(extras);
			activity.startActivityForResult(intent, 1001);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * Always answers result 1. "logined" is the string "true" when either a normal or a tourist
	 * session is active, and "false" otherwise, including when the check throws.
	 */
	public String isLogined() {
		if (busy) {
			return "have runing";
		} else {
			busy = true;
		}
		JSONObject json = null;
		try {
			json = new JSONObject();
			// Both checks run before branching. The branches only pick which true value is
			// written, and both produce the same text.
			boolean isLogined = SdkCore.authManager.checkIsLogined(activity);
			boolean isTouristLogined = SdkCore.authManager.checkIsTouristLogined(activity);
			if (isLogined) {
				json.put("result", 1);
				json.put("logined", isLogined + "");
			} else if (isTouristLogined) {
				json.put("result", 1);
				json.put("logined", isTouristLogined + "");
			} else {
				json.put("result", 1);
				json.put("logined", "false");
			}
		} catch (Exception e) {
			try {
				json = new JSONObject();
				json.put("result", 1);
				json.put("logined", "false");
			} catch (Exception e2) {
				busy = false;
				return e2.getMessage();
			}
		}
		busy = false;
		return json.toString();
	}

	/**
	 * Launches WebActivity with "agreement" and the url_type, then blocks like register. Only two
	 * extras are written here: CallingPid is added by startActivityWithPid, and any config keys
	 * come only from earlier calls that filled the shared bundle.
	 */
	public String openAgreement(int url_type) {
		if (busy) {
			return "have runing";
		} else {
			busy = true;
		}
		int pid = Binder.getCallingPid();
		Integer pidInteger = Integer.valueOf(pid);
		if (!pidLockMap.containsKey(pidInteger)) {
			pidLockMap.put(pidInteger, pidInteger);
		}

		if (extras == null) {
			extras = new Bundle();
		}
		try {
			extras.putString("intent", "agreement");
			extras.putInt("url_type", url_type);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		startActivityWithPid(activity, WebActivity.class, pid, extras);
		try {
			synchronized (pidLockMap.get(pidInteger)) {
				pidLockMap.get(pidInteger).wait();
				pidLockMap.remove(pidInteger);
			}
			Object obj = pidResultMap.get(pidInteger);
			if (obj != null) {
				busy = false;
				return obj.toString();
			} else {
				busy = false;
				return "";
			}
		} catch (InterruptedException e) {
			LogUtils.printExceptionStackTrace(e);
			busy = false;
			return "localInterruptedException";
		}
	}

	/**
	 * Returns the active session's profile as JSON. The tourist session is checked first here, the
	 * reverse of authorizeAndQuery, so when both sessions are active the tourist's data is
	 * returned.
	 */
	public String getUserInfo() {
		BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "get_user_info", "", "1", null);
		if (busy) {
			return "have runing";
		} else {
			busy = true;
		}
		TouristUserStore touristUserStore = new TouristUserStore(this.activity);
		JSONObject json = null;
		try {
			boolean isTourist = false;
			boolean isLogined = false;
			TouristUserParceable tourUser = touristUserStore.load();
			isTourist = SdkCore.authManager.checkIsTouristLogined(tourUser);
			isLogined = SdkCore.authManager.checkIsLogined(this.activity);
			if (isTourist) {
				json = new JSONObject();
				json.put("result", "1");
				// "username" and "nickname" both take the nickname field, and expire_in is exposed
				// as "expire_times". The result is the string "1" on success but the number -1 on
				// failure.
				json.put("uid", tourUser.uid_long);
				json.put("username", tourUser.nickname);
				json.put("nickname", tourUser.nickname);
				json.put("access_token", tourUser.access_token);
				json.put("avatar", tourUser.avatar);
				json.put("s_avatar", tourUser.s_avatar);
				json.put("expire_times", tourUser.expire_in);
				json.put("refresh_token", tourUser.refresh_token);
				json.put("last_login_time", tourUser.last_login_time);
			} else if (isLogined) {
				// The normal user's store is only loaded when the tourist check fails.
				UserParcelable user = new UserStore(this.activity).load();
				json = new JSONObject();
				json.put("result", "1");
				json.put("uid", user.uid_long);
				json.put("username", user.nickname);
				json.put("nickname", user.nickname);
				json.put("access_token", user.access_token);
				json.put("avatar", user.avatar);
				json.put("s_avatar", user.s_avatar);
				json.put("expire_times", user.expire_in);
				json.put("refresh_token", user.refresh_token);
				json.put("last_login_time", user.last_login_time);
			} else {
				json = new JSONObject();
				json.put("result", -1);
				json.put("error_msg", ErrorMessages.getMessage(3002));
				json.put("error_code", 3002);
			}
		} catch (Exception e) {
			try {
				json = new JSONObject();
				json.put("result", -1);
				json.put("error_msg", ErrorMessages.getMessage(3002));
				json.put("error_code", 3002);
			} catch (Exception e2) {
				busy = false;
				return e2.getMessage();
			}
		}
		busy = false;
		return json.toString();
	}

	/**
	 * Launches CaptchaWebActivity with its CAPTCHA_PUBLIC mode and the web_type, then blocks like
	 * register.
	 */
	public String openCaptcha(int web_type) {
		if (busy) {
			return "have runing";
		} else {
			busy = true;
		}
		int pid = Binder.getCallingPid();
		Integer pidInteger = Integer.valueOf(pid);
		if (!pidLockMap.containsKey(pidInteger)) {
			pidLockMap.put(pidInteger, pidInteger);
		}

		if (extras == null) {
			extras = new Bundle();
		}
		try {
			extras.putString("intent", CaptchaWebActivity.CAPTCHA_PUBLIC);
			extras.putInt("web_type", web_type);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		startActivityWithPid(activity, CaptchaWebActivity.class, pid, extras);
		try {
			synchronized (pidLockMap.get(pidInteger)) {
				pidLockMap.get(pidInteger).wait();
				pidLockMap.remove(pidInteger);
			}
			Object obj = pidResultMap.get(pidInteger);
			if (obj != null) {
				busy = false;
				return obj.toString();
			} else {
				busy = false;
				return "";
			}
		} catch (InterruptedException e) {
			LogUtils.printExceptionStackTrace(e);
			busy = false;
			return "localInterruptedException";
		}
	}

	/**
	 * Launches ExitActivity in "gameout" mode and blocks like register until the pid lock is
	 * notified.
	 */
	public String openGameExit() {
		if (busy) {
			return "have runing";
		} else {
			busy = true;
		}
		int pid = Binder.getCallingPid();
		Integer pidInteger = Integer.valueOf(pid);
		if (!pidLockMap.containsKey(pidInteger)) {
			pidLockMap.put(pidInteger, pidInteger);
		}

		if (extras == null) {
			extras = new Bundle();
		}
		try {
			extras.putInt("CallingPid", pidInteger.intValue());
			extras.putString("intent", "gameout");
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		startActivityWithPid(activity, ExitActivity.class, pid, extras);
		try {
			synchronized (pidLockMap.get(pidInteger)) {
				pidLockMap.get(pidInteger).wait();
				pidLockMap.remove(pidInteger);
			}
			Object obj = pidResultMap.get(pidInteger);
			if (obj != null) {
				busy = false;
				return obj.toString();
			} else {
				busy = false;
				return "";
			}
		} catch (InterruptedException e) {
			LogUtils.printExceptionStackTrace(e);
			busy = false;
			return "localInterruptedException";
		}
	}

	/**
	 * Runs accountApi.initSdk in the background. Any exception is logged, and the main-thread
	 * follow-up in onResult still runs.
	 */
	public void initSdkAsync() {
		BaseTask.executeTask(new AsyncTask<String, Void, String>() {

			protected String runInBackground(String... params) {
				try {
					SdkCore.accountApi.initSdk(ActivityCallHelper.this.activity);
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}
				return null;
			}

			protected void onResult(String result) {
				// The channel and device id are refreshed after init. loadDeviceId is called
				// twice, filling deviceId and deviceIdCopy from separate calls.
				String channel = SdkConfig.readChannel(ActivityCallHelper.this.activity);
				SdkConfig.channel = channel;
				SdkConfig.deviceId = SdkConfig.loadDeviceId(ActivityCallHelper.this.activity);
				SdkConfig.deviceIdCopy = SdkConfig.loadDeviceId(ActivityCallHelper.this.activity);
				try {
					// The OAID and fingerprint lookups each sit in their own try, so a failing
					// switch check or submission for one does not skip the other or the delayed
					// upload below.
					if (SdkConfigManager.getInstance().isOaidSwitchNew370()) {
						ThreadPoolManager.getInstance().execute(new Runnable() {
							public void run() {
								try {
									BaseSDKConnectManager.getInstance().getOaid(ActivityCallHelper.this.activity, new OaidCallback() {
										public void callback(String oaid) {
											// The OAID is stored whenever the callback fires;
											// nothing here waits for it.
											SdkConfig.setOaid(oaid);
										}
									});
								} catch (Throwable e) {
									LogUtils.printThrowableStackTrace(e);
								}
							}
						});
					}
				} catch (Throwable e) {
					LogUtils.printThrowableStackTrace(e);
				}
				try {
					if (SdkConfigManager.getInstance().isFingerprintSwitch370()) {
						ThreadPoolManager.getInstance().execute(new Runnable() {
							public void run() {
								try {
									// Device info is serialized to JSON and stored through
									// setDeviceFingerprint, using SdkConfig.appContext rather than
									// the activity.
									SdkConfig.setDeviceFingerprint(JsonUtils.objectToJson(BaseSDKConnectManager.getInstance().getBsDeviceInfo(SdkConfig.appContext)));
								} catch (Throwable e) {
									LogUtils.printThrowableStackTrace(e);
								}
							}
						});
					}
				} catch (Throwable e) {
					LogUtils.printThrowableStackTrace(e);
				}
				// This Handler is created in onPostExecute on the main thread, so it binds to the
				// main looper and the runnable runs there after getOaidActivateDelayMillis.
				// ApiCollector.init runs before uploadPendingEvents, which saves its events
				// through ApiCollector.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						ApiCollector.init(ActivityCallHelper.this.activity);
						ActivityCallHelper.this.uploadPendingEvents(ActivityCallHelper.this.activity);
					}
				}, SdkConfigManager.getInstance().getOaidActivateDelayMillis());
			}

			@Override
			protected String doInBackground(String... params) {
				return runInBackground(params);
			}

			@Override
			protected void onPostExecute(String result) {
				onResult(result);
			}
		}, new String[]{""});
	}

	/**
	 * Saves one "moduletrack_uidlog" event for each uid in the configured list, then one
	 * "moduletrack_uidlog_count" event with the list size. For example, ["7", "9"] gives two uid
	 * events and a count event with count_uid "2". Nothing is saved for a null or empty list, and
	 * the loop runs on a pool thread over the list object returned by getDataReportUids.
	 */
	private void uploadPendingEvents(final Context context) {
		try {
			final LinkedList<String> pendingEventList = SdkConfigManager.getInstance().getDataReportUids();
			if (pendingEventList != null && pendingEventList.size() > 0) {
				ThreadPoolManager.getInstance().execute(new Runnable() {
					public void run() {
						Map<String, String> mapReport;
						Iterator<String> iterator = pendingEventList.iterator();
						while (iterator.hasNext()) {
							mapReport = new HashMap<>();
							mapReport.put("uid", iterator.next());
							ApiCollector.saveEvent(context, "moduletrack_uidlog", mapReport);
						}
						mapReport = new HashMap<>();
						mapReport.put("count_uid", String.valueOf(pendingEventList.size()));
						ApiCollector.saveEvent(context, "moduletrack_uidlog_count", mapReport);
					}
				});
			}
		} catch (Throwable th) {
			LogUtils.printThrowableStackTrace(th);
		}
	}

	/**
	 * Answers whether the active session is real-name verified, checking the normal login before
	 * the tourist. "isRealNameAuth" is always a string and "result" is always 1, even when the
	 * check throws.
	 */
	public String getAuthState() {
		BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "get_auth_state", "", "1", null);
		if (busy) {
			return "have runing";
		} else {
			busy = true;
		}
		JSONObject json = null;
		try {
			json = new JSONObject();
			boolean isLogined = SdkCore.authManager.checkIsLogined(activity);
			boolean isTouristLogined = SdkCore.authManager.checkIsTouristLogined(activity);
			boolean isRealNameAuth = false;
			if (isLogined) {
				isRealNameAuth = SdkCore.authManager.isRealNameAuth(activity);
				json.put("isRealNameAuth", isRealNameAuth + "");
			} else if (isTouristLogined) {
				isRealNameAuth = SdkCore.authManager.isTourRealNameAuth(activity);
				json.put("isRealNameAuth", isRealNameAuth + "");
			} else {
				json.put("isRealNameAuth", "false");
			}
			json.put("result", 1);
		} catch (Exception e) {
			try {
				json = new JSONObject();
				json.put("result", 1);
				json.put("isRealNameAuth", "false");
			} catch (Exception e2) {
				busy = false;
				return e2.getMessage();
			}
		}
		busy = false;
		return json.toString();
	}

	/**
	 * Shows the floating window for this helper's activity.
	 */
	public void showFloatWindow() {
		try {
			// Only ObraTixExceptionCode is caught here. Other exceptions reach the caller.
			SdkApi.showFloatWindow(this.activity);
		} catch (ObraTixExceptionCode e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}
}
