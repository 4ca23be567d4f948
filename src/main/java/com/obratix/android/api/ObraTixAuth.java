/*
 * Holds a user's session and profile state and fills it from server JSON replies. Each parser
 * passes the body through checkIsJSONObject, and most also pass it through checkJSONResponse, so
 * an empty body, a body that is not a JSON object, or a non-zero code raises ObraTixExceptionCode
 * before any field is read. A JSONException is wrapped into that same exception type. Static
 * parsers return standalone result objects. Instance parsers write into this object's public
 * fields, which callers can combine with cached profiles through the merge methods and pass
 * between components as a Parcelable whose write order and read order must match field for field.
 */
package com.obratix.android.api;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.model.Announcement;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.CountryCode;
import com.obratix.android.model.FlowResult;
import com.obratix.android.model.NoticeInfo;
import com.obratix.android.model.RsaConfig;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.ClickHandler;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ObraTixAuth implements Parcelable {
    /**
     * JSON key for a fallback server address. Only parseLoginResponse, parseMyInfoResponse,
     * parseNewRSAV2Response and parseRSAResponse read it, on code -500, and
     * parseBuildOrderResponse reads it on code 800011. The value is handed to the exception for
     * the caller and is never stored on this object.
     */
    public static final String BACKUOSERVER = "backup_server";
    /**
     * Set by parseMyInfoResponse. mergeMyInfo copies it only when the profile's value is
     * non-empty.
     */
    public String tour_limit_message;
    /**
     * Stored by parseLoginResponse. parseLoginFail reads the same key but only returns it and
     * never writes this field.
     */
    public String need_captch;
    public String mAccessKey;
    public String mAvatar;
    public String mBig_Avatar;
    /**
     * Shortened expiry produced by parseExpires, kept as a decimal string. It lies two thirds of
     * the way from server time to the server's expires value, so it is always earlier than
     * mLongExpires when expires is later than server time.
     */
    public String mExpires;
    /**
     * Unmodified expires value from the reply, or the thirty-day default. parseExpires writes it
     * as a side effect whenever it computes mExpires.
     */
    public String mLongExpires;
    /**
     * User id kept as a decimal string. The merge methods build it from a long, and the parsers
     * copy the uid field as text.
     */
    public String mMid;
    public String mUName;
    /**
     * False when a login, renew or tourist reply carries code 500001, when is_bind is anything but
     * 1, or when a cached activation string is not "true". A successful parseActivateResponse sets
     * it to true.
     */
    public boolean mActivate;
    public Announcement mCoupon;
    public NoticeInfo mNotice;
    /**
     * Replaced only by the RSA parsers, and only when the reply carries a non-empty key. Otherwise
     * they throw and the previous config stays.
     */
    public RsaConfig mRsa;
    public int tour_limit_status;
    /**
     * Stays 0 until parseMyInfoResponse or a merge supplies a value.
     */
    public int realname_verified = 0;
    /**
     * -1 until a reply supplies the field. Replies that omit it also leave -1, through the optInt
     * default.
     */
    public int h5_paid_download = -1;
    public int h5_paid_download_sameSign = -1;// 1相等  0不相等 -1空
    public String remind_status;
    public String auth_name;
    public String open_id;
    public String apple_web_client_id;
    public String redirect_url;
    public String user_limit_status;
    public String limit_alert_message;

    /**
     * Rebuilds instances through the protected Parcel constructor, whose read sequence mirrors
     * writeToParcel.
     */
    public static final Parcelable.Creator<ObraTixAuth> CREATOR = new Creator<ObraTixAuth>() {

        @Override
        public ObraTixAuth[] newArray(int size) {
            return new ObraTixAuth[size];
        }

        @Override
        public ObraTixAuth createFromParcel(Parcel in) {
            return new ObraTixAuth(in);
        }
    };

    public ObraTixAuth() {
    }

    /**
     * Null or empty text fails with -10002. Text that parses to anything other than an object
     * fails with -10001; this includes an array, a number, or the literal null, which org.json
     * returns as JSONObject.NULL rather than Java null. Malformed text makes nextValue throw
     * JSONException, which each caller converts or handles itself.
     */
    public static JSONObject checkIsJSONObject(String jsonString) throws JSONException, ObraTixExceptionCode {
        if (TextUtils.isEmpty(jsonString)) {
            throw new ObraTixExceptionCode(-10002);
        }
        final Object json = new JSONTokener(jsonString).nextValue();
        if (null == json || !(json instanceof JSONObject)) {
            throw new ObraTixExceptionCode(-10001);
        }
        return (JSONObject) json;
    }

    /**
     * A reply without a code defaults to -11, so it counts as a failure. For example,
     * {"code":-101,"message":"x"} throws with code -101, message "x" and an empty server message.
     * When message is absent it falls back to "invalid response".
     */
    public static void checkJSONResponse(final JSONObject json) throws ObraTixExceptionCode {
        final int code = json.optInt("code", -11);
        if (0 != code) {
            final String servermessage = json.optString("server_message");
            final String message = json.optString("message", "invalid response");
            throw new ObraTixExceptionCode(code, servermessage, message, json);
        }
    }

    /**
     * 由缓存的用户信息生成授权对象，昵称取 nickname
     */
    public static ObraTixAuth mergeMyUserinfoCache(UserParcelable my) {
        // Builds a new object from the cached profile. Numeric uid and expiry values become
        // decimal strings, so uid_long 42 gives mMid "42".
        ObraTixAuth mAuth = new ObraTixAuth();
        mAuth.mMid = String.valueOf(my.uid_long);
        mAuth.mAccessKey = my.access_token;
        mAuth.mExpires = String.valueOf(my.expire_in);
        mAuth.mLongExpires = String.valueOf(my.long_expire_in);
        mAuth.mUName = my.nickname;
        mAuth.mAvatar = my.avatar;
        mAuth.mBig_Avatar = my.s_avatar;
        // A null activation is written back onto the caller's cache object as "true", so that
        // instance changes too. Boolean.valueOf then yields true only for "true" in any letter
        // case; any other text gives false.
        if (my.activation == null) {
            my.activation = "true";
        }
        mAuth.mActivate = Boolean.valueOf(my.activation);
        mAuth.realname_verified = my.realname_verified;
        mAuth.h5_paid_download = my.h5_paid_download;
        mAuth.h5_paid_download_sameSign = my.h5_paid_download_sameSign;
        return mAuth;
    }

    /**
     * 由缓存的用户信息生成授权对象，昵称取 username
     */
    public static ObraTixAuth mergeMyUserinfoCacheWithUser(UserParcelable my) {
        // Same mapping as mergeMyUserinfoCache except for the display-name source. Keep the two in
        // step when adding fields.
        ObraTixAuth mAuth = new ObraTixAuth();
        mAuth.mMid = String.valueOf(my.uid_long);
        mAuth.mAccessKey = my.access_token;
        mAuth.mExpires = String.valueOf(my.expire_in);
        mAuth.mLongExpires = String.valueOf(my.long_expire_in);
        mAuth.mUName = my.username;
        mAuth.mAvatar = my.avatar;
        mAuth.mBig_Avatar = my.s_avatar;
        // This also mutates the passed-in cache, the same way as mergeMyUserinfoCache.
        if (my.activation == null) {
            my.activation = "true";
        }
        mAuth.mActivate = Boolean.valueOf(my.activation);
        mAuth.realname_verified = my.realname_verified;
        mAuth.h5_paid_download = my.h5_paid_download;
        mAuth.h5_paid_download_sameSign = my.h5_paid_download_sameSign;
        return mAuth;
    }

    /**
     * 由缓存的游客信息生成授权对象
     */
    public static ObraTixAuth mergeTouristUserinfoCacheWithUser(TouristUserParceable my) {
        // The tourist cache supplies no real-name or paid-download values here, so those fields
        // keep their defaults of 0 and -1.
        ObraTixAuth mAuth = new ObraTixAuth();
        mAuth.mMid = String.valueOf(my.uid_long);
        mAuth.mAccessKey = my.access_token;
        mAuth.mExpires = String.valueOf(my.expire_in);
        mAuth.mLongExpires = String.valueOf(my.long_expire_in);
        mAuth.mUName = my.nickname;
        mAuth.mAvatar = my.avatar;
        mAuth.mBig_Avatar = my.s_avatar;
        // A null activation is stored back onto the tourist cache object as "true" before it is
        // converted.
        if (my.activation == null) {
            my.activation = "true";
        }
        mAuth.mActivate = Boolean.valueOf(my.activation);
        return mAuth;
    }

    /**
     * 校验通过即返回 true
     */
    public static boolean parseBooleanResponse(String body) throws ObraTixExceptionCode {
        // Never returns false. Every failure leaves through ObraTixExceptionCode, so callers only
        // ever see true or an exception.
        try {
            JSONObject json = checkIsJSONObject(body);
            checkJSONResponse(json);
            return true;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public static FlowResult parseCheckBiliFreeDataUserResponse(String body)
            throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            checkJSONResponse(json);
            // Values are read from the top level of the reply. Missing strings become empty and
            // missing ints become 0 through the opt accessors.
            String ip = json.optString("ip");
            String pip = json.optString("pip");
            int flag = json.optInt("flag");
            int product = json.optInt("product");
            String mcode = json.optString("mCode");
            return new FlowResult(ip, pip, flag, product, mcode);
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * 解析优惠券数据
     */
    public static Announcement parseGetCouponResponse(Context context,
                                                      String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);

            checkJSONResponse(json);

            // Unlike most parsers, this one uses strict getters. A missing or mistyped coupon
            // field throws JSONException, which the catch below ignores, so the method returns
            // null just as it does when there is no coupon. Server error codes still throw
            // ObraTixExceptionCode from checkJSONResponse.
            int has_coupon = json.getInt("has_coupon");
            String coupon_no = json.getString("coupon_no");
            // Both conditions must hold: has_coupon 1 with an empty coupon_no also ends in null.
            if (has_coupon == 1 && !TextUtils.isEmpty(coupon_no)) {
                String title = json.getString("title");
                String item_name = json.getString("item_name");
                String item_desc = json.getString("item_desc");
                int coupon_status = json.getInt("coupon_status");
                String used_begin_time = json.getString("used_begin_time");
                String used_end_time = json.getString("used_end_time");

                Announcement coupon = new Announcement(coupon_no, title,
                        item_name, item_desc, coupon_status, used_begin_time,
                        used_end_time);

                return coupon;
            }
        } catch (JSONException e) {
        }
        return null;
    }

    public static FlowResult parseGetFreeUrlResponse(String body)
            throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            checkJSONResponse(json);
            // Here the fields sit under a nested data object. A reply without one yields a default
            // FlowResult instead of an error.
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                String ip = dataJson.optString("ip");
                String pip = dataJson.optString("pip");
                int flag = dataJson.optInt("flag");
                int product = dataJson.optInt("product");
                String mcode = dataJson.optString("mCode");
                String target_url = dataJson.optString("target_url");
                return new FlowResult(ip, pip, flag, product, mcode, target_url);
            }
            return new FlowResult();
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
            throw new ObraTixExceptionCode(e);
        }
    }

    public static NoticeInfo parseGetNoticeResponse(Context context,
                                                    String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = null;
            json = checkIsJSONObject(body);

            checkJSONResponse(json);
            // checkJSONResponse has already required code 0, so code is always 0 at this point.
            // open_login defaults to 1 when absent, and the other numbers default to 0.
            int code = json.optInt("code");
            String message = json.optString("message");
            int open_login = json.optInt("open_login", 1);
            int has_notice = json.optInt("has_notice");
            String title = json.optString("title");
            int type = json.optInt("type");
            String image_url = json.optString("image_url");
            String content = json.optString("content");
            long start_time = json.optLong("start_time");
            long end_time = json.optLong("end_time");
            return new NoticeInfo(code, message, open_login, has_notice, title, type,
                    image_url, content, start_time, end_time);
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
            throw new ObraTixExceptionCode(e);
        }
    }

    public static CaptchaResult parseGetStartCaptchResponse(Context context,
                                                            String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            checkJSONResponse(json);
            // code is always 0 by this point, because checkJSONResponse let the reply through.
            // Absent string fields arrive as empty strings.
            int code = json.optInt("code");
            String message = json.optString("message");
            String captcha_type = json.optString("captcha_type");
            String image_token = json.optString("image_token");
            String url = json.optString("url");

            String challenge = json.optString("challenge");
            String gt_user_id = json.optString("gt_user_id");
            String gs = json.optString("gs");
            String gt = json.optString("gt");
            String ctoken = json.optString("ctoken");
            return new CaptchaResult(code, message, captcha_type, image_token, url,
                    challenge, gt_user_id, gs, gt, ctoken);
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
            throw new ObraTixExceptionCode(e);
        }
    }

    public static int parsePayConditionResponse(String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            checkJSONResponse(json);
            // is_adult defaults to 1 when the reply omits it.
            return json.optInt("is_adult", 1);
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * 提取 key
     */
    public static String parseResponse4Water(String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            checkJSONResponse(json);
            // An absent key yields an empty string rather than null.
            return json.optString("key");
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * 发手机验证码，返回验证码key，缺省为空串
     */
    public static String parseSmsSendResponse(String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            checkJSONResponse(json);
            return json.optString("captcha_key", "");
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public static void parseVerifyCouponResponse(Context context, String body)
            throws ObraTixExceptionCode {

        try {
            // Only validates. Success is signalled by returning normally.
            JSONObject json = checkIsJSONObject(body);
            checkJSONResponse(json);
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * 返回 paypal_status，缺省为 1，不校验 code
     */
    public static int parseVerifyOrderResponse(String body) throws ObraTixExceptionCode, HttpException {
        try {
            // A non-zero code therefore does not throw. Only an empty body, a non-object body or
            // malformed JSON does.
            JSONObject json = checkIsJSONObject(body);
            int paypal_status = json.optInt("paypal_status", 1);
            return paypal_status;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public static void parseVoidResponse(String body) throws ObraTixExceptionCode {
        try {
            // Validation only, with the same behaviour as parseVerifyCouponResponse but without a
            // Context.
            JSONObject json = checkIsJSONObject(body);
            checkJSONResponse(json);
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void mergeMyInfo(ObraTixAuth myProfile) {
        // The name and both avatars are first reset to fixed placeholder values. With a null
        // profile, those three end at the placeholders while every other field keeps its current
        // value.
        mUName = "↖(^ω^)↗";
        mAvatar = "http://static.sdk.example/game-mobile-sdk/userinfo/webcome_head_default.png";
        mBig_Avatar = "http://static.sdk.example/game-mobile-sdk/userinfo/webcome_head_default.png";
        if (myProfile != null) {
            // Strings are copied only when non-empty, so a sparse profile cannot blank an existing
            // key, uid or expiry.
            if (!TextUtils.isEmpty(myProfile.mUName))
                mUName = myProfile.mUName;
            if (!TextUtils.isEmpty(myProfile.mAvatar))
                mAvatar = myProfile.mAvatar;
            if (!TextUtils.isEmpty(myProfile.mBig_Avatar))
                mBig_Avatar = myProfile.mBig_Avatar;

            if (!TextUtils.isEmpty(myProfile.mAccessKey))
                mAccessKey = myProfile.mAccessKey;
            if (!TextUtils.isEmpty(myProfile.mExpires))
                mExpires = myProfile.mExpires;
            if (!TextUtils.isEmpty(myProfile.mLongExpires))
                mLongExpires = myProfile.mLongExpires;
            if (!TextUtils.isEmpty(myProfile.mMid))
                mMid = myProfile.mMid;
            if (!TextUtils.isEmpty(myProfile.need_captch))
                need_captch = myProfile.need_captch;
            if (!TextUtils.isEmpty(myProfile.tour_limit_message))
                tour_limit_message = myProfile.tour_limit_message;
            // These are copied unconditionally, null strings and the 0 or -1 defaults included, so
            // they always mirror the profile.
            tour_limit_status = myProfile.tour_limit_status;
            realname_verified = myProfile.realname_verified;
            h5_paid_download = myProfile.h5_paid_download;
            h5_paid_download_sameSign = myProfile.h5_paid_download_sameSign;
            remind_status = myProfile.remind_status;
            auth_name = myProfile.auth_name;
            if (!TextUtils.isEmpty(myProfile.user_limit_status))
                user_limit_status = myProfile.user_limit_status;
            if (!TextUtils.isEmpty(myProfile.limit_alert_message))
                limit_alert_message = myProfile.limit_alert_message;
        }
    }

    /**
     * 激活成功后标记 mActivate
     */
    public void parseActivateResponse(String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            checkJSONResponse(json);
            // Set only after the code check passes. A failed reply leaves mActivate unchanged.
            mActivate = true;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public void parseAppleRenewResponse(String body, Context context) throws ObraTixExceptionCode {
        try {
            // Unlike parseLoginResponse, this has no -500 or 500001 handling: any non-zero code
            // throws before uid, key or expiry change.
            JSONObject json = checkIsJSONObject(body);
            checkJSONResponse(json);
            mMid = json.optString("uid");
            mAccessKey = json.optString("access_key");
            // parseExpires also writes mLongExpires and may report a negative result.
            mExpires = parseExpires(json, context);
            String requestId = "";
            String timestamp = "";
            timestamp = json.optString("timestamp", "");
            requestId = json.optString("requestId", "");
            h5_paid_download = json.optInt("h5_paid_download", -1);
            h5_paid_download_sameSign = -1;//-1 表示无签名
            // When the reply carries h5_paid_download_sign, a local signature is computed over
            // requestId, uid, timestamp and the parsed h5_paid_download value, then compared as
            // text. A match sets 1 and a mismatch sets 0. The uid signed is the one just stored in
            // mMid, so that assignment must come first.
            String jsonsign = json.optString("h5_paid_download_sign", "");
            if (!TextUtils.isEmpty(jsonsign)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("requestId", requestId);
                map.put("uid", mMid);
                map.put("timestamp", timestamp);
                // An absent h5_paid_download is signed as "-1", its default, so the server must
                // have signed that same text.
                map.put("h5_paid_download", String.valueOf(h5_paid_download));
                String sign = ClickHandler.sign(map);
                h5_paid_download_sameSign = TextUtils.equals(jsonsign, sign) ? 1 : 0;
            }
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * 解析下单信息
     */
    public String[] parseBuildOrderResponse(String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            // 800011 is tested before checkJSONResponse so the backup server address can be
            // attached. The general check would also throw for this code, but without that
            // address.
            final int code = json.optInt("code", -11);
            if (800011 == code) {
                final String servermessage = json.optString("server_message");
                final String message = json.optString("message", "invalid response");
                final String backupserver = json.optString(BACKUOSERVER, null);
                throw new ObraTixExceptionCode(code, servermessage, message, json, backupserver);
            }

            checkJSONResponse(json);

            final String cashier_url = json.optString("cashier_url");
            final String order_no = json.optString("order_no");
            final String wx_appid = json.optString("wx_appid");
            String requestId = "";
            try {
                requestId = json.optString("requestId");
            } catch (final Throwable ignore) {
            }
            // Callers index the result by position: 0 is cashier_url, 1 is order_no, 2 is wx_appid
            // and 3 is requestId. Missing values are empty strings.
            String[] data = new String[]{cashier_url, order_no, wx_appid, requestId};
            return data;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public String parseExpires(JSONObject json, Context context) {
        // Returns a shortened expiry and stores the full one in mLongExpires. Without an expires
        // field, the default is server time plus 2,592,000,000, which is thirty days in
        // milliseconds.
        final long serverTime = SdkConfigManager.getServerTime();
        final String expires = json.optString("expires", String.valueOf(serverTime + (1000l * 60 * 60 * 24 * 30)));
        // A non-numeric expires makes Long.parseLong throw NumberFormatException, which is not a
        // JSONException and so passes through the callers' catch blocks.
        long localTime = Long.parseLong(expires);
        // Multiplying before dividing keeps precision. Server time 1000 and expires 4000 give 1000
        // + 3000*2/3 = 3000. With the default, the result is server time plus twenty days.
        final String result = String.valueOf(serverTime + ((localTime - serverTime) * 2l) / 3l);
        mLongExpires = expires;
        // A negative result is reported twice, through InfocReporter and a custom event, and is
        // still returned unchanged. For example, server time 1000 and expires -2000 give 1000 +
        // (-3000*2/3) = -1000.
        if (Long.parseLong(result) < 0) {
            new InfocReporter(context).reportCheck("1", String.valueOf(System.currentTimeMillis()), expires, "", "expires_91001");
            final Map<String, String> reportData = new HashMap<String, String>();
            reportData.put("result", "1");
            reportData.put("local_check", System.currentTimeMillis() + "");
            reportData.put("server_check", expires);
            reportData.put("method", "");
            reportData.put("content", "expires_91001");
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "PaymentActivity", "check", "", "1", reportData);
        }
        return result;
    }

    public void parseGetCountry(Context context, String body) throws ObraTixExceptionCode {
        JSONObject json = null;
        try {
            json = checkIsJSONObject(body);
            checkJSONResponse(json);
            // countryList arrives as a string holding JSON, so it is parsed a second time before
            // its list array is read.
            String countryList = json.getString("countryList");
            JSONObject countryListJson = new JSONObject(countryList);
            JSONArray countryArray = countryListJson.getJSONArray("list");
            List<CountryCode> list = new ArrayList<CountryCode>();
            for (int i = 0; i < countryArray.length(); i++) {
                // Strict getters mean a single malformed entry throws and aborts the whole update.
                JSONObject object = countryArray.getJSONObject(i);
                int id = object.getInt("id");
                String cname = object.getString("cname");
                int country_id = object.getInt("country_id");
                CountryCode obj = new CountryCode(id, cname, country_id);
                list.add(obj);
            }
            // The shared static list is cleared only after every entry has parsed, and only when
            // at least one was found. An empty or failing reply therefore keeps the previous
            // countries.
            if (list.size() > 0) {
                CountryCodes.countryList.clear();
                CountryCodes.countryList.addAll(list);
            }
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public String parseLoginFail(String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            // Reads the value without a code check and without storing it on this object.
            String need_captch = json.optString("need_captch");
            return need_captch;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public String parseLoginMinorMessage(String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            // Read without a code check and returned without updating limit_alert_message.
            String message = json.optString("limit_alert_message");
            return message;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public String parseLoginMinorstatus(String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            // The reply's limit_alert_status is returned as-is. Nothing on this object changes.
            String limit_alert_status = json.optString("limit_alert_status");
            return limit_alert_status;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public void parseLoginRSATimeOut(String body) throws ObraTixExceptionCode {
        try {
            // No checkJSONResponse here: the presence of rsa_key alone decides success, whatever
            // the code says.
            JSONObject json = checkIsJSONObject(body);
            final String invokePublicKey = json.optString("rsa_key");
            if (!TextUtils.isEmpty(invokePublicKey)) {
                RsaConfig rsa = new RsaConfig();
                String publicKeyPEM = invokePublicKey;
                // Only the PEM header and footer are removed and the ends trimmed; line breaks
                // inside the key body remain. "-----BEGIN PUBLIC KEY-----\nABC\n-----END PUBLIC
                // KEY-----" becomes "ABC".
                publicKeyPEM = publicKeyPEM.replace("-----BEGIN PUBLIC KEY-----",
                        "");
                publicKeyPEM = publicKeyPEM.replace("-----END PUBLIC KEY-----", "");
                publicKeyPEM = publicKeyPEM.trim();
                rsa.publicKey = publicKeyPEM;
                rsa.hash = json.optString("hash");
                rsa.timestamp = json.optInt("timestamp");
                mRsa = rsa;
            } else {
                // A reply with neither a key nor a code throws with -662.
                final int code = json.optInt("code", -662);
                final String servermessage = json.optString("server_message");
                final String message = json.optString("message", "invalid response");
                throw new ObraTixExceptionCode(code, servermessage, message, json);
            }
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public void parseLoginResponse(String body, Context context) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            final int code = json.optInt("code", -11);
            // -500 is tested first because the general check below would also reject it, but
            // without the backup server.
            if (-500 == code) {
                final String servermessage = json.optString("server_message");
                final String message = json.optString("message", "invalid response");
                final String backupserver = json.optString(BACKUOSERVER, null);
                throw new ObraTixExceptionCode(code, servermessage, message, json, backupserver);
            }
            // 500001 is accepted as a login that succeeded without activation. The end of the
            // method sets mActivate to false for it.
            if (0 != code && 500001 != code) {
                final String servermessage = json.optString("server_message");
                final String message = json.optString("message", "invalid response");
                throw new ObraTixExceptionCode(code, servermessage, message, json);
            }
            // Fields are written only after both code checks, so a rejected reply leaves this
            // object as it was.
            open_id = json.optString("openId");
            need_captch = json.optString("need_captch");
            mMid = json.optString("uid");
            mAccessKey = json.optString("access_key");
            mExpires = parseExpires(json, context);
            String requestId = "";
            String timestamp = "";
            timestamp = json.optString("timestamp", "");
            requestId = json.optString("requestId", "");
            h5_paid_download = json.optInt("h5_paid_download", -1);
            h5_paid_download_sameSign = -1;//-1 表示无签名
            String jsonsign = json.optString("h5_paid_download_sign", "");
            // This uses the same signing comparison as parseAppleRenewResponse, over the uid just
            // stored in mMid.
            if (!TextUtils.isEmpty(jsonsign)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("requestId", requestId);
                map.put("uid", mMid);
                map.put("timestamp", timestamp);
                map.put("h5_paid_download", String.valueOf(h5_paid_download));
                String sign = ClickHandler.sign(map);
                h5_paid_download_sameSign = TextUtils.equals(jsonsign, sign) ? 1 : 0;
            }
            mActivate = code != 500001;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * 解析用户信息
     */
    public void parseMyInfoResponse(String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            final int code = json.optInt("code", -11);
            // As in parseLoginResponse, -500 is handled before the general check so the backup
            // server reaches the caller.
            if (-500 == code) {
                final String servermessage = json.optString("server_message");
                final String message = json.optString("message", "invalid response");
                final String backupserver = json.optString(BACKUOSERVER, null);
                throw new ObraTixExceptionCode(code, servermessage, message, json, backupserver);
            }

            checkJSONResponse(json);
            mMid = json.optString("uid");
            // uname falls back to the uid parsed on the previous line, so mMid must be assigned
            // first.
            mUName = json.optString("uname", mMid);
            mAvatar = json.optString("face");
            mBig_Avatar = json.optString("s_face");
            // A missing is_bind counts as bound, so mActivate becomes true.
            mActivate = json.optInt("is_bind", 1) == 1;
            tour_limit_status = json.optInt("tour_limit_status", 0);
            tour_limit_message = json.optString("tour_limit_message");
            user_limit_status = json.optString("user_limit_status");
            limit_alert_message = json.optString("limit_alert_message");
            realname_verified = json.optInt("realname_verified", 0);

            String requestId = "";
            String timestamp = "";
            timestamp = json.optString("timestamp", "");
            requestId = json.optString("requestId", "");
            h5_paid_download = json.optInt("h5_paid_download", -1);
            h5_paid_download_sameSign = -1;//-1 表示无签名
            String jsonsign = json.optString("h5_paid_download_sign", "");
            if (!TextUtils.isEmpty(jsonsign)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("requestId", requestId);
                map.put("uid", mMid);
                map.put("timestamp", timestamp);
                map.put("h5_paid_download", String.valueOf(h5_paid_download));
                String sign = ClickHandler.sign(map);
                h5_paid_download_sameSign = TextUtils.equals(jsonsign, sign) ? 1 : 0;
            }
            // remind_status defaults to "0" and auth_name defaults to an empty string.
            remind_status = json.optString("remind_status", "0");
            auth_name = json.optString("auth_name", "");
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * 获取新RSA
     */
    public void parseNewRSAResponse(String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            final int code = json.optInt("code", -11);

            // code was captured before this check, which only lets code 0 through. A success reply
            // lacking publickey therefore throws with code 0.
            checkJSONResponse(json);

            // This reply names the key publickey, while the other RSA parsers read rsa_key.
            final String invokePublicKey = json.optString("publickey");
            if (!TextUtils.isEmpty(invokePublicKey)) {
                RsaConfig rsa = new RsaConfig();
                String publicKeyPEM = invokePublicKey;
                publicKeyPEM = publicKeyPEM.replace("-----BEGIN PUBLIC KEY-----",
                        "");
                publicKeyPEM = publicKeyPEM.replace("-----END PUBLIC KEY-----", "");
                publicKeyPEM = publicKeyPEM.trim();
                rsa.publicKey = publicKeyPEM;
                rsa.hash = json.optString("hash");
                rsa.timestamp = json.optInt("timestamp");
                mRsa = rsa;
            } else {
                final String servermessage = json.optString("server_message");
                final String message = json.optString("message", "invalid response");
                throw new ObraTixExceptionCode(code, servermessage, message, json);
            }
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * 获取新RSA
     */
    public void parseNewRSAV2Response(String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            final int code = json.optInt("code", -11);
            // Same flow as parseRSAResponse: -500 goes out with the backup server, other non-zero
            // codes go through checkJSONResponse, and a missing key throws with code 0.
            if (-500 == code) {
                final String servermessage = json.optString("server_message");
                final String message = json.optString("message", "invalid response");
                final String backupserver = json.optString(BACKUOSERVER, null);
                throw new ObraTixExceptionCode(code, servermessage, message, json, backupserver);
            }
            checkJSONResponse(json);

            final String invokePublicKey = json.optString("rsa_key");
            if (!TextUtils.isEmpty(invokePublicKey)) {
                RsaConfig rsa = new RsaConfig();
                String publicKeyPEM = invokePublicKey;
                publicKeyPEM = publicKeyPEM.replace("-----BEGIN PUBLIC KEY-----",
                        "");
                publicKeyPEM = publicKeyPEM.replace("-----END PUBLIC KEY-----", "");
                publicKeyPEM = publicKeyPEM.trim();
                rsa.publicKey = publicKeyPEM;
                rsa.hash = json.optString("hash");
                rsa.timestamp = json.optInt("timestamp");
                mRsa = rsa;
            } else {
                final String servermessage = json.optString("server_message");
                final String message = json.optString("message", "invalid response");
                throw new ObraTixExceptionCode(code, servermessage, message, json);
            }
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public String parseOrderResumeResponse(String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            checkJSONResponse(json);
            // optString returns a nested data object or array in its JSON text form, and returns
            // an empty string when data is absent.
            return json.optString("data");
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * 查询支付状态
     */
    public String parseQueryOrderResponse(String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            checkJSONResponse(json);
            return json.optString("pay_status");
        } catch (JSONException e) {
            // Malformed JSON is reported with the fixed code -100099 instead of wrapping the
            // JSONException as the other parsers do.
            throw new ObraTixExceptionCode(-100099);
        }
    }

    /**
     * 获取RSA
     */
    public void parseRSAResponse(String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            final int code = json.optInt("code", -11);
            // The backup server is attached only for -500. Any other failure goes through
            // checkJSONResponse.
            if (-500 == code) {
                final String servermessage = json.optString("server_message");
                final String message = json.optString("message", "invalid response");
                final String backupserver = json.optString(BACKUOSERVER, null);
                throw new ObraTixExceptionCode(code, servermessage, message, json, backupserver);
            }

            checkJSONResponse(json);

            final String invokePublicKey = json.optString("rsa_key");
            if (!TextUtils.isEmpty(invokePublicKey)) {
                RsaConfig rsa = new RsaConfig();
                String publicKeyPEM = invokePublicKey;
                publicKeyPEM = publicKeyPEM.replace("-----BEGIN PUBLIC KEY-----",
                        "");
                publicKeyPEM = publicKeyPEM.replace("-----END PUBLIC KEY-----", "");
                publicKeyPEM = publicKeyPEM.trim();
                rsa.publicKey = publicKeyPEM;
                rsa.hash = json.optString("hash");
                rsa.timestamp = json.optInt("timestamp");
                mRsa = rsa;
            } else {
                final String servermessage = json.optString("server_message");
                final String message = json.optString("message", "invalid response");
                throw new ObraTixExceptionCode(code, servermessage, message, json);
            }
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * 刷新 access_key 与过期时间
     */
    public void parseRefreshTokenResponse(String body, Context context) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            checkJSONResponse(json);
            // access_key defaults to an empty string, so a success reply without it clears the
            // stored key.
            mAccessKey = json.optString("access_key", "");
            mExpires = parseExpires(json, context);
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public ObraTixAuth parseRegisterResponse(Context context, String body)
            throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            checkJSONResponse(json);
            String uid = json.optString("uid");
            String access_key = json.optString("access_key");

            // The cached user is loaded, given the new uid and key, and saved again. An empty or
            // non-numeric uid makes Long.parseLong throw NumberFormatException, which this catch
            // does not handle, and nothing is saved.
            UserParcelable my = new UserStore(context).load();
            my.uid_long = Long.parseLong(uid);
            my.access_token = access_key;
            new UserStore(context).saveUser(my);

            String requestId = "";
            String timestamp = "";
            timestamp = json.optString("timestamp", "");
            requestId = json.optString("requestId", "");
            h5_paid_download = json.optInt("h5_paid_download", -1);
            h5_paid_download_sameSign = -1;//-1 表示无签名
            String jsonsign = json.optString("h5_paid_download_sign", "");
            // The signature uses the local uid from this reply, not mMid, which this method leaves
            // untouched.
            if (!TextUtils.isEmpty(jsonsign)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("requestId", requestId);
                map.put("uid", uid);
                map.put("timestamp", timestamp);
                map.put("h5_paid_download", String.valueOf(h5_paid_download));
                String sign = ClickHandler.sign(map);
                h5_paid_download_sameSign = TextUtils.equals(jsonsign, sign) ? 1 : 0;
            }
            // The paid-download values end up both on this object and on the returned new object.
            // The new object carries only those two values plus any non-empty uid and access key.
            ObraTixAuth mAuth = new ObraTixAuth();
            if (!TextUtils.isEmpty(uid))
                mAuth.mMid = uid;
            if (!TextUtils.isEmpty(access_key))
                mAuth.mAccessKey = access_key;
            mAuth.h5_paid_download = h5_paid_download;
            mAuth.h5_paid_download_sameSign = h5_paid_download_sameSign;
            return mAuth;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }

    }

    /**
     * 保存 uid 并返回
     */
    public String parseRegisterUnameResponse(Context context, String body)
            throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            checkJSONResponse(json);
            String uid = json.optString("uid");
            // Only uid_long is updated in the cached user. The rest of the loaded profile is saved
            // back unchanged.
            UserParcelable my = new UserStore(context).load();
            my.uid_long = Long.parseLong(uid);
            new UserStore(context).saveUser(my);
            return uid;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * renew
     */
    public void parseRenewResponse(String body, Context context) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            final int code = json.optInt("code", -11);
            // Accepts 0 and 500001 like parseLoginResponse, but with no -500 backup-server case.
            if (0 != code && 500001 != code) {
                final String servermessage = json.optString("server_message");
                final String message = json.optString("message", "invalid response");
                throw new ObraTixExceptionCode(code, servermessage, message, json);
            }
            mActivate = code != 500001;
            mMid = json.optString("uid");
            mAccessKey = json.optString("access_key");
            mExpires = parseExpires(json, context);
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public void parseThridBindAcountResponse(String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            checkJSONResponse(json);
            // Absent values overwrite mMid and mUName with empty strings.
            mMid = json.optString("uid");
            mUName = json.optString("uname");
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public void parseThridConfigResponse(String body) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            checkJSONResponse(json);
            // Both values are stored for later use, and are empty strings when the reply omits
            // them.
            apple_web_client_id = json.optString("apple_web_client_id");
            redirect_url = json.optString("redirect_url");
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    /**
     * 游客登录
     */
    public void parseTouristLoginResponse(String body, Context context) throws ObraTixExceptionCode {
        try {
            JSONObject json = checkIsJSONObject(body);
            // uid, access key and both expiry fields are assigned, and parseExpires may report,
            // before the code check. A rejected reply therefore still leaves those fields changed
            // on this object.
            mMid = json.optString("uid");
            mAccessKey = json.optString("access_key");
            mExpires = parseExpires(json, context);

            final int code = json.optInt("code", -11);
            if (0 != code && 500001 != code) {
                final String servermessage = json.optString("server_message");
                final String message = json.optString("message", "invalid response");
                throw new ObraTixExceptionCode(code, servermessage, message, json);
            }
            // Reached only for code 0 or 500001, and only 0 marks the session as activated.
            mActivate = code != 500001;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    @Override
    public String toString() {
        // Covers a subset of fields. The paid-download, real-name, limit and third-party fields
        // are left out.
        return "ObraTixAuth [mMid=" + mMid + ", mAccessKey=" + mAccessKey
                + ", mExpires=" + mExpires + ", mUName=" + mUName + ", mAvatar="
                + mAvatar + ", mBig_Avatar=" + mBig_Avatar + ", mActivate="
                + mActivate + ", mRsa=" + mRsa + ", mCoupon=" + mCoupon
                + ", mNotice=" + mNotice + ", need_captch" + need_captch
                + ", tour_limit_status" + tour_limit_status
                + ", tour_limit_message" + tour_limit_message + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every instance field. The protected constructor reads them back in exactly this
        // order, so any added, removed or reordered write needs the same change there, or later
        // fields shift.
        dest.writeString(mMid);
        dest.writeString(need_captch);
        dest.writeString(mAccessKey);
        dest.writeString(mExpires);
        dest.writeString(mLongExpires);
        dest.writeString(mUName);
        dest.writeString(mAvatar);
        dest.writeString(mBig_Avatar);
        // The boolean travels as a single byte: 1 for true, 0 for false.
        dest.writeByte((byte) (mActivate ? 1 : 0));
        // Nested objects may be null; writeParcelable records that, and readParcelable returns
        // null for them.
        dest.writeParcelable(mRsa, flags);
        dest.writeParcelable(mCoupon, flags);
        dest.writeParcelable(mNotice, flags);
        dest.writeInt(h5_paid_download);
        dest.writeInt(h5_paid_download_sameSign);
        dest.writeInt(tour_limit_status);
        dest.writeString(tour_limit_message);
        dest.writeString(remind_status);
        dest.writeString(auth_name);
        dest.writeString(open_id);
        dest.writeString(apple_web_client_id);
        dest.writeString(redirect_url);
        dest.writeString(user_limit_status);
        dest.writeString(limit_alert_message);
        dest.writeInt(realname_verified);
    }

    protected ObraTixAuth(Parcel in) {
        // Reads must follow writeToParcel's sequence exactly, from mMid down to realname_verified
        // last.
        mMid = in.readString();
        need_captch = in.readString();
        mAccessKey = in.readString();
        mExpires = in.readString();
        mLongExpires = in.readString();
        mUName = in.readString();
        mAvatar = in.readString();
        mBig_Avatar = in.readString();
        mActivate = in.readByte() != 0;
        // Each nested read is given the class loader of its own type, so the Parcel can resolve
        // its creator.
        mRsa = in.readParcelable(RsaConfig.class.getClassLoader());
        mCoupon = in.readParcelable(Announcement.class.getClassLoader());
        mNotice = in.readParcelable(NoticeInfo.class.getClassLoader());
        h5_paid_download = in.readInt();
        h5_paid_download_sameSign = in.readInt();
        tour_limit_status = in.readInt();
        tour_limit_message = in.readString();
        remind_status = in.readString();
        auth_name = in.readString();
        open_id = in.readString();
        apple_web_client_id = in.readString();
        redirect_url = in.readString();
        user_limit_status = in.readString();
        limit_alert_message = in.readString();
        realname_verified = in.readInt();
    }

}
