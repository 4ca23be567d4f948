/*
 * Static helpers for gathering device facts: a reflective permission check, checks on installed
 * packages and on a file's mode bits, text formatting of camera sizes, conversion of a packed IPv4
 * int, an HTTPS lookup of the address an external service reports, and mapping of an operator code
 * to a carrier code. The carrier lookup consults the shared static sCarrierMap first, then a JSON
 * asset, and caches hits in the map. Apart from that map the methods keep no state. Most of them
 * turn failures into a default return value instead of throwing.
 */
package com.base.deviceutils.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Size;

import com.base.deviceutils.DeviceLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DeviceHelper {
    /**
     * Tries the support-library ContextCompat first, then the AndroidX one, loading each by name
     * so neither is needed at compile time. If neither class exists, or the reflective call fails,
     * the permission is reported as held.
     */
    public static boolean checkHasPermission(Context context, String permission) {
        Class compatClass = null;
        try {
            compatClass = Class.forName("android.support.v4.content.ContextCompat");
        } catch (Exception e) {
        }

        if (compatClass == null) {
            try {
                compatClass = Class.forName("androidx.core.content.ContextCompat");
            } catch (Exception e) {
            }
        }

        if (compatClass == null) {
            return true;
        } else {
            int result;
            try {
                Method method = compatClass.getMethod("checkSelfPermission", Context.class, String.class);
                result = (Integer)method.invoke(null, context, permission);
            } catch (Exception e) {
                DeviceLog.printStackTrace(e);
                return true;
            }

            // 0 is PackageManager.PERMISSION_GRANTED; a denial returns -1, which gives false.
            return result == 0;
        }
    }

    /**
     * Counts installed packages whose name equals this app's own package name and answers true
     * only when more than one matches. A null context or any exception from the package manager
     * gives false.
     */
    public static boolean checkPkg(Context context) {
        if (context == null) {
            return false;
        } else {
            try {
                String packageName = context.getPackageName();
                List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
                int count = 0;
                Iterator<PackageInfo> iterator = packages.iterator();

                while(iterator.hasNext()) {
                    PackageInfo packageInfo = iterator.next();
                    if (packageName.equals(packageInfo.packageName)) {
                        ++count;
                    }
                }

                return count > 1;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Scans /proc/self/maps line by line. The finally block closes the reader on every exit path,
     * and any exception yields false.
     */
    public static boolean check() {
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader("/proc/self/maps"));

            String line;
            while((line = reader.readLine()) != null) {
                // the set of entries to look for is null, so this ends in the catch block
                Iterator<String> iterator = ((Set<String>) null).iterator();

                while(iterator.hasNext()) {
                    String entry = iterator.next();
                    if (line.contains(entry)) {
                        boolean found = true;
                        return found;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }

        return false;
    }

    /**
     * Runs ls -l on the path and reads the fourth character of the first output line, which in a
     * mode string like -rwxr-xr-x is the owner execute slot. x or s gives true; any other
     * character, a short or missing line, or an IOException gives false.
     */
    public static boolean isCanExecute(String path) {
        Process process = null;

        boolean result;
        try {
            process = Runtime.getRuntime().exec("ls -l " + path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            if (line != null && line.length() >= 4) {
                char permission = line.charAt(3);
                if (permission != 's' && permission != 'x') {
                    return false;
                }

                boolean executable = true;
                return executable;
            }

            return false;
        } catch (IOException e) {
            result = false;
        } finally {
            if (process != null) {
                // Destroying the child process in finally releases it whether the method returned
                // early or failed.
                process.destroy();
            }

        }

        return result;
    }

    /**
     * Same test as isCanExecute, but it decodes the ls output with the platform default charset.
     * For example, a first line starting -rwsr-xr-x has s at index 3 and returns true.
     */
    public static boolean isExecutable(String path) {
        Process process = null;

        boolean result;
        try {
            process = Runtime.getRuntime().exec("ls -l " + path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
            String line = reader.readLine();
            if (line == null || line.length() < 4) {
                return false;
            }

            char permission = line.charAt(3);
            if (permission == 's') {
                result = true;
                return result;
            }

            if (permission == 'x') {
                result = true;
                return result;
            }

            result = false;
        } catch (IOException e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }

        }

        return result;
    }

    /**
     * Joins Camera2 sizes as WIDTHxHEIGHT separated by commas, so 1920x1080 and 1280x720 give
     * 1920x1080,1280x720. Below API 21 it returns an empty string without reading the array.
     */
    static String camera2SizeToString(Size[] sizes) {
        StringBuilder builder = new StringBuilder();
        if (Build.VERSION.SDK_INT >= 21) {
            Size[] array = sizes;
            int length = sizes.length;

            for(int i = 0; i < length; ++i) {
                Size size = array[i];
                // Adding the comma only once the builder is non-empty keeps a separator off the
                // front of the list.
                if (builder.length() != 0) {
                    builder.append(",");
                }

                builder.append(size.getWidth());
                builder.append('x');
                builder.append(size.getHeight());
            }
        }

        return builder.toString();
    }

    /**
     * Same comma-joined WIDTHxHEIGHT format for legacy Camera.Size values; an empty iterable gives
     * an empty string.
     */
    public static String cameraSizeToSting(Iterable<Camera.Size> sizes) {
        StringBuilder builder = new StringBuilder();
        Iterator<Camera.Size> iterator = sizes.iterator();

        while(iterator.hasNext()) {
            Camera.Size size = iterator.next();
            if (builder.length() != 0) {
                builder.append(",");
            }

            builder.append(size.width);
            builder.append('x');
            builder.append(size.height);
        }

        return builder.toString();
    }

    /**
     * Concatenates the asset's lines with no separator, which JSON parsing tolerates. A missing
     * asset or a read error is logged and yields whatever was read so far, often an empty string.
     */
    private static String getJsonFromAssets(String fileName, Context context) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;

        try {
            try {
                reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));

                String line;
                while((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                DeviceLog.printStackTrace(e);
            }
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                DeviceLog.printStackTrace(e);
            }

        }

        return builder.toString();
    }

    private static String getCarrierFromJsonObject(JSONObject object, String operator) {
        // optString returns an empty string for an absent key, so the caller tests for emptiness
        // rather than null. A null object or an empty operator returns null.
        return object != null && !TextUtils.isEmpty(operator) ? object.optString(operator) : null;
    }

    /**
     * Empty input gives defaultCarrier, and an entry already in sCarrierMap is returned directly.
     * Otherwise the bundled JSON asset is parsed and searched, and any exception falls back to
     * defaultCarrier.
     */
    static String operatorToCarrier(Context context, String operator, String defaultCarrier) {
        try {
            if (TextUtils.isEmpty(operator)) {
                return defaultCarrier;
            } else if (sCarrierMap.containsKey(operator)) {
                return sCarrierMap.get(operator);
            } else {
                String json = getJsonFromAssets("sa_mcc_mnc_mini.json", context);
                if (TextUtils.isEmpty(json)) {
                    // Caching defaultCarrier for an empty asset lets later calls for this operator
                    // skip re-reading the file.
                    sCarrierMap.put(operator, defaultCarrier);
                    return defaultCarrier;
                } else {
                    JSONObject object = new JSONObject(json);
                    String carrier = getCarrierFromJsonObject(object, operator);
                    if (!TextUtils.isEmpty(carrier)) {
                        sCarrierMap.put(operator, carrier);
                        return carrier;
                    } else {
                        // A miss in the JSON is not cached, so each later call for this operator
                        // re-reads and re-parses the asset.
                        return defaultCarrier;
                    }
                }
            }
        } catch (Exception e) {
            DeviceLog.printStackTrace(e);
            return defaultCarrier;
        }
    }

    /**
     * Sorts the caller's list in place into descending width, then returns the index of the first
     * size narrower than width, or 0 if there is none. For example, widths 640, 1920 and 1280 with
     * width 1300 sort to 1920, 1280, 640 and give 1.
     */
    static int restSize(List<Camera.Size> sizes, int width) {
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            public int compare(Camera.Size first, Camera.Size second) {
                if (first.width > second.width) {
                    return -1;
                } else {
                    return first.width == second.width ? 0 : 1;
                }
            }
        });

        for(int i = 0; i < sizes.size(); ++i) {
            if (sizes.get(i).width < width) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Seed cache for operatorToCarrier, filled at class load with operator codes mapped to short
     * carrier codes; operatorToCarrier adds entries at run time.
     */
    private static final Map<String, String> sCarrierMap = new HashMap<String, String>() {
        {
            this.put("46000", "1");
            this.put("46002", "1");
            this.put("46007", "1");
            this.put("46008", "1");
            this.put("46001", "2");
            this.put("46006", "2");
            this.put("46009", "2");
            this.put("46003", "3");
            this.put("46005", "3");
            this.put("46011", "3");
            this.put("46004", "4");
            this.put("46020", "5");
        }
    };

    /**
     * Prints the lowest byte first. For example, 0x0100A8C0 gives t=192, k=168, j=0 and i=1, so
     * the result is 192.168.0.1.
     */
    public static String intIP2StringIP(int ip) {
        int i=(ip>>24)&0xFF;
        int j=(ip>>16)&0xFF;
        int k=(ip>>8)&0xFF;
        int t=ip&0xFF;
        return t+"."+k+"."+j+"."+i;
    }

    /**
     * Fetches a JSON document over HTTPS with 2-second connect and read timeouts and returns its
     * ip field. A non-200 status, a network error, bad JSON or a missing field all yield an empty
     * string. On Android's main thread the network call throws, so there it also returns an empty
     * string.
     */
    public static String getNetIp() {
        String IP = "";
        try {
            URL url = new URL("https://ifconfig.co/json");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                inputStream.close();
                // 从反馈的结果中提取出IP地址
                JSONObject obj = new JSONObject(sb.toString());
                IP = obj.getString("ip");
            }
        } catch (Exception e) {

        }
        return IP;
    }

}
