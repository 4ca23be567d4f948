package com.obratix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obratix.android.activity.WikiGameTipActivity;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.dc.DataCollector;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A game that starts the SDK as its process would, against the stand-in server: ObraTix.initialize
 * from the game's activity, the agreement tip answered "agree", until the init listener hears
 * success. And the screens that ObraTix then starts, created the way the host would create them.
 */
public final class SdkFixture {
    /** How often the SDK told the game to exit since initialize(). */
    public static int exits;

    private SdkFixture() {}

    /** The game's activity once ObraTix.initialize has succeeded for app 900, merchant 11. */
    public static Activity initialize() throws Exception {
        return initialize("900");
    }

    /**
     * The same for the game of this app id, after these control calls of the stand-in (the
     * operator's settings, such as that game's server config).
     */
    public static Activity initialize(String appId, String... settings) throws Exception {
        StandIn.start();
        for (String setting : settings) {
            StandIn.control(setting);
        }
        freshProcess();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // An array, so the anonymous listener can set the flag that the wait below reads.
        final boolean[] done = {false};
        ObraTix.initialize(false, game, "7", appId, "app-key-of-game-" + appId, "11", new InitCallbackListener() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onFailed() {
            }
        }, () -> exits++);
        // Counted from here on: an exit the SDK reported within the initialize call itself is not
        // counted.
        exits = 0;
        // The agreement tip must be the first screen the SDK starts; open fails on any other
        // class.
        WikiGameTipActivity tip = open(WikiGameTipActivity.class);
        tip.findViewById(ResourceUtils.getResourceIdAnyType(tip, "tv_obratix_agreement")).performClick();
        // onFailed does nothing, so a failed init shows here as the twenty-second wait running
        // out.
        await(() -> done[0]);
        return game;
    }

    /**
     * A test is a new game process: what the SDK keeps for the process (its instance, the server
     * config it took, the zone the game named, the data collection's service binding) is gone, as
     * the other tests expect it afterwards.
     */
    public static void freshProcess() {
        try {
            // What the SDK's worker threads still hand to the main thread (such as the data SDK's
            // config answer after a login) is let in here rather than in the next test.
            await(() -> {
                // Workers are checked before and after the looper runs, as its tasks may give the
                // pool new work. Only a looper run that starts and ends with idle workers ends the
                // wait.
                boolean idle = workersIdle();
                ShadowLooper.idleMainLooper();
                return idle && workersIdle();
            });
            for (String perProcess : new String[]{"sInstance", "sFreeUrlInited"}) {
                Field field = ObraTix.class.getDeclaredField(perProcess);
                field.setAccessible(true);
                // A primitive boolean field cannot take null, so it is set to false.
                field.set(null, field.getType() == boolean.class ? false : null);
            }
            // A login's data collection binds its service once the CDN config has come, which may
            // be in the wait above, after the test's appDestroy: left bound, the next collect()
            // would send no heartbeat.
            DataCollector.getInstance().appDestroy(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Cleared after the wait above, so that nothing the wait let run sets them again for the
        // next test.
        SdkConfigManager.instance = null;
        SdkConfig.zoneId = null;
        SdkConfig.serverName = null;
        SdkConfig.roleId = null;
    }

    /** No thread of a thread pool is at work: each waits, for its next task or in its own queue. */
    private static boolean workersIdle() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // pool- is the name prefix that the default thread factory of Executors gives. A
            // worker blocked on a socket read is also RUNNABLE, so a request in flight counts as
            // work.
            if (thread.getName().startsWith("pool-") && thread.getState() == Thread.State.RUNNABLE) {
                return false;
            }
        }
        return true;
    }

    /** The next activity that was started, waiting for it while the main looper runs. */
    public static Intent nextStarted() throws Exception {
        Intent[] next = {null};
        // getNextStartedActivity takes the intent off the queue, so each started activity is
        // returned once.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates the next started activity, which must be of this class, with its intent. */
    public static <T extends Activity> T open(Class<T> cls) throws Exception {
        Intent intent = nextStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the result that a finished screen set back to the activity that started it for a result. */
    public static void returnTo(Activity caller, Activity screen) {
        // The screen's own intent tells which startActivityForResult call this result answers. The
        // looper run then lets the caller act on it.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper, its clock going with the time, until the condition (which may read the
     * stand-in's records) holds; twenty seconds at most.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        // 2000 rounds of a 10 ms sleep make the twenty seconds. A condition that is already true
        // costs no looper run.
        for (int i = 0; i < 2000 && !met; i++) {
            // The looper clock moves 10 ms per round, as far as the sleep, so delayed posts come
            // due in step with the SDK's real threads.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            met = condition.call();
        }
        assertTrue("waited in vain", met);
    }

    /** The same, until the condition gives a value, which it returns. */
    @SuppressWarnings("unchecked")
    public static <T> T awaitValue(Callable<T> condition) throws Exception {
        Object[] value = {null};
        // null means not yet, so a condition whose answer is null fails after twenty seconds.
        await(() -> (value[0] = condition.call()) != null);
        return (T) value[0];
    }

    /** Runs the main looper, its clock going with the time, for this many milliseconds. */
    public static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // idle(3000) takes about 300 rounds; anything past twenty seconds fails in await.
        await(() -> System.currentTimeMillis() >= end);
    }
}
