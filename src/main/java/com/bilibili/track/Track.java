/*
 * Collects analytics events and device details and passes them as TrackModel objects to a
 * TrackActions dispatcher. init stores the identity strings and can start risk device collection.
 * Only when local reporting is on does it also build the shared CommonInfo and FullCommonInfo,
 * load the persisted config, request a remote one, register lifecycle callbacks and queue an init
 * system event. Each report method returns early while reporting is off, then builds a model
 * through formatData, directly or after an async device fetch. All state is static, so init must
 * run first, and reports made before it are dropped.
 */
package com.bilibili.track;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bilibili.deviceutils.BilibiliDevice;
import com.bilibili.deviceutils.BilibiliDeviceGame;
import com.bilibili.deviceutils.DeviceLog;
import com.bilibili.deviceutils.helper.DeviceUtilIm;
import com.bilibili.deviceutils.interfaces.BilibiliDeviceCallBack;
import com.bilibili.deviceutils.utils.OaidUtil;
import com.bilibili.track.api.HttpRequestHandler;
import com.bilibili.track.api.RequestCallbackImp;
import com.bilibili.track.api.TrackApi;
import com.bilibili.track.config.TrackConfig;
import com.bilibili.track.config.TrackConfigHelper;
import com.bilibili.track.constants.LogLevel;
import com.bilibili.track.constants.TrackType;
import com.bilibili.track.dispather.BaseAPI;
import com.bilibili.track.dispather.TrackActions;
import com.bilibili.track.dispather.TrackLifecycle;
import com.bilibili.track.model.CommonInfo;
import com.bilibili.track.model.FullCommonInfo;
import com.bilibili.track.model.TrackModel;
import com.bilibili.track.storage.presistent.LoginId;
import com.bilibili.track.storage.presistent.RemoteSDKConfig;
import com.bilibili.track.storage.presistent.config.PersistentLoader;
import com.bilibili.track.utils.FlutterDeviceInfo;
import com.bilibili.track.utils.TrackidUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Singleton entry point for the BaseAPI report calls, reached through getInstance; apart from a
 * few instance fields used for OAID, every value these methods read or write is static.
 */
public class Track implements BaseAPI {
    /**
     * Starts from the persisted config during init and is replaced when the remote config request
     * succeeds; null until init runs with reporting on.
     */
    private static TrackConfig trackConfig;

    /**
     * Stays "0" until trackLogin stores a non-empty uid; read by the risk device calls in init and
     * getBsGameDeviceInfo.
     */
    public static String user_id = "0";
    /**
     * Null until init runs with reporting on; toTrack and reportSystemEvent drop events while it
     * is null.
     */
    private static TrackActions trackActions;
    /**
     * Persistent store loaded under the "TRACK_CONFIG" key; the remote success callback writes the
     * converted config back into it.
     */
    private static RemoteSDKConfig remoteSDKConfig;
    private static final int SWITCH_WHAT = 888;
    /**
     * 通知SDK传过来的appStarTime
     */
    private static String appStartTime = "";

    /**
     * 通知SDK传过来的appStarTime，Flutter 打点时添加到 appStart 字段
     *
     * @param appStartTime appStartTime start time
     */
    public static void setAppStartTime(String appStartTime) {
        Track.appStartTime = appStartTime;
    }

    public static String getAppStartTime() {
        return appStartTime;
    }

    private static boolean isInit;

    /**
     * 是否开启上报，默认不开启
     */
    private static boolean isOpenLocal = false;

    /**
     * 是否开启风控上报，默认不开启
     */
    private static boolean isOpenRiskLocal = false;

    /**
     * 强制上传打点的序号
     */
    public static AtomicInteger forceSn = new AtomicInteger(0);
    /**
     * 非强制上传打点的序号
     */
    public static AtomicInteger unForceSn = new AtomicInteger(0);

    /**
     * Shared handler passed to the RequestCallbackImp of the remote config request.
     */
    private static HttpRequestHandler handler = new HttpRequestHandler();
    /**
     * Refreshed from the "LOGINID" store on every trackLogin call before the uid is committed.
     */
    private LoginId loginId;
    public static String track_id = "";

    public static String buvid;
    public static String appId;              // 应用标识
    public static String udid;               // 身份标识
    public static String serverId;           // 区服标识
    public static String channelId;          // 分发渠道标识
    public static String merchatId;
    public static String sdkType;            // sdk系列
    public static String sdkVer;             // SDK版本号

    /**
     * Null or empty identifier arguments are stored as "", so later reads never get null from
     * these fields. Risk collection and local reporting are separate switches. With
     * isUserOpenLocal false the method returns after the risk step, so commonInfo, trackConfig and
     * trackActions stay null and every report method returns without sending.
     */
    public static void init(boolean isUserOpenLocal, Application context, String buvid, String app_id, String udid, String server_id, String channelId, String merch_id, String sdk_type, String sdk_ver, boolean isOpenRiskLocal) {
        initCheck(context);
        // Assigned before anything below reads it; BilibiliDevice, PersistentLoader and
        // TrackActions all receive this Application.
        Track.mContext = context;
        Track.buvid = TextUtils.isEmpty(buvid) ? "" : buvid;
        Track.appId = TextUtils.isEmpty(app_id) ? "" : app_id;
        Track.udid = TextUtils.isEmpty(udid) ? "" : udid;
        Track.serverId = TextUtils.isEmpty(server_id) ? "" : server_id;
        Track.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        Track.merchatId = TextUtils.isEmpty(merch_id) ? "" : merch_id;
        Track.sdkType = TextUtils.isEmpty(sdk_type) ? "" : sdk_type;
        Track.sdkVer = TextUtils.isEmpty(sdk_ver) ? "" : sdk_ver;

        try {
            // The flag is set before BilibiliDeviceGame.init runs, so it stays true even when that
            // call throws. The exception is swallowed so init continues.
            Track.isOpenRiskLocal = isOpenRiskLocal;
            // 初始化风控设备信息，中途若有异常不影响后续执行。
            if (isOpenRiskLocal) {
                // user_id is normally still "0" here, because trackLogin returns early until
                // reporting has been switched on by this method.
                BilibiliDeviceGame.init(context, Track.sdkVer, user_id, Track.appId, Track.buvid, Track.udid);
            }
        } catch (Exception e) {

        }

        // Set whether or not the risk step succeeded; every report method reads this flag first.
        isOpenLocal = isUserOpenLocal;
        if (!isUserOpenLocal) {
            return;
        }

        try {
            // A failure here is ignored, but getDeviceInfo still calls BilibiliDevice later for
            // system events.
            BilibiliDevice.getInstance().init(mContext, Track.sdkVer, Track.udid);
        } catch (Exception e) {
            // ignore
        }

        // These objects must exist before the first event is built, because formatData,
        // addFultterDevice and setFullDevice write into them without null checks.
        commonInfo = new CommonInfo();
        fullCommonInfo = new FullCommonInfo();
        trackConfig = new TrackConfig();

        TrackidUtils.buildTrackId();

        //最后在设置到CommonInfo
        setCommonInfo(commonInfo);

        // Must run before any loadPersistent call, here, in getTrackConfig and in trackLogin.
        PersistentLoader.initLoader(mContext);
        // The persisted value becomes the working config until the remote request replaces it.
        remoteSDKConfig = (RemoteSDKConfig) PersistentLoader.loadPersistent("TRACK_CONFIG");
        //取持久化的值
        setTrackConfig(TrackConfigHelper.toJsonConfig(remoteSDKConfig.get()));

        try {
            // The sdk version and merchant id are sent as empty strings here. An exception while
            // building the request is swallowed, so init keeps the persisted config.
            getTrackConfig(sdkType, "", appId, "", Track.buvid, Track.udid, remoteSDKConfig);
        } catch (Exception e) {}
        // Assigned before the init event below is queued, because reportSystemEvent returns early
        // while trackActions is null.
        trackActions = TrackActions.getInstance(mContext);
        TrackLifecycle lifecycle = new TrackLifecycle();
        // Registered on the Application, so the callbacks see every activity. The init system
        // event queued next goes through getDeviceInfo, so it is sent only from that device
        // callback.
        mContext.registerActivityLifecycleCallbacks(lifecycle);

        //上报初始化系统事件
        getInstance().reportSystemEvent(true, "", "init", "", LogLevel.important.getLevel(), null);

        // If any DeviceUtilIm getter throws, the remaining setters are skipped and those
        // CommonInfo fields stay unset, but init still returns normally.
        try {
            DeviceUtilIm im = new DeviceUtilIm(Track.mContext);

            getCommonInfo().setAndroid_id(im.getAndroId());
            getCommonInfo().setApp_ver(im.getAppVc());
            getCommonInfo().setBid(im.getBid());
            getCommonInfo().setNet_type(im.getNetworkType());
            getCommonInfo().setMac(im.getWifiMac());
            getCommonInfo().setImei(im.getDeviceId());
            getCommonInfo().setModel(im.getModle());
            getCommonInfo().setOsapi(im.getOsApi());
            getCommonInfo().setSdkVer(Track.sdkVer);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Returns the current config, which the remote success callback may have replaced after init.
     */
    public static TrackConfig getTrackConfig() {
        return trackConfig;
    }

    private static void setTrackConfig(TrackConfig trackConfig) {
        Track.trackConfig = trackConfig;
    }

    /**
     * Reads the persisted login id, or uses "" when none is stored, and asks TrackApi for the
     * remote config with the current time in milliseconds as a decimal string. The persisted
     * config stays in effect until onSuccess receives a non-null result.
     */
    private static void getTrackConfig(String sdk_type, String sdk_ver, String app_id, String merch_id, String buvid, String udid, final RemoteSDKConfig remoteSDKConfig) {
        LoginId lgId = (LoginId) PersistentLoader.loadPersistent("LOGINID");
        String uid = (lgId.get() != null) ? lgId.get() : "";
        TrackApi.getConfig(sdk_type, sdk_ver, app_id, merch_id, uid, udid, buvid,
                System.currentTimeMillis() + "", new RequestCallbackImp(handler) {
            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    // The raw object is stored first and then replaced through setTrackConfig by
                    // its converted form. The same converted form is persisted into
                    // remoteSDKConfig, so the next init starts from it.
                    trackConfig = (TrackConfig) o;
                    //保存本地
                    TrackConfigHelper.updateLocalConfig(TrackConfigHelper.getRemoteTrackConfig(trackConfig), remoteSDKConfig);
                    //设置到SDK上
                    setTrackConfig(TrackConfigHelper.getRemoteTrackConfig(trackConfig));
                }
            }

            // Left empty, so a failed request keeps whatever config is already set.
            @Override
            public void onFailed(String errMsg) {
            }


        });
    }

    /**
     * Held statically for the life of the process.
     */
    private static Application mContext;
    /**
     * A single instance placed on every TrackModel that formatData builds.
     */
    private static CommonInfo commonInfo;
    /**
     * Filled by setFullDevice and attached only to models built in getDeviceInfo.
     */
    private static FullCommonInfo fullCommonInfo;

    /**
     * Synchronized on Track.class, so the flutter writes into the shared CommonInfo happen one
     * caller at a time. The extend argument becomes the model's log level, and callers in this
     * file pass their duration argument here. trackType must not be null, because contains is
     * called on it.
     */
    private static synchronized TrackModel formatData(boolean forceFlag, String pageName, String eventId, String extend, Map<String, String> map, String trackType) {
        TrackModel data = new TrackModel();
        data.setForce(forceFlag);
        data.setEvent_id(eventId);
        data.setExtension(map);
        data.setPage_name(pageName);
        data.setTrackType(trackType);
        data.setLogLevel(extend);
        data.setCommonInfo(getCommonInfo());

        // Any type string containing "flutter" adds these fields. They are written into the shared
        // CommonInfo, so they stay on it for events built afterwards.
        if (trackType.contains("flutter")) {
            addFultterDevice(getCommonInfo());
        }
        return data;

    }

    /**
     * Adds the CPU frequency as a string, the app memory, and the start time from setAppStartTime
     * ("" if it was never set).
     */
    private static void addFultterDevice(CommonInfo data) {
        data.setCpuRate(String.valueOf(FlutterDeviceInfo.getCpuFreq()));
        data.setAppMemory(FlutterDeviceInfo.getAppMemory(mContext));

        data.setAppStart(appStartTime);
    }

    /**
     * The fast path returns the existing instance without locking. The second null check inside
     * the lock stops two threads from each creating an instance.
     */
    public static Track getInstance() {
        if (track != null) {
            return track;
        }
        synchronized (Track.class) {
            if (track == null) {
                track = new Track();
            }
        }
        return track;
    }


    private static void initCheck(Application application) {
    }

    private static Track track;

    private static CommonInfo getCommonInfo() {
        return commonInfo;
    }

    private static void setCommonInfo(CommonInfo commonInfo) {
        Track.commonInfo = commonInfo;
    }

    /**
     * Null until init runs with reporting on; setFullDevice writes through it without a check.
     */
    public static FullCommonInfo getFullCommonInfo() {
        return fullCommonInfo;
    }


    /**
     * Fetches the OAID through OaidUtil. When the value is non-empty, it calls
     * getOaidCallBack(String) by reflection on an instance of a class loaded by name. Every
     * failure, including a missing class, is swallowed. The instance is created only while
     * trackClazz is still null, so later callbacks reuse the object from the first call.
     */
    @Override
    public void getOaid(Context context) {
        try {
            oaidUtil = new OaidUtil();
            oaidUtil.getAllID(context);
            oaidUtil.getOaid(new OaidUtil.OAidCallBack(){
                @Override
                public void callback(String oaid) {
                    if (!TextUtils.isEmpty(oaid)) {
                        try {
                            if (trackClazz == null) {
                                object = getOaidCallbackClazz();
                            }
                            Method method = trackClazz.getMethod("getOaidCallBack", String.class);
                            method.setAccessible(true);
                            method.invoke(object, oaid);
                        } catch (Exception ex){
                        }
                    }
                }
            });
        } catch (Exception ex){
        }
    }

    /**
     * Like most report methods here, it drops the event while reporting is off. It ignores extend
     * and passes duration on, which formatData stores as the log level.
     */
    @Override
    public void reportCustomEvent(boolean forceFlag, String pageName, String eventId, String extend, String duration, Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(forceFlag, pageName, eventId, duration, extension, trackActions, TrackType.CUSTOM.getType());
    }

    @Override
    public void reportPageViewEvent(boolean forceFlag, String pageName, String eventId, String extend, String duration, Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(forceFlag, pageName, eventId, duration, extension, trackActions, TrackType.PV.getType());

    }

    /**
     * Title and url are put into a copy of the extension map and also set on the model itself.
     */
    @Override
    public void reportPageViewH5Event(boolean forceFlag, String pageName, String eventId, String extend, String duration, String title, String url, Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(forceFlag, pageName, eventId, duration, extension, trackActions, TrackType.H5PV.getType(), title, url);
    }


    @Override
    public void reportFlutterPvEvent(boolean forceFlag, String pageName, String eventId, String extend, String duration, Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(forceFlag, pageName, eventId, duration, extension, trackActions, TrackType.FLUTTER_PV.getType());
    }

    /**
     * Unlike the others, it also checks trackActions and sends the event through the async device
     * fetch. The event is therefore queued only from that callback.
     */
    @Override
    public void reportSystemEvent(boolean forceFlag, String pageName, String eventId, String extend, String duration, Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }

        if (trackActions == null) {
            return;
        }
        getDeviceInfo(forceFlag, pageName, eventId, duration, extension, TrackType.SYSTEM.getType());
    }

    @Override
    public void reportFlutterCustomEvent(boolean forceFlag, String pageName, String eventId, String extend, String duration, Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(forceFlag, pageName, eventId, duration, extension, trackActions, TrackType.FLUTTER_CUSTOM.getType());
    }

    @Override
    public void reportFlutterSystemEvent(boolean forceFlag, String pageName, String eventId, String extend, String duration, Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(forceFlag, pageName, eventId, duration, extension, trackActions, TrackType.FLUTTER_SYSTEM.getType());
    }

    /**
     * Click events are always sent with force true, whatever forceFlag the caller gives.
     */
    @Override
    public void reportClickEvent(boolean forceFlag, String pageName, String eventId, String extend, String duration, Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }

        toTrack(true, pageName, eventId, duration, extension, trackActions, TrackType.CLICK.getType());
    }

    @Override
    public void reportClickH5Event(boolean forceFlag, String pageName, String eventId, String extend, String duration, Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(forceFlag, pageName, eventId, duration, extension, trackActions, TrackType.H5CLICK.getType());
    }

    @Override
    public void reportFlutterClickEvent(boolean forceFlag, String pageName, String eventId, String extend, String duration, Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(forceFlag, pageName, eventId, duration, extension, trackActions, TrackType.FLUTTER_CLICK.getType());
    }

    /**
     * start and end are added as decimal strings to a copy of the extension map; for example 1000
     * and 2500 become "1000" and "2500".
     */
    @Override
    public void reportExposureEvent(boolean forceFlag, String pageName, String eventId, String extend, String duration, Map<String, String> extension, long start, long end) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(forceFlag, pageName, eventId, duration, extension, trackActions, TrackType.EXPOSURE.getType(), start, end);

    }

    @Override
    public void reportExposureH5Event(boolean forceFlag, String pageName, String eventId, String extend, String duration, String title, String url, Map<String, String> extension, long start, long end) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(forceFlag, pageName, eventId, duration, extension, trackActions, TrackType.H5EXPOSURE.getType(), start, end, title, url);


    }

    @Override
    public void reportFlutterExposureEvent(boolean forceFlag, String pageName, String eventId, String extend, String duration, Map<String, String> extension, long start, long end) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(forceFlag, pageName, eventId, duration, extension, trackActions, TrackType.FLUTTER_EXPOSURE.getType(), start, end);
    }


    /**
     * Automatic tracking is reported as off, and autoTrack below does nothing.
     */
    @Override
    public boolean isAutoTrackEnabled() {
        return false;
    }

    @Override
    public void autoTrack(String s, JSONObject jsonObject) {
    }


    /**
     * A null or empty uid is ignored, so the previous user_id and the stored login stay. A valid
     * uid is committed under "LOGINID", which getTrackConfig reads for the config request on the
     * next init.
     */
    @Override
    public void trackLogin(String uid) {
        if (!isOpenLocal) {
            return;
        }

        if (uid == null || TextUtils.isEmpty(uid)) {
            return;
        }
        user_id = uid;
        loginId = (LoginId) PersistentLoader.loadPersistent("LOGINID");
        loginId.commit(uid);
    }

    /**
     * Returns null when risk collection is off. Otherwise it uses the current user_id, which is
     * the last uid given to trackLogin.
     */
    public Map<String, Object> getBsGameDeviceInfo(String env) {
        if (isOpenRiskLocal) {
            return BilibiliDeviceGame.getBsGameDeviceInfo(env, user_id, appId, buvid, udid);
        } else {
            return null;
        }
    }

    /**
     * Requests device details asynchronously; error only logs. Only a success with status "C0000"
     * builds an event. setFullDevice runs first, so the attached FullCommonInfo holds this fetch's
     * values. The model is always built with the SYSTEM type, and FullCommonInfo is attached when
     * trackType is SYSTEM, which is what reportSystemEvent passes. Any exception drops the event
     * silently.
     */
    private static void getDeviceInfo(final boolean forceFlag, final String pageName, final String eventId, final String extend, final Map<String, String> map, final String trackType) {
        BilibiliDevice.getInstance().getDeviceInfoAsync(new BilibiliDeviceCallBack(2) {
            @Override
            public void error(String s, String s1) {
                DeviceLog.e("TrackingData", "===========get device info error");
            }

            @Override
            public void success(String s, Map<String, String> map1) {
                if ("C0000".equals(s)) {


                    try {
                        setFullDevice(map1);
                        TrackModel trackModel = formatData(forceFlag, pageName, eventId, extend, map, TrackType.SYSTEM.getType());
                        if (trackType.equals(TrackType.SYSTEM.getType())) {
                            trackModel.setFullCommonInfo(getFullCommonInfo());
                        }
                        trackActions.acceptInfo(trackModel);
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
        });
    }

    /*** 记录一个普通事件 **/
    private void toTrack(boolean forceFlag, String pageName, String eventId, String extend, Map<String, String> map, TrackActions trackAction, String trackType) {
        // Events that arrive during init, after isOpenLocal is set but before trackActions is
        // assigned, are dropped here.
        if (trackAction == null) {
            return;
        }
        trackAction.acceptInfo(formatData(forceFlag, pageName, eventId, extend, map, trackType));
    }

    /*** 记录一个曝光 **/
    private void toTrack(boolean forceFlag, String pageName, String eventId, String extend, Map<String, String> map, TrackActions trackAction, String trackType, long start, long end) {
        if (trackAction == null) {
            return;
        }
        // Works on a copy, so the caller's map is never changed, and a null map counts as empty.
        // start and end overwrite any keys of the same name.
        Map<String, String> copy = new HashMap<>();
        if (map != null) {
            copy.putAll(map);
        }
        copy.put("start", start + "");
        copy.put("end", end + "");
        trackAction.acceptInfo(formatData(forceFlag, pageName, eventId, extend, copy, trackType));
    }

    /*** 记录一个 H5 曝光 **/
    private void toTrack(boolean forceFlag, String pageName, String eventId, String extend, Map<String, String> map, TrackActions trackAction, String trackType, long start, long end, String title, String url) {
        if (trackAction == null) {
            return;
        }
        Map<String, String> copy = new HashMap<>();
        if (map != null) {
            copy.putAll(map);
        }
        copy.put("start", start + "");
        copy.put("end", end + "");
        // url and title overwrite caller keys of the same name; null values are stored as null,
        // which HashMap accepts.
        copy.put("url", url);
        copy.put("title", title);

        TrackModel data = formatData(forceFlag, pageName, eventId, extend, copy, trackType);
        data.setTitle(title);
        data.setUrl(url);
        trackAction.acceptInfo(data);
    }

    /*** 记录一个 H5 页面事件 **/
    private void toTrack(boolean forceFlag, String pageName, String eventId, String extend, Map<String, String> map, TrackActions trackAction, String trackType, String title, String url) {
        if (trackAction == null) {
            return;
        }
        // Same copy rule as the exposure overloads, without the start and end keys.
        Map<String, String> copy = new HashMap<>();
        if (map != null) {
            copy.putAll(map);
        }
        copy.put("url", url);
        copy.put("title", title);
        TrackModel data = formatData(forceFlag, pageName, eventId, extend, copy, trackType);
        data.setTitle(title);
        data.setUrl(url);
        trackAction.acceptInfo(data);
    }

    /**
     * Copies each device key into the field of the same meaning. A key missing from map1 sets that
     * field to null, and a null map1 throws, which the caller's catch turns into a dropped event.
     */
    private static void setFullDevice(Map<String, String> map1) {

        //标识类

        getFullCommonInfo().setImei(map1.get("imei"));
        getFullCommonInfo().setOaid(map1.get("oa_id"));
        getFullCommonInfo().setAndroid_id(map1.get("android_id"));
        getFullCommonInfo().setIcc_id(map1.get("icc_id"));

        getFullCommonInfo().setGad_id(map1.get("gad_id"));
        getFullCommonInfo().setBid(map1.get("bid"));
        getFullCommonInfo().setBt_mac(map1.get("bt_mac"));
        getFullCommonInfo().setMac(map1.get("mac"));
        //基础配置类

        getFullCommonInfo().setBroad(map1.get("broad"));
        getFullCommonInfo().setBrand(map1.get("brand"));
        getFullCommonInfo().setHost(map1.get("host"));
        getFullCommonInfo().setDevice(map1.get("device"));
        getFullCommonInfo().setManufacturer(map1.get("manufacturer"));

        getFullCommonInfo().setDisplay_name(map1.get("display_name"));
        getFullCommonInfo().setPf_ver(map1.get("pf_ver"));
        getFullCommonInfo().setOs(map1.get("os"));
        getFullCommonInfo().setIncremental(map1.get("incremental"));
        getFullCommonInfo().setCode_name(map1.get("code_name"));

        getFullCommonInfo().setSerial(map1.get("serial"));
        getFullCommonInfo().setModel(map1.get("model"));
        getFullCommonInfo().setOsapi(map1.get("osapi"));
        getFullCommonInfo().setBuild_time(map1.get("build_time"));
        getFullCommonInfo().setSensor(map1.get("sensor"));

        getFullCommonInfo().setCamzoom(map1.get("camzoom"));
        // The source key here is camelCase, unlike the snake_case field it fills.
        getFullCommonInfo().setCam_cnt(map1.get("camCnt"));
        getFullCommonInfo().setCam_light(map1.get("cam_light"));
        getFullCommonInfo().setCam_px(map1.get("cam_px"));
        getFullCommonInfo().setCam_pa(map1.get("cam_pa"));

        getFullCommonInfo().setBrighiness(map1.get("brighiness"));
        getFullCommonInfo().setAvailable_system(map1.get("available_system"));
        getFullCommonInfo().setAvailable_sm(map1.get("available_sm"));
        getFullCommonInfo().setSd_memory(map1.get("sd_memory"));
        getFullCommonInfo().setTotal_storage(map1.get("total_storage"));

        getFullCommonInfo().setTotal_memory(map1.get("total_memory"));
        getFullCommonInfo().setDp(map1.get("dp"));
        getFullCommonInfo().setCpu_info(map1.get("cpu_info"));
        getFullCommonInfo().setAbis(map1.get("abis"));
        getFullCommonInfo().setCpu_freq(map1.get("cpu_freq"));

        getFullCommonInfo().setCpu_cnt(map1.get("cpu_cnt"));
        getFullCommonInfo().setBattery_temp(map1.get("battery_temp"));
        getFullCommonInfo().setBattery_level(map1.get("battery_level"));
        getFullCommonInfo().setBattery_health(map1.get("battery_health"));
        getFullCommonInfo().setNet_type(map1.get("net_type"));

        getFullCommonInfo().setOperator(map1.get("operator"));
        getFullCommonInfo().setSim_state(map1.get("sim_state"));
        getFullCommonInfo().setSsid(map1.get("ssid"));
        getFullCommonInfo().setBssid(map1.get("bssid"));
        getFullCommonInfo().setWifi_list(map1.get("wifi_list"));

        getFullCommonInfo().setOrientation(map1.get("orientation"));
        getFullCommonInfo().setBoot_time(map1.get("boot_time "));
        getFullCommonInfo().setTimes_tamp(map1.get("times_tamp"));
        getFullCommonInfo().setAppName(map1.get("appName"));
        getFullCommonInfo().setApp_ver(map1.get("app_ver"));

        getFullCommonInfo().setApp_code(map1.get("app_code"));
        getFullCommonInfo().setInstall_time(map1.get("install_time"));
        getFullCommonInfo().setPkg_name(map1.get("pkg_name"));
        getFullCommonInfo().setUser_agent(map1.get("user_agent"));
        getFullCommonInfo().setInput(map1.get("input"));

        getFullCommonInfo().setSign(map1.get("sign"));
        getFullCommonInfo().setIso(map1.get("iso"));
        getFullCommonInfo().setLocal_ip(map1.get("local_ip"));
        getFullCommonInfo().setLoc(map1.get("loc"));
        getFullCommonInfo().setIs_debug(map1.get("is_debug"));

        getFullCommonInfo().setIs_root(map1.get("is_root"));
        getFullCommonInfo().setIs_emu(map1.get("is_emu"));
        getFullCommonInfo().setIs_axposed(map1.get("is_axposed"));
        getFullCommonInfo().setSdkver(map1.get("sdkver"));
        getFullCommonInfo().setChid(map1.get("chid"));

        getFullCommonInfo().setFts(map1.get("fts"));
        getFullCommonInfo().setNet(map1.get("net"));
        getFullCommonInfo().setBand(map1.get("band"));
        getFullCommonInfo().setCpuVendor(map1.get("cpuVendor"));
        getFullCommonInfo().setCell(map1.get("cell"));
        //风控类

        getFullCommonInfo().setMaps(map1.get("maps"));
        getFullCommonInfo().setFiles(map1.get("files"));
        getFullCommonInfo().setVirtual(map1.get("virtual"));
        getFullCommonInfo().setVirtualproc(map1.get("virtualproc"));
        getFullCommonInfo().setApps(map1.get("apps"));

        getFullCommonInfo().setGuid(map1.get("guid"));
        getFullCommonInfo().setUid(map1.get("uid"));
        getFullCommonInfo().setUdid(map1.get("udid"));
        getFullCommonInfo().setVaid(map1.get("vaid"));
        getFullCommonInfo().setAaid(map1.get("aaid"));

        getFullCommonInfo().setScreen_inch(map1.get("screen_inch"));
        getFullCommonInfo().setKernel_ver(map1.get("kernel_ver"));
        getFullCommonInfo().setTime_zone(map1.get("time_zone"));
        getFullCommonInfo().setLang(map1.get("lang"));

    }

    /**
     * Null until init runs with reporting on.
     */
    public static RemoteSDKConfig getRemoteSDKConfig() {
        return remoteSDKConfig;
    }

    /**
     * Per-instance receiver of the OAID callback, created by getOaidCallbackClazz.
     */
    Object object;
    /**
     * Loads the class once under a lock, then creates a new instance with its no-argument
     * constructor on every call. Returns null on any failure, including a missing class.
     */
    private static Object getOaidCallbackClazz() {
        try {
            synchronized (Track.class) {
                if (trackClazz == null) {
                    trackClazz = Class.forName("com.bilibili.baseconnect.BaseSDKConnectManager");
                }
            }
            return trackClazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Cached class shared by all instances; once set it is not loaded again.
     */
    private static Class<?> trackClazz;

    /**
     * Replaced with a new OaidUtil on every getOaid call.
     */
    OaidUtil oaidUtil;
}
