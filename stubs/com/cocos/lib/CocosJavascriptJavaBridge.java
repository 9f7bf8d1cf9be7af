package com.cocos.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos engine's script VM bridge. It cannot run script: it logs each text it is
 * given under the tag "CocosScript", so a run shows what the script side receives.
 */
public class CocosJavascriptJavaBridge {
    public static final String TAG = "CocosScript";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
