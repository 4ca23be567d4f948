package com.bilibili.baseconnect;

import static com.obratix.android.SdkFixture.await;
import static com.obratix.android.StandIn.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import com.base.track.Track;
import com.base.track.dispather.TrackLifecycle;
import com.obratix.android.StandIn;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Event tracking as the SDK drives it: initTrack with the SDK's values, then events, read back from
 * the stand-in collector. Track.init starts once per app process and its pipeline keeps
 * process-wide singletons, so each test runs in a sandbox of its own (a distinct
 * instrumentedPackages entry, naming no real package), like a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseSDKConnectManagerTest {
    private static final String COLLECTOR = "line1-log.collector.example";
    private static final String REPORT = "/collector/api/report";

    @Test
    @Config(instrumentedPackages = "sandbox.events")
    public void customAndClickEventsReachTheCollectorWithDeviceAndGameFields() throws Exception {
        StandIn.start();
        initTrack("game-events");
        Map<String, String> params = new HashMap<>();
        params.put("money", "600");
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", params);
        BaseSDKConnectManager.getInstance().reportClickEvent(true, "", "pay_btn", "", "1", params);

        await(() -> !logs("pay").isEmpty() && !logs("pay_btn").isEmpty());
        JSONObject custom = logs("pay").get(0);
        JSONObject click = logs("pay_btn").get(0);
        assertEquals("5", custom.getString("event_type"));
        assertEquals("1", click.getString("event_type"));
        for (JSONObject kvs : new JSONObject[]{custom, click}) {
            assertEquals("game-events", kvs.getString("game_id"));
            assertEquals("zone-3", kvs.getString("server_id"));
            assertEquals("channel-7", kvs.getString("channel_id"));
            assertEquals("1", kvs.getString("sdk_type"));
            assertEquals("3.9.0", kvs.getString("sdk_ver"));
            assertEquals("XY0BUVID", kvs.getString("buvid"));
            assertEquals("udid-1", kvs.getString("udid"));
            assertEquals("1", kvs.getString("proid"));
            assertEquals("600", new JSONObject(kvs.getString("extensions")).getString("money"));
            assertEquals(Build.MODEL, kvs.getString("model"));
            assertEquals(Build.BRAND, kvs.getString("brand"));
            assertEquals(Build.VERSION.RELEASE, kvs.getString("sys_ver"));
            assertEquals("2", kvs.getString("os"));
            assertTrue(kvs.getString("dp").matches("\\d+\\*\\d+\\*\\d+"));
            assertTrue(kvs.getString("net").length() > 0);
        }
    }

    @Test
    @Config(instrumentedPackages = "sandbox.batch")
    public void theCollectorsBatchCountSizesTheBatchesOfStoredEvents() throws Exception {
        StandIn.start();
        StandIn.control("collector?game_id=game-batch&batchCount=2&interval=1");
        initTrack("game-batch");
        await(() -> "2".equals(Track.getTrackConfig().getBatch_count()));
        for (int i = 0; i < 5; i++) {
            BaseSDKConnectManager.getInstance().reportClickEvent(false, "", "logout_btn", "", "1", null);
        }

        await(() -> logs("logout_btn").size() >= 5);
        int largest = 0;
        JSONArray reports = StandIn.calls(REPORT);
        for (int i = 0; i < reports.length(); i++) {
            JSONArray batch = new JSONObject(reports.getJSONObject(i).getString("body")).getJSONArray("logs");
            if (batch.getJSONObject(0).getJSONObject("kvs").getString("event_id").equals("logout_btn")) {
                largest = Math.max(largest, batch.length());
            }
        }
        assertEquals(2, largest);
    }

    @Test
    @Config(instrumentedPackages = "sandbox.retry")
    public void anEventStoredWhileTheCollectorRefusesIsSentLater() throws Exception {
        StandIn.start();
        StandIn.control("collector?game_id=game-retry&interval=1&maxinterval=1");
        initTrack("game-retry");
        await(() -> "1".equals(Track.getTrackConfig().getMaxinterval()));
        StandIn.down(COLLECTOR);
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", null);
        await(() -> logs("pay").size() > 0);

        StandIn.start();
        await(() -> logs("pay").size() > 0);
    }

    @Test
    @Config(instrumentedPackages = "sandbox.lifecycle")
    public void aScreenPausedAndResumedWithoutStoppingStaysInTheForeground() throws Exception {
        StandIn.start();
        initTrack("game-lifecycle");

        Robolectric.buildActivity(Activity.class).setup().pause().resume();

        assertFalse(TrackLifecycle.getInstance().isInBackground());
    }

    /** As ObraTix.finishInit does it. */
    private static void initTrack(String appId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseSDKConnectManager manager = BaseSDKConnectManager.getInstance();
        boolean isTrack = manager.getTrackConfig(activity);
        boolean fin = manager.getFingerprintConfig(activity);
        manager.initTrack(isTrack, activity.getApplication(), "1", "XY0BUVID", appId, "udid-1", "key-1", "3.9.0",
                "zone-3", "1", "channel-7", fin);
    }
}
