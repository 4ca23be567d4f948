package com.obratix.android;

import static com.obratix.android.SdkFixture.awaitValue;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.obratix.android.InitializedGame.Answer;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The calls of ObraTix that ask a server without a screen: the free-flow address of a URL and the
 * game's own log events.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest {
    private static final String PAGE = "https://game.platform.example/event/page?id=3";
    /** Refused by the stand-in from the refusal test on. */
    private static final String REFUSED_PAGE = "https://game.platform.example/event/page?id=4";

    @Rule
    public final InitializedGame game = new InitializedGame();

    /** The params of the first report of this event that the SDK's event collector got. */
    private static JSONObject reported(final String event) throws Exception {
        // Only reports whose event param equals this event; the first of them, waiting while there
        // is none.
        return awaitValue(() -> StandIn.calls("/api/client/gameInfoc", "event", event).optJSONObject(0))
                .getJSONObject("params");
    }

    @Test
    public void freeUrlIsLookedUpAndTheOriginalKeptWithoutAnOffer() throws Exception {
        Answer answer = new Answer();

        ObraTix.getFreeUrl(game.activity, PAGE, "13800000000", "auth-1", answer);

        Bundle result = answer.result();
        assertEquals(1, result.getInt("result"));
        assertEquals(PAGE, result.getString("target_url"));
        // One app-config call per test; freshProcess clears sFreeUrlInited before each game
        // starts.
        assertEquals(1, StandIn.calls("/api/client/SDKAppConfig").length());
        JSONObject asked = StandIn.calls("/api/client/getFreeUrl").getJSONObject(0).getJSONObject("params");
        assertEquals(URLEncoder.encode(PAGE, "utf-8"), asked.getString("source_url"));
        assertEquals("13800000000", asked.getString("phone"));
        assertEquals("auth-1", asked.getString("auth"));
        assertEquals("0", reported("free_flow").getString("code"));
    }

    @Test
    public void refusedFreeUrlGivesTheOriginalUrl() throws Exception {
        // Encoded, or the page's own "?id=4" would run into the control call's query.
        StandIn.control("freeflow?refuse=" + URLEncoder.encode(REFUSED_PAGE, "utf-8"));
        Answer answer = new Answer();

        ObraTix.getFreeUrl(game.activity, REFUSED_PAGE, "13800000000", "auth-1", answer);

        Bundle result = answer.result();
        // A refusal still answers result 1, with the URL unchanged; only the report carries the
        // code.
        assertEquals(1, result.getInt("result"));
        assertEquals(REFUSED_PAGE, result.getString("target_url"));
        JSONObject report = reported("free_flow");
        assertEquals("-412", report.getString("code"));
        assertEquals("该地址不支持免流", report.getString("message"));
    }

    @Test
    public void reportLogSendsTheGamesEventWithItsProperties() throws Exception {
        Map<String, Object> properties = new HashMap<>();
        properties.put("level", 12);
        properties.put("hero", "ann");

        ObraTix.getInstance().reportLog("level_up", properties);

        JSONObject report = reported("level_up");
        // The integer 12 arrives as the string "12".
        assertEquals("12", report.getString("level"));
        assertEquals("ann", report.getString("hero"));
        assertEquals(InitializedGame.APP_ID, report.getString("app_id"));
        assertEquals(InitializedGame.MERCHANT, report.getString("merchant_id"));
    }
}
