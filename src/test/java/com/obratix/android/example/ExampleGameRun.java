package com.obratix.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obratix.android.StandIn;
import com.obratix.android.activity.WikiGameTipActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README "Start": runs the example game under Robolectric, the stand-in server answering for the
 * SDK's servers, and lets the main looper run until the game has printed its last answer. It
 * plays the player too: the terms screen of a first start is agreed to. Its name keeps it out of
 * the test run; it runs with -Dtest=ExampleGameRun.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() throws Exception {
        StandIn.start();
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Runs for at most 60 s of wall time. Each round moves the main looper on by 100 ms and
        // then sleeps 100 ms, so network threads can answer in between.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Robolectric records started activities without launching them, so the terms screen
            // has to be built and clicked here.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && WikiGameTipActivity.class.getName().equals(started.getComponent().getClassName())) {
                System.out.println("(the player agrees to the terms screen)");
                Activity terms = Robolectric.buildActivity(WikiGameTipActivity.class, started).setup().get();
                terms.findViewById(terms.getResources().getIdentifier("tv_obratix_agreement", "id", terms.getPackageName()))
                        .performClick();
            }
            // The leading "\n" lets every check match only at the start of a printed line, the
            // first line included.
            String all = "\n" + String.join("\n", game.printed);
            // && binds before ||: both isLogin and getUserInfo, or else exit or a failed
            // initialize, ends the run.
            if (all.contains("\nisLogin") && all.contains("\ngetUserInfo") || all.contains("\nexit")
                    || all.contains("\ninitialize: onFailed")) {
                return;
            }
        }
        // A timeout only prints; the test still passes.
        System.out.println("(no answer within 60 s)");
    }
}
