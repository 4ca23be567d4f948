/*
 * Runs one account query or command named by the "action" extra without user interaction, then
 * reports straight back to a waiting caller. The answer is a JSON string stored in
 * ActivityCallHelper.pidResultMap under the caller's pid. After that, the lock object registered
 * for that pid is notified and the activity finishes. The actions are "checklogin" (the default
 * when none is given), "obratix_logout" and "getuserinfo", matched case-insensitively; any other
 * action returns the not-logged-in error 3001. Touches outside the window are swallowed so the
 * screen cannot be dismissed that way.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import com.obratix.android.ObraTix;
import com.obratix.android.SdkCore;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;

import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {
	private Context context = this;
	private TouristUserStore touristStore;
	private Bundle extras;
	private int callingPid;

	/**
	 * 判断触摸事件是否发生在窗口之外
	 */
	private boolean isTouchOutside(Activity context, MotionEvent event) {
		// Coordinates are relative to the window, and a touch counts as outside only beyond the
		// scaled window touch slop. Example: with width 1080 and slop 16, x above 1096 or below
		// -16 is outside.
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	/**
	 * A pid with no registered lock makes the synchronized block throw on null; that is logged and
	 * the activity still finishes.
	 */
	protected void notifyCallerAndFinish() {
		Integer lockObject = ActivityCallHelper.pidLockMap.get(callingPid);
		try {
			synchronized (lockObject) {
				lockObject.notifyAll();
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ObraTix.getInstance() == null) {
			this.finish();
			return;
		}
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIds.LayoutRes.loadingActivity);
		touristStore = new TouristUserStore(context);
		extras = getIntent().getExtras();

		callingPid = extras.getInt("CallingPid", 0);
		String action = extras.getString("action");
		if (action == null || action.equals("")) {
			action = "checklogin";
		}
		context = LoadingActivity.this;
		// 清除该进程之前的返回结果
		ActivityCallHelper.pidResultMap.remove(callingPid);
		String bson_result = null;
		// Default reply, kept when the action is not recognised: result -1 with error code 3001.
		JSONObject bson_data_o = null;
		try {
			bson_data_o = new JSONObject();
			bson_data_o.put("result", -1);
			bson_data_o.put("error_msg", "用户未登录或登录已超时");
			bson_data_o.put("error_code", 3001);
		} catch (Exception e1) {
			LogUtils.printExceptionStackTrace(e1);
		}
		bson_result = bson_data_o.toString();
		if (action.equalsIgnoreCase("checklogin")) {// 检查登录状态
			try {
				bson_data_o = new JSONObject();
			} catch (Exception e) {
				bson_data_o = new JSONObject();
			}

			try {
				boolean userLogin = SdkCore.authManager.checkIsLogined(context);
				boolean tourLogin = SdkCore.authManager.checkIsTouristLogined(context);
				String loginVal;
				// Result is 1 in every branch, including on an exception. Only "logined" differs:
				// "true" if either a user or a tourist session is active, and "false" otherwise.
				if(userLogin){
					bson_data_o.put("result", 1);
					loginVal = String.valueOf(userLogin);
				}else if(tourLogin){
					bson_data_o.put("result", 1);
					loginVal = String.valueOf(tourLogin);
				}else{
					bson_data_o.put("result", 1);
					loginVal = String.valueOf(false);
				}
				bson_data_o.put("logined",loginVal);
				bson_result = bson_data_o.toString();
			} catch (Exception e1) {
				try {
					bson_data_o = new JSONObject();
					bson_data_o.put("result", 1);
					bson_data_o.put("logined", "false");
				} catch (Exception e2) {
					LogUtils.printExceptionStackTrace(e2);
				}
				bson_result = bson_data_o.toString();
			}
		} else if (action.equalsIgnoreCase("obratix_logout")) {// 登出
			try {
				SdkCore.authManager.loginoutUser(context);
				// Both the user and the tourist sessions are cleared; if either call throws, the
				// reply becomes error 3003.
				SdkCore.authManager.loginoutTourist(context);
				bson_data_o = new JSONObject();
				// Here result is the string "1", while the error branches use the number -1.
				bson_data_o.put("result", "1");
				bson_data_o.put("tips", "注销成功");
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
				try {
					bson_data_o = new JSONObject();
					bson_data_o.put("result", -1);
					bson_data_o.put("error_msg", "注销失败");
					bson_data_o.put("error_code", 3003);
				} catch (Exception e1) {
					LogUtils.printExceptionStackTrace(e1);
				}
			}
			bson_result = bson_data_o.toString();
		} else if (action.equalsIgnoreCase("getuserinfo")) {// 获得用户信息(游客信息)
			try {
				// The tourist check runs first on the stored tourist record, so a tourist session
				// is reported ahead of a user session when both are active.
				TouristUserParceable tourUser = touristStore.load();
				boolean touristLogined = SdkCore.authManager
						.checkIsTouristLogined(tourUser);
				boolean userLogined = SdkCore.authManager
						.checkIsLogined(context);
				if (touristLogined) {
					bson_data_o = new JSONObject();
					bson_data_o.put("result", "1");
					bson_data_o.put("uid", tourUser.uid_long);
					bson_data_o.put("username", tourUser.nickname);
					bson_data_o.put("access_token", tourUser.access_token);
					bson_data_o.put("avatar", tourUser.avatar);
					bson_data_o.put("s_avatar", tourUser.s_avatar);
					bson_data_o.put("expire_times", tourUser.expire_in);
					bson_data_o.put("refresh_token", tourUser.refresh_token);
					bson_data_o.put("last_login_time",
							tourUser.last_login_time);
					bson_result = bson_data_o.toString();
				} else if (!userLogined){
					bson_data_o = new JSONObject();
					bson_data_o.put("result", -1);
					bson_data_o.put("error_msg", "用户未登录或登录已超时");
					bson_data_o.put("error_code", 3002);
					bson_result = bson_data_o.toString();
				} else {
					// Reached only when a user is logged in and no tourist session is; the profile
					// comes from UserStore.
					UserStore userStore = new UserStore(context);
					UserParcelable tempUser = userStore.load();
					bson_data_o = new JSONObject();
					bson_data_o.put("result", "1");
					bson_data_o.put("uid", tempUser.uid_long);
					bson_data_o.put("username", tempUser.nickname);
					bson_data_o.put("access_token", tempUser.access_token);
					bson_data_o.put("avatar", tempUser.avatar);
					bson_data_o.put("s_avatar", tempUser.s_avatar);
					bson_data_o.put("expire_times", tempUser.expire_in);
					bson_data_o.put("refresh_token", tempUser.refresh_token);
					bson_data_o.put("last_login_time",
							tempUser.last_login_time);
					bson_result = bson_data_o.toString();
				}
			} catch (Exception e) {
				bson_data_o = new JSONObject();
				try {
					bson_data_o.put("result", -1);
					bson_data_o.put("error_msg", "用户未登录或登录已超时");
					bson_data_o.put("error_code", 3002);
				} catch (Exception e2) {
					LogUtils.printExceptionStackTrace(e2);
				}
				bson_result = bson_data_o.toString();
			}
		}
		// Stored before notifying, so a woken thread finds this call's answer.
		ActivityCallHelper.pidResultMap.put(callingPid, bson_result);
		notifyCallerAndFinish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// Only ACTION_DOWN outside the window is consumed. This keeps it from the base handling,
		// which can close a window on an outside touch.
		if (action == MotionEvent.ACTION_DOWN) {
			if (isTouchOutside(this, event)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
