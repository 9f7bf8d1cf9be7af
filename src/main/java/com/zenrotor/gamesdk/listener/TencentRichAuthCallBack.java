/*
 * Outcome of a one-tap token request: token with carrier, failure message, or user cancel.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 腾讯一键登录结果回调
 */
public interface TencentRichAuthCallBack {
    void onTencentTokenSuccess(String token, String carrier);

    void onTencentTokenFailure(String message);

    void onTencentCancel();
}
