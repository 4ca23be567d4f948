package com.obratix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obratix.android.InitializedGame.Answer;
import com.obratix.android.activity.BaseWXEntryActivity;
import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.activity.PrePayActivity;
import com.obratix.android.activity.TouristActivity;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.ResourceIds;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * ObraTix.pay and getOrderResume as a game calls them, through PrePayActivity, PaymentActivity and
 * its cashier page, against the stand-in server. The page loads nothing here: a test does what the
 * page would do, through the WebViewClient that PaymentActivity installed.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @Rule
    public final InitializedGame game = new InitializedGame();

    /** What the game's OrderCallbackListener heard. */
    static final class Heard implements OrderCallbackListener {
        volatile String how, productId, orderToken;
        volatile ObraTixError error;

        public void onSuccess(String productId, String orderToken) {
            this.productId = productId;
            this.orderToken = orderToken;
            how = "success";
        }

        public void onFailed(String productId, ObraTixError error) {
            this.productId = productId;
            this.error = error;
            how = "failed";
        }

        public void onError(String productId, ObraTixError error) {
            this.productId = productId;
            this.error = error;
            how = "error";
        }
    }

    /** A new account, signed in on this device, with a real name of this age. */
    private long signIn(int age) throws Exception {
        String uid = game.logIn().mMid;
        // Real-name data with a birth date makes payCondition treat the account by age.
        InitializedGame.request(l -> SdkCore.accountRequest.runRealNameTask(uid, "张三", idCard(age), null, l));
        return Long.parseLong(uid);
    }

    /** A resident id number of someone who turned this age a month ago. */
    private static String idCard(int age) {
        // Built as 6 region digits, an 8-digit birth date and 3 sequence digits. A month back
        // keeps the age at exactly the given number of years.
        String id = "110101" + LocalDate.now().minusYears(age).minusMonths(1).format(DateTimeFormatter.BASIC_ISO_DATE)
                + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        // The 18th character is the weighted sum mod 11 mapped through this table, so a remainder
        // of 2 gives 'X'.
        return id + "10X98765432".charAt(sum % 11);
    }

    /** notifyZone, then pay of this sum for order game-order-1 of role r1 in zone 7. */
    private Heard pay(long uid, int fee) throws Exception {
        ObraTix.getInstance().notifyZone("7", "zone seven", "r1", "hero");
        // pay reads the zone set by notifyZone. Waiting for the request keeps it from racing ahead
        // of that.
        SdkFixture.await(() -> StandIn.calls("/api/client/notifyZone").length() > 0);
        Heard heard = new Heard();
        ObraTix.getInstance().pay(uid, "player", "r1", "hero", fee, 60, "game-order-1", "gems", "60 gems",
                "ext", "", "sign", heard);
        return heard;
    }

    /** Past the pay condition to the cashier page that the order opened. */
    private static PaymentActivity cashier() throws Exception {
        SdkFixture.open(PrePayActivity.class);
        PaymentActivity payment = SdkFixture.open(PaymentActivity.class);
        // The order is created asynchronously. The cashier URL loads only once /order has
        // answered.
        SdkFixture.await(() -> shadowOf(webView(payment)).getLastLoadedUrl() != null);
        return payment;
    }

    private static WebView webView(Activity payment) {
        return payment.findViewById(ResourceIds.IdRes.webView);
    }

    /** Where the page navigates, as the WebView would hand it to the activity's WebViewClient. */
    private static void navigate(PaymentActivity payment, String url) {
        WebView web = webView(payment);
        // The shadow WebView loads nothing, so the URL is given straight to the activity's client.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private static String orderNo(PaymentActivity payment) {
        return Uri.parse(shadowOf(webView(payment)).getLastLoadedUrl()).getQueryParameter("order_no");
    }

    @Test
    public void payBeforeNotifyZoneFailsWith8001() throws Exception {
        long uid = signIn(30);
        // this game process has not called notifyZone
        SdkConfig.zoneId = null;
        Heard heard = new Heard();

        ObraTix.getInstance().pay(uid, "player", "r1", "hero", 600, 60, "game-order-1", "gems", "60 gems", "ext",
                "", "sign", heard);

        assertEquals("error", heard.how);
        assertEquals("game-order-1", heard.productId);
        assertEquals(8001, heard.error.getErrorCode());
        // The 8001 error is raised before any request is sent.
        assertEquals(0, StandIn.calls("/api/client/payCondition").length());
    }

    @Test
    public void cashiersSuccessHandsTheGameTheOrderNumbers() throws Exception {
        long uid = signIn(30);
        Heard heard = pay(uid, 600);

        PaymentActivity payment = cashier();
        JSONObject order = StandIn.calls("/api/client/order").getJSONObject(0).getJSONObject("params");
        assertEquals(String.valueOf(uid), order.getString("uid"));
        assertEquals("game-order-1", order.getString("out_trade_no"));
        assertEquals("600", order.getString("total_fee"));
        Uri page = Uri.parse(shadowOf(webView(payment)).getLastLoadedUrl());
        assertEquals("/cashier/", page.getPath());
        // The cashier page gets the same access key the order was made with.
        assertEquals(order.getString("access_key"), page.getQueryParameter("accessKey"));
        String orderNo = orderNo(payment);
        navigate(payment, "http://bilipaymentresult/success?order_no=" + orderNo);
        SdkFixture.await(() -> heard.how != null);

        assertEquals("success", heard.how);
        assertEquals("game-order-1", heard.productId);
        assertEquals(orderNo, heard.orderToken);
        assertTrue(payment.isFinishing());
    }

    @Test
    public void payPalCancelHandsBackItsFailureCode() throws Exception {
        Heard heard = pay(signIn(30), 600);
        PaymentActivity payment = cashier();

        navigate(payment, "http://quickpay_paypal/amount=6.00&cry=USD&subject=60%20gems&clientId=client-900"
                + "&rechargeOrderNo=" + orderNo(payment));
        Activity payPal = SdkFixture.open(com.paypal.android.sdk.payments.PaymentActivity.class);
        // Delivers the PayPal activity's result to PaymentActivity, as its startActivityForResult
        // would.
        shadowOf(payment).receiveResult(payPal.getIntent(), shadowOf(payPal).getResultCode(),
                shadowOf(payPal).getResultIntent());
        SdkFixture.await(() -> heard.how != null);

        assertEquals("failed", heard.how);
        assertEquals(6002, heard.error.getErrorCode());
        assertEquals("paypal支付取消", heard.error.getErrorMessage());
    }

    @Test
    public void weChatAppsCancelReachesTheGame() throws Exception {
        Heard heard = pay(signIn(30), 600);
        PaymentActivity payment = cashier();
        // This is static and applies to every later test in the sandbox, so finally resets it. -2
        // is the WeChat SDK's user-cancel code.
        WXAPIFactory.setAnswer(true, -2);
        try {
            navigate(payment, "http://quickpay_wechat/appid=wx900&noncestr=n1&partnerid=p1&prepayid=pp1&sign=s1"
                    + "&timestamp=1700000000");
            // WeChat answers through the game's entry activity, which broadcasts the result
            Robolectric.buildActivity(BaseWXEntryActivity.class).setup();
            SdkFixture.await(() -> heard.how != null);
        } finally {
            WXAPIFactory.setAnswer(false, 0);
        }

        assertEquals("failed", heard.how);
        assertEquals(1001, heard.error.getErrorCode());
    }

    @Test
    public void minorOverTheLimitSeesItsPanelAndNoOrderIsMade() throws Exception {
        // Age 12 paying 20000 is over the minor limit that payCondition enforces.
        Heard heard = pay(signIn(12), 20000);

        PrePayActivity prePay = SdkFixture.open(PrePayActivity.class);
        View panel = prePay.findViewById(ResourceIds.IdRes.unpermittedMinorLayout);
        SdkFixture.await(() -> panel.getVisibility() == View.VISIBLE);
        TextView text = prePay.findViewById(prePay.getResources().getIdentifier("obratix_tv_unpermitted", "id",
                prePay.getPackageName()));
        assertEquals("根据健康系统规则，您单笔充值不能超过50元", text.getText().toString());
        prePay.findViewById(ResourceIds.IdRes.unpermittedMinorConfirm).performClick();
        SdkFixture.await(() -> heard.how != null);

        assertEquals("failed", heard.how);
        assertEquals(1000, heard.error.getErrorCode());
        assertEquals("20000", StandIn.calls("/api/client/payCondition").getJSONObject(0).getJSONObject("params")
                .getString("money"));
        // The refused condition means no order is made.
        assertEquals(0, StandIn.calls("/api/client/order").length());
    }

    @Test
    public void guestIsSentToTouristPay() throws Exception {
        ObraTixAuth guest = game.guest();
        Heard heard = pay(Long.parseLong(guest.mMid), 600);

        SdkFixture.open(PrePayActivity.class);
        SdkFixture.open(PaymentActivity.class);
        // A guest's order goes to TouristActivity instead of the cashier page.
        Intent next = SdkFixture.nextStarted();

        assertEquals(TouristActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("touristpay", next.getStringExtra("intent"));
        assertEquals(guest.mAccessKey, StandIn.calls("/api/client/order").getJSONObject(0).getJSONObject("params")
                .getString("access_key"));
        // Tourist pay continues the purchase, so the game has not been answered yet.
        assertNull(heard.how);
    }

    @Test
    public void orderResumeOfACreatedUnpaidOrder() throws Exception {
        Heard heard = pay(signIn(30), 600);
        PaymentActivity payment = cashier();
        String orderNo = orderNo(payment);
        payment.findViewById(ResourceIds.IdRes.titleClose).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkFixture.await(() -> heard.how != null);
        assertEquals(6001, heard.error.getErrorCode());
        Answer resumed = new Answer();

        ObraTix.getInstance().getOrderResume(orderNo, "game-order-1", resumed);

        JSONObject order = new JSONObject(resumed.result().getString("result"));
        assertEquals(orderNo, order.getString("order_no"));
        assertEquals("game-order-1", order.getString("out_trade_no"));
        // A pay_status of 0 marks an order that was never paid.
        assertEquals(0, order.getInt("pay_status"));
    }
}
