package com.obratix.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchaResult;
import com.obratix.android.model.NoticeInfo;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Account, config and payment calls of the SDK; every call takes a Context first.
 */
public interface ApiService {

    /**
     * Declares HttpException and IOException besides ObraTixExceptionCode, so callers must
     * handle network and I/O failures as well.
     */
    ObraTixAuth autoLogin(Context ctx) throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * Declares only ObraTixExceptionCode, unlike guestLogin, so callers have one checked
     * exception to handle here.
     */
    ObraTixAuth login(Context ctx, String type, String channel)
            throws ObraTixExceptionCode;

    ObraTixAuth guestLogin(Context ctx, String type, String channel)
            throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth loginWithPasswordCaptcha(Context ctx, String type, String channel, CaptchModel model)
            throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth registerWithCaptcha(Context ctx, String type, String channel, String time, String token, String validate, CaptchModel model)
            throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth loadSavedAccount(Context ctx, String type)
            throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth getCurrentAuth(Context ctx)
            throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth fetchSession(Context ctx, String type)
            throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth bindAccount(Context ctx, String type, String channel, String s3,
                              ObraTixAuth auth , CaptchModel model)
            throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * refreshSession, recoverPassword, checkAccount, clearCache and removeAccount likewise declare
     * only ObraTixExceptionCode.
     */
    ObraTixAuth refreshSession(Context ctx, String type, CaptchModel model)
            throws ObraTixExceptionCode;

    ObraTixAuth switchAccount(Context ctx, String type, CaptchModel model)
            throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth loginWithCaptcha(Context ctx, String type, CaptchModel model)
            throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth recoverPassword(Context ctx, String type, String channel, String s3, CaptchModel model)
            throws ObraTixExceptionCode;

    /**
     * The boolean is the account check result; failures come as ObraTixExceptionCode, not as
     * false.
     */
    boolean checkAccount(Context ctx, String type, String account, String gt, String challenge)
            throws ObraTixExceptionCode;

    ObraTixAuth registerAccount(Context ctx, String channel, String type, String account,
                                  String challenge, CaptchModel model)
            throws ObraTixExceptionCode, HttpException, IOException;

    void clearCache(Context ctx)
            throws ObraTixExceptionCode;

    /**
     * Declares the network and I/O exceptions, so callers such as the activation loop catch all
     * three.
     */
    void activate(Context ctx)
            throws ObraTixExceptionCode, HttpException, IOException;

    void removeAccount(Context ctx, String type)
            throws ObraTixExceptionCode;

    void syncConfig(Context ctx)
            throws ObraTixExceptionCode, HttpException, IOException;

    CaptchaResult getServerConfig(Context ctx, int appId)
            throws ObraTixExceptionCode;

    CaptchaResult getGameConfig(Context ctx)
            throws ObraTixExceptionCode;

    void saveToken(Context ctx, String bUin)
            throws ObraTixExceptionCode, HttpException, IOException;

    void reportEvent(Context ctx, String event, String s2, String uin, String uid)
            throws ObraTixExceptionCode;

    void uploadLog(Context ctx, String s1, String gid)
            throws ObraTixExceptionCode, HttpException, IOException;

    ObraTixAuth oneClickLogin(Context ctx, String name1,
                                String name2,String name3,String name4,String uin,String data,
                                String name8,String sessionId,String cloudToken)
            throws ObraTixExceptionCode;

    /**
     * The three Bitmap loaders each take a URL and declare only ObraTixExceptionCode.
     */
    Bitmap loadCaptchaImage(Context ctx, String url) throws ObraTixExceptionCode;
    Bitmap loadQrCode(Context ctx, String url) throws ObraTixExceptionCode;
    Bitmap loadBanner(Context ctx, String url) throws ObraTixExceptionCode;
    int queryStatus(Context ctx, int time, String token)
            throws ObraTixExceptionCode;

    void submitRealName(Context ctx, String name1, String name2, String name3,
                        String name4, String phone, String token)
            throws ObraTixExceptionCode;

    boolean verifyPayment(Context ctx, String bOrder, String orderIn, String bUin,
                          String paysId, String name6, String name7)
            throws ObraTixExceptionCode;

    String[] fetchPayChannels(Context ctx, String name1, String name2, String bUin,
                              String time, String name5, String name6, String code,
                              String bOrder, String challenge, String token,
                              String sessionId, String name10, String name11,
                              CaptchModel model, String signature)
            throws ObraTixExceptionCode;

    String createOrder(Context ctx, String name1, String name2, String name3, String name4,
                       String inUin, CaptchModel model)
            throws ObraTixExceptionCode;

    /**
     * Returns an int status code that the caller must interpret; isLogin is passed through as
     * given.
     */
    int submitPayment(Context ctx, String host, String bsOrder, String paymentId,
                      String extra, boolean isLogin)
            throws ObraTixExceptionCode, IOException, HttpException;

    void bindPhone(Context ctx, String name1, String name2)
            throws ObraTixExceptionCode;

    String requestNonce(Context ctx, String name1, String name2, String uin, String aid)
            throws ObraTixExceptionCode, HttpException, IOException;

    void sendSmsCode(Context ctx, String phone, String name2, String name3,CaptchModel model)
            throws ObraTixExceptionCode;

    String getVerifyCode(Context ctx, String account, String gt, String challenge)
            throws ObraTixExceptionCode;

    String queryOrderStatus(Context ctx, String name1, String name2, String bUin)
            throws ObraTixExceptionCode, IOException, HttpException;

    /**
     * Returns a NoticeInfo object despite the method name; only ObraTixExceptionCode is
     * declared.
     */
    NoticeInfo getUserInfo(Context context)  throws ObraTixExceptionCode;

    void changePassword(Context context,String oldPwd, String newPwd) throws ObraTixExceptionCode, HttpException, IOException;

    /**
     * The only method with no checked exceptions, so callers need no try block.
     */
    void notifyReady(Context ctx);
}
