/*
 * Keeps one process-wide instance that loads, caches and shows rewarded video ads for a stored
 * Activity and a stored set of request parameters. initAdConfig stores them and starts loading a
 * current ad. showRewardAD shows that ad, falling back to a preloaded spare; once the ad appears
 * it preloads the next one, and on close the spare is promoted. One ReentrantLock guards the
 * cache, and SDK callbacks re-take it, while listener notifications are posted to the main thread.
 * destroy clears all state and cancels pending main-thread tasks.
 */
package com.zenrotor.sdkmaster.dirichletad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.zenrotor.gamesdk.listener.OnDirichletADRewardListener;
import com.zenrotor.sdkmaster.event.EventManager;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.tapsdk.tapad.group.DirichletAdManager;
import com.tapsdk.tapad.group.DirichletAdNative;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoAd;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @description: 德雷克 激励视频广告
 */
public class YLDirichletRewardAD {
    private static final String TAG = "YLDirichletRewardAD";

    // 激励视频广告参数
    private int mSpaceId;          // 广告位ID
    private String mRewardName;    // 奖励名称
    private int mRewardAmount;     // 奖励数量
    private String mExtraInfo;     // 额外信息
    private String mUserId;        // 用户ID

    private OnDirichletADRewardListener onDirichletADRewardListener;

    /**
     * A failed preload schedules a retry only while the count is below this, so one preload cycle
     * makes at most four attempts: the first plus three retries.
     */
    private static final int MAX_RETRY_COUNT = 3;         // 预加载失败最大重试次数
    private static final int PRELOAD_RETRY_DELAY = 1000;  // 预加载重试间隔（ms）

    /**
     * Guards AdCache and the stored parameters. Being reentrant, it lets initAdConfig,
     * showRewardAD and preloadNextAd call loadAd while they already hold it.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Bound to the main looper, so Toasts, listener notifications and delayed retries all run on
     * the UI thread, and destroy can cancel them in one call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 广告缓存管理内部类
    private static class AdCache {
        /**
         * The ad showRewardAD tries first. It is filled by a load started with isLoadCurrent true,
         * or by promoting preloadAd.
         */
        DirichletRewardVideoAd currentAd;

        /**
         * Spare ad, filled only by loads started with isLoadCurrent false.
         */
        DirichletRewardVideoAd preloadAd;

        /**
         * A single flag covers both kinds of load, so at most one request is in flight. A current
         * load is skipped while a preload runs, and the reverse.
         */
        boolean isPreloading;           // 是否正在加载
        int preloadRetryCount;          // 预加载重试次数
    }

    private final AdCache adCache = new AdCache();

    /**
     * Held weakly, so the Activity can still be collected. getValidActivity treats a cleared,
     * finishing or destroyed Activity as absent.
     */
    private WeakReference<Activity> activityRef;

    // 缓存每个Activity关联的 AdNative 实例
    private final WeakHashMap<Activity, DirichletAdNative> adNativeMap = new WeakHashMap<>();

    /**
     * 预加载重试任务
     */
    private static class PreloadRetryRunnable implements Runnable {
        /**
         * If the instance is no longer reachable when the delay ends, the retry does nothing.
         */
        private final WeakReference<YLDirichletRewardAD> sdkRef;
        private final boolean isLoadCurrent;

        public PreloadRetryRunnable(YLDirichletRewardAD sdk, boolean isLoadCurrent) {
            this.sdkRef = new WeakReference<>(sdk);
            this.isLoadCurrent = isLoadCurrent;
        }

        @Override
        public void run() {
            YLDirichletRewardAD sdk = sdkRef.get();
            if (sdk != null) {
                // Re-enters loadAd with the stored flag, which is false for every retry that
                // onError schedules.
                sdk.loadAd(isLoadCurrent);
            }
        }
    }

    // 获取单例
    public static YLDirichletRewardAD getInstance() {
        return SingletonHolder.instance;
    }

    // 获取仍然有效的Activity
    private Activity getValidActivity() {
        if (activityRef == null) return null;
        Activity activity = activityRef.get();
        // A finishing or destroyed Activity counts as missing, so loading and showing stop before
        // they use it.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    /**
     * 加载广告核心方法
     * @param isLoadCurrent true=加载当前广告，false=预加载
     */
    private void loadAd(boolean isLoadCurrent) {
        // This check runs before the lock is taken. An invalid Activity is reported through
        // notifyError, and isPreloading is left unchanged.
        Activity currentActivity = getValidActivity();
        if (currentActivity == null) {
            notifyError("Activity无效，广告加载失败");
            return;
        }

        lock.lock();
        try {
            // 防止重复加载
            if (adCache.isPreloading) {
                Log.d(TAG, "广告正在加载中，跳过重复请求");
                return;
            }
            // 标记为加载中
            adCache.isPreloading = true;

            // 从缓存中获取或创建 AdNative 实例
            DirichletAdNative dAdNative = adNativeMap.get(currentActivity);
            // One AdNative per Activity is reused across loads. The WeakHashMap drops an entry
            // once its Activity is collected.
            if (dAdNative == null) {
                // 创建新的 AdNative 实例
                dAdNative = DirichletAdManager.get().createAdNative(currentActivity);
                // 存入缓存
                adNativeMap.put(currentActivity, dAdNative);
            }

            // 构建广告请求
            DirichletAdRequest request = new DirichletAdRequest.Builder()
                    .withSpaceId(mSpaceId)
                    .withUserId(mUserId)
                    .withExtra1(mExtraInfo)
                    .withRewardName(mRewardName)
                    .withRewardAmount(mRewardAmount)
                    .build();

            // Both callbacks re-lock before touching AdCache. Because the lock is reentrant, this
            // also works if the SDK calls back before loadAd returns.
            dAdNative.loadRewardVideoAd(request, new DirichletAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    lock.lock();
                    try {
                        // Cleared first, so the retry below, or any later request, is not rejected
                        // by the duplicate-load guard.
                        adCache.isPreloading = false;

                        String logMsg = "广告加载失败：code=" + code + ", msg=" + message;
                        Log.e(TAG, logMsg);

                        // 通知监听者加载失败
                        notifyLoadError(code, message);

                        // 预加载失败重试机制
                        if (!isLoadCurrent && adCache.preloadRetryCount < MAX_RETRY_COUNT) {
                            // Only preloads retry. After preloadNextAd resets the count to 0, the
                            // first three failures raise it to 1, 2 and 3, and each posts a retry
                            // 1000 ms later. The fourth failure finds 3, which is not below
                            // MAX_RETRY_COUNT, and stops. A failed current load only notifies.
                            adCache.preloadRetryCount++;
                            Log.d(TAG, "预加载广告失败，重试第" + adCache.preloadRetryCount + "次");
                            // 延迟重试
                            mainHandler.postDelayed(
                                    new PreloadRetryRunnable(YLDirichletRewardAD.this, isLoadCurrent),
                                    PRELOAD_RETRY_DELAY
                            );
                        }
                    } finally {
                        lock.unlock();
                    }
                }

                @Override
                public void onRewardVideoAdLoad(DirichletRewardVideoAd ad) {
                    Log.d(TAG, "激励视频广告加载成功");

                    lock.lock();
                    try {
                        adCache.isPreloading = false;

                        // 区分当前广告/预加载广告
                        if (isLoadCurrent) {
                            // A current load overwrites currentAd even if one is cached. The
                            // listener receives the same success callback for both kinds of load.
                            adCache.currentAd = ad;
                            Log.d(TAG, "当前广告加载完成（可立即展示）");
                        } else {
                            adCache.preloadAd = ad;
                            Log.d(TAG, "备用广告加载完成（预加载成功）");
                        }

                        // 通知监听者加载成功
                        notifyLoadSuccess(ad);
                    } finally {
                        lock.unlock();
                    }

                }
            });
        } finally {
            lock.unlock();
        }
    }

    /**
     * 通知监听者页面异常
     */
    private void notifyError(String message) {
        // The Activity is checked again inside the posted task, because it may have finished
        // between the post and the run.
        mainHandler.post(() -> {
            Activity activity = getValidActivity();
            if (activity != null) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
            // The field is copied to a local, so a destroy that nulls it between the check and the
            // call cannot cause a null dereference.
            OnDirichletADRewardListener listener = onDirichletADRewardListener;
            if (listener != null) {
                listener.onVideoError(message);
            }
        });
    }

    /**
     * 通知监听者加载失败
     */
    private void notifyLoadError(int code, String message) {
        mainHandler.post(() -> {
            OnDirichletADRewardListener listener = onDirichletADRewardListener;
            if (listener != null) {
                listener.onLoadAdError(code, message);
            }
        });
    }

    /**
     * 通知监听者加载成功
     */
    private void notifyLoadSuccess(DirichletRewardVideoAd ad) {
        mainHandler.post(() -> {
            OnDirichletADRewardListener listener = onDirichletADRewardListener;
            if (listener != null) {
                listener.onRewardVideoAdLoad(ad);
            }
        });
    }

    /**
     * 发起预加载下一个广告
     */
    private void preloadNextAd() {
        lock.lock();
        try {
            // 空闲且无预加载广告时，才发起预加载
            if (!adCache.isPreloading && adCache.preloadAd == null) {
                // The count is reset only here and in destroy, so each cycle started from onAdShow
                // gets a fresh budget of three retries. Nothing starts if a spare is already
                // cached or a load is in flight.
                adCache.preloadRetryCount = 0; // 重置重试计数
                loadAd(false);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 上报广告事件
     */
    private void reportAdEvent(boolean reward, int amount, String rewardName) {
        // For example, reward true, amount 10 and rewardName "coin" give "reward:true amount:10
        // rewardName:coin".
        String reason = "reward:" + reward + " amount:" + amount + " rewardName:" + rewardName;
        // Closes the event that showRewardAD opened, passing true whatever the reward outcome was.
        // A failed report is only logged.
        EventManager.getInstance().endEvent(EventManager.EVENT_AD_REWARDED, true, reason, new BaseServerCallback() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "广告事件上报失败：code=" + code + ", msg=" + message);
            }

            @Override
            public void onSuccess(Object data, String message) {
                Log.d(TAG, "广告事件上报成功：" + message);
            }
        });
    }

    /**
     * 销毁广告资源
     */
    public void destroy() {
        lock.lock();
        try {
            adCache.currentAd = null;
            adCache.preloadAd = null;
            adCache.isPreloading = false;
            adCache.preloadRetryCount = 0;
            // Dropping the cached AdNative instances means loadAd creates a new one for the next
            // Activity it sees.
            adNativeMap.clear();

            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            onDirichletADRewardListener = null;
            // A null token removes every pending runnable and message on this handler, including
            // queued preload retries and notifications not yet delivered.
            mainHandler.removeCallbacksAndMessages(null); // 清空所有延迟任务
            Log.d(TAG, "广告资源已销毁");
        } finally {
            lock.unlock();
        }
    }

    /**
     * Stores the Activity, the request parameters and the listener under the lock. If no current
     * ad is cached and no load is in flight, it starts loading one. A null Activity returns before
     * anything is stored, so that error goes to the previously stored listener, if there is one.
     */
    public void initAdConfig( Activity activity,
                              int mSpaceId,
                              String mRewardName,
                              int mRewardAmount,
                              String mExtraInfo,
                              String mUserId,
                              OnDirichletADRewardListener onDirichletADRewardListener) {
        lock.lock();
        try {
            if (activity == null) {
                notifyError("初始化失败：Activity不能为空");
                return;
            }

            // 处理 onDirichletADRewardListener 为 null 的情况
            if (onDirichletADRewardListener == null) {
                // A null listener is accepted, because every notification path checks the listener
                // for null before calling it.
                Log.w(TAG, "初始化警告：回调监听器为null，无法接收广告状态");
            }
            // 保存广告参数
            this.activityRef = new WeakReference<>(activity);
            this.mSpaceId = mSpaceId;
            this.mRewardName = mRewardName;
            this.mRewardAmount = mRewardAmount;
            this.mExtraInfo = mExtraInfo;
            this.mUserId = mUserId;
            this.onDirichletADRewardListener = onDirichletADRewardListener;

            // 加载当前广告
            if (adCache.currentAd == null && !adCache.isPreloading) {
                // If a preload is already in flight, no current load starts. Its ad lands in
                // preloadAd, which showRewardAD falls back to.
                loadAd(true);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 展示激励广告
     */
    public void showRewardAD() {
        lock.lock();
        try {
            Activity validActivity = getValidActivity();
            if (validActivity == null) {
                notifyError("Activity已销毁，无法展示广告");
                return;
            }

            // 检查当前广告是否可用
            DirichletRewardVideoAd targetAd = adCache.currentAd;
            // currentAd is preferred, and preloadAd is used only when currentAd is null.
            if (!isAdValid(targetAd)) {
                // 尝试使用预加载广告
                targetAd = adCache.preloadAd;
                if (!isAdValid(targetAd)) {
                    // With no ad available, the user sees a Toast and the listener gets
                    // onVideoError. A current load then starts unless one is in flight, and the ad
                    // is shown only on a later call.
                    notifyError("无可用广告，请稍后再试");
                    // 重新加载广告
                    loadAd(true);
                    return;
                }
                // 切换预加载广告为当前广告
                adCache.currentAd = adCache.preloadAd;
                // Promotion leaves preloadAd empty, so the preloadNextAd call in onAdShow can
                // fetch a fresh spare.
                adCache.preloadAd = null;
            }

            // 使用最终可用的广告实例展示
            DirichletRewardVideoAd adToShow = adCache.currentAd;
            // 开始事件上报
            EventManager.getInstance().startEvent(EventManager.EVENT_AD_REWARDED, null);
            // 展示激励视频广告
            adToShow.showRewardVideoAd(validActivity);

            // These callbacks read the listener field without the lock, so each one uses whatever
            // listener is stored when it fires.
            adToShow.setRewardAdInteractionListener(new DirichletRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d(TAG, "激励视频广告曝光展示");
                    // 预加载下一个广告
                    preloadNextAd();
                    if (onDirichletADRewardListener != null) {
                        onDirichletADRewardListener.onAdShow();
                    }
                }

                @Override
                public void onRewardVerify(boolean reward, int amount, String rewardName, int code, String message) {
                    // reportAdEvent runs for both outcomes and carries the reward flag in its
                    // reason string.
                    if (reward) {
                        Log.d(TAG, "获得奖励: " + amount + ", " + rewardName);
                    } else {
                        Log.d(TAG, "奖励验证失败: " + code + ", " + message);
                    }
                    // 提交广告事件
                    reportAdEvent(reward, amount, rewardName);

                    if (onDirichletADRewardListener != null) {
                        onDirichletADRewardListener.onRewardVerify(reward, amount, rewardName, code, message);
                    }

                }

                @Override
                public void onAdClose() {
                    Log.d(TAG, "激励视频广告关闭");

                    // 广告关闭后，尝试使用预加载广告或加载新广告
                    lock.lock();
                    try {
                        // The ad just shown is dropped, and the spare (possibly null) becomes
                        // current. For example, if spare B is ready, B becomes current. If the
                        // spare is still loading, currentAd is null, no load starts, and the spare
                        // arrives in preloadAd for showRewardAD's fallback.
                        adCache.currentAd = adCache.preloadAd;
                        adCache.preloadAd = null;

                        if (adCache.currentAd == null && !adCache.isPreloading) {
                            loadAd(true);
                        }
                    } finally {
                        lock.unlock();
                    }
                    if (onDirichletADRewardListener != null) {
                        onDirichletADRewardListener.onAdClose();
                    }
                }

                @Override
                public void onAdClick() {
                    Log.d(TAG, "激励视频广告点击");
                }
            });
        } finally {
            lock.unlock();
        }
    }

    // 私有构造，配合单例模式
    private YLDirichletRewardAD() {
    }

    /**
     * 单例模式,线程安全(静态内部类)
     */
    private static class SingletonHolder {
        /**
         * The holder class is initialised on the first getInstance call, and JVM class
         * initialisation creates this instance exactly once, even across threads.
         */
        private static final YLDirichletRewardAD instance = new YLDirichletRewardAD();
    }

    /**
     * 检查广告是否有效
     */
    private boolean isAdValid(DirichletRewardVideoAd ad) {
        // Only a null check is made. A cached ad counts as usable until onAdClose, promotion or
        // destroy replaces it.
        return ad != null;
    }
}
