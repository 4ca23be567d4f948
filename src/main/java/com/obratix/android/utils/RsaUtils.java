/*
 * Encrypts text with an RSA public key that is given as Base64-encoded X.509 bytes. It uses PKCS#1
 * v1.5 padding and returns Base64 without line breaks. Any failure is logged and gives null.
 */
package com.obratix.android.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * @Description: RSA加密工具
 */
public class RsaUtils {

	/**
	 * 公钥加密
	 */
	public static String encryptRsa(String content, String key) {

		try {
			PublicKey pubKey = buildPublicKey("RSA",key);

			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, pubKey);
			// PKCS#1 padding limits the input to the key size in bytes minus 11, for example 245
			// bytes of UTF-8 for a 2048-bit key; longer input throws and the method returns null.
			byte[] enBytes = cipher.doFinal(content.getBytes("UTF-8"));
			return Base64.encodeToString(enBytes, Base64.NO_WRAP);

		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		return null;
	}

	private static PublicKey buildPublicKey(String alg, String key) throws NoSuchAlgorithmException, Exception {
		byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);

		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(alg);
		return keyFactory.generatePublic(keySpec);
	}

}
