/*
 * Holds the application context that other classes fetch statically, and provides string, device
 * and validation helpers along with the IUtils login-state checks. init must run before
 * getAppContext returns anything but null. The login checks come in pairs: a Context overload
 * loads the record from UserStore or TouristUserStore and passes it to a record overload. The
 * record overload compares the stored expiry times with SdkConfigManager.getServerTime(). The
 * logout methods write back a reduced record, which makes those checks fail afterwards.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.dynamic.IUtils;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.util.regex.Pattern.compile;

public class SdkUtils implements IUtils {
    /**
     * Null until init runs. It holds the application context rather than the caller's context.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Values are appended raw, with no quotes or escaping, so each must already be JSON text. For
     * example, {a→"1", b→"\"x\""} gives {"a":1,"b":"x"}, in the map's key order. The initial
     * capacity guesses 16 characters per entry.
     */
    public static String toJsonString(Map<String, String> json) {
        if (json.isEmpty()) {
            return "{}";
        } else {
            StringBuilder jsonStringBuilder = new StringBuilder(json.size() << 4);
            try {
                jsonStringBuilder.append("{");
                for (String key : json.keySet()) {
                    Object value = json.get(key);
                    jsonStringBuilder.append('"').append(key).append('"').append(':').append(value).append(',');
                }
                // Replaces the trailing comma with '}'. The map is non-empty here, so a comma is
                // always present.
                jsonStringBuilder.setCharAt(jsonStringBuilder.length() - 1, '}');
            } catch (Throwable ignored) {

            }
            return jsonStringBuilder.toString();
        }
    }

    /**
     * Stores the application context so the static field does not hold on to an Activity.
     */
    public static void init(Context context) {
        SdkUtils.appContext = context.getApplicationContext();
    }

    /**
     * Shows a chooser titled "please choose a browser". If nothing can handle the URL, it shows a
     * toast saying the link is wrong or no browser exists.
     */
    public static void openUrl(Context context, String url) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        if (i.resolveActivity(context.getPackageManager()) != null) {
            i.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(i, "请选择浏览器"));
        } else {
            Toast.makeText(context, "链接错误或无浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 通过反射调用com.bsgame.floatsdk.FloatSDK中指定名称的方法
     *
     * @note 第一步:反射取到com.bsgame.floatsdk.FloatSDK类
     * 第二步:通过反射取到com.bsgame.floatsdk.FloatSDK中所有的方法
     * 第三步:反射调用com.bsgame.floatsdk.FloatSDK.getInstance()获取实例
     * 第四步:通过反射遍历com.bsgame.floatsdk.FloatSDK中的所有方法,拿到指定名称方法
     */
    public static void invokeFloatSdkMethod(String methodName, Context context, Object... args) {
        // Every failure, including the class being absent, is swallowed silently. getInstance is
        // invoked with a null receiver, so it must be static.
        try {
            Class<?> floatSDKClass = Class.forName("com.bsgame.floatsdk.FloatSDK");
            Method[] methods = floatSDKClass.getDeclaredMethods();

            Method getInstance = floatSDKClass.getDeclaredMethod("getInstance");
            Object sdk = getInstance.invoke(null);

            // Only the name is compared, so arguments must match the first method found. If the
            // name is overloaded, the one invoked depends on getDeclaredMethods order, which the
            // platform does not specify.
            for (Method method : methods) {
                if (TextUtils.equals(methodName, method.getName())) {
                    method.setAccessible(true);
                    method.invoke(sdk, args);
                    return;
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * despiction 判断对应路径的文件是否带有setuid或可执行权限(ls -l 输出的第4个字符)
     *
     * @param path ls 的路径
     * @return boolean 是否带有setuid或可执行权限
     */
    public static boolean isSetuidOrExecutable(String path) {
        // The first line of ls -l starts with a permission string such as "-rwsr-xr-x", and index
        // 3 is the owner's execute slot. "-rwxr-xr-x" gives 'x' and true, while "-rw-r--r--" gives
        // '-' and false. The child process is destroyed on every path.
        Process mProcess = null;
        try {
            mProcess = Runtime.getRuntime().exec("ls -l " + path);
            BufferedReader mReader = new BufferedReader(new InputStreamReader(mProcess.getInputStream(), Charset.defaultCharset()));
            String line = mReader.readLine();
            if (line != null && line.length() >= 4) {
                char permission = line.charAt(3);
                if (permission == 's' || permission == 'x') {
                    // setuid or executable
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
            return false;
        } finally {
            if (mProcess != null) {
                mProcess.destroy();
            }
        }
    }

    /**
     * check rightVersionName is newer than leftVersionName
     *
     * @param leftVersionName  old version name
     * @param rightVersionName new version name
     * @return is newer than old one
     */
    public static boolean isNewerVersion(String leftVersionName, String rightVersionName) {
        // Parts are compared numerically from left to right, and a missing part counts as 0. "1.2"
        // against "1.10" compares 2 with 10 and returns true, unlike a string comparison. "1.0"
        // against "1" ties and returns false. A non-numeric part such as "2-beta" throws inside
        // the try and returns false, as does a version with more than 20 parts.
        if (TextUtils.isEmpty(leftVersionName) || TextUtils.isEmpty(rightVersionName)) {
            return false;
        }
        if (TextUtils.equals(leftVersionName, rightVersionName)) {
            return false;
        }
        try {
            String[] left = leftVersionName.split("\\.");
            String[] right = rightVersionName.split("\\.");
            int len = Math.max(left.length, right.length);
            if (len > 20) {
                return false;
            }
            for (int i = 0; i < len; i++) {
                long leftInt = left.length > i ? Long.valueOf(left[i]) : 0L;
                long rightInt = right.length > i ? Long.valueOf(right[i]) : 0L;
                // asc order
                if (rightInt - leftInt > 0) {
                    return true;
                }
                if (rightInt - leftInt < 0) {
                    return false;
                }
            }
        } catch (Throwable e) {
            LogUtils.printThrowableStackTrace(e);
            return false;
        }

        return false;
    }

    /**
     * despiction 检查设备当前是否为ROOT
     *
     * @return 1:表示root权限,0:标识没有ROOT权限
     */
    public static String getRootStatus() {
        // /system/bin/su is checked before /system/xbin/su, and the first path that passes returns
        // "1". Any exception leaves "0".
        String root = "0";
        try {
            //判断su文件是否存在,然后判断是否带有setuid或可执行权限
            if (new File("/system/bin/su").exists()) {
                if (SdkUtils.isSetuidOrExecutable("/system/bin/su")) {
                    root = "1";
                    return root;
                }
            }

            if (new File("/system/xbin/su").exists()) {
                if (SdkUtils.isSetuidOrExecutable("/system/xbin/su")) {
                    root = "1";
                    return root;
                }
            }
        } catch (Exception e) {
            return root;
        }

        return root;
    }

    /**
     * despiction 得到手机的IMEI
     *
     * @param context {@link Context}
     * @return {@link String} 返回IMEI值
     */
    public static String getDeviceId2(Context context) {
        // "phone" is the value of Context.TELEPHONY_SERVICE. A missing permission, a null id or
        // any other failure returns the empty string.
        String deviceId = "";
        try {
            String imei = ((TelephonyManager) context.getSystemService("phone")).getDeviceId().toString();
            deviceId = imei;
        } catch (Throwable ignored) {

        }
        return deviceId;
    }

    /**
     * 对一个字符串做去重复处理
     *
     * @param sourceList 字符串
     * @note 对一个字符串做去重复处理,并且分割为链表
     */
    public static LinkedList<String> splitToUniqueList(String sourceList) {
        // Returns null rather than an empty list for null or empty input. Items keep the order of
        // their first occurrence, and empty items are skipped: "a,b,,a,c" gives [a, b, c].
        // contains is a linear scan, so cost grows with the square of the item count.
        if (TextUtils.isEmpty(sourceList)) {
            return null;
        }
        LinkedList<String> linkedList = new LinkedList<>();
        String[] split = sourceList.split(",");
        if (split != null && split.length > 0) {
            for (String item : split) {
                if (!TextUtils.isEmpty(item)) {
                    if (!linkedList.contains(item)) {
                        linkedList.add(item);
                    }
                }
            }
        } else {
            // Reached only when split returns an empty array, as for "," or ",,". The whole input
            // then becomes the single item.
            linkedList.add(sourceList);
        }
        return linkedList;
    }


    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order. It returns "0"
     * when there is none or on error.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> allenuma = NetworkInterface.getNetworkInterfaces();
            while (allenuma.hasMoreElements()) {
                Enumeration<InetAddress> eninets = allenuma.nextElement().getInetAddresses();
                while (eninets.hasMoreElements()) {
                    InetAddress eiadr = eninets.nextElement();
                    if (!eiadr.isLoopbackAddress() && eiadr instanceof Inet4Address) {
                        return eiadr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return "0";
    }

    /**
     * Handles only flat objects. It splits on every comma and colon and strips quotes from keys
     * only, so {"a":"x","b":2} maps a to "x" with its quotes and b to 2. Whitespace is kept.
     */
    public static Map<String, String> parseJsonToMap(String json) {
        Map<String, String> jsonMap = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return jsonMap;
        }
        try {
            if (json.startsWith("{") && json.endsWith("}")) {
                String props[] = json.substring(1, json.length() - 1).split(",");
                for (int i = 0; i < props.length; i++) {
                    String prop[] = props[i].split(":");
                    // A part without a colon throws, and the catch keeps only the entries parsed
                    // before it. A value containing ':' is cut at its first colon.
                    jsonMap.put(prop[0].replaceAll("\"", ""), prop[1]);
                }
            }
        } catch (Throwable x) {
            LogUtils.printThrowableStackTrace(x);
        }
        return jsonMap;
    }

    /**
     * Tries eth1 and then wlan0, and formats each byte as two uppercase hex digits joined by ':'.
     * A negative byte prints unsigned, so bytes 0x0A and 0xFF give "0A:FF". A null hardware
     * address throws in the loop and ends with the empty string.
     */
    public static String getMacAddress() {
        String macAddress = "";
        StringBuffer buf = new StringBuffer();
        NetworkInterface networkInterface;
        try {
            networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return "";
            }

            byte[] addr = networkInterface.getHardwareAddress();

            for (byte b : addr) {
                buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            macAddress = buf.toString();
        } catch (Throwable ignored) {

        }
        return macAddress;
    }


    /**
     * matches() anchors the whole input, so this accepts 3 to 20 characters other than line
     * terminators.
     */
    @Override
    public boolean checkAccount4Bili(String phoneNum) {
        Pattern p = compile(".{3,20}");
        Matcher m = p.matcher(phoneNum);
        return m.matches();
    }

    /**
     * Accepts 8 to 11 digits and nothing else.
     */
    @Override
    public boolean checkAccountQQ(String qq) {
        Pattern p = compile("^\\d{8,11}$");
        Matcher m = p.matcher(qq);
        return m.matches();
    }

    /**
     * matches() already anchors both ends, so the trailing $ changes nothing. The rule is 4 to 8
     * characters.
     */
    @Override
    public boolean checkCaptcha(String captcha) {
        Pattern p = compile(".{4,8}$");
        Matcher m = p.matcher(captcha);
        return m.matches();
    }

    @Override
    public boolean checkEmail(String email) {
        Pattern p = compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    @Override
    public boolean checkIsLogined(Context context) {
        try {
            return checkIsLogined(new UserStore(context).load());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Logged in means a nonzero uid, a non-null token, and server time strictly before expire_in.
     * An empty token passes this null test, whereas checkLoginedStatus rejects it.
     */
    @Override
    public boolean checkIsLogined(UserParcelable user) {
        //判断账户是否存在
        if (user == null) {
            return false;
        }
        if (user.uid_long == 0) {
            return false;
        }
        //判断token是否存在, 如果存在再继续判断服务器时间是否小于token有效期
        return user.access_token != null && SdkConfigManager.getServerTime() < user.expire_in;
    }

    @Override
    public boolean checkIsTouristLogined(Context context) {
        try {
            return checkIsTouristLogined(new TouristUserStore(context).load());
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
            return false;
        }
    }

    /**
     * String.valueOf of a long is never empty, so a zero uid is rejected only by the uid_long test
     * in checkIsTouristReToken. Unlike that method, this one also requires is_login.
     */
    @Override
    public boolean checkIsTouristLogined(TouristUserParceable user) {
        //判断账户是否存在
        if (user == null) {
            return false;
        }
        if (TextUtils.isEmpty(user.access_token) || TextUtils.isEmpty(String.valueOf(user.uid_long))) {
            return false;
        }
        if (!user.is_login) {
            return false;
        }
        //判断token是否存在, 如果存在再继续判断服务器时间是否小于token有效期
        return checkIsTouristReToken(user);
    }

    @Override
    public boolean checkIsTouristReToken(Context context) {
        try {
            return checkIsTouristReToken(new TouristUserStore(context).load());
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
            return false;
        }
    }

    /**
     * Applies the same token test as checkIsLogined(UserParcelable) but ignores is_login. As a
     * result, a tourist logged out through loginoutTourist, which keeps the token, can still pass.
     */
    @Override
    public boolean checkIsTouristReToken(TouristUserParceable user) {
        //判断账户是否存在
        if (user == null) {
            return false;
        }
        if (user.uid_long == 0) {
            return false;
        }
        //判断token是否存在, 如果存在再继续判断服务器时间是否小于token有效期
        return user.access_token != null && SdkConfigManager.getServerTime() < user.expire_in;
    }

    /**
     * 1004 means no usable record, 1001 means the short token is valid, 1002 means only the long
     * token is valid, and 1003 means both are expired. With expire_in 100 and long_expire_in 200,
     * a server time of 50 gives 1001, 150 gives 1002 and 250 gives 1003. A time exactly equal to
     * either bound matches no test and gives 1004.
     */
    @Override
    public int checkLoginedStatus(Context context) {
        UserStore userStore = new UserStore(context);
        UserParcelable PCookie = userStore.load();
        if (PCookie == null || TextUtils.isEmpty(PCookie.access_token) || PCookie.uid_long == 0L) {
            return 1004;
        }
        //1001 : token有效
        if (SdkConfigManager.getServerTime() < PCookie.expire_in) {
            return 1001;
        }
        //1002 : 短token无效, 长token有效
        if (SdkConfigManager.getServerTime() < PCookie.long_expire_in && SdkConfigManager.getServerTime() > PCookie.expire_in) {
            return 1002;
        }
        //1003 : 短token无效&&长token无效
        if (SdkConfigManager.getServerTime() > PCookie.long_expire_in) {
            return 1003;
        }
        return 1004;
    }

    /**
     * Accepts 6 to 31 characters of any kind.
     */
    @Override
    public boolean checkPassword(String password) {
        Pattern p = compile(".{6,31}");
        Matcher m = p.matcher(password);
        return m.matches();
    }

    /**
     * matches() anchors the whole input, so only 8 to 11 digits pass.
     */
    @Override
    public boolean checkPhone(String phoneNum) {
        Pattern p = compile("\\d{8,11}$");
        Matcher m = p.matcher(phoneNum);
        return m.matches();
    }

    /**
     * Uses the same codes and thresholds as checkLoginedStatus, applied to the tourist record.
     */
    @Override
    public int checkTouristLoginedStatus(Context context) {
        TouristUserStore userStore = new TouristUserStore(context);
        TouristUserParceable PCookie = userStore.load();
        if (PCookie == null || TextUtils.isEmpty(PCookie.access_token) || PCookie.uid_long == 0L) {
            return 1004;
        }
        //1001 : token有效
        if (SdkConfigManager.getServerTime() < PCookie.expire_in) {
            return 1001;
        }
        //1002 : 短token无效, 长token有效
        if (SdkConfigManager.getServerTime() < PCookie.long_expire_in && SdkConfigManager.getServerTime() > PCookie.expire_in) {
            return 1002;
        }
        //1003 : 短token无效&&长token无效
        if (SdkConfigManager.getServerTime() > PCookie.long_expire_in) {
            return 1003;
        }
        return 1004;
    }

    /**
     * Adding 0.5 before truncation rounds non-negative results: 10dp at density 2.75 gives 27.5 +
     * 0.5, which is 28px.
     */
    @Override
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * unit is a TypedValue.COMPLEX_UNIT_* constant. A null context falls back to system resources,
     * so the device's default metrics are used.
     */
    @Override
    public float getRawSize(Context c, int unit, float size) {
        Resources r;
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();

        return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
    }

    /**
     * Returns null when uid or nickname is empty, or when a numeric field is missing or
     * unparsable, because parseLong throws. The stored "expire_times" value feeds expire_in.
     * Fields not read here keep their defaults.
     */
    @Override
    public UserParcelable getUserParcelable(Context context) {
        UserParcelable parcelable = new UserParcelable();
        UserStore userStore = new UserStore(context);
        try {
            String uid = userStore.readString("uid");
            String name = userStore.readString("nickname");
            if (uid == null || uid.equals("") || TextUtils.isEmpty(name)) {
                return null;
            }
            parcelable.uid_long = Long.parseLong(uid);
            parcelable.username = userStore.readString("username");
            parcelable.nickname = userStore.readString("nickname");
            parcelable.last_login_time = Long.parseLong(userStore.readString("last_login_time"));
            parcelable.expire_in = Long.parseLong(userStore.readString("expire_times"));
            parcelable.avatar = userStore.readString("avatar");
            parcelable.s_avatar = userStore.readString("s_avatar");
            parcelable.original_password = userStore.readString("original_password");
            parcelable.password = userStore.readString("password");
            parcelable.access_token = userStore.readString("access_token");
            parcelable.refresh_token = userStore.readString("refresh_token");
            return parcelable;
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
            return null;
        }
    }

    /**
     * Returns true as soon as any network reports the CONNECTED state, and false on error.
     */
    @Override
    public boolean isConnectingToInternet(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }
        return false;
    }

    /**
     * Requires a valid login by checkIsLogined and realname_verified equal to 1.
     */
    @Override
    public boolean isRealNameAuth(Context context) {
        try {
            UserParcelable user = new UserStore(context).load();
            if (!checkIsLogined(user)) {
                return false;
            }
            if (user.realname_verified == 1) { //已实名
                return true;
            }
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }
        return false;
    }

    /**
     * Requires checkIsTouristLogined, including is_login, and realname_verified equal to 1.
     */
    @Override
    public boolean isTourRealNameAuth(Context context) {
        try {
            TouristUserParceable user = new TouristUserStore(context).load();
            if (!checkIsTouristLogined(user)) {
                return false;
            }
            if (user.realname_verified == 1) { //已实名
                return true;
            }
        } catch (Exception ex) {
            LogUtils.printExceptionStackTrace(ex);
        }
        return false;
    }

    @Override
    public void loginTourist(Context context) {
        TouristUserStore store = new TouristUserStore(context);
        TouristUserParceable parceable = store.load();
        // With no tourist stored, an empty one is marked logged in; it has no token, so the checks
        // still fail.
        parceable.last_login_time = SdkConfigManager.getServerTime();
        parceable.is_login = true;
        store.saveTouristUser(parceable);
    }

    /**
     * Clears the user record first and then marks the tourist logged out.
     */
    @Override
    public void loginout(Context context) {
        loginoutUser(context);
        loginoutTourist(context);
    }

    /**
     * Only stamps the time and clears is_login. The token and expiry stay stored.
     */
    @Override
    public void loginoutTourist(Context context) {
        TouristUserStore store = new TouristUserStore(context);
        TouristUserParceable parceable = store.load();
        parceable.last_login_time = SdkConfigManager.getServerTime();
        parceable.is_login = false;
        store.saveTouristUser(parceable);
    }

    /**
     * Keeps the uid, password, remember flag, real-name flag, the two h5 flags and a non-empty
     * username. It drops the tokens, expiry times, nickname and avatars, so checkIsLogined then
     * fails on the null token.
     */
    @Override
    public void loginoutUser(Context context) {
        UserStore store = new UserStore(context);
        UserParcelable parcelable = store.load();

        String username = parcelable.username;
        long longuid = parcelable.uid_long;
        // Any remember value other than "true", ignoring case, comes back as "false".
        boolean remember_password = Boolean.parseBoolean(parcelable.remember_passwrod);
        String or_password = parcelable.password;
        int realname_verified = parcelable.realname_verified;
        int h5_paid_download = parcelable.h5_paid_download;
        int h5_paid_download_sameSign = parcelable.h5_paid_download_sameSign;

        parcelable = new UserParcelable();
        parcelable.uid_long = longuid;
        // original_password is filled from password, not from the stored original_password.
        parcelable.original_password = or_password;
        parcelable.password = or_password;
        parcelable.remember_passwrod = remember_password + "";
        parcelable.realname_verified = realname_verified;
        parcelable.h5_paid_download = h5_paid_download;
        parcelable.h5_paid_download_sameSign = h5_paid_download_sameSign;

        if (!(username == null || username.equals(""))) {
            parcelable.username = username;
        }

        new UserStore(context).saveUser(parcelable);
    }

    /**
     * Reverses dip2px with the same rounding: 28px at density 2.75 gives 10.18 + 0.5, which
     * truncates to 10dp.
     */
    @Override
    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
