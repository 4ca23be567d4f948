/*
 * Declares the SDK's server operations: several login and token paths that return an ObraTixAuth,
 * registration, captcha and SMS steps, activation and config sync, orders, payments and coupons,
 * real-name checks, notices and image downloads. Every method takes a Context first, and every one
 * except initSdk declares ObraTixExceptionCode. Some also declare HttpException and IOException,
 * which callers must handle as well. In this package, calls named activate, syncConfig and
 * submitPayment are made on SdkCore.accountApi by ApiCollector, DelayedActivateThread and
 * PaypalOrderVerifier.
 */
package com.obratix.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.NoticeInfo;

import java.io.IOException;

import org.apache.http.HttpException;

public interface ApiService {

    /**
     * Declares HttpException and IOException besides ObraTixExceptionCode, so callers must
     * handle network and I/O failures as well.
     */
    ObraTixAuth rsaAuth(Context ctx) throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * Declares only ObraTixExceptionCode, unlike loginByOpenId, so callers have one checked
     * exception to handle here.
     */
    ObraTixAuth tokenLogin(Context ctx, String accessKey, String activation)
            throws ObraTixExceptionCode;

    /**
     * Pairs an accessKey with an openId; openId also appears in bindAccount and register.
     */
    ObraTixAuth loginByOpenId(Context ctx, String accessKey, String openId)
            throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * One of several methods that take a CaptchModel next to the credentials, as do
     * registerWithCaptcha, bindAccount, loginByAccessKey, refreshTokenLogin, loginWithUserToken,
     * captchaLogin, loginByPassword, createOrder, sendPhoneCaptcha and realNameVerify.
     */
    ObraTixAuth loginWithPasswordCaptcha(Context ctx, String username, String password, CaptchModel model)
            throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * Unlike register, this registration takes a CaptchModel and also declares HttpException and
     * IOException.
     */
    ObraTixAuth registerWithCaptcha(Context ctx, String tel, String countryId, String smsCode, String password, String captchaKey, CaptchModel model)
            throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth loginByIdToken(Context ctx, String idToken)
            throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth loginBySession(Context ctx)
            throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth authByToken(Context ctx, String accessKey)
            throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * Takes an existing ObraTixAuth along with username, password and openId, and returns an
     * ObraTixAuth of its own.
     */
    ObraTixAuth bindAccount(Context ctx, String username, String password, String openId,
                              ObraTixAuth auth , CaptchModel model)
            throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * loginByAccessKey, captchaLogin, verifyCaptcha, loadRegions and checkAccessKey likewise declare
     * only ObraTixExceptionCode.
     */
    ObraTixAuth loginByAccessKey(Context ctx, String accessKey, CaptchModel model)
            throws ObraTixExceptionCode;

    ObraTixAuth refreshTokenLogin(Context ctx, String accessKey, CaptchModel model)
            throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth loginWithUserToken(Context ctx, String accessKey, CaptchModel model)
            throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth captchaLogin(Context ctx, String captcha, String captchaType, String ctoken, CaptchModel model)
            throws ObraTixExceptionCode;

    /**
     * The boolean is the password reset result; failures come as ObraTixExceptionCode, not as
     * false.
     */
    boolean verifyCaptcha(Context ctx, String tel, String countryId, String smsCode, String password)
            throws ObraTixExceptionCode;

    ObraTixAuth loginByPassword(Context ctx, String username, String password, String uid,
                                  String accessKey, CaptchModel model)
            throws ObraTixExceptionCode, HttpException, IOException;

    void loadRegions(Context ctx)
            throws ObraTixExceptionCode;

    /**
     * ApiCollector writes its 'collectApi_activate' marker only after this returns without
     * throwing, so a normal return counts as activation there and any thrown exception counts as a
     * failed attempt.
     */
    void activate(Context ctx)
            throws ObraTixExceptionCode, HttpException, IOException;

    void checkAccessKey(Context ctx, String accessKey)
            throws ObraTixExceptionCode;

    /**
     * DelayedActivateThread calls this up to five times, a minute apart, and stops at the first
     * normal return.
     */
    void syncConfig(Context ctx)
            throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * fetchCaptchaByType and fetchCaptcha(Context) return a CaptchaResult, whereas the
     * fetchCaptcha overload that takes a key returns a Bitmap.
     */
    CaptchaResult fetchCaptchaByType(Context ctx, int type)
            throws ObraTixExceptionCode;

    CaptchaResult fetchCaptcha(Context ctx)
            throws ObraTixExceptionCode;

    /**
     * Overload of activate that also takes an apiName; both overloads declare the same three
     * exceptions.
     */
    void activate(Context ctx, String apiName)
            throws ObraTixExceptionCode, HttpException, IOException;

    void createRole(Context ctx, String uid, String accessKey, String zoneId, String roleId)
            throws ObraTixExceptionCode;

    void uploadLog(Context ctx, String log, String gameId)
            throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * Takes nickname, regType, openId and appleType, which registerWithCaptcha lacks, and declares
     * only ObraTixExceptionCode.
     */
    ObraTixAuth register(Context ctx, String tel,
                                String countryId,String nickname,String smsCode,String password,String regType,
                                String openId,String appleType,String captchaKey)
            throws ObraTixExceptionCode;

    /**
     * The three Bitmap loaders (a captcha by its ctoken, a captcha by its key, any image URL)
     * declare only ObraTixExceptionCode.
     */
    Bitmap getCaptchaImage(Context ctx, String ctoken) throws ObraTixExceptionCode;
    Bitmap fetchCaptcha(Context ctx, String key) throws ObraTixExceptionCode;
    Bitmap downloadImage(Context ctx, String url) throws ObraTixExceptionCode;
    int checkPayCondition(Context ctx, int money, String productId)
            throws ObraTixExceptionCode;

    void submitRealName(Context ctx, String uid, String accessKey, String zoneId,
                        String zoneName, String roleId, String roleName)
            throws ObraTixExceptionCode;

    boolean verifyPhone(Context ctx, String tel, String countryId, String smsCode,
                          String accessKey, String password, String captchaKey)
            throws ObraTixExceptionCode;

    String[] createOrder(Context ctx, String accessKey, String uid, String orderUid,
                              String username, String role, String outTradeNo, String totalFee,
                              String gameMoney, String subject, String itemDesc,
                              String extensionInfo, String notifyUrl, String orderSign,
                              CaptchModel model, String productId)
            throws ObraTixExceptionCode;

    String sendPhoneCaptcha(Context ctx, String tel, String countryId, String captcha, String captchaType,
                       String ctoken, CaptchModel model)
            throws ObraTixExceptionCode;

    /**
     * Returns the PayPal status of the order (2 paid) that the caller must interpret.
     */
    int submitPayment(Context ctx, String host, String orderNo, String paymentId,
                      String requestId, boolean isLogin)
            throws ObraTixExceptionCode, IOException, HttpException;

    void useCoupon(Context ctx, String uid, String couponNo)
            throws ObraTixExceptionCode;

    /**
     * queryWithToken and queryOrderStatus both return a String and declare network and I/O
     * failures besides ObraTixExceptionCode.
     */
    String queryWithToken(Context ctx, String accessKey, String uid, String orderToken, String outTradeNo)
            throws ObraTixExceptionCode, HttpException, IOException;

    void realNameVerify(Context ctx, String uid, String realName, String idCard,CaptchModel model)
            throws ObraTixExceptionCode;

    String requestUid(Context ctx, String username, String captcha, String password)
            throws ObraTixExceptionCode;

    String queryOrderStatus(Context ctx, String accessKey, String orderNo, String outTradeNo)
            throws ObraTixExceptionCode, IOException, HttpException;

    /**
     * Only ObraTixExceptionCode is declared.
     */
    NoticeInfo getNotice(Context context)  throws ObraTixExceptionCode;

    /**
     * Unlike getNotice, changePassword can also fail with HttpException or IOException.
     */
    void changePassword(Context context,String oldPwd, String newPwd) throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * The only method that declares no checked exception, so callers need no try block for it.
     */
    void initSdk(Context ctx);

    /**
     * Renews the stored session's access token; ApiRequest calls it on HTTP 403.
     */
    void refreshAccess(Context ctx) throws ObraTixExceptionCode, HttpException, IOException;
}
