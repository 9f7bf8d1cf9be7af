package com.rich.oauth.core;

import android.content.Context;
import android.util.Log;

import com.shlogin.sdk.OneKeyLoginManager;

/**
 * Stand-in for the carrier login SDK's entry point. The carrier is given as "1" mobile, "2"
 * unicom, "3" telecom, "0" unknown.
 */
public class RichAuth {
    private static final RichAuth instance = new RichAuth();

    public static RichAuth getInstance() {
        return instance;
    }

    public void closeOauthPage() {
        Log.d("RichAuth", "closeOauthPage");
    }

    public String getOperatorType(Context context) {
        switch (OneKeyLoginManager.getInstance().getOperatorType(context)) {
            case "CMCC": return "1";
            case "CUCC": return "2";
            case "CTCC": return "3";
            default: return "0";
        }
    }
}
