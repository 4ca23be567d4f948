/*
 * Runs one in-app purchase for a calling process. It checks that the stored account matches the
 * requested uid, creates a server order on a background task, and loads the returned order page in
 * a WebView. Special URLs from that page are intercepted and handed to the native WeChat SDK, an
 * H5 wallet page, the quick_paypal helper or Alipay's PayTask. Most outcomes write a pseudo-JSON
 * result string into ActivityCallHelper.pidResultMap under callingPid and then call finishPayment,
 * which wakes the waiting caller through pidLockMap, so the result must be stored first. Some
 * server error codes divert the flow into captcha verification (CaptchaWebActivity, request 5555),
 * a re-login or a pre-pay screen, and some wallet failures schedule a bounded number of order
 * retries.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.SdkCore;
import com.obratix.android.ObraTix;
import com.obratix.android.ErrorMessages;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.helper.LoginResultHelper;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.helper.PayRequest;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.HeepayParams;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.model.WechatPayParams;
import com.obratix.android.task.BaseTask;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.ToastUtils;
import com.obratix.android.utils.UriUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Instance state is shared between the UI thread, AsyncTask workers and the Alipay thread. The
 * order fields copied from the PayRequest in onCreate feed both the order request and the
 * analytics reports, which go out twice: through InfocReporter and through
 * BaseSDKConnectManager.reportCustomEvent.
 */
public class PaymentActivity extends BaseActivity {
	/**
	 * Created in onCreate only when the extras parse without an exception, so it can stay null.
	 * Most report calls check for null, and the rest sit inside try blocks that swallow the
	 * failure.
	 */
	private InfocReporter reporter;
	private Context context;
	private Bundle extras;
	private LinearLayout loadingView;
	/**
	 * Host part of the order URL returned by the server, taken in handleOrderresult. The
	 * quick_paypal bridge callback and onActivityResult pass it on to LoginResultHelper.
	 */
	private String encodedQuery;
	private TextView titleView;
	private ImageButton closeButton;
	private LinearLayout errorLayout;
	private WebView webView;
	private ProgressDialog progressDialog;
	/**
	 * Set to 0 when a failed Alipay result re-creates the order and to 1 when a WeChat broadcast
	 * does. It is passed back into startPaymentTask and sent as web_type in SSL error reports.
	 */
	private int payMode;
	private String notifyUrl;
	private String productId;
	private IWXAPI wxApi;
	private String orderSign;
	/**
	 * True while the network-error view from onReceivedError is up, so onLoadResource does not
	 * bring the WebView back before the user chooses retry or close.
	 */
	private boolean errorShown = false;

	private String totalFee = "";
	private String username = "";
	/**
	 * Second element of the createOrder result. The same value also goes into rechargeOrderNo,
	 * which is what the result strings and reports use.
	 */
	String tradeNo;
	private String outTradeNo;
	private String role = "";
	private String gameMoney = "";
	String uidString;
	private String subject = "";
	private LinearLayout errorView;
	private Button retryButton;
	/**
	 * Set by finishPayment once the WebView is torn down. Order results that arrive late check it,
	 * so they never call loadUrl on the destroyed view.
	 */
	private boolean destroyed = false;
	/**
	 * Marks the heepay flow as the active one. Together with isWechatH5 it makes the back key
	 * always ask for confirmation and selects which weixin: link may be launched.
	 */
	private boolean isHeepay = false;
	private HeepayParams heepayParams;
	/**
	 * Process id of the SDK caller, read from the CallingPid extra. It keys both pidResultMap,
	 * which holds the result string, and pidLockMap, which holds the monitor the caller waits on.
	 */
	private int callingPid;
	/**
	 * Set when a native WeChat payment is handed off. onRestart reloads the order page if the
	 * activity comes back before any wei_pay broadcast has arrived.
	 */
	private boolean needsReload = false;
	/**
	 * Set by ReceiveBroadCast when a result arrives, and reset together with needsReload on each
	 * intercepted navigation.
	 */
	private boolean wechatResultReceived = false;
	private ReceiveBroadCast receiver = new ReceiveBroadCast();
	/**
	 * Null until the first order result arrives, so reports made before that, such as the uid
	 * mismatch in onCreate, carry null.
	 */
	private String rechargeOrderNo;
	/**
	 * True once the heepay weixin: link has been launched. It limits that launch to one per flow
	 * and makes onPause and onResume treat the return as the end of the payment. Each payment-URL
	 * branch resets it.
	 */
	private boolean heepayIntentSent = false;
	/**
	 * Same role as heepayIntentSent, but for the WeChat H5 flow.
	 */
	private boolean wechatH5IntentSent = false;
	private boolean isWechatH5 = false;
	/**
	 * Remaining automatic re-queries for WeChat failures 7002 and 7004 in onWeiPayFailure.
	 * Starting at 2 allows two retries before the failure goes back to the caller.
	 */
	private int weiPayRetries = 2;
	/**
	 * Fourth element of the createOrder result when present. It is given to the reporter and to
	 * the quick_paypal helpers.
	 */
	String sessionToken = "";

	private PayRequest payRequest;
	Thread payThread = null;
	private LinearLayout contentLayout;
	/**
	 * Remaining automatic order re-creations for code 7004 in onFailure. Starting at 2 means the
	 * third 7004 is returned to the caller.
	 */
	private int quickRetries = 2;
	/**
	 * Records that onPause ran after an external payment link was launched. On API 28 and later,
	 * the delayed re-query posted by onResume is skipped if another pause happened during the
	 * delay.
	 */
	private boolean pausedDuringPay = false;
	/**
	 * Bound to the main looper, so Alipay results produced on payThread and the error branches
	 * posted from AsyncTask workers touch views on the UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RQF_PAY: {
				// msg.obj is the map from PayTask.payV2, replaced by an empty map when null. The
				// Result wrapper extracts the status string from it.
				Map<String, String> map = (Map<String, String>) msg.obj;
				com.alipay.android.app.lib.Result ro = new com.alipay.android.app.lib.Result(map);
				String resultStatus = ro.getResultStatus();
				// Only status 9000 counts as success. Any other status, including a missing one
				// from an empty map, is reported as 5701, and the order is created again so a
				// fresh order page is loaded instead of closing.
				if (TextUtils.equals(resultStatus, "9000")) {
					onSuccess("quickpay_alipay");
				} else {
					if (reporter != null) {
						reporter.reportPay(1, totalFee,
								username, role, gameMoney, rechargeOrderNo,
								outTradeNo, subject, 5701,
								orderSign, "", "quickpay_alipay", "", resultStatus, productId);
						 Map<String, String> params = new HashMap<String, String>();
						    params.put("result", "1");
						    params.put("code", "5701");
						    params.put("message", "");
						    params.put("total_fee", totalFee);
						    params.put("username", username);
						    params.put("recharge_order_no", rechargeOrderNo);
						    params.put("role", role);
						    params.put("game_money", gameMoney);
						    params.put("out_trade_no", outTradeNo);
						    params.put("payMethod", "quickpay_alipay");
						    params.put("originMessage", "");
						    params.put("originCode", ""+resultStatus);
						    params.put("subject", subject);
						    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", params);
						
					}
					// Assigning inside the call stores payMode 0 in the field and passes the same
					// value on.
					startPaymentTask(PaymentActivity.this.payMode = 0);
				}
			}

				break;
			}
		}
	};
	/**
	 * Static, so the open-captcha state is visible outside this instance. It is set when
	 * CaptchaWebActivity is launched, and cleared in onCreate and when request 5555 returns.
	 */
	public static boolean isPayCaptcha = false;
	/**
	 * While true, onDestroy reports a user cancellation (6001, activity_kill). finishPayment
	 * clears it, as do the branches that hand control to another activity or to the WeChat,
	 * quick_paypal, Alipay or WeChat H5 flows, so those exits add no cancellation result.
	 */
	private boolean failOnDestroy = true;
	/**
	 * what code for Alipay results sent from payThread to mainHandler. mainHandler has no case for
	 * RQF_LOGIN or RQF_CODE.
	 */
	public static final int RQF_PAY = 1;
	public static final int RQF_LOGIN = 2;
	public static final int RQF_CODE = 0x80;
	/**
	 * Static guard used by submitCaptcha. It refuses to run while this is non-empty, then stores
	 * outTradeNo here. In this class the field is cleared only when captcha verification starts
	 * successfully, which lets the captcha-backed resubmission pass the guard.
	 */
	public static String orderId = "";
	/**
	 * Re-creates the order without captcha data and reloads the order page. It is called after a
	 * failed Alipay status, after WeChat broadcast results -1 and -3, and for the 7004 retries in
	 * onFailure.
	 */
	private void startPaymentTask(int payMode) {
		// uidString starts as the requested uid and is replaced by the stored account uid, using
		// the tourist store when a tourist session exists. A stored uid of 0 keeps the requested
		// value. Example: request uid 456 with stored user uid 123 gives 123.
		uidString = String.valueOf(payRequest.uid);
		if (SdkCore.authManager.checkIsTouristLogined(context)) {
			TouristUserStore tus = new TouristUserStore(context);
			TouristUserParceable user = tus.load();
			if (user != null && user.uid_long != 0) {
				uidString = String.valueOf(user.uid_long);
			}

		} else {
			UserStore us = new UserStore(context);
			UserParcelable user = us.load();

			if (user != null && user.uid_long != 0) {
				uidString = String.valueOf(user.uid_long);
			}

		}
		BaseTask.executeTask(new AsyncTask<String, String, String[]>() {
			boolean isTourist;
			String errorStr = "";

			@Override
			protected String[] doInBackground(String... args) {
				// Stays null when neither a full nor a tourist login exists. onPostExecute then
				// takes the no-order branch and only dismisses the dialogs.
				String[] orderInfo = null;
				try {
					String uidOrder = String.valueOf(payRequest.uid);
					// The full login is checked before the tourist login, the reverse of the
					// uidString lookup above. Its access token authorises createOrder, and its
					// uid, when non-zero, is sent as the order uid.
					if (SdkCore.authManager
							.checkIsLogined(PaymentActivity.this.context)) {
						isTourist = false;
						UserStore us = new UserStore(PaymentActivity.this.context);
						UserParcelable loginUser = us.load();
						if (loginUser != null && loginUser.uid_long != 0) {
							uidOrder = String.valueOf(loginUser.uid_long);
						}

						// The captcha argument is null here; submitCaptcha passes a model after a
						// solved challenge.
						orderInfo = SdkCore.accountApi.createOrder(PaymentActivity.this,
								loginUser.access_token,
								String.valueOf(payRequest.uid),
								uidOrder, username, 
								role, outTradeNo, totalFee, gameMoney,
								 subject,
								 payRequest.item_desc, payRequest.extension_info,
								 notifyUrl, orderSign, null,
								 productId);
						
					} else if (SdkCore.authManager
							.checkIsTouristLogined(PaymentActivity.this.context)) {
						isTourist = true;
						TouristUserStore tus = new TouristUserStore(
								PaymentActivity.this.context);
						TouristUserParceable touristUser = tus.load();
						if (touristUser != null && touristUser.uid_long != 0) {
							uidOrder = String.valueOf(touristUser.uid_long);
						}
							orderInfo = SdkCore.accountApi.createOrder(PaymentActivity.this,
									touristUser.access_token,
									String.valueOf(payRequest.uid),
									uidOrder, username, 
									role, outTradeNo, totalFee, gameMoney,
									 subject,
									 payRequest.item_desc, payRequest.extension_info,
									 notifyUrl, orderSign, null,
									 productId);
					}
				} catch (ObraTixExceptionCode e) {
					
					// Reporting has its own catch, so a null reporter or a reporting error cannot
					// stop the error dispatch below.
					try{
						reporter.reportPay(1,	totalFee, username, role,
								gameMoney, rechargeOrderNo,
								outTradeNo, subject, e.mCode, orderSign,
								e.getErrorMessage(), "", "server_request_failed", "", productId);
						Map<String, String> params = new HashMap<String, String>();
					    params.put("result", "1");
					    params.put("code", ""+e.mCode );
					    params.put("message", e.getErrorMessage());
					    params.put("total_fee", totalFee);
					    params.put("username", username);
					    params.put("recharge_order_no", rechargeOrderNo);
					    params.put("role", role);
					    params.put("game_money", gameMoney);
					    params.put("out_trade_no", outTradeNo);
					    params.put("payMethod", "");
					    params.put("originMessage", "server_request_failed");
					    params.put("originCode", "");
					    params.put("subject", subject);
					    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", params);
					}catch (Throwable e1) {
					}
					
					int errorCode = e.mCode;
					LogUtils.printExceptionStackTrace(e);
					final ObraTixExceptionCode le=e;
					// Pseudo-JSON with unquoted keys, in the same form as the other result strings
					// in this class. It is only the starting value; the final else branch rebuilds
					// it before storing.
					errorStr = "{result:-1,error_code:" + e.mCode + ",error_msg:"+e.getMessage()+"}";
					
					// Dispatches on the server code, posting each action to mainHandler because
					// this runs on the worker thread. -15 relaunches the tourist payment flow.
					// 200000 and 200001 start captcha verification, with the flag passed to
					// CaptchaWebActivity. -410 opens PrePayActivity with the message, 200003
					// relaunches the authenticated flow, and any other code ends the payment with
					// an error.
					if (errorCode == -15) {
						// 游客sign不存在，重新申请
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								if(!isTourist){
									InfocReporter reporter = new InfocReporter(PaymentActivity.this.context);
									reporter.reportCheck("1", "1", "0", "doPaySubmit","resTourist");
									Map<String, String> params = new HashMap<String, String>();
								    params.put("result", "1");
								    params.put("local_check", "1");
								    params.put("server_check", "0");
								    params.put("method", "doPaySubmit");
								    params.put("content", "resTourist");
								    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "PaymentActivity", "check", "", "1", params);
								}
								LoginResultHelper.launchTouristPay(
										PaymentActivity.this, extras);
								// 启动登录的时候设置该参数
								PaymentActivity.this.failOnDestroy = false;
								PaymentActivity.this.finish();
							}
						});
					} else if(errorCode==200000){
						//极验验证
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								startCaptchaVerification(false);
								
							}
						});
						
					} else if(errorCode ==200001){
						//极验验证
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								startCaptchaVerification(true);
								
							}
						});
					} else if(errorCode ==-410){
						// PrePayActivity receives the original extras plus the server message and
						// this class's name. It starts under the same callingPid, so the result
						// still goes to the same caller.
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								extras.putString("message", le.getMessage());
								extras.putString("intent", PaymentActivity.class.getSimpleName());
								ActivityCallHelper.startActivityWithPid(context, PrePayActivity.class, callingPid, extras);
								PaymentActivity.this.failOnDestroy = false;
								PaymentActivity.this.finish();
							}
						});
					
					} else if(errorCode == 200003){
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								if(!isTourist){
									InfocReporter reporter = new InfocReporter(PaymentActivity.this.context);
									reporter.reportCheck("1", "1", "0", "doPaySubmit","resTourist");
									Map<String, String> params = new HashMap<String, String>();
								    params.put("result", "1");
								    params.put("local_check", "1");
								    params.put("server_check", "0");
								    params.put("method", "doPaySubmit");
								    params.put("content", "resTourist");
								    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "PaymentActivity", "check", "", "1", params);
								}
								LoginResultHelper.launchAuthPay(
										PaymentActivity.this, extras);
								// 启动登录的时候设置该参数
								PaymentActivity.this.failOnDestroy = false;
								PaymentActivity.this.finish();
							}
						});
					}else {
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								if(isTourist){
									InfocReporter reporter = new InfocReporter(PaymentActivity.this.context);
									reporter.reportCheck("1", "0", "1", "doPaySubmit","resTourist");
									Map<String, String> params = new HashMap<String, String>();
								    params.put("result", "1");
								    params.put("local_check", "0");
								    params.put("server_check", "0");
								    params.put("method", "doPaySubmit");
								    params.put("content", "resTourist");
								    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "PaymentActivity", "check", "", "1", params);
								}
								// Only -5 keeps the server's code and message in the stored
								// result; any other code reaches the caller as the generic 2001.
								// The toast still shows the server message and code.
								if(le.mCode == -5){
									errorStr = "{result:-1,error_code:" + le.mCode + ",error_msg:"+le.getErrorMessage()+"}";
								}else{
									errorStr = "{result:-1,error_code:2001,error_msg:"+ErrorMessages.getMessage(2001)+"}";
								
								}
								ActivityCallHelper.pidResultMap.put(callingPid, errorStr);
								finishPayment();
								ToastUtils.show(context, le.getMessage()+"("+le.mCode+")");
							}
						});
					}
					
					// Returning null sends onPostExecute to the no-order branch; the runnable
					// posted above does the real handling.
					return null;
				}
				return orderInfo;
			}

			@Override
			protected void onPostExecute(String[] result) {
				handleOrderresult(result);
			}

			// Expects [order page URL, recharge order number, optional WeChat app id, optional
			// session token]. A null result or fewer than two elements means no order, and only
			// the dialogs are closed.
			public void handleOrderresult(String... parameters) {
				if (parameters != null && parameters.length >= 2) {
					contentLayout.setVisibility(View.VISIBLE);
					String orderInfo = parameters[0];
					String boltOrdere = parameters[1];
					tradeNo = parameters[1];
					// A missing third element empties SdkConfig.wechatAppId, which skips the
					// WeChat support check below and sends isSupportWechat=false.
					SdkConfig.wechatAppId = parameters.length > 2 ? parameters[2] : "";
					// A missing fourth element throws ArrayIndexOutOfBoundsException, which is
					// caught, so sessionToken keeps its earlier value.
					try {
						sessionToken = parameters[3];
						if (reporter != null) {
							reporter.setSessionToken(sessionToken);
						}
					} catch (Throwable e) {

					}
					encodedQuery = UriUtils.getHost(orderInfo);

					boolean isSupportWechat = false;
					if (!TextUtils.isEmpty(SdkConfig.wechatAppId)) {
						isSupportWechat = isWechatSupported();
					}
					// Parameters are appended with '&', so orderInfo must already carry a query.
					// Example: orderInfo ending in '?id=7', SDK version V and no WeChat give
					// '...?id=7&supportSdk=alipay&version=V&isSupportWechat=false', followed by
					// '&accessKey=' and the token.
					String url = orderInfo + "&supportSdk=alipay&version="
							+ ObraTix.getInstance().sdkVersion()
							+ "&isSupportWechat=" + isSupportWechat;
					boolean isLogined = SdkCore.authManager
							.checkIsLogined(PaymentActivity.this.context);
					boolean isTouristLogined = SdkCore.authManager
							.checkIsTouristLogined(PaymentActivity.this.context);

					UserStore us = new UserStore(PaymentActivity.this.context);
					UserParcelable loginUser = us.load();
					TouristUserStore tus = new TouristUserStore(
							PaymentActivity.this.context);
					TouristUserParceable touristUser = tus.load();

					// The access key comes from the full login if there is one, otherwise from the
					// tourist login. With neither, no accessKey is appended.
					if (isLogined) {
						url = url + "&accessKey=" + loginUser.access_token;
					} else if (isTouristLogined) {
						url = url + "&accessKey=" + touristUser.access_token;
					}
					rechargeOrderNo = boltOrdere;
					// The order result can arrive after finishPayment has destroyed the WebView;
					// the destroyed flag prevents loading into it.
					if (!destroyed) {
						webView.loadUrl(url);
					}

				} else {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
                // Runs on both branches, so the loading dialog shown before a retry or a captcha
                // resubmission is closed either way.
                LoadingDialog.dismiss();
            }

		}, new String[] { "" });
	}

	/**
	 * Creates the order, optionally with a solved captcha, then follows the same page-loading path
	 * as startPaymentTask. checkLoginAndPay calls it with null for the first attempt, and
	 * onActivityResult calls it with the model returned by CaptchaWebActivity.
	 */
	private void submitCaptcha(final CaptchModel captchModel) {
		// A non-empty orderId means a submission was already made and no captcha has started
		// since. The call is treated as a reopened activity and ends with 6001.
		if (!TextUtils.isEmpty(orderId)) {
			onFailure("用户取消交易", 6001, "", "-9999", "activity_reopen");
			return;
		}
		// Set before the worker starts, so a second call arriving meanwhile is rejected by the
		// check above.
		orderId = outTradeNo;
		BaseTask.executeTask(new AsyncTask<String, String, String[]>() {
			boolean isTourist;
			String errorStr = "";
			int failReason = 0;

			@Override
			protected String[] doInBackground(String... args) {
				try {
					boolean isLogined = SdkCore.authManager
							.checkIsLogined(PaymentActivity.this.context);
					// isTourist records the tourist state even when a full login also exists. The
					// full login still wins because it is checked first.
					isTourist = SdkCore.authManager
							.checkIsTouristLogined(PaymentActivity.this.context);
					if (isLogined) {
						String uidOrder = String.valueOf(payRequest.uid);
						UserParcelable loginUser = new UserStore(PaymentActivity.this.context).load();
						if (loginUser != null && loginUser.uid_long != 0) {
							uidOrder = String.valueOf(loginUser.uid_long);
						}
						return SdkCore.accountApi.createOrder(PaymentActivity.this,
								loginUser.access_token,
								String.valueOf(payRequest.uid),
								uidOrder, username,
								role, outTradeNo, totalFee, gameMoney,
								subject,
								payRequest.item_desc, payRequest.extension_info,
								notifyUrl, orderSign, captchModel,
								productId);
					}
					if (isTourist) {
						String uidOrder = String.valueOf(payRequest.uid);
						TouristUserParceable touristUser = new TouristUserStore(PaymentActivity.this.context).load();
						if (touristUser != null && touristUser.uid_long != 0) {
							uidOrder = String.valueOf(touristUser.uid_long);
						}
						return SdkCore.accountApi.createOrder(PaymentActivity.this,
								touristUser.access_token,
								String.valueOf(payRequest.uid),
								uidOrder, username,
								role, outTradeNo, totalFee, gameMoney,
								subject,
								payRequest.item_desc, payRequest.extension_info,
								notifyUrl, orderSign, captchModel,
								productId);
					}
				} catch (ObraTixExceptionCode e) {

					try{
						reporter.reportPay(1,	totalFee, username, role,
								gameMoney, rechargeOrderNo,
								outTradeNo, subject, e.mCode, orderSign,
								e.getErrorMessage(), "", "server_request_failed", "", productId);
						Map<String, String> params = new HashMap<String, String>();
					    params.put("result", "1");
					    params.put("code", ""+e.mCode );
					    params.put("message", e.getErrorMessage());
					    params.put("total_fee", totalFee);
					    params.put("username", username);
					    params.put("recharge_order_no", rechargeOrderNo);
					    params.put("role", role);
					    params.put("game_money", gameMoney);
					    params.put("out_trade_no", outTradeNo);
					    params.put("payMethod", "");
					    params.put("originMessage", "server_request_failed");
					    params.put("originCode", "");
					    params.put("subject", subject);
					    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", params);
					}catch (Throwable e1) {
					}

					int errorCode = e.mCode;
					LogUtils.printExceptionStackTrace(e);
					final ObraTixExceptionCode le=e;
					// Kept in a field so the posted runnable can show the code in its toast after
					// doInBackground has returned.
					failReason = e.mCode;
					errorStr = "{result:-1,error_code:" + e.mCode + ",error_msg:"+e.getMessage()+"}";

					// Same code dispatch as in startPaymentTask, written as early returns. Every
					// path out of this catch returns null.
					if (errorCode == -15) {
						// 游客sign不存在，重新申请
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								if(!isTourist){
									InfocReporter reporter = new InfocReporter(PaymentActivity.this.context);
									reporter.reportCheck("1", "1", "0", "doPaySubmit","resTourist");
									Map<String, String> params = new HashMap<String, String>();
								    params.put("result", "1");
								    params.put("local_check", "1");
								    params.put("server_check", "0");
								    params.put("method", "doPaySubmit");
								    params.put("content", "resTourist");
								    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "PaymentActivity", "check", "", "1", params);
								}
								LoginResultHelper.launchTouristPay(
										PaymentActivity.this, extras);
								PaymentActivity.this.failOnDestroy = false;
								PaymentActivity.this.finish();
							}
						});
						return null;
					}
					if(errorCode==200000){
						//极验验证
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								startCaptchaVerification(false);
							}
						});
						return null;
					}
					if(errorCode ==200001){
						//极验验证
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								startCaptchaVerification(true);
							}
						});
						return null;
					}
					if(errorCode ==-410){
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								extras.putString("message", le.getMessage());
								extras.putString("intent", PaymentActivity.class.getSimpleName());
								ActivityCallHelper.startActivityWithPid(context, PrePayActivity.class, callingPid, extras);
								PaymentActivity.this.failOnDestroy = false;
								PaymentActivity.this.finish();
							}
						});
						return null;
					}
					if(errorCode == 200003){
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								if(!isTourist){
									InfocReporter reporter = new InfocReporter(PaymentActivity.this.context);
									reporter.reportCheck("1", "1", "0", "doPaySubmit","resTourist");
									Map<String, String> params = new HashMap<String, String>();
								    params.put("result", "1");
								    params.put("local_check", "1");
								    params.put("server_check", "0");
								    params.put("method", "doPaySubmit");
								    params.put("content", "resTourist");
								    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "PaymentActivity", "check", "", "1", params);
								}
								LoginResultHelper.launchAuthPay(
										PaymentActivity.this, extras);
								PaymentActivity.this.failOnDestroy = false;
								PaymentActivity.this.finish();
							}
						});
						return null;
					}
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							if(isTourist){
								InfocReporter reporter = new InfocReporter(PaymentActivity.this.context);
								reporter.reportCheck("1", "0", "1", "doPaySubmit","resTourist");
								Map<String, String> params = new HashMap<String, String>();
							    params.put("result", "1");
							    params.put("local_check", "0");
							    params.put("server_check", "0");
							    params.put("method", "doPaySubmit");
							    params.put("content", "resTourist");
							    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "PaymentActivity", "check", "", "1", params);
							}
							String resultStr;
							// The result string is built locally and not stored in errorStr; the
							// -5 versus 2001 rule matches startPaymentTask.
							if(le.mCode == -5){
								resultStr = "{result:-1,error_code:" + le.mCode + ",error_msg:"+le.getErrorMessage()+"}";
							}else{
								resultStr = "{result:-1,error_code:2001,error_msg:"+ErrorMessages.getMessage(2001)+"}";
							}
							ActivityCallHelper.pidResultMap.put(callingPid, resultStr);
							finishPayment();
							ToastUtils.show(context, ""+le.getErrorMessage()+"("+failReason+")");
						}
					});
				}
				return null;
			}

			@Override
			protected void onPostExecute(String[] result) {
				handleOrderresult(result);
			}

			// Same handling as the order handler in startPaymentTask. Changes to the order-result
			// layout must be made in all three copies, including retryPaymentTask's.
			public void handleOrderresult(String... parameters) {
				if (parameters != null && parameters.length >= 2) {
					contentLayout.setVisibility(View.VISIBLE);
					String orderInfo = parameters[0];
					String boltOrdere = parameters[1];
					tradeNo = parameters[1];
					SdkConfig.wechatAppId = parameters.length > 2 ? parameters[2] : "";
					try {
						sessionToken = parameters[3];
						if (reporter != null) {
							reporter.setSessionToken(sessionToken);
						}
					} catch (Throwable e) {

					}
					encodedQuery = UriUtils.getHost(orderInfo);

					boolean isSupportWechat = false;
					if (!TextUtils.isEmpty(SdkConfig.wechatAppId)) {
						isSupportWechat = isWechatSupported();
					}
					String url = orderInfo + "&supportSdk=alipay&version="
							+ ObraTix.getInstance().sdkVersion()
							+ "&isSupportWechat=" + isSupportWechat;
					boolean isLogined = SdkCore.authManager
							.checkIsLogined(PaymentActivity.this.context);
					boolean isTouristLogined = SdkCore.authManager
							.checkIsTouristLogined(PaymentActivity.this.context);

					UserStore us = new UserStore(PaymentActivity.this.context);
					UserParcelable loginUser = us.load();
					TouristUserStore tus = new TouristUserStore(
							PaymentActivity.this.context);
					TouristUserParceable touristUser = tus.load();

					if (isLogined) {
						url = url + "&accessKey=" + loginUser.access_token;
					} else if (isTouristLogined) {
						url = url + "&accessKey=" + touristUser.access_token;
					}
					rechargeOrderNo = boltOrdere;
					if (!destroyed) {
						webView.loadUrl(url);
					}

				} else {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
                LoadingDialog.dismiss();
            }

		}, new String[] { "" });
	}

	/**
	 * Sends a native WeChat pay request built from the intercepted URL. Every path returns true,
	 * so shouldOverrideUrlLoading consumes the URL. The payment outcome arrives later as a wei_pay
	 * broadcast handled by ReceiveBroadCast.
	 */
	private boolean launchWechatPay(final WechatPayParams params) {
		try {
			SdkConfig.wechatAppId = params.getAppId();
			// Reuses the instance created by isWechatSupported if there is one; the app id is
			// registered only for a newly created instance.
			if (wxApi == null) {
				wxApi = WXAPIFactory.createWXAPI(this, params.getAppId());
				wxApi.registerApp(params.getAppId());
			}
			// A missing or outdated WeChat only shows a toast. No result is stored, and the user
			// stays on the order page.
			if (!wxApi.isWXAppInstalled()) {
				Toast.makeText(this, "未安装微信无法进行微信支付", Toast.LENGTH_SHORT)
						.show();
				return true;
			}

			if (!wxApi.isWXAppSupportAPI()) {
				Toast.makeText(this, "您的微信版本不支持微信支付", Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			PayReq req = new PayReq();
			req.appId = params.getAppId();
			req.partnerId = params.getPartnerId();
			req.prepayId = params.getPrepayId();
			req.nonceStr = params.getNonceStr();
			req.timeStamp = params.getTimeStamp();
			req.packageValue = "Sign=WXPay";
			req.sign = params.getSign();
			// sendReq only tells whether the request was handed over. Its value goes into the
			// report and does not decide success.
			boolean result = wxApi.sendReq(req);

			try {
				reporter.reportPay(0, totalFee, username, role, gameMoney,
						rechargeOrderNo, outTradeNo, subject, 8000,
						orderSign, "wechat_pay_state", "native_wechat", "result="+result, "-9999", productId);
			}catch (Throwable e) {
			}
			return true;

		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return true;
	}

	/**
	 * Hands the '&'-split quick_paypal items to LoginResultHelper; its return value becomes the
	 * return value of shouldOverrideUrlLoading.
	 */
	private boolean launchQuickPayH5(String[] parameters) {
		return LoginResultHelper.startPayment(parameters, this);

	}

	/**
	 * Re-queries the order after the user returns from an external H5 payment, or after a retried
	 * WeChat failure. Unlike startPaymentTask, it reports nothing on server errors and treats -15
	 * as a final failure instead of a relaunch. For codes it does not dispatch it returns null
	 * quietly, so onPostExecute only closes the loading dialog.
	 */
	private void retryPaymentTask() {
		uidString = String.valueOf(payRequest.uid);
		if (SdkCore.authManager.checkIsTouristLogined(context)) {
			TouristUserStore tus = new TouristUserStore(context);
			TouristUserParceable user = tus.load();
			if (user != null && user.uid_long != 0) {
				uidString = String.valueOf(user.uid_long);
			}

		} else {
			UserStore us = new UserStore(context);
			UserParcelable user = us.load();

			if (user != null && user.uid_long != 0) {
				uidString = String.valueOf(user.uid_long);
			}

		}
		BaseTask.executeTask(new AsyncTask<String, String, String[]>() {
			int failReason = 0;
			String errorStr = "";
			@Override
			protected String[] doInBackground(String... params) {
				String[] orderInfo = null;
				boolean isTourist = false;
				try {
					String uidOrder = String.valueOf(payRequest.uid);
					if (SdkCore.authManager.checkIsLogined(context)) {
						UserStore us = new UserStore(context);
						UserParcelable loginUser = us.load();
						if (loginUser != null && loginUser.uid_long != 0) {
							uidOrder = String.valueOf(loginUser.uid_long);
						}
						orderInfo = SdkCore.accountApi.createOrder(PaymentActivity.this,
								loginUser.access_token,
								String.valueOf(payRequest.uid),
								uidOrder, username, 
								role, outTradeNo,
								totalFee, gameMoney, subject,
								 payRequest.item_desc, payRequest.extension_info,
								 notifyUrl, orderSign,
								null, productId);
						
						return orderInfo;
					} else if (SdkCore.authManager.checkIsTouristLogined(context)) {
						isTourist = true;
						TouristUserStore tus = new TouristUserStore(context);
						TouristUserParceable touristUser = tus.load();
						if (touristUser != null && touristUser.uid_long != 0) {
							uidOrder = String.valueOf(touristUser.uid_long);
						}
							orderInfo = SdkCore.accountApi.createOrder(PaymentActivity.this,
									touristUser.access_token,
									String.valueOf(payRequest.uid),
									uidOrder, username, 
									role, outTradeNo,
									totalFee, gameMoney, subject,
									 payRequest.item_desc, payRequest.extension_info,
									 notifyUrl, orderSign,
									null, productId);
							
							return orderInfo;
					}
				} catch (ObraTixExceptionCode e) {
					// Copied into a final local so the posted runnables can read it.
					final boolean finalIsTourist = isTourist;
					LogUtils.printExceptionStackTrace(e);
					failReason = e.mCode;
					errorStr=e.getMessage();
					if (failReason == -15) {
						//游客sign不存在
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								if(finalIsTourist){
									InfocReporter reporter = new InfocReporter(PaymentActivity.this.context);
									reporter.reportCheck("1", "0", "1", "doPaySubmit", "resTourist");
									Map<String, String> params = new HashMap<String, String>();
								    params.put("result", "1");
								    params.put("local_check", "0");
								    params.put("server_check", "0");
								    params.put("method", "doPaySubmit");
								    params.put("content", "resTourist");
								    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "PaymentActivity", "check", "", "1", params);
								}
								// For -15 the stored result uses the local ErrorMessages text for
								// that code, and the same string is shown as the toast.
								errorStr = "{result:-1,error_code:" + failReason
										+ ",error_msg:" + ErrorMessages.getMessage(failReason)
										+ "}";
								ActivityCallHelper.pidResultMap.put(callingPid, errorStr);
								finishPayment();
								ToastUtils.show(PaymentActivity.this, errorStr);
							}
						});
						return null;
					} else if(failReason ==200000){
						//极验验证
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								startCaptchaVerification(false);
							}
						});
						return null;
					}else if(failReason ==200001){
						//极验验证
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								startCaptchaVerification(true);
							}
						});
						return null;
					}else if(failReason == 200003){
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								if(!finalIsTourist){
									InfocReporter reporter = new InfocReporter(PaymentActivity.this.context);
									reporter.reportCheck("1", "1", "0", "doPaySubmit","resTourist");
									Map<String, String> params = new HashMap<String, String>();
								    params.put("result", "1");
								    params.put("local_check", "1");
								    params.put("server_check", "0");
								    params.put("method", "doPaySubmit");
								    params.put("content", "resTourist");
								    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "PaymentActivity", "check", "", "1", params);
								}
								LoginResultHelper.launchAuthPay(PaymentActivity.this, extras);
								PaymentActivity.this.failOnDestroy = false;
								PaymentActivity.this.finish();
							}
						});
						return null;
					}
				}

				// Reached when neither login exists or the error code was not dispatched above;
				// both give null.
				return orderInfo;
			}


			@Override
			protected void onPostExecute(String[] result) {

				handleOrderresult(result);
			}

			public void handleOrderresult(String... parameters) {
				if (parameters != null && parameters.length >= 2) {
					contentLayout.setVisibility(View.VISIBLE);
					String orderInfo = parameters[0];
					String boltOrdere = parameters[1];
					tradeNo = parameters[1];
					SdkConfig.wechatAppId = parameters.length > 2 ? parameters[2] : "";
					try {
						sessionToken = parameters[3];
						if (reporter != null) {
							reporter.setSessionToken(sessionToken);
						}
					} catch (Throwable e) {
					}
					encodedQuery = UriUtils.getHost(orderInfo);

					boolean isSupportWechat = false;
					if (!TextUtils.isEmpty(SdkConfig.wechatAppId)) {
						isSupportWechat = isWechatSupported();
					}
					String url = orderInfo + "&supportSdk=alipay&version="
							+ ObraTix.getInstance().sdkVersion()
							+ "&isSupportWechat=" + isSupportWechat;
					boolean isLogined = SdkCore.authManager
							.checkIsLogined(PaymentActivity.this.context);
					boolean isTouristLogined = SdkCore.authManager
							.checkIsTouristLogined(PaymentActivity.this.context);

					UserStore us = new UserStore(PaymentActivity.this.context);
					UserParcelable loginUser = us.load();
					TouristUserStore tus = new TouristUserStore(
							PaymentActivity.this.context);
					TouristUserParceable touristUser = tus.load();

					if (isLogined) {
						url = url + "&accessKey=" + loginUser.access_token;
					} else if (isTouristLogined) {
						url = url + "&accessKey=" + touristUser.access_token;
					}
					rechargeOrderNo = boltOrdere;
					if (!destroyed) {
						webView.loadUrl(url);
					}

				} else {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
				LoadingDialog.dismiss();
			}

		}, new String[] { "" });
	}

	/**
	 * Entry point after the uid check in onCreate. Without any login it shows a non-cancelable
	 * dialog whose OK stores error 3002 and finishes. Otherwise the WebView must be configured
	 * before the order is requested, because the order result loads straight into it.
	 */
	private void checkLoginAndPay() {
		if (!SdkCore.authManager.checkIsLogined(context) && !SdkCore.authManager.checkIsTouristLogined(context)) {
			
			contentLayout.setVisibility(View.VISIBLE);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setIcon(ResourceIds.DrawableRes.iconInfo);
			builder.setTitle("");
			builder.setMessage("充值前请先登录");
			builder.setCancelable(false);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							ActivityCallHelper.pidResultMap.put(callingPid, "{result:-1,error_code:3002,error_msg:"
									+ ErrorMessages.getMessage(3002) + "}");
							finishPayment();
						}
					});
			builder.show();
		} else {
			setupWebView();
			submitCaptcha(null);
		}
	}

	/**
	 * Replaces wxApi with one registered for the app id from the order result. It returns true
	 * only when WeChat is installed and supports the pay API, and the page receives this as
	 * isSupportWechat.
	 */
	private boolean isWechatSupported() {
		wxApi = WXAPIFactory.createWXAPI(this, SdkConfig.wechatAppId);
		wxApi.registerApp(SdkConfig.wechatAppId);
		return wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
	}

	/**
	 * Installs the 'android' JavaScript bridge and the WebViewClient that turns the order page's
	 * special URLs into payment actions.
	 */
	private void setupWebView() {
		configureWebSettings();
		webView.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void finishWithResult(final String json) {
				// Bridge methods are called on a WebView background thread, so handling moves to
				// the UI thread before views or activity state are touched.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try{
							reporter.reportPay(0, totalFee, username, role, gameMoney,
									rechargeOrderNo, outTradeNo, subject, 6666,
									orderSign, "", "quick_paypal", ""+json, "-9999", productId);
						}catch (Throwable e) {
						}
						// Continues only for type "1" with state "1" and a data object. Example:
						// {type:"1",state:"1",data:{orderId:"A",rechargeOrderNo:"B"}} submits
						// order A with recharge number B. A missing data object gives 6010,
						// another state 6011, another type 6012, unparsable JSON 6013, and an
						// empty string 6014.
						if (!TextUtils.isEmpty(json)) {
							try {
								JSONObject jObject = new JSONObject(json);
								String type = jObject.optString("type");
								String state = jObject.optString("state");
								JSONObject data = jObject.optJSONObject("data");
								if (TextUtils.equals("1", type)) {
									if (TextUtils.equals("1", state)) {
										if (data != null) {
											String orderId = data
													.optString("orderId");
											String rechargeOrderNo = data
													.optString("rechargeOrderNo");
											data.optString("status");
											// encodedQuery and sessionToken come from the last
											// order result, so this callback depends on
											// handleOrderresult having run.
											LoginResultHelper.submitPayPalOrder(
													encodedQuery,
													PaymentActivity.this,
													sessionToken, orderId,
													rechargeOrderNo);
										} else {
											onFailure(
													"",
													6010,
													"quick_paypal", "",
													"data_is_null");
										}

									} else {
										onFailure(
												"",
												6011,
												"quick_paypal", "",
												"state_is_not_1");
									}

								} else {
									onFailure("",
											6012, "quick_paypal",
											"", "type_is_not_1");
								}
							} catch (Throwable e) {
								onFailure("",
										6013, "quick_paypal", "",
										e.getMessage() + "");
							}
						} else {
							onFailure("",
									6014, "quick_paypal", "",
									"json_is_not_1");
						}

					}
				});

			}
			@JavascriptInterface

			 public void startPaySdk(String type, String msg, String tradeNo){
				// Only type alipay is acted on. Its third argument goes to onAlipay as the Alipay
				// order string, and other types are ignored.
				if(type.equals("alipay")){
					onAlipay(tradeNo);
				}
		    }
		}, "android");

		webView.setWebViewClient(new WebViewClient() {

			// Reports the load error, replaces the WebView with the error view, and asks the user
			// to retry or close. Closing ends the payment with 1000; retrying reloads the page and
			// clears errorShown.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				try {
					InfocReporter reporter = new InfocReporter(
							PaymentActivity.this.context, SdkConfig.serverId,
							SdkConfig.merchantId, SdkConfig.appId,
							"", "1", SdkConfig.version,
							SdkConfig.channel, "3");
					reporter.reportWebError("6", failingUrl, errorCode, description);
					final Map<String, String> params = new HashMap<String, String>();
					
					

					params.put("code", "" + errorCode);
					params.put("web_type", "6");
					params.put("message", "onReceivedSslError");
					params.put("web_loadurl", view.getUrl());
					params.put("actionname", "webload");
					BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "", "1", params);
				} catch (Throwable e) {
				}
				// errorShown stops onLoadResource from showing the WebView again behind the
				// dialog.
				webView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				errorShown = true;
				AlertDialog.Builder dialogue = new AlertDialog.Builder(context);
				int dialogIcon = SdkConfig.useSmallLogo ? ResourceIds.DrawableRes.biliSmallLogo
						: ResourceIds.DrawableRes.biliLogo;
				dialogue.setIcon(dialogIcon);
				dialogue.setTitle(ResourceIds.StringRes.payConfirmTitle);
				dialogue.setMessage(ResourceIds.StringRes.networkError);
				dialogue.setPositiveButton(ResourceIds.StringRes.payRedo,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int w) {
								d.dismiss();
								webView.reload();

								errorShown = false;
							}
						});
				dialogue.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						onFailure("网络较差用户关闭", 1000, "", "-9999", "");
					}
				});
				dialogue.setNegativeButton(ResourceIds.StringRes.closeTitle,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int w) {
								d.dismiss();
								onFailure("网络较差用户关闭", 1000, "", "-9999", "");
							}
						});
				// Not cancelable, so only the two buttons can close the dialog.
				dialogue.setCancelable(false);
				AlertDialog dialog = dialogue.create();
				dialog.show();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The indicator is shown on every page start, including the heepay and WeChat H5
				// pages loaded by the branches below, and hidden again in onPageFinished.
				loadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loadingView.setVisibility(View.GONE);
			}

			// Returning true stops the WebView from loading the URL itself. Each branch matches a
			// URL prefix sent by the order page and starts the matching payment path; unmatched
			// URLs get the default behaviour.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String firstLoadUrl) {
				// Reset on every navigation, so a WeChat hand-off only counts until the page moves
				// on.
				needsReload = false;
				wechatResultReceived = false;
				// Only for app ids 11 and 28: the first URL intercepted is remembered in the
				// firstLoadUrl field. Intercepting that same URL again is handled as a back press
				// instead of a navigation.
				if(SdkConfig.appId.equalsIgnoreCase("11") || SdkConfig.appId.equalsIgnoreCase("28")){
					if(this.firstLoadUrl == null){
						this.firstLoadUrl = firstLoadUrl;
					}else if(this.firstLoadUrl.equalsIgnoreCase(firstLoadUrl)){
						onBackPressed();
						return true;
					}
				}
				webView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);

				// The result URL carries the outcome in its path. A path containing success
				// finishes through onSuccess; one containing failure finishes with 5200 and the
				// error_msg query value; any other path is loaded normally.
				if (firstLoadUrl.startsWith("http://bilipaymentresult")) {
					// Each payment branch resets the external-flow flags, so onResume and
					// onBackPressed react only to the flow started last.
					isHeepay = false;
					heepayIntentSent = false;
					isWechatH5 = false;
					wechatH5IntentSent = false;
					Uri uri = Uri.parse(firstLoadUrl);
					if (uri.getPath().contains("success")) {
						return PaymentActivity.this.onSuccess("bilipayment");
					} else if (uri.getPath().contains("failure")) {
						return PaymentActivity.this.onFailure(
								uri.getQueryParameter("error_msg"),
								5200, "bilipayment",
								"-9999", "");
					}
					if (!destroyed) {
						view.loadUrl(firstLoadUrl);
					}
					return true;
				} else if (firstLoadUrl.startsWith("http://quickpay_wechat/")) {
					isHeepay = false;
					heepayIntentSent = false;
					isWechatH5 = false;
					wechatH5IntentSent = false;
					// Leaving for the WeChat app must not count as a cancellation. needsReload
					// lets onRestart refresh the page if no result broadcast arrives.
					failOnDestroy = false;
					needsReload = true;
					String url = firstLoadUrl.replace(
							"http://quickpay_wechat/", "");
					// Each '&' item is matched by key name, first match wins, and the key text and
					// '=' are removed to leave the value. Example: 'appid=abc' becomes 'abc';
					// 'noncestr=x1' becomes 'x1'.
					String[] phases = url.split("&");
					if (phases.length != 0) {
						WechatPayParams params = new WechatPayParams();
						for (String item : phases) {
							if (item.contains("appid")) {
								params.setAppId(item.replace("appid", "").replace("=",
										""));
							} else if (item.contains("noncestr")) {
								params.setNonceStr(item.replace("noncestr", "").replace(
										"=", ""));
							} else if (item.contains("partnerid")) {
								params.setPartnerId(item.replace("partnerid", "").replace(
										"=", ""));
							} else if (item.contains("prepayid")) {
								params.setPrepayId(item.replace("prepayid", "").replace(
										"=", ""));
							} else if (item.contains("sign")) {
								params.setSign(item.replace("sign", "").replace("=",
										""));
							} else if (item.contains("timestamp")) {
								params.setTimeStamp(item.replace("timestamp", "").replace(
										"=", ""));
							}
						}
						// All seven fields must be non-empty; otherwise the payment ends with
						// 5401.
						if (!TextUtils.isEmpty(params.getAppId())
								&& !TextUtils.isEmpty(params.getPackageValue())
								&& !TextUtils.isEmpty(params.getNonceStr())
								&& !TextUtils.isEmpty(params.getPartnerId())
								&& !TextUtils.isEmpty(params.getTimeStamp())
								&& !TextUtils.isEmpty(params.getPrepayId())
								&& !TextUtils.isEmpty(params.getSign())) {
							return launchWechatPay(params);
						}
						PaymentActivity.this.onFailure(
								"",
								5401,
								"quickpay_wechat",
								"-9999", "");
						return true;
					}
					PaymentActivity.this
							.onFailure("",
									5301,
									"quickpay_wechat",
									"-9999", "");
					return true;
				} else if (firstLoadUrl.startsWith("http://quickpay_paypal/")) {
					// Unlike heepay, this branch clears failOnDestroy, so leaving for the
					// quick_paypal flow does not report a cancellation.
					isHeepay = false;
					heepayIntentSent = false;
					isWechatH5 = false;
					wechatH5IntentSent = false;
					failOnDestroy = false;
					String url = firstLoadUrl.replace(
							"http://quickpay_paypal/", "");
					String[] phases = url.split("&");
					if (phases.length != 0) {
						return launchQuickPayH5(phases);
					}
					PaymentActivity.this
							.onFailure("",
									6006,
									"quick_paypal",
									"-9999", "");
					return true;
				} else if (firstLoadUrl.startsWith("http://quickpay_alipay/?")) {
					isHeepay = false;
					heepayIntentSent = false;
					isWechatH5 = false;
					wechatH5IntentSent = false;
					failOnDestroy = false;
					String url = firstLoadUrl.replace(
							"http://quickpay_alipay/?", "");
					byte[] decoBytes = null;
					// On API levels above 18, one trailing '/' is removed before decoding, so
					// 'abcd/' becomes 'abcd'.
					if (android.os.Build.VERSION.SDK_INT > 18) {
						int le = url.length();
						if (le == url.lastIndexOf('/') + 1) {
							url = url.substring(0, le - 1);
						}
					}
					// The rest of the URL is a Base64 Alipay order string. An empty decode result
					// ends the payment with 5501; otherwise the string goes to onAlipay.
					decoBytes = Base64.decode(url, Base64.DEFAULT);
					String payInfo = "";
					try {
						payInfo = new String(decoBytes, "UTF-8");
					} catch (Exception e) {
					}

					if (TextUtils.isEmpty(payInfo)) {
						PaymentActivity.this
								.onFailure("",
										5501,
										"quickpay_alipay",
										"-9999", "");
						return true;
					}
					return onAlipay(payInfo);
				} else if (firstLoadUrl.startsWith("http://quickpay_heepay/")) {
					// Heepay is the only wallet branch here that keeps failOnDestroy set. It
					// forwards the query to the heepay payment page and relies on the weixin:
					// branch and onResume for the hand-off and the re-query.
					isHeepay = true;
					heepayIntentSent = false;
					isWechatH5 = false;
					wechatH5IntentSent = false;
					String url = firstLoadUrl.replace("http://quickpay_heepay/",
							"");
					String[] phases = url.split("&");
					if (phases.length == 0) {
						PaymentActivity.this
								.onFailure("",
										7101,
										"quickpay_heepay",
										"-9999", "");
						return true;
					}
					// Only version, agent_id, agent_bill_id and agent_bill_time are read, and all
					// four must be present, else 7201. The unmodified query string is what gets
					// forwarded, so any other items still reach the payment page.
					heepayParams = new HeepayParams();
					for (String item : phases) {
						if (item.contains("version")) {
							heepayParams.setVersion(item.replace("version", "").replace(
									"=", ""));
						} else if (item.contains("agent_id")) {
							heepayParams.setAgentId(item.replace("agent_id", "")
									.replace("=", ""));
						} else if (item.contains("agent_bill_id")) {
							heepayParams.setAgentBillId(item.replace("agent_bill_id", "")
									.replace("=", ""));
						} else if (item.contains("agent_bill_time")) {
							heepayParams.setAgentBillTime(item.replace("agent_bill_time", "")
									.replace("=", ""));
						}
					}
					if (TextUtils.isEmpty(heepayParams.getVersion())
							|| TextUtils.isEmpty(heepayParams.getAgentBillId())
							|| TextUtils.isEmpty(heepayParams.getAgentBillTime())
							|| TextUtils.isEmpty(heepayParams.getAgentId())) {
						PaymentActivity.this
								.onFailure("",
										7201,
										"quickpay_heepay",
										"-9999", "");
						return true;
					}
					String h5Url = "https://pay.heepay.com/Payment/Index.aspx?"
							+ url;
					view.loadUrl(h5Url);
					return true;
				} else if (firstLoadUrl.startsWith("http://quickpay_wechath5/")
						|| firstLoadUrl.startsWith("http://quickpay_wechatH5/")) {
					// Both capitalisations of the WeChat H5 prefix are accepted and stripped the
					// same way.
					isHeepay = false;
					heepayIntentSent = false;
					isWechatH5 = true;
					wechatH5IntentSent = false;
					failOnDestroy = false;
					String url;
					if (firstLoadUrl.startsWith("http://quickpay_wechatH5/")) {
						url = firstLoadUrl.replace("http://quickpay_wechatH5/",
								"");
					} else {
						url = firstLoadUrl.replace("http://quickpay_wechath5/",
								"");
					}
					String imgUrl = "";
					if (!url.contains("")) {
						PaymentActivity.this
								.onFailure("",
										7301,
										"quickpay_wechath5",
										"-9999", "");
						return true;
					}
					try {

						// Removes the appid, device_info and mch_id pairs, then URL-decodes what
						// remains into the page address. Each alternative needs a trailing '&', so
						// a pair at the very end is kept. Example: 'appid=a&mch_id=b&u=c' becomes
						// 'u=c'.
						Pattern deletePattern = Pattern
								.compile("appid=(.*?)&|device_info=(.*?)&|mch_id=(.*?)&");
						Matcher deleteResultMather = deletePattern
								.matcher(url);
						imgUrl = deleteResultMather.replaceAll("").replace("",
								"");
						String wexinUrl = URLDecoder.decode(imgUrl, "UTF-8");
						String version = Build.VERSION.RELEASE;
						// On Android 4.4 the address is opened through a script redirect inside a
						// page with a fixed base URL. Other versions load it directly with a fixed
						// Referer header.
						if (!TextUtils.isEmpty(version)
								&& version.startsWith("4.4")) {
							view.loadDataWithBaseURL(
									"http://wechat-h5.example",
									"<script>window.location.href=\"" + wexinUrl
											+ "\";</script>", "text/html",
									"utf-8", null);
						} else {
							Map<String, String> extraHeaders = new HashMap<String, String>();
							extraHeaders.put("Referer",
									"http://wechat-h5.example");
							view.loadUrl(wexinUrl, extraHeaders);
						}
					} catch (Exception e) {
						LogUtils.printExceptionStackTrace(e);
						// Any failure while rewriting or decoding the address ends the payment
						// with 7401.
						PaymentActivity.this
								.onFailure("",
										7401,
										"quickpay_wechath5",
										"-9999", "");
					}
					return true;
				}

				else if (firstLoadUrl.startsWith("weixin:")) {
					// weixin: links are launched only when the heepay or WeChat H5 flow is active,
					// and only once per flow. Any other weixin: link is consumed without action.
					try {
						if (isHeepay && !heepayIntentSent) {
							heepayIntentSent = true;
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(firstLoadUrl)));
						} else if (isWechatH5 && !wechatH5IntentSent) {
							wechatH5IntentSent = true;
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(firstLoadUrl)));
						}

					} catch (ActivityNotFoundException e) {
						// No app handles the link, so the payment ends through onWeiPayFailure
						// with 7003, which is not among the retried codes.
						ToastUtils.show(PaymentActivity.this,
								"");
						PaymentActivity.this
								.onWeiPayFailure("",
										7003,
										"-9999", "");
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, firstLoadUrl);
			}
			// Holds the first URL intercepted by this client, used only by the app id 11 and 28
			// check.
			public String firstLoadUrl = null;
			// Also checks every fetched resource for the payment result URL, so a result requested
			// as a resource ends the payment too. Failure here uses 5100 instead of 5200, and
			// exceptions are swallowed.
			@Override
			public void onLoadResource(WebView view, String url) {
				try {
					// While the error view is up, the WebView stays hidden.
					if (!errorShown) {
						view.setVisibility(View.VISIBLE);
						errorView.setVisibility(View.GONE);

					}
					
					if (url.startsWith("http://bilipaymentresult")) {
						Uri uri = Uri.parse(url);
						if (uri.getPath().contains("success")) {
							PaymentActivity.this.onSuccess("bilipayment");
						}
						if (uri.getPath().contains("failure")) {
							PaymentActivity.this.onFailure(
									uri.getQueryParameter("error_msg"), 5100,
									"bilipayment", "-9999", "");
						}
						return;
					} 
				} catch (Throwable e) {
				}
				super.onLoadResource(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// The base implementation cancels the load, so a page with a certificate error is
				// not shown; the rest only reports the error.
				super.onReceivedSslError(view, handler, error);
				try {
					InfocReporter reporter = new InfocReporter(
							PaymentActivity.this.context, SdkConfig.serverId,
							SdkConfig.merchantId, SdkConfig.appId,
							"", "1", SdkConfig.version,
							SdkConfig.channel, "3");
					reporter.reportWebError("6", view.getUrl(),
							error.getPrimaryError(), "onReceivedSslError");
					final Map<String, String> params = new HashMap<String, String>();
					

					params.put("code", "" + error.getPrimaryError());
					params.put("web_type", payMode+"");
					params.put("message", "onReceivedSslError");
					params.put("web_loadurl", view.getUrl());
					params.put("actionname", "webload");
					BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "web_load_finish", "", "1", params);
				} catch (Throwable e) {
				}

			}

		});
	}

	/**
	 * Keeps a loading dialog on screen for 1500 ms before finishPayment. The WeChat result paths
	 * use it, so the finish comes a moment after the result is stored.
	 */
	private void finishAfterDelay() {
        LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
		Handler handler = new Handler(getMainLooper());
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
                LoadingDialog.dismiss();
				PaymentActivity.this.finishPayment();
			}
		}, 1500);

	}

	/**
	 * Sets up the WebView for the order pages: JavaScript and DOM storage on, file access and
	 * plugins off. Caching is disabled and the cache is cleared, so each order page is fetched
	 * from the network.
	 */
	private void configureWebSettings() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);

		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);

		// Zoom follows screen density: low gives CLOSE, high gives FAR, and medium or any other
		// density gives MEDIUM.
		int density = getResources().getDisplayMetrics().densityDpi;
		ZoomDensity zoomDensity = ZoomDensity.MEDIUM;
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = ZoomDensity.FAR;
			break;
		}

		settings.setDefaultZoom(zoomDensity);
		// Low and medium density screens get font size 20; all others keep 16.
		int defaultFont = 16;
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			defaultFont = 20;
			break;
		}

		settings.setDefaultFontSize(defaultFont);

		settings.setSupportMultipleWindows(false);
		settings.setLoadWithOverviewMode(true);

		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);

		settings.setAppCacheMaxSize(2 * 1024 * 1024);

		String appCachPath = context.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();

		settings.setAppCachePath(appCachPath);

		settings.setAllowFileAccess(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}

		settings.setAppCacheEnabled(false);

		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		settings.setPluginState(PluginState.OFF);

		settings.setDefaultTextEncodingName("UTF-8");

		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setDrawingCacheEnabled(true);
		webView.clearCache(true);
		webView.requestFocus();

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(false);

		// Removes three JavaScript interfaces that some system WebView versions register on their
		// own, so the page cannot call them.
		if (Build.VERSION.SDK_INT >= 11) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
	}

	/**
	 * Used when captcha verification cannot start; the caller receives the generic 2001 error.
	 */
	private void reportCaptchaFailure() {
		String errorStr = "{result:-1,error_code:2001,error_msg:" + ErrorMessages.getMessage(2001) + "}";
		ActivityCallHelper.pidResultMap.put(callingPid, errorStr);
		finishPayment();
	}

	/**
	 * Common exit for results. Callers store their result string in pidResultMap first. This
	 * method then wakes the thread waiting on the caller's lock object, tears down the WebView,
	 * and finishes with failOnDestroy cleared so onDestroy does not overwrite the stored result
	 * with a cancellation.
	 */
	protected void finishPayment() {
		// The lock is the Integer registered for callingPid. notifyAll must run while holding that
		// same object's monitor, hence the synchronized block.
		Integer lock = ActivityCallHelper.pidLockMap.get(callingPid);
		try {
			synchronized (lock) {
				lock.notifyAll();
			}

			// remove every sub view
			if (webView != null) {
				if (webView.getParent() != null) {
					((ViewGroup) webView.getParent()).removeView(webView);
				}
				webView.removeAllViews();
				webView.destroy();
				webView = null;
			}

			// Checked by the order handlers, so a late order result does not load into the
			// destroyed view.
			destroyed = true;

		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		// Runs even if the teardown threw, so onDestroy adds no second result after a normal
		// finish.
		failOnDestroy = false;
		finish();
	}

	/**
	 * Fetches captcha parameters (task type 2). On success it opens CaptchaWebActivity with
	 * request code 5555, passing the flag through unchanged; a null bundle or a failed task
	 * returns the 2001 error instead.
	 */
	protected void startCaptchaVerification(final boolean booleanExtra) {
        LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
		
		SdkCore.accountRequest.runTypeTask(2,
                new SimpleTaskCallBackListener(context) {

					@Override
					public void onFailed(Bundle data) {
                        LoadingDialog.dismiss();
						try {
							int code = data.getInt("e_code");
							String message = data.getString("message");
							if(reporter != null){
								reporter.reportPay(1, totalFee, username, role, gameMoney, rechargeOrderNo, outTradeNo, subject,  code, 
										orderSign, "doGetStartCaptcha_failed", "", message, code + "", productId);
							
							    Map<String, String> params = new HashMap<String, String>();
							    params.put("result", "1");
							    params.put("code", "" + code);
							    params.put("message", message);
							    params.put("total_fee", totalFee);
							    params.put("username", username);
							    params.put("recharge_order_no", "");
							    params.put("role", role);
							    params.put("game_money", gameMoney);
							    params.put("out_trade_no", outTradeNo);
							    params.put("recharge_order_no", rechargeOrderNo);
							    params.put("payMethod", "");
							    params.put("originMessage", "");
							    params.put("originCode", "");
							    params.put("subject", subject);
							    params.put("order_sign", orderSign);
								params.put("product_id", productId);
							    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", params);
								
							}
						} catch (Throwable e) {
						    LogUtils.printThrowableStackTrace(e, true);
						}

						reportCaptchaFailure();
					}

					@Override
					public void onSuccess(Bundle data) {
						if (data != null) {
							// Clearing orderId lets the resubmission from onActivityResult pass
							// the guard in submitCaptcha.
							isPayCaptcha = true;
							orderId = "";
							CaptchaResult result = (CaptchaResult) data
									.getParcelable("captchResult");
							CaptchaWebActivity.goWebActivity(
                                    PaymentActivity.this, result, booleanExtra, 2,
                                    5555);
							if(reporter !=null){

								reporter.reportPay(0, totalFee, username, role, gameMoney, rechargeOrderNo, outTradeNo, subject, 9999,
								orderSign, "doGetStartCaptcha_success", "", "", "", productId);
								Map<String, String> params = new HashMap<String, String>();
								params.put("result", "1");
								params.put("code", "9999");
								params.put("message", "doGetStartCaptcha_bundle_is_null");
								params.put("total_fee", totalFee);
								params.put("username", username);
								params.put("recharge_order_no", "");
								params.put("role", role);
								params.put("game_money", gameMoney);
								params.put("out_trade_no", outTradeNo);
								params.put("recharge_order_no", rechargeOrderNo);
								params.put("payMethod", "");
								params.put("originMessage", "");
								params.put("originCode", "");
								params.put("subject", subject);
								params.put("order_sign", orderSign);
								params.put("product_id", productId);
								BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", params);
							}
						
						} else {
							if(reporter !=null){
								reporter.reportPay(1, totalFee, username, role, gameMoney, rechargeOrderNo, outTradeNo, subject, 9998,
										orderSign, "doGetStartCaptcha_bundle_is_null", "", "", "", productId);
								Map<String, String> params = new HashMap<String, String>();
								params.put("result", "1");
								params.put("code", "9998");
								params.put("message", "doGetStartCaptcha_bundle_is_null");
								params.put("total_fee", totalFee);
								params.put("username", username);
								params.put("recharge_order_no", "");
								params.put("role", role);
								params.put("game_money", gameMoney);
								params.put("out_trade_no", outTradeNo);
								params.put("recharge_order_no", rechargeOrderNo);
								params.put("payMethod", "");
								params.put("originMessage", "");
								params.put("originCode", "");
								params.put("subject", subject);
								params.put("order_sign", orderSign);
								params.put("product_id", productId);
								BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", params);
							}
							
							reportCaptchaFailure();
						}
                        LoadingDialog.dismiss();
                    }
				});
	}

	/**
	 * Hides the indicator that onPageStarted shows.
	 */
	public void dismissLoadingView() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Request 5555 is the captcha activity. Result code 3002 with a readable 'capthc_model' extra
	 * resubmits the order with the solved captcha. Other outcomes end as a user cancellation with
	 * a code for the case: 6041 unreadable extras, 6011 no model, 6021 no intent, 6031 any other
	 * result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5555) {
			isPayCaptcha = false;

			if (resultCode == 3002) {
				if (data != null) {
					CaptchModel captchModel = null;
					String errorStr;
					try {
						// type_json, when readable, becomes the originMessage of the 6011 failure
						// below.
						captchModel = (CaptchModel) data
								.getSerializableExtra("capthc_model");
						data.getStringExtra("type_js");
						errorStr = data.getStringExtra("type_json");
					} catch (Throwable e) {
						onFailure("用户取消支付", 6041, "",
								"-9999", "");
						if (reporter != null) {
							reporter.reportPay(1, totalFee, username, role, gameMoney,
									rechargeOrderNo, outTradeNo, subject,
                                    6041, orderSign, "", "",
									e.getMessage(), "", productId);
							Map<String, String> params = new HashMap<String, String>();
							params.put("result", "1");
							params.put("code", "6041");
							params.put("message", "");
							params.put("total_fee", totalFee);
							params.put("username", username);
							params.put("recharge_order_no", rechargeOrderNo);
							params.put("role", role);
							params.put("game_money", gameMoney);
							params.put("out_trade_no", outTradeNo);
							params.put("payMethod", "");
							params.put("originMessage", e.getMessage());
							params.put("originCode", "");
							params.put("subject", subject);
							BaseSDKConnectManager
									.getInstance()
									.reportCustomEvent(
											true,
											"",
                                            "pay",
											"", "1", params);
						}
						errorStr = "";
					}

					if (captchModel != null) {
						LoadingDialog.show(context, null, "数据发送中，请稍候...", true,
                                false);
						// The loading dialog shown here is closed by the order handler in
						// submitCaptcha.
						submitCaptcha(captchModel);

						if (reporter != null) {
							reporter.reportPay(0, totalFee, username, role,
									gameMoney, rechargeOrderNo, outTradeNo,
									subject, 9999,
									orderSign, "captchModel_not_null", "", "", "", productId);
							Map<String, String> params = new HashMap<String, String>();
							params.put("result", "0");
							params.put("code", "9999");
							params.put("message", "captchModel_not_null");
							params.put("total_fee", totalFee);
							params.put("username", username);
							params.put("recharge_order_no",
									rechargeOrderNo);
							params.put("role", role);
							params.put("game_money", gameMoney);
							params.put("out_trade_no", outTradeNo);
							params.put("payMethod", "");
							params.put("originCode", "");
							params.put("subject", subject);
							BaseSDKConnectManager
									.getInstance()
									.reportCustomEvent(
											true,
											"",
                                            "pay",
											"", "1", params);
						}
						return;
					}
					onFailure("用户取消支付", 6011,
							"", "-9999",
							errorStr);
					if (reporter != null) {
						reporter.reportPay(1, totalFee, username, role,
								gameMoney, rechargeOrderNo, outTradeNo,
								subject, 6011,
								orderSign, errorStr, "", "", "", productId);
						Map<String, String> params = new HashMap<String, String>();
						params.put("result", "1");
						params.put("code", "6011");
						params.put("message", errorStr);
						params.put("total_fee", totalFee);
						params.put("username", username);
						params.put("recharge_order_no",
								rechargeOrderNo);
						params.put("role", role);
						params.put("game_money", gameMoney);
						params.put("out_trade_no", outTradeNo);
						params.put("payMethod", "");
						params.put("originCode", "");
						params.put("subject", subject);
						params.put("product_id", productId);
						BaseSDKConnectManager
								.getInstance()
								.reportCustomEvent(
										true,
										"",
                                        "pay",
										"", "1", params);
					}

				} else {
					onFailure("用户取消支付", 6021, "",
							"-9999", "");
					if (reporter != null) {
						reporter.reportPay(1, totalFee, username, role, gameMoney,
								rechargeOrderNo, outTradeNo, subject,
                                6021, orderSign, "", "", "",
                                "", productId);
						Map<String, String> params = new HashMap<String, String>();
						params.put("result", "1");
						params.put("code", "6021");
						params.put("message", "");
						params.put("total_fee", totalFee);
						params.put("username", username);
						params.put("recharge_order_no", rechargeOrderNo);
						params.put("role", role);
						params.put("game_money", gameMoney);
						params.put("out_trade_no", outTradeNo);
						params.put("payMethod", "");
						params.put("originCode", "");
						params.put("subject", subject);
						params.put("product_id", productId);
						BaseSDKConnectManager.getInstance().reportCustomEvent(
								true, "", "pay", "",
								"1", params);
					}

				}
			} else {
				onFailure("用户取消支付", 6031, "", "-9999", "");
				if(reporter !=null){
					reporter.reportPay(1, totalFee, username, role,
							gameMoney, rechargeOrderNo, outTradeNo,
							subject, 6031, orderSign, "", "", "", "", productId);
					 Map<String, String> params = new HashMap<String, String>();
					    params.put("result", "1");
					    params.put("code", "6031");
					    params.put("message", "");
					    params.put("total_fee", totalFee);
					    params.put("username", username);
					    params.put("recharge_order_no", rechargeOrderNo);
					    params.put("role", role);
					    params.put("game_money", gameMoney);
					    params.put("out_trade_no", outTradeNo);
					    params.put("payMethod", "");
					    params.put("originCode", "");
					    params.put("subject", subject);
						params.put("product_id", productId);
					    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", params);
						
				}

			}
		} else {
            // Non-captcha results go to the quick_paypal helper, together with the sessionToken
            // and encodedQuery from the last order result.
            LoginResultHelper.handlePayPalResult(encodedQuery, this,
                    requestCode, resultCode, data, sessionToken);
		}
	}

	/**
	 * Runs the Alipay SDK on its own thread, because payV2 blocks while the Alipay UI is open. The
	 * thread is kept so onDestroy can interrupt it. Always returns true, so
	 * shouldOverrideUrlLoading consumes the URL.
	 */
	public boolean onAlipay(final String payInfo) {
		this.payThread = new Thread() {
			public void run() {
				try {
					PayTask alipay = new PayTask(
							(Activity) PaymentActivity.this.context);
					Map<String, String> result = alipay.payV2(payInfo, true);
					if (result == null) {
						result = new HashMap<>();
					}
					// the result is handled on the main thread
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					PaymentActivity.this.mainHandler.sendMessage(msg);

				} catch (Throwable e) {
					// A thrown exception ends the payment with 10009, with the exception message
					// as originMessage.
					PaymentActivity.this.onFailure("", 10009,
							"quickpay_alipay",
							"-9999", e.getMessage());
				}
			}
		};

		payThread.start();
		return true;
	}

	/**
	 * During heepay or WeChat H5 the back key always asks for confirmation. Otherwise it steps
	 * back through WebView history and asks only when no history is left.
	 */
	@Override
	public void onBackPressed() {
		try {
			if(isHeepay || isWechatH5){
				 showQuitConfirmDialog();
			}else if (webView != null && webView.canGoBack()) {
				  webView.goBack();
				
			} else {
				 showQuitConfirmDialog();
				 
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Finishes at once when the SDK singleton is missing. Otherwise it copies the caller's
	 * configuration into SdkConfig statics and the PayRequest into fields, builds the views and
	 * the WebChromeClient, and registers the wei_pay receiver. The payment starts only if the
	 * stored account matches the requested uid.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ObraTix.getInstance() == null) {
			finish();
			return;
		}
		setContentView(ResourceIds.LayoutRes.paymentActivity);
		isPayCaptcha = false;
		
		context = this;
		extras = getIntent().getExtras();
		// CallingPid identifies the caller for the whole session; a stale result for it is removed
		// before a new one can be written.
		callingPid = extras.getInt("CallingPid");
		// get vars from intent params
		try {
		    SdkConfig.appId = extras.getString("appId");
		    SdkConfig.channel = extras.getString("channel");
		    SdkConfig.serverId = extras.getString("serverId");
		    SdkConfig.merchantId = extras.getString("merchantId");
		    SdkConfig.key = extras.getString("key");
			SdkConfig.appKey = extras.getString("appKey");
		    
			ActivityCallHelper.pidResultMap.remove(Integer.valueOf(callingPid));
			payRequest = (PayRequest) extras.getParcelable("request");
			outTradeNo=payRequest.out_trade_no;
			String serverId = extras.getString("serverId");
			String merchantId = extras.getString("merchantId");
			String appId = extras.getString("appId");
			String uid = String.valueOf(payRequest.uid);
			String pluginVersion = payRequest.version;
			String channelId = extras.getString("channel");
			totalFee = String.valueOf(payRequest.money);
			username = payRequest.username;
			role = payRequest.role;
			gameMoney = String.valueOf(payRequest.game_money);
			subject = payRequest.item_name;
			orderSign = payRequest.order_sign;
			notifyUrl = payRequest.notify_url;
			productId = payRequest.product_id;
			// The reporter keeps the requested uid and plugin version; the order fields it reports
			// come from the assignments above.
			reporter = new InfocReporter(context, serverId, merchantId, appId,
					uid, "1", pluginVersion, channelId, "3");
			
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		// Removed again outside the try, so a stale result is cleared even when reading the extras
		// throws.
		ActivityCallHelper.pidResultMap.remove(Integer.valueOf(callingPid));
		contentLayout = (LinearLayout) findViewById(ResourceIds.IdRes.payLayout);
		webView = (WebView) findViewById(ResourceIds.IdRes.webView);
		closeButton = (ImageButton) findViewById(ResourceIds.IdRes.titleClose);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showQuitConfirmDialog();
			}
		});
		titleView = (TextView) findViewById(ResourceIds.IdRes.titleContent);
		titleView.setText("");
		loadingView = (LinearLayout) findViewById(ResourceIds.IdRes.loadingLayout);
		errorLayout = (LinearLayout) findViewById(ResourceIds.IdRes.webLayout);
		errorView = (LinearLayout) findViewById(ResourceIds.IdRes.errorLinearLayout);
		retryButton = (Button) findViewById(ResourceIds.IdRes.errorRetry);
		// Retry shows the WebView and the loading indicator again and reloads the current page.
		retryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				webView.reload();
			}
		});
		// JavaScript alert and confirm are shown as native dialogs only while the activity is not
		// finishing. Both methods return true, so the WebView shows no dialog of its own.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				if (context != null
						&& !((PaymentActivity) context).isFinishing()) {
					AlertDialog.Builder b2 = new AlertDialog.Builder(context)
							.setTitle("").setMessage(message)
							.setPositiveButton("", new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							});
					b2.setCancelable(false);
					b2.create();
					b2.show();
				}
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				if (context != null
						&& !((PaymentActivity) context).isFinishing()) {
					AlertDialog.Builder b = new AlertDialog.Builder(context);
					b.setTitle("");
					b.setMessage(message);
					b.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
					b.setNeutralButton(android.R.string.cancel,
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							});
					b.setCancelable(false);
					b.create();
					b.show();
				}
				return true;
			}
		});

		// Replaces the instance from the field initializer. This is the receiver that is
		// registered here and unregistered in onDestroy.
		receiver = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("wei_pay");
		if (Build.VERSION.SDK_INT >= 33) {
			// Context.RECEIVER_NOT_EXPORTED: only broadcasts from this app are delivered
			registerReceiver(receiver, filter, 0x4);
		} else {
			registerReceiver(receiver, filter);
		}
		heepayIntentSent = false;
		wechatH5IntentSent = false;

		// The tourist store is checked first here. Example: stored uid 123 with request uid 456
		// fails with 7005 uid_not_same, while no stored uid or a stored 456 continues to
		// checkLoginAndPay.
		String payUidLong = "";
		if (SdkCore.authManager.checkIsTouristLogined(context)) {
			TouristUserStore tus = new TouristUserStore(context);
			TouristUserParceable user = tus.load();
			if (user != null && user.uid_long != 0) {
				payUidLong = String.valueOf(user.uid_long);
			}

		} else {
			UserStore us = new UserStore(context);
			UserParcelable user = us.load();
			if (user != null && user.uid_long != 0) {
				payUidLong = String.valueOf(user.uid_long);
			}

		}
		if (TextUtils.isEmpty(payUidLong)
				|| TextUtils.equals(payUidLong,
						String.valueOf(payRequest.uid))) {
			checkLoginAndPay();
		} else {
			ToastUtils.show(PaymentActivity.this,
					"");
			if(reporter !=null){
				reporter.reportUidCheck(1, totalFee, username, role, gameMoney, rechargeOrderNo, outTradeNo, subject,
						7005, String.valueOf(payRequest.uid), "uid_not_same");
				Map<String, String> params = new HashMap<String, String>();
				params.put("result", "1");
				params.put("code", "7005");
				params.put("message", "uid_not_same");
				params.put("total_fee", totalFee);
				params.put("username", username);
				params.put("recharge_order_no", rechargeOrderNo);
				params.put("role", role);
				params.put("game_money", gameMoney);
				params.put("out_trade_no", outTradeNo);
				params.put("payMethod", "heepay");
				params.put("originMessage", "");
				params.put("originCode", "-9999");
				params.put("subject", subject);
				params.put("externalUid", String.valueOf(payRequest.uid));// 请求的外部游戏的sdk登录uid
				BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", params);
				
			}

			// No order exists yet, so rechargeOrderNo is still null in this result's report.
			onFailure(ErrorMessages.getMessage(7005), 7005,
					"", "-9999", "uid_not_same");
		}

	}

	/**
	 * Cleans up the WebView, the receiver, the quick_paypal service and the Alipay thread; the
	 * last three steps each swallow their own errors. It then reports a cancellation unless
	 * failOnDestroy was cleared.
	 */
	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (webView != null) {
			webView.setWebChromeClient(null);
			webView.destroy();
		}
		try {
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
		} catch (Throwable e) {
		}
		try{
			  LoginResultHelper.stopPayPalService(PaymentActivity.this);
		}catch (Throwable e) {
		}
		try{
			if (payThread != null) {
				payThread.interrupt();
				payThread = null;
			}
		}catch (Throwable e) {
		}
		

		// Through onFailure this stores a 6001 result and calls finishPayment, which wakes the
		// caller.
		if (failOnDestroy) {
			onFailure("用户取消交易", 6001, "", "-9999", "activity_kill");
		}
		super.onDestroy();
	}

	/**
	 * Stores an error result and finishes. The exception is 7004 while quickRetries remain: then
	 * the order is re-created after the configured query delay instead. Always returns true, so
	 * URL handlers can return it directly.
	 */
	public boolean onFailure(String message, int errorCode, String action,
			String originErrorCode, String originMessage) {

		// With quickRetries at 2, the first two 7004 failures retry and the third is returned to
		// the caller.
		if (errorCode == 7004 && quickRetries > 0) {
            LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
			mainHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					--quickRetries;
					PaymentActivity.this.startPaymentTask(payMode);
				}
			}, SdkConfigManager.getInstance().getQueryOrderDelayMillis());

		} else {
			if(errorCode == 7005){
				// JSONObject.quote turns the message into a quoted, escaped string. Example: code
				// 6001 with message m gives {result:-1,error_code:6001,error_msg:"m"}.
				ActivityCallHelper.pidResultMap.put(callingPid, "{result:-1,error_code:" + errorCode + ",error_msg:" + JSONObject.quote(message) + "}");

			}else{
				ActivityCallHelper.pidResultMap.put(callingPid, "{result:-1,error_code:" + errorCode + ",error_msg:" + JSONObject.quote(message) + "}");

			}
			
			if (reporter != null) {
				reporter.reportPay(1, totalFee, username, role, gameMoney, rechargeOrderNo, outTradeNo, subject, errorCode, orderSign, message,
						action, originMessage, originErrorCode, productId);
				 Map<String, String> params = new HashMap<String, String>();
				    params.put("result", "1");
				    params.put("code", errorCode + "");
				    params.put("message", message);
				    params.put("total_fee", totalFee);
				    params.put("username", username);
				    params.put("recharge_order_no", rechargeOrderNo);
				    params.put("role", role);
				    params.put("game_money", gameMoney);
				    params.put("out_trade_no", outTradeNo);
				    params.put("payMethod", action);
				    params.put("originMessage", originMessage);
				    params.put("originCode", originErrorCode);
					params.put("order_sign", orderSign);
				    params.put("subject", subject);
					params.put("product_id", productId);
				    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", params);
			}
			finishPayment();
		}
		return true;
	}

	/**
	 * Failure path for third-party trade flows. The stored result always carries error_code 1000
	 * and the unquoted message, while the given errorCode appears only in the reports.
	 */
	public boolean onFailureWithThirdTradeNo(String message, int errorCode,
			String action, String originMessage, String originErrorCode) {

		ActivityCallHelper.pidResultMap.put(callingPid, "{result:-1,error_code:" + 1000
				+ ",error_msg:" + message + "}");
		if (reporter != null) {
			reporter.reportThirdPartyPay(1, totalFee, username, role, gameMoney, rechargeOrderNo, outTradeNo, subject, errorCode, action, message,
					originMessage, originErrorCode, productId);
			Map<String, String> params = new HashMap<String, String>();
		    params.put("result", "0");
		    params.put("role", role);
		    params.put("mesage", message);
		    params.put("code", "" + errorCode);
		    params.put("total_fee", totalFee);
		    params.put("username", username);
		    params.put("recharge_order_no", gameMoney);
		    params.put("role",role);
		    params.put("game_money", gameMoney);
		    params.put("out_trade_no", outTradeNo);
		    params.put("payment_id", action);
		    params.put("originMessage", originMessage);
		    params.put("originCode", originErrorCode);
		    params.put("subject", subject);
			params.put("product_id", productId);
			params.put("order_sign", orderSign);
			
		    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "paypalPay", "", "1", params);
			
		}
		finishPayment();
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a pause after an external payment link was launched is recorded, and the loading
		// dialog is closed for the time away.
		if (heepayIntentSent||wechatH5IntentSent) {

            LoadingDialog.dismiss();
			pausedDuringPay = true;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only after a native WeChat hand-off that produced no broadcast result.
		if (needsReload && !wechatResultReceived) {
			webView.reload();
			needsReload = false;
		}

	}

	/**
	 * On return from the external heepay or WeChat H5 payment, the order is queried again. On API
	 * 28 and later the query waits for the configured pay delay and is dropped if the activity
	 * paused again meanwhile; older versions query at once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (heepayIntentSent||wechatH5IntentSent) {
			// back from the heepay or wechat H5 payment app

			if (Build.VERSION.SDK_INT >= 28){
				// 延期处理
				pausedDuringPay = false;
                LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
				mainHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!pausedDuringPay) {
							isHeepay = false;
							isWechatH5=false;
							retryPaymentTask();
						}
					}
				}, SdkConfigManager.getInstance().getPayDelayMillis());
			} else {
				isHeepay = false;
				isWechatH5=false;
                LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
				retryPaymentTask();
			}
		}

	}

	/**
	 * Stores a success result and finishes; out_trade_no falls back to productId when the request
	 * had none. Example: empty outTradeNo, productId p1 and rechargeOrderNo r9 give
	 * {result:1,out_trade_no:p1,bs_trade_no:r9}. Always returns true.
	 */
	public boolean onSuccess(String action) {
		if (TextUtils.isEmpty(outTradeNo)) {
			ActivityCallHelper.pidResultMap.put(callingPid, "{result:1,out_trade_no:"
					+ productId   + ",bs_trade_no:" + rechargeOrderNo + "}");
		} else {
			ActivityCallHelper.pidResultMap.put(callingPid, "{result:1,out_trade_no:"
					+ outTradeNo + ",bs_trade_no:" + rechargeOrderNo + "}");
		}

		if (reporter != null) {
			reporter.reportPay(0, totalFee, username, role, gameMoney, rechargeOrderNo, outTradeNo, subject, 9000, orderSign,
					"", action, "", "-9999", productId);
			 Map<String, String> params = new HashMap<String, String>();
			    params.put("result", "0");
			    params.put("code", "9000" );
			    params.put("message", "");
			    params.put("total_fee", totalFee);
			    params.put("username", username);
			    params.put("recharge_order_no", rechargeOrderNo);
			    params.put("role", role);
			    params.put("game_money", gameMoney);
			    params.put("out_trade_no", outTradeNo);
			    params.put("payMethod", action);
			    params.put("originMessage", "");
			    params.put("originCode", "-9999");
				params.put("order_sign", orderSign);
			    params.put("subject", subject);
				params.put("product_id", productId);
			    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", params);
			
		}
		finishPayment();
		return true;
	}

	/**
	 * Stores the same result as onSuccess, built from the rechargeOrderNo field. The rechargeOrder
	 * argument is used only in the reports.
	 */
	public boolean onSuccessWithThirdTradeNo(String action, String rechargeOrder) {
		
		if (TextUtils.isEmpty(outTradeNo)) {
			ActivityCallHelper.pidResultMap.put(callingPid, "{result:1,out_trade_no:"
					+ productId   + ",bs_trade_no:" + rechargeOrderNo + "}");
		} else {
			ActivityCallHelper.pidResultMap.put(callingPid, "{result:1,out_trade_no:"
					+ outTradeNo + ",bs_trade_no:" + rechargeOrderNo + "}");
		}
		if (reporter != null) {
			reporter.reportThirdPartyPay(0, totalFee, username, role, gameMoney, rechargeOrder, outTradeNo, subject, 9000, action,
					"", "", "-9999", productId);
			Map<String, String> params = new HashMap<String, String>();
		    params.put("result", "0");
		    params.put("role", role);
		    params.put("code", "9000");
		    params.put("message", "");
		    params.put("total_fee", totalFee);
		    params.put("username", username);
		    params.put("recharge_order_no", rechargeOrder);
		    params.put("role",role);
		    params.put("game_money", gameMoney);
		    params.put("out_trade_no", outTradeNo);
		    params.put("payment_id", action);
		    params.put("originMessage", "");
		    params.put("originCode", "-9999");
		    params.put("subject", subject);
			params.put("product_id", productId);
			params.put("order_sign", orderSign);
			
		    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "paypalPay", "", "1", params);
			
		}
		finishPayment();
		return true;
	}

	/**
	 * Handles a WeChat-side failure. Codes 7004 and 7002 re-query the order through
	 * retryPaymentTask after the query delay while weiPayRetries lasts, two retries from 2. Any
	 * other case stores the error and finishes after the 1500 ms delay.
	 */
	public void onWeiPayFailure(String message, int errorCode,
			String originErrorCode, String originMessage) {

		if ((errorCode == 7004 || errorCode == 7002)
				&& weiPayRetries > 0) {
            LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
			mainHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					--weiPayRetries;
					PaymentActivity.this.retryPaymentTask();
				}
			}, SdkConfigManager.getInstance().getQueryOrderDelayMillis());

		} else {
			if(errorCode == 7004){
				ActivityCallHelper.pidResultMap.put(callingPid, "{result:-1,error_code:" + errorCode + ",error_msg:" + JSONObject.quote(message) + "}");

			}else{
				ActivityCallHelper.pidResultMap.put(callingPid, "{result:-1,error_code:" + errorCode + ",error_msg:" + JSONObject.quote(message) + "}");

			}

			
			if (reporter != null) {
				reporter.reportPay(1, totalFee, username, role, gameMoney, rechargeOrderNo, outTradeNo, subject, errorCode, orderSign, message,
						"", originMessage, originErrorCode, productId);
				Map<String, String> params = new HashMap<String, String>();
				params.put("result", "1");
				params.put("code", errorCode + "9000");
				params.put("message", message);
				params.put("total_fee", totalFee);
				params.put("username", username);
				params.put("recharge_order_no", rechargeOrderNo);
				params.put("role", role);
				params.put("game_money", gameMoney);
				params.put("out_trade_no", outTradeNo);
				params.put("payMethod", "");
				params.put("originMessage", originMessage);
				params.put("originCode", originErrorCode);
				params.put("subject", subject);
				params.put("product_id", productId);
				BaseSDKConnectManager.getInstance().reportCustomEvent(true, "","pay", "", "1", params);
				
			}
			finishAfterDelay();
		}
	}

	/**
	 * Stores the success result the same way as onSuccess, then finishes after the delay from
	 * finishAfterDelay.
	 */
	public void onWeiPaySuccess() {
		String action = "";
		if (isHeepay) {
			action = "";
		} else if (isWechatH5) {
			action = "";
		} else {
			action = "";
		}
		if (TextUtils.isEmpty(outTradeNo)) {
			ActivityCallHelper.pidResultMap.put(callingPid, "{result:1,out_trade_no:"
					+ productId  + ",bs_trade_no:" + rechargeOrderNo + "}");
		} else {
			ActivityCallHelper.pidResultMap.put(callingPid, "{result:1,out_trade_no:"
					+ outTradeNo + ",bs_trade_no:" + rechargeOrderNo + "}");
		}

		if (reporter != null) {
			reporter.reportPay(0, totalFee, username, role, gameMoney, rechargeOrderNo, outTradeNo, subject, 9000, orderSign,
					"", action, "", "-9999", productId);
			Map<String, String> params = new HashMap<String, String>();
		    params.put("result", "0");
		    params.put("code", "9000" );
		    params.put("message", "uid_not_same");
		    params.put("total_fee", totalFee);
		    params.put("username", username);
		    params.put("recharge_order_no", rechargeOrderNo);
		    params.put("role", role);
		    params.put("game_money", gameMoney);
		    params.put("out_trade_no", outTradeNo);
		    params.put("payMethod", action);
		    params.put("originMessage", "");
		    params.put("originCode", "-9999");
		    params.put("subject", subject);
			params.put("product_id", productId);
		    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", params);
		}
		finishAfterDelay();
	}

	/**
	 * Handles the wei_pay broadcast, which carries the WeChat result in wei_pay_result. 0 means
	 * success, and -2 or any unknown value fails with 1001. -1 and -3 are reported, and the order
	 * is created again with payMode 1, which reloads the order page.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without extras is ignored and does not set wechatResultReceived.
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				wechatResultReceived = true;
				// Stays -10 when the extra is missing or not an Integer, which leads to the
				// default failure branch.
				int result = -10;
				String message = "";
				try {
					result = (Integer) bundle.get("wei_pay_result");
					message = (String) bundle.get("wei_pay_result_message");
				} catch (Throwable e) {
				}

				switch (result) {
				case -3:
					if (reporter != null) {
						reporter.reportPay(1, totalFee, username, role,
								gameMoney, rechargeOrderNo,
								outTradeNo, subject, 1001,
								orderSign, "", "",
								message, "" + result, productId);
						Map<String, String> params = new HashMap<String, String>();
						params.put("result", "1");
						params.put("code", "1001");
						params.put("message", "");
						params.put("total_fee", totalFee);
						params.put("username", username);
						params.put("recharge_order_no", rechargeOrderNo);
						params.put("role", role);
						params.put("game_money", gameMoney);
						params.put("out_trade_no", outTradeNo);
						params.put("payMethod", "");
						params.put("originMessage", message);
						params.put("originCode", "" + result);
						params.put("subject", subject);
						BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", params);
						
					}
					// Stores payMode 1 and passes it on, so later SSL reports show 1 as web_type.
					startPaymentTask(PaymentActivity.this.payMode = 1);
					break;
				case -2:
					PaymentActivity.this.onWeiPayFailure("",
							1001, "" + result,
							message);
					break;
				case -1:
					if (reporter != null) {
						reporter.reportPay(1, totalFee, username, role,
								gameMoney, rechargeOrderNo,
								outTradeNo, subject, 1001,
								orderSign, "", "",
								message, "" + result, productId);
						Map<String, String> params = new HashMap<String, String>();
						 params.put("result", "1");
						 params.put("code", "1001");
						 params.put("message",  "");
						 params.put("total_fee", totalFee);
						 params.put("username", username);
						 params.put("out_trade_no", outTradeNo);
						 params.put("subject", subject);
						 params.put("recharge_order_no", rechargeOrderNo);
						 params.put("subject", subject);
						 params.put("product_id", productId);
						 params.put("role", role);
						 params.put("game_money", gameMoney);
						 params.put("originMessage", message);
						 params.put("code", "9999");
						 params.put("originCode", "" + result);
						 params.put("order_sign", orderSign);
						BaseSDKConnectManager.getInstance().reportCustomEvent(true, "","pay", "", "1", params);
						
					}
					startPaymentTask(PaymentActivity.this.payMode = 1);
					break;
				case 0:
					PaymentActivity.this.onWeiPaySuccess();
					
					break;
				default:
					
					PaymentActivity.this.onWeiPayFailure("",
							1001, "" + result,
							message);
					break;
				}

			}

		}
	}

	/**
	 * Chooses the opaque payment theme only when the app targets an API above 26 and runs on API
	 * 26 or 27; every other case gets the translucent theme. Example: target 30 on API 27 gives
	 * opaque, and target 30 on API 29 gives translucent.
	 */
	@Override
	public void setTheme(int resId) {
		boolean trans = (getApplicationInfo().targetSdkVersion > 26)
				&& (Build.VERSION_CODES.P > Build.VERSION.SDK_INT && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1);

		if (trans) {
			super.setTheme(ResourceUtils.getStyleId(this, "obratix_customPaymentTheme"));
		} else {
			super.setTheme(ResourceUtils.getStyleId(this, "obratix_customPaymentTranslucentTheme"));
		}
	}

	/**
	 * Shows the indicator that onPageFinished hides.
	 */
	public void showLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks before the payment is abandoned. Confirming stores 6001 and finishes; the cancel
	 * button, having no listener, only closes the dialog.
	 */
	public void showQuitConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(ResourceIds.DrawableRes.iconInfo);
		builder.setTitle("");
		builder.setMessage("");
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onFailure("用户取消交易", 6001, "", "-9999",
								"");
					}
				});
		builder.setNegativeButton(android.R.string.cancel, null);

		builder.show();
	}
}
