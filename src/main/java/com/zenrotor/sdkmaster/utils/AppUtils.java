/*
 * Static helpers that read the app version and screen metrics from a Context.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * 应用版本及屏幕尺寸工具
 */
public class AppUtils {

    /** 清单中的 versionCode，读不到时为 -1 */
    public static int appGetVersionCode(Context context) {
        try {
            // Looks up this app's own package with flags 0, so only basic package info is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static int dp2px(Context context, float dp) {
        // Math.round rounds half up: 10 dp at density 2.75 is 27.5, which becomes 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** 屏幕宽度，inDp 为 true 时以 dp 计，否则以 px 计 */
    public static int getScreenWidth(Context context, boolean inDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds instead of truncating: 1080 px at density 2.625 is 411.43, giving 411 dp.
        return inDp ? Math.round(metrics.widthPixels / metrics.density) : metrics.widthPixels;
    }
}
