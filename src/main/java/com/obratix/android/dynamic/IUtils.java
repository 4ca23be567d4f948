package com.obratix.android.dynamic;

import android.content.Context;

import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;

/**
 * Input checks, the login state of the stored account and tourist, and size conversions.
 */
public interface IUtils {

    boolean checkAccount4Bili(String account);

    boolean checkAccountQQ(String qq);

    boolean checkCaptcha(String captcha);

    boolean checkEmail(String email);

    /**
     * The Context overloads check the stored account; the other overloads check the user that is
     * passed in.
     */
    boolean checkIsLogined(Context context);

    boolean checkIsLogined(UserParcelable user);

    boolean checkIsTouristLogined(Context context);

    boolean checkIsTouristLogined(TouristUserParceable user);

    boolean checkIsTouristReToken(Context context);

    boolean checkIsTouristReToken(TouristUserParceable user);

    /**
     * Returns a status code rather than a yes or no answer.
     */
    int checkLoginedStatus(Context context);

    boolean checkPassword(String password);

    boolean checkPhone(String phone);

    int checkTouristLoginedStatus(Context context);

    /**
     * dip2px and px2dip return int, so any fraction of a pixel or dip is lost.
     */
    int dip2px(Context context, float dpValue);

    float getRawSize(Context context, int unit, float size);

    UserParcelable getUserParcelable(Context context);

    boolean isConnectingToInternet(Context context);

    boolean isRealNameAuth(Context context);

    boolean isTourRealNameAuth(Context context);

    void loginTourist(Context context);

    void loginout(Context context);

    void loginoutTourist(Context context);

    void loginoutUser(Context context);

    int px2dip(Context context, float pxValue);
}
