package com.game.sdk;

/**
 * Stand-in for the SDK's native constants (the real values live in the maker's native library and
 * are not used here). They are read from system properties: "sdk.app_id" (default "1") and
 * "sdk.server", the SDK server's base address (default this machine, http://127.0.0.1:18080).
 * i + j is the base URL, ending in "/".
 */
public class SdkNativeConstant {
    public static final String a = System.getProperty("sdk.app_id", "1");
    public static final String i = System.getProperty("sdk.server", "http://127.0.0.1:18080");
    public static final String j = "/";
}
