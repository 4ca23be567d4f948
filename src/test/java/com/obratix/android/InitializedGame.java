package com.obratix.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.obratix.android.activity.Login_RegActivity;
import com.obratix.android.activity.NoticeActivity;
import com.obratix.android.activity.WelcomeActivity;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;

import java.time.Duration;
import java.util.Random;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;

/**
 * SdkFixture's initialized game as a test rule, with what the calls of ObraTix need besides: a
 * logged-in account, the game's answers, the screens' views. Robolectric keeps static fields from
 * test to test in one sandbox: what the SDK keeps for the process (its instance, the free-flow
 * start, the server config, the zone and role of notifyZone) is dropped before and after, as a
 * new process would start without it.
 */
public final class InitializedGame extends ExternalResource {
    public static final String APP_ID = "900", MERCHANT = "11";
    public static final String PASSWORD = "secret-123";

    public Activity activity;
    private String account;

    @Override
    protected void before() throws Throwable {
        activity = SdkFixture.initialize();
    }

    @Override
    protected void after() {
        SdkFixture.freshProcess();
    }

    /**
     * Registers an account at the stand-in and logs it in through the account client, keeping the
     * session as the login screen keeps it. Gives the session.
     */
    public ObraTixAuth logIn() throws Exception {
        // Each call uses a fresh random name, so the registration does not meet an account made by
        // an earlier test.
        account = "player" + new Random().nextInt(100000000);
        // This registers. Its answer is not kept; the session comes from the login below.
        request(l -> SdkCore.accountRequest.runLoginTask(account, "", PASSWORD, l));
        return logInAgain();
    }

    /** Logs the account of logIn() in once more, for a new session. */
    public ObraTixAuth logInAgain() throws Exception {
        Bundle login = request(l -> SdkCore.accountRequest.runBindAccountTask(account, PASSWORD, "", "", null, l));
        ObraTixAuth auth = login.getParcelable("auth");
        // The login screen's cached login reads this store, and logInThroughTheScreens depends on
        // it.
        SdkCore.userCache.saveAuthUser(auth, account, PASSWORD);
        return auth;
    }

    /** A guest signed in on this device, kept as Login_RegActivity keeps it after a guest login. */
    public ObraTixAuth guest() throws Exception {
        ObraTixAuth auth = request(l -> SdkCore.accountRequest.runCaptchaVerifyTask("", null, l)).getParcelable("auth");
        TouristUserParceable tourist = new TouristUserParceable();
        // mMid and mExpires are strings. parseLong throws if StandIn gives anything non-numeric.
        tourist.uid_long = Long.parseLong(auth.mMid);
        tourist.nickname = auth.mUName;
        tourist.access_token = auth.mAccessKey;
        tourist.expire_in = Long.parseLong(auth.mExpires);
        tourist.is_login = true;
        // Later calls made with this guest's uid find the device's tourist login here.
        new TouristUserStore(activity).saveTouristUser(tourist);
        return auth;
    }

    /**
     * Logs the stored session in through ObraTix.login, the way the screens take it: the notice,
     * the login screen's cached login, then the welcome banner, which closes itself after three
     * seconds and hands its result back to the login screen.
     */
    public void logInThroughTheScreens(Answer answer) throws Exception {
        // This must come first: the screens below are the ones login() starts.
        ObraTix.getInstance().login(answer);
        SdkFixture.open(NoticeActivity.class);
        Login_RegActivity login = SdkFixture.open(Login_RegActivity.class);
        WelcomeActivity welcome = SdkFixture.open(WelcomeActivity.class);
        // Advances the main looper past the banner's three seconds so it closes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Hands the welcome screen's result to the login screen, which then answers the game.
        SdkFixture.returnTo(login, welcome);
        answer.result();
    }

    /** Sends one request of the account client and gives what its listener got, once it finished. */
    public static Task send(Consumer<TaskCallBackListener> request) throws Exception {
        Task task = new Task();
        request.accept(task);
        // Waits on finished, not ok, because onFinish marks the end for success and failure alike.
        SdkFixture.await(() -> task.finished);
        return task;
    }

    /** The same for a request that must succeed: what its listener got. */
    public static Bundle request(Consumer<TaskCallBackListener> request) throws Exception {
        Task task = send(request);
        // The message carries the failure data, so the server's refusal shows in the test output.
        assertTrue("refused: " + task.data, task.ok);
        return task.data;
    }

    public static View view(Activity screen, String name) {
        // getIdentifier gives 0 for an unknown name. findViewById then gives null, and the assert
        // names the missing id.
        View view = screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
        assertNotNull(name, view);
        return view;
    }

    /** The script bridge that the page of this WebView (by its name) calls. */
    public static Object bridge(Activity screen, String webView) {
        // Gives null when no interface was added under this name. Callers assert or cast it.
        return shadowOf((WebView) view(screen, webView)).getJavascriptInterface("BiliJsObject");
    }

    public static void click(Activity screen, String name) {
        view(screen, name).performClick();
        // Runs the work the click posted, so its effects are visible when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** What a TaskCallBackListener of the account client received: success or not, the data, the end. */
    public static final class Task implements TaskCallBackListener {
        /**
         * These are volatile because the account client sets them off the test thread while send()
         * polls them.
         */
        public volatile boolean ok, finished;
        public volatile Bundle data;

        public void onStart() {
        }

        public void onSuccess(Bundle data) {
            ok = true;
            this.data = data;
        }

        public void onFailed(Bundle data) {
            this.data = data;
        }

        /**
         * send() returns once this is set. The data must already be stored by onSuccess or
         * onFailed before this runs.
         */
        public void onFinish() {
            finished = true;
        }
    }

    /** What the game's CallbackListener received: the result, or the error. */
    public static final class Answer implements CallbackListener {
        public volatile Bundle result;
        public volatile ObraTixError error;

        @Override
        public void onSuccess(Bundle result) {
            this.result = result;
        }

        @Override
        public void onFailed(ObraTixError error) {
            this.error = error;
        }

        @Override
        public void onError(ObraTixError error) {
            this.error = error;
        }

        /** Whether the game has heard either. */
        public boolean done() {
            // Both fields stay null until the SDK answers.
            return result != null || error != null;
        }

        public Bundle result() throws Exception {
            SdkFixture.await(this::done);
            assertNotNull("an error instead: " + error, result);
            return result;
        }

        public ObraTixError error() throws Exception {
            SdkFixture.await(this::done);
            assertNotNull("a result instead: " + result, error);
            return error;
        }
    }
}
