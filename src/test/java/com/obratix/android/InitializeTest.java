package com.obratix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obratix.android.activity.JSBridge;
import com.obratix.android.activity.WebActivity;
import com.obratix.android.api.ApiCollector;
import com.obratix.android.buvid.BuvidManager;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.utils.FileUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ObraTix.initialize as a game calls it, against the stand-in: the server config, the agreement
 * gate and its answer through the page's bridge, then the rest of the start.
 */
@RunWith(RobolectricTestRunner.class)
public class InitializeTest {
    private Activity game;
    /** What the game's listeners received, in order: "success", "failed", "exit". */
    private final List<String> answers = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Each test is a fresh install: no SDK instance yet and no activation done.
        freshSdk();
        Field collectorContext = ApiCollector.class.getDeclaredField("appContext");
        collectorContext.setAccessible(true);
        if (collectorContext.get(null) != null) {
            FileUtils.writeFile((Context) collectorContext.get(null), "collectApi_activate", "");
        }
        game = Robolectric.buildActivity(Activity.class).setup().get();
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
    public void acceptedAgreementReachesOnSuccessAfterConfigAndActivation() throws Exception {
        // The terms of the default gate (cooperation mode 0) were agreed to on an earlier start.
        BuvidManager.markWikiAgreed(game);
        initialize("901");

        SdkFixture.awaitValue(() -> answers.isEmpty() ? null : answers);
        assertEquals("[success]", answers.toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("901", StandIn.calls("/api/client/initConfig").getJSONObject(0).getJSONObject("params").getString("app_id"));
        JSONArray activation = SdkFixture.awaitValue(() -> StandIn.calls("/api/client/activate").length() > 0 ? StandIn.calls("/api/client/activate") : null);
        assertEquals("901", activation.getJSONObject(0).getJSONObject("params").getString("app_id"));
    }

    @Test
    public void pendingAgreementAgreedOnThePageFinishesInitAndSavesItsVersion() throws Exception {
        configure("902");
        initialize("902");

        JSBridge page = openedAgreementPage();
        assertTrue(answers.isEmpty());
        page.finishWithJson("{\"type\":\"0\",\"status\":\"1\",\"event\":\"1\"}");

        SdkFixture.awaitValue(() -> answers.isEmpty() ? null : answers);
        assertEquals("[success]", answers.toString());
        assertEquals("2.1.0", BuvidManager.getAgreementValue(game, "init"));
    }

    @Test
    public void pendingAgreementDisagreedOnThePageCallsOnExit() throws Exception {
        configure("903");
        initialize("903");

        openedAgreementPage().finishWithJson("{\"type\":\"0\",\"status\":\"0\",\"event\":\"1\"}");

        SdkFixture.awaitValue(() -> answers.isEmpty() ? null : answers);
        // a refused agreement ends the start: init is not reported as done
        SdkFixture.idle(1000);
        assertEquals("[exit]", answers.toString());
        assertEquals("", BuvidManager.getAgreementValue(game, "init"));
    }

    private void initialize(String appId) {
        ObraTix.initialize(false, game, "1", appId, "key-" + appId, "11", new InitCallbackListener() {
            @Override
            public void onSuccess() {
                answers.add("success");
            }

            @Override
            public void onFailed() {
                answers.add("failed");
            }
        }, new ExitCallbackListener() {
            @Override
            public void onExit() {
                answers.add("exit");
            }
        });
    }

    /** The game's operator turns the H5 agreement gate on, with agreement version 2.1.0. */
    private static void configure(String appId) throws Exception {
        StandIn.control("config?app_id=" + appId + "&cooperation_mode=1&agreement_mode=1&effective_agreement_version=2.1.0");
    }

    /** The agreement page that init opened, and the bridge its script answers through. */
    private JSBridge openedAgreementPage() throws Exception {
        Intent intent = SdkFixture.awaitValue(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra(WebActivity.WEB_URL).endsWith("?newUser=yes&type=1"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        JSBridge bridge = (JSBridge) InitializedGame.bridge(page, "obratix_web_webview");
        assertNotNull(bridge);
        return bridge;
    }

}
