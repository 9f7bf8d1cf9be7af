package com.tapsdk.tapad.group;

import android.os.Handler;
import android.os.Looper;

import com.tapsdk.tapad.group.ads.DirichletRewardVideoAd;

/**
 * Stand-in for the ad SDK's loader. A load answers later on the main looper: it fails for a space
 * id of 0 or less, and otherwise gives an ad carrying the request's reward.
 */
public class DirichletAdNative {
    public static final int ERROR_INVALID_SPACE = 40002;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(DirichletRewardVideoAd ad);
    }

    public void loadRewardVideoAd(DirichletAdRequest request, RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.spaceId <= 0) {
                listener.onError(ERROR_INVALID_SPACE, "invalid space id: " + request.spaceId);
            } else {
                listener.onRewardVideoAdLoad(new DirichletRewardVideoAd(request.rewardName, request.rewardAmount));
            }
        });
    }
}
