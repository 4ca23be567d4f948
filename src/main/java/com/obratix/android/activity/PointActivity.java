/*
 * Shows a prompt screen whose only outcome is a result of "1" handed back to a caller waiting
 * under a process id. onCreate copies the intent's settings into SdkConfig and wires the confirm
 * button to onBackPressed, so confirming and going back end the same way. deliverResult stores the
 * JSON in ActivityCallHelper.pidResultMap and wakes the thread waiting on that pid's lock before
 * finishing.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obratix.android.ObraTix;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

public class PointActivity extends BaseActivity {

    private TextView titleText;
    private Button confirmButton;
    private int callingPid;

    private Bundle extras;

    /**
     * If no lock is registered for callingPid, synchronized on null throws NullPointerException,
     * which is logged; the activity finishes either way.
     */
    protected void deliverResult(JSONObject result) {
        if (result != null) {
            ActivityCallHelper.pidResultMap.put(callingPid, result.toString());
        }
        Integer lock = ActivityCallHelper.pidLockMap.get(callingPid);
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // result is the string "1" here, while NoticeActivity uses the integer -1.
        JSONObject result = new JSONObject();
        try {
            result.put("result", "1");
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        deliverResult(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ObraTix.getInstance() == null) {
            finish();
            return;
        }
        setContentView(ResourceIds.LayoutRes.pointActivity);
        extras = getIntent().getExtras();
        // When the intent is not marked "point", callingPid stays 0 and the button gets no
        // listener, so a back press reports for pid 0.
        if (extras == null || !extras.getString("intent").equals("point")) {
            return;
        }
        SdkConfig.appId = extras.getString("appId");
        SdkConfig.channel = extras.getString("channel");
        SdkConfig.serverId = extras.getString("serverId");
        SdkConfig.merchantId = extras.getString("merchantId");
        SdkConfig.key = extras.getString("key");
        SdkConfig.appKey = extras.getString("appKey");
        callingPid = extras.getInt("CallingPid");
        titleText = (TextView) findViewById(ResourceIds.IdRes.titleContent);
        titleText.setText("\u63d0\u793a");
        confirmButton = (Button) findViewById(ResourceIds.IdRes.pointDetermine);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PointActivity.this.onBackPressed();
            }
        });
    }
}
