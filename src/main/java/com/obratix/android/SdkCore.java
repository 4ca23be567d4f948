package com.obratix.android;

import android.app.Activity;
import android.content.Context;

import com.obratix.android.account.AccountApi;
import com.obratix.android.api.ApiService;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.dynamic.IUtils;
import com.obratix.android.helper.TaskDispatcher;
import com.obratix.android.helper.UserManager;
import com.obratix.android.utils.SdkUtils;

/**
 * The SDK's services, one of each: its version constants, the login checks, the account/pay
 * client, the callback-style requests and the stored users. init hands the last two the
 * application's context, which they need before their first call.
 */
public class SdkCore {
    /**
     * Built when the class loads; accountRequest and userCache are the same objects their
     * getInstance returns anywhere else.
     */
    public static IConstant constants = new SdkVersionInfo();
    public static IUtils authManager = new SdkUtils();
    public static ApiService accountApi = new AccountApi();
    public static TaskDispatcher accountRequest = TaskDispatcher.getInstance();
    public static UserManager userCache = UserManager.getInstance();

    public static void init(Activity activity) {
        // The application context, so the singletons get one that lives as long as the app, not
        // one tied to this activity.
        Context context = activity.getApplicationContext();
        accountRequest.setContext(context);
        userCache.init(context);
    }
}
