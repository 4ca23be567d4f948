package com.obratix.android.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The accounts that logged in on this device, by user name.
 */
public class UserinfoCache implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Keyed by user name in first-login order; putting a name again keeps its old position.
     */
    public Map<String, UserParcelable> mUserinfoList = new LinkedHashMap<>();
}
