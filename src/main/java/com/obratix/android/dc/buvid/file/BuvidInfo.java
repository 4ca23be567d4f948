package com.obratix.android.dc.buvid.file;

/**
 * The device's buvid and the one it had before.
 */
public class BuvidInfo {
    /**
     * Plain fields with no default; whatever is not set stays null.
     */
    public String curBuvid;
    public String oldBuvid;
}
