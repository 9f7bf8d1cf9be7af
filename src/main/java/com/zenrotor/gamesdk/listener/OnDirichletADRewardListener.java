/*
 * Callbacks for one reward video's life: load, show, reward check, close, and errors along the
 * way.
 */
package com.zenrotor.gamesdk.listener;

import com.tapsdk.tapad.group.ads.DirichletRewardVideoAd;

/**
 * 德雷克 激励视频广告状态回调
 */
public interface OnDirichletADRewardListener {
    void onVideoError(String message);

    void onLoadAdError(int code, String message);

    void onRewardVideoAdLoad(DirichletRewardVideoAd ad);

    void onAdShow();

    void onRewardVerify(boolean reward, int amount, String rewardName, int code, String message);

    void onAdClose();
}
