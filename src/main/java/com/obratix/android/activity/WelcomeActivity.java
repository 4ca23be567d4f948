/*
 * Shows a short welcome panel for the stored user, then closes itself and reports the login state
 * to the caller through the activity result. onCreate checks for a live SDK instance and pins the
 * window to the top of the screen. For the "welcome" intent it copies caller-supplied settings
 * into the static SdkConfig fields and shows the user's name and avatar. A posted callback runs
 * onBackPressed after three seconds, which sets 2001 when logged in or 2002 when not. The logout
 * button instead sets 2003 and raises loggedOut so the later callback does nothing.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obratix.android.SdkCore;
import com.obratix.android.ObraTix;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {


    private ImageView avatarView;
    private TextView nicknameView;
    private TextView logoutButton;
    private UserParcelable userInfo;
    private UserStore userManager;
    private int callingPid;
    /**
     * Set only by the logout button; once true, onBackPressed returns at once so the delayed
     * auto-close cannot overwrite the 2003 result.
     */
    private boolean loggedOut = false;
    private Context context = this;
    private Bundle extras;

    /**
     * Does not call super, so the back key only closes the activity through this method's own
     * setResult and finish.
     */
    @Override
    public void onBackPressed() {
        if (loggedOut) {
            return;
        }
        boolean islogin = SdkCore.authManager.checkIsLogined(context);
        JSONObject jsonObject = new JSONObject();
        // Defaults to 2002 (not logged in); it becomes 2001 only when the auth check passes.
        int resultCode = 2002;
        if (islogin) {
            // Reloads the user from the store rather than reusing the copy read in onCreate.
            userInfo = userManager.load();
            String uid = "" + userInfo.uid_long;
            // An empty nickname falls back to the numeric uid, so uid 12345 with no nickname gives
            // "12345".
            String username = !TextUtils.isEmpty(userInfo.nickname) ? userInfo.nickname : uid;
            try {
                jsonObject.put("result", "1");
                jsonObject.put("uid", uid);
                jsonObject.put("username", username);
                jsonObject.put("nickname", username);
                jsonObject.put("access_token", userInfo.access_token);
                jsonObject.put("expire_times", userInfo.expire_in);
                jsonObject.put("refresh_token",userInfo.refresh_token);
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
            resultCode = 2001;
        }
        setResult(resultCode);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an SDK instance the activity closes before any layout or state is set up; the
        // return also skips the auto-close timer.
        if (ObraTix.getInstance()==null){
            WelcomeActivity.this.finish();
            return;
        }
        setContentView(ResourceIds.LayoutRes.welcomeActivity);
        // Moves the window to the top edge of the screen instead of its default placement.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        getWindow().setAttributes(params);
        userManager = new UserStore(context);
        extras = this.getIntent().getExtras();
        logoutButton = (TextView) findViewById(ResourceIds.IdRes.welcomeChangeId);
        nicknameView = (TextView) findViewById(ResourceIds.IdRes.welcomeName);
        avatarView = (ImageView) findViewById(ResourceIds.IdRes.welcomeAvatar);


        if (extras != null) {
            String str = extras.getString("intent");
            // Only the "welcome" intent fills SdkConfig, reads CallingPid and shows the user;
            // other intents leave callingPid at 0.
            if (str.equals("welcome")) {
                try {
                    // These static fields are overwritten for the whole process; if one read
                    // throws, the remaining copies are skipped and the error is only logged.
                    SdkConfig.appId = extras.getString("appId");
                    SdkConfig.channel = extras.getString("channel");
                    SdkConfig.serverId = extras.getString("serverId");
                    SdkConfig.merchantId = extras.getString("merchantId");
                    SdkConfig.key = extras.getString("key");
                    SdkConfig.appKey = extras.getString("appKey");
                    callingPid = extras.getInt("CallingPid");
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }

                UserParcelable currentUser = userManager.load();
                String currentuserName = currentUser.nickname;
                // The assignment inside the && runs only when the nickname is empty: nickname ""
                // and username "bob" gives "bob", and both empty with uid 7 gives "7".
                if (TextUtils.isEmpty(currentuserName)
						&& TextUtils.isEmpty(currentuserName = currentUser.username)) {
					currentuserName = "" + currentUser.uid_long;
				}
                nicknameView.setText(currentuserName);

                userInfo = userManager.load();
                loadImage(avatarView,userInfo.avatar,ResourceIds.DrawableRes.defaultHead);
            }

            // The logout handler is attached only when extras exist; without extras the button
            // does nothing.
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Raises loggedOut before finish so the pending delayed callback becomes a
                    // no-op, and returns the caller's pid under "keykey" with result 2003.
                    SdkCore.authManager.loginout(context);
                    loggedOut = true;
                    Intent i = new Intent();
                    i.putExtra("keykey", callingPid);
                    setResult(2003,i);
                    finish();
                }
            });

        }
        // Closes the panel after 3000 ms through onBackPressed; it is posted whether or not extras
        // were present.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              onBackPressed();
            }
        },3000);

    }

}
