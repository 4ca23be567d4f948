package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obratix.android.ObraTix;
import com.obratix.android.StandIn;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.buvid.BuvidManager;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.model.CaptchaResult;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each screen opens with its layout when started the way the SDK starts it: by the intents of
 * ActivityCallHelper, or by the screen's own starter where another screen opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Activity game;
    private ActivityCallHelper helper;
    private boolean initialized;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        freshSdk();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        BuvidManager.markWikiAgreed(game);
        ObraTix.initialize(false, game, "1", "904", "key-904", "11", new InitCallbackListener() {
            @Override
            public void onSuccess() {
                initialized = true;
            }

            @Override
            public void onFailed() {
            }
        }, new ExitCallbackListener() {
            @Override
            public void onExit() {
            }
        });
        await(() -> initialized ? game : null);
        helper = new ActivityCallHelper(game);
    }

    /**
     * The SDK as a fresh start finds it, and as the other tests expect it afterwards: no
     * instance and the built-in server config.
     */
    @After
    public void freshSdk() throws Exception {
        Field instance = ObraTix.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        SdkConfigManager.instance = null;
    }

    @Test
    public void screensThatGameCallsWaitForOpenWithTheirLayouts() throws Exception {
        open(blocking(() -> helper.openNotice()), NoticeActivity.class, "obratix_id_noticeLayout");
        open(blocking(() -> helper.openGameExit()), ExitActivity.class, "obratix_id_gameout_comfirm");
        open(blocking(() -> helper.openAgreement(1)), WebActivity.class, "obratix_web_webview");
        open(blocking(() -> helper.openCaptcha(1)), CaptchaWebActivity.class, "obratix_web_webview_captch");
        open(blocking(() -> helper.register()), Login_RegActivity.class, "obratix_login_main");
        open(blocking(() -> helper.prePay(0, "", "role", "1", 600, 6, "out-1", "item", "", "", "", "", "p1")),
                PrePayActivity.class, "obratix_id_prePayLayout");
    }

    @Test
    public void screensTheHelperOpensWithoutWaitingOpenWithTheirLayouts() throws Exception {
        helper.openLoginSwitch(1, false);
        open(started(), Login_RegActivity.class, "obratix_loginLayout");
        helper.openTouristLogin(1);
        open(started(), TouristActivity.class, "obratix_touristMainLayout");
        helper.openWelcome(1);
        open(started(), WelcomeActivity.class, "obratix_id_welcome_name");
        Bundle extras = new Bundle();
        extras.putString("intent", "prePay");
        helper.openPayment(extras);
        open(started(), PaymentActivity.class, "obratix_pay_ll");
    }

    @Test
    public void screensOpenedByOtherScreensOpenWithTheirLayouts() throws Exception {
        WebActivity.goWebActivity(game, "https://game.vendor.example/sdkyhxy/h5/?newUser=yes&type=1", "", 3);
        open(started(), WebActivity.class, "obratix_web_root");
        CaptchaResult captcha = new CaptchaResult(0, "", "1", "", "", "c", "u", "gs", "gt", "t");
        CaptchaWebActivity.goWebActivity(game, captcha, 5559);
        open(started(), CaptchaWebActivity.class, "obratix_web_webview_captch");
        RealNameWebActivity.goWebActivity(game, new Bundle(), 11002, "type_login_tourist", "1", "token");
        open(started(), RealNameWebActivity.class, "obratix_web_webview_real_name");
        PreWebActivity.goWebActivity(game, 10001, "https://game.vendor.example/pre");
        open(started(), PreWebActivity.class, "obratix_web_webview_real_name");
        WikiGameTipActivity.goToWikiGameTipActivity(game);
        open(started(), WikiGameTipActivity.class, "ll_obratix_wiki_game");
        Intent license = new Intent(game, LicenseAgreementActivity.class);
        license.putExtra("IN_TYPE", "IN_TYPE_TOUR_AUTO_LOGIN");
        license.putExtra("UID", "1");
        game.startActivityForResult(license, 9001);
        open(started(), LicenseAgreementActivity.class, "obratix_license_content");
        Intent terms = new Intent(game, ObraTixAgreementActivity.class);
        terms.putExtra("type", ObraTixAgreementActivity.TYPE_SERVICE);
        game.startActivity(terms);
        open(started(), ObraTixAgreementActivity.class, "obratix_linearLayoutLoad_ag");
        BSGameAppleLoginActivity.goWebActivity(game, "client-1", "https://game.vendor.example/apple");
        Activity apple = open(started(), BSGameAppleLoginActivity.class, null);
        WebView page = (WebView) ((ViewGroup) apple.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://appleid.apple.com/auth/authorize?client_id=client-1&redirect_uri="
                + "https%3A%2F%2Fgame.vendor.example%2Fapple&response_type=code&response_mode=query",
                shadowOf(page).getLastLoadedUrl());
        // the sign-in ends on the redirect URL, whose code goes back to the login screen
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://game.vendor.example/apple?code=c-42");
        assertEquals(BSGameAppleLoginActivity.APPLE_LOGIN_CODE, shadowOf(apple).getResultCode());
        assertEquals("c-42", shadowOf(apple).getResultIntent().getStringExtra("apple_code"));
        assertTrue(apple.isFinishing());
    }

    /** Runs a call that waits for its screen on another thread, and gives the intent it started. */
    private Intent blocking(final Callable<String> call) throws Exception {
        Thread caller = new Thread() {
            @Override
            public void run() {
                try {
                    call.call();
                } catch (Exception ignored) {
                }
            }
        };
        caller.start();
        Intent intent = started();
        // the screen is only looked at here; the waiting call is let go
        caller.interrupt();
        caller.join();
        return intent;
    }

    private Intent started() throws Exception {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Builds the started screen and checks that it shows its layout (the view by its name). */
    private Activity open(Intent intent, Class<? extends Activity> screen, String viewName) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        if (viewName != null) {
            assertNotNull(viewName, activity.findViewById(
                    activity.getResources().getIdentifier(viewName, "id", activity.getPackageName())));
        }
        // what the screen itself went on to open is not looked at
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return activity;
    }

    private static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}
