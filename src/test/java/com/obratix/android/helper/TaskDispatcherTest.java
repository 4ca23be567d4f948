package com.obratix.android.helper;

import static com.obratix.android.InitializedGame.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.obratix.android.InitializedGame;
import com.obratix.android.InitializedGame.Task;
import com.obratix.android.SdkFixture;
import com.obratix.android.SdkCore;
import com.obratix.android.StandIn;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixHttpQueryMap;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.RsaConfig;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.SdkUtils;

import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The account requests as the screens send them through TaskDispatcher, against the stand-in
 * server: what the listener gets and what the server was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskDispatcherTest {
    private static final String APP_KEY = "app-key-of-game-7";
    private static final String PASSWORD = "secret-123";

    private Context context;
    private TaskDispatcher requests;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // as ObraTix.initialize sets the SDK up
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkUtils.init(activity);
        SdkCore.init(activity);
        SdkConfig.setup(activity, "11", "7", APP_KEY, "1", SdkCore.constants.getSDK_NAME(),
                SdkCore.constants.getSDK_Version(), SdkCore.constants.isBiliSDK(), SdkCore.constants.getVersion());
        SdkConfig.prepare();
        context = activity.getApplicationContext();
        requests = SdkCore.accountRequest;
    }

    private String register(String name) throws Exception {
        return InitializedGame.request(l -> requests.runLoginTask(name, "", PASSWORD, l)).getString("uid");
    }

    private static String unique(String prefix) {
        return prefix + Math.abs(new Random().nextInt(100000000));
    }

    private static JSONObject last(String path) throws Exception {
        JSONObject call = StandIn.last(path, null, null);
        assertNotNull(path + " was called", call);
        return call;
    }

    @Test
    public void passwordLoginSendsThePasswordRsaSealedAndSigned() throws Exception {
        String name = unique("player");
        String uid = register(name);

        Task login = send(l -> requests.runBindAccountTask(name, PASSWORD, "", "", null, l));

        assertTrue(login.ok);
        ObraTixAuth auth = login.data.getParcelable("auth");
        assertEquals(uid, auth.mMid);
        assertFalse(auth.mAccessKey.isEmpty());
        assertEquals(name, auth.mUName);
        JSONObject params = last("/api/client/login").getJSONObject("params");
        String sealed = params.getString("password");
        assertNotEquals(PASSWORD, sealed);
        assertEquals(256, Base64.decode(sealed, Base64.DEFAULT).length);
        // signed with the app key that the game passed to initialize
        ObraTixHttpQueryMap query = new ObraTixHttpQueryMap();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("sign")) {
                query.put(key, params.getString(key));
            }
        }
        Uri.Builder signed = new Uri.Builder();
        query.appendToUri(signed, APP_KEY);
        assertEquals(signed.build().getQueryParameter("sign"), params.getString("sign"));
        assertEquals("7", params.getString("app_id"));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        String name = unique("player");
        register(name);

        Task login = send(l -> requests.runBindAccountTask(name, "not-the-password", "", "", null, l));

        assertFalse(login.ok);
        assertEquals(500002, login.data.getInt("e_code"));
        assertEquals("用户名或密码错误", login.data.getString("message"));
        assertEquals("0", login.data.getString("need_captch"));
        RsaConfig rsa = login.data.getParcelable("rsaAuthMRsa");
        assertFalse(rsa.publicKey.isEmpty());
    }

    @Test
    public void guestLoginIsTheAccountOfThisDevice() throws Exception {
        Task login = send(l -> requests.runCaptchaVerifyTask("", null, l));

        assertTrue(login.ok);
        ObraTixAuth auth = login.data.getParcelable("auth");
        assertTrue(auth.mMid.matches("\\d+"));
        assertEquals("游客" + auth.mMid, auth.mUName);
        assertEquals(SdkConfig.deviceId, last("/api/client/touristlogin").getJSONObject("params").getString("udid"));
    }

    @Test
    public void expiredTokenIsRenewedAndTheOldOneDies() throws Exception {
        String name = unique("player");
        register(name);
        Task login = send(l -> requests.runBindAccountTask(name, PASSWORD, "", "", null, l));
        SdkCore.userCache.saveAuthUser((ObraTixAuth) login.data.getParcelable("auth"), name, PASSWORD);
        UserParcelable user = new UserStore(context).load();
        user.expire_in = SdkConfigManager.getServerTime() - 1;
        new UserStore(context).saveUser(user);
        final String oldKey = user.access_token;
        // on the server too: a token that is still good would come back as it is
        StandIn.control("expire?access_key=" + oldKey);
        final boolean notFresh = SdkCore.authManager.checkLoginedStatus(context) != 1001;

        Task renewed = send(l -> requests.runTokenRefreshTask(oldKey, notFresh, false, null, l));

        assertTrue(notFresh);
        assertTrue(renewed.ok);
        ObraTixAuth auth = renewed.data.getParcelable("auth");
        assertEquals(String.valueOf(user.uid_long), auth.mMid);
        assertNotEquals(oldKey, auth.mAccessKey);
        assertTrue(Long.parseLong(auth.mExpires) > SdkConfigManager.getServerTime());
        assertEquals(oldKey, last("/api/client/renewToken").getJSONObject("params").getString("access_key"));
        Task check = send(l -> requests.runAccessKeyTask(oldKey, l));
        assertFalse(check.ok);
        assertEquals(-101, check.data.getInt("e_code"));
    }

    @Test
    public void smsCodeThenPhoneRegisterMakesAnAccountThatLogsIn() throws Exception {
        final String phone = String.format("138%08d", new Random().nextInt(100000000));

        Task sent = send(l -> requests.runTelCaptchaTask(phone, "", "86", null, l));
        assertTrue(sent.ok);
        final String captchaKey = sent.data.getString("captcha_key");
        final String code = StandIn.control("sms?tel=" + phone).getString("code");
        Task registered = send(l -> requests.runRegisterTask(phone, "86", "nick", code, PASSWORD, "1", "", "",
                captchaKey, l));

        assertTrue(registered.ok);
        String uid = ((ObraTixAuth) registered.data.getParcelable("auth")).mMid;
        assertEquals(Long.parseLong(uid), new UserStore(context).load().uid_long);
        assertEquals(phone, last("/api/client/phoneregister").getJSONObject("params").getString("tel"));
        Task login = send(l -> requests.runBindAccountTask(phone, PASSWORD, "", "", null, l));
        assertTrue(login.ok);
        assertEquals(uid, ((ObraTixAuth) login.data.getParcelable("auth")).mMid);
    }

    @Test
    public void captchaOfTypeOneAndItsImage() throws Exception {
        Task fetched = send(l -> requests.runTypeTask(1, l));

        assertTrue(fetched.ok);
        CaptchaResult captcha = fetched.data.getParcelable("captchResult");
        assertEquals("2", captcha.getCaptchaType());
        assertFalse(captcha.getToken().isEmpty());
        assertTrue(captcha.getImageUrl().endsWith("token=" + captcha.getToken()));
        assertEquals("1", last("/api/client/captcha").getJSONObject("params").getString("type"));
        Task image = send(l -> requests.runCTokenTask(captcha.getToken(), l));
        assertTrue(image.ok);
        assertNotNull((Bitmap) image.data.getParcelable("bitmap"));
    }

    @Test
    public void refusedFirstHostIsProbedPastAndTheNextOneServes() throws Exception {
        String name = unique("player");
        register(name);
        StandIn.start();
        String first = SdkConfigManager.getInstance().getLoginHosts().get(0);
        String second = SdkConfigManager.getInstance().getLoginHosts().get(1);
        StandIn.down(Uri.parse(first).getHost());

        Task login = send(l -> requests.runBindAccountTask(name, PASSWORD, "", "", null, l));

        assertTrue(login.ok);
        JSONArray rsa = StandIn.calls("/api/client/rsa");
        assertEquals(2, rsa.length());
        assertEquals(Uri.parse(first).getHost(), rsa.getJSONObject(0).getString("host"));
        assertEquals(Uri.parse(second).getHost(), rsa.getJSONObject(1).getString("host"));
        JSONArray probes = StandIn.calls("/api/client/verify_channel");
        assertEquals(1, probes.length());
        assertEquals(Uri.parse(second).getHost(), probes.getJSONObject(0).getString("host"));
        // the host that answered goes first for the calls after it
        assertEquals(second, SdkConfigManager.getInstance().getLoginHosts().get(0));
        assertEquals(Uri.parse(second).getHost(), last("/api/client/login").getString("host"));
    }

    @Test
    public void tokenLoginThatCannotReachTheServerReportsTheAccountNameAndNotTheToken() throws Exception {
        String name = unique("player");
        UserParcelable user = new UserParcelable();
        user.username = name;
        user.access_token = "token-of-" + name;
        for (String host : SdkConfigManager.getInstance().getLoginHosts()) {
            StandIn.down(Uri.parse(host).getHost());
        }

        assertFalse(send(l -> requests.runUserCaptchaTask(user, null, l)).ok);

        JSONObject report = SdkFixture.awaitValue(() -> StandIn.last("/api/client/gameInfoc", "event", "login"))
                .getJSONObject("params");
        assertEquals(name, report.getString("account"));
        assertFalse(report.toString().contains(user.access_token));
    }

    @Test
    public void authCheckWithoutAnAccountFailsInsteadOfCrashing() throws Exception {
        assertFalse(send(l -> requests.runAuthTask(null, l)).ok);
    }
}
