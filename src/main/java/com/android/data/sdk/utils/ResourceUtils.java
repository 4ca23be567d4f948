package com.android.data.sdk.utils;

/**
 * The SDK's resource lookup by name, under the name the data SDK's screens use.
 */
public class ResourceUtils extends com.obratix.android.utils.ResourceUtils {
}
