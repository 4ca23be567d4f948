/*
 * Collects device, system, network and app attributes by string key on a background thread and
 * delivers the key-to-value map to callbacks registered by integer tag. A request flows from
 * getDeviceInfoAsync into getDeviceInfo, which runs getDeviceInfoThread once per key on a
 * ThreadManager thread. The finished map is then posted to a Handler created in init, and that
 * Handler merges in the shared intMap and commonMap before calling the callback's success. Many
 * keys are cached in SharedPreferences through SPUtils under the key's own name, and the rest are
 * read live on each request. The static setters, setValue and setValues fill commonMap, whose
 * entries override collected values of the same key in merged results. init has to run, on a
 * thread with a Looper, before any result can be delivered.
 */
package com.base.deviceutils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.base.deviceutils.exception.ExceptionUtils;
import com.base.deviceutils.helper.DeviceUtilIm;
import com.base.deviceutils.interfaces.BaseDeviceCallBack;
import com.base.deviceutils.utils.SPUtils;
import com.base.deviceutils.utils.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * base核心类
 */
public class BaseDevice {

    // 是否是debug版本
    private boolean isDebug = false;

    // 回调结合集
    private Map<Integer, BaseDeviceCallBack> callBackMap = new HashMap<Integer, BaseDeviceCallBack>();

    // 公共参数集合
    private static Map<String, String> commonMap = new HashMap<String, String>();
    // 初始化参数集合
    private static Map<String, String> intMap = new HashMap<>();

    // 参数appid
    private static String app_id;

    // 参数:appkey
    private static String app_key;

    // 参数:merchant_ids
    private static String merchant_ids;

    // 参数:server_id
    private static String server_id;

    // 消息队列what
    private static final int DEVICE_HANDLE = 1;

    public static boolean isInitEntry = false;

    /**
     * 上下文
     */
    private static Context mContext;
    /**
     * handle队列
     */
    private static Handler deviceMessagHandle;

    // 设备信息工具类
    private static DeviceUtilIm deviceUtilIm;

    /**
     * Because the constructor is private, this field holds the only instance, and it is the same
     * object that init reaches through deviceUtils when calling createHandle and
     * getNoChangeDeviceInfo.
     */
    private static BaseDevice deviceUtils;

    // 锁
    private static final Object mLock = new Object();
    /**
     * Battery receiver that init registers for ACTION_BATTERY_CHANGED; that broadcast is sticky,
     * so registration hands the receiver the current battery state right away.
     */
    private BatterReciever reciever = new BatterReciever();

    /**
     * Guards the one-time part of init. It is set before the helper and handler are created, and
     * nothing in this class resets it.
     */
    private static boolean isInited = false;

    // 获取oaid，SDK版本号
    public static String oaid = "", sdkVer = "";
    // udid、aaid、vaid
    public static String udid = "", aaid = "", vaid = "";

    /**
     * Private, so instances come only from getInstance.
     */
    private BaseDevice() {
    }

    /**
     * 接受新的信息，通过HANDLE队列处理，返回信息
     *
     * @see deviceMessagHandle
     */
    private void createHandle() {
        // Built once; any later call keeps the first Handler and the Looper it was bound to.
        if (deviceMessagHandle == null) {
            // The no-argument Handler constructor binds to the Looper of the calling thread, which
            // is the thread that ran init. Callbacks' success therefore runs on that thread, and
            // the constructor throws a RuntimeException on a thread that has no Looper.
            deviceMessagHandle = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case DEVICE_HANDLE:
                            // arg1 carries the tag that getDeviceInfo set. The callback is looked
                            // up only now, so a callback registered later under the same tag
                            // receives this result instead of the one that made the request.
                            int tag = msg.arg1;
                            if (callBackMap.get(tag) != null) {
                                Map<String, String> msgData = (Map<String, String>) msg.obj;
                                // A single-entry map is delivered unchanged, and larger maps get
                                // the shared values merged in. Example: getDeviceInfoAsync(cb,
                                // "model") returns only {model=...}, while asking for "model" and
                                // "brand" also brings in sdkVer, udid and every commonMap entry. A
                                // request naming one key twice also ends with one entry, so it
                                // skips the merge too.
                                if (msgData.size() != 1) {
                                    // intMap is copied before commonMap, so commonMap wins on a
                                    // shared key, and both replace collected values. For instance,
                                    // a value passed to setOaid replaces the "oaid" entry that
                                    // getDeviceInfoThread produced. The merge writes into the map
                                    // the worker built, which the worker no longer touches after
                                    // sending it.
                                    msgData.putAll(intMap);
                                    msgData.putAll(commonMap);
                                }
                                // success always receives the SUCCESS code on this path; failures
                                // are reported through error from the worker thread instead.
                                callBackMap.get(tag).success(ExceptionUtils.SUCCESS.getExecptionCode(),
                                        msgData);
                            }
                            break;
                    }
                }
            };
        }
    }

    /**
     * 获取全部信息
     *
     * @param tag 获取信息标识
     */
    private void getAllDeviceInfo(int tag) {
        // A full request: every key from getAllDeviceInfoType is collected under the caller's tag.
        List<String> deviceTypeList = getAllDeviceInfoType();
        getDeviceInfo(deviceTypeList, tag);
    }

    /**
     * 获取全部信息类型集合
     *
     * @return 信息类型集合
     */
    private List<String> getAllDeviceInfoType() {
        // Keys are collected in this order. "mcc" and "net" appear twice, so each is fetched twice
        // and the later value replaces the earlier one in the result map. Keys with no entry in
        // typeMap, such as "sdk_ver", "emu", "udid", "vaid" and "aaid", come back as "unknown"
        // unless the handler's merge supplies a value under the same key.
        List<String> deviceTypeList = new ArrayList<String>();
        deviceTypeList.add("a_id");
        deviceTypeList.add("board");
        deviceTypeList.add("brand");
        deviceTypeList.add("host");
        deviceTypeList.add("device");
        deviceTypeList.add("manu");
        deviceTypeList.add("display");
        deviceTypeList.add("sys_ver");
        deviceTypeList.add("os");
        deviceTypeList.add("incremental");
        deviceTypeList.add("code_name");
        deviceTypeList.add("model");
        deviceTypeList.add("osapi");
        deviceTypeList.add("sensor");
        deviceTypeList.add("cam_zoom");
        deviceTypeList.add("cam_cnt");
        deviceTypeList.add("cam_light");
        deviceTypeList.add("cam_px");
        deviceTypeList.add("cam_pa");
        deviceTypeList.add("iso");
        deviceTypeList.add("dp");
        deviceTypeList.add("cpu_model");
        deviceTypeList.add("abis");
        deviceTypeList.add("cpu_count");
        deviceTypeList.add("cpu_freq");
        deviceTypeList.add("user_agent");
        deviceTypeList.add("oaid");
        deviceTypeList.add("icc_id");
        deviceTypeList.add("aid");
        deviceTypeList.add("bt_mac");
        deviceTypeList.add("mac");
        deviceTypeList.add("serial");
        deviceTypeList.add("build_time");
        deviceTypeList.add("brightness");
        deviceTypeList.add("avail_rom");
        deviceTypeList.add("avail_ram");
        deviceTypeList.add("sd_memory");
        deviceTypeList.add("total_rom");
        deviceTypeList.add("total_ram");
        deviceTypeList.add("net");
        deviceTypeList.add("operator");
        deviceTypeList.add("sim_state");
        deviceTypeList.add("ssid");
        deviceTypeList.add("bssid");
        deviceTypeList.add("wifi_list");
        deviceTypeList.add("orientation");
        deviceTypeList.add("boot_time");
        deviceTypeList.add("times_tamp");
        deviceTypeList.add("appName");
        deviceTypeList.add("app_ver_code");
        deviceTypeList.add("app_ver");
        deviceTypeList.add("app_install");
        deviceTypeList.add("pkg_name");
        deviceTypeList.add("input");
        deviceTypeList.add("sign");
        deviceTypeList.add("is_debug");
        deviceTypeList.add("bat_state");
        deviceTypeList.add("bat_level");
        deviceTypeList.add("bat_temp");
        deviceTypeList.add("loc");
        deviceTypeList.add("local_ip");
        deviceTypeList.add("is_axposed");
        deviceTypeList.add("is_emu");
        deviceTypeList.add("is_root");
        deviceTypeList.add("imei");
        deviceTypeList.add("bid");
        deviceTypeList.add("product");
        deviceTypeList.add("mcc");
        deviceTypeList.add("mnc");
        deviceTypeList.add("finger_print");
        deviceTypeList.add("hardware");
        deviceTypeList.add("radio_ver");
        deviceTypeList.add("mcc");
        deviceTypeList.add("sdk_ver");
        deviceTypeList.add("chid");
        deviceTypeList.add("fts");
        deviceTypeList.add("frist");
        deviceTypeList.add("net");
        deviceTypeList.add("band");
        deviceTypeList.add("emu");
        deviceTypeList.add("cpuVendor");
        deviceTypeList.add("cell");
        deviceTypeList.add("imsi");
        deviceTypeList.add("maps");
        deviceTypeList.add("files");
        deviceTypeList.add("virtual");
        deviceTypeList.add("virtualproc");
        deviceTypeList.add("apps");
        deviceTypeList.add("guid");
        deviceTypeList.add("uid");
        deviceTypeList.add("udid");
        deviceTypeList.add("vaid");
        deviceTypeList.add("aaid");
        deviceTypeList.add("screen_inch");
        deviceTypeList.add("kernel_ver");
        deviceTypeList.add("time_zone");
        deviceTypeList.add("lang");
        return deviceTypeList;
    }

    /**
     * 获取信息
     *
     * @param deviceTypeList 信息类型集合
     * @param tag            信息获取标识
     */
    private void getDeviceInfo(final List<String> deviceTypeList, final int tag) {
        // Runs on an executor thread from ThreadManager, so the caller returns at once. A null or
        // empty list produces nothing at all, not even an error callback.
        ThreadManager.getInstance().startThread().execute(new Runnable() {
            @Override
            public void run() {
                if (deviceTypeList != null && deviceTypeList.size() > 0) {
                    // Any exception is caught, including the NullPointerException when init has
                    // not created the handler yet. The callback then gets an error, while SP writes
                    // made before the failure stay in place.
                    try {
                        // A fresh map per request; ownership passes to the handler once the
                        // message is sent.
                        Map<String, String> msgData = new HashMap<String, String>();
                        for (String deviceType : deviceTypeList) {
                            // Keys are read one after another, so a slow getter delays the whole
                            // reply. An exception from any getter abandons the partial map and
                            // goes to the catch block.
                            msgData.put(deviceType, getDeviceInfoThread(deviceType));
                        }
                        Message tempMessage = new Message();
                        tempMessage.obj = msgData;
                        tempMessage.what = DEVICE_HANDLE;
                        // The tag travels in arg1 so handleMessage can find the callback
                        // registered under it.
                        tempMessage.arg1 = tag;
                        // Delivery moves to the handler's thread; the callback's success is not
                        // called on this worker.
                        deviceMessagHandle.sendMessage(tempMessage);
                    } catch (final Exception e) {
                        // Unlike success, the error is reported on the worker thread, and both
                        // arguments carry the same NULL code.
                        BaseDeviceCallBack callBack = callBackMap.get(tag);
                        if (callBack != null) {
                            callBack.error(ExceptionUtils.NULL.getExecptionCode(),
                                    ExceptionUtils.NULL.getExecptionCode());
                        }
                    }
                }
            }
        });
    }

    /**
     * 实现信息类型配置，为map添加类型，指定获取方法
     *
     * @param deviceType 信息类型
     * @return 对应类型的信息
     */
    private String getDeviceInfoThread(String deviceType) {
        // Normally init has already built the helper. Otherwise it is created here from mContext,
        // which only init sets.
        if (deviceUtilIm == null) {
            deviceUtilIm = new DeviceUtilIm(mContext);
        }
        String result;
        int type = -1;
        // The key-to-case table is rebuilt on every call, with 89 entries numbered 0 to 88; each
        // number serves only as a switch label. A key missing from the table leaves type at -1 and
        // falls through to the default, "unknown".
        Map<String, Integer> typeMap = new HashMap<String, Integer>();
        typeMap.put("chid", 0);
        typeMap.put("fts", 1);
        typeMap.put("frist", 2);
        typeMap.put("net", 3);
        typeMap.put("band", 4);
        typeMap.put("cell", 5);
        typeMap.put("maps", 6);
        typeMap.put("files", 7);
        typeMap.put("virtual", 8);
        typeMap.put("virtualproc", 9);
        typeMap.put("apps", 10);
        typeMap.put("guid", 11);
        typeMap.put("uid", 12);
        typeMap.put("screen_inch", 13);
        typeMap.put("kernel_ver", 14);
        typeMap.put("time_zone", 15);
        typeMap.put("lang", 16);
        typeMap.put("cpuVendor", 17);
        typeMap.put("bid", 18);
        typeMap.put("imei", 19);
        typeMap.put("oaid", 20);
        typeMap.put("a_id", 21);
        typeMap.put("icc_id", 22);
        typeMap.put("aid", 23);
        typeMap.put("os", 24);
        typeMap.put("sys_ver", 25);
        typeMap.put("display", 26);
        typeMap.put("mac", 27);
        typeMap.put("device", 28);
        typeMap.put("incremental", 29);
        typeMap.put("code_name", 30);
        typeMap.put("serial", 31);
        typeMap.put("manu", 32);
        typeMap.put("board", 33);
        typeMap.put("brand", 34);
        typeMap.put("host", 35);
        typeMap.put("model", 36);
        typeMap.put("osapi", 37);
        typeMap.put("build_time", 38);
        typeMap.put("sensor", 39);
        typeMap.put("cam_cnt", 40);
        typeMap.put("cam_zoom", 41);
        typeMap.put("cam_light", 42);
        typeMap.put("cam_px", 43);
        typeMap.put("cam_pa", 44);
        typeMap.put("brightness", 45);
        typeMap.put("avail_rom", 46);
        typeMap.put("avail_ram", 47);
        typeMap.put("sd_memory", 48);
        typeMap.put("total_rom", 49);
        typeMap.put("total_ram", 50);
        typeMap.put("dp", 51);
        typeMap.put("cpu_model", 52);
        typeMap.put("abis", 53);
        typeMap.put("cpu_freq", 54);
        typeMap.put("cpu_count", 55);
        typeMap.put("operator", 56);
        typeMap.put("sim_state", 57);
        typeMap.put("ssid", 58);
        typeMap.put("bssid", 59);
        typeMap.put("wifi_list", 60);
        typeMap.put("appName", 61);
        typeMap.put("app_ver_code", 62);
        typeMap.put("app_ver", 63);
        typeMap.put("app_install", 64);
        typeMap.put("pkg_name", 65);
        typeMap.put("user_agent", 66);
        typeMap.put("input", 67);
        typeMap.put("sign", 68);
        typeMap.put("boot_time", 69);
        typeMap.put("times_tamp", 70);
        typeMap.put("bt_mac", 71);
        typeMap.put("orientation", 72);
        typeMap.put("iso", 73);
        typeMap.put("bat_temp", 74);
        typeMap.put("bat_level", 75);
        typeMap.put("bat_state", 76);
        typeMap.put("local_ip", 77);
        typeMap.put("loc", 78);
        typeMap.put("is_root", 79);
        typeMap.put("is_emu", 80);
        typeMap.put("is_axposed", 81);
        typeMap.put("is_debug", 82);
        typeMap.put("mcc", 83);
        typeMap.put("mnc", 84);
        typeMap.put("finger_print", 85);
        typeMap.put("hardware", 86);
        typeMap.put("radio_ver", 87);
        typeMap.put("product", 88);
        if (typeMap.containsKey(deviceType)) {
            type = typeMap.get(deviceType);
        }
        // 根据type过滤缓存，查询信息，新获取的信息写入缓存
        switch (type) {
            // This is the cached pattern that most cases follow. It reads SharedPreferences under
            // the key's own name, and when the value is empty it fetches from deviceUtilIm and
            // stores the result. putSpValue skips empty values, so an empty fetch is not cached
            // and is retried on the next call. Example: the first "chid" request reads "", fetches
            // the channel name and stores it, and later requests read it back without calling the
            // helper.
            case 0:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getChannelName();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            // fts and frist are computed on every call and never cached; String.valueOf turns each
            // returned value into text.
            case 1:
                result = String.valueOf(deviceUtilIm.getFts());
                break;
            case 2:
                result = String.valueOf(deviceUtilIm.isFirst());
                break;
            // The network type is read live on each call, so it reflects the current type.
            case 3:
                result = deviceUtilIm.getNetworkType();
                break;
            case 4:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getBand();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 5:


                // The cell id stays cached until the preferences are cleared, so the value stored
                // first is returned on every later request.
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getCellId();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 6:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getMaps();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 7:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getfile();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 8:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getvirtual();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 9:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getvirtualProc();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            // The app list is also stored on its first non-empty fetch and served from the cache
            // afterwards, so later requests return that first list.
            case 10:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getAppList();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 11:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getGuid();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 12:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getUid();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 13:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getScreenPhysicSize();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 14:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getKernelVersion();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 15:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getTimeZone();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 16:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getLang();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 17:
                if (getSpValue(mContext, deviceType).equals("")) {
                    // getBsCPUInfo takes a field name as its argument; the string passed is the
                    // same as this case's key.
                    result = deviceUtilIm.getBsCPUInfo("cpuVendor");
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 18:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getBid();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 19:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getDeviceId();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            // oaid works differently. On a cache miss, getOaid is called and its return value is
            // dropped, the current static oaid field is stored, and "" is returned, which the end
            // of this method turns into "unknown". If the field is still "" nothing is stored, so
            // the next request calls getOaid again. Once the field is filled, a later miss caches
            // that value.
            case 20:
                if (getSpValue(mContext, deviceType).equals("")) {
                    deviceUtilIm.getOaid();
                    putSpValue(mContext, deviceType, oaid);
                    result = "";
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 21:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getAndroId();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 22:
                // This is the live pattern: the ICCID is read on every request and never cached.
                // The getter runs twice, once for the null test and once for the value. A null
                // becomes "" here and "unknown" at the end.
                if (deviceUtilIm.getICCID() != null) {
                    result = deviceUtilIm.getICCID();
                } else {
                    result = "";
                }
                break;
            case 23:
                if (deviceUtilIm.getGadid() != null) {
                    result = deviceUtilIm.getGadid();
                } else {
                    result = "";
                }
                break;
            case 24:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getOs();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 25:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getOsVer();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 26:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getDisplayName();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 27:
                // 缓存的MAC地址为空或为默认值时重新获取
                if (getSpValue(mContext, deviceType).equals("")
                        || getSpValue(mContext, deviceType).equals("02:00:00:00:00:00")) {
                    // A freshly fetched placeholder is still written, so the next request sees it
                    // again and fetches once more.
                    result = deviceUtilIm.getWifiMac();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 28:
                if (getSpValue(mContext, deviceType).equals("")) {
                    result = deviceUtilIm.getDevice();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 29:
                // From here, many cached cases test the read value with TextUtils.isEmpty, which
                // treats null as empty as well, while the earlier cases call equals on the value.
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getBuildIt();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 30:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getCodeName();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 31:
                // The serial is read live on every request, with the same double call as the other
                // live cases.
                if (deviceUtilIm.getSerial() != null) {
                    result = deviceUtilIm.getSerial();
                } else {
                    result = "";
                }
                break;
            case 32:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getManufacturer();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 33:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getBoard();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 34:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getBrand();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 35:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getHost();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 36:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getModle();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 37:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getOsApi();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 38:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getBuildTime();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 39:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getSensors();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 40:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getCamcnt();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 41:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getCamzoom();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 42:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getCamLight();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 43:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getCampx();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 44:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getCampa();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 45:
                // Cases 45 to 50 read brightness, storage and memory figures live on every
                // request, with no caching.
                if (deviceUtilIm.getBrightness() != null) {
                    result = deviceUtilIm.getBrightness();
                } else {
                    result = "";
                }
                break;
            case 46:
                if (deviceUtilIm.getAvailableSystem() != null) {
                    result = deviceUtilIm.getAvailableSystem();
                } else {
                    result = "";
                }
                break;
            case 47:
                if (deviceUtilIm.getAvailableSM() != null) {
                    result = deviceUtilIm.getAvailableSM();
                } else {
                    result = "";
                }
                break;
            case 48:
                if (deviceUtilIm.getSdMemory() != null) {
                    result = deviceUtilIm.getSdMemory();
                } else {
                    result = "";
                }
                break;
            case 49:
                if (deviceUtilIm.getTotalStorage() != null) {
                    result = deviceUtilIm.getTotalStorage();
                } else {
                    result = "";
                }
                break;
            case 50:
                if (deviceUtilIm.getTotalMemory() != null) {
                    result = deviceUtilIm.getTotalMemory();
                } else {
                    result = "";
                }
                break;
            case 51:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    // Display density is cached like the build values around it.
                    result = deviceUtilIm.getDensityInfo();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 52:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getCPUInfo();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 53:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getCPU_ABIS();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 54:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getCpuFreq();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 55:
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getCpuCount();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 56:
                // Cases 56 to 65 read SIM, Wi-Fi and app details live, and each getter runs twice
                // per request.
                if (deviceUtilIm.getSimOperator() != null) {
                    result = deviceUtilIm.getSimOperator();
                } else {
                    result = "";
                }
                break;
            case 57:
                if (deviceUtilIm.getSimState() != null) {
                    result = deviceUtilIm.getSimState();
                } else {
                    result = "";
                }
                break;
            case 58:
                if (deviceUtilIm.getSsid() != null) {
                    result = deviceUtilIm.getSsid();
                } else {
                    result = "";
                }
                break;
            case 59:
                if (deviceUtilIm.getBssid() != null) {
                    result = deviceUtilIm.getBssid();
                } else {
                    result = "";
                }
                break;
            case 60:
                if (deviceUtilIm.getWifiList() != null) {
                    result = deviceUtilIm.getWifiList();
                } else {
                    result = "";
                }
                break;
            case 61:
                if (deviceUtilIm.getAppName() != null) {
                    result = deviceUtilIm.getAppName();
                } else {
                    result = "";
                }
                break;
            case 62:
                if (deviceUtilIm.getAppVc() != null) {
                    result = deviceUtilIm.getAppVc();
                } else {
                    result = "";
                }
                break;
            case 63:
                if (deviceUtilIm.getAppVn() != null) {
                    result = deviceUtilIm.getAppVn();
                } else {
                    result = "";
                }
                break;
            case 64:
                if (deviceUtilIm.getAppIT() != null) {
                    result = deviceUtilIm.getAppIT();
                } else {
                    result = "";
                }
                break;
            case 65:
                if (deviceUtilIm.getAppPN() != null) {
                    result = deviceUtilIm.getAppPN();
                } else {
                    result = "";
                }
                break;
            case 66:
                // The user agent is cached, so later requests keep the first non-empty value
                // fetched.
                if (TextUtils.isEmpty(getSpValue(mContext, deviceType))) {
                    result = deviceUtilIm.getUserAgent();
                    putSpValue(mContext, deviceType, result);
                } else {
                    result = getSpValue(mContext, deviceType);
                }
                break;
            case 67:
                if (deviceUtilIm.getInput() != null) {
                    result = deviceUtilIm.getInput();
                } else {
                    result = "";
                }
                break;
            case 68:
                if (deviceUtilIm.getSigndn() != null) {
                    result = deviceUtilIm.getSigndn();
                } else {
                    result = "";
                }
                break;
            case 69:
                if (deviceUtilIm.getBoot() != null) {
                    result = deviceUtilIm.getBoot();
                } else {
                    result = "";
                }
                break;
            case 70:
                if (deviceUtilIm.getSysTime() != null) {
                    result = deviceUtilIm.getSysTime();
                } else {
                    result = "";
                }
                break;
            case 71:
                if (deviceUtilIm.getBlueToothMac() != null) {
                    result = deviceUtilIm.getBlueToothMac();
                } else {
                    result = "";
                }
                break;
            case 72:
                if (deviceUtilIm.getOrientation() != null) {
                    result = deviceUtilIm.getOrientation();
                } else {
                    result = "";
                }
                break;
            case 73:
                if (deviceUtilIm.getSimCountryIso() != null) {
                    result = deviceUtilIm.getSimCountryIso();
                } else {
                    result = "";
                }
                break;
            case 74:
                if (deviceUtilIm.getBatteryTemp() != null) {
                    result = deviceUtilIm.getBatteryTemp();
                } else {
                    result = "";
                }
                break;
            case 75:
                if (deviceUtilIm.getBatteryLevel() != null) {
                    result = deviceUtilIm.getBatteryLevel();
                } else {
                    result = "";
                }
                break;
            case 76:
                // bat_state is filled from getBatteryHealt. In merged results, the bat_state,
                // bat_level and bat_temp values from setBatterInfo replace these whenever
                // commonMap holds them.
                if (deviceUtilIm.getBatteryHealt() != null) {
                    result = deviceUtilIm.getBatteryHealt();
                } else {
                    result = "";
                }
                break;
            case 77:
                if (deviceUtilIm.getLocalIp() != null) {
                    result = deviceUtilIm.getLocalIp();
                } else {
                    result = "";
                }
                break;
            case 78:
                if (deviceUtilIm.getLocation() != null) {
                    result = deviceUtilIm.getLocation();
                } else {
                    result = "";
                }
                break;
            case 79:
                // is_root, is_emu, is_axposed and is_debug are evaluated live on every request;
                // is_debug comes from isEnableADB.
                if (deviceUtilIm.getIsRoot() != null) {
                    result = deviceUtilIm.getIsRoot();
                } else {
                    result = "";
                }
                break;
            case 80:
                if (deviceUtilIm.getBsEmu() != null) {
                    result = deviceUtilIm.getBsEmu();
                } else {
                    result = "";
                }
                break;
            case 81:
                if (deviceUtilIm.getAxposed() != null) {
                    result = deviceUtilIm.getAxposed();
                } else {
                    result = "";
                }
                break;
            case 82:
                if (deviceUtilIm.isEnableADB() != null) {
                    result = deviceUtilIm.isEnableADB();
                } else {
                    result = "";
                }
                break;
            case 83:
                // mcc and mnc are read live, so they follow the current SIM state rather than a
                // stored value.
                if (deviceUtilIm.getMcc() != null) {
                    result = deviceUtilIm.getMcc();
                } else {
                    result = "";
                }
                break;
            case 84:
                if (deviceUtilIm.getMnc() != null) {
                    result = deviceUtilIm.getMnc();
                } else {
                    result = "";
                }
                break;
            case 85:
                // Cases 85 to 88 read build-related values live, unlike most build values above,
                // which are cached.
                if (deviceUtilIm.getFinger() != null) {
                    result = deviceUtilIm.getFinger();
                } else {
                    result = "";
                }
                break;
            case 86:
                if (deviceUtilIm.getHard() != null) {
                    result = deviceUtilIm.getHard();
                } else {
                    result = "";
                }
                break;
            case 87:
                if (deviceUtilIm.getRadio() != null) {
                    result = deviceUtilIm.getRadio();
                } else {
                    result = "";
                }
                break;
            case 88:
                if (deviceUtilIm.getProduct() != null) {
                    result = deviceUtilIm.getProduct();
                } else {
                    result = "";
                }
                break;
            default:
                // Any key not in typeMap ends up here, including several listed in
                // getAllDeviceInfoType.
                result = "unknown";
                break;
        }
        // Null or empty results from any case are turned into "unknown", so this method never
        // returns null or an empty string.
        if (TextUtils.isEmpty(result)) {
            result = "unknown";
        }
        return result;
    }

    public static BaseDevice getInstance() {
        // The null check and the creation both happen under mLock, so concurrent first calls share
        // one instance; the reference is read after the lock is released.
        synchronized (mLock) {
            if (deviceUtils == null) {
                deviceUtils = new BaseDevice();
            }
        }
        return deviceUtils;
    }

    /**
     * 获取不会改变数据信息
     */
    private void getNoChangeDeviceInfo() {
        // init runs this to fill the SharedPreferences cache for the unchanging keys. The result
        // is posted under tag 0 and reaches a callback only if one is registered under tag 0 when
        // the handler runs; being larger than one entry, it is merged.
        List<String> deviceTypeList = getNoChangeDeviceInfoList();
        getDeviceInfo(deviceTypeList, 0);
    }

    /**
     * 获取不会改变的数据信息类型
     *
     * @return 不会改变的数据信息类型
     */
    private List<String> getNoChangeDeviceInfoList() {
        // Each of these 27 keys is cached by getDeviceInfoThread except "iso", which is read live,
        // so this pass stores the rest in SharedPreferences for later requests.
        List<String> deviceTypeList = new ArrayList<String>();
        deviceTypeList.add("imei");
        deviceTypeList.add("a_id");
        deviceTypeList.add("board");
        deviceTypeList.add("brand");
        deviceTypeList.add("host");
        deviceTypeList.add("device");
        deviceTypeList.add("manu");
        deviceTypeList.add("display");
        deviceTypeList.add("sys_ver");
        deviceTypeList.add("os");
        deviceTypeList.add("incremental");
        deviceTypeList.add("code_name");
        deviceTypeList.add("model");
        deviceTypeList.add("osapi");
        deviceTypeList.add("sensor");
        deviceTypeList.add("cam_zoom");
        deviceTypeList.add("cam_cnt");
        deviceTypeList.add("cam_light");
        deviceTypeList.add("cam_px");
        deviceTypeList.add("cam_pa");
        deviceTypeList.add("iso");
        deviceTypeList.add("dp");
        deviceTypeList.add("cpu_model");
        deviceTypeList.add("abis");
        deviceTypeList.add("cpu_count");
        deviceTypeList.add("cpu_freq");
        deviceTypeList.add("user_agent");
        return deviceTypeList;
    }

    /**
     * 通过sp读取信息
     *
     * @param context sp上下文
     * @param tag     标记
     * @return 读取到的信息
     */
    private String getSpValue(Context context, String tag) {
        // A missing key reads as "", which is the value the cache tests compare against. The cast
        // expects a String to have been stored under the key.
        return (String) SPUtils.get(context, tag, "");
    }

    /**
     * 写入sp信息
     *
     * @param context 上下文
     * @param tag     标记
     * @param value   写入信息
     */
    private void putSpValue(Context context, String tag, String value) {
        // Empty tags and values are never written, so an empty fetch leaves the cache empty and
        // the next request fetches again.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(value)) {
            return;
        }
        SPUtils.put(context, tag, value);
    }

    /**
     * Writes both commonMap, which overrides "aaid" in merged results, and the public static
     * field.
     */
    public static void setAaid(String aaid) {
        commonMap.put("aaid", aaid);
        BaseDevice.aaid = aaid;
    }

    /**
     * Puts six battery fields into commonMap. In merged results, bat_state, bat_level and bat_temp
     * override the values getDeviceInfoThread collected. bat_volt, bat_type and bat_max are
     * entries that getDeviceInfoThread does not produce. bat_level is also copied into
     * BaseDeviceGame.bsGameMap when that map exists.
     */
    protected static void setBatterInfo(String batState, String batLevel, String batTemp, String batVolt, String batType, String batMax){
        commonMap.put("bat_state", batState);
        commonMap.put("bat_level", batLevel);
        commonMap.put("bat_temp", batTemp);
        commonMap.put("bat_volt", batVolt);
        commonMap.put("bat_type", batType);
        commonMap.put("bat_max", batMax);

        if(BaseDeviceGame.bsGameMap != null) {
            BaseDeviceGame.bsGameMap.put("bat_level", batLevel);
        }
    }

    /**
     * Besides overriding "oaid" in merged results, the static field set here is the value the
     * "oaid" case stores in SharedPreferences on its next cache miss.
     */
    public static void setOaid(String oaid) {
        commonMap.put("oaid", oaid);
        BaseDevice.oaid = oaid;
    }

    /**
     * Writes "vaid" into commonMap, replacing the "unknown" that the full request otherwise yields
     * for that key in merged results.
     */
    public static void setVaid(String vaid) {
        commonMap.put("vaid", vaid);
        BaseDevice.vaid = vaid;
    }


    /**
     * 获取所有的成员属性值，该信息会通过注册的callback返回
     *
     * @param callBack 注册的回调类
     */
    public void getDeviceInfoAsync(BaseDeviceCallBack callBack) {
        // Registering replaces any earlier callback with the same tag, and the newer callback also
        // receives results for that tag's requests still in flight. getTag is called twice, so it
        // must return the same value both times.
        callBackMap.put(callBack.getTag(), callBack);
        getAllDeviceInfo(callBack.getTag());
    }

    /**
     * 获取指定的成员属性值，该信息会通过注册的callback返回
     *
     * @param callBack     注册的回调类
     * @param deviceTypes 获取信息的属性类型数组
     */
    public void getDeviceInfoAsync(BaseDeviceCallBack callBack, String... deviceTypes) {
        // A null array fails at once on the caller's thread and the callback is not registered. An
        // empty array registers the callback but gets no reply, since getDeviceInfo ignores empty
        // lists.
        if (deviceTypes == null) {
            callBack.error(ExceptionUtils.NULL.getExecptionCode(),
                    ExceptionUtils.NULL.getExecptionCode());
        } else {
            callBackMap.put(callBack.getTag(), callBack);
            // Keys are copied in the given order. Duplicates and unknown keys pass through, and
            // unknown ones come back as "unknown".
            List<String> deviceTypeList = new ArrayList<String>();
            for (String deviceType : deviceTypes) {
                deviceTypeList.add(deviceType);
            }
            getDeviceInfo(deviceTypeList, callBack.getTag());
        }
    }

    /**
     * 初始化类
     */
    public void init(Application application) {
        // A null application is rejected before any field is touched.
        if (application == null) {
            throw new NullPointerException();
        }
        // The context assignment and the receiver registration run on every call, before the
        // isInited check. Only the block below is limited to the first call.
        mContext = application;
        final IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        application.registerReceiver(reciever, filter);
        // Later calls return here, so a second init does not rebuild the helper or the handler and
        // does not repeat the warm-up read.
        if (isInited) return;
        isInited = true;
        deviceUtilIm = new DeviceUtilIm(mContext);
        // The handler must exist before the warm-up result is posted. Creating it first keeps the
        // worker's sendMessage from hitting a null handler.
        deviceUtils.createHandle();
        deviceUtils.getNoChangeDeviceInfo();
    }

    public void init(final Application application, String sdkVer, String udid) {
        // A null or empty sdkVer becomes "", while udid is stored as given, even when it is null.
        // Both go into intMap before init and are rewritten on every call, even after the one-time
        // setup has run.
        BaseDevice.sdkVer = TextUtils.isEmpty(sdkVer) ? "" : sdkVer;
        intMap.put("sdkVer", BaseDevice.sdkVer);
        intMap.put("udid", udid);
        init(application);
    }

    public void setValue(final String key, final String values) {
        // Values set here override collected values of the same key in merged results. Because the
        // merge happens when the handler receives the map, this covers requests already running.
        commonMap.put(key, values);
    }

    public void setValues(final Map<String, String> stringMap) {
        // Copies every entry into commonMap; a null map makes HashMap.putAll throw
        // NullPointerException.
        commonMap.putAll(stringMap);
    }
}
