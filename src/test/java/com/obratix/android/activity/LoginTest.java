package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.obratix.android.Game;
import com.obratix.android.StandIn;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;

import java.time.Duration;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * ObraTix.login and ObraTix.register as a player goes through them: the notice, the login and
 * register screens and the pages they open, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PASSWORD = "secret-123";

    private Game game;

    @After
    public void tearDown() {
        if (game != null) {
            game.close();
        }
    }

    private static String unique(String prefix) {
        return prefix + Math.abs(new Random().nextInt(100000000));
    }

    /** An account on the stand-in; returns its uid. */
    private static String account(String name, String more) throws Exception {
        return StandIn.control("account?name=" + name + "&password=" + PASSWORD + more).getString("uid");
    }

    /** ObraTix.login up to the login form, past a notice that has nothing to show. */
    private static Login_RegActivity openLogin(Game game, Game.Result result) throws Exception {
        game.sdk.login(result);
        Game.next(NoticeActivity.class);
        return Game.next(Login_RegActivity.class);
    }

    private static void type(Login_RegActivity login, String name, String password) {
        ((EditText) login.findViewById(ResourceIds.IdRes.editUsernameLogin)).setText(name);
        ((EditText) login.findViewById(ResourceIds.IdRes.editPasswordLogin)).setText(password);
        login.findViewById(ResourceIds.IdRes.buttonLogin).performClick();
    }

    private static Game.Result passwordLogin(Game game, String name) throws Exception {
        Game.Result result = new Game.Result();
        type(openLogin(game, result), name, PASSWORD);
        return Game.await(result);
    }

    @Test
    public void passwordLoginGivesTheGameItsAccount() throws Exception {
        game = Game.start();
        String name = unique("player");
        String uid = account(name, "");

        Game.Result login = passwordLogin(game, name);

        assertEquals(uid, login.success.getString("uid"));
        assertEquals(name, login.success.getString("nickname"));
        String token = login.success.getString("access_token");
        assertFalse(token.isEmpty());
        // the password went out RSA-sealed behind the hash of an rsa call
        JSONObject sent = StandIn.calls("/api/client/login").getJSONObject(0).getJSONObject("params");
        assertNotEquals(PASSWORD, sent.getString("password"));
        assertEquals(1, StandIn.calls("/api/client/rsa").length());
        Game.Result logined = new Game.Result();
        game.sdk.isLogin(logined);
        assertTrue(Game.await(logined).success.getBoolean("logined"));
        Game.Result info = new Game.Result();
        game.sdk.getUserInfo(info);
        assertEquals(name, Game.await(info).success.getString("username"));
        assertEquals(token, info.success.getString("access_token"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnTheForm() throws Exception {
        game = Game.start();
        String name = unique("player");
        account(name, "");
        Game.Result result = new Game.Result();
        Login_RegActivity login = openLogin(game, result);

        type(login, name, "wrong-pass-1");
        Game.await(() -> StandIn.calls("/api/client/login").length() == 1 && ShadowToast.getTextOfLatestToast() != null);

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast().toString());
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(ResourceIds.IdRes.loginLayout).getVisibility());
        assertFalse(result.done());
    }

    @Test
    public void emptyPasswordIsRefusedByTheForm() throws Exception {
        game = Game.start();
        Login_RegActivity login = openLogin(game, new Game.Result());

        type(login, unique("player"), "");

        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast().toString());
        assertEquals(0, StandIn.calls("/api/client/rsa").length() + StandIn.calls("/api/client/login").length());
    }

    @Test
    public void storedAccountLogsInAgainWithoutTheForm() throws Exception {
        game = Game.start();
        String name = unique("player");
        String uid = account(name, "");
        String token = passwordLogin(game, name).success.getString("access_token");

        Game.Result again = new Game.Result();
        Login_RegActivity login = openLogin(game, again);
        // the welcome banner closes itself after three seconds
        WelcomeActivity welcome = Game.next(WelcomeActivity.class);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Game.returnTo(login, welcome);
        Game.await(again);

        assertEquals(uid, again.success.getString("uid"));
        // a token that is still good stays the game's token
        assertEquals(token, again.success.getString("access_token"));
        assertEquals(token, StandIn.calls("/api/client/renewToken").getJSONObject(0).getJSONObject("params")
                .getString("access_key"));
        assertEquals(1, StandIn.calls("/api/client/login").length());
    }

    @Test
    public void guestLoginAnswersTheImageCaptchaTheServerAsksFor() throws Exception {
        game = Game.start("guard?api=touristlogin");
        Game.Result result = new Game.Result();
        Login_RegActivity login = openLogin(game, result);

        login.findViewById(ResourceIds.IdRes.touristLoginText).performClick();
        Game.await(() -> login.findViewById(ResourceIds.IdRes.captchaLayout).getVisibility() == View.VISIBLE
                && StandIn.calls("/x/recaptcha/img").length() == 1);
        // what the player reads off the image
        String text = StandIn.control("captcha").getString("text");
        ((EditText) login.findViewById(ResourceIds.IdRes.captchaEdit)).setText(text);
        login.findViewById(ResourceIds.IdRes.captchaLogin).performClick();
        Game.await(result);

        assertEquals(2, StandIn.calls("/api/client/touristlogin").length());
        JSONObject answered = StandIn.calls("/api/client/touristlogin").getJSONObject(1).getJSONObject("params");
        assertEquals(text, answered.getString("captcha"));
        assertEquals("img", answered.getString("captcha_type"));
        assertTrue(result.success.getString("nickname").startsWith("游客"));
        assertFalse(result.success.getString("access_token").isEmpty());
    }

    @Test
    public void serverDemandedCaptchaIsAnsweredThroughThePageBridge() throws Exception {
        game = Game.start("guard?api=login");
        String name = unique("player");
        String uid = account(name, "");
        Game.Result result = new Game.Result();
        Login_RegActivity login = openLogin(game, result);

        type(login, name, PASSWORD);
        CaptchaWebActivity page = Game.next(CaptchaWebActivity.class);
        JSONObject captcha = StandIn.control("captcha");
        WebView web = page.findViewById(ResourceUtils.getResourceIdAnyType(page, "obratix_web_webview_captch"));
        CaptchaJSBridge bridge = (CaptchaJSBridge) Shadows.shadowOf(web).getJavascriptInterface("BiliJsObject");
        bridge.finishWithResult(new JSONObject().put("status", 1).put("captcha_type", 2)
                .put("captcha", captcha.getString("text")).put("token", captcha.getString("token")).toString());
        Game.returnTo(login, page);
        Game.await(result);

        assertEquals(uid, result.success.getString("uid"));
        assertEquals(2, StandIn.calls("/api/client/login").length());
        assertEquals(captcha.getString("token"), StandIn.calls("/api/client/login").getJSONObject(1)
                .getJSONObject("params").getString("image_token"));
    }

    @Test
    public void noticeThatIsNotClosableBlocksBackWithItsErrorCode() throws Exception {
        game = Game.start("notice?content=maintenance&closable=0");
        Game.Result result = new Game.Result();
        game.sdk.login(result);
        NoticeActivity notice = Game.next(NoticeActivity.class);
        Game.await(() -> notice.findViewById(ResourceIds.IdRes.noticeLayout).getVisibility() == View.VISIBLE);

        notice.onBackPressed();
        Game.await(result);

        assertEquals(91001, result.failure.getErrorCode());
        assertNull(Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void phoneRegisterUsesTheSmsCodeTheServerSent() throws Exception {
        game = Game.start();
        String tel = "139" + (10000000 + new Random().nextInt(89999999));
        Game.Result result = new Game.Result();
        game.sdk.register(result);
        Login_RegActivity register = Game.next(Login_RegActivity.class);

        ((EditText) register.findViewById(ResourceIds.IdRes.editUsernameReg)).setText(tel);
        ((com.obratix.android.widget.CheckBoxAgreeLayout) register.findViewById(
                ResourceIds.IdRes.checkboxAgreeLayoutRegisterSubmit)).setChecked(true);
        register.findViewById(ResourceIds.IdRes.regButtonNext).performClick();
        Game.await(() -> register.findViewById(ResourceIds.IdRes.registerSubmitLayout).getVisibility() == View.VISIBLE);
        // the SMS that the phone received
        String code = new JSONObject(new String(new java.net.URL("http://p.gamesdk.example/sms/outbox?tel=" + tel)
                .openStream().readAllBytes(), "UTF-8")).getString("code");
        ((EditText) register.findViewById(ResourceIds.IdRes.editCaptcha)).setText(code);
        ((EditText) register.findViewById(ResourceIds.IdRes.editNicenameReg)).setText("玩家一");
        ((EditText) register.findViewById(ResourceIds.IdRes.editPasswordReg)).setText(PASSWORD);
        register.findViewById(ResourceIds.IdRes.submitRegister).performClick();
        Game.await(result);

        JSONObject registered = new JSONObject(result.success.getString("result"));
        assertEquals(1, registered.getInt("result"));
        assertEquals(tel, StandIn.calls("/api/client/phoneregister").getJSONObject(0).getJSONObject("params").getString("tel"));
    }
}
