package com.android.data.sdk.utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cached stats files: a JSON array of flat objects, read as a list of string maps.
 */
public class JsonUtils2 {

    /** The list that the text holds, or null when it is empty or no such array. */
    public static Object fromJson(String json) {
        try {
            JSONArray array = new JSONArray(json);
            LinkedList<Map<String, String>> list = new LinkedList<Map<String, String>>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Map<String, String> item = new LinkedHashMap<String, String>();
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    item.put(key, object.optString(key));
                }
                list.add(item);
            }
            return list;
        } catch (Throwable e) {
            return null;
        }
    }

    public static String toJson(Object list) {
        JSONArray array = new JSONArray();
        for (Object item : (Iterable<?>) list) {
            array.put(new JSONObject((Map<?, ?>) item));
        }
        return array.toString();
    }
}
