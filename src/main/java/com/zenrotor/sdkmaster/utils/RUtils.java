/*
 * Looks up resource ids by name in the app's own package via getIdentifier, which returns 0 when
 * the name is not found. Callers must check for 0 before using the id.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;

/**
 * 按名称查找应用包内的资源 id，找不到时为 0
 */
public class RUtils {
    public static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int drawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
