/*
 * Keeps device-id records, per-user agreement states and a list of user ids in the private
 * "config_data" shared preferences, reading and writing through getConfig and putConfig. Device-id
 * info is stored as a JSON object with curBuvid and oldBuvid: saveBuvid writes it, and getBuvid
 * reads it or falls back to BuvidCache and then BuvidProvider when nothing is stored. Agreement
 * states are uid-to-status JSON maps under separate keys, and each call reads, changes and writes
 * back the whole map. The uid list is a comma-joined string that addUid appends to and
 * hasDifferentUid checks against its first entry.
 */
package com.obratix.android.buvid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obratix.android.dc.buvid.BuvidPrefs;
import com.obratix.android.dc.buvid.file.BuvidCache;
import com.obratix.android.dc.buvid.file.BuvidInfo;
import com.obratix.android.dc.buvid.file.BuvidProvider;
import com.obratix.android.utils.SdkUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BuvidManager {

    /**
     * Writes an editor with apply when that method can be found, otherwise with commit. The Method
     * is looked up once, when this nested class is first used, and every call shares it.
     */
    private static class EditorApplier {
        private static final Method applyMethod = lookupApplyMethod();

        private static Method lookupApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // apply updates the in-memory values at once and writes to disk in the
                    // background, so the caller does not wait.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply was not found or its reflective call threw one of the caught
            // exceptions. commit writes synchronously.
            editor.commit();
        }
    }

    /**
     * Sources are tried in order: the stored JSON under "buvid", then the shared BuvidCache, then
     * BuvidProvider. A fallback value fills both fields and is not written back here. If all are
     * empty, parsing the empty text throws and an empty BuvidInfo is returned.
     */
    public static BuvidInfo getBuvid(Context context) {
        BuvidInfo buvid = new BuvidInfo();
        try {
            // If a non-String value is stored under "buvid", getString throws, and the outer catch
            // returns the empty record.
            final String user = (String) getConfig(context, "buvid", "");
            if (TextUtils.isEmpty(user)) {
                String temp = BuvidCache.readCachedBuvid();
                if (!TextUtils.isEmpty(temp)) {
                    buvid = new BuvidInfo();
                    buvid.curBuvid = temp;
                    buvid.oldBuvid = temp;
                    return buvid;
                }

                String bDeviceId = BuvidProvider.getInstance().getBuvid(context);
                if (!TextUtils.isEmpty(bDeviceId)) {
                    buvid = new BuvidInfo();
                    buvid.curBuvid = bDeviceId;
                    buvid.oldBuvid = bDeviceId;
                    return buvid;
                }
            }

            JSONObject userInfo = new JSONObject(user);
            // optString gives an empty string for a missing field, so stored JSON without oldBuvid
            // still sets curBuvid.
            buvid.curBuvid = userInfo.optString("curBuvid");
            buvid.oldBuvid = userInfo.optString("oldBuvid");
        } catch (Throwable e) {
        }
        return buvid;
    }

    /**
     * Serializes both fields into one JSON object. A null record or a failed put gives an empty
     * string, which saveBuvid treats as nothing to save.
     */
    private static String toJson(BuvidInfo userInfo) {

        try {
            JSONObject object = new JSONObject();
            if (userInfo != null) {
                object.put("oldBuvid", userInfo.oldBuvid);
                object.put("curBuvid", userInfo.curBuvid);
                return object.toString();
            }
        } catch (Throwable e) {
        }

        return "";
    }

    /**
     * Appends a comma after each item and then cuts the last character: [a, b] gives "a,b," and
     * then "a,b". An empty list leaves nothing to cut, so substring(0, -1) throws and the catch
     * returns an empty string.
     */
    private static String join(ArrayList<String> list) {

        try {
            if (list != null) {
                StringBuilder sb = new StringBuilder();
                for (String str : list) {
                    sb.append(str);
                    sb.append(",");
                }

                return sb.toString().substring(0, sb.toString().length() - 1);
            }
        } catch (Throwable e) {
        }

        return "";
    }

    /**
     * Reverses join. Null or empty text gives an empty list, and text without a comma gives one
     * entry. String.split drops trailing empty pieces, so "a,b," gives [a, b], while ",a" gives
     * ["", a].
     */
    private static ArrayList<String> split(String string) {

        ArrayList<String> list = new ArrayList<String>();
        try {
            if (TextUtils.isEmpty(string)) {
                return list;
            }

            if (!string.contains(",")) {
                list.add(string);
                return list;
            }
            if (string.contains(",")) {
                String[] array = string.split(",");
                for (int i = 0; i < array.length; i++) {
                    list.add(array[i]);
                }
            }
        } catch (Throwable e) {
        }

        return list;
    }

    public static void remove(Context context, final String keyName) {
        // getting setting store
        final SharedPreferences.Editor editor = context
                .getSharedPreferences("config_data", Context.MODE_PRIVATE).edit();

        // saving into setting store
        editor.remove(keyName);

        EditorApplier.applyEditor(editor);

    }

    /**
     * The runtime class of value picks the typed setter. Any other type is stored as its toString
     * text, and a null value throws NullPointerException there, which the callers in this class
     * catch.
     */
    public static void putConfig(Context context, final String keyName,
                                 Object value) {
        // getting setting store
        final SharedPreferences.Editor editor = context
                .getSharedPreferences("config_data", Context.MODE_PRIVATE).edit();

        // saving into setting store
        if (value instanceof String) {
            editor.putString(keyName, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(keyName, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(keyName, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(keyName, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(keyName, (Long) value);
        } else {
            editor.putString(keyName, value.toString());
        }

        EditorApplier.applyEditor(editor);

    }

    /**
     * Reads, changes and writes back the map under "uid_agreement_version". A second call with the
     * same uid replaces that uid's status, and a null parse result starts from an empty map.
     */
    public static void saveAgreement(Context context, String uid, String status) {

        try {
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(status)) {
                return;
            }
            String jsonString = getAgreementVersion(context);
            Map<String, String> map = SdkUtils.parseJsonToMap(jsonString);
            if (map == null) {
                map = new HashMap<String, String>();
            }
            map.put(uid, status);
            putConfig(context, "uid_agreement_version", SdkUtils.toJsonString(map));
        } catch (Throwable e) {
        }
    }

    /**
     * The type of defaultValue picks the getter and so the type returned; a null or other-typed
     * default returns null without reading. A stored value of a different type makes the getter
     * throw ClassCastException, which the private readers below catch.
     */
    public static Object getConfig(Context context, String keyName, Object defaultValue) {

        final SharedPreferences sharedPref = context.getSharedPreferences(
                "config_data", Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sharedPref.getString(keyName, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPref.getInt(keyName, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPref.getBoolean(keyName, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPref.getFloat(keyName, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPref.getLong(keyName, (Long) defaultValue);
        } else {
            return null;
        }
    }

    /**
     * Stores "1" under a key of its own, apart from the per-uid maps; getWikiAgreementVersion
     * returns empty until this has run.
     */
    public static void markWikiAgreed(Context context) {
        try {
            putConfig(context, "uid_agreement_version_wiki", "1");
        } catch (Throwable e) {
        }
    }

    /**
     * bv always becomes curBuvid. oldBuvid takes the curBuvid returned by BuvidPrefs.loadBuvid
     * when it has one, otherwise bv, so a first save of "x" stores "x" in both fields.
     */
    public static void saveBuvid(Context context, String bv) {

        try {
            BuvidInfo userInfo = new BuvidInfo();
            BuvidInfo lastBuvid = BuvidPrefs.loadBuvid(context);
            if (lastBuvid != null && !TextUtils.isEmpty(lastBuvid.curBuvid)) {
                userInfo.oldBuvid = lastBuvid.curBuvid;
            } else {
                userInfo.oldBuvid = bv;
            }
            userInfo.curBuvid = bv;
            String userObj = toJson(userInfo);
            if (!TextUtils.isEmpty(userObj)) {
                putConfig(context, "buvid", userObj);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Same as saveAgreement but on "uid_agreement_version_v1", the map that the lookup, count and
     * removal methods below read.
     */
    public static void saveAgreementV1(Context context, String uid, String status) {

        try {
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(status)) {
                return;
            }
            String jsonString = getAgreementVersionV1(context);
            Map<String, String> map = SdkUtils.parseJsonToMap(jsonString);
            if (map == null) {
                map = new HashMap<String, String>();
            }
            map.put(uid, status);
            putConfig(context, "uid_agreement_version_v1", SdkUtils.toJsonString(map));
        } catch (Throwable e) {
        }
    }

    public static String getWikiAgreementVersion(Context context) {
        try {
            return (String) getConfig(context, "uid_agreement_version_wiki", "");
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * A uid that is not in the map gives an empty string. If the parse result is null, containsKey
     * throws, the catch ends the try, and the method also returns an empty string.
     */
    public static String getAgreementValue(Context context, String uid) {
        if (TextUtils.isEmpty(uid)) {
            return "";
        }
        try {
            String jsonString = getAgreementVersionV1(context);
            Map<String, String> map = SdkUtils.parseJsonToMap(jsonString);
            if (map.containsKey(uid)) {
                return map.get(uid);
            }
        } catch (Throwable e) {
        }

        return "";
    }

    /**
     * 是否只保存了一个uid的协议版本
     */
    public static boolean hasSingleAgreement(Context context) {

        try {
            String jsonString = getAgreementVersionV1(context);
            Map<String, String> map = SdkUtils.parseJsonToMap(jsonString);
            // True only for exactly one entry, whichever uid it holds. An empty map, or a null one
            // that throws, gives false.
            if (map.size() == 1) {
                return true;
            }
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * 是否还有其他uid
     */
    public static boolean hasOtherAgreement(Context context, String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        try {
            String jsonString = getAgreementVersionV1(context);
            Map<String, String> map = SdkUtils.parseJsonToMap(jsonString);
            // Needs at least two stored uids and the given uid absent: for the map {a, b}, uid c
            // gives true and uid a gives false, and for {a}, uid c gives false.
            if (map.size() > 1 && !map.containsKey(uid)) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    private static String getAgreementVersion(Context context) {

        try {
            return (String) getConfig(context, "uid_agreement_version", "");
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Writes the map back even when the uid was absent, which stores it unchanged. A null map
     * throws at containsKey, so nothing is written.
     */
    public static void removeAgreement(Context context, String uId) {
        if (TextUtils.isEmpty(uId)) {
            return;
        }
        try {
            String jsonString = getAgreementVersionV1(context);
            Map<String, String> map = SdkUtils.parseJsonToMap(jsonString);
            if (map.containsKey(uId)) {
                map.remove(uId);
            }
            putConfig(context, "uid_agreement_version_v1", SdkUtils.toJsonString(map));
        } catch (Throwable e) {
        }

    }

    private static String getAgreementVersionV1(Context context) {

        try {
            return (String) getConfig(context, "uid_agreement_version_v1", "");
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Appends without checking for duplicates: adding "7" to "5" stores "5,7", and adding "5"
     * again stores "5,7,5". Entries keep the order in which they were added.
     */
    public static void addUid(Context context, String uId) {
        if (TextUtils.isEmpty(uId)) {
            return;
        }
        try {
            String uidList = getUidList(context);
            ArrayList<String> list = split(uidList);
            if (list == null) {
                list = new ArrayList<String>();
            }
            list.add(uId);

            putConfig(context, "uids_agreement_version_v11", join(list));

        } catch (Throwable e) {
        }
    }

    private static String getUidList(Context context) {
        try {
            return (String) getConfig(context, "uids_agreement_version_v11", "");
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 是否是新老uid的切换
     */
    public static boolean hasDifferentUid(Context context, String uId) {
        if (TextUtils.isEmpty(uId)) {
            return false;
        }
        try {
            String uidList = getUidList(context);
            ArrayList<String> list = split(uidList);

            if (list != null && list.size() > 0) {
                // Compares only with the first stored uid: with "5,7" stored, uid 7 gives true and
                // uid 5 gives false. An empty list gives false.
                String oldUid = list.get(0);
                if (!TextUtils.equals(uId, oldUid)) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

}
