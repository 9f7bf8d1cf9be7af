package com.shlogin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.shlogin.sdk.listener.GetPhoneInfoListener;
import com.shlogin.sdk.listener.InitListener;
import com.shlogin.sdk.listener.OneKeyLoginListener;
import com.shlogin.sdk.listener.OpenLoginAuthListener;
import com.shlogin.sdk.tool.LoginUIConfig;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the one-key (carrier number) login SDK, a sign-in service that is not rebuilt.
 * Results arrive later on the main looper, as JSON with innerCode and message. Codes: 1022 init
 * or pre-login success, 1000 auth page opened and token given, 1011 the user gave up, 1023 any
 * failure; an auth page that cannot open gives the reason why. The page is not drawn: once it
 * opens, the user is taken to accept at once and a fresh token is handed out.
 */
public class OneKeyLoginManager {
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private boolean preLoggedIn;
    private LoginUIConfig uiConfig;
    private String failure = "未初始化";

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, InitListener listener) {
        boolean ok = appId != null && !appId.isEmpty();
        initialized = ok;
        preLoggedIn = false;
        failure = ok ? "未预取号" : "appId为空";
        answer(() -> listener.getInitStatus(ok ? 1022 : 1023, result(ok, "初始化成功", "appId为空")));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        boolean ok = initialized;
        preLoggedIn = ok;
        answer(() -> listener.getPhoneInfoStatus(ok ? 1022 : 1023, result(ok, "预取号成功", "未初始化")));
    }

    public void setAuthThemeConfig(LoginUIConfig portrait, LoginUIConfig landscape) {
        uiConfig = portrait;
    }

    public void openLoginAuth(boolean finishOnSuccess, OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        if (!preLoggedIn || uiConfig == null) {
            String why = failure;
            answer(() -> openListener.getOpenLoginAuthStatus(1023, json(1023, why, null)));
            return;
        }
        answer(() -> {
            openListener.getOpenLoginAuthStatus(1000, json(1000, "授权页拉起成功", null));
            loginListener.getOneKeyLoginStatus(1000, json(1000, "获取token成功", UUID.randomUUID().toString()));
        });
    }

    /** The SIM's carrier: CMCC, CUCC, CTCC or UNKNOWN. */
    public String getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? "" : String.valueOf(tm.getSimOperator());
        if (op.matches("4600[0278]")) return "CMCC";
        if (op.matches("4600[169]")) return "CUCC";
        if (op.matches("460(03|05|11)")) return "CTCC";
        return "UNKNOWN";
    }

    public void setLoadingVisibility(boolean visible) {
        Log.d("OneKeyLoginManager", "loading visible: " + visible);
    }

    private void answer(Runnable runnable) {
        handler.post(runnable);
    }

    private static String result(boolean ok, String success, String failure) {
        return ok ? json(1022, success, null) : json(1023, failure, null);
    }

    private static String json(int code, String message, String token) {
        try {
            JSONObject json = new JSONObject().put("innerCode", String.valueOf(code)).put("message", message);
            if (token != null) json.put("token", token);
            return json.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
