package com.obratix.android;

import static com.obratix.android.SdkFixture.open;
import static com.obratix.android.InitializedGame.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.base.deviceutils.utils.SPUtils;
import com.obratix.android.InitializedGame.Answer;
import com.obratix.android.activity.WebActivity;
import com.obratix.android.dc.service.DcUpService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The game's lifecycle calls into ObraTix after a login: the heartbeats of the data collection
 * pause and resume with them, the SDK's events reach the collector, and a terms page left pending
 * opens again when the game comes back. Event tracking starts once per process, so this runs in a
 * sandbox of its own (a distinct instrumentedPackages entry, naming no real package).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.lifecycle")
public class LifecycleCallsTest {
    private static final String HEARTBEAT = "/app/v2/time/heartbeat";

    @Rule
    public final InitializedGame game = new InitializedGame();
    private String uid;

    private int heartbeats() throws Exception {
        // Only heartbeats for this test's uid are counted.
        return StandIn.calls(HEARTBEAT, "uid", uid).length();
    }

    private void awaitHeartbeatAfter(final int count) throws Exception {
        // The count must rise above the given one, so this waits for a heartbeat that arrives
        // after it was taken.
        SdkFixture.await(() -> heartbeats() > count);
    }

    /** After one that may be under way, no heartbeat comes for more than one interval (5 s). */
    private void assertQuiet() throws Exception {
        // The first second lets a heartbeat already under way land. The next 6.5 s exceed the 5 s
        // interval.
        SdkFixture.idle(1000);
        int count = heartbeats();
        SdkFixture.idle(6500);
        assertEquals(count, heartbeats());
    }

    /** Waits until the event collector has received this event. */
    private static void awaitEvent(final String eventId) throws Exception {
        SdkFixture.await(() -> !StandIn.logs(eventId).isEmpty());
    }

    @Test
    public void lifecycleCallsPauseAndResumeTheReportsAndReopenPendingTerms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host creates the service that the data collection binds
        DcUpService service = Robolectric.setupService(DcUpService.class);
        // bindService on the DcUpService component now connects to this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DcUpService.class),
                service.onBind(new Intent(app, DcUpService.class)));
        uid = game.logIn().mMid;
        // The rate is set after logIn, which supplies the uid. It comes before the screens' login,
        // which starts the reports.
        StandIn.control("dc?uid=" + uid + "&rate=5");
        game.logInThroughTheScreens(new Answer());
        awaitHeartbeatAfter(0);
        ObraTix sdk = ObraTix.getInstance();

        ObraTix.appOffline(game.activity);
        awaitEvent("sdk_enter_background");
        assertQuiet();

        sdk.start(game.activity);
        // The count is read now, so this waits for a heartbeat after the resume.
        awaitHeartbeatAfter(heartbeats());

        sdk.stop(game.activity);
        awaitEvent("sdk_offline");
        assertQuiet();

        // the terms page of the start was left open when the game went away
        SPUtils.put(game.activity, "agreement_message", "2");
        ObraTix.appOnline(game.activity);
        WebActivity page = open(WebActivity.class);
        Uri url = Uri.parse(shadowOf((WebView) view(page, "obratix_web_webview")).getLastLoadedUrl());
        assertEquals("/sdkyhxy/h5/", url.getPath());
        assertEquals("yes", url.getQueryParameter("newUser"));
        assertEquals("1", url.getQueryParameter("type"));
        awaitEvent("sdk_become_active");
        awaitHeartbeatAfter(heartbeats());

        ObraTix.appDestroy(game.activity);
        // A connection that appDestroy unbound shows up here.
        assertTrue(shadowOf(app).getUnboundServiceConnections().size() > 0);
    }
}
