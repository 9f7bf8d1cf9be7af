package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.shlogin.sdk.OneKeyLoginManager;
import com.zenrotor.sdkmaster.utils.TencentRichAuth;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Shared by the Robolectric tests: waiting on the main looper, the script's calls, a fresh login state. */
public class TestSupport {
    /** Runs the main looper until the condition holds (network answers come from other threads). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Every script text the engine stand-in received. */
    public static List<String> script() {
        return ShadowLog.getLogsForTag("CocosScript").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    public static boolean scriptGot(String prefix) {
        return script().stream().anyMatch(s -> s.startsWith(prefix));
    }

    /** The login state as at process start: static in TencentRichAuth and in the sign-in SDK. */
    public static void resetLogin() throws Exception {
        set("isInit", false);
        set("preLoginResult", "");
        set("lastRetryTime", 0L);
        OneKeyLoginManager.getInstance().init(RuntimeEnvironment.getApplication(), "", (code, result) -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void set(String name, Object value) throws Exception {
        Field field = TencentRichAuth.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
