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
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.widget.CheckBoxAgreeLayout;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        StandIn.start();
        StandIn.control("clear");
        for (String setting : settings) {
            StandIn.control(setting);
        }
        game = SdkFixture.initialize(appId);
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
    public void phoneRegisterUsesTheSmsCodeTheServerSent() throws Exception {
        start("900");
        String tel = "139" + (10000000 + new Random().nextInt(89999999));
        Result result = new Result();
        sdk().register(result);
        Login_RegActivity register = SdkFixture.open(Login_RegActivity.class);

        ((EditText) register.findViewById(ResourceIds.IdRes.editUsernameReg)).setText(tel);
        ((CheckBoxAgreeLayout) register.findViewById(
                ResourceIds.IdRes.checkboxAgreeLayoutRegisterSubmit)).setChecked(true);
        register.findViewById(ResourceIds.IdRes.regButtonNext).performClick();
        await(() -> register.findViewById(ResourceIds.IdRes.registerSubmitLayout).getVisibility() == View.VISIBLE);
        // the SMS that the phone received
        String code;
        try (InputStream in = new URL("http://p.gamesdk.example/sms/outbox?tel=" + tel).openStream()) {
            code = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("code");
        }
        ((EditText) register.findViewById(ResourceIds.IdRes.editCaptcha)).setText(code);
        ((EditText) register.findViewById(ResourceIds.IdRes.editNicenameReg)).setText("玩家一");
        ((EditText) register.findViewById(ResourceIds.IdRes.editPasswordReg)).setText(PASSWORD);
        register.findViewById(ResourceIds.IdRes.submitRegister).performClick();
        await(result);

        JSONObject registered = new JSONObject(result.success.getString("result"));
        assertEquals(1, registered.getInt("result"));
        assertEquals(tel, StandIn.calls("/api/client/phoneregister").getJSONObject(0).getJSONObject("params").getString("tel"));
    }
}
