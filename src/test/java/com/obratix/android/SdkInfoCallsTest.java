package com.obratix.android;

import static com.obratix.android.SdkFixture.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The calls of ObraTix that answer at once: the ids and versions the SDK works with, which are
 * the ones it sends to its servers, and the float-window calls, whose optional SDK is absent.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInfoCallsTest {
    @Rule
    public final InitializedGame game = new InitializedGame();

    private static JSONObject firstParams(final String path) throws Exception {
        // Waits until the path has its first call since StandIn.start(), a call that initialize
        // sent.
        return awaitValue(() -> StandIn.calls(path).optJSONObject(0)).getJSONObject("params");
    }

    @Test
    public void idsAndVersionsAreTheOnesTheSdkSends() throws Exception {
        JSONObject config = firstParams("/api/client/initConfig");
        JSONObject tracking = firstParams("/collector/admin/config");

        // no device id can be read here ("|||"), so the device is known by its buvid
        assertEquals("|||", tracking.getString("udid"));
        assertEquals(tracking.getString("buvid"), ObraTix.getSdkDeviceId(game.activity));
        assertEquals(config.getString("channel_id"), ObraTix.getChannelId(game.activity));
        assertEquals("1", ObraTix.getChannelId(game.activity));
        assertEquals(tracking.getString("sdk_type_id"), ObraTix.getSdkType());
        assertEquals(config.getString("sdk_ver"), ObraTix.getInstance().sdkVersion());
    }

    @Test
    public void floatCallsReturnWithoutEffectWhileTheFloatSdkIsAbsent() throws Exception {
        Activity activity = game.activity;

        ObraTix.initFloat(activity);
        ObraTix.floatShow(activity);
        ObraTix.floatHide(activity);
        ObraTix.floatVersion(activity);
        ObraTix.floatLogout(activity);
        ObraTix.floatDestroy(activity);

        // null: none of the float calls started a screen, as the screens of the set-up were
        // already taken off the queue by open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
