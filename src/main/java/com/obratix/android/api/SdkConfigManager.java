/*
 * Keeps SDK-wide settings parsed from two JSON documents, along with the ordered host lists used
 * to pick request endpoints. applyServerConfig reads the server config, prepends server hosts to
 * the per-scheme lists and writes the JSON to obratix-config.ini. applyConfig reads the switch
 * config, calls the parse* helpers and writes obratix-switch-config.ini. loadConfig and
 * loadSwitchConfig replay the cached files through those same paths. Most settings are static and
 * shared by every instance, while host lists belong to each instance and are chosen by a command
 * string plus the matching https flag. pickHost, the move methods and prependHosts reorder those
 * lists under one lock, and copyList takes snapshots under that same lock.
 */
package com.obratix.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.buvid.BuvidManager;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.SdkUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the SDK configuration from two JSON sources: the server config applied by
 * applyServerConfig and cached in obratix-config.ini, and the switch config applied by
 * applyConfig and cached in obratix-switch-config.ini. Static fields are shared by every
 * instance. Host lists are per instance and are reordered under lock.
 */
public class SdkConfigManager {
    /**
     * Fallback for accountSecurity, used whenever the server config has no account_security key.
     */
    private final String defaultAccountSecurityUrl = "https://passport.vendor.example/account/game/mobile/security.html#/";
    /**
     * Fallback for accountPhoneMailBind, used whenever the server config has no
     * account_phone_mail_bind key.
     */
    private final String defaultAccountPhoneMailBindUrl = "https://passport.vendor.example/account/game/mobile/security.html#/safety";

    /**
     * Local clock minus server clock in milliseconds, written by updateServerTimeOffset and
     * subtracted in getServerTime. While it is 0, getServerTime returns plain local time.
     */
    public static long serverTimeOffset;
    /**
     * Both flags come from the https_error_intercept_switch section in applyConfig. If that
     * section is missing, getJSONObject throws, the throwable is logged and both flags keep their
     * previous values.
     */
    private static boolean loginExtremeTest;
    private static boolean threeNoAccount;
    /**
     * JSON array text copied into relativeApps. applyConfig replaces it only with a non-empty
     * relative_apps array.
     */
    private static String defaultRelativeApps = "[\"tv.danmaku.bili\",\"com.bilibili.qing\",\"com.bilibili.comic\"]";
    /**
     * Read from channelConfig.readCache, and set to false when channelConfig exists without that
     * key.
     */
    private static boolean readCache;
    /**
     * Overwritten by channelConfig.version. optString yields an empty string when channelConfig
     * exists but has no version key, so the built-in value is replaced in that case.
     */
    private static String sdkVersion = "1.5.4";
    /**
     * Set to true only when channelConfig.coverCache lists the Android channel name under the
     * platform id. applyConfig has no path that sets it back to false.
     */
    private static boolean coverCache;
    // 默认值为1，https
    private static int freeFlowAndroidHttps = 1;
    /**
     * Raised by markConfigChanged for the "config" command only; nothing in this class resets it.
     */
    public static boolean configUpdated;

    /**
     * Read from switch.userinfo_switch_count in applyConfig, and reset to 1 whenever that key is
     * absent.
     */
    private static int userInfoSwitchCount = 1;
    /**
     * Both login switch counts default to -1 and return to -1 when the switch section omits their
     * keys.
     */
    private static int loginSwitchCacheCount = -1;
    private static int loginSwitchNoCacheCount = -1;
    /**
     * applyConfig reloads the header timeouts from the switch section and falls back to 1500 for a
     * missing key, so a config without them undoes earlier overrides.
     */
    public static int headConnectTimeout = 1500;
    public static int headSoTimeout = 1500;
    /**
     * General connect and socket timeouts, reset to 5000 by applyConfig when the switch section
     * omits them.
     */
    public static int connectTimeout = 5000;
    public static int soTimeout = 5000;
    /**
     * Equals 3 * 60 * 1000, the same default applyConfig uses for config_activate_interval_time.
     */
    private static int configActivateIntervalTime = 180000;
    private static int configInitTimeout = 5 * 1000;
    private static int configRetryCount = -1;
    private static int configLoginTimeout = 5 * 1000;
    /**
     * Starts at 0. applyConfig sets it to 0 when config_login_switch_times is absent, because
     * optInt without a fallback yields 0.
     */
    private static int configLoginSwitchTimes;
    /**
     * True only when captcha.android_skip_once_enable is exactly 1. Any other value, or an absent
     * key, clears it.
     */
    public static boolean captchaSkipOnce;

    /**
     * Set from captcha.captcha_url. It becomes an empty string when that key is missing and stays
     * untouched when the captcha section itself is missing.
     */
    public static String captchaUrl;

    /**
     * Created lazily by getInstance.
     */
    public static SdkConfigManager instance;

    /**
     * Each construction re-puts the four built-in tips into the shared static minorGuardianTips
     * map. Creating an instance after parseMinorGuardian therefore overwrites any server text
     * stored for those four codes.
     */
    public SdkConfigManager(int configHttps) {
        this.configHttps = configHttps;
        minorGuardianTips.put(500034, minorBlockedTip);
        minorGuardianTips.put(500035, minorDailyLimitTip);
        minorGuardianTips.put(500037, minorTimeSlotTip);
        minorGuardianTips.put(500038, minorDurationTip);
    }

    /**
     * Creates the instance with configHttps 1 on the first call and returns that same object
     * afterwards.
     */
    public static SdkConfigManager getInstance() {
        if (instance == null) {
            instance = new SdkConfigManager(1);
        }
        return instance;
    }

    /**
     * Built-in host arrays. Each is copied into a per-instance LinkedList at construction, so
     * hosts supplied by the server are prepended to those lists and never alter the arrays.
     */
    public static String[] httpHosts = {
            "http://p.gamesdk.example",
            "http://line3-sdk-center-login-sh.gamesdk-net.example",
            "http://line3-sdkcenter-login.gamesdk-alt.example"
    };

    public static String[] httpsHosts = {
            "https://p.gamesdk.example",
            "https://line3-sdk-center-login-sh.gamesdk-net.example",
            "https://line3-sdkcenter-login.gamesdk-alt.example"
    };

    /**
     * The login seeds start with a different host than httpHosts, so login requests try another
     * host first.
     */
    private static String[] loginHttpHosts = {
            "http://line3-sdk-center-login-sh.gamesdk-net.example",
            "http://line3-sdkcenter-login.gamesdk-alt.example",
            "http://p.gamesdk.example"
    };

    private static String[] loginHttpsHosts = {
            "https://line3-sdk-center-login-sh.gamesdk-net.example",
            "https://line3-sdkcenter-login.gamesdk-alt.example",
            "https://p.gamesdk.example",
    };

    /**
     * Pay seeds, selected through getPayHosts according to payAndroidHttps.
     */
    private static String[] payHttpHosts = {
            "http://line3-sdk-pay-sh.gamesdk-net.example",
            "http://line3-sdk-svr-pay.gamesdk-net.example",
            "http://line3-pay.gamesdk-net.example"
    };

    private static String[] payHttpsHosts = {
            "https://line3-sdk-pay-sh.gamesdk-net.example",
            "https://line3-sdk-svr-pay.gamesdk-net.example",
            "https://line3-pay.gamesdk-net.example"
    };

    /**
     * Registration seeds, selected through getRegHosts according to regAndroidHttps.
     */
    private static String[] regHttpHosts = {"http://p.gamesdk.example",
            "http://pinterface.gamesdk-net.example"
    };

    private static String[] regHttpsHosts = {"https://p.gamesdk.example",
            "https://pinterface.gamesdk-net.example",
    };

    /**
     * App-api seeds behind getFreeFlowHosts; parseFreeFlowConfig prepends to the lists built from
     * them.
     */
    private static String[] appApiHttpHosts = {
            "http://line1-sdk-app-api.gamesdk-net.example",
            "http://line3-sdk-app-api.gamesdk-net.example"
    };

    private static String[] appApiHttpsHosts = {
            "https://line1-sdk-app-api.gamesdk-net.example",
            "https://line3-sdk-app-api.gamesdk-net.example"
    };

    /**
     * Game-infoc has only an https list, and getGameInfocHosts ignores every scheme flag.
     */
    public static String[] gameInfocHosts = {
            "https://gameinfoc.gamesdk-net.example",
    };

    /**
     * Empty seed, so androidLimitRequests starts as an empty list rather than null.
     */
    private static String[] emptyHosts = new String[]{};


    // 风险验证：登录等其他功能的验证地址
    private static String defaultRiskVerifyUrl = "https://game.vendor.example/sdk/geetest/";
    /**
     * Replaced by config_risk_verify_url on each server config, and reverts to the default when
     * that key is absent.
     */
    private static String riskVerifyUrl = defaultRiskVerifyUrl;

    // 风险验证：支付验证的验证地址
    private static String defaultRiskVerifyUrlPay = "https://game.vendor.example/sdk/gamepay";
    /**
     * Follows the same pattern as riskVerifyUrl, using config_risk_verify_url_pay.
     */
    private static String riskVerifyUrlPay = defaultRiskVerifyUrlPay;

    // 防沉迷提示信息
    public static final Map<Integer, String> minorGuardianTips = new HashMap<Integer, String>();
    /**
     * Fallback for commonTip when minor_guardian_common_tip lacks common_tip.
     */
    public static String defaultCommonTip = "请合理安排游戏时间，享受健康生活<br/>具体规则详见官网公告";
    public static String minorBlockedTip = "【健康系统】根据星河游戏健康系统规则，<font color='#23aee5'>您在%1%无法进行游戏</font>";
    public static String minorDailyLimitTip = "【健康系统】您今日累计游戏时间已超过%1%，根据星河游戏健康系统规则，<font color='#23aee5'>今日已无法继续游戏</font>";
    /**
     * Returned by getCommonTip and set in the second half of parseMinorGuardian.
     */
    private static String commonTip = defaultCommonTip;

    /**
     * Overridden by h5wepay_delaymillis_android.delay_millis. If that object exists without the
     * key, the current value is kept.
     */
    public static int payDelayMillis = 5000;
    /**
     * Fallback that parseParentalQuota uses whenever parental_guardianship_quota_android is
     * absent.
     */
    public static String parentalPayLimitTip = "已达到家长给您设置的支付额度，暂时无法为您提供支付服务，如有疑问可致电守护热线：400-000-0000<br/><br/>共筑绿色健康游戏环境，感谢您的理解与支持";
    private static String parentalQuotaTip = parentalPayLimitTip;
    public static String defaultParentalCommonTip = "共筑绿色健康游戏环境，感谢您的理解与支持。如有疑问可致电成长守护热线：400-000-0000";
    public static String minorTimeSlotTip = "根据家长给您设置的每日可玩时间段，<font color='#23aee5'>您暂时无法进行游戏</font>，与父母的亲情时间比独自游戏更重要哦";
    public static String minorDurationTip = "根据家长给您设置的每日可玩时长，<font color='#23aee5'>您今日已无法继续游戏</font>，与父母的亲情时间比独自游戏更重要哦";
    /**
     * Returned by getParentalCommonTip and set together with commonTip in parseMinorGuardian.
     */
    private static String parentalCommonTip = defaultParentalCommonTip;

    // 用户协议
    private static String defaultUserAgreementUrl = "https://game.vendor.example/yhxy/";

    /**
     * Set from user_agreement_and_privacy_policy in applyConfig. Each link in that object falls
     * back to its own default key by key, and every link keeps its current value when the object
     * is absent.
     */
    private static String userAgreementUrl = defaultUserAgreementUrl;
    private static String defaultPrivacyPolicyUrl = "https://game.vendor.example/yszc/";
    private static String privacyPolicyUrl = defaultPrivacyPolicyUrl;

    // 查询订单延迟
    private static int queryOrderDelayMillis = 2000;

    // 获取OAID延迟激活
    private static int oaidActivateDelayMillis = 100;

    // 实名认证
    private static String defaultAuthContent = "国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》要求，网络游戏用户需进行实名认证，请先进行实名认证再进入游戏。实名认证信息仅用于星河游戏实名认证，我们不会泄露或用于其他用途。";
    /**
     * Read through getAuthContent, which restores the default when the server sent an empty
     * string.
     */
    private String authContent = defaultAuthContent;

    // 是否开启苹果登录
    private int appleLoginSwitch = 0;

    // 实名公示说明
    private static String defaultPublicSecurityFirstTxt = "防沉迷认证功能升级，游戏中所有用户账号都需要接受公安实名校验，以确保相关身份信息的真实有效";
    /**
     * Set by parseSecurityFirstTxt from android_default_content.public_security_first_txt.
     */
    private String publicSecurityFirstTxt = defaultPublicSecurityFirstTxt;

    // 开通二次确认文案
    private static String defaultPublicSecuritySecondTxt = "<font color='#23aee5'>每个账号仅有一次修改机会</font>，请您谨慎填写";
    /**
     * Set by parseSecuritySecondTxt from android_default_content.public_security_second_txt.
     */
    private String publicSecuritySecondTxt = defaultPublicSecuritySecondTxt;

    // 游客登录 文本
    private static String defaultAppleTouristTxt = "请尽快升级正式账号，提高账号安全，防止游戏数据丢失";
    /**
     * Set by parseTouristTxt from android_default_content.apple_tourist_txt.
     */
    private String appleTouristTxt = defaultAppleTouristTxt;


    // 用户协议版本
    private static String defaultAgreementVersion = "0.0.0";
    /**
     * Passed to SdkUtils.isNewerVersion in isSameVersionCached. applyServerConfig replaces an
     * empty value with the default, so it is never left empty there.
     */
    private String agreementVersion = defaultAgreementVersion;

    // 用户协议相关等
    public boolean agreementStatus;
    /**
     * Raw config_waterMark value, defaulting to 0 when absent. isWaterMark treats any nonzero
     * value as on.
     */
    public int waterMark;

    // 合作模式
    private String defaultCooperationMode = "0";
    /**
     * Compared with "0", "1" and "2" by the cooperation-mode checks. An absent cooperation_mode
     * key restores "0".
     */
    private String cooperationMode = defaultCooperationMode;

    // 平台用户协议
    private static String defaultBiliLicenceUrl = "https://game.vendor.example/licence/h5/";
    /**
     * This link and the following agreement links are replaced together in applyConfig only when
     * user_agreement_and_privacy_policy is present.
     */
    private static String biliLicenceUrl = defaultBiliLicenceUrl;

    // 平台隐私协议
    private static String defaultBiliPrivacyUrl = "https://game.vendor.example/privacy/h5/";
    private static String biliPrivacyUrl = defaultBiliPrivacyUrl;

    // 平台 SDK 用户协议
    private static String defaultBiliSdkYhxyUrl = "https://game.vendor.example/sdkyhxy/h5/";
    private static String biliSdkYhxyUrl = defaultBiliSdkYhxyUrl;

    // geetest 验证码用户链接
    private static String defaultGeetestUrl = "https://game.vendor.example/sdk/geetest_v2/";
    /**
     * Set by applyServerConfig from config_geetest_url, reverting to the default when the key is
     * absent.
     */
    private static String geetestUrl = defaultGeetestUrl;
    // geetest 验证码图片链接
    private static String captchaImgUrl = "https://api.vendor.example/x/recaptcha/img";


    // realname url
    private static String defaultRealNameUrl = "https://game.vendor.example/sdk/authentication";
    /**
     * Set from real_name_url inside the user agreement object in applyConfig.
     */
    private static String realNameUrl = defaultRealNameUrl;

    // 新版账号内页登录 0-老版 1-新版
    private static int useNewSsoLogin = 0;

    // 关闭时不展示Loading 0-不开启 1-开启
    private int loadingCloseSwitch = 0;


    // 更换host相关
    private LinkedList<String> httpHostList = toLinkedList(httpHosts);
    /**
     * Per-instance working lists. prependHosts and the reorder methods rewrite them in place under
     * lock, so a caller that iterates can take a snapshot with copyList first.
     */
    private LinkedList<String> httpsHostList = toLinkedList(httpsHosts);
    private LinkedList<String> loginHttpList = toLinkedList(loginHttpHosts);
    private LinkedList<String> loginHttpsList = toLinkedList(loginHttpsHosts);
    private LinkedList<String> payHttpList = toLinkedList(payHttpHosts);
    private LinkedList<String> payHttpsList = toLinkedList(payHttpsHosts);
    private LinkedList<String> regHttpList = toLinkedList(regHttpHosts);
    private LinkedList<String> regHttpsList = toLinkedList(regHttpsHosts);
    private LinkedList<String> appApiHttpList = toLinkedList(appApiHttpHosts);
    private LinkedList<String> appApiHttpsList = toLinkedList(appApiHttpsHosts);

    /**
     * Public and also returned by getGameInfocHosts; server hosts from config_gameinfoc are
     * prepended to it.
     */
    public LinkedList<String> gameInfocList = toLinkedList(gameInfocHosts);

    /**
     * All three IDC lists are replaced wholesale, not merged, by each applyServerConfig.
     * getHostUrls searches them in the order host, sh, gz.
     */
    private LinkedList<String> idcPayShList = new LinkedList<>();
    private LinkedList<String> idcPayHostList = new LinkedList<>();
    private LinkedList<String> idcPayGzList = new LinkedList<>();

    public int getGuestUpdateRealnameVerified() {
        return guestUpdateRealnameVerified;
    }

    /**
     * Set from switch.guest_update_realname_verified, and reset to 1 when that key is absent.
     */
    private int guestUpdateRealnameVerified = 1;

    /**
     * Cleared and refilled with non-empty strings from switch.android_limit_request on each
     * applyConfig that has a switch section.
     */
    private LinkedList<String> androidLimitRequests = toLinkedList(emptyHosts);
    private String accountPhoneMailBind = defaultAccountPhoneMailBindUrl;

    public String getAccountSecurity() {
        return accountSecurity;
    }

    private String accountSecurity = defaultAccountSecurityUrl;

    /**
     * The constructor argument replaces this initial value. applyServerConfig then sets 0 when
     * config_https is missing, so https is chosen only when the server sends 1.
     */
    public int configHttps = 1;
    public int sdkMode = 1;
    /**
     * Set from config_dns, defaulting to 1 when absent.
     */
    public int configDns = 1;
    // 是否开启游客注册，0-不开启 1-开启
    public int touristRegisterEnabled = 1;
    // 名称+密码注册是否开启，0-不开启 1-开启
    public int namePwdRegisterEnabled = 0;
    // 登录链接添加https状态，0-http,1-https,默认1
    public int loginAndroidHttps = 1;
    // 支付链接添加https状态，0-http,1-https,默认1
    public int payAndroidHttps = 1;
    // 注册链接添加https状态，0-http,1-https,默认1
    private int regAndroidHttps = 1;

    // 实名认证开关：true, false
    private boolean realNameEnabled = false;
    // 登录实名认证开关：true, false
    private boolean loginRealNameEnabled = false;
    // 游戏名
    public String gameName = "游戏名";
    //CPname
    public String cpName = "CP名";
    // 关联app
    private String relativeApps = defaultRelativeApps;
    // 配置项目是否隐藏退出游戏游戏id
    private String disableExitGameIds = "";
    // 数据上报uid
    private LinkedList<String> dataReportUids = new LinkedList<>();
    // 全局配置
    private String switchConfigJson;

    /**
     * Holds the value last read by loadRedirectUrl.
     */
    String redirectUrl = "";
    String appleWebClientId = "";

    // 缓存苹果登录web端的client_id
    public String loadAppleWebClientId(Context context) {
        // Any failure in BuvidManager, including a stored value that fails the String cast, is
        // swallowed, and the previously cached field is returned.
        try {
            appleWebClientId = (String) BuvidManager.getConfig(context, appleWebClientIdKey, "");
        } catch (Throwable e) {

        }
        return appleWebClientId;
    }

    /**
     * Write errors are swallowed, so the caller gets no signal when the value was not stored.
     */
    public void saveAppleWebClientId(Context context, String id) {
        try {
            BuvidManager.putConfig(context, appleWebClientIdKey, id);
        } catch (Throwable e) {

        }
    }

    /**
     * Works like loadAppleWebClientId. On failure it returns the last cached redirect value.
     */
    public String loadRedirectUrl(Context context) {
        try {
            redirectUrl = (String) BuvidManager.getConfig(context, redirectUrlKey, "");
        } catch (Throwable e) {

        }
        return redirectUrl;
    }

    public void saveRedirectUrl(Context context, String url) {
        try {
            BuvidManager.putConfig(context, redirectUrlKey, url);
        } catch (Throwable e) {

        }
    }

    public void setSdkMode(int sdkMode) {
        this.sdkMode = sdkMode;
    }

    public String getRelativeApps() {
        return relativeApps;
    }

    /**
     * Assigned only by loadSwitchConfig from the cached file; applyConfig does not update it. It
     * holds null until that load succeeds.
     */
    public String getSwitchConfigJson() {
        return switchConfigJson;
    }

    public boolean isLoginExtremeTest() {
        return loginExtremeTest;
    }

    public boolean isThreeNoAccount() {
        return threeNoAccount;
    }

    public boolean isReadCache() {
        return readCache;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public boolean isCoverCache() {
        return coverCache;
    }

    public LinkedList<String> getFreeFlowHosts() {
        return freeFlowAndroidHttps == 1 ? appApiHttpsList : appApiHttpList;
    }

    /**
     * A regAndroidHttps value of 1 selects the https registration list; any other value selects
     * the http list.
     */
    public LinkedList<String> getRegHosts() {
        return regAndroidHttps == 1 ? regHttpsList : regHttpList;
    }

    public int getConfigActivateIntervalTime() {
        return configActivateIntervalTime;
    }

    public int getConfigInitTimeout() {
        return configInitTimeout;
    }

    /**
     * 重试次数
     */
    public int getConfigRetryCount() {
        return configRetryCount;
    }

    /**
     * 超时时间
     */
    public int getConfigLoginTimeout() {
        return configLoginTimeout;
    }

    public int getConfigLoginSwitchTimes() {
        return configLoginSwitchTimes;
    }


    /**
     * Parses the cached JSON array text on every call and reports whether it contains the Android
     * platform id. An empty string gives false. An element that is not a String makes the cast
     * throw, which is logged and also gives false.
     */
    public boolean isDisableExitGame() {
        try {
            if (TextUtils.isEmpty(disableExitGameIds)) {
                return false;
            }
            JSONArray gameJsArray = new JSONArray(disableExitGameIds);
            for (int i = 0; i < gameJsArray.length(); i++) {
                String id = (String) gameJsArray.get(i);
                if (TextUtils.equals(id, SdkConfig.ANDROID_PLATFORM_ID)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e);
        }
        return false;
    }

    public int getPayDelayMillis() {
        return payDelayMillis;

    }

    public String getParentalQuotaTip() {
        return parentalQuotaTip;
    }

    public String getParentalCommonTip() {
        return parentalCommonTip;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getBiliLicenceUrl() {return biliLicenceUrl;}

    public String getBiliPrivacyUrl() {return biliPrivacyUrl;}

    public String getRealNameUrl() {return realNameUrl;}

    public String getBiliSdkYhxyUrl() {return biliSdkYhxyUrl;}

    /**
     * Returns the live list, which applyConfig clears and refills.
     */
    public LinkedList<String> getDataReportUids() {
        return dataReportUids;
    }

    public int getQueryOrderDelayMillis() {
        return queryOrderDelayMillis;
    }

    public int getOaidActivateDelayMillis() {
        return oaidActivateDelayMillis;
    }

    /**
     * Selects the list for cmd the same way pickHost does and returns the element at delta without
     * reordering anything. A delta outside the list throws IndexOutOfBoundsException.
     */
    @Deprecated
    public String getHost(int delta, String cmd) {
        synchronized (lock) {
            // Default list for any cmd that matches none of the cases below.
            LinkedList<String> hosts = getHttpHostList();
            switch (cmd) {
                case "login":
                    hosts = getLoginHosts();
                    break;
                case "gameInfoc":
                    hosts = getGameInfocHosts();
                    break;
                case "pay":
                    hosts = getPayHosts();
                    break;
                case "sdk_app_api":
                    hosts = getFreeFlowHosts();
                    break;
                case "reg_tour":
                    hosts = getRegHosts();
                    break;
                case "config":
                    hosts = getCombinedHostList();
                    break;
            }

            return hosts.get(delta);
        }

    }

    /**
     * Rewrites the untried tail of the caller's list to follow the shared order for cmd, then
     * returns the entry at curIndex. Example: orignHosts [A,B,C], shared order [C,A,B], curIndex
     * 0, no retry. Range is 3, the shared positions of A, B and C are 1, 2 and 0, sorting gives 0,
     * 1, 2, the list becomes [C,A,B] and C is returned.
     */
    public String pickHost(LinkedList<String> orignHosts, int curIndex, String cmd, boolean isRetry) {
        synchronized (lock) {
            LinkedList<String> hosts = getHttpHostList();
            switch (cmd) {
                case "login":
                    hosts = getLoginHosts();
                    break;
                case "gameInfoc":
                    hosts = getGameInfocHosts();
                    break;
                case "pay":
                    hosts = getPayHosts();
                    break;
                case "sdk_app_api":
                    hosts = getFreeFlowHosts();
                    break;
                case "reg_tour":
                    hosts = getRegHosts();
                    break;
                case "config":
                    hosts = getCombinedHostList();
                    break;
            }
            // Range counts positions from curIndex to the end. On a retry past the first host it
            // drops by one, so the entry at curIndex stays put and only later entries move.
            // Example: size 4, curIndex 1 and retry give range 2, covering indexes 2 and 3.
            int size = orignHosts.size();
            int range = size - curIndex;
            if (isRetry && curIndex != 0) {
                range -= 1;
            }
            // With fewer than two entries in range there is nothing to reorder, so the current
            // host is returned unchanged.
            if (range >= 2) {
                String tmp;
                int[] indexs = new int[range];
                for (int i = size - range; i < size; i++) {
                    tmp = orignHosts.get(i);
                    indexs[i - (size - range)] = hosts.indexOf(tmp);
                    // If any tail host is absent from the shared list, the caller's order is left
                    // exactly as it was.
                    if (-1 == indexs[i - (size - range)]) {
                        return orignHosts.get(curIndex);
                    }
                }

                // Sorting the shared positions and writing hosts.get back in that order makes the
                // tail follow the shared list's relative order. Adding at i and removing i + 1
                // replaces each entry in place.
                Arrays.sort(indexs);
                for (int i = size - range; i < size; i++) {
                    orignHosts.add(i, hosts.get(indexs[i - (size - range)]));
                    orignHosts.remove(i + 1);
                }
            }
            return orignHosts.get(curIndex);
        }
    }

    /**
     * Returns a new list built under the same lock as the reorder methods, so iterating it cannot
     * see a reorder halfway through.
     */
    public LinkedList<String> copyList(LinkedList<String> originHosts) {
        synchronized (lock) {
            return new LinkedList<>(originHosts);
        }
    }

    public void setConfigHttps(int configHttps) {
        this.configHttps = configHttps;
    }

    /**
     * Monitor shared by getHost, pickHost, copyList, both move methods, prependHosts and
     * getHostUrls.
     */
    Object lock = new Object();

    /**
     * 加载配置
     */
    public void loadConfig(Context context) {
        // Replays the cached server config through applyServerConfig with the context, which
        // writes the same JSON back to obratix-config.ini. A missing file is ignored. Read or
        // parse errors are logged and nothing is applied.
        try {
            FileInputStream fis = context.openFileInput("obratix-config.ini");
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader reader = new BufferedReader(isr);
            String line = "";
            StringBuilder builder = new StringBuilder();
            // Lines are joined without separators. Valid JSON text has line breaks only as
            // whitespace between tokens, so the parsed result is the same.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            fis.close();
            String resultStr = builder.toString();

            JSONObject json = new JSONObject(resultStr);
            applyServerConfig(json, context);
        } catch (FileNotFoundException ex) {
            //文件不存在，不需要理会
        } catch (IOException ex) {
            LogUtils.printExceptionStackTrace(ex);
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }


    private static final String appleWebClientIdKey = "apple_web_client_id";
    private static final String redirectUrlKey = "redirect_url";

    /**
     * 保存配置
     */
    public void saveConfig(Context context, String json) {
        // MODE_PRIVATE replaces the whole file, so the cache holds only the last server config
        // passed here. IO errors are logged, and a missing-file error is ignored.
        try {
            FileOutputStream fos = context.openFileOutput(
                    "obratix-config.ini", Context.MODE_PRIVATE);
            byte[] bytes = json.getBytes("UTF-8");
            fos.write(bytes);
            fos.close();
        } catch (FileNotFoundException ex) {

        } catch (IOException ex) {
            LogUtils.printExceptionStackTrace(ex);
        }
    }




    /**
     * Reads the switch-config JSON in independent sections, each in its own try, so a missing or
     * malformed section skips only that section. With a non-null context the text is also cached
     * to obratix-switch-config.ini and passed to BaseSDKConnectManager.setTrackConfig. An empty
     * string returns at once and changes nothing.
     */
    public void applyConfig(String json, Context context) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject result = null;
        try {
            result = new JSONObject(json);
            // getJSONObject throws when switch is absent. That also skips the captcha section
            // below, because both share this try.
            JSONObject switchObj = result.getJSONObject("switch");
            headConnectTimeout = switchObj.optInt("android_head_connect_timeout", 1500);
            headSoTimeout = switchObj.optInt("android_head_so_timeout", 1500);
            connectTimeout = switchObj.optInt("android_connect_timeout", 5 * 1000);
            soTimeout = switchObj.optInt("android_so_timeout", 5 * 1000);
            guestUpdateRealnameVerified = switchObj.optInt("guest_update_realname_verified", 1);
            userInfoSwitchCount = switchObj.optInt("userinfo_switch_count", 1);
            loginSwitchCacheCount = switchObj.optInt("login_switch_cache_count", -1);
            loginSwitchNoCacheCount = switchObj.optInt("login_switch_nocache_count", -1);
            // The list is cleared even when the array is absent, so a switch section without
            // android_limit_request leaves it empty.
            JSONArray androidLimitrequest = switchObj.optJSONArray("android_limit_request");
            androidLimitRequests.clear();
            for (int i = 0; androidLimitrequest != null && i < androidLimitrequest.length(); i++) {
                String request = androidLimitrequest.optString(i);
                if (!TextUtils.isEmpty(request)) {
                    androidLimitRequests.add(request);
                }
            }

            // Absent keys return these values to their built-in defaults rather than keeping
            // earlier overrides.
            configInitTimeout = switchObj.optInt("config_init_timeout", 5 * 1000);
            configActivateIntervalTime = switchObj.optInt("config_activate_interval_time", 3 * 60 * 1000);
            configLoginTimeout = switchObj.optInt("config_login_timeout", 5 * 1000);
            configLoginSwitchTimes = switchObj.optInt("config_login_switch_times");

            // Reached only after switch parsed. A missing captcha object throws here and leaves
            // captchaSkipOnce and captchaUrl as they were.
            JSONObject captchaObj = result.getJSONObject("captcha");
            if (captchaObj != null) {
                if (captchaObj.optInt("android_skip_once_enable") == 1) {
                    captchaSkipOnce = true;
                } else {
                    captchaSkipOnce = false;
                }
                captchaUrl = captchaObj.optString("captcha_url");
            }
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }

        // If the first parse failed, result is still null. Each later block parses again, so a
        // malformed string is logged once per block.
        try {
            if (result == null) {
                result = new JSONObject(json);
            }

            JSONObject extensionObj = result.getJSONObject("https_error_intercept_switch");
            loginExtremeTest = extensionObj.optBoolean("login_extreme_test");
            threeNoAccount = extensionObj.optBoolean("three_no_account");
        } catch (Throwable throwable) {
            LogUtils.printThrowableStackTrace(throwable, true);
        }

        try {
            if (result == null) {
                result = new JSONObject(json);
            }

            // Only a non-empty array replaces relativeApps; an empty or missing one keeps the
            // previous value.
            JSONArray relativeAppsArr = result.optJSONArray("relative_apps");
            if (relativeAppsArr != null && !relativeAppsArr.toString().equals("[]") && !TextUtils.isEmpty(relativeAppsArr.toString())) {
                relativeApps = relativeAppsArr.toString();
            }
        } catch (Throwable throwable) {
            LogUtils.printThrowableStackTrace(throwable, true);
        }

        try {
            if (result == null) {
                result = new JSONObject(json);
            }

            // channelConfig is read with getJSONObject, which throws when it is absent and leaves
            // readCache, sdkVersion and coverCache unchanged.
            JSONObject channelConfigObj = result.getJSONObject("channelConfig");
            if (channelConfigObj != null) {
                readCache = channelConfigObj.optBoolean("readCache");
                sdkVersion = channelConfigObj.optString("version");

                // A missing coverCache object throws only after readCache and sdkVersion have
                // already been written. The lookup key is the platform id converted to a string.
                JSONObject coverCacheObj = channelConfigObj.getJSONObject("coverCache");
                JSONArray coverCacheArr = coverCacheObj.optJSONArray(String.valueOf(SdkConfig.ANDROID_PLATFORM_ID));
                for (int i = 0; coverCacheArr != null && i < coverCacheArr.length(); i++) {
                    String channel = coverCacheArr.optString(i);
                    if (TextUtils.equals(channel, SdkConfig.ANDROID_CHANNEL_NAME)) {
                        coverCache = true;
                        break;
                    }
                }
            }

        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        // parseMinorGuardian and the other parse* calls receive the raw string, parse it again and
        // catch their own failures.
        ObraTixExceptionCode.initCDNCodeMap(json);
        parseMinorGuardian(json);
        parseDisableExitGameIds(json);
        parseH5WePayDelay(json);
        parseParentalQuota(json);
        //解析用户协议链接
        try {
            if (result == null) {
                result = new JSONObject(json);
            }
            // optJSONObject returns null when the object is absent, and in that case every link
            // keeps its current value.
            JSONObject userAgreementObj = result.optJSONObject("user_agreement_and_privacy_policy");
            if (userAgreementObj != null) {
                userAgreementUrl = userAgreementObj.optString("user_agreement_url", defaultUserAgreementUrl);
                privacyPolicyUrl = userAgreementObj.optString("privacy_policy_url", defaultPrivacyPolicyUrl);
                biliLicenceUrl = userAgreementObj.optString("bili_licence_url", defaultBiliLicenceUrl);
                biliPrivacyUrl = userAgreementObj.optString("bili_privacy_url", defaultBiliPrivacyUrl);
                biliSdkYhxyUrl = userAgreementObj.optString("bili_sdkyhxy_url", defaultBiliSdkYhxyUrl);
                realNameUrl = userAgreementObj.optString("real_name_url", defaultRealNameUrl);
            }
        } catch (Throwable t) {
            LogUtils.printThrowableStackTrace(t, true);
        }

        // 解析数据上报uid
        try {
            if (result == null) {
                result = new JSONObject(json);
            }
            // The list is cleared before reading, so a config without data_report_uids leaves it
            // empty. Each element is stored through toString, so numeric ids become text.
            dataReportUids.clear();
            JSONArray uidsArr = result.optJSONArray("data_report_uids");
            if (uidsArr != null && uidsArr.length() > 0) {
                for (int i = 0; i < uidsArr.length(); i++) {
                    dataReportUids.add(uidsArr.opt(i).toString());
                }
            }
        } catch (Throwable t) {
            LogUtils.printThrowableStackTrace(t, true);
        }
        parseQueryOrderDelay(json);
        parseOaidDelay(json);
        parseSwitch(json);
        parseSecurityFirstTxt(json);
        parseSecuritySecondTxt(json);
        parseTouristTxt(json);
        // The file is written only when a context is given. loadSwitchConfig passes null, so
        // replaying the cache does not rewrite it.
        if (context != null) {
            saveSwitchConfig(context, json);
        }

        // Exceptions from setTrackConfig are swallowed, so tracking setup cannot abort the rest of
        // the work.
        if (context != null) {
            try {
                BaseSDKConnectManager.getInstance().setTrackConfig(context, json);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Takes the first size entries of hosts and moves them to the end of a copy, then makes the
     * shared list for cmd follow that order through reorderHosts. Example: hosts [A,B,C] with size
     * 1 gives [B,C,A]. A size larger than hosts makes get throw IndexOutOfBoundsException.
     */
    public void moveHostsToFront(LinkedList<String> hosts, int size, String cmd) {
        synchronized (lock) {
            LinkedList<String> moveHosts = new LinkedList<>();
            LinkedList<String> originHosts = getHttpHostList();
            switch (cmd) {
                case "login":
                    originHosts = getLoginHosts();
                    break;
                case "gameInfoc":
                    originHosts = getGameInfocHosts();
                    break;
                case "pay":
                    originHosts = getPayHosts();
                    break;
                case "sdk_app_api":
                    originHosts = getFreeFlowHosts();
                    break;
                case "reg_tour":
                    originHosts = getRegHosts();
                    break;
                case "config":
                    originHosts = getCombinedHostList();
                    break;
            }
            LinkedList<String> tempList = new LinkedList<>(hosts);
            for (int i = 0; i < size; i++) {
                moveHosts.add(tempList.get(i));
            }

            // removeAll deletes every copy of the moved hosts, then addAll puts them back at the
            // end in their original order.
            tempList.removeAll(moveHosts);
            tempList.addAll(moveHosts);

            // For "config" the target is a list freshly built by getCombinedHostList, so the
            // reorder does not change httpHostList or httpsHostList.
            reorderHosts(originHosts, tempList);
        }

    }

    /**
     * 将一个host重新加入到第一个位置
     */
    public void moveHostToFront(LinkedList<String> hosts, String host, String cmd) {
        // A copy of hosts with host moved to index 0 is applied to the shared list for cmd. If
        // host was not in hosts, it is simply added at the front, and reorderHosts then ignores
        // the copy unless the shared list contains it.
        synchronized (lock) {
            LinkedList<String> originHosts = getHttpHostList();
            switch (cmd) {
                case "login":
                    originHosts = getLoginHosts();
                    break;
                case "gameInfoc":
                    originHosts = getGameInfocHosts();
                    break;
                case "pay":
                    originHosts = getPayHosts();
                    break;
                case "sdk_app_api":
                    originHosts = getFreeFlowHosts();
                    break;
                case "reg_tour":
                    originHosts = getRegHosts();
                    break;
                case "config":
                    originHosts = getCombinedHostList();
                    break;
            }

            LinkedList<String> tempList = new LinkedList<>(hosts);
            tempList.remove(host);
            tempList.addFirst(host);

            reorderHosts(originHosts, tempList);
        }

    }

    /**
     * Rewrites originHosts in place to follow reorientHosts. It does nothing when reorientHosts is
     * null or empty, when originHosts is null, or when any reoriented host is missing from
     * originHosts.
     */
    private void reorderHosts(LinkedList<String> originHosts, LinkedList<String> reorientHosts) {
        if (null == reorientHosts || 0 == reorientHosts.size()) {
            return;
        }

        if (null == originHosts) {
            return;
        }

        for (String host : reorientHosts) {
            if (!originHosts.contains(host)) {
                return;
            }
        }

        int originSize = originHosts.size();
        int reorientSize = reorientHosts.size();
        // With equal sizes the contents are replaced wholesale.
        if (reorientSize == originSize) {
            originHosts.clear();
            originHosts.addAll(reorientHosts);

            return;
        }

        // A single host is moved to index 0. Example: [A,B,C] with [C] has index 2; adding gives
        // [C,A,B,C] and removing index 3 gives [C,A,B].
        if (reorientSize == 1) {
            String temp = reorientHosts.get(0);
            int index = originHosts.indexOf(temp);
            originHosts.add(0, temp);
            originHosts.remove(index + 1);
            return;
        }

        // reorientSize < originSize
        int reorientIndex = 0;
        // Slots holding any reoriented host keep their positions but receive the reoriented hosts
        // in reorientHosts order. Example: [A,B,C,D] with [C,A]: slot 0 becomes C, slot 2 becomes
        // A, giving [C,B,A,D].
        for (int i = 0; i < originSize; i++) {
            if (reorientHosts.contains(originHosts.get(i)) && reorientIndex < reorientSize) {
                String tempHost = reorientHosts.get(reorientIndex);
                originHosts.add(i, tempHost);
                originHosts.remove(i + 1);

                reorientIndex++;
            }
        }
    }

    /**
     * Any cmd other than "config" is ignored.
     */
    public static void markConfigChanged(String cmd) {
        if (TextUtils.equals("config", cmd)) {
            configUpdated = true;
        }
    }

    /**
     * Example: a timestamp of 1000000 applied when the local clock reads 1000500 gives an offset
     * of 500, and a later local reading of 1002500 returns 1002000.
     */
    public static long getServerTime() {
        return System.currentTimeMillis() - serverTimeOffset;
    }

    // 根据服务器返回的 timestamp 计算本地时间偏移
    public void updateServerTimeOffset(JSONObject json) {
        // The timestamp must be in milliseconds, like currentTimeMillis, for the offset to hold. A
        // missing or non-numeric timestamp is logged and the old offset is kept.
        try {
            long timestamp = json.getLong("timestamp");
            serverTimeOffset = System.currentTimeMillis() - timestamp;
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * Walks prependList from its last entry to its first, removing each host's earlier entry from
     * list and reinserting it at index 0, so the prepended block keeps prependList's order.
     * Example: list [A,B,C] and prepend [C,D]: D gives [D,A,B,C], then C gives [C,D,A,B]. Empty
     * strings are skipped.
     */
    private void prependHosts(LinkedList<String> prependList, LinkedList<String> list) {
        if (null != prependList && prependList.size() > 0) {
            for (int i = prependList.size() - 1; i >= 0; i--) {
                String host = prependList.get(i);
                if (!TextUtils.isEmpty(host)) {
                    synchronized (lock) {
                        if (list.contains(host)) {
                            list.remove(host);
                        }
                        list.add(0, host);
                    }
                }
            }
        }
    }

    /**
     * Copies the array in order, dropping null and empty entries. Entries are not trimmed, so
     * splitting "a, b" keeps the leading space in " b". A null or empty array gives an empty list.
     */
    public static LinkedList<String> toLinkedList(String[] origin) {
        LinkedList<String> ret = new LinkedList<>();
        if (null != origin && origin.length > 0) {
            for (int i = 0; i < origin.length; i++) {
                if (null != origin[i] && origin[i].length() > 0) {
                    ret.add(origin[i]);
                }
            }
        }

        return ret;
    }

    /**
     * Null or empty input gives a fresh empty list; otherwise the comma-separated parts pass
     * through toLinkedList.
     */
    private LinkedList<String> parseHostList(String host) {
        LinkedList<String> result = new LinkedList<>();
        if (!TextUtils.isEmpty(host)) {
            result = toLinkedList(host.split(","));
        }
        return result;
    }

    /**
     * Always returns the http list, unlike getHttpHostList, which follows configHttps.
     */
    public LinkedList<String> getHttpList() {
        return httpHostList;
    }

    /**
     * Applies the config without a context, so nothing is written to obratix-config.ini.
     */
    public void applyServerConfigObject(JSONObject json) {
        applyServerConfig(json, null);
    }

    /**
     * 应用服务器下来的配置信息
     */
    public void applyServerConfig(JSONObject json, Context context) {
        // optInt defaults to 0 here, so a config without config_https switches the default host
        // list to http.
        setConfigHttps(json.optInt("config_https", 0));
        // optString returns an empty string for a missing key, never null, so the null checks
        // below always pass. An empty value splits into one empty element, toLinkedList drops it
        // and nothing is prepended.
        String http_hosts = json.optString("http_list");
        String https_hosts = json.optString("https_list");

        waterMark = json.optInt("config_waterMark", 0);

        configDns = json.optInt("config_dns", 1);

        // Values other than 0 and 1 leave realNameEnabled unchanged. An absent key reads as 0 and
        // turns it off; the same holds for loginRealNameEnabled below.
        int realName = json.optInt("config_realname");
        if (realName == 0) {
            realNameEnabled = false;
        } else if (realName == 1) {
            realNameEnabled = true;
        }

        int loginRealName = json.optInt("config_login_realname");
        if (loginRealName == 0) {
            loginRealNameEnabled = false;
        } else if (loginRealName == 1) {
            loginRealNameEnabled = true;
        }

        // Any nonzero value sets agreementStatus; an absent key reads as 0 and clears it.
        if (json.optInt("agreement_status") == 0) {
            agreementStatus = false;
        } else {
            agreementStatus = true;
        }

        // Missing keys overwrite the built-in names with empty strings.
        gameName = json.optString("game_name");
        cpName = json.optString("cp_name");

        // Missing keys return these flags to their defaults instead of keeping earlier values.
        touristRegisterEnabled = json.optInt("config_tourist_register", 1);
        namePwdRegisterEnabled = json.optInt("config_namepwd_register", 0);
        loginAndroidHttps = json.optInt("config_login_android_https", 1);
        payAndroidHttps = json.optInt("config_pay_android_https", 1);
        regAndroidHttps = json.optInt("config_reg_android_https", 1);

        // Each of these addresses reverts to its default whenever its key is absent from this
        // config.
        accountPhoneMailBind = json.optString("account_phone_mail_bind", defaultAccountPhoneMailBindUrl);
        accountSecurity = json.optString("account_security", defaultAccountSecurityUrl);

        riskVerifyUrl = json.optString("config_risk_verify_url", defaultRiskVerifyUrl);
        riskVerifyUrlPay = json.optString("config_risk_verify_url_pay", defaultRiskVerifyUrlPay);

        geetestUrl = json.optString("config_geetest_url",defaultGeetestUrl);
        captchaImgUrl = json.optString("config_img_url","https://api.vendor.example/x/recaptcha/img");

        // Server hosts go in front of the existing entries, so they are tried first while the
        // built-in hosts stay as fallbacks.
        if (http_hosts != null) {
            LinkedList<String> temp = toLinkedList(http_hosts.split(","));
            if (null != temp && temp.size() > 0) {
                prependHosts(temp, httpHostList);
            }
        }
        if (https_hosts != null) {
            LinkedList<String> temp = toLinkedList(https_hosts.split(","));
            if (null != temp && temp.size() > 0) {
                prependHosts(temp, httpsHostList);
            }
        }

        // Unlike http_list and https_list, these values are checked for emptiness before they are
        // split.
        String loginHttp = json.optString("config_login_http");
        String loginHttps = json.optString("config_login_https");
        if (!TextUtils.isEmpty(loginHttp)) {
            LinkedList<String> temp = toLinkedList(loginHttp.split(","));
            if (null != temp && temp.size() > 0) {
                prependHosts(temp, loginHttpList);
            }
        }
        if (!TextUtils.isEmpty(loginHttps)) {
            LinkedList<String> temp = toLinkedList(loginHttps.split(","));
            if (null != temp && temp.size() > 0) {
                prependHosts(temp, loginHttpsList);
            }
        }

        String gameInfoc = json.optString("config_gameinfoc");
        if (!TextUtils.isEmpty(gameInfoc)) {
            LinkedList<String> temp = toLinkedList(gameInfoc.split(","));
            if (null != temp && temp.size() > 0) {
                prependHosts(temp, gameInfocList);
            }
        }

        String payHttp = json.optString("config_pay_http");
        String payHttps = json.optString("config_pay_https");
        if (!TextUtils.isEmpty(payHttp)) {
            LinkedList<String> temp = toLinkedList(payHttp.split(","));
            if (null != temp && temp.size() > 0) {
                prependHosts(temp, payHttpList);
            }
        }
        if (!TextUtils.isEmpty(payHttps)) {
            LinkedList<String> temp = toLinkedList(payHttps.split(","));
            if (null != temp && temp.size() > 0) {
                prependHosts(temp, payHttpsList);
            }
        }

        String regHttp = json.optString("config_reg_http_list");
        String regHttps = json.optString("config_reg_https_list");
        if (!TextUtils.isEmpty(regHttp)) {
            LinkedList<String> temp = toLinkedList(regHttp.split(","));
            if (null != temp && temp.size() > 0) {
                prependHosts(temp, regHttpList);
            }
        }
        if (!TextUtils.isEmpty(regHttps)) {
            LinkedList<String> temp = toLinkedList(regHttps.split(","));
            if (null != temp && temp.size() > 0) {
                prependHosts(temp, regHttpsList);
            }
        }

        // An absent key restores the default text. A present but empty value is stored as is, and
        // getAuthContent later swaps it for the default.
        authContent = json.optString("auth_content", defaultAuthContent);

        appleLoginSwitch = json.optInt("config_apple_login_switch", 0);

        // A present but empty effective_agreement_version also falls back to the default.
        agreementVersion = json.optString("effective_agreement_version", defaultAgreementVersion);
        if (TextUtils.isEmpty(agreementVersion)) {
            agreementVersion = defaultAgreementVersion;
        }

        cooperationMode = json.optString("cooperation_mode", defaultCooperationMode);

        agreementMode = json.optString("agreement_mode", defaultAgreementMode);

        // IDC输入支付相关连接
        String idcPayHost = json.optString("idc_pay_host");
        String idcPayHostSh = json.optString("idc_pay_host_sh");
        String idcPayHostGz = json.optString("idc_pay_host_gz");
        // The IDC lists are replaced rather than merged, and each becomes empty when its key is
        // missing.
        idcPayHostList = parseHostList(idcPayHost);
        idcPayShList = parseHostList(idcPayHostSh);
        idcPayGzList = parseHostList(idcPayHostGz);

        // Persists the full JSON so loadConfig can replay it; applyServerConfigObject passes null
        // and skips this.
        if (context != null) {
            saveConfig(context, json.toString());
        }
    }

    public String getAuthContent() {
        if (TextUtils.isEmpty(authContent)) {
            authContent = defaultAuthContent;
        }
        return authContent;
    }

    /**
     * Enabled only when config_apple_login_switch was exactly 1.
     */
    public boolean isAppleLoginEnabled() {
        return 1 == appleLoginSwitch;
    }

    public boolean isUseNewSsoLogin() {return useNewSsoLogin == 1;}


    public String getPublicSecurityFirstTxt() {
        return publicSecurityFirstTxt;
    }


    public String getPublicSecuritySecondTxt() {
        return publicSecuritySecondTxt;
    }


    public String getAppleTouristTxt() {
        return appleTouristTxt;
    }

    public String getGeetestUrl() {return geetestUrl;}

    public String getCaptchaImgUrl() {return captchaImgUrl;}

    public String getAgreementVersion() {
        return agreementVersion;
    }

    /**
     * True for "0", which is also the value after an absent cooperation_mode key.
     */
    public boolean isCooperationModeZero() {
        return TextUtils.equals("0", cooperationMode);
    }

    public String getCooperationMode() {
        return cooperationMode;
    }

    public boolean isCooperationModeOneOrTwo() {
        return (TextUtils.equals("1", getCooperationMode()) || TextUtils.equals("2", getCooperationMode()));
    }

    private String defaultAgreementMode = "0";
    private String agreementMode = defaultAgreementMode;

    public String getAgreementMode() {
        return agreementMode;
    }

    public boolean isAgreementModeOneOrTwo() {
        return (TextUtils.equals("1", getAgreementMode()) || TextUtils.equals("2", getAgreementMode()));
    }

    //370 oaid

    private int oaidSwitchNew370 = 0;

    /**
     * Set by parseSwitch from oaid_switch_new_370, and reset to 0 when the switch section omits
     * that key.
     */
    public boolean isOaidSwitchNew370() {
        return oaidSwitchNew370 == 1;
    }

    //370 fingerprint

    private int fingerprintSwitch370 = 0;
    
    public boolean isFingerprintSwitch370() {
        return fingerprintSwitch370 == 1;
    }

    //Loading界面是否自动消失
    public boolean isLoadingCloseSwitch() {
        return loadingCloseSwitch == 1;
    }

    /**
     * Reads the cached switch config, keeps its text in switchConfigJson and applies it with a
     * null context, so the file is not rewritten and setTrackConfig is not called. A missing file
     * is ignored; read and parse errors are logged.
     */
    public void loadSwitchConfig(Context context) {
        try {
            FileInputStream fis = context.openFileInput("obratix-switch-config.ini");
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader reader = new BufferedReader(isr);
            String line = "";
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            fis.close();
            String resultStr = builder.toString();

            JSONObject json = new JSONObject(resultStr);
            // switchConfigJson holds the JSONObject's compact serialisation, not the exact file
            // text.
            switchConfigJson = json.toString();
            applyConfig(switchConfigJson, null);
        } catch (FileNotFoundException ex) {
            //文件不存在，不需要理会
        } catch (IOException ex) {
            LogUtils.printExceptionStackTrace(ex);
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * Empty input is ignored, so an empty string cannot wipe the cached file; otherwise the file
     * is replaced whole.
     */
    public void saveSwitchConfig(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            FileOutputStream fos = context.openFileOutput(
                    "obratix-switch-config.ini", Context.MODE_PRIVATE);
            byte[] bytes = json.getBytes("UTF-8");
            fos.write(bytes);
            fos.close();
        } catch (FileNotFoundException ex) {
            //文件不存在，不需要理会
        } catch (IOException ex) {
            LogUtils.printExceptionStackTrace(ex);
        }
    }

    /**
     * Merges the minor_guardian entries into the shared map, keyed by integer code. A missing
     * object or a non-numeric key throws; the four built-in tips are then re-put, and entries
     * merged before the failure stay. Common tips are read in a separate try, so a failure in one
     * part does not skip the other.
     */
    public void parseMinorGuardian(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject result = new JSONObject(json);
            JSONObject config = result.getJSONObject("minor_guardian");
            Iterator iterator = config.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = config.optString(key);
                // Integer.valueOf turns a key such as "500034" into 500034 and throws
                // NumberFormatException for non-numeric text, which the catch below handles.
                minorGuardianTips.put(Integer.valueOf(key), value);
            }
        } catch (Throwable throwable) {
            minorGuardianTips.put(500034, minorBlockedTip);
            minorGuardianTips.put(500035, minorDailyLimitTip);
            minorGuardianTips.put(500037, minorTimeSlotTip);
            minorGuardianTips.put(500038, minorDurationTip);
            LogUtils.printThrowableStackTrace(throwable);
        }
        // An absent minor_guardian_common_tip keeps both common tips as they were. Inside it, each
        // missing key falls back to its own default.
        try {
            JSONObject result = new JSONObject(json);
            JSONObject config = result.getJSONObject("minor_guardian_common_tip");
            commonTip = config.optString("common_tip", defaultCommonTip);
            parentalCommonTip = config.optString("parental_minor_guardian_common_tip", defaultParentalCommonTip);
        } catch (Throwable throwable) {
            LogUtils.printThrowableStackTrace(throwable);
        }
    }

    /**
     * Replaces the list reference, so later prepends and reorders act on the given list.
     */
    public void setHttpHostList(LinkedList<String> list) {
        this.httpHostList = list;
    }

    public boolean isConfigHttps() {
        return configHttps == 1;
    }

    public String getSdkModeText() {
        return sdkMode + "";
    }

    /**
     * Returns https when configHttps is 1 and http otherwise. It is also the list used for any
     * command the selection switches do not match.
     */
    public LinkedList<String> getHttpHostList() {
        return isConfigHttps() ? httpsHostList : httpHostList;
    }

    public LinkedList<String> getLoginHosts() {
        return loginAndroidHttps == 1 ? loginHttpsList : loginHttpList;
    }

    public LinkedList<String> getPayHosts() {
        return payAndroidHttps == 1 ? payHttpsList : payHttpList;
    }

    public LinkedList<String> getGameInfocHosts() {
        return gameInfocList;
    }


    /**
     * Stores the array as text for isDisableExitGame. An empty or missing array keeps the previous
     * ids, so a later config sending [] does not clear them.
     */
    public void parseDisableExitGameIds(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            JSONObject result = new JSONObject(json);
            JSONArray disableExitGameIdArray = result.optJSONArray("disable_exit_gameid_android");

            if (disableExitGameIdArray != null && !disableExitGameIdArray.toString().equals("[]") && !TextUtils.isEmpty(disableExitGameIdArray.toString())) {
                disableExitGameIds = disableExitGameIdArray.toString();
            }
        } catch (Throwable throwable) {
            LogUtils.printThrowableStackTrace(throwable, true);
        }
    }

    /**
     * Requires a data object; without it getJSONObject throws, the exception is logged and nothing
     * changes. freeFlowAndroidHttps resets to 1 when data omits it, and hosts are prepended the
     * same way applyServerConfig does.
     */
    public void parseFreeFlowConfig(String json) {
        if(TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject configJson = new JSONObject(json);
            JSONObject dataJson = configJson.getJSONObject("data");
            freeFlowAndroidHttps = dataJson.optInt("free_flow_android_https", 1);

            String http_hosts = dataJson.optString("free_flow_http_list");
            String https_hosts = dataJson.optString("free_flow_https_list");
            if(!TextUtils.isEmpty(http_hosts)) {
                LinkedList<String> temp = toLinkedList(http_hosts.split(","));
                if (null != temp && temp.size() > 0) {
                    prependHosts(temp, appApiHttpList);
                }
            }

            if(!TextUtils.isEmpty(https_hosts)) {
                LinkedList<String> temp = toLinkedList(https_hosts.split(","));
                if (null != temp && temp.size() > 0) {
                    prependHosts(temp, appApiHttpsList);
                }
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    /**
     * Builds a new list on each call, with https hosts before http hosts. A host present in both
     * appears twice, and changes to the result do not reach either source.
     */
    public LinkedList<String> getCombinedHostList() {
        LinkedList<String> combinedHostList = new LinkedList<>();
        if (null != httpsHostList && httpsHostList.size() > 0) {
            combinedHostList.addAll(httpsHostList);
        }
        if (null != httpHostList && httpHostList.size() > 0) {
            combinedHostList.addAll(httpHostList);
        }
        return combinedHostList;
    }

    public LinkedList<String> getHostUrls(String appId) {
        synchronized (lock) {
            LinkedList<String> param = new LinkedList<>();
            if (TextUtils.isEmpty(appId)) {
                return param;
            }
            LinkedList<String> applist = new LinkedList<>();
            // The lists are checked in order, so a value present in several of them uses the first
            // match.
            if (idcPayHostList.contains(appId)) {
                applist = idcPayHostList;
            } else if (idcPayShList.contains(appId)) {
                applist = idcPayShList;
            } else if (idcPayGzList.contains(appId)) {
                applist = idcPayGzList;
            } else {
                applist.add(appId);
            }
            // Any payAndroidHttps value other than 1 gives the http scheme.
            String chema = payAndroidHttps == 1 ? "https://" : "http://";
            for (String host : applist) {
                param.add(chema + host);
            }
            return param;
        }

    }

    public boolean isWaterMark() {
        return waterMark != 0;
    }


    /**
     * True when a non-empty wiki agreement version is stored; any failure counts as false.
     */
    public boolean hasWikiAgreement(Context context) {
        try {
            if (!TextUtils.isEmpty(BuvidManager.getWikiAgreementVersion(context))) {
                return true;
            }
        } catch (Throwable throwable) {

        }
        return false;
    }

    /**
     * 比较本地缓存的协议版本和生效的协议版本
     */
    public boolean isSameVersionCached(Context context, String key) {
        try {
            // Returns whatever SdkUtils.isNewerVersion reports for the cached value under key and
            // agreementVersion; an exception gives false.
            if (SdkUtils.isNewerVersion(BuvidManager.getAgreementValue(context, key), getAgreementVersion())) {
                return true;
            }
        } catch (Throwable throwable) {

        }
        return false;
    }

    /**
     * Keeps payDelayMillis when h5wepay_delaymillis_android is absent or lacks delay_millis.
     */
    public void parseH5WePayDelay(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject result = new JSONObject(json);
            JSONObject configObject = result.optJSONObject("h5wepay_delaymillis_android");
            if (null != configObject) {
                payDelayMillis = configObject.optInt("delay_millis", payDelayMillis);
            }
        } catch (Throwable throwable) {
            LogUtils.printThrowableStackTrace(throwable);
        }
    }

    /**
     * Always returns false.
     */
    public boolean isUnsupported() {
        return false;
    }

    /**
     * 本地是否缓存了该 key 的值
     */
    public boolean hasCachedValue(Context context, String key) {

        // True when a non-empty value is stored under key; any failure counts as false.
        try {
            if (!TextUtils.isEmpty(BuvidManager.getAgreementValue(context, key))) {
                return true;
            }
        } catch (Throwable throwable) {

        }
        return false;
    }

    public void parseParentalQuota(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            JSONObject result = new JSONObject(json);
            // An absent key resets parentalQuotaTip to parentalPayLimitTip on every call, undoing
            // earlier server text.
            parentalQuotaTip = result.optString("parental_guardianship_quota_android", parentalPayLimitTip);
        } catch (Throwable throwable) {
            LogUtils.printThrowableStackTrace(throwable, true);
        }
    }

    public boolean isTouristRegisterEnabled() {
        return touristRegisterEnabled == 1;
    }

    // 解析查询订单延迟信息
    public void parseQueryOrderDelay(String json) {
        // Keeps queryOrderDelayMillis when the object is absent or lacks query_order_delay_millis.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject result = new JSONObject(json);
            JSONObject configObject = result.optJSONObject("queryorder_delaymillis_android");
            if (null != configObject) {
                queryOrderDelayMillis = configObject.optInt("query_order_delay_millis", queryOrderDelayMillis);
            }
        } catch (Throwable throwable) {
            LogUtils.printThrowableStackTrace(throwable);
        }
    }

    public boolean isNamePwdRegisterEnabled(){
        return namePwdRegisterEnabled == 1;
    }

    // 解析oaid激活延迟
    public void parseOaidDelay(String json) {
        // Keeps oaidActivateDelayMillis when the object is absent or lacks
        // oaid_activate_delay_millis.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject result = new JSONObject(json);
            JSONObject oaidObject = result.optJSONObject("oaid_activate_delay_millis_android");
            if (null != oaidObject) {
                oaidActivateDelayMillis = oaidObject.optInt("oaid_activate_delay_millis", oaidActivateDelayMillis);
            }
        } catch (Throwable throwable) {
            LogUtils.printThrowableStackTrace(throwable);
        }
    }

    /**
     * 解析 switch 中的各项开关
     */
    public void parseSwitch(String json) {
        // Parse errors are swallowed without logging.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject result = new JSONObject(json);
            JSONObject swtichObject = result.optJSONObject("switch");
            if (null != swtichObject) {
                // useNewSsoLogin keeps its current value when the key is absent, whereas the other
                // three switches return to 0.
                useNewSsoLogin = swtichObject.optInt("useNewSSOLogin", useNewSsoLogin);
                oaidSwitchNew370 = swtichObject.optInt("oaid_switch_new_370", 0);
                fingerprintSwitch370 = swtichObject.optInt("fingerprint_switch_370", 0);
                loadingCloseSwitch = swtichObject.optInt("loading_close_switch", 0);
            }
        } catch (Throwable throwable) {
        }
    }

    public String getRiskVerifyUrl() {
        return riskVerifyUrl;
    }

    // 解析公安实名高亮声明
    public void parseSecurityFirstTxt(String json) {
        // A missing android_default_content keeps the current text, a present object without the
        // key restores the default, and errors are swallowed; parseSecuritySecondTxt and
        // parseTouristTxt follow the same rules.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject result = new JSONObject(json);
            JSONObject agreementObject = result.optJSONObject("android_default_content");
            if (null != agreementObject) {
                publicSecurityFirstTxt = agreementObject.optString("public_security_first_txt", defaultPublicSecurityFirstTxt);
            }
        } catch (Throwable throwable) {
        }
    }

    public String getRiskVerifyUrlPay() {
        return riskVerifyUrlPay;
    }

    // 解析二次确认文案
    public void parseSecuritySecondTxt(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject result = new JSONObject(json);
            JSONObject commonObject = result.optJSONObject("android_default_content");
            if (null != commonObject) {
                publicSecuritySecondTxt = commonObject.optString("public_security_second_txt", defaultPublicSecuritySecondTxt);
            }
        } catch (Throwable throwable) {
        }
    }

    // 解析游客登录提示
    public void parseTouristTxt(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject result = new JSONObject(json);
            JSONObject touristObject = result.optJSONObject("android_default_content");
            if (null != touristObject) {
                appleTouristTxt = touristObject.optString("apple_tourist_txt", defaultAppleTouristTxt);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * 获取是否展示实名认证
     */
    public boolean isRealNameEnabled() {
        // Follows config_realname from the last server config; values other than 0 and 1 leave it
        // unchanged.
        return realNameEnabled;
    }



    public String getAccountPhoneMailBind() {
        return accountPhoneMailBind;
    }

    public boolean isLoginRealNameEnabled() {
        return loginRealNameEnabled;
    }

    public boolean isAgreementStatus() {
        return agreementStatus;
    }

    /**
     * Returns the live list, which applyConfig clears and refills.
     */
    public LinkedList<String> getAndroidLimitRequests() {
        return androidLimitRequests;
    }

    public int getUserInfoSwitchCount() {
        return userInfoSwitchCount;
    }

    public int getLoginSwitchCacheCount() {
        return loginSwitchCacheCount;
    }

    public int getLoginSwitchNoCacheCount() {
        return loginSwitchNoCacheCount;
    }

    public String getCommonTip() {
        return commonTip;
    }

}
