/*
 * Hashes the UTF-8 bytes of a string with SHA-256 and renders the digest as single-line Base64.
 */
package com.base.track.utils;

import android.util.Base64;

import java.security.MessageDigest;

public class SingUtils {

    public static byte[] getSHA256(String message) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(message.getBytes("UTF-8"));
            // Returns the 32-byte digest, or null on any failure, including a null message.
            return messageDigest.digest();
        } catch (Exception e) {
            return null;
        }
    }

    public static String signAlgorithm(String message) {
        try {
            byte[] digest = getSHA256(message);
            byte[] objBytes = Base64.encode(digest, Base64.DEFAULT);
            String newStr = new String(objBytes, "UTF-8");
            // Base64.DEFAULT appends a newline, and once it is stripped a 32-byte digest is 44
            // characters; a null digest throws during encoding and yields "".
            newStr = newStr.replace("\n", "");
            return newStr;
        } catch (Exception e) {
            return "";
        }

    }
}
