package com.obratix.android.utils;

/**
 * A host resolver of the native library "bsutils" (see BSJNIUtils); without the library it
 * throws UnsatisfiedLinkError.
 */
public class DnsResolverType2 {

    /**
     * What a failed lookup returns is decided inside the native library.
     */
    public static native String resolve(String host);
}
