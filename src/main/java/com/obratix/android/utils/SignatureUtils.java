/*
 * Returns the lowercase hex MD5 of the first signing signature of the context's own package,
 * looked up through PackageManager. When no signatures are found or hashing fails, it returns
 * fixed text instead of null.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {


    public static String getSignatureMd5(Context context) {

        String s = context.getPackageName();

        Signature[] signs = getSignatures(context, s);

        // Null and empty signature arrays produce the same text.
        if (signs == null || signs.length == 0) {

            return "signs is null";

        } else {

            if (!(signs.length <= 0)) {
                Signature sign = signs[0];
                String signMd5;

                try {
                    signMd5 = md5Hex(sign.toByteArray());
                } catch (Exception exception) {
                    signMd5 = "get sign failed";
                }
                return signMd5;
            }
            return "signs is null";
        }
    }

    private static String md5Hex(byte[] bytes) throws NoSuchAlgorithmException {
        byte[] digest;
        MessageDigest md;

        md = MessageDigest.getInstance("MD5");
        md.update(bytes);
        bytes = md.digest();
        if (bytes == null) {
            return null;
        } else {
            digest = bytes;
            return toHex(digest);
        }

    }

    private static Signature[] getSignatures(Context ctx, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return null;
        }

        try {
            // The flag 64 is PackageManager.GET_SIGNATURES; without it the signatures field is not
            // filled in. Any lookup error leads to null.
            PackageInfo pkgInfo = ctx.getPackageManager().getPackageInfo(packageName, 64);
            if (pkgInfo != null) {
                return pkgInfo.signatures;
            }
        } catch (Throwable e) {
        }

        return null;
    }


    private static String toHex(byte bytes[]) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff maps a negative byte into 0 to 255. For example, byte -1 gives
            // "ff" and byte 10 gives "a", which is padded to "0a", so every byte adds exactly two
            // characters.
            String s = Integer.toString(bytes[i] & 0xff, 16);
            if (s.length() == 1) {
                s = (new StringBuilder()).append("0").append(s).toString();
            }
            builder.append(s);
        }

        return builder.toString();
    }
}
