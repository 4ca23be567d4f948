package com.android.data.sdk.constant;

public class ProtocolConstants {
    public static final int protocolVersion = 2;
}
