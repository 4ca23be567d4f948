package com.obratix.android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.obratix.android.activity.Login_RegActivity;
import com.obratix.android.activity.NoticeActivity;
import com.obratix.android.activity.WelcomeActivity;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.TaskCallBackListener;

import java.time.Duration;
import java.util.Random;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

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
        after();
        activity = SdkFixture.initialize();
    }

    @Override
    protected void after() {
        SdkFixture.freshProcess();
    }

    /**
     * Registers an account at the stand-in and logs it in through the account client, keeping the
     * session as the login screen keeps it. Gives the account's uid.
     */
    public String logIn() throws Exception {
        account = "player" + new Random().nextInt(100000000);
        request(l -> SdkCore.accountRequest.runLoginTask(account, "", PASSWORD, l));
        return logInAgain();
    }

    /** Logs the account of logIn() in once more, for a new session. */
    public String logInAgain() throws Exception {
        Bundle login = request(l -> SdkCore.accountRequest.runBindAccountTask(account, PASSWORD, "", "", null, l));
        ObraTixAuth auth = login.getParcelable("auth");
        SdkCore.userCache.saveAuthUser(auth, account, PASSWORD);
        return auth.mMid;
    }

    /**
     * Logs the stored session in through ObraTix.login, the way the screens take it: the notice,
     * the login screen's cached login, then the welcome banner, which closes itself after three
     * seconds and hands its result back to the login screen. Gives the welcome screen.
     */
    public WelcomeActivity logInThroughTheScreens(Answer answer) throws Exception {
        ObraTix.getInstance().login(answer);
        SdkFixture.open(NoticeActivity.class);
        Login_RegActivity login = SdkFixture.open(Login_RegActivity.class);
        Intent started = SdkFixture.awaitValue(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        WelcomeActivity welcome = SdkFixture.open(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(login).receiveResult(started, shadowOf(welcome).getResultCode(), shadowOf(welcome).getResultIntent());
        answer.result();
        return welcome;
    }

    /** Sends one request of the account client and gives what its listener got on success. */
    public static Bundle request(Consumer<TaskCallBackListener> request) throws Exception {
        final Bundle[] result = new Bundle[1];
        request.accept(new TaskCallBackListener() {
            public void onStart() {
            }

            public void onSuccess(Bundle data) {
                result[0] = data;
            }

            public void onFailed(Bundle data) {
                throw new AssertionError("refused: " + data);
            }

            public void onFinish() {
            }
        });
        return SdkFixture.awaitValue(() -> result[0]);
    }

    public static View view(Activity screen, String name) {
        View view = screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
        assertNotNull(name, view);
        return view;
    }

    public static void click(Activity screen, String name) {
        view(screen, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

        public Bundle result() throws Exception {
            SdkFixture.awaitValue(() -> result != null || error != null ? true : null);
            assertNotNull("an error instead: " + error, result);
            return result;
        }

        public ObraTixError error() throws Exception {
            SdkFixture.awaitValue(() -> result != null || error != null ? true : null);
            assertNotNull("a result instead: " + result, error);
            return error;
        }
    }
}
