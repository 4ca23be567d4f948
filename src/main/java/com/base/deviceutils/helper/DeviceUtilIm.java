package com.base.deviceutils.helper;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.base.deviceutils.utils.ApkSignatureUtil;
import com.base.deviceutils.utils.BidUtils;
import com.base.deviceutils.utils.Bridge;
import com.base.deviceutils.utils.CpuInforUtils;
import com.base.deviceutils.utils.DeviceConst;
import com.base.deviceutils.utils.DeviceWifiUtils;
import com.base.deviceutils.utils.Hook;
import com.base.deviceutils.utils.OaidUtil;
import com.base.deviceutils.utils.SPUtils;
import com.base.deviceutils.utils.Va;
import com.base.deviceutils.utils.XposeActivityUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Reads each device, app and environment value from the Android API or the helper beside it. Every
 * getter answers text and never throws: a value that cannot be read (no permission, no hardware)
 * is "".
 */
public class DeviceUtilIm {
    /**
     * Battery values are read from the sticky battery broadcast, so no receiver is registered for
     * this class and this stays null.
     */
    public static BroadcastReceiver batterReciever;

    private static final String[] SU_FILES = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
            "/vendor/bin/su", "/su/bin/su", "/system/framework/XposedBridge.jar"};

    private final Context context;

    public DeviceUtilIm(Context context) {
        this.context = context;
    }

    private interface Reader {
        Object read() throws Throwable;
    }

    private static String safe(Reader reader) {
        try {
            Object value = reader.read();
            return value == null ? "" : String.valueOf(value);
        } catch (Throwable t) {
            return "";
        }
    }

    private ContentResolver resolver() {
        return context.getContentResolver();
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private WifiManager wifi() {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private PackageInfo packageInfo() throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    private ActivityManager.MemoryInfo memory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    private Intent battery() {
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * The back camera, else the first one; throws when there is none.
     */
    private CameraCharacteristics camera() throws Exception {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        String[] ids = manager.getCameraIdList();
        for (String id : ids) {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                return characteristics;
            }
        }
        return manager.getCameraCharacteristics(ids[0]);
    }

    /**
     * Google Play services' advertising id info, reached by reflection because the library is
     * optional; throws when it is absent.
     */
    private Object advertisingInfo() throws Exception {
        Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        return client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
    }

    private List<String> suFiles() {
        List<String> found = new ArrayList<>();
        for (String path : SU_FILES) {
            if (new File(path).exists()) {
                found.add(path);
            }
        }
        return found;
    }

    // Identifiers

    public String getAndroId() {
        return safe(() -> Settings.Secure.getString(resolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * The IMEI; "" without the phone permission.
     */
    public String getDeviceId() {
        return safe(() -> telephony().getDeviceId());
    }

    /**
     * BID from the first id there is: IMEI, Android id, serial.
     */
    public String getBid() {
        return safe(() -> BidUtils.getInstance().getBid(getDeviceId(), getAndroId(), getSerial()));
    }

    public String getGadid() {
        return safe(() -> {
            Object info = advertisingInfo();
            return info.getClass().getMethod("getId").invoke(info);
        });
    }

    public String getGlimit() {
        return safe(() -> {
            Object info = advertisingInfo();
            return info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info);
        });
    }

    public String getICCID() {
        return safe(() -> telephony().getSimSerialNumber());
    }

    public String getSerial() {
        return safe(() -> {
            String serial;
            try {
                serial = Build.getSerial();
            } catch (Throwable t) {
                serial = Build.SERIAL;
            }
            return Build.UNKNOWN.equals(serial) ? "" : serial;
        });
    }

    /**
     * A random id made on first use and kept under "guid".
     */
    public String getGuid() {
        return safe(() -> {
            String guid = (String) SPUtils.get(context, "guid", "");
            if (TextUtils.isEmpty(guid)) {
                guid = UUID.randomUUID().toString();
                SPUtils.put(context, "guid", guid);
            }
            return guid;
        });
    }

    public String getUid() {
        return String.valueOf(Process.myUid());
    }

    /**
     * Starts the OAID lookup; OaidUtil hands a found id to BaseDevice and BaseDeviceGame.
     */
    public void getOaid() {
        try {
            new OaidUtil().getAllID(context);
        } catch (Throwable t) {
        }
    }

    // Build values

    public String getBrand() {
        return Build.BRAND;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModle() {
        return Build.MODEL;
    }

    public String getBoard() {
        return Build.BOARD;
    }

    public String getDevice() {
        return Build.DEVICE;
    }

    public String getDisplayName() {
        return Build.DISPLAY;
    }

    public String getHost() {
        return Build.HOST;
    }

    public String getBuildIt() {
        return Build.VERSION.INCREMENTAL;
    }

    public String getBuildTime() {
        return String.valueOf(Build.TIME);
    }

    public String getCodeName() {
        return Build.VERSION.CODENAME;
    }

    public String getOs() {
        return DeviceConst.OS;
    }

    public String getOsVer() {
        return Build.VERSION.RELEASE;
    }

    public String getOsApi() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getFinger() {
        return Build.FINGERPRINT;
    }

    public String getHard() {
        return Build.HARDWARE;
    }

    public String getRadio() {
        return safe(Build::getRadioVersion);
    }

    public String getProduct() {
        return Build.PRODUCT;
    }

    public String getBuild() {
        return Build.ID;
    }

    public String getProp() {
        return safe(() -> Bridge.execByRuntime("getprop"));
    }

    public String getKernelVersion() {
        return safe(() -> Bridge.read("/proc/version"));
    }

    public String getCPU_ABIS() {
        return safe(() -> TextUtils.join(",", Build.SUPPORTED_ABIS));
    }

    // CPU and memory

    public String getCPUInfo() {
        return safe(() -> CpuInforUtils.getCpuInfo("/proc/cpuinfo"));
    }

    public String getCpuCount() {
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    /**
     * Current, maximum and minimum frequency of cpu0, comma-separated.
     */
    public String getCpuFreq() {
        return safe(() -> CpuInforUtils.getCurCpuFreq() + "," + CpuInforUtils.getMaxCpuFreq() + ","
                + CpuInforUtils.getMinCpuFreq());
    }

    /**
     * "cpuVendor" or "cpuModel", read from /proc/cpuinfo; the model falls back to the hardware name.
     */
    public String getBsCPUInfo(String key) {
        return safe(() -> {
            String vendor = "";
            String model = "";
            for (String line : Bridge.read("/proc/cpuinfo").split("\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (vendor.isEmpty() && name.equals("CPU implementer")) {
                    vendor = CpuInforUtils.decodeVendor(value);
                } else if (vendor.isEmpty() && name.equals("vendor_id")) {
                    vendor = value;
                } else if (model.isEmpty() && (name.equals("model name") || name.equals("Hardware")
                        || name.equals("Processor"))) {
                    model = value;
                }
            }
            return "cpuVendor".equals(key) ? vendor : (model.isEmpty() ? Build.HARDWARE : model);
        });
    }

    public String getBsCpuCount() {
        return getCpuCount();
    }

    public String getBsCpuFreq() {
        return safe(CpuInforUtils::getCurCpuFreq);
    }

    public String getTotalMemory() {
        return safe(() -> memory().totalMem);
    }

    public String getAvailableSM() {
        return safe(() -> memory().availMem);
    }

    public String getBsTotalMemory() {
        return getTotalMemory();
    }

    public String getTotalStorage() {
        return safe(() -> new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    public String getAvailableSystem() {
        return safe(() -> new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
    }

    public String getSdMemory() {
        return safe(() -> new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes());
    }

    public String getBsTotalStorage() {
        return getTotalStorage();
    }

    // Screen and sensors

    public String getDensityInfo() {
        return safe(() -> metrics().densityDpi);
    }

    /**
     * Width, height and density, e.g. "1080*2340*440".
     */
    public String getScreenDensityInfo() {
        return safe(() -> metrics().widthPixels + "*" + metrics().heightPixels + "*" + metrics().densityDpi);
    }

    /**
     * Diagonal in inches, e.g. "6.4".
     */
    public String getScreenPhysicSize() {
        return safe(() -> {
            DisplayMetrics m = metrics();
            return String.format(Locale.US, "%.1f", Math.hypot(m.widthPixels / m.xdpi, m.heightPixels / m.ydpi));
        });
    }

    public String getBrightness() {
        return safe(() -> Settings.System.getInt(resolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    public String getBsBrightness() {
        return getBrightness();
    }

    public String getOrientation() {
        return safe(() -> OritensionHelper.getInstance(context).getOrientation());
    }

    public String getSensors() {
        return safe(() -> {
            List<String> names = new ArrayList<>();
            for (Sensor sensor : ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getSensorList(Sensor.TYPE_ALL)) {
                names.add(sensor.getName());
            }
            return TextUtils.join(",", names);
        });
    }

    public String getBsSensors() {
        return getSensors();
    }

    // Camera

    public String getCamcnt() {
        return safe(() -> ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).getCameraIdList().length);
    }

    public String getBsCamcnt() {
        return getCamcnt();
    }

    public String getCamzoom() {
        return safe(() -> camera().get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM));
    }

    public String getCamLight() {
        return safe(() -> camera().get(CameraCharacteristics.FLASH_INFO_AVAILABLE));
    }

    public String getCampx() {
        return safe(() -> DeviceHelper.camera2SizeToString(camera()
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageFormat.JPEG)));
    }

    public String getCampa() {
        return safe(() -> Arrays.toString(camera().get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES)));
    }

    // Battery

    public String getBatteryLevel() {
        return safe(() -> battery().getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
    }

    public String getBatteryHealt() {
        return safe(() -> battery().getIntExtra(BatteryManager.EXTRA_HEALTH, 0));
    }

    public String getBatteryTemp() {
        return safe(() -> battery().getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
    }

    // Network and SIM

    /**
     * "WIFI", "2G", "3G", "4G", "5G", another connection's type name, or "NONE" when offline.
     */
    public String getNetworkType() {
        return safe(() -> {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return info.getTypeName();
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return info.getTypeName();
                default:
                    return "3G";
            }
        });
    }

    public String getBsNetworkType() {
        return getNetworkType();
    }

    public String getNet() {
        return getNetworkType();
    }

    /**
     * The baseband version.
     */
    public String getBand() {
        return getRadio();
    }

    /**
     * Id of the registered cell; needs the location permission.
     */
    public String getCellId() {
        return safe(() -> {
            for (CellInfo cell : telephony().getAllCellInfo()) {
                if (!cell.isRegistered()) {
                    continue;
                }
                if (cell instanceof CellInfoLte) {
                    return ((CellInfoLte) cell).getCellIdentity().getCi();
                } else if (cell instanceof CellInfoGsm) {
                    return ((CellInfoGsm) cell).getCellIdentity().getCid();
                } else if (cell instanceof CellInfoWcdma) {
                    return ((CellInfoWcdma) cell).getCellIdentity().getCid();
                }
            }
            return "";
        });
    }

    public String getSsid() {
        return safe(() -> DeviceWifiUtils.getWifiInfo(context, WifiType.SSID.getWifiType()));
    }

    public String getBssid() {
        return safe(() -> DeviceWifiUtils.getWifiInfo(context, WifiType.BSSID.getWifiType()));
    }

    public String getWifiList() {
        return safe(() -> DeviceWifiUtils.getWifiList(context));
    }

    /**
     * The hardware address of wlan0; where the system hides it, what WifiInfo gives
     * ("02:00:00:00:00:00").
     */
    public String getWifiMac() {
        return safe(() -> {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder text = new StringBuilder();
                for (byte b : mac) {
                    text.append(text.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
                return text.toString();
            }
            return wifi().getConnectionInfo().getMacAddress();
        });
    }

    public String getBlueToothMac() {
        return safe(() -> BluetoothAdapter.getDefaultAdapter().getAddress());
    }

    public String getLocalIp() {
        return safe(() -> {
            int ip = wifi().getConnectionInfo().getIpAddress();
            return ip == 0 ? "" : DeviceHelper.intIP2StringIP(ip);
        });
    }

    /**
     * Carrier code of the SIM's operator (DeviceHelper's table).
     */
    public String getSimOperator() {
        return safe(() -> DeviceHelper.operatorToCarrier(context, telephony().getSimOperator(), ""));
    }

    public String getSimState() {
        return safe(() -> telephony().getSimState());
    }

    public String getBsSimState() {
        return getSimState();
    }

    public String getSimCountryIso() {
        return safe(() -> telephony().getSimCountryIso());
    }

    public String getMcc() {
        return safe(() -> telephony().getNetworkOperator().substring(0, 3));
    }

    public String getMnc() {
        return safe(() -> telephony().getNetworkOperator().substring(3));
    }

    // Location and time

    /**
     * "latitude,longitude" of the last fix; "" without the location permission.
     */
    public String getLocation() {
        return safe(() -> {
            if (context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                    && context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            LocationUtils.initLocation(context);
            return LocationUtils.latitude + "," + LocationUtils.longitude;
        });
    }

    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public String getLang() {
        return Locale.getDefault().getLanguage();
    }

    public String getSysTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public String getBsSysTime() {
        return getSysTime();
    }

    /**
     * When the device booted, in ms since the epoch.
     */
    public String getBoot() {
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    public String getBsBoot() {
        return getBoot();
    }

    // App

    public String getAppName() {
        return safe(() -> context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public String getAppPN() {
        return safe(() -> context.getPackageName());
    }

    public String getAppVn() {
        return safe(() -> packageInfo().versionName);
    }

    public String getAppVc() {
        return safe(() -> Build.VERSION.SDK_INT >= 28 ? packageInfo().getLongVersionCode() : packageInfo().versionCode);
    }

    public String getAppIT() {
        return safe(() -> packageInfo().firstInstallTime);
    }

    public String getSigndn() {
        return safe(() -> ApkSignatureUtil.getSign(context));
    }

    /**
     * The channel that the app ships in its asset "distributor.txt".
     */
    public String getChannelName() {
        return safe(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("distributor.txt")))) {
                String line = reader.readLine();
                return line == null ? "" : line.trim();
            }
        });
    }

    public String getUserAgent() {
        return safe(() -> System.getProperty("http.agent"));
    }

    /**
     * The default input method.
     */
    public String getInput() {
        return safe(() -> Settings.Secure.getString(resolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
    }

    /**
     * Package names of the installed apps that are not part of the system, comma-separated.
     */
    public String getAppList() {
        return safe(() -> {
            List<String> names = new ArrayList<>();
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    names.add(info.packageName);
                }
            }
            return TextUtils.join(",", names);
        });
    }

    public String getProcessName() {
        return safe(() -> {
            if (Build.VERSION.SDK_INT >= 28) {
                return Application.getProcessName();
            }
            for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
            return "";
        });
    }

    /**
     * The time BaseDeviceGame stored under "fts", 0 before that.
     */
    public String getFts() {
        return safe(() -> SPUtils.get(context, "fts", 0L));
    }

    /**
     * Whether the installed version is the first one (never updated).
     */
    public boolean isFirst() {
        try {
            PackageInfo info = packageInfo();
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Throwable t) {
            return false;
        }
    }

    // Risk

    /**
     * "1" when an executable su is found.
     */
    public String getIsRoot() {
        for (String path : suFiles()) {
            if (path.endsWith("/su") && DeviceHelper.isExecutable(path)) {
                return "1";
            }
        }
        return "0";
    }

    public String getBsIsRoot() {
        return getIsRoot();
    }

    /**
     * "1" when the build looks like an emulator's.
     */
    public String getBsEmu() {
        return safe(() -> Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk") ? "1" : "0");
    }

    public String getAxposed() {
        return safe(() -> Hook.getHook(context).get(Hook.XPOSED));
    }

    /**
     * Whether the Xposed installer is present or a module is active.
     */
    public String getXpose() {
        return safe(() -> {
            XposeActivityUtil util = XposeActivityUtil.getInstance();
            util.ValidateEnvironment(context);
            return util.ismIsXposedInstall() || util.isXposedActive();
        });
    }

    public String isEnableADB() {
        return safe(() -> Settings.Global.getInt(resolver(), Settings.Global.ADB_ENABLED, 0));
    }

    public String getMaps() {
        return safe(() -> Hook.getHook(context).get(Hook.MAPS));
    }

    /**
     * The su and Xposed files present on the device.
     */
    public String getfile() {
        return safe(() -> suFiles().toString());
    }

    public String getvirtual() {
        return safe(() -> Va.checkVirtual(context).get(Va.VIRTUAL));
    }

    public String getvirtualProc() {
        return safe(() -> Va.checkVirtual(context).get(Va.VIRTUAL_PROC));
    }
}
