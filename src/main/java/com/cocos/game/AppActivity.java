/*
 * Connects script calls to native SDK work and reports each outcome back to the script by name
 * through GameInterface.callJSFunction. onCreate publishes the activity in the static instance
 * field, and the GameInterface entry points act through that instance. initYLSDK starts one-tap
 * login and the reward-ad SDK. rewardListener is attached only in the ad-init success callback, so
 * video outcomes reach the script only after onInitSuccess has fired. Every server call goes
 * through send, which queues a Retrofit request: a code-1 result goes to a success function name,
 * and anything else goes to a failure name.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoAd;
import com.zenrotor.gamesdk.listener.OnDirichletADInitListener;
import com.zenrotor.gamesdk.listener.OnDirichletADRewardListener;
import com.zenrotor.gamesdk.listener.TencentRichAuthCallBack;
import com.zenrotor.gamesdk.listener.TencentRichAuthInitCallback;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.dirichletad.YLDirichletAD;
import com.zenrotor.sdkmaster.dirichletad.YLDirichletRewardAD;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.https.Result;
import com.zenrotor.sdkmaster.model.Event;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.utils.JsonHolder;
import com.zenrotor.sdkmaster.utils.TencentRichAuth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 游戏主界面（Cocos 引擎视图由宿主提供）。GameInterface 的调用转到这里，结果通过
 * GameInterface.callJSFunction 告诉脚本。
 */
public class AppActivity extends Activity {
    private static final String TAG = "AppActivity";

    // 激励视频广告位配置
    private static final long AD_MEDIA_ID = 1010;
    private static final String AD_MEDIA_NAME = "方尖碑";
    private static final String AD_MEDIA_KEY = "fjb-media-key";
    private static final int AD_SPACE_ID = 1011;
    private static final String AD_REWARD_NAME = "钻石";
    private static final int AD_REWARD_AMOUNT = 10;

    /**
     * Static handle set in onCreate, so it points to the most recently created activity.
     */
    public static AppActivity instance;

    /**
     * Shared Gson from JsonHolder. It parses the JSON the script sends in and also serializes
     * result.data going back out.
     */
    private final Gson gson = JsonHolder.getInstance().getJsonParser();

    /**
     * Video errors, reward checks and closes are passed to the script. Load results and shows are
     * only logged. onRewardVerify drops code and message, so with the constants above the script
     * sees onVideoReward(true,10,'钻石').
     */
    private final OnDirichletADRewardListener rewardListener = new OnDirichletADRewardListener() {
        @Override
        public void onVideoError(String message) {
            GameInterface.callJSFunction("onVideoFail", message);
        }

        @Override
        public void onLoadAdError(int code, String message) {
            Log.d(TAG, "广告加载失败：" + code + ", " + message);
        }

        @Override
        public void onRewardVideoAdLoad(DirichletRewardVideoAd ad) {
            Log.d(TAG, "广告加载成功");
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, "广告展示");
        }

        @Override
        public void onRewardVerify(boolean reward, int amount, String rewardName, int code, String message) {
            GameInterface.callJSFunction("onVideoReward", reward, amount, rewardName);
        }

        @Override
        public void onAdClose() {
            GameInterface.callJSFunction("onVideoClose");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        // Releases the reward ad while the activity is still valid, before super.onDestroy tears
        // it down.
        YLDirichletRewardAD.getInstance().destroy();
        super.onDestroy();
    }

    public void initYLSDK() {
        TencentRichAuth.tencentRichAuthInit(this, new TencentRichAuthInitCallback() {
            @Override
            public void onTencentInitSuccess() {
                Log.d(TAG, "一键登录初始化成功");
            }

            @Override
            public void onTencentInitFailure() {
                Log.d(TAG, "一键登录初始化失败");
            }
        });
        // On failure only the message reaches the script as onInitFail; the numeric code is not
        // passed on.
        YLDirichletAD.initDirichletAD(this, AD_MEDIA_ID, AD_MEDIA_NAME, AD_MEDIA_KEY, new OnDirichletADInitListener() {
            @Override
            public void onInitFail(int code, String message) {
                GameInterface.callJSFunction("onInitFail", message);
            }

            @Override
            public void onInitSuccess() {
                // Reward config is set before onInitSuccess is sent, so the script can request a
                // video as soon as it hears onInitSuccess.
                YLDirichletRewardAD.getInstance().initAdConfig(AppActivity.this, AD_SPACE_ID, AD_REWARD_NAME,
                        AD_REWARD_AMOUNT, "", "", rewardListener);
                GameInterface.callJSFunction("onInitSuccess");
            }
        });
    }

    public void openLogin() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen size is passed in dp: pixels divided by density, then truncated by the int cast.
        // For example, 1080 px at density 3.0 gives 360.
        TencentRichAuth.getToken((int) (metrics.widthPixels / metrics.density),
                (int) (metrics.heightPixels / metrics.density), new TencentRichAuthCallBack() {
                    @Override
                    public void onTencentTokenSuccess(String token, String carrier) {
                        // Token and carrier go to the txyunLogin request. On code 1 the script
                        // gets onLoginSuccess with the returned User as JSON, otherwise
                        // onLoginFail.
                        send(NetworkApi.getInstance().txyunLogin(token, carrier), "onLoginSuccess", true, "onLoginFail");
                    }

                    @Override
                    public void onTencentTokenFailure(String message) {
                        GameInterface.callJSFunction("onLoginFail", message);
                    }

                    @Override
                    public void onTencentCancel() {
                        GameInterface.callJSFunction("onLoginCancel");
                    }
                });
    }

    public void submitGameData(String data) {
        // Gson ignores JSON keys that RoleInfo lacks. With null function names the outcome is only
        // logged and the script hears nothing.
        send(NetworkApi.getInstance().upRole(gson.fromJson(data, RoleInfo.class)), null, false, null);
    }

    public void pay(String data) {
        Order order = gson.fromJson(data, Order.class);
        // The same JSON object is parsed twice, as Order and as RoleInfo, so the script puts order
        // and role fields side by side, e.g. {order_id, money, product_name, role_id}.
        RoleInfo roleInfo = gson.fromJson(data, RoleInfo.class);
        send(NetworkApi.getInstance().preorder(order, roleInfo), "onPayResult", true, "onPayFail");
    }

    public void userRecord(String key, String data) {
        Event event = new Event();
        event.name = key;
        event.data = data;
        // Fire-and-forget: success and failure are only logged.
        send(NetworkApi.getInstance().event(event), null, false, null);
    }

    public void pangolinSDK_video() {
        YLDirichletRewardAD.getInstance().showRewardAD();
    }

    public void quitGame() {
        // finish only requests closing. The kill right after ends the process at once, so later
        // lifecycle callbacks such as onDestroy may not run.
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void logout() {
        // withData is false, so the script gets onLogoutSuccess() with no arguments and the
        // returned Notice is dropped.
        send(NetworkApi.getInstance().logout(), "onLogoutSuccess", false, "onLogoutFail");
    }

    /**
     * Sends the call. On code 1 the script gets okFun (with the data as JSON when withData), else
     * failFun with the message; a null function name only logs.
     */
    private <R extends Result> void send(Call<R> call, String okFun, boolean withData, String failFun) {
        call.enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                R result = response.body();
                // Success needs both a parsed body and code 1. A missing body, as with a non-2xx
                // HTTP reply, takes the else branch.
                if (result != null && result.code == 1) {
                    Log.d(TAG, call.request().url() + " 成功：" + result.msg);
                    // With no success function the result is logged and nothing is sent to the
                    // script.
                    if (okFun == null) return;
                    if (withData) {
                        GameInterface.callJSFunction(okFun, gson.toJson(result.data));
                    } else {
                        GameInterface.callJSFunction(okFun);
                    }
                } else {
                    // Without a body the failure text is the HTTP status and reason, e.g. "500
                    // Internal Server Error".
                    fail(result != null ? result.msg : response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                // String.valueOf turns a null exception message into the text "null", so the
                // script still gets a string argument.
                fail(String.valueOf(t.getMessage()));
            }

            private void fail(String message) {
                Log.d(TAG, call.request().url() + " 失败：" + message);
                if (failFun != null) GameInterface.callJSFunction(failFun, message);
            }
        });
    }
}
