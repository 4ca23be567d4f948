package com.obratix.android;

import com.obratix.android.dynamic.IConstant;

/**
 * The SDK's name and version, which SdkConfig.setup copies into the fields that the reports and
 * requests send.
 */
public class SdkVersionInfo implements IConstant {
    private static final String SDK_NAME = "obratix";
    private static final String SDK_VERSION = "1.5.4";

    @Override
    public String getSDK_NAME() {
        return SDK_NAME;
    }

    @Override
    public String getSDK_Version() {
        return SDK_VERSION;
    }

    /**
     * This SDK is not the maker's own-brand build: it shows no small maker logo and no register
     * text, and reports sdk type 3.
     */
    @Override
    public boolean isBiliSDK() {
        return false;
    }

    /**
     * Same text as getSDK_Version, so a change to SDK_VERSION moves both together.
     */
    @Override
    public String getVersion() {
        return SDK_VERSION;
    }
}
