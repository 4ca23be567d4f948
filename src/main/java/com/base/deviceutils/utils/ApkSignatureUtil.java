/*
 * Computes an MD5 fingerprint of the running app's own signing certificate. getSign asks the
 * package manager for the package's signatures, hashes the bytes of the first one, and hex-encodes
 * the digest. Every failure along that path ends in an empty string rather than an exception, so
 * callers only need to check for "".
 */
package com.base.deviceutils.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApkSignatureUtil {

    /**
     * Returns null for a null or empty package name, an unknown package, or a null PackageInfo, so
     * getSign has a single null check to make.
     */
    private static Signature[] getRawSignature(Context context,
                                               String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return null;
        }
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_SIGNATURES asks the package manager to fill the signatures field read at the end
            // of this method.
            packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        return packageInfo.signatures;
    }

    /**
     * Uses the app's own package name, so the result always describes the calling app. With no
     * signature available it returns ""; otherwise a 32-character lowercase hex MD5.
     */
    public static String getSign(Context context) {
        String packageName = context.getPackageName();
        String validString="";
        Signature[] signaturesArray = ApkSignatureUtil.getRawSignature(context,
                packageName);
        if (signaturesArray != null && signaturesArray.length != 0) {
            // This second count check repeats the length test above and so always passes.
            final int signatureCount = signaturesArray.length;
            if (signatureCount > 0) {
                // Only the first signature is hashed; further signatures, if present, do not
                // affect the result.
                Signature signature = signaturesArray[0];
                byte[] signatureBytes = signature.toByteArray();

                try {
                    validString = ApkSignatureUtil.getSignValidString(signatureBytes);
                } catch (Exception e) {
                    // A digest failure returns "" rather than a partial value.
                    return "";
                }
            }
        }
        return validString;
    }

    private static String getSignValidString(final byte[] signature)
            throws NoSuchAlgorithmException {
        // MD5 yields 16 bytes, which toHexString turns into 32 hex characters.
        final MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(signature);
        return toHexString(digest.digest());
    }

    private static String toHexString(byte[] keyData) {
        if (keyData == null) {
            return null;
        }
        // Two hex characters per byte, so the builder never needs to grow.
        int expectedStringLen = keyData.length * 2;

        StringBuilder sb = new StringBuilder(expectedStringLen);
        for (int i = 0; i < keyData.length; i++) {
            // Masking with 0xFF turns a signed byte into 0..255: byte -1 becomes 255, giving "ff",
            // and byte 10 gives "a", which is padded below to "0a".
            String hexStr = Integer.toString(keyData[i] & 0x00FF, 16);
            if (hexStr.length() == 1) {
                hexStr = "0" + hexStr;
            }
            sb.append(hexStr);
        }
        return sb.toString();
    }
}
