/*
 * Reads three configuration values through SdkNative.b using the keys b.w, b.x and b.y, and treats
 * "-1" as unset.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;
import android.util.Log;

import com.game.sdk.so.SdkNative;
import com.game.sdk.so.b;

public class UnionSDKUtils {
    /*
     * 是否启用 DYXXB 配置
     * @return 配置值不为 "-1" 时返回 true
     */
    public static boolean isDYXXB(Context context) {
        // Any value other than "-1", empty included, counts as enabled.
        String result = SdkNative.b(context, b.w);
        if (!result.equals("-1")) {
            Log.d("UnionSDKUtils", "isTrue");
            return true;
        } else {
            Log.d("UnionSDKUtils", "isFalse");
            return false;
        }
    }

    /*
     * 腾讯一键登录
     * @return 配置的 appid，未配置时返回 "-1"
     */
    public static String isTencent(Context context) {
        // Returns the raw value, which TencentRichAuth uses as the SDK app id, or "-1" when unset.
        String result = SdkNative.b(context, b.x);
        if (!result.equals("-1")) {
            Log.d("UnionSDKUtils", "isTrue");
            return result;
        } else {
            Log.d("UnionSDKUtils", "isFalse");
            return "-1";
        }
    }

    /*
     * 引力一键登录
     * @return 配置值，未配置时返回 "-1"
     */
    public static String isYLGravity(Context context) {
        // Same rule as isTencent, using key b.y.
        String result = SdkNative.b(context, b.y);
        if (!result.equals("-1")) {
            Log.d("UnionSDKUtils isGravity", "isTrue");
            return result;
        } else {
            Log.d("UnionSDKUtils isGravity", "isFalse");
            return "-1";
        }
    }

}
