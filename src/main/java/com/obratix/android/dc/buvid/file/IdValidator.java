package com.obratix.android.dc.buvid.file;

public class IdValidator {

    /** An IMEI of 15 digits or an MEID of 14 hex digits, not one digit repeated. */
    public static boolean isValid(String imei) {
        return imei != null && imei.matches("[0-9]{15}|[0-9A-Fa-f]{14}") && !imei.matches("(.)\\1*");
    }
}
