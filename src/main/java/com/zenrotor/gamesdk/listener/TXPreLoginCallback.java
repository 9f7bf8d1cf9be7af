/*
 * Single callback that receives a pre-login status as a string.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 腾讯一键登录预登陆结果回调
 */
public interface TXPreLoginCallback {
    void onPreLoginStatusChanged(String status);
}
