package com.obratix.android.dc;

import static com.obratix.android.InitializedGame.view;
import static com.obratix.android.SdkFixture.awaitValue;
import static com.obratix.android.SdkFixture.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.android.data.sdk.domain.model.HttpMethod;
import com.android.data.sdk.net.RequestBuilder;
import com.android.data.sdk.utils.FileCacheUtils;
import com.obratix.android.SdkFixture;
import com.obratix.android.StandIn;
import com.obratix.android.dc.activity.BSGameAntiIndulegnceActivity;
import com.obratix.android.dc.service.DcUpService;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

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
        StandIn.control("dc?uid=u100&rate=5");
        collect("u100");

        JSONObject heartbeat = awaitValue(() -> StandIn.last(HEARTBEAT, "uid", "u100"));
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
        StandIn.control("dc?uid=u101&rate=5");
        collect("u101");

        // the call to the first host got 503; the same heartbeat then went to the next one
        assertNotNull(awaitValue(() -> StandIn.calls(HEARTBEAT).toString().contains("line1-realtime-api.example")
                ? StandIn.last(HEARTBEAT, "uid", "u101") : null));
        assertEquals("line1-realtime-api.example", StandIn.last(HEARTBEAT, "uid", "u101").getString("host"));
        assertEquals(2, StandIn.calls(HEARTBEAT, "uid", "u101").length());
    }

    @Test
    public void heartbeatStartsWhenTheServerRefusesTheConfig() throws Exception {
        StandIn.control("dc?uid=u105&conf_code=-500");
        collect("u105");

        assertNotNull(awaitValue(() -> StandIn.last(HEARTBEAT, "uid", "u105")));
    }

    @Test
    public void noticeActionOpensTheAntiAddictionScreenWithItsText() throws Exception {
        StandIn.control("dc?uid=u102&rate=5&sdk_type=1&events="
                + URLEncoder.encode("[{\"action\":\"1\",\"view\":\"played #30# minutes\"}]", "UTF-8"));
        collect("u102");

        BSGameAntiIndulegnceActivity screen = open(BSGameAntiIndulegnceActivity.class);
        assertEquals(View.VISIBLE, view(screen, "obratix_dc_themetwo").getVisibility());
        assertEquals("played 30 minutes", text(screen, "obratix_dc_themetwo_anti_firsttext"));
        assertEquals(app.getString(com.obratix.android.R.string.obratix_dc_anti_title),
                text(screen, "obratix_dc_themetwo_title_content"));
    }

    @Test
    public void exitActionStopsHeartbeatsAndConfirmCallsTheGame() throws Exception {
        StandIn.control("dc?uid=u103&rate=5&sdk_type=1&events="
                + URLEncoder.encode("[{\"action\":\"2\",\"view\":\"time is up\"}]", "UTF-8"));
        collect("u103");

        BSGameAntiIndulegnceActivity screen = open(BSGameAntiIndulegnceActivity.class);
        int heartbeats = StandIn.calls(HEARTBEAT, "uid", "u103").length();
        SdkFixture.idle(7000);
        assertEquals(heartbeats, StandIn.calls(HEARTBEAT, "uid", "u103").length());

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

        JSONObject upload = awaitValue(() -> StandIn.last("/api/realtime_log/data_report_upload", "uid", "u104"));
        JSONObject params = upload.getJSONObject("params");
        assertEquals("900", params.getString("game_id"));
        assertEquals("20200101", params.getString("ctime"));
        JSONArray content = new JSONArray(new String(Base64.decode(params.getString("content"), 0), "UTF-8"));
        assertEquals("u104", content.getJSONObject(0).getString("uid"));
        assertEquals("1577836800000", content.getJSONObject(0).getString("systemTimestamp"));
        awaitValue(() -> cached.exists() ? null : cached);
    }

    @Test
    public void getParamsJoinTheQueryThatTheUrlAlreadyHas() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", "u105");
        Request request = new RequestBuilder().setUrl("https://line3-realtime-api.example/game/info?app_id=900")
                .setMethod(HttpMethod.GET).setParams(params).build();

        assertEquals("900", request.url().queryParameter("app_id"));
        assertEquals("u105", request.url().queryParameter("uid"));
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

    private String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }
}
