/*
 * Supplies a device udid. It reuses the value loaded into UdidCache; otherwise it derives one from
 * the device id, a buvid or a random UUID. Either way it writes the value to both storage
 * locations on a background thread. initialize must be called first, because it loads the cache
 * and stores the static Context that generation and writing use.
 */
package com.obratix.android.utils.udid;

import android.content.Context;
import android.text.TextUtils;

import com.android.data.sdk.net.ThreadPoolManager;
import com.obratix.android.buvid.BuvidManager;
import com.obratix.android.utils.DeviceIdUtils;

import java.util.UUID;

//设备识别码管理类
public class UdidManager {

    private static UdidManager instance = null;
    private static Context context;

    private UdidManager() {

    }

    /**
     * 获取UdidManager单例
     */
    public static UdidManager getInstance() {
        synchronized (UdidManager.class) {
            if (instance == null) {
                instance = new UdidManager();
            }
            return instance;
        }
    }

    public static void initialize(Context context) {
        UdidCache.init(context);
        UdidManager.context = context;
    }

    private String generateUdid() {
        String udid;
        try {
            // A device id that is blank or exactly "|||" counts as absent and falls back to the
            // buvid; any exception, including a null device id hitting trim, falls back to a
            // random UUID.
            if (!TextUtils.isEmpty(DeviceIdUtils.getDeviceId(context).trim()) && !TextUtils.equals(DeviceIdUtils.getDeviceId(context).trim(), "|||")) {
                // The regex strips all whitespace; its \s* alternative already covers tab, CR and
                // LF.
                udid = DeviceIdUtils.getDeviceId(context).replaceAll("\\s*|\t|\r|\n", "");
            } else {
                udid = BuvidManager.getBuvid(context).curBuvid;
            }
        } catch (Throwable e) {
            udid = UUID.randomUUID().toString();
        }
        return udid;
    }

    /**
     * The write is queued even when the udid came from the cache, so both files are rewritten on
     * every call.
     */
    public void persistUdid() {
        String udid;
        udid = UdidCache.getUdid();
        if (TextUtils.isEmpty(udid)) {
            udid = generateUdid();
            UdidCache.setUdid(udid);
        }
        // A new UdidInfo is handed to the background task instead of the cached object, so later
        // setUdid calls cannot change what gets written.
        final UdidInfo info = new UdidInfo();
        info.udid = udid;

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UdidEnvStore.writeEnv(context, info);
            }
        });
    }
}
