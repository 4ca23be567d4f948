/*
 * Checks whether a payment may go ahead before the payment screen opens, and otherwise shows a
 * blocking notice and reports back a cancel or a failure. For the "prePay" intent, onCreate copies
 * the PayRequest into fields and shows a loading dialog. doCheckPayCondition then runs
 * loadPayCondition in the background and applyPayCondition on the UI thread, which either opens
 * payment, fails, or shows one of two notice layouts. The "PaymentActivity" intent shows a refund
 * notice at once, with no check. Results reach the caller through finishWithResult, which stores
 * JSON in ActivityCallHelper.pidResultMap under callingPid and notifies the lock in pidLockMap;
 * shouldCancelOnDestroy makes sure any other exit still sends a cancel.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.ObraTix;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.helper.PayRequest;
import com.obratix.android.model.PayConditionModel;
import com.obratix.android.SdkCore;
import com.obratix.android.task.BaseTask;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PrePayActivity extends BaseActivity {

    private Context context;
    /**
     * Starts true and is cleared by proceedToPay, finishWithResult and the early exit in onCreate;
     * while it stays true, onDestroy sends cancelPayment(6001).
     */
    private boolean shouldCancelOnDestroy = true;
    /**
     * Intent extras: the "intent" string picks the onCreate branch and decides whether back
     * presses are ignored, and proceedToPay passes the whole bundle on to openPayment.
     */
    private Bundle extras;
    /**
     * Order fields are filled only in the "prePay" branch from a non-null PayRequest; otherwise
     * they keep 0 or null, and the cancel reports carry those defaults.
     */
    private long uid;
    private String username;
    private String role;
    private int totalFee;
    private int gameMoney;
    private String outTradeNo;
    private String subject;
    private String orderSign;// 签名
    private String productId;

    /**
     * Key into both ActivityCallHelper.pidResultMap and pidLockMap; read with getInt, so a missing
     * extra gives 0.
     */
    private int callingPid;

    /**
     * Looked up in onCreate in both intent branches; they stay null when neither branch runs.
     */
    private View mainLayout;
    private View payLayout;
    private View antiIndulgenceLayout;
    private View minorLimitLayout;
    private View backButton, loadingView, footerView;
    private TextView firstTextView;
    private Button submitButton;
    private TextView unpermittedTextView;

    // Wraps every odd '#'-delimited segment in a highlight color
    private String highlightMarkup(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return "";
        }

        StringBuffer sb = new StringBuffer();

        if (origin.contains("#")) {
            // Example: "a#b#c" splits into ["a","b","c"], so only "b" at index 1 is wrapped,
            // giving a<font color='#23aee5'>b</font>c; "#x" gives ["","x"], so "x" is highlighted,
            // and split drops trailing empty segments.
            String[] markups = origin.split("#");

            for (int i = 0; i < markups.length; ++i) {
                if (i % 2 != 0) {
                    sb.append("<font color='#23aee5'>").append(markups[i]).append("</font>");
                } else {
                    sb.append(markups[i]);
                }
            }
        } else {
            sb.append(origin);
        }

        return sb.toString();
    }

    private void proceedToPay() {
        // Cleared before finish so that onDestroy does not also report a cancel; this path writes
        // nothing to pidResultMap and does not notify the lock itself.
        shouldCancelOnDestroy = false;

        ActivityCallHelper helper = new ActivityCallHelper((Activity) context);

        helper.openPayment(extras);
        finish();
    }

    /**
     * Sends the code to InfocReporter and as a "pay" custom event, then finishes with result -1
     * and error_code 1000. The code passed in is 6001 for back or destroy, the minor-limit codes
     * from the notice buttons, and -410 for the refund notice, but it only appears in the reports
     * and not in the returned JSON.
     */
    private void cancelPayment(int code) {
        new InfocReporter(context, String.valueOf(uid)).reportPayWithMethod(1, String.valueOf(totalFee), username, role, String.valueOf(gameMoney),
                "", outTradeNo, subject, code, orderSign
                , "", "", "", "", productId);

        Map<String, String> map = new HashMap<String, String>();
        map.put("result", "1");
        map.put("code", code + "");
        map.put("message", "uid_not_same");
        map.put("total_fee", String.valueOf(totalFee));
        map.put("username", username);
        map.put("recharge_order_no", "");
        map.put("role", role);
        map.put("game_money", String.valueOf(gameMoney));
        map.put("out_trade_no", outTradeNo);
        map.put("payMethod", "");
        map.put("originMessage", "");
        map.put("originCode", "");
        map.put("subject", subject);
        map.put("order_sign", orderSign);//签名
        map.put("product_id", productId);
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1",
                map);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("result", -1);
            jsonObject.put("error_code", 1000);
            jsonObject.put("error_msg", "用户取消交易");
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }

        finishWithResult(jsonObject);
    }

    /**
     * Same reporting and finishing as cancelPayment, but the server message becomes the event
     * message and error_msg, originCode is "-9999", and order_sign is left out of the event map.
     */
    private void failPayment(int code, String message) {
        new InfocReporter(context, String.valueOf(uid)).reportPayWithMethod(1, String.valueOf(totalFee), username, role, String.valueOf(gameMoney),
                "", outTradeNo, subject, code, orderSign,
                message, "", "", "", productId);

        Map<String, String> map = new HashMap<String, String>();
        map.put("result", "1");
        map.put("code", code + "");
        map.put("message", message);
        map.put("total_fee", String.valueOf(totalFee));
        map.put("username", username);
        map.put("recharge_order_no", "");
        map.put("role", role);
        map.put("game_money", String.valueOf(gameMoney));
        map.put("out_trade_no", outTradeNo);
        map.put("payMethod", "");
        map.put("originMessage", "");
        map.put("originCode", "-9999");
        map.put("subject", subject);
        map.put("product_id", productId);
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1",
                map);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("result", -1);
            jsonObject.put("error_code", 1000);
            jsonObject.put("error_msg", message);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }

        finishWithResult(jsonObject);
    }

    /**
     * A null JSON skips the store but still notifies. If pidLockMap holds no entry, synchronizing
     * on null throws a NullPointerException, which the catch logs, and the activity still
     * finishes.
     */
    protected void finishWithResult(JSONObject jsonObject) {
        if (jsonObject != null) {
            ActivityCallHelper.pidResultMap.put(callingPid, jsonObject.toString());
        }

        Integer resultLock = ActivityCallHelper.pidLockMap.get(callingPid);

        try {
            synchronized (resultLock) {
                resultLock.notifyAll();
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }

        // Set before finish so that the onDestroy that follows does not report a second cancel.
        shouldCancelOnDestroy = false;
        finish();
    }

    public void doCheckPayCondition() {
        // The single "" parameter is passed through to loadPayCondition, which ignores it;
        // doInBackground never publishes progress, so onProgressUpdate is not reached from this
        // task.
        BaseTask.executeTask(new AsyncTask<String, String, PayConditionModel>() {

            @Override
            protected PayConditionModel doInBackground(String... params) {
                return loadPayCondition(params);
            }

            @Override
            protected void onPostExecute(PayConditionModel model) {
                applyPayCondition(model);
            }

            @Override
            protected void onProgressUpdate(String... values) {
                showMessage(values);
            }
        }, new String[]{""});
    }

    /**
     * Turns the check into a code for applyPayCondition. A normal return passes through unchanged.
     * E_MINOR_LIMITED becomes 2 and E_MINOR_LIMITED_PARENT becomes 4, each with the config's
     * limit_message; goods-not-exist keeps its own code and error message, and any other
     * ObraTixExceptionCode becomes 3, which applyPayCondition treats as permission to pay.
     */
    protected PayConditionModel loadPayCondition(String... news) {
        try {
            PayConditionModel model = new PayConditionModel();

            // A normal return of 2 or 4 takes the same UI branch as the matching exception, with
            // an empty message, so the default texts are shown.
            model.code = SdkCore.accountApi.checkPayCondition(context, totalFee, productId);
            model.message = "";

            return model;
        } catch (ObraTixExceptionCode e) {
            if (e.mCode == ObraTixExceptionCode.E_MINOR_LIMITED) {
                PayConditionModel model = new PayConditionModel();

                model.code = 2;
                model.message = e.newConfig.optString("limit_message");

                return model;
            } else if (e.mCode == ObraTixExceptionCode.E_MINOR_LIMITED_PARENT) {
                PayConditionModel model = new PayConditionModel();

                model.code = 4;
                model.message = e.newConfig.optString("limit_message");

                return model;
            } else if (e.mCode == ObraTixExceptionCode.E_GAME_GOODS_NOT_EXIST) {
                PayConditionModel model = new PayConditionModel();

                model.code = ObraTixExceptionCode.E_GAME_GOODS_NOT_EXIST;
                model.message = e.getErrorMessage();

                return model;
            } else {
                PayConditionModel model = new PayConditionModel();

                model.code = 3;
                model.message = "";

                return model;
            }
        }
    }

    protected void applyPayCondition(PayConditionModel model) {
        // Dismissed first so that the dialog opened in onCreate closes on every outcome, including
        // the branches that leave at once.
        LoadingDialog.dismiss();

        // Code 2 shows the minor-limit layout, and its confirm button cancels with
        // E_MINOR_LIMITED.
        if (model.code == 2) {
            antiIndulgenceLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            minorLimitLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(model.message)) {
                // Html.fromHtml is guarded for any Throwable; on failure the raw message, '#'
                // marks included, is shown as plain text.
                try {
                    unpermittedTextView.setText(Html.fromHtml(highlightMarkup(model.message)));
                } catch (Throwable e) {
                    unpermittedTextView.setText(model.message);
                }
            } else {
                unpermittedTextView.setText("您的账号达到未成年人支付额度限制，暂无法为您提供支付服务。");
            }

            minorLimitLayout.findViewById(ResourceIds.IdRes.unpermittedMinorConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelPayment(ObraTixExceptionCode.E_MINOR_LIMITED.intValue());
                }
            });

            // The close button goes through onBackPressed, which in this "prePay" flow cancels
            // with 6001.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else if (model.code == 4) {
            if (!TextUtils.isEmpty(model.message)) {
                try {
                    firstTextView.setText(Html.fromHtml(highlightMarkup(model.message)));
                } catch (Throwable e) {
                    firstTextView.setText(model.message);
                }
            } else {
                // The fallback tip from SdkConfigManager is rendered as HTML directly, without
                // highlightMarkup.
                firstTextView.setText(Html.fromHtml(SdkConfigManager.getInstance().getParentalQuotaTip()));
            }

            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cancelPayment(ObraTixExceptionCode.E_MINOR_LIMITED_PARENT.intValue());
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            antiIndulgenceLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.GONE);
            minorLimitLayout.setVisibility(View.GONE);
        } else {
            // Goods-not-exist finishes as a failure with the server message; every other code, 3
            // included, goes straight to payment without showing mainLayout.
            if (model.code == ObraTixExceptionCode.E_GAME_GOODS_NOT_EXIST) {
                failPayment(model.code, model.message);
                return;
            }

            proceedToPay();

            return;
        }

        // Reached only from codes 2 and 4, which reveal the page that onCreate hid.
        loadingView.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.VISIBLE);
    }

    protected void showMessage(String... news) {
        // Guards the varargs array itself; only the first value is shown.
        if (news == null) {
            return;
        }

        ToastUtils.show(context, news[0]);
    }

    @Override
    public void onBackPressed() {
        // On the refund notice the system back key does nothing, so the user must tap submit or
        // close, both of which cancel with -410.
        if (extras != null && TextUtils.equals(extras.getString("intent"), "PaymentActivity")) {
            return;
        }

        // The default back behaviour is not called; finishing happens through cancelPayment and
        // finishWithResult, so the caller always gets a result.
        cancelPayment(6001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ObraTix sdkInstance = ObraTix.getInstance();

        // With no SDK instance the activity finishes without posting any result or report, and the
        // flag is cleared so that onDestroy stays quiet too.
        if (sdkInstance == null) {
            shouldCancelOnDestroy = false;
            finish();
            return;
        }

        PaymentActivity.orderId = "";

        setContentView(ResourceIds.LayoutRes.prepayActivity);

        context = this;
        extras = getIntent().getExtras();

        if (extras != null && TextUtils.equals(extras.getString("intent"), "prePay")) {
            PayRequest payRequest = extras.getParcelable("request");

            // A null request leaves the order fields at their defaults, and the check still runs
            // with totalFee 0 and a null productId.
            if (payRequest != null) {
                uid = payRequest.uid;
                username = payRequest.username;
                role = payRequest.role;
                totalFee = payRequest.money;
                gameMoney = payRequest.game_money;
                outTradeNo = payRequest.out_trade_no;
                subject = payRequest.item_name;

                orderSign = payRequest.order_sign;
                productId = payRequest.product_id;
            }

            callingPid = extras.getInt("CallingPid");

            mainLayout = findViewById(ResourceIds.IdRes.prePayLayout);
            payLayout = findViewById(ResourceIds.IdRes.permittedMinorLayout);
            minorLimitLayout = findViewById(ResourceIds.IdRes.unpermittedMinorLayout);
            antiIndulgenceLayout = findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_antiIndulgenceLayout"));
            backButton = findViewById(ResourceIds.IdRes.titleClose);
            loadingView = findViewById(ResourceIds.IdRes.titleBack);
            footerView = findViewById(ResourceIds.IdRes.titleLogo);

            submitButton = (Button) findViewById(ResourceUtils.getResourceIdAnyType(context, "bagamesdk_anti_submit"));
            firstTextView = (TextView) findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_anti_firsttext"));
            unpermittedTextView = (TextView) findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_tv_unpermitted"));

            ((TextView) findViewById(ResourceIds.IdRes.titleContent)).setText("提示");

            // Hidden until applyPayCondition reveals it for codes 2 and 4; on the paths that pay
            // or fail it is never shown.
            mainLayout.setVisibility(View.GONE);

            // The dialog appears before the task starts, and applyPayCondition dismisses it before
            // doing anything else.
            LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);

            doCheckPayCondition();
        } else if (extras != null && TextUtils.equals(extras.getString("intent"), "PaymentActivity")) {
            String message = extras.getString("message");

            callingPid = extras.getInt("CallingPid");

            mainLayout = findViewById(ResourceIds.IdRes.prePayLayout);
            payLayout = findViewById(ResourceIds.IdRes.permittedMinorLayout);
            minorLimitLayout = findViewById(ResourceIds.IdRes.unpermittedMinorLayout);
            antiIndulgenceLayout = findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_antiIndulgenceLayout"));
            backButton = findViewById(ResourceIds.IdRes.titleClose);
            loadingView = findViewById(ResourceIds.IdRes.titleBack);
            footerView = findViewById(ResourceIds.IdRes.titleLogo);

            submitButton = (Button) findViewById(ResourceUtils.getResourceIdAnyType(context, "bagamesdk_anti_submit"));
            firstTextView = (TextView) findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_anti_firsttext"));
            unpermittedTextView = (TextView) findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_tv_unpermitted"));

            ((TextView) findViewById(ResourceIds.IdRes.titleContent)).setText("提示");

            antiIndulgenceLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.GONE);
            minorLimitLayout.setVisibility(View.GONE);

            loadingView.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);

            // The extra message is rendered as HTML without highlightMarkup and without the
            // Throwable guard used in applyPayCondition.
            if (!TextUtils.isEmpty(message)) {
                firstTextView.setText(Html.fromHtml(message));
            } else {
                firstTextView.setText("您的账号存在退款行为，当前无法进行充值，详情请联系客服进行确认，感谢您的理解与配合。");
            }

            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cancelPayment(-410);
                }
            });

            // Unlike the "prePay" flow, closing here cancels with -410 rather than going through
            // onBackPressed and 6001.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelPayment(-410);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any exit after setup that did not go through proceedToPay or finishWithResult reports a
        // user cancel (6001), so the waiting caller is still released.
        if (shouldCancelOnDestroy) {
            cancelPayment(6001);
        }
    }

}
