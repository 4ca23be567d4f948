package com.bilibili.baseconnect;

import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {
    /**
     * A map as a JSON object's text; null as ""; anything else as its text.
     */
    public static String objectToJson(Object object) {
        // Checked first because String.valueOf would give the four letters "null" rather than "".
        if (object == null) {
            return "";
        }
        if (object instanceof Map) {
            return new JSONObject((Map<?, ?>) object).toString();
        }
        return String.valueOf(object);
    }
}
