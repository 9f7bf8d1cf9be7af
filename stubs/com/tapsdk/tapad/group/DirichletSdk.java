package com.tapsdk.tapad.group;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's entry point (an ad service, not rebuilt). Init answers later on the
 * main looper: it fails for a config without a media id or key.
 */
public class DirichletSdk {
    public static final int ERROR_INVALID_CONFIG = 40001;

    public interface InitListener {
        void onInitFail(int code, String message);

        void onInitSuccess();
    }

    public static void init(Context context, DirichletAdConfig config, InitListener listener) {
        boolean valid = config.mediaId > 0 && config.mediaKey != null && !config.mediaKey.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (valid) {
                listener.onInitSuccess();
            } else {
                listener.onInitFail(ERROR_INVALID_CONFIG, "media id or media key missing");
            }
        });
    }
}
