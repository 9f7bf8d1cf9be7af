package com.game.sdk.so;

/**
 * Stand-in for the keys of the SDK's native configuration: each key is the name of the system
 * property that SdkNative.b reads.
 */
public class b {
    /** DYXXB 开关 */
    public static final String w = "sdk.dyxxb";
    /** 腾讯一键登录 app id */
    public static final String x = "sdk.tencent_appid";
    /** 引力一键登录配置 */
    public static final String y = "sdk.gravity";
}
