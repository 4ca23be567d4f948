/*
 * Receives WeChat Open SDK callbacks for a payment, turns the outcome into an app-local "wei_pay"
 * broadcast, then closes itself. onCreate hands the launching intent to the SDK's IWXAPI, which
 * calls back onResp, and onResp copies the response code and text into fields before broadcasting
 * them. With no WeChat app id configured, the activity broadcasts the default unknown-error result
 * at once and finishes.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.ResourceIds;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final int WEI_PAY_RESULT_UNKNOWN_ERROR = -3;
    public static final int WEI_PAY_RESULT_SUCCESS = 0;
    public static final int WEI_PAY_RESULT_FAILED = -1;
    public static final int WEI_PAY_RESULT_CANCEL = -2;

    private IWXAPI wxApi;
    /**
     * Stays at the unknown-error code unless onResp overwrites it, so a broadcast sent without a
     * response carries -3 and an empty message.
     */
    private int payResult = WEI_PAY_RESULT_UNKNOWN_ERROR;
    private String payResultMessage = "";

    private void sendPayResult() {
        Intent intent = new Intent();
        intent.putExtra("wei_pay_result", payResult);
        intent.putExtra("wei_pay_result_message", payResultMessage);
        intent.setAction("wei_pay");
        String packageName = getPackageName();
        // setPackage limits delivery to receivers in this app's own package; the limit is skipped
        // when the package name is empty.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.payResult);
        if (TextUtils.isEmpty(SdkConfig.wechatAppId)) {
            sendPayResult();
            finish();
        } else {
            wxApi = WXAPIFactory.createWXAPI(this, SdkConfig.wechatAppId);
            wxApi.handleIntent(getIntent(), this);
        }
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
    }

    // 用户操作后结果回调，返回处理操作的结果状态
    @Override
    public void onResp(BaseResp baseResp) {
        // errCode is forwarded as-is, so receivers may see codes other than the four constants
        // above; the message joins errStr and the transaction id with a dashed separator.
        payResult = baseResp.errCode;
        payResultMessage = baseResp.errStr + "------" + baseResp.transaction;
        sendPayResult();
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, and the new intent is handed
        // to the SDK so a response that arrives while this activity is on top still reaches
        // onResp.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

}
