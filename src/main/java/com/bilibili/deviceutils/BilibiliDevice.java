package com.bilibili.deviceutils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bilibili.deviceutils.exception.ExceptionUtils;
import com.bilibili.deviceutils.helper.DeviceUtilIm;
import com.bilibili.deviceutils.interfaces.BilibiliDeviceCallBack;
import com.bilibili.deviceutils.utils.SPUtils;
import com.bilibili.deviceutils.utils.ThreadManager;
import com.bun.miitmdid.core.JLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备唯一性标识类
 */
public class BilibiliDevice {
    //工具参数
    private static BilibiliDevice deviceUtils;
    private static Handler deviceMessagHandle;
    private static final int DEVICE_HANDLE = 1;//handle类型
    private static Context mContext;//上下文
    private static final Object mLock = new Object();//同步锁
    public static boolean isInitEntry;//表示是否已经调用JLibrary.InitEntry(context);
    private boolean isDebug = false;
    private static boolean isInited=false;

    private static Map<String,String> commonMap = new HashMap<>();
    private static Map<String,String> intMap = new HashMap<>();

    private static DeviceUtilIm deviceUtilIm;//设备信息工具类
    private static String app_id;
    private static String app_key;
    private static String merchant_ids;
    private static String server_id;

    //获取全部device信息
    private void getAllDeviceInfo(final int id) {
        // The full list is passed unchanged to the same worker path used for typed requests.
        getDeviceInfo(getAllDeviceInfoType(), id);
    }

    //获取GET查询type集合
    private List<String> getAllDeviceInfoType() {
        // Every entry must match a case in getDeviceInfoThread, including its spacing. Entries
        // without a case come back as "unknown" unless commonMap or intMap supplies a value under
        // the same key.
        List<String> deviceChangeList = new ArrayList<>();
        deviceChangeList.add("android_id");
        deviceChangeList.add("broad");
        deviceChangeList.add("brand");
        deviceChangeList.add("host");
        deviceChangeList.add("device");
        deviceChangeList.add("manufacturer");
        deviceChangeList.add("display_name");
        deviceChangeList.add("pf_ver");
        deviceChangeList.add("os");
        deviceChangeList.add("incremental");
        deviceChangeList.add("code_name");
        deviceChangeList.add("model");
        deviceChangeList.add("osapi");
        deviceChangeList.add("sensor");
        deviceChangeList.add("camzoom");
        deviceChangeList.add("camCnt");
        deviceChangeList.add("cam_light");
        deviceChangeList.add("cam_px");
        deviceChangeList.add("cam_pa");
        deviceChangeList.add("iso");
        deviceChangeList.add("dp");
        deviceChangeList.add("cpu_info");
        deviceChangeList.add("abis");
        deviceChangeList.add("cpu_cnt");
        deviceChangeList.add("cpu_freq");
        deviceChangeList.add("user_agent");
        deviceChangeList.add("oa_id");
        deviceChangeList.add("icc_id");
        deviceChangeList.add("gad_id");
        deviceChangeList.add("bt_mac");
        deviceChangeList.add("mac");
        deviceChangeList.add("serial");
        deviceChangeList.add("build_time");
        deviceChangeList.add("brighiness");
        deviceChangeList.add("available_system");
        deviceChangeList.add("available_sm");
        deviceChangeList.add("sd_memory");
        deviceChangeList.add("total_storage");
        deviceChangeList.add("total_memory");
        deviceChangeList.add("net_type");
        deviceChangeList.add("operator");
        deviceChangeList.add("sim_state");
        deviceChangeList.add("ssid");
        deviceChangeList.add("bssid");
        deviceChangeList.add("wifi_list");
        deviceChangeList.add("orientation");
        deviceChangeList.add("boot_time ");
        deviceChangeList.add("times_tamp");
        deviceChangeList.add("appName");
        deviceChangeList.add("app_code");
        deviceChangeList.add("app_ver");
        deviceChangeList.add("install_time");
        deviceChangeList.add("pkg_name");
        deviceChangeList.add("input");
        deviceChangeList.add("sign");
        deviceChangeList.add("is_debug");
        deviceChangeList.add("battery_health");
        deviceChangeList.add("battery_level");
        deviceChangeList.add("battery_temp");
        deviceChangeList.add("loc");
        deviceChangeList.add("local_ip");
        deviceChangeList.add("is_axposed");
        deviceChangeList.add("is_emu");
        deviceChangeList.add("is_root");
        deviceChangeList.add("imei");
        deviceChangeList.add("bid");
        deviceChangeList.add("sdkver");
        deviceChangeList.add("chid");
        deviceChangeList.add("fts");
        deviceChangeList.add("frist");
        deviceChangeList.add("net");
        deviceChangeList.add("band");
        deviceChangeList.add("emu");
        deviceChangeList.add("cpuVendor");
        deviceChangeList.add("cell");
        deviceChangeList.add("imsi");
        deviceChangeList.add("maps");
        deviceChangeList.add("files");
        deviceChangeList.add("virtual");
        deviceChangeList.add("virtualproc");
        deviceChangeList.add("apps");
        deviceChangeList.add("guid");
        deviceChangeList.add("uid");
        deviceChangeList.add("udid");
        deviceChangeList.add("vaid");
        deviceChangeList.add("aaid");
        deviceChangeList.add("screen_inch");
        deviceChangeList.add("kernel_ver");
        deviceChangeList.add("time_zone");
        deviceChangeList.add("lang");
        return deviceChangeList;
    }

    /**
     * 创建异步操作handle
     */
    private void createHandle() {
        // The handler is created once and shared. It is built without an explicit Looper, so it
        // binds to the looper of the thread that first calls init, and callbacks run on that
        // thread.
        if (deviceMessagHandle == null) {
            deviceMessagHandle = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only messages posted by getDeviceInfo are handled here; any other what value
                    // is ignored.
                    if (msg.what == DEVICE_HANDLE) {
                        final int value = msg.arg1;
                        // A result whose id has no registered callback is dropped. Id 0 comes from
                        // the startup prefetch, so it reaches a callback only if one was
                        // registered with tag 0.
                        if (callBackMap.get(value) != null) {
                            Map<String, String> msgObj = (Map<String, String>) msg.obj;
                            // A single-key request is returned exactly as queried. Any larger
                            // request also receives intMap and then commonMap on top of it, so
                            // values set from outside replace the looked-up value under the same
                            // key. For example, a queried "battery_level" of "unknown" is replaced
                            // by the level from the last battery broadcast.
                            if(msgObj.size()!=1) {
                                msgObj.putAll(intMap);
                                msgObj.putAll(commonMap);
                                callBackMap.get(value).success(ExceptionUtils.SUCCESS.getExecptionCode(), msgObj);
                            }else{
                                callBackMap.get(value).success(ExceptionUtils.SUCCESS.getExecptionCode(), msgObj);

                            }

                        }
                    }
                }
            };
        }

    }

    /**
     * Callbacks are keyed by their tag. A second callback with the same tag replaces the first,
     * and an earlier result then reaches the newer callback. Entries are never removed.
     */
    private Map<Integer, BilibiliDeviceCallBack> callBackMap = new HashMap<>();

    /**
     * Battery broadcasts feed setBatterInfo, which keeps the battery entries in commonMap up to
     * date.
     */
    private BatterReciever reciever = new BatterReciever();

    private BilibiliDevice() {
    }

    /**
     * These statics are written by the setters below and read directly by other code. oaid is also
     * what the "oa_id" lookup caches.
     */
    public static String oaid = "";
    public static String sdkVer = "";
    public static String udid = "";
    public static String aaid = "";
    public static String vaid = "";
    /**
     * The value goes into commonMap as well as the field, so it is added to every merged multi-key
     * result.
     */
    public static void setOaid(String oaid) {
        commonMap.put("oa_id", oaid);
        BilibiliDevice.oaid = oaid;
    }
    public static void setVaid(String vaid) {
        commonMap.put("vaid", vaid);
        BilibiliDevice.vaid = vaid;
    }
    public static void setAaid(String aaid) {
        commonMap.put("aaid", aaid);
        BilibiliDevice.aaid = aaid;
    }

    //获取单例
    public static BilibiliDevice getInstance() {
        // Creation is locked so that concurrent first calls still share one instance. The read
        // after the block is safe because the field is only ever set once.
        synchronized (mLock) {
            if (deviceUtils == null) {
                deviceUtils = new BilibiliDevice();
            }
        }
        return deviceUtils;
    }


    // 初始化
    public void init(Application context) {
        // A null Application is rejected up front because the context is kept statically and used
        // by every later lookup, including those run on worker threads.
        if (context == null) {
            throw new NullPointerException();
        }
        mContext = context;
        // The battery receiver is registered on every call, even when initialisation has already
        // run, so repeated init calls register the same receiver instance again.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(reciever, filter);
        // Everything after this point runs once per process: the helper, the handler, the prefetch
        // of stable values and the entry library setup.
        if (isInited) {
            return;
        }
        isInited=true;
        deviceUtilIm = new DeviceUtilIm(mContext);
        // The handler must exist before the prefetch below starts, because the worker thread posts
        // its result to it as soon as the lookups finish.
        deviceUtils.createHandle();
        // This warms the preference cache with values that do not change, under callback id 0, so
        // later requests can read them without querying the device again.
        deviceUtils.getNoChangeDeviceInfo();
        // The entry library is set up last; its guard flag stays false if the call throws, so a
        // later call tries again.
        initEntry(mContext);
    }
    /**
     * The values are placed in intMap before init so they are available to the first merged result
     * the handler delivers.
     */
    public void init(Application context,String sdkVer,String udid) {
        // An empty or null sdkVer is stored as "" so that the map and the static field never hold
        // null for it.
        if(TextUtils.isEmpty(sdkVer)){
            this.sdkVer ="";
        }else{
            this.sdkVer = sdkVer;
        }
        intMap.put("sdkVer", this.sdkVer);
        // udid is stored as given, and may be null.
        intMap.put("udid",udid);
        init(context);
    }

    //获取不变的数据
    private void getNoChangeDeviceInfo() {
        // This list is fetched under id 0 as a warm-up and is normally not delivered to any
        // caller.
        List<String> noChangeList = getNoChangeDeviceInfoList();
        getDeviceInfo(noChangeList, 0);
    }

    private List<String> getNoChangeDeviceInfoList() {
        List<String> noChangeList = new ArrayList<>();
        //imei
        noChangeList.add("imei");
        //android_id
        noChangeList.add("android_id");
        // type_broad: broad
        noChangeList.add("broad");
        // type_brand: brand
        noChangeList.add("brand");
        // type_host: host
        noChangeList.add("host");
        // type_device: device
        noChangeList.add("device");
        // type_manufacturer：manufacturer
        noChangeList.add("manufacturer");
        // type_display_name：displayName
        noChangeList.add("display_name");
        // type_pf_ver：pf 系统版本号
        noChangeList.add("pf_ver");
        // type os 系统版本
        noChangeList.add("os");
        //  type_incremental：incremental
        noChangeList.add("incremental");
        // type_code_name：Build.VERSION.CODENAME
        noChangeList.add("code_name");
        //  type_model：model
        noChangeList.add("model");
        // type_osapi：osapi
        noChangeList.add("osapi");

        //  type_sensor：传感器
        noChangeList.add("sensor");
        //type_camzoom：最大数码变焦
        noChangeList.add("camzoom");
        //type_camCnt：摄像头数量
        noChangeList.add("camCnt");
        //是否有闪光灯 bCamLight
        noChangeList.add("cam_light");
        //type_cam_px：前置摄像头分辨率
        noChangeList.add("cam_px");
        //          type_cam_pa：后置摄像头分辨率
        noChangeList.add("cam_pa");
        // iso：SIM国家码
        noChangeList.add("iso");
        //type_dp：屏幕密度
        noChangeList.add("dp");
        //cpu信息
        noChangeList.add("cpu_info");
        //cpu架构信息
        noChangeList.add("abis");
        //cpu核心数
        noChangeList.add("cpu_cnt");
        //cpu频率
        noChangeList.add("cpu_freq");
        // ua信息
        noChangeList.add("user_agent");
        return noChangeList;
    }

    /**
     * 获取全部设备信息
     *
     * @param callBack
     */
    public void getDeviceInfoAsync(BilibiliDeviceCallBack callBack) {
        // The callback is registered before the work starts, so a result can never arrive ahead of
        // its entry in the map.
        callBackMap.put(callBack.getTag(), callBack);
        getAllDeviceInfo(callBack.getTag());
    }

    /**
     * 根据string... type获取device信息
     *
     * @param callBack
     * @param type
     */
    public void getDeviceInfoAsync(BilibiliDeviceCallBack callBack, String... type) {
        // A null varargs array is reported to the caller at once, and nothing is queued. An empty
        // array is not rejected here; getDeviceInfo then posts nothing and the callback is never
        // called.
        if (type == null) {
            callBack.error(ExceptionUtils.NULL.getExecptionCode(),ExceptionUtils.NULL.getExecptionCode());
            return;
        }
        callBackMap.put(callBack.getTag(), callBack);
        List<String> typeList = new ArrayList<>();
        // Duplicate types collapse into one key in the result map.
        for (String temp : type) {
            typeList.add(temp);
        }
        getDeviceInfo(typeList, callBack.getTag());
    }

    /**
     * Values set here are overlaid on every multi-key result and take precedence over queried
     * values with the same key.
     */
    public void setValue(String key ,String value){
        commonMap.put(key,value);
    }
    public void setValues(Map<String,String> map){
        commonMap.putAll(map);
    }

    /**
     * 根据TYPELIST查询DEVICE INFO
     *
     * @param gmsList
     * @param id
     */
    private void getDeviceInfo(final List<String> gmsList, final int id) {
        // Lookups run off the calling thread because many of them read hardware, files or system
        // services. The result is returned through the handler.
        ThreadManager.getInstance().startThread().execute(new Runnable() {
            @Override
            public void run() {
                // A null or empty list produces no message, so the caller gets no callback.
                if (gmsList != null && gmsList.size() > 0) {
                    try {
                        // Keys keep the caller's spelling, so a type must match a switch case
                        // exactly, including the trailing space in "boot_time ".
                        Map<String, String> map = new HashMap<>();
                        for (String temp : gmsList) {
                            map.put(temp, getDeviceInfoThread(temp));
                        }
                        Message msg = new Message();
                        msg.obj = map;
                        msg.what = DEVICE_HANDLE;
                        msg.arg1 = id;
                        // The handler is expected to exist already, since init creates it before
                        // any lookup.
                        deviceMessagHandle.sendMessage(msg);
                    } catch (Exception e) {
                        if (deviceMessagHandle != null) {
                            deviceMessagHandle.post(new Runnable() {
                                @Override
                                public void run() {
                                    BilibiliDeviceCallBack cb = callBackMap.get(id);
                                    if (cb != null) {
                                        cb.error(ExceptionUtils.NULL.getExecptionCode(), ExceptionUtils.NULL.getExecptionCode());
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    //查询DEVICE信息
    private String getDeviceInfoThread(String type) {
        // The helper is created here on demand, so a lookup that runs before init still works if
        // mContext has been set.
        if (deviceUtilIm == null) {
            deviceUtilIm = new DeviceUtilIm(mContext);
        }
        // Types without a case below keep this default, as do lookups whose getter returns null.
        String deviceValue = "unknown";
        switch (type) {

            // The cached entries follow one rule: a stored non-empty value wins and the getter is
            // skipped. A fresh value is stored only when it is non-empty, because putSpValue
            // ignores empty strings, so an empty result is fetched again on the next request.
            case "imei":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getDeviceId();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "android_id":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getAndroId();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "broad":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getBoard();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "brand":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getBrand();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "host":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getHost();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "device":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getDevice();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "manufacturer":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getManufacturer();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "display_name":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getDisplayName();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "pf_ver":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getOsVer();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "os":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getOs();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "incremental":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getBuildIt();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "code_name":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getCodeName();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "model":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getModle();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "osapi":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getOsApi();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "sensor":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getSensors();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "build_time":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getBuildTime();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "camCnt":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getCamcnt();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "camzoom":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getCamzoom();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "cam_light":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getCamLight();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "cam_px":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getCampx();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "cam_pa":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getCampa();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "iso":
                // Uncached lookups like this one call the getter twice, once for the null check
                // and once for the value, so a value that changes between the two calls can be
                // read inconsistently.
                if (deviceUtilIm.getSimCountryIso() != null) {
                    deviceValue = deviceUtilIm.getSimCountryIso();
                }
                break;
            case "dp":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getDensityInfo();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "cpu_info":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getCPUInfo();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "abis":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getCPU_ABIS();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "cpu_freq":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getCpuFreq();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "cpu_cnt":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getCpuCount();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "user_agent":
                if (TextUtils.isEmpty(getSpValue(mContext, type))) {
                    deviceValue = deviceUtilIm.getUserAgent();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "oa_id":
                // The oaid arrives later through setOaid. This call only starts that process, and
                // what gets cached is whatever the static field holds right now. If it is still
                // "", nothing is stored and the next request tries again.
                if (getSpValue(mContext, type).equals("")) {
                    // oaid 由回调写入静态字段，此处只缓存，本次仍返回 unknown
                    deviceUtilIm.getOaid();
                    putSpValue(mContext, type, oaid);
                } else {
                    // Once a cached oaid exists, it is returned without checking for a newer one.
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "icc_id":
                if (deviceUtilIm.getICCID() != null) {
                    deviceValue = deviceUtilIm.getICCID();
                }


                break;
            case "gad_id":
                if (deviceUtilIm.getGadid() != null) {
                    deviceValue = deviceUtilIm.getGadid();
                }
                break;
            case "bt_mac":
                if (deviceUtilIm.getBlueToothMac() != null) {
                    deviceValue = deviceUtilIm.getBlueToothMac();
                }
                break;
            case "mac":
                // "02:00:00:00:00:00" is the placeholder MAC that recent Android versions return
                // to apps. A cached placeholder is treated as missing, so the real address is
                // looked up again.
                if (getSpValue(mContext, type).equals("") || getSpValue(mContext, type).equals("02:00:00:00:00:00")) {
                    deviceValue = deviceUtilIm.getWifiMac();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }


                break;
            case "serial":
                if (deviceUtilIm.getSerial() != null) {
                    deviceValue = deviceUtilIm.getSerial();
                }

                break;
            case "brighiness":
                if (deviceUtilIm.getBrightness() != null) {
                    deviceValue = deviceUtilIm.getBrightness();
                }
                break;
            case "available_system":
                if (deviceUtilIm.getAvailableSystem() != null) {
                    deviceValue = deviceUtilIm.getAvailableSystem();
                }
                break;
            case "available_sm":
                if (deviceUtilIm.getAvailableSM() != null) {
                    deviceValue = deviceUtilIm.getAvailableSM();
                }
                break;
            case "sd_memory":
                if (deviceUtilIm.getSdMemory() != null) {
                    deviceValue = deviceUtilIm.getSdMemory();
                }
                break;
            case "total_storage":
                if (deviceUtilIm.getTotalStorage() != null) {
                    deviceValue = deviceUtilIm.getTotalStorage();
                }
                break;
            case "total_memory":
                if (deviceUtilIm.getTotalMemory() != null) {
                    deviceValue = deviceUtilIm.getTotalMemory();
                }

                break;
            case "net_type":
                if (deviceUtilIm.getNetworkType() != null) {
                    deviceValue = deviceUtilIm.getNetworkType();
                }
                break;
            case "operator":
                if (deviceUtilIm.getSimOperator() != null) {
                    deviceValue = deviceUtilIm.getSimOperator();
                }
                break;
            case "sim_state":
                if (deviceUtilIm.getSimState() != null) {
                    deviceValue = deviceUtilIm.getSimState();
                }
                break;
            case "ssid":
                if (deviceUtilIm.getSsid() != null) {
                    deviceValue = deviceUtilIm.getSsid();
                }
                break;
            case "bssid":
                if (deviceUtilIm.getBssid() != null) {
                    deviceValue = deviceUtilIm.getBssid();
                }
                break;
            case "wifi_list":
                if (deviceUtilIm.getWifiList() != null) {
                    deviceValue = deviceUtilIm.getWifiList();
                }
                break;
            case "orientation":
                if (deviceUtilIm.getOrientation() != null) {
                    deviceValue = deviceUtilIm.getOrientation();
                }
                break;
            // The trailing space is part of the key and matches the entry in getAllDeviceInfoType.
            case "boot_time ":
                if (deviceUtilIm.getBoot() != null) {
                    deviceValue = deviceUtilIm.getBoot();
                }

                break;
            case "times_tamp":
                if (deviceUtilIm.getSysTime() != null) {
                    deviceValue = deviceUtilIm.getSysTime();
                }

                break;
            case "appName":
                if (deviceUtilIm.getAppName() != null) {
                    deviceValue = deviceUtilIm.getAppName();
                }


                break;
            case "app_code":
                if (deviceUtilIm.getAppVc() != null) {
                    deviceValue = deviceUtilIm.getAppVc();
                }

                break;
            case "app_ver":
                if (deviceUtilIm.getAppVn() != null) {
                    deviceValue = deviceUtilIm.getAppVn();
                }

                break;
            case "install_time":
                if (deviceUtilIm.getAppIT() != null) {
                    deviceValue = deviceUtilIm.getAppIT();
                }


                break;
            case "pkg_name":
                if (deviceUtilIm.getAppPN() != null) {
                    deviceValue = deviceUtilIm.getAppPN();
                }


                break;
            case "input":
                if (deviceUtilIm.getInput() != null) {
                    deviceValue = deviceUtilIm.getInput();
                }


                break;
            case "sign":
                if (deviceUtilIm.getSigndn() != null) {
                    deviceValue = deviceUtilIm.getSigndn();
                }


                break;
            case "is_debug":
                if (deviceUtilIm.isEnableADB() != null) {
                    deviceValue = deviceUtilIm.isEnableADB();
                }


                break;
            case "battery_health":
                if (deviceUtilIm.getBatteryHealt() != null) {
                    deviceValue = deviceUtilIm.getBatteryHealt();
                }

                break;
            case "battery_temp":
                if (deviceUtilIm.getBatteryTemp() != null) {
                    deviceValue = deviceUtilIm.getBatteryTemp();
                }

                break;
            case "battery_level":
                if (deviceUtilIm.getBatteryLevel() != null) {
                    deviceValue = deviceUtilIm.getBatteryLevel();
                }
                break;
            case "loc":
                if (deviceUtilIm.getLocation() != null) {
                    deviceValue = deviceUtilIm.getLocation();
                }


                break;
            case "local_ip":
                if (deviceUtilIm.getLocalIp() != null) {
                    deviceValue = deviceUtilIm.getLocalIp();
                }


                break;
            case "is_axposed":
                if (deviceUtilIm.getAxposed() != null) {
                    deviceValue = deviceUtilIm.getAxposed();
                }


                break;
            case "is_emu":
                if (deviceUtilIm.getBsEmu() != null) {
                    deviceValue = deviceUtilIm.getBsEmu();
                }


                break;
            case "is_root":
                if (deviceUtilIm.getIsRoot() != null) {
                    deviceValue = deviceUtilIm.getIsRoot();
                }
                break;
            case "kernel_ver":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getKernelVersion();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "lang":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getLang();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "time_zone":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getTimeZone();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;

            case "chid":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getChannelName();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "fts":
                // fts and frist are never cached, and String.valueOf turns any non-null result
                // into text.
                deviceValue = String.valueOf(deviceUtilIm.getFts());
                break;
            case "frist":
                deviceValue = String.valueOf(deviceUtilIm.isFirst());
                break;
            case "screen_inch":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getScreenPhysicSize();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "cpuVendor":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getBsCPUInfo("cpuVendor");
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "bid":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getBid();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "net":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getNet();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "band":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getBand();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "cell":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getCellId();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "maps":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getMaps();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "files":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getfile();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "virtual":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getvirtual();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "virtualproc":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getvirtualProc();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "apps":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getAppList();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "guid":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getGuid();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
            case "uid":
                if (getSpValue(mContext, type).equals("")) {
                    deviceValue = deviceUtilIm.getUid();
                    putSpValue(mContext, type, deviceValue);
                } else {
                    deviceValue = getSpValue(mContext, type);
                }
                break;
        }
        // Empty results are reported as "unknown", so callers never receive "" or null.
        if (TextUtils.isEmpty(deviceValue)) {
            deviceValue = "unknown";
        }
        return deviceValue;
    }


    //写入缓存
    private void putSpValue(Context context, String key, String value) {
        // An empty key or value is not written, which keeps "" meaning "not cached" for
        // getSpValue.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            SPUtils.put(context, key, value);
        }
    }

    private String getSpValue(Context context, String key) {
        // A missing key reads as "", which the lookups treat as a cache miss.
        return (String) SPUtils.get(context, key, "");
    }

    public static void initEntry(Context context) {
        try {
            // The flag is public and static, so code outside this class can also mark the library
            // as already set up. Any exception leaves the flag false, so the next call tries
            // again.
            if (!isInitEntry) {
                JLibrary.InitEntry(context);
                isInitEntry = true;
            }
        }catch(Exception e){

        }
    }

    /**
     * Battery values go into commonMap for merged results. Only the level is copied into the game
     * map, and only when that map exists.
     */
    protected static void setBatterInfo(String health,String level,String temp){
        commonMap.put("battery_health",health);
        commonMap.put("battery_level",level);
        commonMap.put("battery_temp",temp);
        if (BilibiliDeviceGame.bsGameMap!=null) {
            BilibiliDeviceGame.bsGameMap.put("battery_level",level);
        }
    }
}
