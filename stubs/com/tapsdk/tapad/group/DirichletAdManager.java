package com.tapsdk.tapad.group;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's manager.
 */
public class DirichletAdManager {
    private static final DirichletAdManager instance = new DirichletAdManager();

    public static DirichletAdManager get() {
        return instance;
    }

    public DirichletAdNative createAdNative(Activity activity) {
        return new DirichletAdNative();
    }
}
