/*
 * Builds a configuration for the Dirichlet ad SDK from the caller's media ID, name and key. It
 * then starts SDK initialisation with that configuration and relays the SDK's success or failure
 * to the caller's listener, logging each outcome first.
 */
package com.zenrotor.sdkmaster.dirichletad;

import android.content.Context;
import android.util.Log;

import com.zenrotor.gamesdk.listener.OnDirichletADInitListener;
import com.tapsdk.tapad.group.DirichletAdConfig;
import com.tapsdk.tapad.group.DirichletAdCustomController;
import com.tapsdk.tapad.group.DirichletSdk;

/**
 * @description: 初始化 德雷克 sdk
 */
public class YLDirichletAD {

    //初始化 德雷克 sdk
    public static void initDirichletAD(Context context, long mediaId, String mediaName, String mediaKey,
                                       OnDirichletADInitListener onDirichletADInitListener) {
        // Debug output is switched off. The custom controller is an anonymous subclass that
        // overrides nothing, so only its inherited behaviour applies.
        DirichletAdConfig dirichletAdConfig = new DirichletAdConfig.Builder()
                .withMediaId(mediaId)
                .withMediaName(mediaName)
                .withMediaKey(mediaKey)
                .enableDebug(false)
                .withCustomController(new DirichletAdCustomController() {
                })
                .build();
        // The caller's listener must be non-null, because it is invoked without a check once the
        // SDK reports either outcome.
        DirichletSdk.init(context, dirichletAdConfig, new DirichletSdk.InitListener() {
            @Override
            public void onInitFail(int code, String message) {
                Log.d("DirichletSdk", "初始化失败: " + code + ", " + message);
                onDirichletADInitListener.onInitFail(code, message);
            }

            @Override
            public void onInitSuccess() {
                Log.d("DirichletSdk", "初始化成功");
                onDirichletADInitListener.onInitSuccess();
            }
        });
    }
}
