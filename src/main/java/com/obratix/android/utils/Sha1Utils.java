package com.obratix.android.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Utils {
    /**
     * Hash a string with its SHA-1 hash function.
     *
     * @param obj Input string object
     *
     * @return Hexadecimal string representation of the message digest, or
     *         null if SHA-1 algorithm is not supported.
     */
    public static String sha1Hex(String obj) {
        return sha1Hex(obj.getBytes(Charset.defaultCharset()));
    }

    /**
     * Hash a byte array with the SHA-1 hash function.
     *
     * @param data Input byte array
     *
     * @return Hexadecimal string representation of the message digest, or
     *         null if SHA-1 algorithm is not supported.
     */
    public static String sha1Hex(byte[] data) {
        if (data == null) {
            return null;
        }
        
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException ex) {
            LogUtils.printExceptionStackTrace(ex);
            return null;
        }
        md.update(data);
        
        byte[] digested = md.digest();
        String hexValue = toHexString(digested);
        return hexValue;
    }

    /**
     * Converts a byte array into a hexadecimal string representation.
     *
     * @param data Byte array to be converted
     *
     * @return Hexadecimal string representation
     */
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        
        for (byte b : data) {
            int i = (0x000000ff & (int) b);
            if (i < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toString(i, 16));
        }
        
        return sb.toString();
    }
}
