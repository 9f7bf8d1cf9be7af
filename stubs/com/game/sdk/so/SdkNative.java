package com.game.sdk.so;

import android.content.Context;

/**
 * Stand-in for the SDK's native configuration (the maker's native library). It returns the system
 * property named by the key, or "-1" (not configured) when it is unset.
 */
public class SdkNative {
    public static String b(Context context, String key) {
        return System.getProperty(key, "-1");
    }
}
