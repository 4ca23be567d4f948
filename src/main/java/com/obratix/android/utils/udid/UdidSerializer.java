/*
 * Encodes a UdidInfo as the bytes of its JSON form in the platform default charset.
 */
package com.obratix.android.utils.udid;

public class UdidSerializer {

    private static String toJson(UdidInfo uInfo)
    {
        return uInfo.toJson();
    }

    public static byte[] toBytes(UdidInfo uInfo)
    {
        String json = toJson(uInfo);
        if (json == null) {
            return null;
        }

        return json.getBytes();
    }
}
