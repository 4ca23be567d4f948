package com.obratix.android.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obratix.android.SdkCore;
import com.obratix.android.api.ApiCall;
import com.obratix.android.api.ApiService;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.api.asynchttp.HTTPFobiddenException;
import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.NoticeInfo;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.RsaUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account, login, register and pay client. Each call posts to "/api/client/" + its API name
 * (the names of ApiRequest.getApiType, and a few of its own for the general host list) on the
 * host list of that name, signed with the game's app key, and reads the answer with the parser of
 * ObraTixAuth that fits it. Passwords leave RSA-encrypted behind the hash of an "rsa" call. Calls
 * that declare only ObraTixExceptionCode report network failures as one ("请检查网络"); the others
 * pass HttpException and IOException on.
 */
public class AccountApi implements ApiService {

    // ---- login and tokens ----

    @Override
    public ObraTixAuth rsaAuth(Context ctx) throws ObraTixExceptionCode, HttpException, IOException {
        final ObraTixAuth auth = new ObraTixAuth();
        return send("rsa", params(), body -> {
            auth.parseRSAResponse(body);
            return auth;
        });
    }

    @Override
    public ObraTixAuth loginByPassword(Context ctx, String username, String password, String uid, String accessKey,
                                       CaptchModel model) throws ObraTixExceptionCode, HttpException, IOException {
        return passwordLogin(ctx, username, password, "uid", uid, accessKey, model);
    }

    /** The password login that also binds a third-party account (openId) to the account. */
    @Override
    public ObraTixAuth bindAccount(Context ctx, String username, String password, String openId, ObraTixAuth auth,
                                   CaptchModel model) throws ObraTixExceptionCode, HttpException, IOException {
        // Without an auth, access_key still goes into the map, with a null value.
        return passwordLogin(ctx, username, password, "open_id", openId, auth == null ? null : auth.mAccessKey, model);
    }

    @Override
    public ObraTixAuth loginWithPasswordCaptcha(Context ctx, String username, String password, CaptchModel model)
            throws ObraTixExceptionCode, HttpException, IOException {
        return passwordLogin(ctx, username, password, "uid", null, null, model);
    }

    /**
     * An error body keeps the RSA key of the attempt under "rsaAuthMRsa", where the login tasks
     * read it.
     */
    private ObraTixAuth passwordLogin(final Context ctx, String username, String password, String idKey, String id,
                                      String accessKey, CaptchModel model)
            throws ObraTixExceptionCode, HttpException, IOException {
        // A fresh RSA key and hash for every attempt; the catch below hands this same key to the
        // login tasks through the error.
        ObraTixAuth rsa = rsaAuth(ctx);
        Map<String, String> params = params(model, "username", username, "password", encrypt(rsa, password),
                idKey, id, "access_key", accessKey);
        final ObraTixAuth auth = new ObraTixAuth();
        try {
            send("login", params, body -> {
                auth.parseLoginResponse(body, ctx);
                return auth;
            });
        } catch (ObraTixExceptionCode e) {
            // Only errors that carry a newConfig body get the key; any other error is rethrown
            // unchanged.
            if (e.newConfig != null) {
                // put logs and drops a JSONException, so adding the key never replaces the
                // original error.
                put(e.newConfig, ObraTixExceptionCode.RSA_AUTH_MRSA, rsa.mRsa);
            }
            throw e;
        }
        // The login answer is already parsed here, but a failing myinfo still fails the whole
        // call.
        return withProfile(ctx, auth);
    }

    @Override
    public ObraTixAuth loginByIdToken(final Context ctx, String idToken) throws ObraTixExceptionCode, HttpException, IOException {
        final ObraTixAuth auth = new ObraTixAuth();
        send("thirdLogin", params("id_token", idToken), body -> {
            auth.parseLoginResponse(body, ctx);
            return auth;
        });
        return withProfile(ctx, auth);
    }

    @Override
    public ObraTixAuth loginBySession(Context ctx) throws ObraTixExceptionCode, HttpException, IOException {
        final ObraTixAuth auth = new ObraTixAuth();
        return send("thirdConfig", params(), body -> {
            auth.parseThridConfigResponse(body);
            return auth;
        });
    }

    @Override
    public ObraTixAuth authByToken(final Context ctx, String accessKey) throws ObraTixExceptionCode, HttpException, IOException {
        final ObraTixAuth auth = new ObraTixAuth();
        // Same API as refreshTokenLogin, but another parser and no myinfo or coupon calls after
        // it.
        return send("renewToken", params("access_key", accessKey), body -> {
            auth.parseAppleRenewResponse(body, ctx);
            return auth;
        });
    }

    @Override
    public ObraTixAuth loginByOpenId(Context ctx, String accessKey, String openId)
            throws ObraTixExceptionCode, HttpException, IOException {
        final ObraTixAuth auth = new ObraTixAuth();
        return send("bindThird", params("access_key", accessKey, "open_id", openId), body -> {
            auth.parseThridBindAcountResponse(body);
            return auth;
        });
    }

    @Override
    public ObraTixAuth tokenLogin(Context ctx, String accessKey, String activation) throws ObraTixExceptionCode {
        final ObraTixAuth auth = new ObraTixAuth();
        // sendOrFail because this method declares only ObraTixExceptionCode.
        return sendOrFail("activateGame", params("access_key", accessKey, "activation", activation), body -> {
            auth.parseActivateResponse(body);
            return auth;
        });
    }

    @Override
    public ObraTixAuth loginByAccessKey(final Context ctx, String accessKey, CaptchModel model) throws ObraTixExceptionCode {
        final ObraTixAuth auth = new ObraTixAuth();
        // Same call as loginWithUserToken, except that network failures end as "请检查网络" instead of
        // passing on.
        sendOrFail("loginCached", params(model, "access_key", accessKey), body -> {
            auth.parseLoginResponse(body, ctx);
            return auth;
        });
        return withProfile(ctx, auth);
    }

    @Override
    public ObraTixAuth loginWithUserToken(final Context ctx, String accessKey, CaptchModel model)
            throws ObraTixExceptionCode, HttpException, IOException {
        final ObraTixAuth auth = new ObraTixAuth();
        send("loginCached", params(model, "access_key", accessKey), body -> {
            auth.parseLoginResponse(body, ctx);
            return auth;
        });
        return withProfile(ctx, auth);
    }

    @Override
    public ObraTixAuth refreshTokenLogin(final Context ctx, String accessKey, CaptchModel model)
            throws ObraTixExceptionCode, HttpException, IOException {
        final ObraTixAuth auth = new ObraTixAuth();
        send("renewToken", params(model, "access_key", accessKey), body -> {
            auth.parseRenewResponse(body, ctx);
            return auth;
        });
        return withProfile(ctx, auth);
    }

    /**
     * Renews the token of the stored session (the account's, else the guest's) and stores the
     * new one. A 403 to this call is not answered with another refresh.
     */
    @Override
    public void refreshAccess(final Context ctx) throws ObraTixExceptionCode, HttpException, IOException {
        // Decided once: this check picks both the token sent and the store written back below.
        boolean user = SdkCore.authManager.checkIsLogined(ctx);
        UserParcelable account = new UserStore(ctx).load();
        TouristUserParceable guest = new TouristUserStore(ctx).load();
        final ObraTixAuth auth = new ObraTixAuth();
        ApiCall<ObraTixAuth> call = new ApiCall<ObraTixAuth>("refreshToken",
                params("access_key", user ? account.access_token : guest.access_token), body -> {
            auth.parseRefreshTokenResponse(body, ctx);
            return auth;
        }) {
            // A 403 leaves as a plain HttpException, not HTTPFobiddenException; that is how this
            // call keeps from being answered with another refresh.
            @Override
            public ObraTixAuth doRequest(String url) throws ObraTixExceptionCode, HttpException, IOException {
                try {
                    return super.doRequest(url);
                } catch (HTTPFobiddenException e) {
                    throw new HttpException(e.getMessage());
                }
            }
        };
        // The 403 mapping above applies only through this subclass, which is why this call does
        // not go through send.
        call.requestDirect(0, call.hosts(), "refreshToken");
        if (user) {
            account.access_token = auth.mAccessKey;
            // Long.parseLong throws NumberFormatException on a null or non-numeric expiry; the
            // request has then succeeded, but nothing is stored and the new token is lost.
            account.expire_in = Long.parseLong(auth.mExpires);
            account.long_expire_in = Long.parseLong(auth.mLongExpires);
            // The account is saved through userCache; the guest goes straight to TouristUserStore.
            SdkCore.userCache.updateUser(account, null);
        } else {
            guest.access_token = auth.mAccessKey;
            guest.expire_in = Long.parseLong(auth.mExpires);
            guest.long_expire_in = Long.parseLong(auth.mLongExpires);
            new TouristUserStore(ctx).saveTouristUser(guest);
        }
    }

    @Override
    public void checkAccessKey(Context ctx, String accessKey) throws ObraTixExceptionCode {
        sendOrFail("callAuthenticate", params("access_key", accessKey), AccountApi::nothing);
    }

    @Override
    public ObraTixAuth captchaLogin(final Context ctx, String captcha, String captchaType, String ctoken,
                                    CaptchModel model) throws ObraTixExceptionCode {
        final ObraTixAuth auth = new ObraTixAuth();
        // captcha_type comes from both model and the pair; the pair wins unless captchaType is
        // null.
        sendOrFail("touristlogin", params(model, "captcha", captcha, "captcha_type", captchaType, "ctoken", ctoken),
                body -> {
                    auth.parseTouristLoginResponse(body, ctx);
                    return auth;
                });
        return withProfile(ctx, auth);
    }

    /** The profile (myinfo) and any coupon (getCoupon) of a session, merged into its auth. */
    private ObraTixAuth withProfile(Context ctx, ObraTixAuth auth) throws ObraTixExceptionCode {
        final ObraTixAuth profile = new ObraTixAuth();
        // Sent with the token the login answer just gave, so it must follow the caller's parse.
        sendOrFail("myinfo", params("access_key", auth.mAccessKey), body -> {
            profile.parseMyInfoResponse(body);
            return profile;
        });
        auth.mergeMyInfo(profile);
        // A coupon failure is only logged: mCoupon is left as it was and the login still returns.
        try {
            auth.mCoupon = sendOrFail("getCoupon", params("uid", auth.mMid, "access_key", auth.mAccessKey),
                    body -> ObraTixAuth.parseGetCouponResponse(ctx, body));
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return auth;
    }

    // ---- registering, SMS, captchas, real name ----

    @Override
    public String requestUid(final Context ctx, String username, String captcha, String password) throws ObraTixExceptionCode {
        // rsaAuthOrFail, unlike rsaAuth, turns a network failure into "请检查网络", matching what this
        // method declares.
        ObraTixAuth rsa = rsaAuthOrFail();
        final ObraTixAuth auth = new ObraTixAuth();
        return sendOrFail("reg", params("username", username, "captcha", captcha, "password", encrypt(rsa, password)),
                body -> auth.parseRegisterUnameResponse(ctx, body));
    }

    @Override
    public ObraTixAuth register(Context ctx, String tel, String countryId, String nickname, String smsCode, String password,
                                String regType, String openId, String appleType, String captchaKey)
            throws ObraTixExceptionCode {
        ObraTixAuth rsa = rsaAuthOrFail();
        return sendOrFail("phoneregister", registration(null, rsa, tel, countryId, smsCode, password, captchaKey,
                "uname", nickname, "reg_type", regType, "open_id", openId, "apple_type", appleType), registered(ctx));
    }

    @Override
    public ObraTixAuth registerWithCaptcha(Context ctx, String tel, String countryId, String smsCode, String password,
                                           String captchaKey, CaptchModel model)
            throws ObraTixExceptionCode, HttpException, IOException {
        // rsaAuth here, since this method passes HttpException and IOException on.
        ObraTixAuth rsa = rsaAuth(ctx);
        return send("phoneregister", registration(model, rsa, tel, countryId, smsCode, password, captchaKey),
                registered(ctx));
    }

    private Map<String, String> registration(CaptchModel model, ObraTixAuth rsa, String tel, String countryId,
                                             String smsCode, String password, String captchaKey, String... more) {
        Map<String, String> params = params(model, more);
        // Added after more, so these keys replace any of the same name there, null values
        // included. "captcha" here carries the SMS code.
        params.putAll(params("tel", tel, "country_id", countryId, "captcha", smsCode,
                "password", encrypt(rsa, password), "captcha_key", captchaKey));
        return params;
    }

    private static ApiCall.Parser<ObraTixAuth> registered(final Context ctx) {
        return body -> new ObraTixAuth().parseRegisterResponse(ctx, body);
    }

    @Override
    public String sendPhoneCaptcha(Context ctx, String tel, String countryId, String captcha, String captchaType,
                                   String ctoken, CaptchModel model) throws ObraTixExceptionCode {
        return sendOrFail("phonecaptcha", params(model, "tel", tel, "country_id", countryId, "captcha", captcha,
                "captcha_type", captchaType, "ctoken", ctoken), ObraTixAuth::parseSmsSendResponse);
    }

    /** Sets a new password with an SMS code sent to the phone. */
    @Override
    public boolean verifyCaptcha(Context ctx, String tel, String countryId, String smsCode, String password)
            throws ObraTixExceptionCode {
        ObraTixAuth rsa = rsaAuthOrFail();
        return sendOrFail("resetPassword", params("tel", tel, "country_id", countryId, "captcha", smsCode,
                "password", encrypt(rsa, password)), ObraTixAuth::parseBooleanResponse);
    }

    /** Turns the guest account of accessKey into an account of the phone, with a password. */
    @Override
    public boolean verifyPhone(Context ctx, String tel, String countryId, String smsCode, String accessKey,
                               String password, String captchaKey) throws ObraTixExceptionCode {
        ObraTixAuth rsa = rsaAuthOrFail();
        Map<String, String> params = registration(null, rsa, tel, countryId, smsCode, password, captchaKey);
        params.put("access_key", accessKey);
        return sendOrFail("touristbind", params, ObraTixAuth::parseBooleanResponse);
    }

    @Override
    public void changePassword(Context ctx, String oldPwd, String newPwd) throws ObraTixExceptionCode, HttpException, IOException {
        ObraTixAuth rsa = rsaAuth(ctx);
        send("changePassword", params("access_key", currentToken(ctx), "old_password", encrypt(rsa, oldPwd),
                "password", encrypt(rsa, newPwd)), AccountApi::nothing);
    }

    @Override
    public void realNameVerify(Context ctx, String uid, String realName, String idCard, CaptchModel model)
            throws ObraTixExceptionCode {
        sendOrFail("realName", params(model, "uid", uid, "access_key", currentToken(ctx), "real_name", realName,
                "id_card", idCard), AccountApi::nothing);
    }

    @Override
    public void loadRegions(final Context ctx) throws ObraTixExceptionCode {
        final ObraTixAuth auth = new ObraTixAuth();
        sendOrFail("countryList", params(), body -> {
            auth.parseGetCountry(ctx, body);
            return null;
        });
    }

    @Override
    public CaptchaResult fetchCaptcha(Context ctx) throws ObraTixExceptionCode {
        return captcha(ctx, params());
    }

    @Override
    public CaptchaResult fetchCaptchaByType(Context ctx, int type) throws ObraTixExceptionCode {
        return captcha(ctx, params("type", String.valueOf(type)));
    }

    private CaptchaResult captcha(final Context ctx, Map<String, String> params) throws ObraTixExceptionCode {
        return sendOrFail("captcha", params, body -> ObraTixAuth.parseGetStartCaptchResponse(ctx, body));
    }

    @Override
    public Bitmap getCaptchaImage(Context ctx, String ctoken) throws ObraTixExceptionCode {
        return fetchCaptcha(ctx, ctoken);
    }

    /** The image of the captcha of key; without a key, of the captcha handed out last. */
    @Override
    public Bitmap fetchCaptcha(Context ctx, String key) throws ObraTixExceptionCode {
        Uri.Builder url = Uri.parse(SdkConfigManager.getInstance().getCaptchaImgUrl()).buildUpon();
        if (key != null) {
            url.appendQueryParameter("token", key);
        }
        return downloadImage(ctx, url.build().toString());
    }

    @Override
    public Bitmap downloadImage(Context ctx, String url) throws ObraTixExceptionCode {
        try {
            byte[] bytes = HttpManager.get(HttpManager.createClient(SdkConfigManager.connectTimeout,
                    SdkConfigManager.soTimeout), url);
            // decodeByteArray gives null for bytes that are not a decodable image; that is
            // reported as -10001, not as a network failure.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                throw new ObraTixExceptionCode(-10001);
            }
            return bitmap;
        } catch (HttpException | IOException e) {
            LogUtils.printExceptionStackTrace(e);
            throw new ObraTixExceptionCode("请检查网络");
        }
    }

    // ---- config, activation, notices, roles ----

    /** The server config of apiName ("initConfig" at start): applied, cached and its clock taken. */
    @Override
    public void activate(Context ctx, String apiName) throws ObraTixExceptionCode, HttpException, IOException {
        serverConfig(ctx, apiName);
    }

    @Override
    public void syncConfig(Context ctx) throws ObraTixExceptionCode, HttpException, IOException {
        serverConfig(ctx, "config");
    }

    private void serverConfig(final Context ctx, String apiName) throws ObraTixExceptionCode, HttpException, IOException {
        send(apiName, params(), body -> {
            // A rejected body throws here, before the clock or the config is touched.
            JSONObject json = json(body);
            // The clock offset is taken before the config is applied; if it throws, none of the
            // config is applied.
            SdkConfigManager.getInstance().updateServerTimeOffset(json);
            SdkConfigManager.getInstance().applyServerConfig(json, ctx);
            return null;
        });
    }

    /** The switch config; a failure leaves the cached one in force. */
    @Override
    public void initSdk(final Context ctx) {
        try {
            sendOrFail("switchConfig", params(), body -> {
                // Called for the checks it runs, which throw on a body they reject; its result is
                // unused and applyConfig gets the raw text.
                json(body);
                SdkConfigManager.getInstance().applyConfig(body, ctx);
                return null;
            });
        } catch (ObraTixExceptionCode e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    @Override
    public void activate(Context ctx) throws ObraTixExceptionCode, HttpException, IOException {
        final ObraTixAuth auth = new ObraTixAuth();
        send("activate", params(), body -> {
            auth.parseActivateResponse(body);
            // The parsed values stay on a local auth; only success or the thrown error reaches the
            // caller.
            return null;
        });
    }

    @Override
    public NoticeInfo getNotice(final Context ctx) throws ObraTixExceptionCode {
        return sendOrFail("getnotice", params(), body -> ObraTixAuth.parseGetNoticeResponse(ctx, body));
    }

    @Override
    public void createRole(Context ctx, String uid, String accessKey, String zoneId, String roleId)
            throws ObraTixExceptionCode {
        sendOrFail("createRole", params("uid", uid, "access_key", accessKey, "zone_id", zoneId, "role_id", roleId),
                AccountApi::nothing);
    }

    @Override
    public void submitRealName(Context ctx, String uid, String accessKey, String zoneId, String zoneName, String roleId,
                               String roleName) throws ObraTixExceptionCode {
        sendOrFail("notifyZone", params("uid", uid, "access_key", accessKey, "zone_id", zoneId, "zone_name", zoneName,
                "role_id", roleId, "role_name", roleName), AccountApi::nothing);
    }

    @Override
    public void uploadLog(Context ctx, String log, String gameId) throws ObraTixExceptionCode, HttpException, IOException {
        send("uploadLog", params("log", log, "game_id", gameId), AccountApi::nothing);
    }

    // ---- pay ----

    @Override
    public int checkPayCondition(Context ctx, int money, String productId) throws ObraTixExceptionCode {
        return sendOrFail("payCondition", params("access_key", currentToken(ctx), "money", String.valueOf(money),
                "product_id", productId), ObraTixAuth::parsePayConditionResponse);
    }

    /** Opens an order; a refusal with code 800011 and backup_server moves the call to those hosts. */
    @Override
    public String[] createOrder(Context ctx, String accessKey, String uid, String orderUid, String username, String role,
                                String outTradeNo, String totalFee, String gameMoney, String subject, String itemDesc,
                                String extensionInfo, String notifyUrl, String orderSign, CaptchModel model,
                                String productId) throws ObraTixExceptionCode {
        final ObraTixAuth auth = new ObraTixAuth();
        ApiCall<String[]> call = new ApiCall<>("order", params(model, "access_key", accessKey, "uid", uid,
                "order_uid", orderUid, "username", username, "role", role, "out_trade_no", outTradeNo,
                "total_fee", totalFee, "game_money", gameMoney, "subject", subject, "item_desc", itemDesc,
                "extension_info", extensionInfo, "notify_url", notifyUrl, "order_sign", orderSign,
                "product_id", productId), auth::parseBuildOrderResponse);
        // Starts at host 0 of the order list; the 800011 fallback belongs to requestFromIndex, not
        // to the -500 one of send.
        return call.requestFromIndex(0, call.hosts(), "order");
    }

    /** The PayPal status of an order, asked of the pay hosts of the cashier's host group. */
    @Override
    public int submitPayment(Context ctx, String host, String orderNo, String paymentId, String requestId,
                             boolean isLogin) throws ObraTixExceptionCode, IOException, HttpException {
        ApiCall<Integer> call = new ApiCall<>("paypalVerify", params("order_no", orderNo, "payment_id", paymentId,
                "request_id", requestId), ObraTixAuth::parseVerifyOrderResponse);
        // host names a host group; the list comes from the config rather than from this call's API
        // name.
        Integer status = call.requestWithBackUpUrl(0, SdkConfigManager.getInstance().getHostUrls(host), "paypalVerify", null);
        // A null result is reported as a network failure; returning it would throw
        // NullPointerException when unboxed to int.
        if (status == null) {
            throw new ObraTixExceptionCode("请检查网络");
        }
        return status;
    }

    @Override
    public String queryWithToken(Context ctx, String accessKey, String uid, String orderToken, String outTradeNo)
            throws ObraTixExceptionCode, HttpException, IOException {
        final ObraTixAuth auth = new ObraTixAuth();
        return send("queryorder", params("access_key", accessKey, "uid", uid, "order_no", orderToken,
                "out_trade_no", outTradeNo), auth::parseOrderResumeResponse);
    }

    @Override
    public String queryOrderStatus(Context ctx, String accessKey, String orderNo, String outTradeNo)
            throws ObraTixExceptionCode, IOException, HttpException {
        final ObraTixAuth auth = new ObraTixAuth();
        return send("queryorder", params("access_key", accessKey, "order_no", orderNo, "out_trade_no", outTradeNo),
                auth::parseQueryOrderResponse);
    }

    @Override
    public void useCoupon(Context ctx, String uid, String couponNo) throws ObraTixExceptionCode {
        sendOrFail("verifyCoupon", params("uid", uid, "access_key", currentToken(ctx), "coupon_no", couponNo),
                body -> {
                    // Given no context; the parsed result is dropped and only a thrown error
                    // matters.
                    ObraTixAuth.parseVerifyCouponResponse(null, body);
                    return null;
                });
    }

    // ---- the common parts ----

    /** Through every host of the list, network failures passed on; -500 with backup_server retried there once. */
    private static <T> T send(String apiName, Map<String, String> params, ApiCall.Parser<T> parser)
            throws ObraTixExceptionCode, HttpException, IOException {
        ApiCall<T> call = new ApiCall<>(apiName, params, parser);
        return call.requestWithBackUpUrl(0, call.hosts(), apiName, null);
    }

    /** Through every host of the list, a network failure ending as "请检查网络". */
    private static <T> T sendOrFail(String apiName, Map<String, String> params, ApiCall.Parser<T> parser)
            throws ObraTixExceptionCode {
        ApiCall<T> call = new ApiCall<>(apiName, params, parser);
        return call.request(0, call.hosts(), apiName);
    }

    private ObraTixAuth rsaAuthOrFail() throws ObraTixExceptionCode {
        final ObraTixAuth auth = new ObraTixAuth();
        return sendOrFail("rsa", params(), body -> {
            auth.parseRSAResponse(body);
            return auth;
        });
    }

    /** The password as the server takes it: RSA over the hash of the rsa call and the password. */
    private static String encrypt(ObraTixAuth rsa, String password) {
        // Hash and password are joined as text before encryption: hash "k1" and password "pw" give
        // "k1pw". A null password joins as the text "null".
        return RsaUtils.encryptRsa(rsa.mRsa.hash + password, rsa.mRsa.publicKey);
    }

    /** The access token of the stored session: the account's when it is logged in, else the guest's. */
    private static String currentToken(Context ctx) {
        // The login check picks the store; the guest's token is sent whenever no account is logged
        // in.
        if (SdkCore.authManager.checkIsLogined(ctx)) {
            return new UserStore(ctx).load().access_token;
        }
        return new TouristUserStore(ctx).load().access_token;
    }

    private static Map<String, String> params(String... pairs) {
        return params(null, pairs);
    }

    /** Key/value pairs, and the answer of a solved captcha when there is one. */
    private static Map<String, String> params(CaptchModel model, String... pairs) {
        Map<String, String> params = new HashMap<>();
        if (model != null) {
            params.put("captcha_type", model.getCaptcha_type());
            params.put("image_token", model.getImage_token());
            params.put("captcha_code", model.getCaptcha_code());
            params.put("challenge", model.getChallenge());
            params.put("validate", model.getValidate());
            params.put("seccode", model.getSeccode());
            params.put("gt_user_id", model.getGt_user_id());
        }
        // Stops at the last full pair, so an odd count drops its final key: ("a", "1", "b") gives
        // only a→1.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // A null value never replaces a captcha field already set from model, but is stored
            // for a new key. A captcha_type of "x" from model stays when the pair gives null and
            // is replaced when it gives "y".
            if (pairs[i + 1] != null || !params.containsKey(pairs[i])) {
                params.put(pairs[i], pairs[i + 1]);
            }
        }
        return params;
    }

    private static JSONObject json(String body) throws ObraTixExceptionCode {
        try {
            // JSONException from either check becomes an ObraTixExceptionCode, so callers see one
            // kind of error.
            JSONObject json = ObraTixAuth.checkIsJSONObject(body);
            ObraTixAuth.checkJSONResponse(json);
            return json;
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    private static Void nothing(String body) throws ObraTixExceptionCode {
        ObraTixAuth.parseVoidResponse(body);
        return null;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }
}
