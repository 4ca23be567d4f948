/*
 * Collects analytics events (page views, clicks, exposures, custom, H5, Flutter and system events)
 * and hands each one, wrapped in a TrackModel, to the TrackActions dispatcher. init must run
 * first: it stores the business identifiers in static fields and, only when tracking is switched
 * on, builds the shared common info, loads the persisted config, starts the HTTP client, message
 * looper and dispatcher, registers activity lifecycle callbacks, reports an init system event and
 * requests remote configuration. Each report method returns at once while tracking is off. Most of
 * them go through a toTrack overload that merges start/end times, url and title into a copy of the
 * extension map before formatData attaches the shared CommonInfo. System events instead wait for
 * asynchronous device collection, which fills FullCommonInfo before dispatch. The OAID methods
 * forward a non-empty id by reflection to a class loaded by name.
 */
package com.base.track;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.base.deviceutils.BaseDevice;
import com.base.deviceutils.BaseDeviceGame;
import com.base.deviceutils.helper.DeviceUtilIm;
import com.base.deviceutils.interfaces.BaseDeviceCallBack;
import com.base.deviceutils.utils.OaidUtil;
import com.base.track.api.TrackApi;
import com.base.track.config.TrackConfig;
import com.base.track.config.TrackConfigHelper;
import com.base.track.constants.GlobeContext;
import com.base.track.constants.LogLevel;
import com.base.track.constants.TrackType;
import com.base.track.dispather.BaseAPI;
import com.base.track.dispather.TrackActions;
import com.base.track.dispather.TrackLifecycle;
import com.base.track.http.HttpClientUtils;
import com.base.track.http.StringCallback;
import com.base.track.model.CommonInfo;
import com.base.track.model.FullCommonInfo;
import com.base.track.model.TrackModel;
import com.base.track.mq.EventMessageLooper;
import com.base.track.storage.database.BaseBean;
import com.base.track.storage.database.DbDataHelper;
import com.base.track.storage.presistent.LoginId;
import com.base.track.storage.presistent.RemoteSDKConfig;
import com.base.track.storage.presistent.config.PersistentLoader;
import com.base.track.utils.FlutterDeviceInfo;
import com.base.track.utils.TrackidUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton reached through getInstance. Almost all state is static and shared by the whole
 * process; only loginId, oaidUtil and object belong to the instance.
 */
public class Track implements BaseAPI {
    /**
     * 业务线相关信息 ，这些信息全局都需要使用
     */
    public static String buvid;
    public static String udid;
    public static String serverId;
    public static String channelId;
    public static String merchatId;
    public static String appId;
    public static String sdkType;
    public static String sdkVer;
    /**
     * Starts as "0" and changes only when trackLogin receives a non-empty id. BaseDeviceGame.init
     * and getBsGameDeviceInfo read whatever value it holds at the time of the call.
     */
    public static String user_id = "0";
    public static String track_id = "";
    public static String proid;
    /**
     * Built in init and shared by every TrackModel that formatData creates; null until init runs
     * with tracking on.
     */
    private static CommonInfo commonInfo;
    /**
     * Filled only by setFullDevice from the asynchronous device map, and attached only to system
     * events.
     */
    private static FullCommonInfo fullCommonInfo;
    /**
     * Starts from the persisted remote config in init and is replaced when the remote config
     * request succeeds.
     */
    private static TrackConfig trackConfig;
    private static TrackActions trackActions;
    private static Track track;
    private static Application mContext;
    private static RemoteSDKConfig remoteSDKConfig;
    private LoginId loginId;
    /**
     * Gate checked first by trackLogin and by every report method; stays false until init is
     * called with isOpen true.
     */
    private static boolean isOpenLocal;
    /**
     * Set in init before the tracking gate is checked, so risk collection can be on while tracking
     * is off.
     */
    private static boolean isOpenRiskLocal = false;
    /**
     * Copied into CommonInfo only for event types whose string contains "flutter".
     */
    private static String appStartTime = "";
    /**
     * Reflection class shared by both OAID paths. Both loaders only assign it while it is null, so
     * whichever path loads first decides the class for both.
     */
    private static Class<?>  trackClazz;
    OaidUtil oaidUtil;
    /**
     * Receiver for the reflective getOaidCallBack call. It is created only when trackClazz is
     * still null, so later callbacks reuse the first instance.
     */
    Object object;

    private static void initCheck(Application application) {
    }

    /**
     * Null until init has run with tracking on.
     */
    public static RemoteSDKConfig getRemoteSDKConfig() {
        return remoteSDKConfig;
    }

    public static TrackConfig getTrackConfig() {
        return trackConfig;
    }

    private static void setTrackConfig(TrackConfig trackConfig) {
        Track.trackConfig = trackConfig;
    }

    private static CommonInfo getCommonInfo() {
        return commonInfo;
    }

    private static void setCommonInfo(CommonInfo commonInfo) {
        Track.commonInfo = commonInfo;
    }

    public static FullCommonInfo getFullCommonInfo() {
        return fullCommonInfo;
    }

    public static void setAppStartTime(String appStartTime) {
        Track.appStartTime = appStartTime;
    }

    public static String getAppStartTime() {
        return appStartTime;
    }

    /**
     * 系统采集信息异步接口
     */
    private static void getDeviceInfo(final boolean isForce, final String
            pageName, final String eventId,  final String logLevel,
                                      final Map<String, String> extension,
                                      final String trackType
    ) {

        // Events on this path are dispatched only from the success callback. Any other error code,
        // the error callback, or an exception while building the model drops the event without a
        // report.
        BaseDevice.getInstance().getDeviceInfoAsync(new BaseDeviceCallBack(2) {


            @Override
            public void success(String errorCode, Map<String, String> deviceInfoSucc) {

                // Only the code C0000 is treated as a usable device map.
                if ("C0000".equals(errorCode)) {

                    try {
                        // Writes into the shared FullCommonInfo before the model is built, so the
                        // attached object already holds this callback's values.
                        setFullDevice(deviceInfoSucc);

                        // The model is always typed as SYSTEM here, whatever the caller passed in
                        // trackType.
                        TrackModel tm = formatData(isForce, pageName, eventId,logLevel
                                ,extension,TrackType.SYSTEM.getType());
                        // FullCommonInfo is attached only when the caller's type is SYSTEM.
                        // reportSystemEvent, the one caller shown, always passes SYSTEM.
                        if(trackType.equals(TrackType.SYSTEM.getType())){
                            tm.setFullCommonInfo(getFullCommonInfo());
                        }
                        // No null check here; reportSystemEvent has already returned early if
                        // trackActions was null.
                        trackActions.acceptInfo(tm);

                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void error(String errorcode, String errormsg) {

            }


        });
    }


    /**
     * 初始化
     *
     * @param isOpen          是否开启埋点
     * @param application     application
     * @param productId       产品ID
     * @param buvid           全局buvid
     * @param appId           appId
     * @param udid            全局udid
     * @param serverId        serverId
     * @param channelId       channelId
     * @param merchantId      merchantId
     * @param sdkType         sdk类型
     * @param sdkVer          sdk版本
     * @param isOpenRiskLocal 是否开启风控设备采集
     */
    public static void init(boolean isOpen, Application application, String productId, String buvid,
                            String appId, String udid, String serverId, String channelId, String merchantId,
                            String sdkType, String sdkVer, boolean isOpenRiskLocal) {

        // Runs before any field is set and before the open flag is checked.
        initCheck(application);
        mContext = application;
        // Each identifier is turned from null or empty into "", so later reads of these statics
        // never see null. For example, a null channelId is stored as "".
        Track.buvid = TextUtils.isEmpty(buvid) ? "" : buvid;
        Track.appId = TextUtils.isEmpty(appId) ? "" : appId;
        Track.udid = TextUtils.isEmpty(udid) ? "" : udid;
        Track.serverId = TextUtils.isEmpty(serverId) ? "" : serverId;
        Track.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        Track.merchatId = TextUtils.isEmpty(merchantId) ? "" : merchantId;
        Track.sdkType = TextUtils.isEmpty(sdkType) ? "" : sdkType;
        Track.sdkVer = TextUtils.isEmpty(sdkVer) ? "" : sdkVer;
        Track.proid = TextUtils.isEmpty(productId) ? "" : productId;



        try {
            // The risk flag and BaseDeviceGame setup come before the tracking gate, so they take
            // effect even when isOpen is false. Any exception thrown here is swallowed.
            Track.isOpenRiskLocal = isOpenRiskLocal;
            if(isOpenRiskLocal){
                BaseDeviceGame.init(application, Track.sdkVer, user_id, Track.appId, Track.buvid, Track.udid);
            }

        }catch (Exception e){

        }


        // Returning here leaves commonInfo, trackConfig, remoteSDKConfig and trackActions unset.
        // Report methods check isOpenLocal first, so they never reach them.
        isOpenLocal = isOpen;
        if (!isOpenLocal) {
            return;
        }

        try{
            // Device helper failures are ignored, and setup continues.
            BaseDevice.getInstance().init(application, Track.sdkVer, Track.udid);
        }catch (Exception e){}

        // Each init call with tracking on replaces the shared info and config objects with fresh
        // ones.
        Track.fullCommonInfo = new FullCommonInfo();
        Track.commonInfo = new CommonInfo();
        Track.trackConfig=new TrackConfig();


        // Runs before the init event below is requested.
        TrackidUtils.buildTrackId();
        // log id

        setCommonInfo(commonInfo);

        // Must run before any loadPersistent call: the one just below, the one in getTrackConfig
        // and the one in trackLogin.
        PersistentLoader.initLoader(mContext);

        // The stored TRACK_CONFIG value becomes the starting TrackConfig, so the previous run's
        // remote settings apply until the new request returns.
        remoteSDKConfig = (RemoteSDKConfig) PersistentLoader.loadPersistent("TRACK_CONFIG");
        setTrackConfig(TrackConfigHelper.toJsonConfig(remoteSDKConfig.get()));

        // 网络请求封装
        HttpClientUtils.getInstance().init();

        // The global context is set before the looper and dispatcher are started.
        GlobeContext.setGlobeContext(Track.mContext);

        // 数据录入消息队列
        EventMessageLooper.getInstance().startLooper();

        // 数据分发中心
        trackActions = TrackActions.getInstance();

        // 注册页面生命周期回调
        TrackLifecycle trackLifecycle=new TrackLifecycle();
        // Registers a new callback on every init call with tracking on, so calling init twice
        // registers two.
        Track.mContext.registerActivityLifecycleCallbacks(trackLifecycle);

        //上传初始化事件
        getInstance().reportSystemEvent(true
                ,"",
                "init","", LogLevel.important.getLevel(),null);


        // 远程配置
        try {
            // Runs after the init event has been requested. A failure while starting the request
            // is swallowed, and the locally loaded config stays in use.
            getTrackConfig(Track.sdkType, Track.sdkVer, Track.appId, Track.appId, Track.buvid, Track.udid,
                    remoteSDKConfig);
        } catch (Exception e) {

        }
        try{
            // These values are read synchronously into the shared CommonInfo after the init event
            // was requested. An exception partway through skips the remaining setters and leaves
            // those fields as they were.
            DeviceUtilIm model = new DeviceUtilIm(mContext);
            getCommonInfo().setAndroid_id(model.getAndroId());
            getCommonInfo().setApp_ver(model.getAppVn());
            getCommonInfo().setBid(model.getBid());
            getCommonInfo().setNet(model.getNetworkType());
            getCommonInfo().setMac(model.getWifiMac());
            getCommonInfo().setImei(model.getDeviceId());
            getCommonInfo().setModel(model.getModle());
            getCommonInfo().setBrand(model.getBrand());
            getCommonInfo().setIs_root(model.getIsRoot());
            getCommonInfo().setDp(model.getScreenDensityInfo());
            getCommonInfo().setSys_ver(model.getOsVer());
            getCommonInfo().setOs(model.getOs());
            getCommonInfo().setApp_ver_code(model.getAppVc());


        }catch (Exception e){}

    }

    /**
     * 获取远程配置
     *
     * @param sdk_type           必填
     * @param sdk_version        必填
     * @param bussiness_id       必填
     * @param server_id          必填
     * @param buvid              必填
     * @param udid               必填
     * @param remoteSDKConfig    远程配置
     *
     */
    private static void getTrackConfig(String sdk_type, String sdk_version, String bussiness_id,
                                       String server_id, String buvid, String udid, RemoteSDKConfig
                                               remoteSDKConfig
                                ) {
        // Sends the persisted login id, or "" when none is stored, together with the current time
        // in milliseconds as a string.
        LoginId loginId = (LoginId) PersistentLoader.loadPersistent("LOGINID");
        TrackApi.getConfig(sdk_type, sdk_version, bussiness_id, server_id, loginId.get() != null ?
                        loginId.get() : "",
                udid, buvid, System.currentTimeMillis() + "",
                new StringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The response is expected to be a JSON object whose "data" member is
                        // re-parsed as an object. Missing keys become "" through optString.
                        // Example: {"data":{"batchCount":"50"}} gives batch_count "50" and "" for
                        // every other field.
                        if (data != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);

                                TrackConfig trackConfig =
                                        new TrackConfig();
                                JSONObject jo = new JSONObject(jsonObject.optString("data"));
                                trackConfig.setBatch_count(jo.optString("batchCount"));
                                trackConfig.setCache_threshold(jo.optString("cacheThreshold"));
                                trackConfig.setInterval(jo.optString("interval"));
                                trackConfig.setLocal_factor(jo.optString("localFactor"));
                                trackConfig.setLog_enable(jo.optString("logEnable"));
                                trackConfig.setLog_stale(jo.optString("logStale"));
                                trackConfig.setLocal_max_count(jo.optString("localMaxCount"));
                                trackConfig.setWifi_only(jo.optString("wifiOnly"));
                                trackConfig.setCache_threshold(jo.optString("cacheThreshold"));
                                trackConfig.setLog_level(jo.optString("logLevel"));
                                trackConfig.setMaxinterval(jo.optString("maxinterval"));
                                // The converted config is first saved into remoteSDKConfig, which
                                // init reads back on the next start. It is then converted again
                                // and installed as the active config. A parse failure or onError
                                // leaves both the stored and the active config unchanged.
                                TrackConfig trackConfig1 = TrackConfigHelper.getRemoteTrackConfig(trackConfig);
                                TrackConfigHelper.updateLocalConfig
                                        (trackConfig1, remoteSDKConfig);
                                Track.setTrackConfig(TrackConfigHelper.getRemoteTrackConfig(trackConfig));
                            } catch (Exception e) {

                            }

                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    /**
     * 用异步采集到的设备信息填充完整公共信息
     */
    private static void setFullDevice(Map<String, String> deviceInfoSucc) {
        // Copies each key from the device map into the shared FullCommonInfo. A key the map lacks
        // is stored as null, since Map.get returns null.
        getFullCommonInfo().setMnc(deviceInfoSucc.get("mnc"));
        getFullCommonInfo().setMcc(deviceInfoSucc.get("mcc"));
        getFullCommonInfo().setBat_max(deviceInfoSucc.get("bat_max"));
        getFullCommonInfo().setBat_type(deviceInfoSucc.get("bat_type"));
        getFullCommonInfo().setBat_volt(deviceInfoSucc.get("bat_volt"));
        getFullCommonInfo().setHardware(deviceInfoSucc.get("hardware"));
        getFullCommonInfo().setFinger_print(deviceInfoSucc.get("finger_print"));
        getFullCommonInfo().setProduct(deviceInfoSucc.get("product"));
        getFullCommonInfo().setRadio_ver(deviceInfoSucc.get("radio_ver"));
        getFullCommonInfo().setImsi(deviceInfoSucc.get("imsi"));
        getFullCommonInfo().setEmu(deviceInfoSucc.get("emu"));
        getFullCommonInfo().setFrist(deviceInfoSucc.get("frist"));
        getFullCommonInfo().setAid(deviceInfoSucc.get("aid"));
        getFullCommonInfo().setImei(deviceInfoSucc.get("imei"));
        getFullCommonInfo().setOaid(deviceInfoSucc.get("oaid"));
        getFullCommonInfo().setA_id(deviceInfoSucc.get("a_id"));
        getFullCommonInfo().setIcc_id(deviceInfoSucc.get("icc_id"));
        getFullCommonInfo().setAaid(deviceInfoSucc.get("aaid"));
        // The buvid field is taken from the map's "bid" key, not from Track.buvid.
        getFullCommonInfo().setBuvid(deviceInfoSucc.get("bid"));
        getFullCommonInfo().setBt_mac(deviceInfoSucc.get("bt_mac"));
        getFullCommonInfo().setMac(deviceInfoSucc.get("mac"));
        getFullCommonInfo().setBoard(deviceInfoSucc.get("board"));
        getFullCommonInfo().setBrand(deviceInfoSucc.get("brand"));
        getFullCommonInfo().setHost(deviceInfoSucc.get("host"));
        getFullCommonInfo().setDevice(deviceInfoSucc.get("device"));
        getFullCommonInfo().setManu(deviceInfoSucc.get("manu"));
        getFullCommonInfo().setDisplay(deviceInfoSucc.get("display"));
        getFullCommonInfo().setSys_ver(deviceInfoSucc.get("sys_ver"));
        getFullCommonInfo().setOs(deviceInfoSucc.get("os"));
        getFullCommonInfo().setIncremental(deviceInfoSucc.get("incremental"));
        getFullCommonInfo().setCode_name(deviceInfoSucc.get("code_name"));
        getFullCommonInfo().setSerial(deviceInfoSucc.get("serial"));
        getFullCommonInfo().setModel(deviceInfoSucc.get("model"));
        getFullCommonInfo().setOsapi(deviceInfoSucc.get("osapi"));
        getFullCommonInfo().setBuild_time(deviceInfoSucc.get("build_time"));
        getFullCommonInfo().setSensor(deviceInfoSucc.get("sensor"));
        getFullCommonInfo().setCam_zoom(deviceInfoSucc.get("cam_zoom"));
        getFullCommonInfo().setCam_cnt(deviceInfoSucc.get("cam_cnt"));
        getFullCommonInfo().setCam_light(deviceInfoSucc.get("cam_light"));
        getFullCommonInfo().setCam_px(deviceInfoSucc.get("cam_px"));
        getFullCommonInfo().setCam_pa(deviceInfoSucc.get("cam_pa"));
        getFullCommonInfo().setBrightness(deviceInfoSucc.get("brightness"));
        getFullCommonInfo().setAvail_rom(deviceInfoSucc.get("avail_rom"));
        getFullCommonInfo().setAvail_ram(deviceInfoSucc.get("avail_ram"));
        getFullCommonInfo().setSd_memory(deviceInfoSucc.get("sd_memory"));
        getFullCommonInfo().setTotal_rom(deviceInfoSucc.get("total_rom"));
        getFullCommonInfo().setTotal_ram(deviceInfoSucc.get("total_ram"));
        getFullCommonInfo().setDp(deviceInfoSucc.get("dp"));
        getFullCommonInfo().setCpu_model(deviceInfoSucc.get("cpu_model"));
        getFullCommonInfo().setAbis(deviceInfoSucc.get("abis"));
        getFullCommonInfo().setCpu_freq(deviceInfoSucc.get("cpu_freq"));
        getFullCommonInfo().setCpu_count(deviceInfoSucc.get("cpu_count"));
        getFullCommonInfo().setBat_temp(deviceInfoSucc.get("bat_temp"));
        getFullCommonInfo().setBat_level(deviceInfoSucc.get("bat_level"));
        getFullCommonInfo().setBat_state(deviceInfoSucc.get("bat_state"));
        getFullCommonInfo().setOperator(deviceInfoSucc.get("operator"));
        getFullCommonInfo().setSim_state(deviceInfoSucc.get("sim_state"));
        getFullCommonInfo().setSsid(deviceInfoSucc.get("ssid"));
        getFullCommonInfo().setBssid(deviceInfoSucc.get("bssid"));
        getFullCommonInfo().setWifi_list(deviceInfoSucc.get("wifi_list"));
        getFullCommonInfo().setOrientation(deviceInfoSucc.get("orientation"));
        getFullCommonInfo().setBoot_time(deviceInfoSucc.get("boot_time"));
        getFullCommonInfo().setTimes_tamp(deviceInfoSucc.get("times_tamp"));

        getFullCommonInfo().setAppName(deviceInfoSucc.get("appName"));
        getFullCommonInfo().setApp_ver(deviceInfoSucc.get("app_ver"));
        getFullCommonInfo().setApp_ver_code(deviceInfoSucc.get("app_ver_code"));
        getFullCommonInfo().setApp_install(deviceInfoSucc.get("app_install"));
        getFullCommonInfo().setPkg_name(deviceInfoSucc.get("pkg_name"));
        getFullCommonInfo().setUser_agent(deviceInfoSucc.get("user_agent"));
        getFullCommonInfo().setInput(deviceInfoSucc.get("input"));
        getFullCommonInfo().setSign(deviceInfoSucc.get("sign"));
        getFullCommonInfo().setIso(deviceInfoSucc.get("iso"));
        getFullCommonInfo().setLocal_ip(deviceInfoSucc.get("local_ip"));
        getFullCommonInfo().setLoc(deviceInfoSucc.get("loc"));
        getFullCommonInfo().setIs_debug(deviceInfoSucc.get("is_debug"));
        getFullCommonInfo().setIs_root(deviceInfoSucc.get("is_root"));
        getFullCommonInfo().setIs_emu(deviceInfoSucc.get("is_emu"));
        getFullCommonInfo().setIs_axposed(deviceInfoSucc.get("is_axposed"));
        // The SDK version comes from the value given to init rather than from the device map.
        getFullCommonInfo().setSdkver(Track.sdkVer);

        getFullCommonInfo().setChid(deviceInfoSucc.get("chid"));
        getFullCommonInfo().setFts(deviceInfoSucc.get("fts"));
        getFullCommonInfo().setNet(deviceInfoSucc.get("net"));
        getFullCommonInfo().setBand(deviceInfoSucc.get("band"));

        getFullCommonInfo().setCpuVendor(deviceInfoSucc.get("cpuVendor"));
        getFullCommonInfo().setCell(deviceInfoSucc.get("cell"));
        getFullCommonInfo().setMaps(deviceInfoSucc.get("maps"));
        getFullCommonInfo().setFiles(deviceInfoSucc.get("files"));
        getFullCommonInfo().setVirtual(deviceInfoSucc.get("virtual"));
        getFullCommonInfo().setVirtualproc(deviceInfoSucc.get("virtualproc"));
        getFullCommonInfo().setApps(deviceInfoSucc.get("apps"));
        getFullCommonInfo().setGuid(deviceInfoSucc.get("guid"));
        getFullCommonInfo().setVaid(deviceInfoSucc.get("vaid"));
        getFullCommonInfo().setAaid(deviceInfoSucc.get("aaid"));
        getFullCommonInfo().setScreen_inch(deviceInfoSucc.get("screen_inch"));
        getFullCommonInfo().setKernel_ver(deviceInfoSucc.get("kernel_ver"));
        getFullCommonInfo().setTime_zone(deviceInfoSucc.get("time_zone"));
        getFullCommonInfo().setLang(deviceInfoSucc.get("lang"));

    }


    /**
     * 格式化 业务埋点数据
     *
     * @param force
     * @param pageName
     * @param eventId
     * @param logLevel
     * @param extension
     * @param trackType
     */
    private static synchronized TrackModel formatData(final boolean force, final String pageName,
                                                      final String eventId,
                                                      final String logLevel,
                                                      final Map<String, String> extension,  final String trackType) {
        // Static synchronized, so callers lock on Track.class. This keeps the flutter-only writes
        // to the shared CommonInfo from interleaving when several threads report at once.
        TrackModel trackModel = new TrackModel();
        trackModel.setForce(force);
        trackModel.setEvent_id(eventId);
        trackModel.setExtension(extension);
        trackModel.setPage_name(pageName);
        trackModel.setTrackType(trackType);
        trackModel.setLogLevel(logLevel);
        // Every model is given the same shared CommonInfo, not a per-event snapshot.
        trackModel.setCommonInfo(getCommonInfo());
        // Matches on a substring, so any type string containing "flutter" gets the extra fields. A
        // null trackType would throw here.
        if(trackType.contains("flutter")){
            addFultterDevice(getCommonInfo());
        }
        return trackModel;
    }

    private static void addFultterDevice(CommonInfo commonInfo) {
        // Written onto the shared CommonInfo and never cleared, so these values remain on it for
        // later non-flutter events too.
        commonInfo.setCpuRate(String.valueOf(FlutterDeviceInfo.getCpuFreq()));
        commonInfo.setAppMemory(FlutterDeviceInfo.getAppMemory(mContext));
        commonInfo.setAppStart(appStartTime);
    }


    @Override
    public void autoTrack(String pageName, JSONObject json) {

    }

    @Override
    public void trackLogin(String user_id) {
        // Ignored while tracking is off. A null or empty id is also ignored, and user_id keeps its
        // previous value.
        if (!isOpenLocal) {
            return;
        }
        if (user_id == null || TextUtils.isEmpty(user_id)) {
            return;
        }
        Track.user_id = user_id;

        // Persisting the id lets getTrackConfig send it with the config request on the next init.
        loginId = (LoginId) PersistentLoader.loadPersistent("LOGINID");
        loginId.commit(user_id);
    }


    @Override
    public void reportExposureEvent(final boolean force, final String pageName, final String event_id,
                                    final String title,
                                    final String logLevel, final Map<String, String> extension, final long stTime, final long enTime) {
        if (!isOpenLocal) {
            return;
        }
        // Goes through the timed overload, which adds start and end keys to a copy of the
        // extension.
        toTrack(force, pageName, event_id, logLevel, extension, trackActions, TrackType.EXPOSURE.getType(),
                stTime, enTime);
    }

    @Override
    public void reportFlutterSystemEvent(final boolean force, final String pageName, final String event_id
            , final String title, final String logLevel, final Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        // The title argument is not forwarded by this or the other plain report methods.
        toTrack(force, pageName, event_id, logLevel, extension, trackActions, TrackType.FLUTTER_SYSTEM.getType());
    }

    @Override
    public void reportFlutterPvEvent(final boolean force, final String pageName, final String event_id,
                                     final String title, final String logLevel, final Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(force, pageName, event_id, logLevel, extension, trackActions, TrackType.FLUTTER_PV.getType());
    }

    @Override
    public void reportFlutterExposureEvent(final boolean force, final String pageName, final String event_id
            , final String title, final String logLevel, final Map<String, String> extension, final long stTime, final long enTime) {
        if (!isOpenLocal) {
            return;
        }
        // Same timed path as native exposure, but with the Flutter exposure type, so formatData
        // also adds the Flutter device fields if that type string contains "flutter".
        toTrack(force, pageName, event_id, logLevel, extension, trackActions, TrackType.FLUTTER_EXPOSURE.getType(),
                stTime, enTime);
    }

    @Override
    public void reportFlutterCustomEvent(final boolean force, final String pageName, final String event_id,
                                         final String title, final String logLevel, final Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(force, pageName, event_id, logLevel, extension, trackActions, TrackType.FLUTTER_CUSTOM.getType());
    }

    @Override
    public void reportFlutterClickEvent(final boolean force, final String pageName, final String event_id,
                                        final String title, final String logLevel, final Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(force, pageName, event_id, logLevel, extension, trackActions, TrackType.FLUTTER_CLICK.getType());
    }

    @Override
    public void reportPageViewEvent(final boolean force, final String pageName, final String event_id,
                                    final String title, final String logLevel, final Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(force, pageName, event_id, logLevel, extension, trackActions, TrackType.PV.getType());
    }

    @Override
    public void reportClickEvent(final boolean force, final String pageName, final String event_id,
                                 final String title, final String logLevel, final Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(force, pageName, event_id, logLevel, extension, trackActions, TrackType.CLICK.getType());
    }

    @Override
    public void reportSystemEvent(final boolean force, final String pageName, final String event_id,
                                  final String title, final String logLevel, final Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        // Checked here because the asynchronous success callback calls trackActions without its
        // own null check.
        if (trackActions == null) {
            return;
        }

        // The title is dropped. Dispatch happens later, on the device callback, so no event is
        // sent if collection fails.
        getDeviceInfo(force, pageName, event_id, logLevel, extension, TrackType.SYSTEM.getType());

    }

    @Override
    public void reportCustomEvent(final boolean force, final String pageName, final String event_id,
                                  final String title, final String logLevel, final Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(force, pageName, event_id, logLevel, extension, trackActions, TrackType.CUSTOM.getType());
    }

    /**
     * 上报h5点击事件
     *
     * @param force    isForce
     * @param pageName pageName
     * @param event_id event_id
     * @param title    title
     * @param logLevel logLevel
     */
    @Override
    public void reportClickH5Event(final boolean force, final String pageName, final String
            event_id, final String title, final String logLevel, final Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(force, pageName, event_id, logLevel, extension, trackActions, TrackType.H5CLICK.getType());
    }

    /**
     * 上报h5曝光事件
     * @param force    isForce
     * @param pageName pageName
     * @param event_id event_id
     * @param title    title
     * @param logLevel logLevel
     * @param h5Title h5Title
     * @param url url
     * @param extension extension
     * @param stTime stTime
     * @param enTime enTime
     */
    @Override
    public void reportExposureH5Event(final boolean force, final String pageName, final String event_id,
                                      final String title, final String logLevel, final
                                      String h5Title, final String url,
                                      final Map<String, String> extension, final long stTime, final
                                      long enTime) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(force, pageName, event_id, logLevel, extension, trackActions, TrackType.H5EXPOSURE.getType(),
                stTime, enTime, h5Title, url);
    }

    /**
     * 上报h5  pv  事件
     * @param force    isForce
     * @param pageName pageName
     * @param event_id event_id
     * @param title    title
     * @param logLevel logLevel
     * @param h5Title  h5Title
     * @param url  url
     * @param extension extension
     */
    @Override
    public void reportPageViewH5Event(final boolean force, final String pageName, final String event_id
            ,final String title, final String logLevel, final String h5Title, final String url,
                               final Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(force, pageName, event_id, logLevel, extension, trackActions, TrackType.H5PV.getType(),
                h5Title, url);
    }

    /**
     * 分发业务埋点数据
     */
    private void toTrack(final boolean force, final String pageName, final String event_id, final String logLevel,
                         final Map<String, String> extension, final TrackActions trackActions,
                         final String trackType
                        ) {
        // The passed trackActions is the static dispatcher, which stays null unless init ran with
        // tracking on.
        if (trackActions == null) {
            return;
        }
        trackActions.acceptInfo(formatData(force, pageName, event_id, logLevel, extension, trackType));
    }

    /**
     * 分发带起止时间的埋点数据
     */
    private void toTrack(final boolean force, final String pageName, final String event_id,
                         final String logLevel,
                         final Map<String, String> extension,
                         final TrackActions trackActions,
                         final String trackType, final long stTime, final long enTime) {
        if (trackActions == null) {
            return;
        }

        // Works on a copy, so the caller's map is not changed, and a null extension is allowed.
        // Example: stTime 1000 and enTime 2500 add "start"="1000" and "end"="2500", overwriting
        // any extension keys of the same names.
        Map<String, String> params = new HashMap<String, String>();
        if (extension != null) {
            params.putAll(extension);
        }
        params.put("start", "" + stTime);
        params.put("end", "" + enTime);
        trackActions.acceptInfo(formatData(force, pageName, event_id, logLevel, params, trackType
        ));
    }

    /**
     * 分发带起止时间的h5埋点数据
     */
    private void toTrack(final boolean force, final String pageName, final String event_id,
                         final String logLevel, final Map<String, String> extension,
                         final TrackActions trackActions, final String trackType,
                         final long stTime, final long enTime, final String h5Title, final String url) {
        if (trackActions == null) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        if (extension != null) {
            params.putAll(extension);
        }
        params.put("start", "" + stTime);
        params.put("end", "" + enTime);
        // url and title go into both the params map and the model fields. HashMap accepts null, so
        // null values are stored as they are.
        params.put("url", url);
        params.put("title", h5Title);

        TrackModel formateModel = formatData(force, pageName, event_id, logLevel, params, trackType);
        formateModel.setTitle(h5Title);
        formateModel.setUrl(url);
        trackActions.acceptInfo(formateModel);
    }

    private void toTrack(final boolean force, final String pageName, final String event_id,
                         final String logLevel, final Map<String, String> extension,
                         final TrackActions trackActions,
                         final String trackType, final String h5Title, final String url) {
        if (trackActions == null) {
            return;
        }

        // Same as the timed H5 path but without start and end keys, for H5 page views.
        Map<String, String> params = new HashMap<String, String>();
        if (extension != null) {
            params.putAll(extension);
        }

        params.put("url", url);
        params.put("title", h5Title);

        TrackModel formateModel = formatData(force, pageName, event_id, logLevel, params,
                trackType);
        formateModel.setTitle(h5Title);
        formateModel.setUrl(url);
        trackActions.acceptInfo(formateModel);
    }

    /**
     * Fast path returns the existing instance. Otherwise it checks again under the Track.class
     * lock, so at most one instance is created when two threads race.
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

    @Override
    public boolean isAutoTrackEnabled() {
        // Automatic tracking is always reported as disabled, and autoTrack does nothing.
        return false;
    }

    @Override
    public void getOaid(final Context context) {
        try{
            // Each call replaces the instance's OaidUtil. The callback is registered before
            // getAllID starts the lookup.
            oaidUtil= new OaidUtil();
            oaidUtil.getOaid(new OaidUtil.OAidCallBack() {
                @Override
                public void callback(String oaid) {
                    // An empty or null id is dropped. If the target class cannot be loaded,
                    // trackClazz stays null, and getMethod's exception is caught, so the id is
                    // lost silently.
                    if(!TextUtils.isEmpty(oaid)){
                        try {
                            if(trackClazz==null){
                                object = getOaidCallbackClazz();
                            }
                            Method getOaidMethod = trackClazz.getMethod("getOaidCallBack",
                                    new Class[]{String.class});
                            getOaidMethod.setAccessible(true);
                            getOaidMethod.invoke(object,oaid);
                        }catch (Exception e){

                        }
                    }
                }
            });

            try {
                // Failures while starting the lookup are swallowed separately, so the registered
                // callback stays in place.
                oaidUtil.getAllID(context);
            }catch (Exception e){

            }

        }catch (Exception e){
        }
    }

    /**
     * Loads the class once under the Track.class lock, then creates a new instance through its
     * no-argument constructor. Any failure returns null.
     */
    private static Object getOaidCallbackClazz() {
        try {
            // 反射
            synchronized (Track.class) {
                if (trackClazz == null) {
                    trackClazz = Class.forName("com.bilibili.baseconnect.BaseSDKConnectManager");
                }

            }
            Object object = trackClazz.newInstance();

            return object;
        } catch (Exception e) {
            return null;

        }
    }
    /**
     * Same flow as getOaid but uses the other loader. Because trackClazz is shared, whichever
     * loader ran first decides which class is called.
     */
    public void getNewOaid(final Context context) {
        try{
            oaidUtil= new OaidUtil();
            oaidUtil.getOaid(new OaidUtil.OAidCallBack() {
                @Override
                public void callback(String oaid) {
                    if(!TextUtils.isEmpty(oaid)){
                        try {
                            if(trackClazz==null){
                                object = getOaidNewCallbackClazz();
                            }
                            Method getOaidMethod = trackClazz.getMethod("getOaidCallBack",
                                    new Class[]{String.class});
                            getOaidMethod.setAccessible(true);
                            getOaidMethod.invoke(object,oaid);
                        }catch (Exception e){

                        }
                    }
                }
            });

            try {
                oaidUtil.getAllID(context);
            }catch (Exception e){

            }

        }catch (Exception e){
        }
    }

    /**
     * Same as getOaidCallbackClazz except for the class name it loads.
     */
    private static Object getOaidNewCallbackClazz() {
        try {
            // 反射
            synchronized (Track.class) {
                if (trackClazz == null) {
                    trackClazz = Class.forName("com.base.baseconnnect.BaseSDKConnectManager");
                }

            }
            Object object = trackClazz.newInstance();

            return object;
        } catch (Exception e) {
            return null;

        }
    }
    /**
     * Returns the stored record for logId as a JSON string. If the lookup returns no record,
     * reading its fields throws, and like any other failure this returns null.
     */
    public String queryLatestBean(Context context,String logId) {

        BaseBean baseBean = null;
        try {
            baseBean = DbDataHelper.getInstance().queryLatestBean(context,logId);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("logid",baseBean.logid);
            jsonObject.put("trackDetail",baseBean.trackDetail);
            jsonObject.put("eventId",baseBean.eventId);
            jsonObject.put("pageName",baseBean.pageName);
            jsonObject.put("logType",baseBean.logType);
            jsonObject.put("user_id",baseBean.user_id);
            jsonObject.put("deviceInfo",baseBean.deviceInfo);
            jsonObject.put("logLevel",baseBean.logLevel);
            jsonObject.put("trace_id",baseBean.trace_id);
            jsonObject.put("server_id",baseBean.server_id);
            jsonObject.put("game_id",baseBean.game_id);
            jsonObject.put("sdk_ver",baseBean.sdk_ver);
            jsonObject.put("app_id",baseBean.app_id);
            jsonObject.put("model_name",baseBean.model_name);
            jsonObject.put("is_focus",baseBean.is_focus);
            jsonObject.put("trackSn",baseBean.trackSn);
            jsonObject.put("Uploaded",baseBean.Uploaded);
            jsonObject.put("isWrite",baseBean.isWrite);
            return jsonObject.toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns null when risk collection was not enabled at init. Otherwise it passes the current
     * user_id, which is "0" until trackLogin runs.
     */
    public Map<String,Object> getBsGameDeviceInfo(String gameId){
        if(isOpenRiskLocal){
            return BaseDeviceGame.getBsGameDeviceInfo(gameId,user_id,appId,buvid,udid);
        }
        return null;
    }

}
