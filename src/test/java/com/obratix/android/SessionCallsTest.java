package com.obratix.android;

import static com.obratix.android.SdkFixture.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obratix.android.InitializedGame.Answer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The calls of ObraTix about the logged-in account: logout, the real-name state, and the role and
 * zone that the game tells the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionCallsTest {
    @Rule
    public final InitializedGame game = new InitializedGame();
    private String uid;

    @Before
    public void setUp() throws Exception {
        // Every test starts with a logged-in session; its uid is what the server calls must carry.
        uid = game.logIn().mMid;
    }

    private static boolean isLogin() throws Exception {
        Answer answer = new Answer();
        ObraTix.getInstance().isLogin(answer);
        return answer.result().getBoolean("logined");
    }

    private static boolean isRealNameAuth() throws Exception {
        Answer answer = new Answer();
        ObraTix.getInstance().isRealNameAuth(answer);
        return answer.result().getBoolean("isRealNameAuth");
    }

    /** The params of the one call to this path, once it has come. */
    private static JSONObject sent(final String path) throws Exception {
        // null while nothing has come keeps awaitValue waiting. Two or more calls by then fail the
        // next assertion.
        JSONArray calls = awaitValue(() -> StandIn.calls(path).length() > 0 ? StandIn.calls(path) : null);
        assertEquals(1, calls.length());
        return calls.getJSONObject(0).getJSONObject("params");
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        assertTrue(isLogin());
        Answer answer = new Answer();

        ObraTix.getInstance().logout(answer);

        assertEquals(1, answer.result().getInt("result"));
        assertFalse(isLogin());
    }

    @Test
    public void realNameStateFollowsTheAccountsVerification() throws Exception {
        assertFalse(isRealNameAuth());
        // The account is verified on the server directly. The test expects the new state only once
        // the game has logged in again.
        InitializedGame.request(l -> SdkCore.accountRequest.runRealNameTask(uid, "张三", "110101199003071233", null, l));
        game.logInAgain();
        assertTrue(isRealNameAuth());
    }

    @Test
    public void createRoleTellsTheServerTheRoleOfTheSession() throws Exception {
        ObraTix.getInstance().createRole("zone-9", "role-1");

        JSONObject params = sent("/api/client/createRole");
        assertEquals(uid, params.getString("uid"));
        assertEquals("zone-9", params.getString("zone_id"));
        assertEquals("role-1", params.getString("role_id"));
    }

    @Test
    public void notifyZoneTellsTheServerTheZoneAndRoleAndLaterCallsCarryTheZone() throws Exception {
        // The zone named here stays with the process (SdkConfig.zoneId) until freshProcess clears
        // it.
        ObraTix.getInstance().notifyZone("zone-9", "Zone Nine", "role-1", "Role One");

        JSONObject params = sent("/api/client/notifyZone");
        assertEquals(uid, params.getString("uid"));
        assertEquals("zone-9", params.getString("zone_id"));
        assertEquals("Zone Nine", params.getString("zone_name"));
        assertEquals("role-1", params.getString("role_id"));
        assertEquals("Role One", params.getString("role_name"));
        // sent() asserts a single createRole call, so this test must call createRole only here.
        // Its server_id is the zone that notifyZone named.
        ObraTix.getInstance().createRole("zone-9", "role-2");
        assertEquals("zone-9", sent("/api/client/createRole").getString("server_id"));
    }
}
