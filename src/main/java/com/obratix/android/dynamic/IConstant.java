package com.obratix.android.dynamic;

/**
 * The SDK's own name and versions.
 */
public interface IConstant {

    /**
     * Name and versions of this SDK itself, not of the game.
     */
    String getSDK_NAME();

    String getSDK_Version();

    boolean isBiliSDK();

    String getVersion();
}
