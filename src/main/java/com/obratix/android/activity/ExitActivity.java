/*
 * Shows a confirm-to-quit screen and hands the player's choice back to a waiting caller through
 * shared maps in ActivityCallHelper. The caller's pid comes from the launch extras. Each exit path
 * builds a JSON object with a result code: 0 for confirm, and -1 for cancel, close or back. It
 * then passes that object to finishWithResult, which stores it under the pid, wakes threads
 * waiting on the pid's lock object and finishes the activity.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obratix.android.ObraTix;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends BaseActivity {
	/**
	 * Key into ActivityCallHelper's result and lock maps; stays 0 when no extras or no
	 * "CallingPid" value was supplied.
	 */
	private int callingPid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ObraTix.getInstance() == null) {
			this.finish();
			return;
		}

		setContentView(ResourceIds.LayoutRes.exitActivity);
		mContext = this;

		View titleLayout = findViewById(ResourceIds.IdRes.titleLayout);
		titleLayout.setVisibility(View.VISIBLE);
		View close = findViewById(ResourceIds.IdRes.titleClose);
		close.setVisibility(View.VISIBLE);

		TextView titleContent = (TextView) findViewById(ResourceIds.IdRes.titleContent);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			callingPid = extras.getInt("CallingPid");
			String intent = extras.getString("intent");
			// Buttons are wired only for the "gameout" intent; any other value leaves the title
			// and buttons with no listeners.
			if (TextUtils.equals("gameout", intent)) {
				titleContent.setText("退出游戏");
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onBackPressed();
					}
				});
				findViewById(ResourceIds.IdRes.gameoutConfirm).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								JSONObject jo = new JSONObject();
								try {
									jo.put("result", 0);
								} catch (JSONException e1) {
									LogUtils.printExceptionStackTrace(e1);
								}
								finishWithResult(jo);
							}
						});

				findViewById(ResourceIds.IdRes.gameoutCancel).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onBackPressed();
							}
						});

			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void finishWithResult(JSONObject jo) {
		if (jo != null) {
			// The result is stored before the notify, so a thread woken from the lock can already
			// read it.
			ActivityCallHelper.pidResultMap.put(callingPid, jo
					.toString());
		}
		Integer lockObject = ActivityCallHelper.pidLockMap.get(callingPid);
		try {
			// With no lock registered for this pid the synchronized block throws on null; that
			// exception is logged and the activity still finishes.
			synchronized (lockObject) {
				lockObject.notifyAll();
			}
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		ExitActivity.this.finish();
	}

	@Override
	public void onBackPressed() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("result", -1);
		} catch (JSONException e1) {
			LogUtils.printExceptionStackTrace(e1);
		}
		finishWithResult(jo);
	}
}
