package com.obratix.android.model;

/**
 * An entry of the area picker.
 */
public class AreaItem {
    /**
     * The text shown for the entry; subclasses such as CountryCode add their own data.
     */
    private final String name;

    public AreaItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
