package com.obratix.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.activity.WikiGameTipActivity;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * A game as the tests play it: one Activity that initializes the SDK against the stand-in and
 * then calls ObraTix; the screens that ObraTix starts are created here, as the system would.
 */
public final class Game {
    public static final String APP_ID = "7", MERCHANT_ID = "11", ZONE_ID = "1", APP_KEY = "app-key-of-game-7";

    public final Activity activity;
    public final ObraTix sdk;

    /** What the game's CallbackListener received. */
    public static final class Result implements CallbackListener {
        public volatile Bundle success;
        public volatile ObraTixError failure, error;

        public void onSuccess(Bundle bundle) {
            success = bundle;
        }

        public void onFailed(ObraTixError e) {
            failure = e;
        }

        public void onError(ObraTixError e) {
            error = e;
        }

        public boolean done() {
            return success != null || failure != null || error != null;
        }
    }

    private Game(Activity activity, ObraTix sdk) {
        this.activity = activity;
        this.sdk = sdk;
    }

    /**
     * Starts the stand-in, sends it the operator's settings (control calls such as
     * "config?config_login_realname=1") and starts a game whose initialize has finished.
     */
    public static Game start(String... settings) throws Exception {
        StandIn.start();
        StandIn.control("clear");
        for (String setting : settings) {
            StandIn.control(setting);
        }
        // The SDK keeps its instance in a static field; each test's game starts it anew.
        Field instance = ObraTix.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] ready = new boolean[1];
        ObraTix sdk = ObraTix.initialize(false, activity, ZONE_ID, APP_ID, APP_KEY, MERCHANT_ID,
                new InitCallbackListener() {
                    public void onSuccess() {
                        ready[0] = true;
                    }

                    public void onFailed() {
                    }
                }, new ExitCallbackListener() {
                    public void onExit() {
                    }
                });
        // The game's player agrees to the game tip that the server's cooperation mode asks for.
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] tip = new Intent[1];
        await(() -> ready[0] || (tip[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        if (!ready[0]) {
            Activity screen = Robolectric.buildActivity(WikiGameTipActivity.class, tip[0]).setup().get();
            screen.findViewById(ResourceUtils.getResourceIdAnyType(screen, "tv_obratix_agreement")).performClick();
            await(() -> ready[0]);
        }
        return new Game(activity, sdk);
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        boolean met = false;
        for (int i = 0; i < 1000 && !(met = condition.call()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("waited in vain", met);
    }

    /** Waits until the game's callback got its answer. */
    public static Result await(Result result) throws Exception {
        await(result::done);
        return result;
    }

    /**
     * The game closes: the SDK's reports end with it, and the server config it took goes with the
     * process, as it would on a device.
     */
    public void close() {
        ObraTix.appDestroy(activity);
        SdkConfigManager.instance = null;
    }

    /** Hands the result that a finished screen set back to the screen that started it. */
    public static void returnTo(Activity caller, Activity screen) {
        Shadows.shadowOf(caller).receiveResult(screen.getIntent(), Shadows.shadowOf(screen).getResultCode(),
                Shadows.shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The next screen started by anyone, created and shown as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        await(() -> (started[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
