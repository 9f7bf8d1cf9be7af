/*
 * Result of reward-ad SDK initialization: failure with code and message, or success.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 德雷克 sdk 初始化结果回调
 */
public interface OnDirichletADInitListener {
    void onInitFail(int code, String message);

    void onInitSuccess();
}
