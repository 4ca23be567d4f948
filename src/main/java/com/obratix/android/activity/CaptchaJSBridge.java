/*
 * Turns a captcha web page's JavaScript calls into Android results. The page calls
 * finishWithResult or goBackWithResult, which reduce the payload to a status ("-1" cancel, "0"
 * failure, "1" success) plus, on success, a CaptchModel. dispatchResult then hands these either to
 * the OnBackListener or to the hosting Activity as its result. The channel fixed at construction
 * picks that route for every call.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaResult;

import org.json.JSONObject;

public class CaptchaJSBridge {

    /**
     * Result code given to setResult; the three strings after it are the Intent extra keys that
     * hold the status, raw JSON and model.
     */
    public static final int JSBRIDGE_FINISH = 3002;
    public static final String TYPE_JSON = "type_json";
    public static final String TYPE_JS = "type_js";
    public static final String CAPTCH_MODEL = "capthc_model";
    private final String tag = "CaptchaJSBridge";
    private Activity activity;
    private int mode;
    private CaptchaResult config;
    private String channel;
    private OnBackListener backListener;

    public CaptchaJSBridge(Activity activity, int mode, CaptchaResult config, String channel, OnBackListener backListener) {
        this.activity = activity;
        this.mode = mode;
        this.config = config;
        this.channel = channel;
        this.backListener = backListener;
    }

    /**
     * On the CAPTCHA_PUBLIC channel only the listener is told and the activity stays open, so
     * backListener must be non-null there. Every other channel packs the values into an Intent and
     * finishes the activity.
     */
    private void dispatchResult(Activity activity, String js_type, CaptchModel model, String res) {
        if (TextUtils.equals(CaptchaWebActivity.CAPTCHA_PUBLIC, channel)) {
            backListener.onClick(model, res);
        } else {
            Intent intent = new Intent();
            intent.putExtra(TYPE_JS, js_type);
            intent.putExtra(TYPE_JSON, res);
            intent.putExtra(CAPTCH_MODEL, model);
            activity.setResult(JSBRIDGE_FINISH,
                    intent);
            activity.finish();
        }
    }

    @JavascriptInterface
    public void finishWithResult(String data) {
        if (!TextUtils.isEmpty(data)) {
            // Only the exact text "{}" counts as cancel; "{ }" is parsed instead, and with no
            // status key optInt gives 0, a failure.
            if (TextUtils.equals(data, "{}")) {//所有都是默认值，判断为取消
                dispatchResult(activity, "-1", null, data);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                int status = jsonObject.optInt("status");//状态为0（初始值）为失败（去人机校验），为1时为成功（检查返回值）

                // Type 1 fills challenge, validate, seccode and userid; type 2 fills captcha and
                // token; any other type leaves all six empty.
                int captcha_type = jsonObject.optInt("captcha_type");
                String challenge = "";
                String validate = "";
                String seccode = "";
                String userid = "";
                String captcha = "";
                String token = "";
                if (1 == captcha_type) {
                    challenge = jsonObject.optString("challenge");
                    validate = jsonObject.optString("validate");
                    seccode = jsonObject.optString("seccode");
                    userid = jsonObject.optString("userid");
                } else if (2 == captcha_type) {
                    captcha = jsonObject.optString("captcha");
                    token = jsonObject.optString("token");
                }
                // Built before the status check but passed on only for status 1;
                // {"status":1,"captcha_type":2,"token":"t"} yields type "2" with token "t".
                CaptchModel model = new CaptchModel(captcha_type + "", token, captcha, challenge, validate, seccode, userid, config != null ? config.getCaptchaExtra() : "");
                // A status other than 0 or 1 dispatches nothing, so neither the listener nor the
                // activity result is triggered.
                if (status == 0) {
                    //最好去人机校验
                    dispatchResult(activity, "0", null, data);
                } else if (1 == status) {
                    //结果正确
                    dispatchResult(activity, "1", model, data);
                }
            } catch (Throwable throwable) {
                //异常的
                dispatchResult(activity, "0", null, data);
                return;
            }
        } else {

            //取消了，
            dispatchResult(activity, "-1", null, data);
        }
    }

    /*
    返回按钮
     */
    @JavascriptInterface
    public void goBackWithResult(String data) {
        // The page's data is ignored; this always reports cancel with an empty response.
        dispatchResult(activity, "-1", null, "");
    }

    public void makeToast(final String message) {
        // Posting to the UI thread lets callers on other threads show the toast.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public interface OnBackListener {
        void onClick(CaptchModel model, String response);
    }
}
