/*
 * Collects request parameters in key order and produces an MD5 signature over them together with a
 * secret, optionally writing both into an Android Uri.Builder. getSignedQuery builds the
 * percent-encoded key=value string and hashes it. appendToUri calls it, then appends the raw
 * entries plus "sign" and applies the same character substitutions to the builder's whole encoded
 * query.
 */
package com.obratix.android.api;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ObraTixHttpQueryMap extends TreeMap<String, String> {
    private static final long serialVersionUID = 1571914964755678685L;

    private static class SignedQuery {
        /**
         * 百分比编码后生成的请求字符串, 不包含sign参数
         */
        String query;
        /**
         * 与{@link #query}对应的sign值
         */
        String sign;
    }

    /**
     * 在百分比编码后将一些字符替换
     */
    private String percentEncode(final String value) {
        // Adjusts URLEncoder output, which turns a space into "+", leaves "*" as is and turns "~"
        // into "%7E"; "a b*~" encodes to "a+b*%7E" and then to "a%20b%2A~".
        return value.replace("+", "%20").replace("*", "%2A")
                .replace("%7E", "~").replace("!", "%21").replace("(", "%28").replace(")", "%29")
                .replace("'", "%27");
    }

    /**
     * 将当前内容转为百分比编码后的字符串, 并设置给Uri，同时增加sign
     * <p/>
     * 注意, 此方法不会清空Uri Builder
     */
    public void appendToUri(final Uri.Builder uri_builder, final String secret)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The signature covers only the map's entries and is computed before "sign" is appended,
        // so it never includes itself.
        SignedQuery signed_query = getSignedQuery(secret);
        for (Map.Entry<String, String> entry : entrySet()) {
            uri_builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        uri_builder.appendQueryParameter("sign", signed_query.sign);
        // Rewrites the entire encoded query, including any parameters the builder already held.
        uri_builder.encodedQuery(percentEncode(uri_builder.build().getEncodedQuery()));
    }

    /**
     * 获取请求字符串, 并附上请求字符串的签名
     * <p/>
     * 注意, 得到的请求字符串不包含sign参数
     */
    public SignedQuery getSignedQuery(final String secret)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        SignedQuery signed_query = new SignedQuery();
        StringBuilder message = new StringBuilder();
        // Entries come out in TreeMap order of the original, case-sensitive keys; each key is
        // lower-cased but not percent-encoded, and values must be non-null for URLEncoder.
        for (Map.Entry<String, String> entry : entrySet()) {
            String key = entry.getKey();
            String value = percentEncode(URLEncoder.encode(entry.getValue(), "UTF-8"));
            message.append(key.toLowerCase(Locale.US)).append('=').append(value).append('&');
        }
        // Drops the trailing "&"; an empty map leaves an empty query, and the sign is then the MD5
        // of the secret alone.
        int length = message.length();
        if (length > 0) {
            message.deleteCharAt(length - 1);
        }
        signed_query.query = message.toString();

        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.reset();
        md5.update(signed_query.query.getBytes("UTF-8"));
        md5.update(secret.getBytes("UTF-8"));
        StringBuffer sign_hex = new StringBuffer();
        for (byte b : md5.digest()) {
            // Masks the signed byte to 0..255 and pads it to two hex digits, so byte 0x0A gives
            // "0a" and byte -1 gives "ff".
            int unsigned = b & 0xFF;
            if (unsigned < 0x10) {
                sign_hex.append('0');
            }
            sign_hex.append(Integer.toHexString(unsigned));
        }
        signed_query.sign = sign_hex.toString().toLowerCase(Locale.US);
        return signed_query;
    }
}
