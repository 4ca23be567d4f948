package com.obratix.android;

import static com.obratix.android.SdkFixture.awaitValue;
import static com.obratix.android.SdkFixture.open;
import static com.obratix.android.InitializedGame.bridge;
import static com.obratix.android.InitializedGame.click;
import static com.obratix.android.InitializedGame.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.obratix.android.InitializedGame.Answer;
import com.obratix.android.activity.CaptchaJSBridge;
import com.obratix.android.activity.CaptchaWebActivity;
import com.obratix.android.activity.ExitActivity;
import com.obratix.android.activity.JSBridge;
import com.obratix.android.activity.WebActivity;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The calls of ObraTix that open a screen and answer the game with what the player did there:
 * exit, the agreement pages, the public captcha; and a call made without network.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenCallsTest {
    @Rule
    public final InitializedGame game = new InitializedGame();

    @Test
    public void exitCallsTheGameOnlyWhenThePlayerConfirms() throws Exception {
        final int[] exits = new int[1];
        ExitCallbackListener listener = new ExitCallbackListener() {
            @Override
            public void onExit() {
                exits[0]++;
            }
        };

        ObraTix.getInstance().exit(listener);
        ExitActivity screen = open(ExitActivity.class);
        assertEquals("退出游戏", ((TextView) view(screen, "obratix_title_content")).getText().toString());
        click(screen, "obratix_id_gameout_cancel");
        assertTrue(screen.isFinishing());
        // Gives a late onExit time to arrive before asserting that none came.
        Thread.sleep(200);
        assertEquals(0, exits[0]);

        ObraTix.getInstance().exit(listener);
        click(open(ExitActivity.class), "obratix_id_gameout_comfirm");
        // Returning null keeps awaitValue polling until the one exit arrives.
        awaitValue(() -> exits[0] == 1 ? true : null);
    }

    @Test
    public void agreementPagesOpenTheTermsOfTheirTypeAndAnswerWhenThePageCloses() throws Exception {
        String[] types = {"1", "2"};
        for (String type : types) {
            Answer answer = new Answer();
            if (type.equals("1")) {
                ObraTix.getInstance().showAgreementWithLicence(answer);
            } else {
                ObraTix.getInstance().showAgreementWithPrivacy(answer);
            }
            WebActivity page = open(WebActivity.class);
            WebView web = (WebView) view(page, "obratix_web_webview");
            Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
            assertEquals("/sdkyhxy/h5/", url.getPath());
            assertEquals(type, url.getQueryParameter("type"));
            // These standalone pages carry alone=1, where the page opened by init carries newUser
            // instead.
            assertEquals("1", url.getQueryParameter("alone"));
            assertEquals(InitializedGame.APP_ID, url.getQueryParameter("game_id"));

            // the page's close button, through the bridge that the page calls
            ((JSBridge) bridge(page, "obratix_web_webview")).finishWithJson("{\"event\":\"1\"}");

            assertEquals(1, answer.result().getInt("result"));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void geetestViewGivesTheGameTheSolvedPublicCaptcha() throws Exception {
        Answer answer = new Answer();
        ObraTix.getInstance().showGeetestView(answer);
        CaptchaWebActivity page = open(CaptchaWebActivity.class);
        WebView web = (WebView) view(page, "obratix_web_webview_captch");
        Uri url = Uri.parse(awaitValue(() -> shadowOf(web).getLastLoadedUrl()));
        // The request asks with type 1, while the page shows captcha_type 2.
        assertEquals("1", StandIn.calls("/api/client/captcha").getJSONObject(0).getJSONObject("params").getString("type"));
        assertEquals("2", url.getQueryParameter("captcha_type"));
        String token = url.getQueryParameter("token");
        // The image URL carries the same token the page got.
        assertTrue(url.getQueryParameter("url").endsWith("/x/recaptcha/img?token=" + token));

        String solved = "{\"status\":1,\"captcha_type\":2,\"captcha\":\"4821\",\"token\":\"" + token + "\"}";
        ((CaptchaJSBridge) bridge(page, "obratix_web_webview_captch")).finishWithResult(solved);

        Bundle result = answer.result();
        assertEquals(1, result.getInt("result"));
        assertEquals("2", result.getString("captcha_type"));
        assertEquals(token, result.getString("image_token"));
        assertEquals("4821", result.getString("captcha_code"));
        assertEquals(solved, result.getString("captcha_json"));
    }

    @Test
    public void callWithoutNetworkGetsTheNoNetworkError() throws Exception {
        ConnectivityManager connectivity = game.activity.getSystemService(ConnectivityManager.class);
        // Every network the shadow knows is marked disconnected, so no type remains connected.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, network.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        Answer answer = new Answer();

        ObraTix.getInstance().register(answer);

        // The no-network dialog shows first. The game's error arrives only after its positive
        // button is clicked.
        AlertDialog dialog = awaitValue(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ObraTixError error = answer.error();
        assertEquals(2002, error.getErrorCode());
        assertEquals("网络未连接", error.getErrorMessage());
        // The registration request is never sent without a network.
        assertFalse(StandIn.calls("/api/client/reg").length() > 0);
    }
}
