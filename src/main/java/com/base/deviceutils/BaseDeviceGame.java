/*
 * Gathers a large set of device, app, network and environment properties into one shared map,
 * bsGameMap, on a background executor and hands that map back to the caller. init must run first:
 * it stores the Context and records the current time under "fts", then asks for the device info
 * once. The first request also writes the caller's identifiers and creates the DeviceUtilIm that
 * every collector uses. Later requests only refresh a few changing values. Results land
 * asynchronously, so the returned map may still be filling when the caller reads it.
 */
package com.base.deviceutils;

import android.content.Context;

import com.base.deviceutils.helper.DeviceUtilIm;
import com.base.deviceutils.utils.SPUtils;
import com.base.deviceutils.utils.ThreadManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BaseDeviceGame {
    /**
     * Synchronized so that the background collectors and callers reading the returned map can use
     * it from different threads; every getBsGameDeviceInfo call returns this same instance.
     */
    public static Map<String, Object> bsGameMap = Collections.synchronizedMap(new HashMap<String, Object>());
    private static String buvid_local;
    private static Context context;
    private static DeviceUtilIm deviceUtilIm;
    /**
     * Chooses between the full and the partial collection in getBsGameDeviceInfo; it turns false
     * only once the full-collection task starts running on the executor, not when that task is
     * queued.
     */
    private static boolean isFirst = true;
    /**
     * Makes init take effect once; later calls are ignored even when they pass different
     * arguments.
     */
    private static boolean isInited = false;
    private static String sdkver = "";
    private static String mid, app_id, udid;

    /**
     * Queues one task that reads every property from deviceUtilIm and stores each under its short
     * key, overwriting any earlier value. deviceUtilIm must already be set, as getBsGameDeviceInfo
     * does before calling this. The puts run in order, so if a getter throws, the catch ends the
     * task and only the keys written before it are present.
     */
    public static void getAllBsGamDevice() {
        ThreadManager.getInstance().startThread().execute(new Runnable() {
            public void run() {
                try {
                    if (BaseDeviceGame.bsGameMap != null) {
                        // Cleared before any getter runs, so a later getBsGameDeviceInfo call
                        // takes the refresh path even if this collection stops part way.
                        BaseDeviceGame.isFirst = false;
                        BaseDeviceGame.bsGameMap.put("bat_level", BaseDeviceGame.deviceUtilIm.getBatteryLevel());
                        BaseDeviceGame.bsGameMap.put("app_version", BaseDeviceGame.deviceUtilIm.getAppVn());
                        BaseDeviceGame.bsGameMap.put("app_version_code", BaseDeviceGame.deviceUtilIm.getAppVc());
                        BaseDeviceGame.bsGameMap.put("chid", BaseDeviceGame.deviceUtilIm.getChannelName());
                        BaseDeviceGame.bsGameMap.put("fts", BaseDeviceGame.deviceUtilIm.getFts());
                        BaseDeviceGame.bsGameMap.put("frist", BaseDeviceGame.deviceUtilIm.isFirst());
                        BaseDeviceGame.bsGameMap.put("proc", BaseDeviceGame.deviceUtilIm.getProcessName());
                        BaseDeviceGame.bsGameMap.put("net", BaseDeviceGame.deviceUtilIm.getNet());
                        BaseDeviceGame.bsGameMap.put("band", BaseDeviceGame.deviceUtilIm.getBand());
                        BaseDeviceGame.bsGameMap.put("osver", BaseDeviceGame.deviceUtilIm.getOsVer());
                        BaseDeviceGame.bsGameMap.put("t", BaseDeviceGame.deviceUtilIm.getBsSysTime());
                        BaseDeviceGame.bsGameMap.put("cpuCount", BaseDeviceGame.deviceUtilIm.getBsCpuCount());
                        BaseDeviceGame.bsGameMap.put("model", BaseDeviceGame.deviceUtilIm.getModle());
                        BaseDeviceGame.bsGameMap.put("brand", BaseDeviceGame.deviceUtilIm.getBrand());
                        BaseDeviceGame.bsGameMap.put("screen", BaseDeviceGame.deviceUtilIm.getScreenDensityInfo());
                        BaseDeviceGame.bsGameMap.put("cpuModel", BaseDeviceGame.deviceUtilIm.getBsCPUInfo("cpuModel"));
                        BaseDeviceGame.bsGameMap.put("btmac", BaseDeviceGame.deviceUtilIm.getBlueToothMac());
                        BaseDeviceGame.bsGameMap.put("boot", BaseDeviceGame.deviceUtilIm.getBsBoot());
                        BaseDeviceGame.bsGameMap.put("emu", BaseDeviceGame.deviceUtilIm.getBsEmu());
                        BaseDeviceGame.bsGameMap.put("sensor", BaseDeviceGame.deviceUtilIm.getBsSensors());
                        BaseDeviceGame.bsGameMap.put("oid", BaseDeviceGame.deviceUtilIm.getSimOperator());
                        BaseDeviceGame.bsGameMap.put("network", BaseDeviceGame.deviceUtilIm.getBsNetworkType());
                        BaseDeviceGame.bsGameMap.put("mem", BaseDeviceGame.deviceUtilIm.getBsTotalMemory());
                        BaseDeviceGame.bsGameMap.put("cpuFreq", BaseDeviceGame.deviceUtilIm.getBsCpuFreq());
                        BaseDeviceGame.bsGameMap.put("cpuVendor", BaseDeviceGame.deviceUtilIm.getBsCPUInfo("cpuVendor"));
                        BaseDeviceGame.bsGameMap.put("sim", BaseDeviceGame.deviceUtilIm.getBsSimState());
                        BaseDeviceGame.bsGameMap.put("brightness", BaseDeviceGame.deviceUtilIm.getBsBrightness());
                        BaseDeviceGame.bsGameMap.put("props", BaseDeviceGame.deviceUtilIm.getProp());
                        BaseDeviceGame.bsGameMap.put("sys", BaseDeviceGame.deviceUtilIm.getBuild());
                        BaseDeviceGame.bsGameMap.put("wifimac", BaseDeviceGame.deviceUtilIm.getWifiMac());
                        BaseDeviceGame.bsGameMap.put("adid", BaseDeviceGame.deviceUtilIm.getAndroId());
                        BaseDeviceGame.bsGameMap.put("os", BaseDeviceGame.deviceUtilIm.getOs());
                        BaseDeviceGame.bsGameMap.put("imei", BaseDeviceGame.deviceUtilIm.getDeviceId());
                        BaseDeviceGame.bsGameMap.put("cell", BaseDeviceGame.deviceUtilIm.getCellId());
                        BaseDeviceGame.bsGameMap.put("imsi", BaseDeviceGame.deviceUtilIm.getSimCountryIso());
                        BaseDeviceGame.bsGameMap.put("iccid", BaseDeviceGame.deviceUtilIm.getICCID());
                        BaseDeviceGame.bsGameMap.put("camcnt", BaseDeviceGame.deviceUtilIm.getBsCamcnt());
                        BaseDeviceGame.bsGameMap.put("campx", BaseDeviceGame.deviceUtilIm.getCampx());
                        BaseDeviceGame.bsGameMap.put("totalSpace", BaseDeviceGame.deviceUtilIm.getBsTotalStorage());
                        BaseDeviceGame.bsGameMap.put("axposed", BaseDeviceGame.deviceUtilIm.getXpose());
                        BaseDeviceGame.bsGameMap.put("maps", BaseDeviceGame.deviceUtilIm.getMaps());
                        BaseDeviceGame.bsGameMap.put("files", BaseDeviceGame.deviceUtilIm.getfile());
                        BaseDeviceGame.bsGameMap.put("virtual", BaseDeviceGame.deviceUtilIm.getvirtual());
                        BaseDeviceGame.bsGameMap.put("virtualproc", BaseDeviceGame.deviceUtilIm.getvirtualProc());
                        BaseDeviceGame.bsGameMap.put("gadid", BaseDeviceGame.deviceUtilIm.getGadid());
                        BaseDeviceGame.bsGameMap.put("glimit", BaseDeviceGame.deviceUtilIm.getGlimit());
                        BaseDeviceGame.bsGameMap.put("apps", BaseDeviceGame.deviceUtilIm.getAppList());
                        BaseDeviceGame.bsGameMap.put("guid", BaseDeviceGame.deviceUtilIm.getGuid());
                        BaseDeviceGame.bsGameMap.put("uid", BaseDeviceGame.deviceUtilIm.getUid());
                        BaseDeviceGame.bsGameMap.put("root", BaseDeviceGame.deviceUtilIm.getBsIsRoot());
                        BaseDeviceGame.bsGameMap.put("camzoom", BaseDeviceGame.deviceUtilIm.getCamzoom());
                        BaseDeviceGame.bsGameMap.put("camlight", BaseDeviceGame.deviceUtilIm.getCamLight());
                        BaseDeviceGame.bsGameMap.put("serial", BaseDeviceGame.deviceUtilIm.getSerial());

                        BaseDeviceGame.bsGameMap.put("pkg_name", BaseDeviceGame.deviceUtilIm.getAppPN());

                        BaseDeviceGame.bsGameMap.put("screen_inch", BaseDeviceGame.deviceUtilIm.getScreenPhysicSize());

                        BaseDeviceGame.bsGameMap.put("time_zone", BaseDeviceGame.deviceUtilIm.getTimeZone());

                        BaseDeviceGame.bsGameMap.put("lang", BaseDeviceGame.deviceUtilIm.getLang());

                        BaseDeviceGame.bsGameMap.put("kernel_ver", BaseDeviceGame.deviceUtilIm.getKernelVersion());

                        BaseDeviceGame.bsGameMap.put("dp", BaseDeviceGame.deviceUtilIm.getDensityInfo());

                        // These three keys are written as empty strings here; the return value of
                        // getOaid is not stored by this task.
                        BaseDeviceGame.bsGameMap.put("oaid", "");
                        BaseDeviceGame.bsGameMap.put("aaid", "");
                        BaseDeviceGame.bsGameMap.put("vaid", "");
                        BaseDeviceGame.deviceUtilIm.getOaid();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Refreshes only the time, network type, brightness and CPU frequency keys on the executor,
     * leaving the rest of the map as the full collection left it. It relies on the deviceUtilIm
     * created by the first call. getBatteryLevel is called, but its result is not put in the map
     * here.
     */
    private static void getBsGamDevice() {
        ThreadManager.getInstance().startThread().execute(new Runnable() {
            public void run() {
                try {
                    if (BaseDeviceGame.bsGameMap != null) {
                        BaseDeviceGame.bsGameMap.put("t", BaseDeviceGame.deviceUtilIm.getBsSysTime());
                        BaseDeviceGame.bsGameMap.put("network", BaseDeviceGame.deviceUtilIm.getBsNetworkType());
                        BaseDeviceGame.bsGameMap.put("brightness", BaseDeviceGame.deviceUtilIm.getBsBrightness());
                        BaseDeviceGame.bsGameMap.put("cpuFreq", BaseDeviceGame.deviceUtilIm.getBsCpuFreq());
                        BaseDeviceGame.deviceUtilIm.getBatteryLevel();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Returns bsGameMap at once, before the queued task has run. The five arguments are stored
     * only on the first path, under app_id, buvid_local, udid, mid and sdk_ver, and are ignored on
     * later calls. For example, after init, a second call with a new p_mid still leaves the first
     * mid in the map.
     */
    public static Map<String, Object> getBsGameDeviceInfo(String p_sdkver, String p_mid, String p_app_id, String p_buvid_local, String p_udid) {
        if (isFirst) {
            bsGameMap.put("app_id", p_app_id);
            bsGameMap.put("buvid_local", p_buvid_local);
            bsGameMap.put("udid", p_udid);
            bsGameMap.put("mid", p_mid);
            bsGameMap.put("sdk_ver", p_sdkver);
            // Built here once from the context stored by init, then shared by both collection
            // tasks.
            deviceUtilIm = new DeviceUtilIm(context);
            getAllBsGamDevice();
        } else {
            getBsGamDevice();
        }
        return bsGameMap;
    }

    /**
     * Sets the isInited guard before the first collection, and hands SPUtils the current time in
     * milliseconds under fts before that collection is queued.
     */
    public static void init(Context p_context, String p_sdkver, String p_mid, String p_app_id, String p_buvid_local, String p_udid) {
        if (!isInited) {
            context = p_context;
            SPUtils.put(context, "fts", System.currentTimeMillis());
            isInited = true;
            getBsGameDeviceInfo(p_sdkver, p_mid, p_app_id, p_buvid_local, p_udid);
        }
    }
}
