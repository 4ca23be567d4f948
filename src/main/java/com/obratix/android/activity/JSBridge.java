/*
 * Bridges a WebView page back to its hosting activity. The page calls finishWithJson or
 * goBackNativeWithJson from JavaScript, and the bridge turns the JSON it sends into a result code.
 * That code is delivered either as an activity result through setResultAndFinish, or as a "cb_web"
 * dispatch through CallbackHub in finishAndNotifyWeb. The action string given at construction
 * decides whether a close event goes to the OnBackListener instead.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.obratix.android.CallbackHub;

import org.json.JSONObject;

public class JSBridge {
    public static final String TYPE_JSON = "type_json";
    public static final String TYPE_JS = "type_js";
    public static final String TYPE_EVENT = "event";
    public static final String TYPE_STATE = "state";
    public static final int JSBRIDGE_FINISH = 3002;

    private Activity activity;
    private String action;
    public OnBackListener mListener;

    public JSBridge(Activity activity, String action, OnBackListener listener) {
        this.activity = activity;
        this.action = action;
        this.mListener = listener;
    }

    /**
     * Returns the code under TYPE_JS and the raw JSON under TYPE_JSON with result code
     * JSBRIDGE_FINISH, then closes the activity.
     */
    private void setResultAndFinish(Activity activity, String js, String json) {
        Intent i = new Intent();
        i.putExtra(TYPE_JS, js);
        i.putExtra(TYPE_JSON, json);
        activity.setResult(JSBRIDGE_FINISH, i);
        activity.finish();
    }

    /**
     * Only js and state are put in the dispatched bundle; json and event are not forwarded.
     */
    private void finishAndNotifyWeb(Activity activity, String js, String json, String event, String state) {
        activity.finish();

        Bundle bundle = new Bundle();
        bundle.putString(TYPE_JS, js);
        bundle.putString(TYPE_STATE, state);

        CallbackHub.getInstance().dispatch("cb_web", bundle);
    }

    /**
     * Maps the page's JSON to a code. Event "1" closes the page. Otherwise type "1" or "2" gives
     * "2" when status is "0" and "1" for any other status, type "0" gives "0", and any other type,
     * empty input or a parse failure gives "-1". Example: {"type":"2","status":"3"} has no event,
     * so event stays "-1" and the result is "1".
     */
    @JavascriptInterface
    public void finishWithJson(String json) {
        String event = "-1";
        String state = "0";
        String js = "";
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                js = jo.optString("type");
                state = jo.has("status") ? jo.optString("status") : "0";
                event = jo.has("event") ? jo.optString("event") : "-1";// 控制事件
                // 1 =关闭H5
                if (TextUtils.equals("1", event)) {
                    if (TextUtils.equals("agreement", action)) {
                        // For the agreement action the listener receives the raw JSON, and this
                        // bridge does not finish the activity itself.
                        mListener.onClick(json);
                    } else {
                        finishAndNotifyWeb(activity, js, json, event, state);
                    }
                } else {
                    if (TextUtils.equals("1", js) || TextUtils.equals("2", js)) {
                        if (TextUtils.equals("0", state)) {
                            setResultAndFinish(activity, "2", json);
                        } else {
                            setResultAndFinish(activity, "1", json);
                        }
                    } else if (TextUtils.equals("0", js)) {
                        setResultAndFinish(activity, "0", json);
                    } else {
                        setResultAndFinish(activity, "-1", json);
                    }
                }
            } catch (Throwable e) {
                setResultAndFinish(activity, "-1", json);
            }
        } else {
            setResultAndFinish(activity, "-1", json);
        }
    }

    @JavascriptInterface
    public void goBackNativeWithJson(String json) {
        // The argument is ignored; both extras are set to empty strings.
        setResultAndFinish(activity, "", "");
    }

    public void makeToast(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public interface OnBackListener {
        public void onClick(String json);
    }
}
