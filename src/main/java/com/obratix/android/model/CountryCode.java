package com.obratix.android.model;

/**
 * A country or region and its telephone calling code (86 for mainland China).
 */
public class CountryCode extends AreaItem {
    private final int code;

    public CountryCode(int id, String name, int code) {
        super(name);
        this.code = code;
    }

    /**
     * The calling code as a plain number, for example 86, with no plus sign.
     */
    public int getCode() {
        return code;
    }
}
