/*
 * Returns 0 for null, non-numeric or out-of-range text, so a genuine 0 looks the same as a
 * failure.
 */
package com.base.track.utils;

/**
 * 公共工具类
 */
public class CommonUtils {

    public static int safeParseInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }
    }

}
