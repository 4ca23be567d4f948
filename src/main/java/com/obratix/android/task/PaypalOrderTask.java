/*
 * Submits a PayPal payment for a recharge order and keeps the locally tracked order in step with
 * the outcome. The order record is built from the bundle's order number, payment id and host
 * before the call, so every branch can save or remove the same record. A returned status goes
 * under "result" with code 1. Statuses 3 and 4 remove the record, and any other status saves it.
 * Network failures and the API error -500 also remove it.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkCore;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.helper.OrderHelper;
import com.obratix.android.model.PaypalOrderInfo;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * 查询paypal支付结果
 */
public class PaypalOrderTask extends BaseTask {
    public PaypalOrderTask(Context context, TaskCallBackListener taskCallBackListener, Bundle paramsBundle) {
        super(context, taskCallBackListener, paramsBundle);
    }

    @Override
    protected Bundle doInBackground(Object... params) {
        String payId = bundle.getString("payment_id");
        String rechargeOrderNo = bundle.getString("recharge_order_no");
        String orderHost = bundle.getString("orderHost");
        String requestId = bundle.getString("request_id");

        PaypalOrderInfo orderInfo = new PaypalOrderInfo(rechargeOrderNo, payId);
        orderInfo.setHost(orderHost);

        try {
            int status = SdkCore.accountApi.submitPayment(context, orderHost, rechargeOrderNo, payId, requestId, true);
            bundle.putInt("code", 1);
            bundle.putInt("result", status);
            if (status == 3 || status == 4) {
                OrderHelper.INSTANCE.removeOrder(orderInfo);
            } else {
                OrderHelper.INSTANCE.saveOrder(orderInfo);
            }
        } catch (ObraTixExceptionCode bExp) {
            LogUtils.printExceptionStackTrace(bExp);
            int errorCode = bExp.mCode;
            String errorMsg = bExp.getErrorMessage();
            // Among API errors, only -500 drops the record; for any other code, OrderHelper is not
            // touched.
            if (bExp.mCode == -500) {
                OrderHelper.INSTANCE.removeOrder(orderInfo);
            }
            setError(errorCode, errorMsg);
        } catch (HttpException e) {
            LogUtils.printExceptionStackTrace(e);
            OrderHelper.INSTANCE.removeOrder(orderInfo);
            setError(1, "");
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
            OrderHelper.INSTANCE.removeOrder(orderInfo);
            setError(1, "");
        }
        return bundle;
    }
}
