/*
 * Acts as a process-wide factory for persistent identities. initLoader must run once with a
 * Context, which starts loading the "com.base.track" preferences. After that, loadPersistent maps
 * a key string to a new identity bound to that one Future, so every identity it returns shares the
 * same file and the same lock.
 */
package com.base.track.storage.presistent.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.track.storage.presistent.LoginId;
import com.base.track.storage.presistent.RemoteSDKConfig;

import java.util.concurrent.Future;

public class PersistentLoader {

    private static Future<SharedPreferences> storedPreferences;
    private static volatile PersistentLoader instance;
    private static Context context;

    private PersistentLoader(Context context) {
        PersistentLoader.context = context.getApplicationContext();
        PersistentLoader.storedPreferences = new SharedPreferencesLoader().loadPreferences(context, "com.base.track");
    }

    /**
     * Only the first call builds the instance, so later calls return it and ignore the context
     * they pass.
     */
    public static PersistentLoader initLoader(Context context) {
        if (instance == null) {
            instance = new PersistentLoader(context);
        }
        return instance;
    }

    /**
     * Each call returns a fresh identity with its own cache, and a null or empty key, or any key
     * other than the two cases below, yields null.
     */
    public static PersistentIdentity loadPersistent(String prensistentKey) {

        if (null == instance) {
            throw new RuntimeException("you should call 'PersistentLoader.initLoader(Context)' first");
        }
        if (TextUtils.isEmpty(prensistentKey)) {
            return null;
        }

        PersistentIdentity persistent = null;
        switch (prensistentKey) {
            case "LOGINID":  // loginid
                persistent = new LoginId(storedPreferences);
                break;
            case "TRACK_CONFIG": // 存储的远程返回数据
                persistent = new RemoteSDKConfig(storedPreferences);
                break;
        }
        return persistent;
    }

}
