/*
 * Gives the app a key that stays the same across runs. getSecureKey returns the in-memory copy if
 * there is one, then the copy saved in SharedPreferences. Otherwise it takes the first non-empty
 * value among the telephony device id, the subscriber id, the android_id setting and a random
 * UUID, and saves that value. One shared instance is created through double-checked locking on a
 * volatile field and holds the application context.
 */
package com.obratix.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class SecureKeyStore {

	private Context context;

	private static volatile SecureKeyStore instance;

	public SharedPreferences preferences;

	private String cachedKey;

	/**
	 * Leaves context and preferences unset, and the methods below use both, so instances should
	 * come from getInstance or the Context constructor.
	 */
	public SecureKeyStore() {
	}

	public SecureKeyStore(Context context) {
		this.context = context.getApplicationContext();
		this.preferences = this.context.getSharedPreferences("bili_key",
				Context.MODE_PRIVATE);
	}

	/**
	 * Only the context from the first call is used; contexts passed on later calls are ignored.
	 */
	public static SecureKeyStore getInstance(Context context) {
		if (instance == null) {
			synchronized (SecureKeyStore.class) {
				if (instance == null) {
					instance = new SecureKeyStore(context);
				}
			}
		}
		return instance;
	}

	private String getAndroidId() {
		try {
			ContentResolver cr = context.getContentResolver();
			String androidId = "android_id";
			// Read through Settings.System under the android_id key; any exception gives null.
			return Settings.System.getString(cr, androidId);
		} catch (Exception e) {
		}

		return null;
	}

	public String getSecureKey() {
		// 读内存
		if (!TextUtils.isEmpty(cachedKey))
			return cachedKey;

		// 读硬盘
		cachedKey = loadSavedKey();

		if (!TextUtils.isEmpty(cachedKey))
			return cachedKey;

		// IMEI
		cachedKey = getDeviceIdFromPhone();

		if (TextUtils.isEmpty(cachedKey)) {
			// SIM
			cachedKey = getSubscriberId2();
		}

		if (TextUtils.isEmpty(cachedKey)) {
			// android_id
			cachedKey = getAndroidId();
			if (TextUtils.isEmpty(cachedKey))
			{
				// UUID 随机值
				cachedKey = UUID.randomUUID().toString();
				if (TextUtils.isEmpty(cachedKey))
				{
					return null;
				}
			}
		}

		// A derived value is saved whatever its source, so later runs read it back from
		// preferences instead of querying telephony again.
		saveSecureKey(cachedKey);

		return cachedKey;
	}

	public void saveSecureKey(String securekey) {
		this.preferences.edit().putString("secure_key", securekey).commit();
	}

	public String loadSavedKey() {
		return this.preferences.getString("secure_key", "");
	}

	/**
	 * Any exception, such as a SecurityException when the phone permission is missing, gives null,
	 * and getSecureKey then moves on to the next source.
	 */
	public String getSubscriberId2() {
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			return manager.getSubscriberId();
		} catch (Exception e) {
		}
		return null;
	}

	public String getDeviceIdFromPhone() {
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			return manager.getDeviceId();
		} catch (Exception exception) {
			return null;
		}
	}

	/**
	 * With both the memory and stored copies empty, the next getSecureKey derives and saves a new
	 * key.
	 */
	public void clearSecureKey() {
		this.cachedKey = "";
		preferences.edit().remove("secure_key").commit();
	}
}
