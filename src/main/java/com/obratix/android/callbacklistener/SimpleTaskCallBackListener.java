/*
 * Gives task callbacks default handling on the stored Context: a loading dialog with a fixed
 * message on start, a toast of the failure bundle's "message" string on failure, and
 * LoadingDialog.dismiss on finish.
 */
package com.obratix.android.callbacklistener;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.ToastUtils;

public abstract class SimpleTaskCallBackListener implements
        TaskCallBackListener {

    private Context context;

    public SimpleTaskCallBackListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        LoadingDialog.show(context, null, "数据发送中，请稍候...",
                true, false);
    }

    @Override
    public void onFailed(Bundle data) {
        String message = data.getString("message");
        ToastUtils.show(context, message);
    }

    @Override
    public void onFinish() {

        LoadingDialog.dismiss();
    }

}
