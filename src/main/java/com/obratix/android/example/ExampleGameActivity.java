package com.obratix.android.example;

import android.app.Activity;
import android.os.Bundle;

import com.obratix.android.ObraTix;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's part: a game's first screen. It calls ObraTix the way a game does (initialize, then
 * isLogin and getUserInfo) and prints what each callback receives. README "Start" runs it.
 */
public class ExampleGameActivity extends Activity {
    /** Every line printed so far, in order. */
    public final List<String> printed = new CopyOnWriteArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isLogin and getUserInfo are called only from onSuccess, after initialize has finished.
        ObraTix.initialize(false, this, "1", "900", "example-app-key", "11", new InitCallbackListener() {
            @Override
            public void onSuccess() {
                print("initialize: onSuccess (sdk " + ObraTix.getInstance().sdkVersion() + ")");
                // Both calls go out at once, so their answers may print in either order. printed
                // is a CopyOnWriteArrayList so lines added from callbacks on any thread are all
                // kept.
                ObraTix.getInstance().isLogin(printer("isLogin"));
                ObraTix.getInstance().getUserInfo(printer("getUserInfo"));
            }

            @Override
            public void onFailed() {
                print("initialize: onFailed");
            }
        }, new ExitCallbackListener() {
            @Override
            public void onExit() {
                print("exit: onExit");
                // The screen closes once the SDK reports exit.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with appOffline in onPause, so reports run only while this screen is in front.
        ObraTix.appOnline(this);
    }

    @Override
    protected void onPause() {
        // Called before super.onPause, the reverse of the order in onResume.
        ObraTix.appOffline(this);
        super.onPause();
    }

    private CallbackListener printer(final String call) {
        return new CallbackListener() {
            @Override
            public void onSuccess(Bundle result) {
                StringBuilder text = new StringBuilder(call + ": onSuccess");
                // A Bundle's keys have no set order, so the key=value pairs may print in a
                // different order from run to run.
                for (String key : result.keySet()) {
                    text.append(' ').append(key).append('=').append(result.get(key));
                }
                print(text.toString());
            }

            @Override
            public void onFailed(ObraTixError error) {
                print(call + ": onFailed " + error);
            }

            @Override
            public void onError(ObraTixError error) {
                print(call + ": onError " + error);
            }
        };
    }

    private void print(String line) {
        printed.add(line);
        System.out.println(line);
    }
}
