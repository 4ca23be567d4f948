/*
 * Wraps a game SDK behind one singleton that the host game drives through static lifecycle hooks
 * and instance calls. initialize builds the instance and loads remote config.
 * checkAgreementAndInit then either opens an agreement screen, whose result comes back through the
 * "cb_web" CallbackHub entry, or goes straight to finishInit, which stores the activity and exit
 * listener in static fields and reports success. Most instance calls start a new thread, make one
 * blocking ActivityCallHelper request, parse the JSON reply and call the listener from that worker
 * thread: onSuccess on a success result, onFailed with the server's error_code and error_msg, or
 * onError with 2001 on an empty or unparsable reply. Instance calls read sActivity, so finishInit
 * must run first; the static hooks do nothing until initialize has created the instance.
 */
package com.obratix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.activity.WebActivity;
import com.obratix.android.activity.WikiGameTipActivity;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.InfocReporter;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.buvid.BuvidInitializer;
import com.obratix.android.buvid.BuvidManager;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.dc.DataCallback;
import com.obratix.android.dc.DataCollector;
import com.obratix.android.dynamic.IBSGameSdk;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.helper.LoginResultHelper;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.HttpDnsUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.SdkUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.udid.UdidInitializer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The private constructor is called only from initialize, and only while sInstance is still null.
 * Most working state is static, here and in SdkConfig, so these methods coordinate through those
 * shared fields rather than through instance fields.
 */
public class ObraTix implements IBSGameSdk {

    /**
     * Set by the first initialize call and never cleared. It becomes non-null before the config
     * load and agreement step finish, so a non-null value does not mean finishInit has run.
     */
    private static ObraTix sInstance;

    /**
     * Monitor for getFreeUrl threads, so that concurrent calls read and set sFreeUrlInited as one
     * step.
     */
    private static Object sLock = new Object();

    /**
     * Becomes true after the first getFreeUrl call shows the float window. Nothing shown here sets
     * it back, so the window is shown at most once per process.
     */
    private static boolean sFreeUrlInited = false;

    /**
     * Holds whatever listener setAccountListener was last given; null until then.
     */
    public AccountCallBackListener mAccountCallBack;
    /**
     * Assigned only in finishInit. Every worker thread below reads it, so it stays null if init
     * failed or the user is still on an agreement screen.
     */
    static Activity sActivity;
    /**
     * Reset to false at the start of each createRole call.
     */
    boolean mRoleCreated = false;
    /**
     * Set in finishInit. login reads it both from the data-collector finish callback and from the
     * result -2 branch, and checks it for null in both places.
     */
    public static ExitCallbackListener mExitListener = null;


    /**
     * Forwards the destroy hook to DataCollector once initialize has run. Any Throwable is
     * swallowed, so the host activity's lifecycle callback never sees an exception from here.
     */
    public static void appDestroy(final Activity activity) {
        if (sInstance != null) {
            try {
                DataCollector.getInstance().appDestroy(activity);
            } catch (Throwable throwable) {

            }
        }
    }

    /**
     * Reports the "sdk_enter_background" event before handing the pause to DataCollector. The
     * event goes out even if the DataCollector call then fails.
     */
    public static void appOffline(final Activity activity) {
        if (sInstance != null) {
            reportEvent("sdk_enter_background");
            try {
                DataCollector.getInstance().appOffline(activity);
            } catch (Throwable throwable) {

            }
        }
    }

    /**
     * On resume, reopens an agreement screen still pending from an earlier run, then reports
     * "sdk_become_active" and forwards to DataCollector. The stored "agreement_message" value
     * chooses the screen: "1" opens the wiki tip activity, "2" the web agreement with
     * newUser=yes&type=1, and "3" the same page with newUser=no&type=0. Any other value opens
     * nothing.
     */
    public static void appOnline(final Activity activity) {
        if (sInstance != null) {
            try {
                // An empty default means no stored marker. The constructor and the "cb_web"
                // handler both remove this key, so a marker survives only while an agreement
                // screen has not yet answered.
                String config = (String) BuvidManager.getConfig(activity, "agreement_message", "");
                if (!TextUtils.isEmpty(config)) {
                    if (TextUtils.equals("1", config)) {
                        WikiGameTipActivity.goToWikiGameTipActivity(activity);
                    } else if (TextUtils.equals("2", config)) {
                        WebActivity.goWebActivity(activity, SdkConfigManager.getInstance().getBiliSdkYhxyUrl() + "?newUser=yes&type=1", "", 3);
                    } else if (TextUtils.equals("3", config)) {
                        WebActivity.goWebActivity(activity, SdkConfigManager.getInstance().getBiliSdkYhxyUrl() + "?newUser=no&type=0", "", 3);
                    }
                }
            } catch (Throwable throwable) {

            }
            // Sits outside the try above, so the activation event is still reported when opening
            // the agreement screen throws.
            reportEvent("sdk_become_active");
            try {
                DataCollector.getInstance().appOnline(activity);
            } catch (Throwable throwable) {

            }
        }
    }

    /**
     * Every custom event goes through one connect-manager call with fixed arguments and an empty
     * extra map. A Throwable is swallowed, so an event raised before the manager is ready is
     * simply dropped.
     */
    private static void reportEvent(String name) {
        try {
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", name, "", "1", new HashMap<String, String>());
        } catch (Throwable throwable) {

        }
    }

    /**
     * Reads the channel from the bundled "distributor.txt" through SdkConfig. TextUtils.isEmpty
     * treats null and "" alike, so either result falls back to "1". For example, a file holding
     * "42" yields "42".
     */
    public static String getChannelId(Activity activity) {
        String dis = SdkConfig.readConfigFile(activity, "distributor.txt");
        if (TextUtils.isEmpty(dis)) {
            return "1";
        }
        return dis;
    }

    /**
     * init 方法
     */
    public static ObraTix initialize(final boolean firstLogin , final Activity activity, final String zoneId, final String appId, final String appKey,
                                       final String merchantId, final InitCallbackListener listener, final ExitCallbackListener exitListener) {
        // Only the first call does any work. Later calls return the existing instance and ignore
        // all their arguments, including both listeners, so a second caller's InitCallbackListener
        // is never told anything. A first init whose config load failed is also not retried.
        if (sInstance == null) {
            ResourceIds.init(activity.getApplicationContext());
            // The instance is published before the asynchronous config load. From here on,
            // getInstance and the static hooks treat the SDK as present.
            sInstance = new ObraTix(activity, zoneId, appId, appKey, merchantId);

            // 先拿到sdkconfig 配置，根据sdk 配置显示相关的引导界面
            loadInitConfig(firstLogin ,activity, zoneId, appId, appKey, merchantId, listener, exitListener);
        }
        return sInstance;
    }

    /**
     * Continues the init chain only when the config request succeeds. The onFailed body is empty,
     * so on failure finishInit never runs and the caller's InitCallbackListener gets no callback
     * at all.
     */
    private static void loadInitConfig(final boolean firstLogin , final Activity activity, final String zoneId, final String appId, final String appKey,
                                       final String merchantId, final InitCallbackListener listener, final ExitCallbackListener exitListener) {
        new ActivityCallHelper(activity).initAndNotify(new InitCallbackListener() {
            @Override
            public void onSuccess() {
                checkAgreementAndInit(firstLogin , activity, zoneId, appId, appKey, merchantId, listener, exitListener);
            }

            @Override
            public void onFailed() {

            }
        } , "initConfig");
    }

    /**
     * Decides from the loaded config and stored agreement records whether the user must see an
     * agreement screen before init can finish. Any branch that opens WikiGameTipActivity or
     * WebActivity returns at once. finishInit then runs only when the screen's answer arrives
     * through the "cb_web" handler registered first. Branches that open nothing fall through to
     * finishInit at the end.
     */
    private static void checkAgreementAndInit(final boolean firstLogin , final Activity activity, final String zoneId, final String appId, final String appKey,
                                              final String merchantId, final InitCallbackListener listener, final ExitCallbackListener exitListener) {

        // The tourist account is checked before the normal one. An empty string means no logged-in
        // user and selects the pre-login branch further down.
        final String curUid = getLoggedInUid(activity);


        // Registered before any screen is opened so the agreement screen's answer always has a
        // receiver. The answer either exits the game or finishes init.
        CallbackHub.getInstance().register("cb_web", new CallbackHub.BundleCallback() {
            @Override
            public void onResult(Bundle b) {
                // A null bundle skips every check and goes straight to finishInit.
                if (b != null) {
                    try {
                        //type_js  协议类型
                        String typeJs = b.getString("type_js");
                        String js_wiki_game = b.getString("state");
                        String js_wiki_game_agree = b.getString("bundle_value");
                        if (!TextUtils.isEmpty(js_wiki_game)) {
                            // Acceptance clears the pending marker so appOnline will not reopen
                            // the screen. For type "0" or "2", the current agreement version is
                            // saved under the logged-in uid, when there is one, and always under
                            // the "init" key. Any other type saves nothing but still finishes
                            // init.
                            if (TextUtils.equals(js_wiki_game, "1")) {
                                try {
                                    BuvidManager.remove(activity, "agreement_message");
                                } catch (Throwable e) {
                                }
                                if (TextUtils.equals(typeJs, "0")) {
                                    if (!TextUtils.isEmpty(curUid)) {
                                        BuvidManager.saveAgreementV1(activity, curUid, SdkConfigManager.getInstance().getAgreementVersion());
                                    }
                                    BuvidManager.saveAgreementV1(activity, "init", SdkConfigManager.getInstance().getAgreementVersion());
                                } else if (TextUtils.equals(typeJs, "2")) {
                                    if (!TextUtils.isEmpty(curUid)) {
                                        BuvidManager.saveAgreementV1(activity, curUid, SdkConfigManager.getInstance().getAgreementVersion());
                                    }
                                    BuvidManager.saveAgreementV1(activity, "init", SdkConfigManager.getInstance().getAgreementVersion());
                                }

                            } else if (TextUtils.equals(js_wiki_game, "0")) {
                                try {
                                    BuvidManager.remove(activity, "agreement_message");
                                } catch (Throwable e) {
                                }
                                reportEvent("sdk_offline");
                                exitListener.onExit();
                                return;
                            }

                        }
                        // Checked after "state". A bundle with state "1" and bundle_value "0"
                        // therefore saves the version first and then still exits without finishing
                        // init.
                        if (!TextUtils.isEmpty(js_wiki_game_agree)) {
                            if (TextUtils.equals(js_wiki_game_agree, "1")) {
                                BuvidManager.markWikiAgreed(activity);
                            } else if (TextUtils.equals(js_wiki_game_agree, "0")) {
                                reportEvent("sdk_offline");
                                exitListener.onExit();
                                // 退出
                                return;
                            }
                        }

                    } catch (Throwable e) {

                    }
                }
                // Reached on acceptance, on absent answer fields, and after any Throwable in
                // parsing, since the catch above does not return.
                finishInit(firstLogin , activity, zoneId, appId, appKey, merchantId, listener, exitListener);

            }
        });


        // In cooperation mode zero, only the wiki agreement matters. Without it, the tip screen
        // opens and init waits for its answer.
        if (SdkConfigManager.getInstance().isCooperationModeZero()
                && !SdkConfigManager.getInstance().hasWikiAgreement(activity)) {
            WikiGameTipActivity.goToWikiGameTipActivity(activity);
            return;
        }
        // In cooperation modes one or two with agreement mode one or two, the web agreement is
        // checked. A logged-in uid is tested against its own cached record first, then against the
        // "init" record; without a uid, only the "init" record is consulted.
        if (SdkConfigManager.getInstance().isCooperationModeOneOrTwo()
                && SdkConfigManager.getInstance().isAgreementModeOneOrTwo()) {
            if (!TextUtils.isEmpty(curUid)) {
                // The uid has no record of its own, but BuvidManager reports another agreement.
                // The new-user page opens.
                if (!SdkConfigManager.getInstance().hasCachedValue(activity, curUid)
                        && BuvidManager.hasOtherAgreement(activity, curUid)) {
                    WebActivity.goWebActivity(activity, SdkConfigManager.getInstance().getBiliSdkYhxyUrl() + "?newUser=yes&type=1", "", 3);
                    return;
                }
                // The uid already has a record and isSameVersionCached returns true for it. The
                // newUser=no page opens.
                if (SdkConfigManager.getInstance().hasCachedValue(activity, curUid)
                        && SdkConfigManager.getInstance().isSameVersionCached(activity, curUid)) {
                    WebActivity.goWebActivity(activity, SdkConfigManager.getInstance().getBiliSdkYhxyUrl() + "?newUser=no&type=0", "", 3);
                    return;
                }
                // With no record for the uid but a single stored agreement, that agreement is
                // copied to the uid at the current version before any screen is considered.
                // Example: uid "1001", no record, hasOtherAgreement false, hasSingleAgreement true
                // and hasDifferentUid false saves the version under "1001" and falls through to
                // finishInit without a screen.
                if (!SdkConfigManager.getInstance().hasCachedValue(activity, curUid)
                        && BuvidManager.hasSingleAgreement(activity)) {
                    BuvidManager.saveAgreementV1(activity, curUid, SdkConfigManager.getInstance().getAgreementVersion());
                    if (BuvidManager.hasDifferentUid(activity, curUid)) {
                        WebActivity.goWebActivity(activity, SdkConfigManager.getInstance().getBiliSdkYhxyUrl() + "?newUser=yes&type=1", "", 3);
                        return;
                    }
                } else if (!SdkConfigManager.getInstance().hasCachedValue(activity, "init")) {
                    WebActivity.goWebActivity(activity, SdkConfigManager.getInstance().getBiliSdkYhxyUrl() + "?newUser=yes&type=1", "", 3);
                    return;
                }
            } else {
                // 登录之前的初始化界面调用
                if (!SdkConfigManager.getInstance().hasCachedValue(activity, "init")) {
                    WebActivity.goWebActivity(activity, SdkConfigManager.getInstance().getBiliSdkYhxyUrl() + "?newUser=yes&type=1", "", 3);
                    return;
                }
                if (SdkConfigManager.getInstance().isSameVersionCached(activity, "init")) {
                    WebActivity.goWebActivity(activity, SdkConfigManager.getInstance().getBiliSdkYhxyUrl() + "?newUser=no&type=0", "", 3);
                    return;
                }
            }
        }
        finishInit(firstLogin ,activity, zoneId, appId, appKey, merchantId, listener, exitListener);
    }

    /**
     * The last init step, reached either directly or from the "cb_web" handler. The buvid and udid
     * initializers run before the tracking setup that reads BuvidManager.getBuvid and
     * SdkConfig.deviceId. SdkConfig.prepare also runs before that setup reads the SdkConfig
     * fields.
     */
    private static void finishInit(final boolean firstLogin, final Activity activity, String zone, String appId, String appKey, String merchantId, InitCallbackListener listener, ExitCallbackListener exitListener) {
        BuvidInitializer.init(activity);
        UdidInitializer.init(activity);
        // Every instance method needs these two statics. Until this line they are null, even
        // though getInstance already returns an object.
        sActivity = activity;
        mExitListener = exitListener;
        SdkConfig.prepare();
        // 初始化数据收集数据
        try {
            // Track and fingerprint flags come from the connect manager's stored config. Only
            // Exception is caught here, so tracking failures still let init report success.
            boolean isTrack = BaseSDKConnectManager.getInstance().getTrackConfig(activity);
            boolean fin = BaseSDKConnectManager.getInstance().getFingerprintConfig(activity);
            BaseSDKConnectManager.getInstance().initTrack(isTrack, activity.getApplication(), "1", BuvidManager.getBuvid(activity).curBuvid, appId, SdkConfig.deviceId, appKey, SdkConfig.sdkTag,
                    zone, SdkConfig.sdkType, SdkConfig.trackOption, fin);
        } catch (Exception e) {

        }
        // Starts the helper's asynchronous SDK init without waiting for it. The listener below can
        // be notified before that work completes.
        new ActivityCallHelper(sActivity).initSdkAsync();

        LoginResultHelper.initOrderApi(activity);

        // The init listener is optional; a null one just means no success callback.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Returns null before initialize. Afterwards it returns the instance even while init is still
     * waiting on the config or an agreement screen.
     */
    public static ObraTix getInstance() {
        return sInstance;
    }

    /**
     * Clears any agreement marker left by an earlier process so appOnline starts clean. Then it
     * loads the native library and sets up SdkConfig. SdkCore.init must run before
     * SdkCore.constants is read, because the SDK name and versions passed to SdkConfig.setup come
     * from those constants.
     */
    private ObraTix(Activity activity, String zone, String appId, String appKey, String merchantId) {
        try {
            BuvidManager.remove(activity, "agreement_message");
        } catch (Throwable e) {

        }
        try {
            // A failed native load is ignored here. Any code needing that library will fail later,
            // at its own call.
            System.loadLibrary("bsutils");
        } catch (Throwable throwable) {

        }
        // appId is stored before the util, core and DNS setup calls that follow.
        SdkConfig.appId = appId;
        SdkUtils.init(activity);
        SdkCore.init(activity);
        HttpDnsUtils.initHttpDns();
        IConstant constants = SdkCore.constants;
        SdkConfig.setup(activity, zone, appId, appKey, merchantId, constants.getSDK_NAME(),
                constants.getSDK_Version(), constants.isBiliSDK(), constants.getVersion());
    }


    /**
     * The float-window calls name a float SDK method as a string and pass it through SdkUtils.
     * Each call is skipped before initialize, and any Throwable is ignored, so the window may be
     * missing without the game noticing.
     */
    public static void floatDestroy(final Activity activity) {
        if (sInstance != null) {
            try {
                SdkUtils.invokeFloatSdkMethod("destroy", activity , activity);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void floatHide(final Activity activity) {
        if (sInstance != null) {
            try {
                SdkUtils.invokeFloatSdkMethod("hide", activity , activity);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void floatLogout(final Activity activity) {

        if (sInstance != null) {
            try {
                SdkUtils.invokeFloatSdkMethod("logout", activity , activity);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Prefers the device id in SdkConfig unless it is empty or exactly "|||". In those cases it
     * falls back to the current buvid. Any Throwable leaves the result as "", so callers must
     * accept an empty id. Example: deviceId "|||" returns BuvidManager's curBuvid.
     */
    public static String getSdkDeviceId(Activity activity) {
        String deviceId = "";
        try {
            if (!TextUtils.isEmpty(SdkConfig.deviceId) && !TextUtils.equals(SdkConfig.deviceId, "|||")) {
                deviceId = SdkConfig.deviceId;
            } else {
                deviceId = BuvidManager.getBuvid(activity).curBuvid;
            }
        } catch (Throwable throwable) {

        }
        return deviceId;
    }

    public static String getSdkType() {
        return SdkConfig.sdkType;
    }


    public static void floatShow(final Activity activity) {
        if (sInstance != null) {
            try {
                SdkUtils.invokeFloatSdkMethod("show", activity , activity);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Unlike the other float calls, passes the activity only once.
     */
    public static void floatVersion(final Activity activity) {
        if (sInstance != null) {
            try {
                SdkUtils.invokeFloatSdkMethod("version", activity);
            } catch (Throwable ignored) {
            }
        }
    }


    /**
     * Has no sInstance check, so the float window can be registered before initialize.
     */
    public static void initFloat(Context context) {
        try {
            SdkUtils.invokeFloatSdkMethod("register", context , context);
        } catch (Throwable ignored) {
        }

    }

    /**
     * Runs on a new thread and calls the listener from that thread. The first call in the process
     * shows the float window under sLock. A reply with "result" succeeds with that code and
     * "target_url". A reply without it fails with the server's error fields, and an empty or
     * unparsable reply gives onError 2001.
     */
    public static void getFreeUrl(final Activity activity, final String gameId, final String serverId, final String productId,
                                  final CallbackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityCallHelper helper = new ActivityCallHelper(activity);

                // 免流初始化相关function
                synchronized (sLock) {
                    if (!sFreeUrlInited) {
                        helper.showFloatWindow();
                        sFreeUrlInited = true;
                    }
                }

                String response = helper.freeFlow(gameId, serverId, productId);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("result")) {
                            Bundle result = new Bundle();
                            // optInt gives 0 when "result" is not a number, so such replies still
                            // count as success with code 0.
                            int resultcode = json.optInt("result");
                            result.putInt("result", resultcode);
                            result.putString("target_url", json.optString("target_url"));
                            listener.onSuccess(result);
                        } else {
                            // getInt and getString throw when the error fields are missing. That
                            // case lands in the catch and becomes onError 2001, not onFailed.
                            int errorCode = json.getInt("error_code");
                            String errorMsg = json.getString("error_msg");
                            ObraTixError error = new ObraTixError(errorCode, errorMsg);
                            listener.onFailed(error);
                        }
                    } catch (JSONException e) {
                        ObraTixError error = new ObraTixError(2001,
                                ErrorMessages.getMessage(2001));
                        listener.onError(error);
                    }
                } else {
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                }
            }
        }).start();
    }

    /**
     * Sends the role to the account API for whichever account is logged in; it has no listener.
     * When offline, or when neither account is logged in, nothing is sent and the caller hears
     * nothing. The normal account is preferred when both are logged in.
     */
    @Override
    public void createRole(final String zoneId, final String roleId) {
        mRoleCreated = false;
        new Thread() {
            public void run() {
                if (SdkCore.authManager.isConnectingToInternet(sActivity)) {
                    try {
                        boolean isLogout = SdkCore.authManager.checkIsLogined(sActivity);
                        boolean isTouristLogout = SdkCore.authManager.checkIsTouristLogined(sActivity);

                        if (isTouristLogout && !isLogout) {
                            TouristUserStore store = new TouristUserStore(sActivity);
                            TouristUserParceable user = store.load();
                            SdkCore.accountApi.createRole(sActivity, String.valueOf(user.uid_long), user.access_token, zoneId, roleId);
                        } else if (isLogout) {
                            UserStore store = new UserStore(sActivity);
                            UserParcelable user = store.load();
                            SdkCore.accountApi.createRole(sActivity, String.valueOf(user.uid_long), user.access_token, zoneId, roleId);
                        }
                    } catch (ObraTixExceptionCode e) {
                        LogUtils.printExceptionStackTrace(e);
                    }
                }
            }
        }.start();
    }

    /**
     * Asks the helper to show the exit screen. The game's exit listener is called only when the
     * reply's "result" is exactly 0. Other results, an empty reply and parse errors produce no
     * callback.
     */
    @Override
    public void exit(final ExitCallbackListener exitListener) {
        new Thread() {
            public void run() {
                String mResponse = new ActivityCallHelper(sActivity).openGameExit();
                try {
                    if (!TextUtils.isEmpty(mResponse)) {
                        JSONObject mResponseJson = new JSONObject(mResponse);
                        int result = mResponseJson.getInt("result");
                        if (result == 0) {
                            //退出游戏页面
                            exitListener.onExit();
                        }
                    }
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }

        }.start();
    }

    /**
     * Returns the activity stored by finishInit; null before init completes.
     */
    public Activity getContext() {
        return sActivity;
    }

    /**
     * Queries an order by its token and trade number. Unlike most calls, any reply holding
     * "result" succeeds, and the code is passed on as a string, not an int.
     */
    public void getOrderResume(final String orderToken, final String outTradeNo, final CallbackListener listener) {
        new Thread() {
            public void run() {
                String mResponse = new ActivityCallHelper(sActivity).authorizeAndQuery(sActivity, orderToken, outTradeNo);
                if ((mResponse == null) || (mResponse.equalsIgnoreCase(""))) {
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                    return;
                }
                try {
                    JSONObject mResponseJson = new JSONObject(mResponse);
                    if (mResponseJson.has("result")) {
                        Bundle result = new Bundle();
                        String code = mResponseJson.optString("result");
                        result.putString("result", code);
                        listener.onSuccess(result);
                    } else {
                        int errorCode = mResponseJson.getInt("error_code");
                        String errorMsg = mResponseJson.getString("error_msg");
                        ObraTixError error = new ObraTixError(errorCode, errorMsg);
                        listener.onFailed(error);
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                }
            }
        }.start();
    }

    /**
     * A result of 1 copies the profile fields into the bundle. "username" is filled from the
     * reply's "nickname". Fields missing from the reply become "" through optString rather than
     * causing an error.
     */
    @Override
    public void getUserInfo(final CallbackListener listener) {
        new Thread() {
            public void run() {
                String mResponse = new ActivityCallHelper(sActivity).getUserInfo();
                if ((mResponse == null) || (mResponse.equalsIgnoreCase(""))) {
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                    return;
                }
                try {
                    JSONObject mResponseJson = new JSONObject(mResponse);
                    int result = mResponseJson.getInt("result");
                    if (1 == result) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        bundle.putString("uid", mResponseJson.optString("uid"));
                        bundle.putString("username", mResponseJson.optString("nickname"));
                        bundle.putString("access_token", mResponseJson.optString("access_token"));
                        bundle.putString("expire_times", mResponseJson.optString("expire_times"));
                        bundle.putString("refresh_token", mResponseJson.optString("refresh_token"));
                        bundle.putString("last_login_time", mResponseJson.optString("last_login_time"));
                        bundle.putString("s_avatar", mResponseJson.optString("s_avatar"));
                        bundle.putString("avatar", mResponseJson.optString("avatar"));
                        listener.onSuccess(bundle);
                    } else {
                        int errorCode = mResponseJson.getInt("error_code");
                        String errorMsg = mResponseJson.getString("error_msg");
                        ObraTixError error = new ObraTixError(errorCode, errorMsg);
                        listener.onFailed(error);
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                }
            }
        }.start();

    }


    /**
     * getBoolean throws when "logined" is missing or not a boolean. Such a success reply then
     * becomes onError 2001.
     */
    @Override
    public void isLogin(final CallbackListener listener) {
        new Thread() {
            public void run() {
                String mResponse = new ActivityCallHelper(sActivity).isLogined();
                if ((mResponse == null) || (mResponse.equalsIgnoreCase(""))) {
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                    return;
                }
                try {
                    JSONObject mResponseJson = new JSONObject(mResponse);
                    int result = mResponseJson.getInt("result");
                    if (1 == result) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        bundle.putBoolean("logined", mResponseJson.getBoolean("logined"));
                        listener.onSuccess(bundle);
                    } else {
                        int errorCode = mResponseJson.getInt("error_code");
                        String errorMsg = mResponseJson.getString("error_msg");
                        ObraTixError error = new ObraTixError(errorCode, errorMsg);
                        listener.onFailed(error);
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                }
            }
        }.start();

    }

    /**
     * Same parse rules as isLogin, with "isRealNameAuth" as the required boolean.
     */
    @Override
    public void isRealNameAuth(final CallbackListener listener) {
        new Thread() {
            public void run() {
                String mResponse = new ActivityCallHelper(sActivity).getAuthState();
                if ((mResponse == null) || (mResponse.equalsIgnoreCase(""))) {
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                    return;
                }
                try {
                    JSONObject mResponseJson = new JSONObject(mResponse);
                    int result = mResponseJson.getInt("result");
                    if (1 == result) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        bundle.putBoolean("isRealNameAuth", mResponseJson.getBoolean("isRealNameAuth"));
                        listener.onSuccess(bundle);
                    } else {
                        int errorCode = mResponseJson.getInt("error_code");
                        String errorMsg = mResponseJson.getString("error_msg");
                        ObraTixError error = new ObraTixError(errorCode, errorMsg);
                        listener.onFailed(error);
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                }
            }
        }.start();
    }

    /**
     * Opens the login flow through the helper's openNotice call and waits for its reply. On result
     * 1 it records the login for tracking, starts the float window with the new token, and
     * registers a data-collection callback. It then reports "sdk_online" and delivers the account
     * bundle. Result -2 means the user chose to leave: the game is asked to exit and the login
     * listener gets no callback.
     */
    @Override
    public void login(final CallbackListener listener) {
        new Thread() {
            public void run() {
                String mResponse = new ActivityCallHelper(sActivity).openNotice();
                if ((mResponse == null) || (mResponse.equalsIgnoreCase(""))) {
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                    return;
                }
                JSONObject mResponseJson;
                try {
                    mResponseJson = new JSONObject(mResponse);
                    int result = mResponseJson.getInt("result");
                    if (1 == result) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        bundle.putString("uid", mResponseJson.optString("uid"));
                        bundle.putString("username", mResponseJson.optString("nickname"));
                        // The same "nickname" value fills both "username" and "nickname".
                        bundle.putString("nickname", mResponseJson.optString("nickname"));
                        bundle.putString("access_token", mResponseJson.optString("access_token"));
                        bundle.putString("expire_times", mResponseJson.optString("expire_times"));
                        bundle.putString("refresh_token", mResponseJson.optString("refresh_token"));
                        try {
                            BaseSDKConnectManager.getInstance().trackLogin(mResponseJson.optString("uid"));
                        } catch (Throwable e) {
                        }
                        try {
                            // Passes the token, app id and uid to the float SDK's "init" method. A
                            // failure is ignored and does not affect the login result.
                            SdkUtils.invokeFloatSdkMethod("init", sActivity,
                                    sActivity, mResponseJson.optString("access_token"), SdkConfig.appId, mResponseJson.optString("uid"));
                        } catch (Throwable ignored) {
                        }
                        // The callback runs whenever DataCollector calls onFinish, possibly long
                        // after login returns. When isDisableExitGame is true, it finishes the
                        // activity and calls System.exit(0). The process then ends, and
                        // mExitListener is never reached.
                        reportLoginData(sActivity, mResponseJson.optString("uid"), new DataCallback() {
                            @Override
                            public void onFinish() {
                                reportEvent("sdk_offline");
                                if (SdkConfigManager.getInstance().isDisableExitGame()) {
                                    sActivity.finish();
                                    System.exit(0);
                                }

                                if (mExitListener != null) {
                                    mExitListener.onExit();
                                }
                            }
                        });
                        reportEvent("sdk_online");
                        listener.onSuccess(bundle);
                    } else if (-2 == result) {
                        if (mExitListener != null) {
                            reportEvent("sdk_offline");
                            mExitListener.onExit();
                        }
                        // Returns without calling the login listener, even when mExitListener is
                        // null.
                        return;
                    } else {
                        int errorCode = mResponseJson.getInt("error_code");
                        String errorMsg = mResponseJson.getString("error_msg");
                        ObraTixError error = new ObraTixError(errorCode, errorMsg);
                        listener.onFailed(error);
                        return;
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                    return;
                }
                // Reached only after a result of 1, because every other branch returns. The uid is
                // recorded in BuvidManager's list after the listener has already been told of
                // success.
                try {
                    BuvidManager.addUid(sActivity, mResponseJson.optString("uid"));
                } catch (Throwable e) {

                }
            }
        }.start();
    }

    /**
     * Posts the dialog to the main looper of sActivity, since callers run on worker threads and
     * the dialog must be built on the UI thread. Both the button and cancelling report onError
     * 2002, so the listener always gets exactly one callback for each dialog the user dismisses.
     */
    protected void showErrorDialog(final CallbackListener listener) {
        Runnable createDialog = new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
                builder.setTitle("");
                builder.setMessage("");
                builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        ObraTixError error = new ObraTixError(2002,
                                ErrorMessages.getMessage(2002));
                        listener.onError(error);

                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface arg0) {
                                ObraTixError error = new ObraTixError(2002,
                                        ErrorMessages.getMessage(2002));
                                listener.onError(error);

                            }

                        }
                );
                builder.show();
            }
        };

        Handler mainHandler = new Handler(sActivity.getMainLooper());
        mainHandler.post(createDialog);
    }


    /**
     * On success removes the stored "init" agreement record, reports "sdk_offline" and returns a
     * bundle with an empty "tips". A failed removal is ignored.
     */
    @Override
    public void logout(final CallbackListener listener) {
        new Thread() {
            public void run() {
                String mResponse = new ActivityCallHelper(sActivity).logout();
                if ((mResponse == null) || (mResponse.equalsIgnoreCase(""))) {
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                    return;
                }
                try {
                    JSONObject mResponseJson = new JSONObject(mResponse);
                    int result = mResponseJson.getInt("result");
                    if (1 == result) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        bundle.putString("tips", "");

                        try {
                            BuvidManager.removeAgreement(sActivity, "init");
                        } catch (Throwable e) {
                        }
                        reportEvent("sdk_offline");
                        listener.onSuccess(bundle);
                    } else {
                        int errorCode = mResponseJson.getInt("error_code");
                        String errorMsg = mResponseJson.getString("error_msg");
                        ObraTixError error = new ObraTixError(errorCode, errorMsg);
                        listener.onFailed(error);
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                }
            }
        }.start();
    }


    /**
     * Stores the server and role values in SdkConfig, then submits them with the logged-in
     * account's uid and token. The normal account wins when both are logged in. With neither
     * logged in, no field is written, so SdkConfig.zoneId stays empty and pay and payV2 keep
     * failing with 8001.
     */
    public void notifyZone(final String zoneId, final String zoneName, final String roleId, final String roleName) {
        new Thread() {
            public void run() {
                try {
                    boolean logined = SdkCore.authManager.checkIsTouristLogined(sActivity);
                    boolean isLogined = SdkCore.authManager.checkIsLogined(sActivity);
                    if (isLogined) {
                        SdkConfig.serverId = zoneId;
                        SdkConfig.serverName = zoneName;
                        // SdkConfig.zoneId receives roleName, and pay checks this field. An empty
                        // roleName therefore blocks payment.
                        SdkConfig.zoneId = roleName;
                        SdkConfig.roleId = roleId;
                        UserParcelable user = new UserStore(sActivity).load();
                        SdkCore.accountApi.submitRealName(sActivity, String.valueOf(user.uid_long), user.access_token, zoneId, zoneName, roleId, roleName);
                    } else if (logined) {
                        SdkConfig.serverId = zoneId;
                        SdkConfig.serverName = zoneName;
                        SdkConfig.zoneId = roleName;
                        SdkConfig.roleId = roleId;
                        TouristUserParceable user = new TouristUserStore(sActivity).load();
                        SdkCore.accountApi.submitRealName(sActivity, String.valueOf(user.uid_long), user.access_token, zoneId, zoneName, roleId, roleName);
                    }
                } catch (ObraTixExceptionCode e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }.start();
    }

    /**
     * Reports a start-of-payment event, then checks SdkConfig.zoneId, which only notifyZone sets.
     * Without it, onError 8001 is delivered on the caller's thread. Otherwise a worker thread
     * creates the order: success returns "bs_trade_no" as the order token, and an offline device
     * gets the error dialog, whose outcome is passed on with the productId.
     */
    @Override
    public void pay(final long timestamp, final String serverId, final String roleId, final String roleName,
                    final int amount, final int money, final String productId, final String productName,
                    final String orderInfo, final String orderExtra, final String orderAttach, final String orderTag, final OrderCallbackListener listener) {

        // The reporter takes SdkConfig.serverId, as set by notifyZone, not the serverId argument.
        final InfocReporter reporter = new InfocReporter(sActivity, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, String.valueOf(timestamp), "1", SdkConfig.gameVersion, SdkConfig.sdkTag, "3");

        // 9999 with "startPay" marks the start. The 8001 report below, with "not_notify_zone",
        // marks the early failure.
        reporter.reportPayWithMethod(0, String.valueOf(amount), serverId, roleId, String.valueOf(money), "", productId, productName, 9999, orderTag, "startPay", "", "", "-9999", "");
        Map<String, String> extParams = new HashMap<String, String>();
        extParams.put("result", "0");
        extParams.put("code", "9999");
        extParams.put("message", "startPay");
        extParams.put("total_fee", (String.valueOf(amount)));
        extParams.put("username", serverId);
        extParams.put("out_trade_no", productId);
        extParams.put("subject", productName);
        extParams.put("role", roleId);
        extParams.put("game_money", String.valueOf(money));

        extParams.put("originMessage", "");
        extParams.put("code", "9999");
        extParams.put("originCode", "-9999");
        extParams.put("order_sign", "order_sign");
        BaseSDKConnectManager.getInstance().reportClickEvent(true, "", "pay_btn", "", "1", extParams);
        // This failure is delivered before its report is sent; every later outcome arrives on the
        // worker thread.
        if (TextUtils.isEmpty(SdkConfig.zoneId)) {
            listener.onError(productId, new ObraTixError(8001,
                    ErrorMessages.getMessage(8001)));

            reporter.reportPayWithMethod(0, String.valueOf(amount), serverId, roleId, String.valueOf(money), "", productId, productName, 8001, orderTag, "not_notify_zone", "", "", "-9999", "");
        } else {
            new Thread() {
                public void run() {
                    if (SdkCore.authManager.isConnectingToInternet(sActivity)) {
                        String mResponse = new ActivityCallHelper(sActivity).prePay(timestamp, serverId, roleId, roleName, amount, money,
                                productId, productName, orderInfo, orderExtra, orderAttach, orderTag, "");
                        if ((mResponse == null) || (mResponse.equalsIgnoreCase(""))) {
                            listener.onError(productId, new ObraTixError(2001,
                                    ErrorMessages.getMessage(2001)));
                            return;
                        }
                        try {
                            JSONObject mResponseJson = new JSONObject(mResponse);
                            int result = mResponseJson.getInt("result");
                            if (1 == result) {
                                String orderToken = mResponseJson.getString("bs_trade_no");
                                listener.onSuccess(productId, orderToken);
                            } else {
                                int errorCode = mResponseJson.getInt("error_code");
                                String errorMsg = mResponseJson.getString("error_msg");
                                ObraTixError error = new ObraTixError(errorCode, errorMsg);
                                listener.onFailed(productId, error);
                            }
                        } catch (JSONException e) {
                            LogUtils.printExceptionStackTrace(e);
                            ObraTixError error = new ObraTixError(2001,
                                    ErrorMessages.getMessage(2001));
                            listener.onError(productId, error);
                        }
                    } else {
                        // Adapts the dialog's plain listener to the order listener by adding the
                        // productId. onSuccess is left empty because the dialog only reports
                        // errors.
                        showErrorDialog(new CallbackListener() {
                            @Override
                            public void onError(ObraTixError error) {
                                listener.onError(productId, error);
                            }

                            @Override
                            public void onFailed(ObraTixError error) {
                                listener.onFailed(productId, error);
                            }

                            @Override
                            public void onSuccess(Bundle b) {

                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * Follows the same order flow as pay but identifies the item only by productId. Amounts go as
     * 0 and the other order strings as empty. productId is passed as the last prePay argument, and
     * the start event is a custom "pay" event rather than a click event.
     */
    public void payV2(final long timestamp, final String serverId, final String roleId, final String roleName,
                      final String productId, final OrderCallbackListener orderListener) {

        final InfocReporter reporter = new InfocReporter(sActivity, SdkConfig.serverId, SdkConfig.merchantId, SdkConfig.appId, String.valueOf(timestamp), "1", SdkConfig.gameVersion, SdkConfig.sdkTag, "3");

        reporter.reportPayWithMethod(0, String.valueOf(0), serverId, roleId, String.valueOf(0), "", "", "", 9999, "", "startPay", "", "", "-9999", productId);

        Map<String, String> extParams = new HashMap<String, String>();
        extParams.put("result", "0");
        extParams.put("code", "9999");
        extParams.put("message", "startPay");
        extParams.put("total_fee", (String.valueOf(0)));
        extParams.put("username", serverId);
        extParams.put("role", roleId);
        extParams.put("game_money", String.valueOf(0));
        extParams.put("originMessage", "");
        extParams.put("originCode", "-9999");
        extParams.put("productId", productId);
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", "pay", "", "1", extParams);
        if (TextUtils.isEmpty(SdkConfig.zoneId)) {
            orderListener.onError(productId, new ObraTixError(8001,
                    ErrorMessages.getMessage(8001)));

            reporter.reportPayWithMethod(0, String.valueOf(0), serverId, roleId, String.valueOf(0), "", "", "", 8001, "", "not_notify_zone", "", "", "-9999", productId);
        } else {
            new Thread() {
                public void run() {
                    if (SdkCore.authManager.isConnectingToInternet(sActivity)) {
                        String mResponse = new ActivityCallHelper(sActivity).prePay(timestamp, serverId, roleId, roleName, 0, 0,
                                "", "", "", "", "", "", productId);
                        if ((mResponse == null) || (mResponse.equalsIgnoreCase(""))) {
                            orderListener.onError(productId, new ObraTixError(2001,
                                    ErrorMessages.getMessage(2001)));
                            return;
                        }
                        try {
                            JSONObject mResponseJson = new JSONObject(mResponse);
                            int result = mResponseJson.getInt("result");
                            if (1 == result) {
                                String orderToken = mResponseJson.getString("bs_trade_no");
                                orderListener.onSuccess(productId, orderToken);
                            } else {
                                int errorCode = mResponseJson.getInt("error_code");
                                String errorMsg = mResponseJson.getString("error_msg");
                                ObraTixError error = new ObraTixError(errorCode, errorMsg);
                                orderListener.onFailed(productId, error);
                            }
                        } catch (JSONException e) {
                            LogUtils.printExceptionStackTrace(e);
                            ObraTixError error = new ObraTixError(2001,
                                    ErrorMessages.getMessage(2001));
                            orderListener.onError(productId, error);
                        }
                    } else {
                        showErrorDialog(new CallbackListener() {
                            @Override
                            public void onError(ObraTixError error) {
                                orderListener.onError(productId, error);
                            }

                            @Override
                            public void onFailed(ObraTixError error) {
                                orderListener.onFailed(productId, error);
                            }

                            @Override
                            public void onSuccess(Bundle b) {

                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * Offline devices get the error dialog instead of a request. On result 1, the bundle's
     * "result" holds the whole raw reply string, not a code.
     */
    @Override
    public void register(final CallbackListener listener) {
        new Thread() {
            public void run() {
                if (SdkCore.authManager.isConnectingToInternet(sActivity)) {
                    String mResponse = new ActivityCallHelper(sActivity).register();
                    if ((mResponse == null) || (mResponse.equalsIgnoreCase(""))) {
                        ObraTixError error = new ObraTixError(2001,
                                ErrorMessages.getMessage(2001));
                        listener.onError(error);
                        return;
                    }
                    try {
                        JSONObject mResponseJson = new JSONObject(mResponse);
                        int result = mResponseJson.getInt("result");
                        if (1 == result) {
                            Bundle b = new Bundle();
                            b.putString("result", mResponse);
                            listener.onSuccess(b);
                        } else {
                            int errorCode = mResponseJson.getInt("error_code");
                            String errorMsg = mResponseJson.getString("error_msg");
                            ObraTixError error = new ObraTixError(errorCode, errorMsg);
                            listener.onFailed(error);
                        }
                    } catch (JSONException e) {
                        LogUtils.printExceptionStackTrace(e);
                        ObraTixError error = new ObraTixError(2001,
                                ErrorMessages.getMessage(2001));
                        listener.onError(error);
                    }
                } else {
                    showErrorDialog(listener);
                }
            }
        }.start();
    }

    /**
     * Fire-and-forget: builds a reporter from sActivity and an empty string and sends the event on
     * its own thread. Any Throwable is logged, and the caller gets no result.
     */
    public void reportLog(final String name, final Map<String, Object> property) {
        new Thread() {
            public void run() {
                try {
                    final String emptyString = "";
                    InfocReporter reporter = new InfocReporter(sActivity, emptyString);
                    reporter.reportPublic(name, property);
                } catch (Throwable e) {
                    LogUtils.printThrowableStackTrace(e);
                }
            }
        }.start();
    }

    /**
     * Reads SdkCore.constants, which the constructor's SdkCore.init sets up. Having an instance to
     * call this on implies that has already happened.
     */
    public String sdkVersion() {
        return SdkCore.constants.getSDK_Version();
    }


    @Override
    public void setAccountListener(AccountCallBackListener listener) {
        mAccountCallBack = listener;
    }

    /**
     * Opens agreement page 1; showAgreementWithPrivacy opens page 2. Success only confirms result
     * 1 and carries no other data.
     */
    public void showAgreementWithLicence(final CallbackListener listener) {
        new Thread() {
            public void run() {
                String mResponse = new ActivityCallHelper(sActivity).openAgreement(1);
                if ((mResponse == null) || (mResponse.equalsIgnoreCase(""))) {
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                    return;
                }
                try {
                    JSONObject mResponseJson = new JSONObject(mResponse);
                    int result = mResponseJson.getInt("result");
                    if (1 == result) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        listener.onSuccess(bundle);
                    } else {
                        int errorCode = mResponseJson.getInt("error_code");
                        String errorMsg = mResponseJson.getString("error_msg");
                        ObraTixError error = new ObraTixError(errorCode, errorMsg);
                        listener.onFailed(error);
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                }
            }
        }.start();
    }

    public void showAgreementWithPrivacy(final CallbackListener listener) {
        new Thread() {
            public void run() {
                String mResponse = new ActivityCallHelper(sActivity).openAgreement(2);
                if ((mResponse == null) || (mResponse.equalsIgnoreCase(""))) {
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                    return;
                }
                try {
                    JSONObject mResponseJson = new JSONObject(mResponse);
                    int result = mResponseJson.getInt("result");
                    if (1 == result) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        listener.onSuccess(bundle);
                    } else {
                        int errorCode = mResponseJson.getInt("error_code");
                        String errorMsg = mResponseJson.getString("error_msg");
                        ObraTixError error = new ObraTixError(errorCode, errorMsg);
                        listener.onFailed(error);
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                }
            }
        }.start();
    }

    /**
     * Opens captcha type 1. On result 1 it copies every captcha field into the bundle, and absent
     * fields become "".
     */
    public void showGeetestView(final CallbackListener listener) {
        new Thread() {
            public void run() {
                String mResponse = new ActivityCallHelper(sActivity).openCaptcha(1);
                if ((mResponse == null) || (mResponse.equalsIgnoreCase(""))) {
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                    return;
                }
                try {
                    JSONObject mResponseJson = new JSONObject(mResponse);
                    int result = mResponseJson.getInt("result");
                    if (1 == result) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("result", 1);
                        bundle.putString("captcha_type", mResponseJson.optString("captcha_type"));
                        bundle.putString("image_token", mResponseJson.optString("image_token"));
                        bundle.putString("captcha_code", mResponseJson.optString("captcha_code"));
                        bundle.putString("challenge", mResponseJson.optString("challenge"));
                        bundle.putString("validate", mResponseJson.optString("validate"));
                        bundle.putString("seccode", mResponseJson.optString("seccode"));
                        bundle.putString("gt_user_id", mResponseJson.optString("gt_user_id"));
                        bundle.putString("captcha_json", mResponseJson.optString("captcha_json"));
                        listener.onSuccess(bundle);
                    } else {
                        int errorCode = mResponseJson.getInt("error_code");
                        String errorMsg = mResponseJson.getString("error_msg");
                        ObraTixError error = new ObraTixError(errorCode, errorMsg);
                        listener.onFailed(error);
                    }
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    ObraTixError error = new ObraTixError(2001,
                            ErrorMessages.getMessage(2001));
                    listener.onError(error);
                }

            }
        }.start();
    }

    /**
     * An instance method that still checks the static sInstance before forwarding to
     * DataCollector.
     */
    public void start(final Activity activity) {
        if (sInstance != null) {
            try {
                DataCollector.getInstance().start(activity);
            } catch (Throwable throwable) {

            }
        }

    }

    /**
     * Reports "sdk_offline" before forwarding the stop, so the event is sent even if DataCollector
     * fails.
     */
    public void stop(final Activity activity) {
        if (sInstance != null) {
            reportEvent("sdk_offline");
            try {
                DataCollector.getInstance().stop(activity);
            } catch (Throwable throwable) {

            }
        }
    }

    /**
     * Sends the login to DataCollector with the uid and the server, app and merchant ids from
     * SdkConfig. The server id is whatever notifyZone last stored, which may still be unset at
     * first login. The callback is handed on with SdkConfig.channel.
     */
    private void reportLoginData(final Activity activity, final String uid,
                                 final DataCallback callback) {
        final DataParamsModel paramsModel = new DataParamsModel();
        paramsModel.setUid(uid);
        paramsModel.setServer_id(SdkConfig.serverId);
        paramsModel.setApp_id(SdkConfig.appId);
        paramsModel.setMerchant_id(SdkConfig.merchantId);

        DataCollector.getInstance().collect(activity, paramsModel, SdkConfig.channel, callback);
    }

    // 先查游客账号，再查普通账号
    private static String getLoggedInUid(Activity sActivity) {
        // A tourist account counts only with a token and its is_login flag set; a normal account
        // needs only a token. uid_long is returned as a string. Example: a tourist with is_login
        // false and a normal user with a token yields the normal uid. No match or any Throwable
        // yields "".
        try {
            TouristUserStore touristUserStore = new TouristUserStore(sActivity);
            TouristUserParceable touristUserParceable = touristUserStore.load();
            if (touristUserParceable != null && !TextUtils.isEmpty(touristUserParceable.access_token) && !TextUtils.isEmpty(touristUserParceable.uid_long + "") && touristUserParceable.is_login) {
                return touristUserParceable.uid_long + "";
            } else {
                UserStore userStore = new UserStore(sActivity);
                UserParcelable userParcelable = userStore.load();
                if (userParcelable != null && !TextUtils.isEmpty(userParcelable.access_token) && !TextUtils.isEmpty(userParcelable.uid_long + "")) {
                    return userParcelable.uid_long + "";
                }
            }
        } catch (Throwable e) {

        }
        return "";
    }
}
