package com.obratix.android.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.android.data.sdk.utils.FileCacheUtils;
import com.obratix.android.StandIn;
import com.obratix.android.dc.activity.BSGameAntiIndulegnceActivity;
import com.obratix.android.dc.service.DcUpService;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The data collection as ObraTix drives it: collect() for a user, then the service's config,
 * heartbeats and uploads against the stand-in, and the anti-addiction screen they open.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCollectorTest {
    private static final String HEARTBEAT = "/app/v2/time/heartbeat";
    private Application app;
    private Activity game;
    private boolean finished;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The host creates the service that bindService asks for.
        DcUpService service = Robolectric.setupService(DcUpService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DcUpService.class),
                service.onBind(new Intent(app, DcUpService.class)));
    }

    @After
    public void tearDown() {
        DataCollector.getInstance().appDestroy(game);
    }

    @Test
    public void heartbeatCarriesTheUsersIdsAndInterval() throws Exception {
        tell("u100", "rate=5");
        collect("u100");

        JSONObject heartbeat = await(() -> last(HEARTBEAT, "u100"));
        JSONObject params = heartbeat.getJSONObject("params");
        assertEquals("900", params.getString("app_id"));
        assertEquals("7", params.getString("server_id"));
        assertEquals("11", params.getString("merchant_id"));
        assertEquals("5", params.getString("interval_time"));
        assertEquals("ch", params.getString("channel_id"));
    }

    @Test
    public void heartbeatMovesToTheNextHostWhenOneIsDown() throws Exception {
        StandIn.down("line3-realtime-api.example");
        tell("u101", "rate=5");
        collect("u101");

        // the call to the first host got 503; the same heartbeat then went to the next one
        assertNotNull(await(() -> StandIn.calls(HEARTBEAT).toString().contains("line1-realtime-api.example") ? last(HEARTBEAT, "u101") : null));
        assertEquals("line1-realtime-api.example", last(HEARTBEAT, "u101").getString("host"));
        assertEquals(2, count(HEARTBEAT, "u101"));
    }

    @Test
    public void noticeActionOpensTheAntiAddictionScreenWithItsText() throws Exception {
        tell("u102", "rate=5&sdk_type=1&events="
                + URLEncoder.encode("[{\"action\":\"1\",\"view\":\"played #30# minutes\"}]", "UTF-8"));
        collect("u102");

        BSGameAntiIndulegnceActivity screen = openedScreen();
        assertEquals(View.VISIBLE, view(screen, "obratix_dc_themetwo").getVisibility());
        assertEquals("played 30 minutes", text(screen, "obratix_dc_themetwo_anti_firsttext"));
        assertEquals(app.getString(com.obratix.android.R.string.obratix_dc_anti_title),
                text(screen, "obratix_dc_themetwo_title_content"));
    }

    @Test
    public void exitActionStopsHeartbeatsAndConfirmCallsTheGame() throws Exception {
        tell("u103", "rate=5&sdk_type=1&events="
                + URLEncoder.encode("[{\"action\":\"2\",\"view\":\"time is up\"}]", "UTF-8"));
        collect("u103");

        BSGameAntiIndulegnceActivity screen = openedScreen();
        int heartbeats = count(HEARTBEAT, "u103");
        idleFor(7000);
        assertEquals(heartbeats, count(HEARTBEAT, "u103"));

        assertEquals("time is up", text(screen, "obratix_dc_themetwo_anti_firsttext"));
        assertFalse(finished);
        view(screen, "bagamesdk_dc_themetwo_anti_submit").performClick();
        assertTrue(finished);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cachedStatsAreUploadedAndTheirFileRemoved() throws Exception {
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
        String owner = "900_u104";
        Map<String, String> record = new HashMap<String, String>();
        record.put("uid", "u104");
        record.put("appId", "900");
        record.put("systemTimestamp", "1577836800000");
        FileCacheUtils.appendStat(app, owner, owner, owner + "_20200101", record);
        final File cached = new File(app.getFileStreamPath(owner), owner + "_20200101");
        assertTrue(cached.isFile());

        collect("u104");

        JSONObject upload = await(() -> last("/api/realtime_log/data_report_upload", "u104"));
        JSONObject params = upload.getJSONObject("params");
        assertEquals("900", params.getString("game_id"));
        assertEquals("20200101", params.getString("ctime"));
        JSONArray content = new JSONArray(new String(Base64.decode(params.getString("content"), 0), "UTF-8"));
        assertEquals("u104", content.getJSONObject(0).getString("uid"));
        assertEquals("1577836800000", content.getJSONObject(0).getString("systemTimestamp"));
        await(() -> cached.exists() ? null : cached);
    }

    private void collect(String uid) {
        DataParamsModel params = new DataParamsModel();
        params.setUid(uid);
        params.setServer_id("7");
        params.setApp_id("900");
        params.setMerchant_id("11");
        DataCollector.getInstance().collect(game, params, "ch", new DataCallback() {
            @Override
            public void onFinish() {
                finished = true;
            }
        });
    }

    /** What the stand-in answers this user from now on (see stubs/server/standin/DataApi). */
    private static void tell(String uid, String query) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://p.gamesdk.example/_standin/dc?uid=" + uid + "&" + query).openConnection();
        try (InputStream in = connection.getInputStream()) {
            in.readAllBytes();
        }
    }

    private BSGameAntiIndulegnceActivity openedScreen() throws Exception {
        Intent intent = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(BSGameAntiIndulegnceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BSGameAntiIndulegnceActivity.class, intent).setup().get();
    }

    private static JSONObject last(String path, String uid) throws Exception {
        JSONArray calls = StandIn.calls(path);
        JSONObject found = null;
        for (int i = 0; i < calls.length(); i++) {
            if (uid.equals(calls.getJSONObject(i).getJSONObject("params").optString("uid"))) {
                found = calls.getJSONObject(i);
            }
        }
        return found;
    }

    private static int count(String path, String uid) throws Exception {
        JSONArray calls = StandIn.calls(path);
        int n = 0;
        for (int i = 0; i < calls.length(); i++) {
            if (uid.equals(calls.getJSONObject(i).getJSONObject("params").optString("uid"))) {
                n++;
            }
        }
        return n;
    }

    /** Runs the main looper until the condition gives a value (20 s at most). */
    private static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    private static void idleFor(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private View view(Activity activity, String name) {
        View view = activity.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
        assertNotNull(name, view);
        return view;
    }

    private String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }
}
