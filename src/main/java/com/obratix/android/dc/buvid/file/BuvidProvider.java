/*
 * Builds a device identifier from the first usable source in a fixed order: a valid IMEI, a device
 * ID that passes isValidDeviceId, the Android ID when it passes isValidOaid, and finally a random
 * UUID. Each source except the UUID is passed through MD5Utils.md5. The result is a two-letter
 * prefix naming the source, then three check characters taken from the hashed value, then the
 * hashed value itself. getBuvid caches the upper-cased result in the singleton and generates it on
 * a background task.
 */
package com.obratix.android.dc.buvid.file;

import android.content.Context;
import android.text.TextUtils;

import com.android.data.sdk.utils.DeviceIdUtils;
import com.base.deviceutils.utils.MD5Utils;

import java.util.UUID;

public final class BuvidProvider {
    private String cachedBuvid = "";

    private BuvidProvider() { }

    public static final BuvidProvider getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 提取各位置的字符并拼接一个长度为3的字符串
     */

    private static String extractCheckChars(String source) {
        // Picks the characters at indexes 2, 12 and 22, so the source needs at least 23
        // characters; anything shorter gives "000". Example: the dashless UUID
        // "0123456789abcdef0123456789abcdef" gives "2c6".
        String checkChars;
        try {
            checkChars = "" + source.charAt(2) + source.charAt(12) + source.charAt(22);
        } catch (IndexOutOfBoundsException e) {
            checkChars = "000";
        }
        return checkChars;
    }

    public static String generateBuvid(Context context) {
        try {
            String imei = DeviceIdHelper.getImei(context);
            if (!TextUtils.isEmpty(imei) && DeviceIdHelper.isValidImei(imei)) {
                String imeiHash = MD5Utils.md5(imei);
                return "XZ" + extractCheckChars(imeiHash) + imeiHash;
            }
        } catch (Throwable e) {
        }
        // Any error in the IMEI branch is swallowed, so generation goes on with the device ID.
        String buvid;
        String idValue;
        String deviceId = DeviceIdUtils.getDeviceId(context);
        if (!TextUtils.isEmpty(deviceId) && DeviceIdUtils.isValidDeviceId(deviceId)) {
            idValue = MD5Utils.md5(deviceId);
            buvid = "XY" + extractCheckChars(idValue) + idValue;
        } else {
            idValue = DeviceIdHelper.getAndroidId(context);
            if (!TextUtils.isEmpty(idValue) && DeviceIdUtils.isValidOaid(idValue)) {
                idValue = MD5Utils.md5(idValue);
                buvid = "XX" + extractCheckChars(idValue) + idValue;
            } else {
                // This last branch gives a different value on every call, so the identifier stays
                // stable only while it remains cached or stored.
                idValue = UUID.randomUUID().toString().replace("-", "");
                buvid = "XW" + extractCheckChars(idValue) + idValue;
            }
        }
        return buvid;
    }

    public String getBuvid(final Context context) {
        synchronized (BuvidProvider.class) {
            // Every call that finds the cache empty submits another generation task. Each
            // finishing task overwrites cachedBuvid.
            if (!TextUtils.isEmpty(this.cachedBuvid)) {
                return this.cachedBuvid;
            }
        }

        // Generated in the background; the first call may still return an empty value.
        BackgroundExecutor.execute(2, new Runnable() {
            @Override
            public void run() {
                String buvid = BuvidProvider.generateBuvid(context).toUpperCase();
                synchronized (BuvidProvider.class) {
                    cachedBuvid = buvid;
                }
            }
        });
        synchronized (BuvidProvider.class) {
            return this.cachedBuvid;
        }

    }

    /**
     * The JVM initializes this holder class on the first getInstance call, so the instance is
     * created once, lazily, without explicit locking.
     */
    private static class SingletonHolder {
        private static final BuvidProvider instance = new BuvidProvider();
    }


}
