/*
 * Stores string values in a named SharedPreferences file, encrypted with AES/CBC under a key
 * derived by SHA-256 from a password string. Entry names can also be encrypted, using AES/ECB so
 * that the same name always maps to the same stored key. initCiphers sets up all three ciphers
 * together and records the password in key. When get cannot decrypt a value, it retries with up to
 * three earlier passwords from SecureKeyStore and saves the one that works. If none work, it
 * clears several login preference files and rebuilds the ciphers from getSecureKey.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurePreferences {
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;
    /**
     * ECB takes no IV, so encryptKey always gives the same output for the same name; contains,
     * getString and remove rely on this to find an entry.
     */
    private final Cipher keyCipher;
    private final SharedPreferences preferences;
    private final boolean encryptKeys;

    /**
     * Holds the password the ciphers were last set up with. getWithKey skips any candidate equal
     * to it.
     */
    private String key;

    private Context context;

    /**
     * Any cipher or encoding setup failure is wrapped in SecurePreferencesException, which is
     * unchecked.
     */
    public SecurePreferences(Context context, String name, String key, boolean encryptKeys) throws SecurePreferencesException {

        try {
            this.context = context;
            this.encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            this.keyCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            initCiphers(key);

            this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            this.encryptKeys = encryptKeys;

        } catch (GeneralSecurityException e) {
            throw new SecurePreferencesException(e);
        } catch (UnsupportedEncodingException e) {
            throw new SecurePreferencesException(e);
        }
    }

    /**
     * Returns null when the cipher fails.
     */
    private byte[] doCipher(Cipher cipher, byte[] bytes) throws SecurePreferencesException {
        byte[] result = null;
        try {
            // After doFinal the cipher returns to its initialised state, so each cipher can be
            // reused across many calls.
            result = cipher.doFinal(bytes);
        } catch (Throwable e) {
            result = null;
        }


        return result;
    }


    /**
     * Sets up all ciphers with the candidate before decrypting, so the entry name is re-encrypted
     * under the candidate too. The ciphers stay on that candidate whether or not the value
     * decrypts. A null result means the candidate was empty or equal to the current password.
     */
    private String getWithKey(String key, String deviceIdFromPhone) throws Exception {
        if (!TextUtils.isEmpty(deviceIdFromPhone) && !TextUtils.equals(deviceIdFromPhone, this.key)) {
            initCiphers(deviceIdFromPhone);
            return decrypt(this.preferences.getString(this.encryptKey(key), ""));
        }
        return null;
    }

    /**
     * Clears four fixed preference files with apply, so the writes finish asynchronously; any
     * error is ignored.
     */
    private void clearLoginCaches() {
        try {
            context.getSharedPreferences("login", 0).edit().clear().apply();
            context.getSharedPreferences("userinfoCache", 0).edit().clear().apply();
            context.getSharedPreferences("usernamelist", 0).edit().clear().apply();
            context.getSharedPreferences("TouristLogin", 0).edit().clear().apply();
        } catch (Throwable e) {
        }
    }

    private void putEncrypted(String key, String value) throws SecurePreferencesException {
        String encryptString = this.encryptString(value, encryptCipher);
        this.preferences.edit().putString(key, encryptString).commit();
    }

    private String encryptKey(String key) {
        return this.encryptKeys ? this.encryptString(key, keyCipher) : key;
    }

    /**
     * Encrypt and encode bytes.
     */
    protected String encryptString(String value, Cipher encryptCipher2) throws SecurePreferencesException {
        try {
            byte[] data = value.getBytes("UTF-8");
            byte[] cipheredBytes = this.doCipher(encryptCipher2, data);
            // If doCipher returns null, encodeToString fails on the null array, and the error is
            // rethrown as SecurePreferencesException.
            return Base64.encodeToString(cipheredBytes, Base64.NO_WRAP);
        } catch (Throwable e) {
            throw new SecurePreferencesException(e);
        }
    }

    /**
     * This can be overridden in a subclass to use your own derivation of an Initialization Vector.
     *
     * @return Initialization vector
     */
    protected IvParameterSpec createIv() {
        // The IV is as long as the cipher block (16 bytes for AES) and is filled from the start of
        // a fixed string, so every value encrypted under one password uses the same IV.
        byte[] iv = new byte[this.encryptCipher.getBlockSize()];
        System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(Charset.defaultCharset()), 0, iv, 0, this.encryptCipher.getBlockSize());
        return new IvParameterSpec(iv);
    }

    /**
     * key is set before anything else so later getWithKey calls compare against it. The encrypt
     * and decrypt ciphers share one key and IV so values round-trip, and keyCipher is set up
     * without an IV.
     */
    protected void initCiphers(String secureKey) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
        this.key = secureKey;
        IvParameterSpec ivSpec = this.createIv();

        SecretKeySpec secretKey = this.deriveKey(secureKey);

        this.encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        this.decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

        this.keyCipher.init(Cipher.ENCRYPT_MODE, secretKey);
    }

    /**
     * A null value removes the entry instead of storing anything.
     */
    public void put(String key, String value) {
        if (value == null) {
            this.preferences.edit().remove(this.encryptKey(key)).commit();
        } else {
            this.putEncrypted(this.encryptKey(key), value);
        }
    }

    /**
     * SHA-256 yields 32 bytes, so values are encrypted with a 256-bit AES key.
     */
    protected SecretKeySpec deriveKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] key = sha256(password);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES/CBC/PKCS5Padding");
        return secretKeySpec;
    }

    public void clear2() {
        this.preferences.edit().clear().commit();
    }

    protected byte[] sha256(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] result = null;
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.reset();
        byte[] buffer = password.getBytes("UTF-8");
        result = md.digest(buffer);
        return result;
    }

    public void remove2(String key) {
        this.preferences.edit().remove(this.encryptKey(key)).commit();
    }

    /**
     * A missing entry, an empty stored string, or any error in this first attempt returns null
     * without trying other passwords. Only a value that decrypts to null or empty goes on to the
     * fallback; this includes a padding failure, because doCipher then returns null.
     */
    public String get(String key) throws SecurePreferencesException {
        try {
            if (!this.preferences.contains(this.encryptKey(key))) {
                return null;
            }

            String value = this.preferences.getString(this.encryptKey(key), "");
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            String decrypted = decrypt(value);
            if (!TextUtils.isEmpty(decrypted))
                return decrypted;
        } catch (Throwable e) {
            return null;
        }


        // Fall back to earlier keys; the one that decrypts the value is stored again
        String candidateKey = null;
        try {
            String result;
            try {
                // Candidates are tried in order: saved key, device id, then subscriber id. The
                // search stops at the first one that decrypts to non-empty text, and an exception
                // from any of them ends it with null.
                candidateKey = SecureKeyStore.getInstance(this.context).loadSavedKey();
                result = getWithKey(key, candidateKey);
                if (TextUtils.isEmpty(result)) {
                    candidateKey = SecureKeyStore.getInstance(this.context).getDeviceIdFromPhone();
                    result = getWithKey(key, candidateKey);
                }
                if (TextUtils.isEmpty(result)) {
                    candidateKey = SecureKeyStore.getInstance(this.context).getSubscriberId2();
                    result = getWithKey(key, candidateKey);
                }
            } catch (Exception e) {
                result = null;
            }

            if (TextUtils.isEmpty(result)) {
                // The ciphers are still set to the last candidate tried, so they are rebuilt here.
                // If that fails, they stay on that candidate.
                clearLoginCaches();
                SecureKeyStore.getInstance(context).clearSecureKey();
                try {
                    String secureKey = SecureKeyStore.getInstance(this.context).getSecureKey();
                    initCiphers(secureKey);
                } catch (Exception e) {

                }
            } else {
                // candidateKey holds the password that worked, and the ciphers already use it.
                SecureKeyStore.getInstance(this.context).saveSecureKey(candidateKey);
            }
            return result;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Decrypt and decode bytes.
     */
    protected String decrypt(String value) {
        try {
            // Bad Base64 throws IllegalArgumentException, which is wrapped and rethrown; get
            // catches it.
            byte[] securedEncodedValue = Base64.decode(value, Base64.NO_WRAP);
            byte[] decryptedValue = doCipher(decryptCipher, securedEncodedValue);

            if (decryptedValue != null)
                return new String(decryptedValue, "UTF-8");
            else
                return null;
        } catch (Throwable e) {
            throw new SecurePreferencesException(e);
        }
    }

    public static class SecurePreferencesException extends RuntimeException {

        public SecurePreferencesException(Throwable e) {
            super(e);
        }
    }
}
