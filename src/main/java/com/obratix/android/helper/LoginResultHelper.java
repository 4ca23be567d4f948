/*
 * Drives a PayPal checkout for the SDK's payment screen: startPayment parses key=value order
 * entries into the shared orderParams array, configures and starts the PayPal service through
 * initPayPal, and launches PayPal's checkout with request code 12306. handlePayPalResult receives
 * that result, enqueues the returned PayPal id on the verifier set by initOrderApi, and asks the
 * server for the order state, mapping it to success or numbered failure callbacks on the
 * PaymentActivity. Because orderParams and payPalConfig are static, calls share one order at a
 * time, and initOrderApi must run before any result is handled. It also starts the tourist,
 * pre-pay and auth-pay screens.
 */
package com.obratix.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.obratix.android.SdkCore;
import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.activity.PrePayActivity;
import com.obratix.android.activity.TouristActivity;
import com.obratix.android.api.PaypalOrderVerifier;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.PaypalOrderInfo;
import com.obratix.android.utils.LogUtils;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;

public class LoginResultHelper {

	/**
	 * Built by initPayPal and passed to both the service and the checkout intent; it stays null
	 * until a non-empty client id has been seen.
	 */
	private static PayPalConfiguration payPalConfig;
	/**
	 * Assigned by initOrderApi; each confirmed payment is enqueued on it before the server query.
	 */
	public static PaypalOrderVerifier paymentApi;
	/**
	 * clientId , amount , cry , subject , rechargeOrderNo
	 */
	private static String[] orderParams = new String[5];

	/**
	 * Adds the key "intent" with value "touristpay" to the caller's own bundle, so the caller's
	 * bundle is changed too; launchAuthPay opens the same TouristActivity and differs only in that
	 * value.
	 */
	public static void launchTouristPay(Activity cxt, Bundle arguments) {

		Intent intent = new Intent(cxt, TouristActivity.class);
		arguments.putString("intent", "touristpay");
		intent.putExtras(arguments);
		cxt.startActivity(intent);
	}

	/**
	 * Same pattern as launchTouristPay, tagging the bundle with "prePay" and opening
	 * PrePayActivity.
	 */
	public static void launchPrePay(Activity cxt, Bundle bundle) {

		Intent intent = new Intent(cxt, PrePayActivity.class);
		bundle.putString("intent", "prePay");
		intent.putExtras(bundle);
		cxt.startActivity(intent);
	}

	public static void launchAuthPay(Activity cxt, Bundle arguments) {
		Intent intent = new Intent(cxt, TouristActivity.class);
		arguments.putString("intent", "authpay");
		intent.putExtras(arguments);
		cxt.startActivity(intent);
	}

	/**
	 * Each entry is matched by the first key it contains, checked in the order amount, cry,
	 * subject, clientId, rechargeOrderNo, and the key text is stripped: "amount=9.99" gives
	 * orderParams[1] = "9.99". Slots 1 to 4 are cleared first so an entry absent from this call
	 * cannot carry over from the previous order; slot 0 is left for initPayPal. Returns true on
	 * both paths, after reporting failure or after launching checkout.
	 */
	public static boolean startPayment(String[] payList, final PaymentActivity payActivity) {
		orderParams[1] = "";
		orderParams[2] = "";
		orderParams[3] = "";
		orderParams[4] = "";
		String clientId = "";
		for (String aPayList : payList) {
			if (aPayList.contains("amount=")) {
				orderParams[1] = aPayList.replace("amount=", "");
			} else if (aPayList.contains("cry=")) {
				orderParams[2] = aPayList.replace("cry=", "");
			} else if (aPayList.contains("subject=")) {
				orderParams[3] = aPayList.replace("subject=", "");
				try {
					// The subject arrives URL-encoded, so "Gold%20Pack" becomes "Gold Pack"; if
					// decoding throws, the still-encoded text is kept.
					orderParams[3] = URLDecoder.decode(orderParams[3], "UTF-8");
				} catch (UnsupportedEncodingException e) {
					LogUtils.printExceptionStackTrace(e);
				}

			} else if (aPayList.contains("clientId=")) {
				clientId = aPayList.replace("clientId=", "");
			} else if (aPayList.contains("rechargeOrderNo=")) {
				orderParams[4] = aPayList.replace("rechargeOrderNo=", "");
			}
		}
		// An empty clientId still passes if an earlier call already built payPalConfig; error 6005
		// is reported only when no configuration exists at all.
		boolean initRes = initPayPal(payActivity, clientId);
		if (!initRes) {
			payActivity.onFailure("paypal支付失败", 6005, "quick_paypal", "-9999", "");
			return true;
		}

		// The amount must be a decimal string, since the BigDecimal constructor throws
		// NumberFormatException on an empty or non-numeric one. The recharge order number rides
		// along as the payment's custom field only when present.
		PayPalPayment payment = new PayPalPayment(new BigDecimal(orderParams[1]), orderParams[2], orderParams[3], "sale");
		if (!TextUtils.isEmpty(orderParams[4])) {
			payment.custom(orderParams[4]);
		}
		Intent intent = new Intent(payActivity, com.paypal.android.sdk.payments.PaymentActivity.class);
		intent.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig);
		intent.putExtra("com.paypal.android.sdk.payment", payment);

		// handlePayPalResult only acts on request code 12306, so the two values must stay equal.
		payActivity.startActivityForResult(intent, 12306);
		return true;
	}

	public static void stopPayPalService(Context context) {
		// stop paypal service
		Intent stop_paypal = new Intent(context, PayPalService.class);
		// Stops the service that initPayPal starts.
		context.stopService(stop_paypal);
	}

	/**
	 * @param context
	 *            上下文
	 * @param clientId
	 *            客户id
	 * @return true : 初始化成功，false : 初始化失败
	 */
	public static boolean initPayPal(Context context, final String clientId) {
		// 不需要每次都调用了
		if (!TextUtils.isEmpty(clientId) && !TextUtils.equals(clientId, orderParams[0])) {
			// Rebuilt only for a non-empty id that differs from the one cached in orderParams[0],
			// so repeat payments with the same id skip restarting the service. Example: ids "A",
			// "A", "B" configure on the first and third calls only.
			payPalConfig = new PayPalConfiguration().environment("live").acceptCreditCards(false).clientId(clientId);

			orderParams[0] = clientId;

			Intent payPalService = new Intent(context, PayPalService.class);
			payPalService.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig);
			context.startService(payPalService);
		}
		// True whenever any configuration exists, including one from an earlier id; an empty id on
		// the very first call returns false.
		return payPalConfig != null;
	}

	/**
	 * Takes the activity result; only request code 12306 is handled. RESULT_OK with a confirmation
	 * leads to the server query, while a missing confirmation reports nothing.
	 */
	public static void handlePayPalResult(final String ssoid, final PaymentActivity payActivity, int requestCode, int resultCode, Intent data, String sdkLang) {
		if (requestCode == 12306) {
			if (resultCode == Activity.RESULT_OK) {
				PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
				if (confirm != null) {
					// The PayPal transaction id is read from the confirmation JSON at response.id.
					String info = confirm.toJSONObject().optJSONObject("response").optString("id");
					PaypalOrderInfo orderInfo = new PaypalOrderInfo(orderParams[4], info);
					orderInfo.setHost(ssoid);
					// Needs initOrderApi to have set paymentApi beforehand.
					paymentApi.enqueue(orderInfo);

					final String finalInfo = info;

					SdkCore.accountRequest.runPaymentQueryTask(
							ssoid,
							orderParams[4],
							info, sdkLang, new TaskCallBackListener() {
								@Override
								public void onSuccess(Bundle bundle) {

									// Server result 2 means paid; 1, 3 and 4 map to 6007, 6008 and
									// 6009, and any other value produces no callback. The order
									// number is read from the shared orderParams[4] when the
									// callback runs, not captured at call time.
									int result = bundle.getInt("result");
									if (result == 2) {
										// 成功
										payActivity.onSuccessWithThirdTradeNo(finalInfo, orderParams[4]);

									} else if (result == 1) {
										payActivity.onFailureWithThirdTradeNo("paypal支付失败", 6007, finalInfo, "", "" + result + "");
									} else if (result == 3) {
										payActivity.onFailureWithThirdTradeNo("paypal支付失败", 6008, finalInfo, "", "" + result + "");
									} else if (result == 4) {
										payActivity.onFailureWithThirdTradeNo("paypal支付失败", 6009, finalInfo, "", "" + result + "");
									}

								}

								@Override
								public void onFailed(Bundle bundle) {
									// A missing e_code defaults to -1; msg may end up null when
									// the bundle has no message.
									int errorCode = bundle.getInt("e_code", -1);
									String msg = "";
									try {
										msg = bundle.getString("message");
									} catch (Throwable mE) {

									}
									payActivity.onFailure("paypal支付失败", errorCode, "quick_paypal", "-9999", msg);
								}

								@Override
								public void onStart() {

									// onStart and onFinish bracket the query with the activity's
									// loading view.
									payActivity.showLoadingView();
								}

								@Override
								public void onFinish() {

									payActivity.dismissLoadingView();

								}
							}
							);
				}

			} else if (resultCode == Activity.RESULT_CANCELED) {
				// A cancel is reported as 6002 on API 16 and above, and as failure 6003 on older
				// versions.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					payActivity.onFailure("paypal支付取消", 6002, "quick_paypal", "" + resultCode + "", "");
				} else {
					payActivity.onFailure("paypal支付失败", 6003, "quick_paypal", "" + resultCode + "", "");
				}

			} else if (resultCode == 2) {
				// Checkout result code 2 is reported as failure 6004; any other result code is
				// ignored.
				payActivity.onFailure("paypal支付失败", 6004, "quick_paypal", "" + resultCode + "", "");
			}
		}
	}

	/**
	 * Must run before handlePayPalResult or submitPayPalOrder, which both call paymentApi.enqueue.
	 * The same verifier is shared with OrderHelper, and flushPending is called on it right after
	 * creation.
	 */
	public static void initOrderApi(Context context) {
		paymentApi = new PaypalOrderVerifier(context);
		OrderHelper.INSTANCE.orders = paymentApi;
		paymentApi.flushPending();
	}

	/**
	 * Same enqueue-then-query flow as the OK branch of handlePayPalResult, but the PayPal id and
	 * order number come from the parameters, so it does not read orderParams.
	 */
	public static void submitPayPalOrder(String ssoid, final PaymentActivity payActivity, String sdkLang, final String info, final String rechargeOrderNo) {
		PaypalOrderInfo order = new PaypalOrderInfo(rechargeOrderNo, info);
		order.setHost(ssoid);
		paymentApi.enqueue(order);

		SdkCore.accountRequest.runPaymentQueryTask(
				ssoid,
				rechargeOrderNo,
				info, sdkLang, new TaskCallBackListener() {
					@Override
					public void onSuccess(Bundle bundle) {

						int result = bundle.getInt("result");
						if (result == 2) {
							// 成功
							payActivity.onSuccessWithThirdTradeNo(info, rechargeOrderNo);

						} else if (result == 1) {
							payActivity.onFailureWithThirdTradeNo("paypal支付失败", 6007, info, "", "" + result + "");
						} else if (result == 3) {
							payActivity.onFailureWithThirdTradeNo("paypal支付失败", 6008, info, "", "" + result + "");
						} else if (result == 4) {
							payActivity.onFailureWithThirdTradeNo("paypal支付失败", 6009, info, "", "" + result + "");
						}

					}

					@Override
					public void onFailed(Bundle bundle) {
						int errorCode = bundle.getInt("e_code", -1);
						String msg = "";
						try {
							msg = bundle.getString("message");
						} catch (Throwable mE) {

						}
						payActivity.onFailure("paypal支付失败", errorCode, "quick_paypal", "-9999", msg);
					}

					@Override
					public void onStart() {

						payActivity.showLoadingView();
					}

					@Override
					public void onFinish() {

						payActivity.dismissLoadingView();

					}
				}
				);
	}
}
