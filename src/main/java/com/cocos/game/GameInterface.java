/*
 * Static entry points that mostly log and then forward to the shared AppActivity.instance, so that
 * field must be non-null before they are called. getPlatformName returns a fixed string.
 * callJSFunction works the other way: it turns Java values into a JavaScript call and evaluates it
 * on the game thread.
 */
package com.cocos.game;

import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.zenrotor.sdkmaster.utils.AppUtils;

public class GameInterface {
    private static final String TAG = "GameInterface";
    /**
     * Log tag used only inside callJSFunction's posted task, separate from TAG.
     */
    public static String Tag = "jswrapper";

    public static void init() {
        Log.d(TAG,"init");
        AppActivity.instance.initYLSDK();
    }

    public static void login() {
        Log.d(TAG,"login");
        AppActivity.instance.openLogin();
    }

    public static void submitGameData(String data) {
        Log.d(TAG,"submitGameData："+data);
        AppActivity.instance.submitGameData(data);
    }

    public static void pay(String data) {
        Log.d(TAG,"payData："+data);
        AppActivity.instance.pay(data);
    }

    public static void userRecord(String key,String data) {
        Log.d(TAG,"userBehaviorData："+data);
        AppActivity.instance.userRecord(key,data);
    }

    public static void pangolinSDK_video() {
        AppActivity.instance.pangolinSDK_video();
    }
    
    public static String getPlatformName() {
        return "testYL";
    }

    public static void quitGame() {
        AppActivity.instance.quitGame();
    }

    public static void logout() {
        AppActivity.instance.logout();
    }

    public static int appVersionCode() {
        return AppUtils.appGetVersionCode(AppActivity.instance);
    }

    /**
     * Example: callJSFunction("onPay", "it's", 3) evaluates onPay('it\'s',3), and calling it with
     * no arguments evaluates onPay().
     */
    public static void callJSFunction(final String funName, Object... args) {
        final String[] strArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // Only String arguments are quoted and escaped. Backslashes are replaced first, so the
            // backslashes added later for quotes and line breaks are not doubled again.
            if (arg instanceof String) {
                // 转义后放入单引号字符串字面量，避免参数内容破坏 JS 语句
                String escaped = ((String) arg).replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                strArgs[i] = "'" + escaped + "'";
            } else {
                // Other values are inserted as their string form, so numbers and booleans appear
                // bare and null becomes the JavaScript literal null.
                strArgs[i] = String.valueOf(arg);
            }
        }
        final String argument = String.join(",", strArgs);
        // The argument text is built on the calling thread, and only the logging and evaluation
        // are posted, so this method may return before the script runs.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                Log.i(Tag, "call fun > " + funName + "(" + argument + ")");
                CocosJavascriptJavaBridge.evalString(funName + "(" + argument + ")");
            }
        });
    }
}
