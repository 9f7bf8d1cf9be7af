/*
 * Success or failure of one-tap login setup, neither carrying any details.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 腾讯一键登录初始化结果回调
 */
public interface TencentRichAuthInitCallback {
    void onTencentInitSuccess();

    void onTencentInitFailure();
}
