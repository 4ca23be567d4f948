/*
 * Builds an identifier from the first non-empty of three input strings: a two-letter prefix
 * showing which input was used, three characters picked from its MD5, then the full MD5.
 */
package com.base.deviceutils.utils;

import android.text.TextUtils;

/**
 * 用于生成BID
 * BID 组成 前缀(XZ/XY/XX) + MD5中取出的3个字符 + 系统ID的MD5
 * 系统ID：优先级 X > A > B
 */
public class BidUtils {
    private static BidUtils bidUtils;
    /**
     * Character positions read from the 32-character hex MD5; each is below 32, so a normal digest
     * always has them.
     */
    private static final int SALT_P1 = 2;
    private static final int SALT_P2 = 13;
    private static final int SALT_P3 = 23;
    public static BidUtils getInstance() {
        synchronized (BidUtils.class) {
            if (bidUtils == null) {
                bidUtils = new BidUtils();
            }
        }
        return bidUtils;
    }

    /**
     * Joins the characters at positions 2, 13 and 23. If the string is shorter, for example ""
     * when MD5 is unavailable, the index error is caught and the salt is "".
     */
    private static String salt(String md5) {
        try {
            return new StringBuilder().append(md5.charAt(SALT_P1)).append(md5.charAt(SALT_P2)).append(md5.charAt(SALT_P3)).toString();
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }

    /**
     * Result length for a normal digest: 2 + 3 + 32 = 37 characters. If all three inputs are null
     * or empty, it returns "".
     */
    public String getBid(String xObject,String aObject,String bObject) {
        String md5;
        // A Throwable while hashing the first input is swallowed, and the method falls through to
        // the second and third inputs.
        try {
            if(!TextUtils.isEmpty(xObject)){
                md5 = MD5Utils.md5(xObject);
                return "XZ" + salt(md5) + md5;
            }
        } catch (Throwable th) {
        }
        if(!TextUtils.isEmpty(aObject)){
            md5 = MD5Utils.md5(aObject);
            return "XY" + salt(md5) + md5;
        }else if(!TextUtils.isEmpty(bObject)){
            md5 = MD5Utils.md5(bObject);
            return "XX" + salt(md5) + md5;
        }else {
            return "";
        }
    }
}
