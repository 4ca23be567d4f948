package com.obratix.android.dc.buvid.file;

import java.security.MessageDigest;

public class HashUtils {

    /** MD5 in 32 lower-case hex characters, or "" if it cannot be made. */
    public static String hash(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
