/*
 * Turns the JSON bytes of an env file into a UdidInfo, returning null when the text is not a JSON
 * object.
 */
package com.obratix.android.utils.udid;

import org.json.JSONObject;

public class UdidParser {

    public static UdidInfo parse(byte[] bytes) {
       // Decodes with the platform default charset, the same one String.getBytes uses in
       // UdidSerializer.
       return  parse(new String(bytes));
    }

    public static UdidInfo parse(String content)
    {
        UdidInfo uInfo = null;
        try {
            uInfo = new UdidInfo();
            JSONObject obj = new JSONObject(content);
            // optString yields "" when the key is missing, so such a file still gives a non-null
            // info with an empty udid.
            uInfo.udid = obj.optString("udid");
        }catch (Throwable e)
        {
            uInfo = null;
        }

        return uInfo;
    }
}
