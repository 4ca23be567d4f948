package com.obratix.android.activity;

import static com.obratix.android.InitializedGame.bridge;
import static com.obratix.android.InitializedGame.view;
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
import android.widget.TextView;

import com.obratix.android.InitializedGame;
import com.obratix.android.InitializedGame.Answer;
import com.obratix.android.ObraTix;
import com.obratix.android.SdkCore;
import com.obratix.android.SdkFixture;
import com.obratix.android.StandIn;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.widget.CheckBoxAgreeLayout;

import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * ObraTix.login and ObraTix.register as a player goes through them: the notice, the login and
 * register screens and the pages they open, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PASSWORD = "secret-123";

    private Activity game;

    /**
     * A game started against the stand-in after these control calls (the operator's settings);
     * a server config set for an app id needs that app id.
     */
    private void start(String appId, String... settings) throws Exception {
        // A fresh game per test; freshProcess in tearDown undoes what it set.
        game = SdkFixture.initialize(appId, settings);
    }

    /** The game closes: the SDK's reports end, and the server config it took goes with the process. */
    @After
    public void tearDown() {
        // game stays null if start threw; freshProcess must run either way.
        if (game != null) {
            ObraTix.appDestroy(game);
        }
        // Runs after appDestroy, so what the SDK still hands to the main thread after it is let in
        // before the next test.
        SdkFixture.freshProcess();
    }

    private static ObraTix sdk() {
        return ObraTix.getInstance();
    }

    private static String unique(String prefix) {
        // A random suffix of up to eight digits, so the name is not one that an earlier test
        // already registered on the same server.
        return prefix + Math.abs(new Random().nextInt(100000000));
    }

    /** An account on the stand-in; returns its uid. */
    private static String account(String name, String more) throws Exception {
        // more is appended to the query as it is, so it must begin with & and be URL-safe.
        return StandIn.control("account?name=" + name + "&password=" + PASSWORD + more).getString("uid");
    }

    /** ObraTix.login up to the login form, past a notice that has nothing to show. */
    private static Login_RegActivity openLogin(Answer result) throws Exception {
        sdk().login(result);
        // The notice screen comes first and, with nothing to show, starts the form; open fails if
        // the order differs.
        SdkFixture.open(NoticeActivity.class);
        return SdkFixture.open(Login_RegActivity.class);
    }

    /** The Apple button, and the Apple page that redirects to the third-party config's address with this code. */
    private static void signInWithApple(Login_RegActivity login, String code) throws Exception {
        login.findViewById(ResourceUtils.getId(login, "obratix_id_apple_login")).performClick();
        BSGameAppleLoginActivity apple = SdkFixture.open(BSGameAppleLoginActivity.class);
        // The Apple page's WebView is the first child of its content view.
        WebView web = (WebView) ((android.view.ViewGroup) apple.findViewById(android.R.id.content)).getChildAt(0);
        // True: the page catches its own redirect and hands the code on instead of loading it.
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                apple.getIntent().getStringExtra("redirect_uri") + "?code=" + code));
        SdkFixture.returnTo(login, apple);
    }

    private static void type(Login_RegActivity login, String name, String password) {
        ((EditText) login.findViewById(ResourceIds.IdRes.editUsernameLogin)).setText(name);
        ((EditText) login.findViewById(ResourceIds.IdRes.editPasswordLogin)).setText(password);
        // Sends the form without waiting; callers wait on the answer or on the screen.
        login.findViewById(ResourceIds.IdRes.buttonLogin).performClick();
    }

    private static Bundle passwordLogin(String name) throws Exception {
        Answer result = new Answer();
        type(openLogin(result), name, PASSWORD);
        return result.result();
    }

    @Test
    public void passwordLoginGivesTheGameItsAccount() throws Exception {
        start("900");
        String name = unique("player");
        String uid = account(name, "");

        Bundle login = passwordLogin(name);

        assertEquals(uid, login.getString("uid"));
        assertEquals(name, login.getString("nickname"));
        String token = login.getString("access_token");
        assertFalse(token.isEmpty());
        // the password went out RSA-sealed behind the hash of an rsa call
        JSONObject sent = StandIn.calls("/api/client/login").getJSONObject(0).getJSONObject("params");
        assertNotEquals(PASSWORD, sent.getString("password"));
        assertEquals(1, StandIn.calls("/api/client/rsa").length());
        Answer logined = new Answer();
        sdk().isLogin(logined);
        assertTrue(logined.result().getBoolean("logined"));
        Answer info = new Answer();
        sdk().getUserInfo(info);
        assertEquals(name, info.result().getString("username"));
        assertEquals(token, info.result().getString("access_token"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnTheForm() throws Exception {
        start("900");
        String name = unique("player");
        account(name, "");
        Answer result = new Answer();
        Login_RegActivity login = openLogin(result);

        type(login, name, "wrong-pass-1");
        // Waits for both, so a toast shown before the server answered is not taken for its
        // message.
        SdkFixture.await(() -> StandIn.calls("/api/client/login").length() == 1 && ShadowToast.getTextOfLatestToast() != null);

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast().toString());
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(ResourceIds.IdRes.loginLayout).getVisibility());
        // The game gets no answer while the form stays open.
        assertFalse(result.done());
    }

    @Test
    public void emptyPasswordIsRefusedByTheForm() throws Exception {
        start("900");
        Login_RegActivity login = openLogin(new Answer());

        type(login, unique("player"), "");

        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast().toString());
        // A sum of zero: the form stopped before the key fetch as well as before the login.
        assertEquals(0, StandIn.calls("/api/client/rsa").length() + StandIn.calls("/api/client/login").length());
    }

    @Test
    public void storedAccountLogsInAgainWithoutTheForm() throws Exception {
        start("900");
        String name = unique("player");
        String uid = account(name, "");
        // This first login leaves the account stored on the device.
        String token = passwordLogin(name).getString("access_token");

        Answer again = new Answer();
        Login_RegActivity login = openLogin(again);
        // the welcome banner closes itself after three seconds
        WelcomeActivity welcome = SdkFixture.open(WelcomeActivity.class);
        // The three seconds pass in about 300 rounds of await, whose looper clock moves 10 ms
        // each.
        SdkFixture.await(welcome::isFinishing);
        SdkFixture.returnTo(login, welcome);
        SdkFixture.await(again::done);

        assertEquals(name, ((TextView) view(welcome, "obratix_id_welcome_name")).getText().toString());
        assertEquals(uid, again.result().getString("uid"));
        // a token that is still good stays the game's token
        assertEquals(token, again.result().getString("access_token"));
        // The stored token went to renewToken, and the form's login ran only the first time.
        assertEquals(token, StandIn.calls("/api/client/renewToken").getJSONObject(0).getJSONObject("params")
                .getString("access_key"));
        assertEquals(1, StandIn.calls("/api/client/login").length());
    }

    @Test
    public void storedAccountWhoseTokenRanOutIsRenewedWithANewExpiry() throws Exception {
        start("900");
        String name = unique("player");
        account(name, "");
        String token = passwordLogin(name).getString("access_token");
        // the stored session's token has run out, on the server and on the device
        StandIn.control("expire?access_key=" + token);
        UserStore store = new UserStore(game);
        UserParcelable stored = store.load();
        // One second before the server's time, so by the SDK's clock the stored token has already
        // run out.
        stored.expire_in = SdkConfigManager.getServerTime() - 1;
        store.saveUser(stored);

        Answer again = new Answer();
        Login_RegActivity login = openLogin(again);
        WelcomeActivity welcome = SdkFixture.open(WelcomeActivity.class);
        SdkFixture.await(welcome::isFinishing);
        SdkFixture.returnTo(login, welcome);
        SdkFixture.await(again::done);

        assertNotEquals(token, again.result().getString("access_token"));
        // expire_times is a string; the new expiry lies after the server's present time.
        assertTrue(Long.parseLong(again.result().getString("expire_times")) > SdkConfigManager.getServerTime());
        Answer logined = new Answer();
        sdk().isLogin(logined);
        assertTrue(logined.result().getBoolean("logined"));
    }

    @Test
    public void guestLoginAnswersTheImageCaptchaTheServerAsksFor() throws Exception {
        start("900", "guard?api=touristlogin");
        Answer result = new Answer();
        Login_RegActivity login = openLogin(result);

        login.findViewById(ResourceIds.IdRes.touristLoginText).performClick();
        // Waits until the captcha field is shown and its image fetched, so the text read next
        // belongs to that image.
        SdkFixture.await(() -> login.findViewById(ResourceIds.IdRes.captchaLayout).getVisibility() == View.VISIBLE
                && StandIn.calls("/x/recaptcha/img").length() == 1);
        // what the player reads off the image
        String text = StandIn.control("captcha").getString("text");
        ((EditText) login.findViewById(ResourceIds.IdRes.captchaEdit)).setText(text);
        login.findViewById(ResourceIds.IdRes.captchaLogin).performClick();
        SdkFixture.await(result::done);

        // Two calls: the one answered with the demand, then the one carrying the text.
        assertEquals(2, StandIn.calls("/api/client/touristlogin").length());
        JSONObject answered = StandIn.calls("/api/client/touristlogin").getJSONObject(1).getJSONObject("params");
        assertEquals(text, answered.getString("captcha"));
        assertEquals("img", answered.getString("captcha_type"));
        assertTrue(result.result().getString("nickname").startsWith("游客"));
        assertFalse(result.result().getString("access_token").isEmpty());
    }

    @Test
    public void serverDemandedCaptchaIsAnsweredThroughThePageBridge() throws Exception {
        start("900", "guard?api=login");
        String name = unique("player");
        String uid = account(name, "");
        Answer result = new Answer();
        Login_RegActivity login = openLogin(result);

        type(login, name, PASSWORD);
        // The demand on the first login call opens the captcha page.
        CaptchaWebActivity page = SdkFixture.open(CaptchaWebActivity.class);
        JSONObject captcha = StandIn.control("captcha");
        ((CaptchaJSBridge) bridge(page, "obratix_web_webview_captch")).finishWithResult(new JSONObject()
                .put("status", 1).put("captcha_type", 2).put("captcha", captcha.getString("text"))
                .put("token", captcha.getString("token")).toString());
        // The bridge finished the page; its result goes back to the form, which repeats the login.
        SdkFixture.returnTo(login, page);
        SdkFixture.await(result::done);

        assertEquals(uid, result.result().getString("uid"));
        // The second login carries the captcha's token as image_token.
        assertEquals(2, StandIn.calls("/api/client/login").length());
        assertEquals(captcha.getString("token"), StandIn.calls("/api/client/login").getJSONObject(1)
                .getJSONObject("params").getString("image_token"));
    }

    @Test
    public void noticeThatIsNotClosableBlocksBackWithItsErrorCode() throws Exception {
        start("900", "notice?content=maintenance&closable=0");
        Answer result = new Answer();
        sdk().login(result);
        NoticeActivity notice = SdkFixture.open(NoticeActivity.class);
        // The notice's content arrives from the server, so the layout shows only after it.
        SdkFixture.await(() -> notice.findViewById(ResourceIds.IdRes.noticeLayout).getVisibility() == View.VISIBLE);

        notice.onBackPressed();
        SdkFixture.await(result::done);

        assertEquals(91001, result.error().getErrorCode());
        // No login form follows a notice that blocked back.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginScreenThatTheSystemDestroysAnswersTheGameWithAFailure() throws Exception {
        start("900");
        Answer result = new Answer();
        sdk().login(result);
        SdkFixture.open(NoticeActivity.class);
        // The controller is kept so destroy() runs the screen's lifecycle without the player ever
        // answering it.
        ActivityController<Login_RegActivity> login =
                Robolectric.buildActivity(Login_RegActivity.class, SdkFixture.nextStarted()).setup();

        login.destroy();

        assertEquals(6002, result.error().getErrorCode());
    }

    @Test
    public void phoneRegisterAnswersTheImageCaptchaAndTheRealNamePage() throws Exception {
        start("913", "config?app_id=913&config_realname=1", "guard?api=phonecaptcha");
        // nextInt(89999999) plus 10000000 gives 10000000 to 99999998, always eight digits, so tel
        // has eleven.
        String tel = "139" + (10000000 + new Random().nextInt(89999999));
        Answer result = new Answer();
        sdk().register(result);
        Login_RegActivity register = SdkFixture.open(Login_RegActivity.class);

        ((EditText) register.findViewById(ResourceIds.IdRes.editUsernameReg)).setText(tel);
        ((CheckBoxAgreeLayout) register.findViewById(
                ResourceIds.IdRes.checkboxAgreeLayoutRegisterSubmit)).setChecked(true);
        register.findViewById(ResourceIds.IdRes.regButtonNext).performClick();
        SdkFixture.await(() -> register.findViewById(ResourceIds.IdRes.captchaLayout).getVisibility() == View.VISIBLE);
        ((EditText) register.findViewById(ResourceIds.IdRes.captchaEdit))
                .setText(StandIn.control("captcha").getString("text"));
        register.findViewById(ResourceIds.IdRes.captchaLogin).performClick();
        // The submit part shows only once the captcha was taken.
        SdkFixture.await(() -> register.findViewById(ResourceIds.IdRes.registerSubmitLayout).getVisibility() == View.VISIBLE);
        // the SMS that the phone received
        String code = StandIn.control("sms?tel=" + tel).getString("code");
        ((EditText) register.findViewById(ResourceIds.IdRes.editCaptcha)).setText(code);
        ((EditText) register.findViewById(ResourceIds.IdRes.editNicenameReg)).setText("玩家一");
        ((EditText) register.findViewById(ResourceIds.IdRes.editPasswordReg)).setText(PASSWORD);
        register.findViewById(ResourceIds.IdRes.submitRegister).performClick();
        RealNameWebActivity page = SdkFixture.open(RealNameWebActivity.class);
        ((RealNameJSBridge) bridge(page, "obratix_web_webview_real_name")).finishWithResult("{\"type\":\"0\"}");
        SdkFixture.returnTo(register, page);
        SdkFixture.await(result::done);

        // The result field is itself JSON text holding result 1.
        assertEquals(1, new JSONObject(result.result().getString("result")).getInt("result"));
        // Two phonecaptcha calls: the demanded one, then the one with the image answer.
        assertEquals(2, StandIn.calls("/api/client/phonecaptcha").length());
        JSONObject registered = StandIn.calls("/api/client/phoneregister").getJSONObject(0).getJSONObject("params");
        assertEquals(tel, registered.getString("tel"));
        assertEquals(code, registered.getString("captcha"));
    }

    @Test
    public void accountToBeActivatedTakesItsCodeOnTheActivationPage() throws Exception {
        start("900");
        String name = unique("player");
        String uid = account(name, "&activation=ACT123");
        Answer result = new Answer();
        Login_RegActivity login = openLogin(result);

        type(login, name, PASSWORD);
        // For an account made with an activation code, the activation part shows after the login
        // call.
        SdkFixture.await(() -> login.findViewById(ResourceIds.IdRes.activateLayout).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(ResourceIds.IdRes.editActivate)).setText("ACT123");
        login.findViewById(ResourceIds.IdRes.buttonActivate).performClick();
        SdkFixture.await(result::done);

        assertEquals(uid, result.result().getString("uid"));
        assertEquals("ACT123", StandIn.calls("/api/client/activateGame").getJSONObject(0).getJSONObject("params")
                .getString("activation"));
    }

    @Test
    public void configAskingForRealNameOpensThePageAfterLogin() throws Exception {
        start("910", "config?app_id=910&config_login_realname=1");
        String name = unique("player");
        String uid = account(name, "");
        Answer result = new Answer();
        Login_RegActivity login = openLogin(result);

        type(login, name, PASSWORD);
        RealNameWebActivity page = SdkFixture.open(RealNameWebActivity.class);
        // The real-name page opens with the uid in its URL.
        assertTrue(Shadows.shadowOf((WebView) page.findViewById(ResourceUtils.getResourceIdAnyType(page,
                "obratix_web_webview_real_name"))).getLastLoadedUrl().contains("uid=" + uid));
        ((RealNameJSBridge) bridge(page, "obratix_web_webview_real_name")).finishWithResult("{\"type\":\"0\"}");
        SdkFixture.returnTo(login, page);
        SdkFixture.await(result::done);

        assertEquals(uid, result.result().getString("uid"));
    }

    @Test
    public void licencePageIsAgreedBeforeTheLoginReturns() throws Exception {
        start("911", "config?app_id=911&agreement_status=1");
        String name = unique("player");
        String uid = account(name, "");
        Answer result = new Answer();
        Login_RegActivity login = openLogin(result);

        type(login, name, PASSWORD);
        LicenseAgreementActivity licence = SdkFixture.open(LicenseAgreementActivity.class);
        // Not answered while the licence is unagreed.
        assertFalse(result.done());
        licence.findViewById(ResourceIds.IdRes.licenseAgree).performClick();
        SdkFixture.returnTo(login, licence);
        SdkFixture.await(result::done);

        assertEquals(uid, result.result().getString("uid"));
    }

    @Test
    public void userLimitNoticeIsConfirmedBeforeTheLoginReturns() throws Exception {
        start("900");
        String name = unique("player");
        String uid = account(name, "&limit=limited");
        Answer result = new Answer();
        Login_RegActivity login = openLogin(result);

        type(login, name, PASSWORD);
        View notice = login.findViewById(ResourceUtils.getId(login, "obratix_antiIndulgenceRemindLayout"));
        // The limit notice is shown in the form itself, not as a new screen.
        SdkFixture.await(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("limited", ((android.widget.TextView) login.findViewById(
                ResourceUtils.getResourceIdAnyType(login, "obratix_anti_remind_text"))).getText().toString());
        login.findViewById(ResourceUtils.getResourceIdAnyType(login, "bagamesdk_anti_remind_submit")).performClick();
        SdkFixture.await(result::done);

        assertEquals(uid, result.result().getString("uid"));
    }

    @Test
    public void remindOfAnInvalidRealNameTakesANewOne() throws Exception {
        start("900");
        String name = unique("player");
        String uid = account(name, "&remind=1");
        Answer result = new Answer();
        Login_RegActivity login = openLogin(result);

        type(login, name, PASSWORD);
        // An account made with remind=1 gets this layout after the login call.
        SdkFixture.await(() -> login.findViewById(ResourceUtils.getId(login, "obratix_antiFirstLayout")).getVisibility() == View.VISIBLE);
        login.findViewById(ResourceUtils.getResourceIdAnyType(login, "obratix_auth_update")).performClick();
        ((EditText) login.findViewById(ResourceUtils.getResourceIdAnyType(login, "obratix_edit_auth_name"))).setText("张三丰");
        ((EditText) login.findViewById(ResourceUtils.getResourceIdAnyType(login, "obratix_edit_auth_id_number")))
                .setText("11010519491231002X");
        login.findViewById(ResourceUtils.getResourceIdAnyType(login, "obratix_auth_submit")).performClick();
        SdkFixture.await(result::done);

        assertEquals(uid, result.result().getString("uid"));
        assertEquals("11010519491231002X", StandIn.calls("/api/client/realName").getJSONObject(0)
                .getJSONObject("params").getString("id_card"));
    }

    @Test
    public void dispatchAnswerOpensItsPageAndComesBackToTheForm() throws Exception {
        // A dispatch answer to touristlogin, pointing at this page.
        start("900", "dispatch?api=touristlogin&path=https://game.vendor.example/dispatch/");
        Answer result = new Answer();
        Login_RegActivity login = openLogin(result);

        login.findViewById(ResourceIds.IdRes.touristLoginText).performClick();
        PreWebActivity page = SdkFixture.open(PreWebActivity.class);
        assertEquals("https://game.vendor.example/dispatch/", Shadows.shadowOf((WebView) page.findViewById(
                ResourceUtils.getResourceIdAnyType(page, "obratix_web_webview_real_name"))).getLastLoadedUrl());
        ((PreJSBridge) bridge(page, "obratix_web_webview_real_name")).finishWithResult();
        SdkFixture.returnTo(login, page);

        assertEquals(View.VISIBLE, login.findViewById(ResourceIds.IdRes.loginLayout).getVisibility());
        // Back on the form with the game still unanswered.
        assertFalse(result.done());
    }

    @Test
    public void appleSignInLogsInTheAccountItIsBoundTo() throws Exception {
        start("912", "config?app_id=912&config_apple_login_switch=1");
        String name = unique("player");
        // The account is bound beforehand to this Apple code.
        String uid = account(name, "&apple=apple-token-" + name);
        Answer result = new Answer();
        Login_RegActivity login = openLogin(result);

        signInWithApple(login, "apple-token-" + name);
        SdkFixture.await(result::done);

        assertEquals(uid, result.result().getString("uid"));
        assertEquals(name, result.result().getString("nickname"));
        // One thirdConfig call, the one that gave the redirect address.
        assertEquals(1, StandIn.calls("/api/client/thirdConfig").length());
    }

    @Test
    public void appleIdThatIsNotBoundIsBoundToTheAccountThatLogsIn() throws Exception {
        start("912", "config?app_id=912&config_apple_login_switch=1");
        String name = unique("player");
        String uid = account(name, "");
        Answer result = new Answer();
        Login_RegActivity login = openLogin(result);

        signInWithApple(login, "apple-token-" + name);
        View bind = login.findViewById(ResourceUtils.getResourceIdAnyType(login, "bagamesdk_apple_tourist_bind"));
        // The bind choice shows when the Apple code belongs to no account.
        SdkFixture.await(() -> bind.isShown());
        bind.performClick();
        ((EditText) login.findViewById(ResourceUtils.getResourceIdAnyType(login, "obratix_edit_apple_name"))).setText(name);
        ((EditText) login.findViewById(ResourceUtils.getResourceIdAnyType(login, "obratix_edit_password_apple"))).setText(PASSWORD);
        login.findViewById(ResourceUtils.getResourceIdAnyType(login, "obratix_apple_bind")).performClick();
        SdkFixture.await(result::done);

        assertEquals(uid, result.result().getString("uid"));
        // the same Apple id now signs in as that account
        Bundle again = InitializedGame.request(l -> SdkCore.accountRequest.runIdTokenLoginTask("apple-token-" + name, l));
        assertEquals(uid, ((ObraTixAuth) again.getParcelable("auth")).mMid);
    }

    @Test
    public void forgotPasswordOpensTheAccountSecurityPage() throws Exception {
        start("900");
        Login_RegActivity login = openLogin(new Answer());

        login.findViewById(ResourceIds.IdRes.forgetPasswordText).performClick();

        WebActivity page = SdkFixture.open(WebActivity.class);
        // The page is the account-security address from the server config.
        assertEquals(SdkConfigManager.getInstance().getAccountSecurity(), page.getIntent().getStringExtra("url"));
    }

    @Test
    public void storedGuestLogsInAgainWithoutTheForm() throws Exception {
        start("900");
        Answer first = new Answer();
        openLogin(first).findViewById(ResourceIds.IdRes.touristLoginText).performClick();
        SdkFixture.await(first::done);

        Answer again = new Answer();
        openLogin(again);
        // No click here: the stored guest session answers on its own.
        SdkFixture.await(again::done);

        assertEquals(first.result().getString("uid"), again.result().getString("uid"));
        assertEquals(first.result().getString("access_token"), again.result().getString("access_token"));
        // One guest call and one renewal: the second login renewed the stored guest rather than
        // creating another.
        assertEquals(1, StandIn.calls("/api/client/touristlogin").length());
        assertEquals(1, StandIn.calls("/api/client/renewToken").length());
    }
}
