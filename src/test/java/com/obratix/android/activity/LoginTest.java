package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.obratix.android.ObraTix;
import com.obratix.android.SdkFixture;
import com.obratix.android.StandIn;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.widget.CheckBoxAgreeLayout;

import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * ObraTix.login and ObraTix.register as a player goes through them: the notice, the login and
 * register screens and the pages they open, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PASSWORD = "secret-123";

    private Activity game;

    /** What the game's CallbackListener received. */
    static final class Result implements CallbackListener {
        volatile Bundle success;
        volatile ObraTixError failure;

        public void onSuccess(Bundle bundle) {
            success = bundle;
        }

        public void onFailed(ObraTixError error) {
            failure = error;
        }

        public void onError(ObraTixError error) {
            failure = error;
        }

        boolean done() {
            return success != null || failure != null;
        }
    }

    /**
     * A game started against the stand-in after these control calls (the operator's settings);
     * a server config set for an app id needs that app id.
     */
    private void start(String appId, String... settings) throws Exception {
        game = SdkFixture.initialize(appId, settings);
    }

    /** The game closes: the SDK's reports end, and the server config it took goes with the process. */
    @After
    public void tearDown() {
        if (game != null) {
            ObraTix.appDestroy(game);
        }
        SdkConfigManager.instance = null;
    }

    private static void await(Callable<Boolean> condition) throws InterruptedException {
        SdkFixture.await(() -> {
            try {
                return condition.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static Result await(Result result) throws Exception {
        SdkFixture.await(result::done);
        return result;
    }

    private static ObraTix sdk() {
        return ObraTix.getInstance();
    }

    private static String unique(String prefix) {
        return prefix + Math.abs(new Random().nextInt(100000000));
    }

    /** An account on the stand-in; returns its uid. */
    private static String account(String name, String more) throws Exception {
        return StandIn.control("account?name=" + name + "&password=" + PASSWORD + more).getString("uid");
    }

    /** ObraTix.login up to the login form, past a notice that has nothing to show. */
    private static Login_RegActivity openLogin(Result result) throws Exception {
        sdk().login(result);
        SdkFixture.open(NoticeActivity.class);
        return SdkFixture.open(Login_RegActivity.class);
    }

    private static void type(Login_RegActivity login, String name, String password) {
        ((EditText) login.findViewById(ResourceIds.IdRes.editUsernameLogin)).setText(name);
        ((EditText) login.findViewById(ResourceIds.IdRes.editPasswordLogin)).setText(password);
        login.findViewById(ResourceIds.IdRes.buttonLogin).performClick();
    }

    private static Result passwordLogin(String name) throws Exception {
        Result result = new Result();
        type(openLogin(result), name, PASSWORD);
        return await(result);
    }

    @Test
    public void passwordLoginGivesTheGameItsAccount() throws Exception {
        start("900");
        String name = unique("player");
        String uid = account(name, "");

        Result login = passwordLogin(name);

        assertEquals(uid, login.success.getString("uid"));
        assertEquals(name, login.success.getString("nickname"));
        String token = login.success.getString("access_token");
        assertFalse(token.isEmpty());
        // the password went out RSA-sealed behind the hash of an rsa call
        JSONObject sent = StandIn.calls("/api/client/login").getJSONObject(0).getJSONObject("params");
        assertNotEquals(PASSWORD, sent.getString("password"));
        assertEquals(1, StandIn.calls("/api/client/rsa").length());
        Result logined = new Result();
        sdk().isLogin(logined);
        assertTrue(await(logined).success.getBoolean("logined"));
        Result info = new Result();
        sdk().getUserInfo(info);
        assertEquals(name, await(info).success.getString("username"));
        assertEquals(token, info.success.getString("access_token"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnTheForm() throws Exception {
        start("900");
        String name = unique("player");
        account(name, "");
        Result result = new Result();
        Login_RegActivity login = openLogin(result);

        type(login, name, "wrong-pass-1");
        await(() -> StandIn.calls("/api/client/login").length() == 1 && ShadowToast.getTextOfLatestToast() != null);

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast().toString());
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(ResourceIds.IdRes.loginLayout).getVisibility());
        assertFalse(result.done());
    }

    @Test
    public void emptyPasswordIsRefusedByTheForm() throws Exception {
        start("900");
        Login_RegActivity login = openLogin(new Result());

        type(login, unique("player"), "");

        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast().toString());
        assertEquals(0, StandIn.calls("/api/client/rsa").length() + StandIn.calls("/api/client/login").length());
    }

    @Test
    public void storedAccountLogsInAgainWithoutTheForm() throws Exception {
        start("900");
        String name = unique("player");
        String uid = account(name, "");
        String token = passwordLogin(name).success.getString("access_token");

        Result again = new Result();
        Login_RegActivity login = openLogin(again);
        // the welcome banner closes itself after three seconds
        WelcomeActivity welcome = SdkFixture.open(WelcomeActivity.class);
        SdkFixture.await(welcome::isFinishing);
        SdkFixture.returnTo(login, welcome);
        await(again);

        assertEquals(uid, again.success.getString("uid"));
        // a token that is still good stays the game's token
        assertEquals(token, again.success.getString("access_token"));
        assertEquals(token, StandIn.calls("/api/client/renewToken").getJSONObject(0).getJSONObject("params")
                .getString("access_key"));
        assertEquals(1, StandIn.calls("/api/client/login").length());
    }

    @Test
    public void storedAccountWhoseTokenRanOutIsRenewedWithANewExpiry() throws Exception {
        start("900");
        String name = unique("player");
        account(name, "");
        String token = passwordLogin(name).success.getString("access_token");
        // the stored session's token has run out, on the server and on the device
        StandIn.control("expire?access_key=" + token);
        UserStore store = new UserStore(game);
        UserParcelable stored = store.load();
        stored.expire_in = SdkConfigManager.getServerTime() - 1;
        store.saveUser(stored);

        Result again = new Result();
        Login_RegActivity login = openLogin(again);
        WelcomeActivity welcome = SdkFixture.open(WelcomeActivity.class);
        SdkFixture.await(welcome::isFinishing);
        SdkFixture.returnTo(login, welcome);
        await(again);

        assertNotEquals(token, again.success.getString("access_token"));
        assertTrue(Long.parseLong(again.success.getString("expire_times")) > SdkConfigManager.getServerTime());
        Result logined = new Result();
        sdk().isLogin(logined);
        assertTrue(await(logined).success.getBoolean("logined"));
    }

    @Test
    public void guestLoginAnswersTheImageCaptchaTheServerAsksFor() throws Exception {
        start("900", "guard?api=touristlogin");
        Result result = new Result();
        Login_RegActivity login = openLogin(result);

        login.findViewById(ResourceIds.IdRes.touristLoginText).performClick();
        await(() -> login.findViewById(ResourceIds.IdRes.captchaLayout).getVisibility() == View.VISIBLE
                && StandIn.calls("/x/recaptcha/img").length() == 1);
        // what the player reads off the image
        String text = StandIn.control("captcha").getString("text");
        ((EditText) login.findViewById(ResourceIds.IdRes.captchaEdit)).setText(text);
        login.findViewById(ResourceIds.IdRes.captchaLogin).performClick();
        await(result);

        assertEquals(2, StandIn.calls("/api/client/touristlogin").length());
        JSONObject answered = StandIn.calls("/api/client/touristlogin").getJSONObject(1).getJSONObject("params");
        assertEquals(text, answered.getString("captcha"));
        assertEquals("img", answered.getString("captcha_type"));
        assertTrue(result.success.getString("nickname").startsWith("游客"));
        assertFalse(result.success.getString("access_token").isEmpty());
    }

    @Test
    public void serverDemandedCaptchaIsAnsweredThroughThePageBridge() throws Exception {
        start("900", "guard?api=login");
        String name = unique("player");
        String uid = account(name, "");
        Result result = new Result();
        Login_RegActivity login = openLogin(result);

        type(login, name, PASSWORD);
        CaptchaWebActivity page = SdkFixture.open(CaptchaWebActivity.class);
        JSONObject captcha = StandIn.control("captcha");
        WebView web = page.findViewById(ResourceUtils.getResourceIdAnyType(page, "obratix_web_webview_captch"));
        CaptchaJSBridge bridge = (CaptchaJSBridge) Shadows.shadowOf(web).getJavascriptInterface("BiliJsObject");
        bridge.finishWithResult(new JSONObject().put("status", 1).put("captcha_type", 2)
                .put("captcha", captcha.getString("text")).put("token", captcha.getString("token")).toString());
        SdkFixture.returnTo(login, page);
        await(result);

        assertEquals(uid, result.success.getString("uid"));
        assertEquals(2, StandIn.calls("/api/client/login").length());
        assertEquals(captcha.getString("token"), StandIn.calls("/api/client/login").getJSONObject(1)
                .getJSONObject("params").getString("image_token"));
    }

    @Test
    public void noticeThatIsNotClosableBlocksBackWithItsErrorCode() throws Exception {
        start("900", "notice?content=maintenance&closable=0");
        Result result = new Result();
        sdk().login(result);
        NoticeActivity notice = SdkFixture.open(NoticeActivity.class);
        await(() -> notice.findViewById(ResourceIds.IdRes.noticeLayout).getVisibility() == View.VISIBLE);

        notice.onBackPressed();
        await(result);

        assertEquals(91001, result.failure.getErrorCode());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void phoneRegisterAnswersTheImageCaptchaAndTheRealNamePage() throws Exception {
        start("913", "config?app_id=913&config_realname=1", "guard?api=phonecaptcha");
        String tel = "139" + (10000000 + new Random().nextInt(89999999));
        Result result = new Result();
        sdk().register(result);
        Login_RegActivity register = SdkFixture.open(Login_RegActivity.class);

        ((EditText) register.findViewById(ResourceIds.IdRes.editUsernameReg)).setText(tel);
        ((CheckBoxAgreeLayout) register.findViewById(
                ResourceIds.IdRes.checkboxAgreeLayoutRegisterSubmit)).setChecked(true);
        register.findViewById(ResourceIds.IdRes.regButtonNext).performClick();
        await(() -> register.findViewById(ResourceIds.IdRes.captchaLayout).getVisibility() == View.VISIBLE);
        ((EditText) register.findViewById(ResourceIds.IdRes.captchaEdit))
                .setText(StandIn.control("captcha").getString("text"));
        register.findViewById(ResourceIds.IdRes.captchaLogin).performClick();
        await(() -> register.findViewById(ResourceIds.IdRes.registerSubmitLayout).getVisibility() == View.VISIBLE);
        // the SMS that the phone received
        String code = StandIn.control("sms?tel=" + tel).getString("code");
        ((EditText) register.findViewById(ResourceIds.IdRes.editCaptcha)).setText(code);
        ((EditText) register.findViewById(ResourceIds.IdRes.editNicenameReg)).setText("玩家一");
        ((EditText) register.findViewById(ResourceIds.IdRes.editPasswordReg)).setText(PASSWORD);
        register.findViewById(ResourceIds.IdRes.submitRegister).performClick();
        RealNameWebActivity page = SdkFixture.open(RealNameWebActivity.class);
        ((RealNameJSBridge) bridge(page, "obratix_web_webview_real_name")).finishWithResult("{\"type\":\"0\"}");
        SdkFixture.returnTo(register, page);
        await(result);

        assertEquals(1, new JSONObject(result.success.getString("result")).getInt("result"));
        assertEquals(2, StandIn.calls("/api/client/phonecaptcha").length());
        JSONObject registered = StandIn.calls("/api/client/phoneregister").getJSONObject(0).getJSONObject("params");
        assertEquals(tel, registered.getString("tel"));
        assertEquals(code, registered.getString("captcha"));
    }

    /** The script bridge that a screen's web page calls. */
    private static Object bridge(Activity page, String webView) {
        WebView web = page.findViewById(ResourceUtils.getResourceIdAnyType(page, webView));
        return Shadows.shadowOf(web).getJavascriptInterface("BiliJsObject");
    }

    @Test
    public void accountToBeActivatedTakesItsCodeOnTheActivationPage() throws Exception {
        start("900");
        String name = unique("player");
        String uid = account(name, "&activation=ACT123");
        Result result = new Result();
        Login_RegActivity login = openLogin(result);

        type(login, name, PASSWORD);
        await(() -> login.findViewById(ResourceIds.IdRes.activateLayout).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(ResourceIds.IdRes.editActivate)).setText("ACT123");
        login.findViewById(ResourceIds.IdRes.buttonActivate).performClick();
        await(result);

        assertEquals(uid, result.success.getString("uid"));
        assertEquals("ACT123", StandIn.calls("/api/client/activateGame").getJSONObject(0).getJSONObject("params")
                .getString("activation"));
    }

    @Test
    public void configAskingForRealNameOpensThePageAfterLogin() throws Exception {
        start("910", "config?app_id=910&config_login_realname=1");
        String name = unique("player");
        String uid = account(name, "");
        Result result = new Result();
        Login_RegActivity login = openLogin(result);

        type(login, name, PASSWORD);
        RealNameWebActivity page = SdkFixture.open(RealNameWebActivity.class);
        assertTrue(Shadows.shadowOf((WebView) page.findViewById(ResourceUtils.getResourceIdAnyType(page,
                "obratix_web_webview_real_name"))).getLastLoadedUrl().contains("uid=" + uid));
        ((RealNameJSBridge) bridge(page, "obratix_web_webview_real_name")).finishWithResult("{\"type\":\"0\"}");
        SdkFixture.returnTo(login, page);
        await(result);

        assertEquals(uid, result.success.getString("uid"));
    }

    @Test
    public void licencePageIsAgreedBeforeTheLoginReturns() throws Exception {
        start("911", "config?app_id=911&agreement_status=1");
        String name = unique("player");
        String uid = account(name, "");
        Result result = new Result();
        Login_RegActivity login = openLogin(result);

        type(login, name, PASSWORD);
        LicenseAgreementActivity licence = SdkFixture.open(LicenseAgreementActivity.class);
        assertFalse(result.done());
        licence.findViewById(ResourceIds.IdRes.licenseAgree).performClick();
        SdkFixture.returnTo(login, licence);
        await(result);

        assertEquals(uid, result.success.getString("uid"));
    }

    @Test
    public void userLimitNoticeIsConfirmedBeforeTheLoginReturns() throws Exception {
        start("900");
        String name = unique("player");
        String uid = account(name, "&limit=limited");
        Result result = new Result();
        Login_RegActivity login = openLogin(result);

        type(login, name, PASSWORD);
        View notice = login.findViewById(ResourceUtils.getId(login, "obratix_antiIndulgenceRemindLayout"));
        await(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("limited", ((android.widget.TextView) login.findViewById(
                ResourceUtils.getResourceIdAnyType(login, "obratix_anti_remind_text"))).getText().toString());
        login.findViewById(ResourceUtils.getResourceIdAnyType(login, "bagamesdk_anti_remind_submit")).performClick();
        await(result);

        assertEquals(uid, result.success.getString("uid"));
    }

    @Test
    public void remindOfAnInvalidRealNameTakesANewOne() throws Exception {
        start("900");
        String name = unique("player");
        String uid = account(name, "&remind=1");
        Result result = new Result();
        Login_RegActivity login = openLogin(result);

        type(login, name, PASSWORD);
        await(() -> login.findViewById(ResourceUtils.getId(login, "obratix_antiFirstLayout")).getVisibility() == View.VISIBLE);
        login.findViewById(ResourceUtils.getResourceIdAnyType(login, "obratix_auth_update")).performClick();
        ((EditText) login.findViewById(ResourceUtils.getResourceIdAnyType(login, "obratix_edit_auth_name"))).setText("张三丰");
        ((EditText) login.findViewById(ResourceUtils.getResourceIdAnyType(login, "obratix_edit_auth_id_number")))
                .setText("11010519491231002X");
        login.findViewById(ResourceUtils.getResourceIdAnyType(login, "obratix_auth_submit")).performClick();
        await(result);

        assertEquals(uid, result.success.getString("uid"));
        assertEquals("11010519491231002X", StandIn.calls("/api/client/realName").getJSONObject(0)
                .getJSONObject("params").getString("id_card"));
    }

    @Test
    public void dispatchAnswerOpensItsPageAndComesBackToTheForm() throws Exception {
        start("900", "dispatch?api=touristlogin&path=https://game.vendor.example/dispatch/");
        Result result = new Result();
        Login_RegActivity login = openLogin(result);

        login.findViewById(ResourceIds.IdRes.touristLoginText).performClick();
        PreWebActivity page = SdkFixture.open(PreWebActivity.class);
        assertEquals("https://game.vendor.example/dispatch/", Shadows.shadowOf((WebView) page.findViewById(
                ResourceUtils.getResourceIdAnyType(page, "obratix_web_webview_real_name"))).getLastLoadedUrl());
        ((PreJSBridge) bridge(page, "obratix_web_webview_real_name")).finishWithResult();
        SdkFixture.returnTo(login, page);

        assertEquals(View.VISIBLE, login.findViewById(ResourceIds.IdRes.loginLayout).getVisibility());
        assertFalse(result.done());
    }

    @Test
    public void appleSignInLogsInTheAccountItIsBoundTo() throws Exception {
        start("912", "config?app_id=912&config_apple_login_switch=1");
        String name = unique("player");
        String uid = account(name, "&apple=apple-token-" + name);
        Result result = new Result();
        Login_RegActivity login = openLogin(result);

        login.findViewById(ResourceUtils.getId(login, "obratix_id_apple_login")).performClick();
        BSGameAppleLoginActivity apple = SdkFixture.open(BSGameAppleLoginActivity.class);
        WebView web = (WebView) ((android.view.ViewGroup) apple.findViewById(android.R.id.content)).getChildAt(0);
        String redirect = apple.getIntent().getStringExtra("redirect_uri");
        // the Apple page redirects to the third-party config's address with its code
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                redirect + "?code=apple-token-" + name));
        SdkFixture.returnTo(login, apple);
        await(result);

        assertEquals(uid, result.success.getString("uid"));
        assertEquals(name, result.success.getString("nickname"));
        assertEquals(1, StandIn.calls("/api/client/thirdConfig").length());
    }

    @Test
    public void forgotPasswordOpensTheAccountSecurityPage() throws Exception {
        start("900");
        Login_RegActivity login = openLogin(new Result());

        login.findViewById(ResourceIds.IdRes.forgetPasswordText).performClick();

        WebActivity page = SdkFixture.open(WebActivity.class);
        assertEquals(SdkConfigManager.getInstance().getAccountSecurity(), page.getIntent().getStringExtra("url"));
    }

    @Test
    public void storedGuestLogsInAgainWithoutTheForm() throws Exception {
        start("900");
        Result first = new Result();
        openLogin(first).findViewById(ResourceIds.IdRes.touristLoginText).performClick();
        await(first);

        Result again = new Result();
        openLogin(again);
        await(again);

        assertEquals(first.success.getString("uid"), again.success.getString("uid"));
        assertEquals(first.success.getString("access_token"), again.success.getString("access_token"));
        assertEquals(1, StandIn.calls("/api/client/touristlogin").length());
        assertEquals(1, StandIn.calls("/api/client/renewToken").length());
    }
}
