/*
 * Handles the result of an SMS code request for Login_RegActivity, using its handler, buttons,
 * timers and pageState directly; sourceView and loginActivity must be set before the request
 * completes. A failure toasts the server message. A success toasts a confirmation, sends a message
 * chosen by pageState and starts the countdown tied to the field that asked.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.ToastUtils;

class SendSmsCodeCallbackListener extends SimpleTaskCallBackListener {
    TextView sourceView;
    Login_RegActivity loginActivity;
    protected SendSmsCodeCallbackListener() {
        super(null);
    }
    @Override
    public void onFailed(Bundle data) {
        int code = data.getInt("e_code");
        String msg = data.getString("message");
        // For code -105 the toast appears only while backEnabled is true, which it then clears, so
        // repeats stay silent; message 1001 goes to the handler every time.
        if (code == -105) {
            if(loginActivity.backEnabled) {
                ToastUtils.show(loginActivity.context, msg);

                loginActivity.backEnabled = false;
            }

            Message message = new Message();
            message.what = 1001;
            loginActivity.handler.sendMessage(message);
        } else {
            ToastUtils.show(loginActivity.context, msg);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Posted to the handler so both send buttons become clickable again after success or
        // failure.
        loginActivity.handler.post(new Runnable() {
            @Override
            public void run() {
                loginActivity.getCodeButton.setClickable(true);
                loginActivity.getCodeSubmitButton.setClickable(true);
            }
        });
    }

    @Override
    public void onSuccess(Bundle data) {
        ToastUtils.show(loginActivity.context, "\u5df2\u53d1\u9001\u9a8c\u8bc1\u7801");

        if (loginActivity.pageState == 103) {
            Message msg = new Message();
            msg.what = 1002;
            loginActivity.handler.sendMessage(msg);
        }
        if (loginActivity.pageState == 1 || loginActivity.pageState == 104
                || loginActivity.pageState == 105) {
            Message msg = new Message();
            msg.what = 1004;
            loginActivity.handler.sendMessage(msg);
        }
        // Compared by identity: mobileInput starts codeCountDownTimer, accountInput3 starts
        // countdownHelper, and any other view starts neither.
        if (sourceView == loginActivity.mobileInput) {
            loginActivity.codeCountDownTimer.start();
        } else if (sourceView == loginActivity.accountInput3){
            loginActivity.countdownHelper.start();
        }
    }
}
