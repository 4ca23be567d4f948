package com.obratix.android.activity;

import static com.obratix.android.InitializedGame.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.obratix.android.InitializedGame;
import com.obratix.android.SdkFixture;
import com.obratix.android.SdkCore;
import com.obratix.android.StandIn;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.dc.DataCollector;
import com.obratix.android.dc.service.DcUpService;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.helper.LoginResultHelper;
import com.obratix.android.helper.PayRequest;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.ResourceIds;

import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The guest's screen against the stand-in: upgrading the guest to a phone account from the guest
 * panel (with the image captcha that a repeated SMS code asks for) and from pay, the real-name step
 * of pay (the web page and the screen's own form), and the guest-limit notice from the login answer and from the heartbeat. The server's
 * real-name web page does not run here: the tests give its answer through the page's JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class TouristActivityTest {
    private static final String PASSWORD = "secret-123";

    @Rule
    public final InitializedGame game = new InitializedGame();
    private final int pid = Binder.getCallingPid();

    @Before
    public void setUp() throws Exception {
        ActivityCallHelper.pidLockMap.put(pid, pid);
        ActivityCallHelper.pidResultMap.remove(pid);
    }

    /** The real-name page that the guest is sent to after the upgrade, with the guest's uid. */
    private static RealNameWebActivity realNamePage(ObraTixAuth guest) throws Exception {
        RealNameWebActivity page = SdkFixture.open(RealNameWebActivity.class);
        assertEquals(guest.mMid, page.getIntent().getStringExtra("uid"));
        return page;
    }

    /** An order as PaymentActivity hands it on to this screen. */
    private Bundle order(long uid) {
        PayRequest order = new PayRequest();
        order.uid = uid;
        order.money = 600;
        order.out_trade_no = "trade-1";
        order.product_id = "gem-60";
        Bundle extras = new Bundle();
        extras.putInt("CallingPid", pid);
        extras.putParcelable("request", order);
        return extras;
    }

    /** The pay screen started from the screen, with the order that came in. */
    private void assertBackToPay(TouristActivity screen) {
        Intent pay = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(PrePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("prePay", pay.getStringExtra("intent"));
        assertEquals("trade-1", ((PayRequest) pay.getParcelableExtra("request")).out_trade_no);
        assertEquals(pid, pay.getIntExtra("CallingPid", -1));
        assertTrue(screen.isFinishing());
        assertFalse(ActivityCallHelper.pidResultMap.containsKey(pid));
    }

    /** Fills the upgrade form with a new phone, its SMS code and a password, and sends it. */
    private String bindPhone(TouristActivity screen) throws Exception {
        final String phone = String.format("139%08d", new Random().nextInt(100000000));
        ((EditText) screen.findViewById(ResourceIds.IdRes.editUsernameBind)).setText(phone);
        screen.findViewById(ResourceIds.IdRes.bindObtain).performClick();
        SdkFixture.await(() -> "已发送验证码".equals(ShadowToast.getTextOfLatestToast()));
        String code = StandIn.control("sms?tel=" + phone).getString("code");
        ((EditText) screen.findViewById(ResourceIds.IdRes.editCaptchaBind)).setText(code);
        ((EditText) screen.findViewById(ResourceIds.IdRes.editPasswordBind)).setText(PASSWORD);
        screen.findViewById(ResourceIds.IdRes.checkboxAgreeCustom).performClick();
        screen.findViewById(ResourceIds.IdRes.submitBind).performClick();
        SdkFixture.await(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);

        JSONObject sms = StandIn.calls("/api/client/phonecaptcha").getJSONObject(0).getJSONObject("params");
        assertEquals(phone, sms.getString("tel"));
        assertEquals("86", sms.getString("country_id"));
        JSONObject bind = StandIn.calls("/api/client/touristbind").getJSONObject(0).getJSONObject("params");
        assertEquals(phone, bind.getString("tel"));
        assertEquals("86", bind.getString("country_id"));
        assertEquals(code, bind.getString("captcha"));
        return phone;
    }

    /** The real-name page (a web page from the server, not run here) answering that it is done. */
    private void passRealNamePage(TouristActivity screen, RealNameWebActivity page) throws Exception {
        ((RealNameJSBridge) InitializedGame.bridge(page, "obratix_web_webview_real_name"))
                .finishWithResult("{\"type\":\"0\"}");
        ShadowActivity shadow = Shadows.shadowOf(page);
        Shadows.shadowOf(screen).receiveResult(page.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void guestBindsAPhoneAndLogsInAsThatAccount() throws Exception {
        ObraTixAuth guest = game.guest();
        new ActivityCallHelper(game.activity).openTouristLogin(pid);
        TouristActivity screen = SdkFixture.open(TouristActivity.class);
        assertEquals(guest.mUName, ((TextView) screen.findViewById(ResourceIds.IdRes.touristName)).getText().toString());
        screen.findViewById(ResourceIds.IdRes.touristWelUp).performClick();

        String phone = bindPhone(screen);

        assertEquals(guest.mAccessKey, StandIn.calls("/api/client/touristbind").getJSONObject(0)
                .getJSONObject("params").getString("access_key"));
        assertEquals(0, new TouristUserStore(game.activity).load().uid_long);
        passRealNamePage(screen, realNamePage(guest));
        Login_RegActivity login = SdkFixture.open(Login_RegActivity.class);
        assertEquals("tourist_bind", login.getIntent().getStringExtra("intent"));
        assertEquals(phone, ((EditText) login.findViewById(ResourceIds.IdRes.editUsernameLogin)).getText().toString());
        assertEquals(PASSWORD, ((EditText) login.findViewById(ResourceIds.IdRes.editPasswordLogin)).getText().toString());
        assertTrue(screen.isFinishing());
        login.findViewById(ResourceIds.IdRes.buttonLogin).performClick();
        SdkFixture.await(() -> ActivityCallHelper.pidResultMap.containsKey(pid));

        JSONObject result = new JSONObject((String) ActivityCallHelper.pidResultMap.get(pid));
        assertEquals("1", result.getString("result"));
        assertEquals(guest.mMid, result.getString("uid"));
        UserParcelable user = new UserStore(game.activity).load();
        assertEquals(Long.parseLong(guest.mMid), user.uid_long);
        assertEquals(user.access_token, result.getString("access_token"));
        assertEquals(phone, StandIn.calls("/api/client/login").getJSONObject(0).getJSONObject("params").getString("username"));
    }

    @Test
    public void codeAskedAgainWithinAMinuteIsSentOnceTheImageCaptchaIsSolved() throws Exception {
        game.guest();
        final String phone = String.format("139%08d", new Random().nextInt(100000000));
        // the phone got a code a moment ago
        InitializedGame.request(l -> SdkCore.accountRequest.runTelCaptchaTask(phone, "", "86", null, l));
        new ActivityCallHelper(game.activity).openTouristLogin(pid);
        TouristActivity screen = SdkFixture.open(TouristActivity.class);
        screen.findViewById(ResourceIds.IdRes.touristWelUp).performClick();
        ((EditText) screen.findViewById(ResourceIds.IdRes.editUsernameBind)).setText(phone);
        screen.findViewById(ResourceIds.IdRes.bindObtain).performClick();
        View captchaPanel = screen.findViewById(ResourceIds.IdRes.captchaLayout);
        SdkFixture.await(() -> captchaPanel.getVisibility() == View.VISIBLE);

        JSONObject captcha = StandIn.control("captcha");
        ((EditText) screen.findViewById(ResourceIds.IdRes.captchaEdit)).setText(captcha.getString("text"));
        screen.findViewById(ResourceIds.IdRes.captchaLogin).performClick();
        SdkFixture.await(() -> "已发送验证码".equals(ShadowToast.getTextOfLatestToast()));

        JSONArray sent = StandIn.calls("/api/client/phonecaptcha");
        assertEquals(3, sent.length());
        JSONObject params = sent.getJSONObject(2).getJSONObject("params");
        assertEquals(phone, params.getString("tel"));
        assertEquals("86", params.getString("country_id"));
        assertEquals(captcha.getString("text"), params.getString("captcha"));
        assertEquals(captcha.getString("token"), params.getString("ctoken"));
        assertEquals(View.GONE, captchaPanel.getVisibility());
        assertEquals(phone, ((EditText) screen.findViewById(ResourceIds.IdRes.editUsernameBind)).getText().toString());
    }

    @Test
    public void guestWhoMayNotPayUpgradesAndGoesBackToPay() throws Exception {
        ObraTixAuth guest = game.guest();
        // as PaymentActivity hands a guest's order on when the server answers -15
        LoginResultHelper.launchTouristPay(game.activity, order(Long.parseLong(guest.mMid)));
        TouristActivity screen = SdkFixture.open(TouristActivity.class);
        assertEquals(guest.mUName, ((TextView) screen.findViewById(ResourceIds.IdRes.touristPayName)).getText().toString());
        screen.findViewById(ResourceIds.IdRes.touristPayUp).performClick();

        String phone = bindPhone(screen);
        passRealNamePage(screen, realNamePage(guest));
        SdkFixture.await(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);

        assertBackToPay(screen);
        UserParcelable user = new UserStore(game.activity).load();
        assertEquals(Long.parseLong(guest.mMid), user.uid_long);
        assertEquals(phone, user.username);
        JSONArray login = StandIn.calls("/api/client/login");
        assertEquals(phone, login.getJSONObject(0).getJSONObject("params").getString("username"));
    }

    @Test
    public void realNameForPayMarksTheUserVerifiedAndGoesBackToPay() throws Exception {
        // signed in, as the login screen keeps an account
        ObraTixAuth auth = game.logIn();
        assertEquals(0, new UserStore(game.activity).load().realname_verified);
        // as PaymentActivity hands the order on when the server answers 200003
        LoginResultHelper.launchAuthPay(game.activity, order(Long.parseLong(auth.mMid)));
        TouristActivity screen = SdkFixture.open(TouristActivity.class);

        RealNameWebActivity page = SdkFixture.open(RealNameWebActivity.class);
        assertEquals(auth.mAccessKey, page.getIntent().getStringExtra("access_key"));
        passRealNamePage(screen, page);

        assertEquals(1, new UserStore(game.activity).load().realname_verified);
        assertBackToPay(screen);
    }

    /**
     * The screen's own real-name form (name, id number, submit). Nothing in the screen shows its
     * container: the real-name step opens the web page, which stays on top here. The form's fields
     * and button are bound in onCreate all the same, and are driven directly.
     */
    @Test
    public void realNameFormRefusesAnEmptyIdNumberThenVerifiesThePayer() throws Exception {
        ObraTixAuth auth = game.logIn();
        LoginResultHelper.launchAuthPay(game.activity, order(Long.parseLong(auth.mMid)));
        TouristActivity screen = SdkFixture.open(TouristActivity.class);
        SdkFixture.open(RealNameWebActivity.class);
        EditText name = (EditText) screen.findViewById(ResourceIds.IdRes.editAuthenticationName);
        EditText idNumber = (EditText) screen.findViewById(ResourceIds.IdRes.editAuthenticationIdNumber);
        View submit = screen.findViewById(ResourceIds.IdRes.authenticationSubmit);

        name.setText("张 三");
        submit.performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandIn.calls("/api/client/realName").length());

        idNumber.setText("110101 199003071233");
        submit.performClick();
        SdkFixture.await(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);

        JSONObject sent = StandIn.calls("/api/client/realName").getJSONObject(0).getJSONObject("params");
        assertEquals(auth.mMid, sent.getString("uid"));
        assertEquals("张三", sent.getString("real_name"));
        assertEquals("110101199003071233", sent.getString("id_card"));
        assertEquals(1, new UserStore(game.activity).load().realname_verified);
        assertBackToPay(screen);
    }

    @Test
    public void limitNoticeShowsTheServersText() throws Exception {
        ObraTixAuth first = game.guest();
        StandIn.control("guestlimit?uid=" + first.mMid + "&minutes=0");
        // the guest's next sign-in carries the limit, and the login screen hands it on
        ObraTixAuth guest = game.guest();
        assertEquals(1, guest.tour_limit_status);
        new ActivityCallHelper(game.activity).openTouristLimit(pid, guest.tour_limit_message, guest.mAccessKey, guest.mMid, guest.mUName);
        TouristActivity screen = SdkFixture.open(TouristActivity.class);

        View notice = view(screen, "obratix_touristLimitLayout");
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("游客账号只能体验0分钟，请升级账号后继续游戏",
                ((TextView) view(screen, "obratix_tourist_limit_content")).getText().toString());
        assertEquals(guest.mUName, ((TextView) view(screen, "obratix_tourist_limit_name")).getText().toString());
        view(screen, "bagamesdk_tourist_limit_bind").performClick();
        assertEquals(View.GONE, notice.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(ResourceIds.IdRes.editUsernameBind).getVisibility());
    }

    @Test
    public void heartbeatsLimitForAGuestEndsTheGameWhenClosed() throws Exception {
        ObraTixAuth guest = game.guest();
        StandIn.control("dc?uid=" + guest.mMid + "&rate=5&events="
                + URLEncoder.encode("[{\"action\":\"2\",\"view\":\"今日游客时长#已用完#\"}]", "UTF-8"));
        Application app = game.activity.getApplication();
        DcUpService service = Robolectric.setupService(DcUpService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DcUpService.class),
                service.onBind(new Intent(app, DcUpService.class)));
        // as ObraTix starts the data collection after the login
        DataParamsModel params = new DataParamsModel();
        params.setUid(guest.mMid);
        params.setServer_id(SdkConfig.serverId);
        params.setApp_id(SdkConfig.appId);
        params.setMerchant_id(SdkConfig.merchantId);
        DataCollector.getInstance().collect(game.activity, params, SdkConfig.channel, () -> {});
        try {
            SdkFixture.await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
            TouristActivity screen = SdkFixture.open(TouristActivity.class);

            assertEquals("今日游客时长已用完", ((TextView) view(screen, "obratix_tourist_limit_content")).getText().toString());
            TextView close = (TextView) view(screen, "bagamesdk_tourist_limit_close");
            assertEquals("我知道了", close.getText().toString());
            close.performClick();
            assertEquals(1, SdkFixture.exits);
            assertTrue(screen.isFinishing());
        } finally {
            DataCollector.getInstance().appDestroy(game.activity);
        }
    }

    /** The guest panel's upgrade form, on a screen whose cycle the test drives. */
    private ActivityController<TouristActivity> upgradeForm(String phone) throws Exception {
        new ActivityCallHelper(game.activity).openTouristLogin(pid);
        ActivityController<TouristActivity> controller =
                Robolectric.buildActivity(TouristActivity.class, SdkFixture.nextStarted()).setup();
        controller.get().findViewById(ResourceIds.IdRes.touristWelUp).performClick();
        ((EditText) controller.get().findViewById(ResourceIds.IdRes.editUsernameBind)).setText(phone);
        return controller;
    }

    @Test
    public void screenClosedWhileItsRequestIsPendingIgnoresTheAnswer() throws Exception {
        game.guest();
        ActivityController<TouristActivity> asking = upgradeForm(String.format("139%08d", new Random().nextInt(100000000)));
        asking.get().findViewById(ResourceIds.IdRes.bindObtain).performClick();
        asking.pause().stop().destroy();
        SdkFixture.await(() -> StandIn.calls("/api/client/phonecaptcha").length() == 1);
        SdkFixture.idle(300);

        ShadowToast.reset();
        final String phone = String.format("138%08d", new Random().nextInt(100000000));
        ActivityController<TouristActivity> binding = upgradeForm(phone);
        binding.get().findViewById(ResourceIds.IdRes.bindObtain).performClick();
        SdkFixture.await(() -> "已发送验证码".equals(ShadowToast.getTextOfLatestToast()));
        String code = StandIn.control("sms?tel=" + phone).getString("code");
        ((EditText) binding.get().findViewById(ResourceIds.IdRes.editCaptchaBind)).setText(code);
        ((EditText) binding.get().findViewById(ResourceIds.IdRes.editPasswordBind)).setText(PASSWORD);
        binding.get().findViewById(ResourceIds.IdRes.checkboxAgreeCustom).performClick();
        binding.get().findViewById(ResourceIds.IdRes.submitBind).performClick();
        binding.pause().stop().destroy();
        SdkFixture.await(() -> StandIn.calls("/api/client/touristbind").length() == 1);
        SdkFixture.idle(300);
    }
}
