/*
 * Computes an HMAC-MD5 of text and returns it as lowercase hex through Sha1Utils.toHexString, so
 * the 16-byte MAC becomes 32 characters. The key is encoded in the platform default charset and
 * the data in UTF-8.
 */
package com.obratix.android.utils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class HmacMd5Util {
    /**
     * 签名算法 md5
     *
     * @param data 待签名文本
     * @param key  密钥
     * @return data 使用 key 签名生成的 hex 格式字符串
     */
    public static String signHmacMd5(final String key, String data) {
        // The method returns null when the Mac cannot be obtained or initialised, and an empty
        // string when UTF-8 encoding is unsupported.
        SecretKey secretEasy = new SecretKeySpec(key.getBytes(Charset.defaultCharset()), "HmacMD5");
        Mac macEasy;
        try {
            macEasy = Mac.getInstance(secretEasy.getAlgorithm());
            macEasy.init(secretEasy);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            return null;
        }
        byte[] byteEasy = null;
        try {
            byteEasy = macEasy.doFinal(data.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        String bytesEasy = Sha1Utils.toHexString(byteEasy);
        return bytesEasy.toLowerCase(Locale.getDefault());
    }

}
