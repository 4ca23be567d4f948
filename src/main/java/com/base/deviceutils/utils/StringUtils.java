/*
 * Builds JSON strings from maps and tests character sequences for null or zero length.
 */
package com.base.deviceutils.utils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

    public static boolean isEmpty(CharSequence chars) {
        return chars == null || chars.length() == 0;
    }

    public static String getJsonString(Map map, List<String> mukey) {
        if (map == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Reads one key from mukey per map entry, in list order, so mukey needs at least
            // map.size() items; a JSONException stops the loop and the partial object is returned.
            for (int i = 0; i < map.size(); i++) {
                jsonObject.put(mukey.get(i), map.get(mukey.get(i)));
            }
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }
}
