/*
 * Tests the one-tap sign-in helper and the UnionSDKUtils switches: init and pre-login, token
 * delivery, failure reports with a throttled re-init, the privacy dialog's buttons, and the
 * code-to-message lookup. Settings come from system properties, so clearAppId removes
 * sdk.tencent_appid after each test, and switchesAndCodeMessages clears its own. freshLogin
 * restores the static login state and empties the log before each test, because initCalls counts
 * onInitStatus lines in the RichAuth log.
 */
package com.zenrotor.sdkmaster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cocos.game.TestSupport;
import com.zenrotor.gamesdk.listener.TencentRichAuthCallBack;
import com.zenrotor.gamesdk.listener.TencentRichAuthInitCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TencentRichAuthTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    private final TencentRichAuthInitCallback initCallback = new TencentRichAuthInitCallback() {
        @Override
        public void onTencentInitSuccess() {
            heard.add("initOk");
        }

        @Override
        public void onTencentInitFailure() {
            heard.add("initFail");
        }
    };

    private final TencentRichAuthCallBack tokenCallback = new TencentRichAuthCallBack() {
        @Override
        public void onTencentTokenSuccess(String token, String carrier) {
            heard.add("token " + !token.isEmpty() + " " + carrier);
        }

        @Override
        public void onTencentTokenFailure(String message) {
            heard.add("fail " + message);
        }

        @Override
        public void onTencentCancel() {
            heard.add("cancel");
        }
    };

    @Before
    public void freshLogin() throws Exception {
        // Static fields and the sign-in SDK keep state between tests; resetting them restores the
        // conditions at process start.
        TestSupport.resetLogin();
        // Cleared so that initCalls counts only this test's init attempts.
        ShadowLog.clear();
    }

    @After
    public void clearAppId() {
        System.clearProperty("sdk.tencent_appid");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long initCalls() {
        // Each init attempt logs one line starting with onInitStatus under the RichAuth tag, so
        // this count equals the number of attempts.
        return ShadowLog.getLogsForTag("RichAuth").stream().filter(l -> l.msg.startsWith("onInitStatus")).count();
    }

    @Test
    public void initPreLoginThenGetTokenGivesTokenAndCarrier() {
        System.setProperty("sdk.tencent_appid", "1400000000");
        TencentRichAuth.tencentRichAuthInit(activity, initCallback);
        // Running a single task is enough to deliver initOk; the token still waits on the looper,
        // as the unchanged list before idle shows.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(List.of("initOk"), heard);
        TencentRichAuth.getToken(360, 640, tokenCallback);
        assertEquals(List.of("initOk"), heard);
        idle();
        // Only the token's non-emptiness is checked; the carrier arrives as UNKNOWN.
        assertEquals(List.of("initOk", "token true UNKNOWN"), heard);
    }

    @Test
    public void withoutAppIdInitDoesNothing() {
        // With the property unset, init returns before any attempt, so there is no onInitStatus
        // log and no callback.
        TencentRichAuth.tencentRichAuthInit(activity, initCallback);
        idle();
        assertEquals(0, initCalls());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void failedInitIsReportedOnLoginAndRetriedOncePerTwoSeconds() throws InterruptedException {
        // An empty but present appId does attempt init, and that attempt fails.
        System.setProperty("sdk.tencent_appid", "");
        TencentRichAuth.tencentRichAuthInit(activity, initCallback);
        idle();
        TencentRichAuth.getToken(360, 640, tokenCallback);
        idle();
        TencentRichAuth.getToken(360, 640, tokenCallback);
        idle();
        // Each getToken after a failed init reports the failure to the token callback. Only the
        // first of the two, made inside two seconds, re-runs init, so there are two attempts in
        // total.
        assertEquals(List.of("initFail", "fail appId为空", "fail appId为空"), heard);
        assertEquals(2, initCalls());
        // Waiting just over two seconds lets the next getToken run init again, making a third
        // attempt.
        Thread.sleep(2001);
        TencentRichAuth.getToken(360, 640, tokenCallback);
        idle();
        assertEquals(3, initCalls());
    }

    /**
     * Searches depth-first for a Button with exactly this text and returns the first match in
     * child order, or null.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void privacyDialogAgreesOnlyOnContinueAndIgnoresBack() {
        List<Boolean> answers = new ArrayList<>();
        TencentRichAuth.showPrivacyAlertDialog(activity, answers::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both down and up are dispatched so the dialog sees a whole back press; it must stay
        // showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        // The continue button reports true once and dismisses the dialog.
        button(dialog.getWindow().getDecorView(), "同意并继续").performClick();
        assertEquals(List.of(true), answers);
        assertFalse(dialog.isShowing());

        TencentRichAuth.showPrivacyAlertDialog(activity, answers::add);
        Dialog second = ShadowDialog.getLatestDialog();
        // This button dismisses the dialog without calling the answer callback, so the list still
        // holds only the first true.
        button(second.getWindow().getDecorView(), "取消").performClick();
        assertFalse(second.isShowing());
        assertEquals(List.of(true), answers);
    }

    @Test
    public void switchesAndCodeMessages() {
        // With no sdk.* properties set, the switches read as off: false and "-1".
        assertFalse(UnionSDKUtils.isDYXXB(activity));
        assertEquals("-1", UnionSDKUtils.isTencent(activity));
        // An empty sdk.dyxxb turns the switch on, so presence counts rather than value.
        System.setProperty("sdk.dyxxb", "");
        System.setProperty("sdk.gravity", "g1");
        try {
            assertTrue(UnionSDKUtils.isDYXXB(activity));
            assertEquals("g1", UnionSDKUtils.isYLGravity(activity));
        } finally {
            System.clearProperty("sdk.dyxxb");
            System.clearProperty("sdk.gravity");
        }
        // A known code maps to its message; an unknown code falls back to the default, or to the
        // code itself when the default is empty.
        assertEquals("无网络", TencentRichAuth.CodeMessage.getMessageByCode("102101", "默认"));
        assertEquals("默认", TencentRichAuth.CodeMessage.getMessageByCode("999", "默认"));
        assertEquals("999", TencentRichAuth.CodeMessage.getMessageByCode("999", ""));
    }
}
