/*
 * Keeps a device identifier pair, current and previous, as one JSON string under the "buvid" key
 * of the private "config_data" preferences file, and offers typed get, put and remove helpers for
 * that same file. saveBuvid reads the stored pair through loadBuvid, moves the stored current
 * value into the previous slot, serializes the pair with toJson and writes it through putConfig.
 * Every write ends in EditorCommitter, which prefers the asynchronous apply and falls back to the
 * blocking commit.
 */
package com.obratix.android.dc.buvid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.obratix.android.dc.buvid.file.BuvidInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class BuvidPrefs {

    /**
     * Returns null whenever the pair can't be rebuilt. With nothing stored, getConfig yields the
     * empty string, new JSONObject("") throws, and the catch turns that into null. A stored object
     * that lacks either key makes getString throw in the same way.
     */
    public static BuvidInfo loadBuvid(Context context) {
        try {
            String buvidJson  = (String)getConfig(context, "buvid", "");
            JSONObject jo = new JSONObject(buvidJson);
            BuvidInfo buvidInfo = new BuvidInfo();
            buvidInfo.curBuvid = jo.getString("curBuvid");
            buvidInfo.oldBuvid = jo.getString("oldBuvid");
            return buvidInfo;
        } catch (Throwable throwable) {
        }
        return null;
    }

    public static void saveBuvid(Context context, String buvid) {
        try {
            BuvidInfo buvidInfoNew = new BuvidInfo();
            BuvidInfo buvidInfoOld = BuvidPrefs.loadBuvid(context);
            // Example: with "A" stored as current, saving "B" gives old "A" and current "B". On a
            // first save, with nothing stored, both slots become "B".
            if (buvidInfoOld != null && !TextUtils.isEmpty(buvidInfoOld.curBuvid)) {
                buvidInfoNew.oldBuvid = buvidInfoOld.curBuvid;
            } else {
                buvidInfoNew.oldBuvid = buvid;
            }
            buvidInfoNew.curBuvid = buvid;
            String jsonStr = toJson(buvidInfoNew);
            // toJson returns the empty string on failure, so a serialization error leaves the
            // stored pair untouched.
            if(!TextUtils.isEmpty(jsonStr)){
                BuvidPrefs.putConfig(context, "buvid", jsonStr);
            }
        } catch (Throwable throwable) {
        }
    }

    private static String toJson(BuvidInfo buvidInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            if(buvidInfo != null){
                jsonObject.put("oldBuvid", buvidInfo.oldBuvid);
                jsonObject.put("curBuvid", buvidInfo.curBuvid);
                return  jsonObject.toString();
            }
            return "";
        }catch (Throwable e) {
            return "";
        }
    }

    public static void removeConfig(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("config_data", 0);
        Editor edit = sharedPreferences.edit();
        edit.remove(key);
        EditorCommitter.applyEditor(edit);
    }

    public static void putConfig(Context context, String key, Object value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("config_data", 0);
        Editor edit = sharedPreferences.edit();
        // Values that are not one of the five handled types are stored as their toString text, so
        // reading them back needs a String default in getConfig.
        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else {
            edit.putString(key, value.toString());
        }
        EditorCommitter.applyEditor(edit);
    }

    /**
     * The runtime type of defaultObject picks the typed getter, so it must be one of String,
     * Integer, Boolean, Float or Long. Any other default, null included, returns null without
     * reading anything.
     */
    public static Object getConfig(Context context, String key, Object defaultObject) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("config_data", 0);
        if (defaultObject instanceof String) {
            return sharedPreferences.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        } else {
            return defaultObject instanceof Long ? sharedPreferences.getLong(key, (Long) defaultObject) : null;
        }
    }

    private static class EditorCommitter {
        /**
         * Looked up once, when the nested class is first used; it is null when Editor has no
         * public apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        /**
         * A missing apply method or any reflective failure drops through to commit, so the edit is
         * still written, synchronously in that case.
         */
        static void applyEditor(Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }
}
