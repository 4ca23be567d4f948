package com.android.data.sdk.utils;

import java.security.MessageDigest;

public class SignUtils {

    /** MD5 of the body followed by the key, in lower-case hex. */
    public static String sign(String body, String appkey) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(body.getBytes("UTF-8"));
            md5.update(appkey.getBytes("UTF-8"));
            return FileCacheUtils.bytesToHex(md5.digest());
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            return "";
        }
    }
}
