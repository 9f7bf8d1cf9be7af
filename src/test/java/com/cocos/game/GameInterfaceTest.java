/*
 * End-to-end Robolectric tests of script calls. A local SdkServer records each request's form
 * fields. The privacy screen is agreed first, so AppActivity starts from the intent it really
 * receives. TestSupport captures the calls sent to the script. Server replies arrive
 * asynchronously, so each step waits with idleUntil before asserting. Login state and logs are
 * reset before each test so earlier runs do not leak in.
 */
package com.cocos.game;

import static com.cocos.game.TestSupport.idleUntil;
import static com.cocos.game.TestSupport.script;
import static com.cocos.game.TestSupport.scriptGot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fuyazhihun.tp.R;
import com.game.sdk.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameInterfaceTest {
    private SdkServer server;
    private ActivityController<AppActivity> controller;
    private AppActivity game;

    @Before
    public void startAfterConsent() throws Exception {
        server = SdkServer.start();
        TestSupport.resetLogin();
        ShadowLog.clear();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        policy.findViewById(R.id.btn_agree).performClick();
        Intent next = shadowOf(policy).getNextStartedActivity();
        // Building from the privacy screen's next intent starts AppActivity the way the app does;
        // its onCreate sets AppActivity.instance.
        controller = Robolectric.buildActivity(AppActivity.class, next).setup();
        game = controller.get();
        assertSame(game, AppActivity.instance);
    }

    @After
    public void stop() {
        // Clears the app id property so it cannot carry into a test that runs without it.
        System.clearProperty("sdk.tencent_appid");
        controller.destroy();
    }

    /**
     * Fields of the last request to the path. Calling it before any request has arrived fails on
     * index -1.
     */
    private Map<String, String> last(String path) {
        return server.received(path).get(server.received(path).size() - 1);
    }

    @Test
    public void scriptCallsReachTheSdkAndTheScriptHearsBack() throws Exception {
        // Set before init. failuresReachTheScript leaves it unset and expects onLoginFail instead.
        System.setProperty("sdk.tencent_appid", "1400000000");
        GameInterface.init();
        idleUntil(() -> scriptGot("onInitSuccess()"));

        GameInterface.login();
        idleUntil(() -> scriptGot("onLoginSuccess("));
        assertTrue(last("txyunLogin").containsKey("txToken"));
        // The User JSON arrives as a single-quoted string argument with mem_id first.
        assertTrue(script().stream().anyMatch(s -> s.startsWith("onLoginSuccess('{\"mem_id\":\"")
                && s.contains("\"username\":\"UNKNOWN_")));

        GameInterface.submitGameData("{\"server_id\":\"s1\",\"role_id\":\"r1\",\"role_name\":\"Hero\",\"role_level\":\"9\"}");
        idleUntil(() -> !server.received("upRole").isEmpty());
        // The roleinfo- prefix comes from the class name of the object being flattened.
        assertEquals("Hero", last("upRole").get("roleinfo-role_name"));

        GameInterface.pay("{\"order_id\":\"o1\",\"money\":6,\"product_name\":\"gem\",\"role_id\":\"r1\"}");
        idleUntil(() -> scriptGot("onPayResult("));
        // The money sent as 6 comes back as 6.0 because OrderInfo.money is a Float.
        assertTrue(scriptGot("onPayResult('{\"order_id\":\"o1\",\"money\":6.0,\"status\":\"unpaid\"}')"));
        assertEquals("r1", last("preorder").get("roleinfo-role_id"));

        GameInterface.userRecord("level_up", "9");
        idleUntil(() -> server.received("event").stream().anyMatch(m -> "level_up".equals(m.get("event-name"))
                && "9".equals(m.get("event-data"))));

        GameInterface.pangolinSDK_video();
        idleUntil(() -> scriptGot("onVideoClose()"));
        // 10 and 钻石 are AppActivity's configured reward amount and name, passed through
        // onRewardVerify.
        assertTrue(scriptGot("onVideoReward(true,10,'钻石')"));

        GameInterface.logout();
        idleUntil(() -> scriptGot("onLogoutSuccess()"));
    }

    @Test
    public void failuresReachTheScript() throws Exception {
        GameInterface.init();
        GameInterface.login();
        idleUntil(() -> scriptGot("onLoginFail("));

        GameInterface.pay("{\"money\":6}");
        // The server's message for the missing order-order_id field reaches the script unchanged
        // as onPayFail's argument.
        idleUntil(() -> scriptGot("onPayFail('缺少参数 order-order_id')"));

        GameInterface.quitGame();
        assertTrue(game.isFinishing());
    }

    @Test
    public void scriptTextQuotingVersionAndPlatform() {
        // Quoting rules: single quote and backslash are escaped, a newline becomes \n, numbers are
        // written bare, and null is written as null.
        GameInterface.callJSFunction("onEcho", "it's \\ a\nb", 3, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onEcho('it\\'s \\\\ a\\nb',3,null)", script().get(script().size() - 1));
        // Both values come from the test build's configuration.
        assertEquals(1, GameInterface.appVersionCode());
        assertEquals("testYL", GameInterface.getPlatformName());
    }
}
