/*
 * Hashes strings with MD5 over their UTF-8 bytes and renders digests as lowercase hex, two
 * characters per byte.
 */
package com.base.deviceutils.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * Returns a 32-character lowercase hex string, or "" if MD5 is unavailable. A null input
     * throws NullPointerException, which is not caught.
     */
    public static String md5(String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.reset();
            instance.update(str.getBytes(Charset.forName("UTF-8")));
            return toHexString(instance.digest());
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            int i = b & 255;
            // Values below 16 need a leading zero: 10 becomes "0a", and 255 becomes "ff".
            if (i < 16) sb.append('0');
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }
}
