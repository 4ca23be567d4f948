package com.obratix.android.model;

/**
 * A country or region and its telephone calling code (86 for mainland China).
 */
public class CountryCode extends AreaItem {
    private final int id;
    private final int code;

    public CountryCode(int id, String name, int code) {
        super(name);
        this.id = id;
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
