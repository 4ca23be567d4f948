package com.obratix.android.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembered account names and their passwords.
 */
public class UNamePwdMap implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Insertion-ordered: names keep the order in which they were first put.
     */
    public Map<String, String> mUNamepwdMap = new LinkedHashMap<>();
}
