/*
 * Collects a wide snapshot of device, system, network, battery, camera, SIM, CPU, memory and
 * app-install details as strings in one mutable holder, reachable both as public fields and
 * through getter and setter pairs. The class performs no collection itself; it only stores what
 * callers supply, and TrackModel can carry one instance as its full common parameters beside a
 * CommonInfo. Fields start null, every value including byte counts and flags is a String, and
 * several concepts appear in more than one field with nothing here keeping them consistent.
 */
package com.base.track.model;

/**
 * Because every field is public, code can assign directly and bypass the setters, so a setter
 * cannot serve as the single place to add validation or change tracking unless all writers are
 * first routed through it.
 */
public class FullCommonInfo {


    /**
     * vaid, aaid and oaid are separate fields and none is derived from another here, so a consumer
     * that needs a fallback order among them must choose it itself.
     */
    public String vaid;
    /**
     * os and sys_ver are free-form strings; if they hold dotted versions, plain string comparison
     * orders "12.1" before "9.0" because '1' sorts before '9', so split and parse before
     * comparing.
     */
    public String os;
    public String sys_ver;
    /**
     * Spelled sdkver here but sdk_ver in CommonInfo, so any mapping that relies on field or
     * property names yields different keys for the two classes.
     */
    public String sdkver;
    /**
     * cell and net are independent fields; setting one leaves the other untouched.
     */
    public String cell; // 网络类型
    /**
     * host and pkg_name are stored as given; nothing checks that they agree with appName or sign.
     */
    public String host; // 应用的域名
    public String pkg_name; // 应用的包名
    public String aaid; // 应用的aaid
    public String sensor; // 手机所有传感器信息
    /**
     * guid, uid, udid, buvid, aid and a_id are all separate identifier slots with no link between
     * them in this class; filling one does not fill another.
     */
    public String guid; // 唯一标识id
    public String uid;
    /**
     * bssid and ssid are set independently, so a snapshot may carry one without the other.
     */
    public String bssid;
    public String ssid; // 当前连接的wifi名称
    public String code_name; // Android版本name
    public String band;
    public String product;
    public String incremental;
    public String serial;
    public String time_zone; // 设备的时区
    /**
     * times_tamp, fts, frist, build_time and boot_time are all strings with no unit or format
     * enforced here, so readers must agree with the writer on the format before comparing or
     * sorting them.
     */
    public String times_tamp;
    public String imei; // 设备imei
    public String build_time; // 系统的编译时间
    public String app_install;
    public String fts; // 应用第一次启动时间
    /**
     * files, apps, wifi_list, sensor and abis each pack what are lists into one String; the
     * separator or encoding is whatever the writer used, and nothing here splits them back.
     */
    public String files; // 返回用户目录的文件列表
    public String frist; // 第一次激活时间
    public String model; // 设备型号
    public String device; // 工业设计名称
    public String finger_print; // 设备指纹
    public String display;
    /**
     * osapi is a string; if it holds an API level, compare after Integer.parseInt, because as text
     * "9" sorts after "30".
     */
    public String osapi;
    public String manu; // 设备制造商
    public String appName; // 应用名称
    public String udid; // 开发上自定义的唯一设备Id
    public String lang;
    public String iso; // SIM卡所属国家
    public String board; // 手机主板名称
    public String abis; // 在 APK 中所列出的所有原生库的 ABI 。
    public String operator;
    public String user_agent; // 应用的user_agent
    /**
     * mcc and mnc are separate strings; nothing here combines them or checks their length.
     */
    public String mcc;
    public String mnc;
    /**
     * sim_state, imsi and icc_id are filled independently, so their values are consistent only if
     * the writer keeps them so.
     */
    public String sim_state; // 是否有sim卡
    public String icc_id;
    public String hardware; // 设备硬件名称
    public String brand;
    public String sign; // 应用签名
    /**
     * The is_ flags are strings, not booleans, so a reader must compare against whatever literal
     * the writer used, such as "true" or "1"; Boolean.parseBoolean would read "1" as false.
     */
    public String is_axposed; // 是否hook了xposed框架
    /**
     * is_emu, emu, virtual and virtualproc are four separate fields; setIs_emu does not update emu
     * and setEmu does not update is_emu.
     */
    public String is_emu; // 模拟器检测
    public String is_debug;
    public String is_root;
    public String cpuVendor; // cpu生产商
    public String cpu_model; // cpu型号
    public String cpu_count; // cpu核数
    public String cpu_freq; // cpu频率
    /**
     * Byte counts are kept as strings; a 4 GiB value, 4294967296, is above Integer.MAX_VALUE of
     * 2147483647, so parse these with Long.parseLong rather than Integer.parseInt.
     */
    public String avail_ram; // 可用内存 byte
    /**
     * Nothing enforces avail_ram not exceeding total_ram or avail_rom not exceeding total_rom; the
     * values are stored exactly as passed.
     */
    public String total_ram; // 总内存 byte
    public String avail_rom; // 可用存储 byte
    public String total_rom; // 总存储 byte
    public String sd_memory; // sd卡容量 byte
    public String kernel_ver; // 系统内核版本
    public String radio_ver; // 基带版本
    public String app_ver; // 应用版本名
    public String app_ver_code; // 应用版本号
    public String aid; // 手机ANDROID_ID
    public String virtualproc; // 是否在虚拟的环境下运行
    public String virtual;
    public String imsi; // 如果有sim卡的话, 获取imsi
    public String oaid; // 匿名设备标识
    public String input; // input_method
    public String wifi_list; // wifi列表
    public String apps; // 已安装应用列表
    /*camera*/
    public String cam_pa;
    public String cam_px;
    public String cam_zoom;
    /**
     * cam_cnt is a count kept as a string, so an absent value is null rather than 0.
     */
    public String cam_cnt;
    public String cam_light;
    /**
     * buvid, dp, net, mac, imei, oaid, brand, model, os, sys_ver, app_ver, app_ver_code and
     * is_root also exist in CommonInfo under the same names; nothing in either class copies values
     * between them.
     */
    public String buvid;
    public String a_id;
    public String chid;
    public String dp;
    public String loc;
    public String local_ip;
    public String net;
    /**
     * screen_inch is stored as a string, so a fractional size such as 6.5 keeps whatever digits
     * and decimal separator the writer produced.
     */
    public String screen_inch;//屏幕尺寸
    /**
     * mac and bt_mac are kept in separate fields; they are never compared or merged here.
     */
    public String mac;//wifimac地址
    public String maps;
    public String boot_time;///开机时间
    public String bat_state;///充电状态
    /**
     * No unit field accompanies the battery readings, so the unit for bat_temp, bat_volt and
     * bat_max is whatever the writer chose.
     */
    public String bat_temp;///电池温度
    public String bat_type;//电池类型
    /**
     * bat_level is a plain string; nothing restricts it to a 0 to 100 range.
     */
    public String bat_level;//获取电池电量
    public String bat_volt;//电池电压
    public String bat_max;
    public String bt_mac;//蓝牙地址
    public String orientation;//屏幕方向
    public String brightness;// 屏幕亮度
    public String emu;//是否运行在模拟器上

    //----------------------------------------get------------------------------------------------


    public String getVaid() {
        // Getters return the field as stored; since the same field is also public, obj.getOs() and
        // obj.os always yield the same value.
        return vaid;
    }

    public String getOs() {
        return os;
    }

    public String getSys_ver() {
        return sys_ver;
    }

    public String getSdkver() {
        return sdkver;
    }

    public String getCell() {
        return cell;
    }

    public String getHost() {
        return host;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public String getAaid() {
        return aaid;
    }

    public String getSensor() {
        return sensor;
    }

    public String getGuid() {
        return guid;
    }

    public String getUid() {
        return uid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getCode_name() {
        return code_name;
    }

    public String getBand() {
        return band;
    }

    public String getProduct() {
        return product;
    }

    public String getIncremental() {
        return incremental;
    }

    public String getSerial() {
        return serial;
    }

    public String getImei() {
        return imei;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public String getTimes_tamp() {
        return times_tamp;
    }

    public String getBuild_time() {
        return build_time;
    }

    public String getApp_install() {
        return app_install;
    }

    public String getFts() {
        return fts;
    }

    public String getFiles() {
        return files;
    }

    public String getFrist() {
        return frist;
    }

    public String getModel() {
        return model;
    }

    public String getDevice() {
        return device;
    }

    public String getFinger_print() {
        return finger_print;
    }

    public String getDisplay() {
        return display;
    }

    public String getOsapi() {
        return osapi;
    }

    public String getManu() {
        return manu;
    }

    public String getAppName() {
        return appName;
    }

    public String getUdid() {
        return udid;
    }

    public String getLang() {
        return lang;
    }

    public String getIso() {
        return iso;
    }

    public String getBoard() {
        return board;
    }

    public String getAbis() {
        return abis;
    }

    public String getOperator() {
        return operator;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public String getSim_state() {
        return sim_state;
    }

    public String getHardware() {
        return hardware;
    }

    public String getBrand() {
        return brand;
    }

    public String getSign() {
        return sign;
    }

    public String getIs_axposed() {
        return is_axposed;
    }

    public String getIs_emu() {
        return is_emu;
    }

    public String getIs_debug() {
        return is_debug;
    }

    public String getCpuVendor() {
        return cpuVendor;
    }

    public String getCpu_model() {
        return cpu_model;
    }

    public String getCpu_count() {
        return cpu_count;
    }

    public String getCpu_freq() {
        return cpu_freq;
    }

    public String getAvail_ram() {
        return avail_ram;
    }

    public String getTotal_ram() {
        return total_ram;
    }

    public String getAvail_rom() {
        return avail_rom;
    }

    public String getTotal_rom() {
        return total_rom;
    }

    public String getSd_memory() {
        return sd_memory;
    }

    public String getKernel_ver() {
        return kernel_ver;
    }

    public String getRadio_ver() {
        return radio_ver;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public String getApp_ver_code() {
        return app_ver_code;
    }

    public String getAid() {
        return aid;
    }

    public String getVirtualproc() {
        return virtualproc;
    }

    public String getVirtual() {
        return virtual;
    }

    public String getImsi() {
        return imsi;
    }

    public String getOaid() {
        return oaid;
    }

    public String getInput() {
        return input;
    }

    public String getWifi_list() {
        return wifi_list;
    }

    public String getApps() {
        return apps;
    }

    public String getCam_pa() {
        return cam_pa;
    }

    public String getCam_px() {
        return cam_px;
    }

    public String getBat_temp() {
        return bat_temp;
    }

    public String getCam_cnt() {
        return cam_cnt;
    }

    public String getBat_state() {
        return bat_state;
    }

    public String getIs_root() {
        return is_root;
    }

    public String getDp() {
        return dp;
    }

    public String getIcc_id() {
        return icc_id;
    }

    public String getBuvid() {
        return buvid;
    }

    public String getLoc() {
        return loc;
    }

    public String getLocal_ip() {
        return local_ip;
    }

    public String getBat_max() {
        return bat_max;
    }

    public String getBat_volt() {
        return bat_volt;
    }

    public String getCam_zoom() {
        return cam_zoom;
    }

    public String getA_id() {
        return a_id;
    }

    public String getCam_light() {
        return cam_light;
    }

    public String getChid() {
        return chid;
    }

    public String getBat_type() {
        return bat_type;
    }

    public String getMac() {
        return mac;
    }

    public String getBat_level() {
        return bat_level;
    }

    public String getNet() {
        return net;
    }

    public String getScreen_inch() {
        return screen_inch;
    }

    public String getMaps() {
        return maps;
    }

    public String getBoot_time() {
        return boot_time;
    }

    public String getBt_mac() {
        return bt_mac;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getBrightness() {
        return brightness;
    }

    public String getEmu() {
        return emu;
    }

    //----------------------------------------  set  ------------------------------------------------
    public void setVaid(String vaid) {
        // Setters assign without checks; a null argument clears the field and a later call
        // overwrites an earlier one.
        this.vaid = vaid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setSys_ver(String sys_ver) {
        this.sys_ver = sys_ver;
    }

    public void setSdkver(String sdkver) {
        this.sdkver = sdkver;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setSensor(String sensor) {
        this.sensor = sensor;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setCode_name(String code_name) {
        this.code_name = code_name;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setIncremental(String incremental) {
        this.incremental = incremental;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public void setTimes_tamp(String times_tamp) {
        this.times_tamp = times_tamp;
    }

    public void setBuild_time(String build_time) {
        this.build_time = build_time;
    }

    public void setApp_install(String app_install) {
        this.app_install = app_install;
    }

    public void setFts(String fts) {
        this.fts = fts;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public void setFrist(String frist) {
        this.frist = frist;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setFinger_print(String finger_print) {
        this.finger_print = finger_print;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setOsapi(String osapi) {
        this.osapi = osapi;
    }

    public void setManu(String manu) {
        this.manu = manu;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setAbis(String abis) {
        this.abis = abis;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setSim_state(String sim_state) {
        this.sim_state = sim_state;
    }

    public void setIcc_id(String icc_id) {
        this.icc_id = icc_id;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setIs_axposed(String is_axposed) {
        this.is_axposed = is_axposed;
    }

    public void setIs_emu(String is_emu) {
        this.is_emu = is_emu;
    }

    public void setCpuVendor(String cpuVendor) {
        this.cpuVendor = cpuVendor;
    }

    public void setCpu_model(String cpu_model) {
        this.cpu_model = cpu_model;
    }

    public void setCpu_count(String cpu_count) {
        this.cpu_count = cpu_count;
    }

    public void setCpu_freq(String cpu_freq) {
        this.cpu_freq = cpu_freq;
    }

    public void setAvail_ram(String avail_ram) {
        this.avail_ram = avail_ram;
    }

    public void setTotal_ram(String total_ram) {
        this.total_ram = total_ram;
    }

    public void setAvail_rom(String avail_rom) {
        this.avail_rom = avail_rom;
    }

    public void setTotal_rom(String total_rom) {
        this.total_rom = total_rom;
    }

    public void setSd_memory(String sd_memory) {
        this.sd_memory = sd_memory;
    }

    public void setKernel_ver(String kernel_ver) {
        this.kernel_ver = kernel_ver;
    }

    public void setRadio_ver(String radio_ver) {
        this.radio_ver = radio_ver;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public void setApp_ver_code(String app_ver_code) {
        this.app_ver_code = app_ver_code;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setVirtualproc(String virtualproc) {
        this.virtualproc = virtualproc;
    }

    public void setVirtual(String virtual) {
        this.virtual = virtual;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void setWifi_list(String wifi_list) {
        this.wifi_list = wifi_list;
    }

    public void setApps(String apps) {
        this.apps = apps;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setIs_debug(String is_debug) {
        this.is_debug = is_debug;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public void setCam_pa(String cam_pa) {
        this.cam_pa = cam_pa;
    }

    public void setCam_zoom(String cam_zoom) {
        this.cam_zoom = cam_zoom;
    }

    public void setCam_light(String cam_light) {
        this.cam_light = cam_light;
    }

    public void setA_id(String a_id) {
        this.a_id = a_id;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public void setBuvid(String buvid) {
        this.buvid = buvid;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setLocal_ip(String local_ip) {
        this.local_ip = local_ip;
    }

    public void setNet(String net) {
        this.net = net;
    }

    /**
     * The parameter is named pix, but the value lands in cam_px, so getCam_px returns it.
     */
    public void setCam_px(String pix) {
        this.cam_px = pix;
    }


    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public void setBoot_time(String boot_time) {
        this.boot_time = boot_time;
    }

    public void setIs_root(String is_root) {
        this.is_root = is_root;
    }

    public void setCam_cnt(String cam_cnt) {
        this.cam_cnt = cam_cnt;
    }

    public void setMaps(String maps) {
        this.maps = maps;
    }

    public void setBat_level(String bat_level) {
        this.bat_level = bat_level;
    }

    public void setScreen_inch(String screen_inch) {
        this.screen_inch = screen_inch;
    }

    public void setBat_type(String bat_type) {
        this.bat_type = bat_type;
    }

    public void setBat_state(String bat_state) {
        this.bat_state = bat_state;
    }

    public void setBat_temp(String bat_temp) {
        this.bat_temp = bat_temp;
    }

    public void setBat_volt(String bat_volt) {
        this.bat_volt = bat_volt;
    }

    public void setBat_max(String bat_max) {
        this.bat_max = bat_max;
    }

    public void setBt_mac(String bt_mac) {
        this.bt_mac = bt_mac;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setBrightness(String brightness) {
        this.brightness = brightness;
    }

    public void setEmu(String emu) {
        // Writes only emu; is_emu keeps its own value until setIs_emu is called.
        this.emu = emu;
    }


}
