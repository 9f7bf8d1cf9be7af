package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos engine's helper (the engine is the host's and is not rebuilt here).
 * The engine's game thread is stood for by the main looper.
 */
public class CocosHelper {
    private static final Handler sGameThread = new Handler(Looper.getMainLooper());

    public static void runOnGameThread(Runnable runnable) {
        sGameThread.post(runnable);
    }
}
