package com.obratix.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.obratix.android.activity.WikiGameTipActivity;
import com.obratix.android.callbacklistener.InitCallbackListener;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game's side of a test: its activity, with the SDK initialized through ObraTix.initialize
 * against the stand-in (agreeing to the tip it shows first), and the screens that the SDK starts.
 * Each test gets a new application from Robolectric, so the SDK is initialized anew for each.
 */
public final class Game {
    public static final String APP_ID = "7", APP_KEY = "app-key-of-game-7", MERCHANT_ID = "11", ZONE = "1";
    /** How often the SDK told the game to exit since start(). */
    public static int exits;

    private Game() {}

    /** A new game activity with the SDK initialized, the stand-in's records cleared. */
    public static Activity start() throws Exception {
        StandIn.start();
        Field instance = ObraTix.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] ready = new boolean[1];
        ObraTix.initialize(false, game, ZONE, APP_ID, APP_KEY, MERCHANT_ID, new InitCallbackListener() {
            public void onSuccess() {
                ready[0] = true;
            }

            public void onFailed() {
            }
        }, () -> exits++);
        exits = 0;
        waitFor(() -> ready[0] || Shadows.shadowOf(game).peekNextStartedActivity() != null);
        if (!ready[0]) {
            Activity tip = open(game, WikiGameTipActivity.class);
            tip.findViewById(tip.getResources().getIdentifier("tv_obratix_agreement", "id", tip.getPackageName()))
                    .performClick();
            waitFor(() -> ready[0]);
        }
        return game;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("waited 10 s", condition.call());
    }

    /** The screen that from started last, created and shown; it must be of this type. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was started", intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
