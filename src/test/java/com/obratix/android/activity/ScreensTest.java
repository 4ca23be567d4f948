package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obratix.android.ObraTix;
import com.obratix.android.SdkFixture;
import com.obratix.android.StandIn;
import com.obratix.android.buvid.BuvidManager;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.model.CaptchaResult;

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
        // Called here as well as after each test, so this class starts with no instance and the
        // built-in config even if an earlier class left one behind.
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
        // awaitValue waits for a non-null value, so the lambda gives the game only once onSuccess
        // has run.
        SdkFixture.awaitValue(() -> initialized ? game : null);
        helper = new ActivityCallHelper(game);
    }

    /**
     * The SDK as a fresh start finds it, and as the other tests expect it afterwards: no
     * instance and the built-in server config.
     */
    @After
    public void freshSdk() {
        SdkFixture.freshProcess();
    }

    @Test
    public void screensThatGameCallsWaitForOpenWithTheirLayouts() throws Exception {
        // These calls block until their screen answers, so each runs on its own thread through
        // waitsFor.
        open(waitsFor(() -> helper.openNotice()), NoticeActivity.class, "obratix_id_noticeLayout");
        open(waitsFor(() -> helper.openGameExit()), ExitActivity.class, "obratix_id_gameout_comfirm");
        open(waitsFor(() -> helper.openAgreement(1)), WebActivity.class, "obratix_web_webview");
        open(waitsFor(() -> helper.openCaptcha(1)), CaptchaWebActivity.class, "obratix_web_webview_captch");
        open(waitsFor(() -> helper.register()), Login_RegActivity.class, "obratix_login_main");
        open(waitsFor(() -> helper.prePay(0, "", "role", "1", 600, 6, "out-1", "item", "", "", "", "", "p1")),
                PrePayActivity.class, "obratix_id_prePayLayout");
        // with the pay condition answered, the pre-pay screen opens the cashier with its extras
        open(started(), PaymentActivity.class, "obratix_pay_ll");
    }

    @Test
    public void screensTheHelperOpensWithoutWaitingOpenWithTheirLayouts() throws Exception {
        // These calls return as soon as they start their screen, so they run on the test thread.
        open(starts(() -> helper.openLoginSwitch(1, false)), Login_RegActivity.class, "obratix_loginLayout");
        open(starts(() -> helper.openTouristLogin(1)), TouristActivity.class, "obratix_touristMainLayout");
        open(starts(() -> helper.openWelcome(1)), WelcomeActivity.class, "obratix_id_welcome_name");
    }

    @Test
    public void screensOpenedByOtherScreensOpenWithTheirLayouts() throws Exception {
        open(starts(() -> WebActivity.goWebActivity(game, "https://game.vendor.example/sdkyhxy/h5/?newUser=yes&type=1", "", 3)),
                WebActivity.class, "obratix_web_root");
        CaptchaResult captcha = new CaptchaResult(0, "", "1", "", "", "c", "u", "gs", "gt", "t");
        open(starts(() -> CaptchaWebActivity.goWebActivity(game, captcha, 5559)),
                CaptchaWebActivity.class, "obratix_web_webview_captch");
        open(starts(() -> RealNameWebActivity.goWebActivity(game, new Bundle(), 11002, "type_login_tourist", "1", "token")),
                RealNameWebActivity.class, "obratix_web_webview_real_name");
        open(starts(() -> PreWebActivity.goWebActivity(game, 10001, "https://game.vendor.example/pre")),
                PreWebActivity.class, "obratix_web_webview_real_name");
        open(starts(() -> WikiGameTipActivity.goToWikiGameTipActivity(game)), WikiGameTipActivity.class, "ll_obratix_wiki_game");
        // This screen has no starter of its own, so the intent is built with the extras its caller
        // would pass.
        final Intent license = new Intent(game, LicenseAgreementActivity.class);
        license.putExtra("IN_TYPE", "IN_TYPE_TOUR_AUTO_LOGIN");
        license.putExtra("UID", "1");
        open(starts(() -> game.startActivityForResult(license, 9001)), LicenseAgreementActivity.class, "obratix_license_content");
        final Intent terms = new Intent(game, ObraTixAgreementActivity.class);
        terms.putExtra("type", ObraTixAgreementActivity.TYPE_SERVICE);
        open(starts(() -> game.startActivity(terms)), ObraTixAgreementActivity.class, "obratix_linearLayoutLoad_ag");
        Intent signIn = starts(() -> BSGameAppleLoginActivity.goWebActivity(game, "client-1", "https://game.vendor.example/apple"));
        // No layout id is checked: this screen's content is a single WebView, reached through
        // android.R.id.content.
        Activity apple = open(signIn, BSGameAppleLoginActivity.class, null);
        WebView page = (WebView) ((ViewGroup) apple.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://appleid.platform.example/auth/authorize?client_id=client-1&redirect_uri="
                + "https%3A%2F%2Fgame.vendor.example%2Fapple&response_type=code&response_mode=query",
                shadowOf(page).getLastLoadedUrl());
        // the sign-in ends on the redirect URL, whose code goes back to the login screen
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://game.vendor.example/apple?code=c-42");
        assertEquals(BSGameAppleLoginActivity.APPLE_LOGIN_CODE, shadowOf(apple).getResultCode());
        assertEquals("c-42", shadowOf(apple).getResultIntent().getStringExtra("apple_code"));
        assertTrue(apple.isFinishing());
    }

    /** Runs a call that waits for its screen on another thread, and gives the intent it started. */
    private Intent waitsFor(final Callable<String> call) throws Exception {
        // Cleared so that started() gives this call's intent and not one left by an earlier start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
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
        // Polls until the other thread has started its screen.
        Intent intent = started();
        // the screen is only looked at here; the waiting call is let go
        caller.interrupt();
        // Joined so the blocked call ends here and does not run on into the next test's fresh SDK;
        // the catch swallows the exception the interruption causes.
        caller.join();
        return intent;
    }

    /** The intent of the screen that this start opens. */
    private Intent starts(Runnable start) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        start.run();
        return started();
    }

    private Intent started() throws Exception {
        // getNextStartedActivity gives null until a start is recorded and removes what it gives,
        // so each intent is taken once.
        return SdkFixture.awaitValue(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Builds the started screen and checks that it shows its layout (the view by its name). */
    private Activity open(Intent intent, Class<? extends Activity> screen, String viewName) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        if (viewName != null) {
            // getIdentifier gives 0 for an unknown name, so a missing or renamed view fails here
            // with its name as the message.
            assertNotNull(viewName, activity.findViewById(
                    activity.getResources().getIdentifier(viewName, "id", activity.getPackageName())));
        }
        return activity;
    }

}
