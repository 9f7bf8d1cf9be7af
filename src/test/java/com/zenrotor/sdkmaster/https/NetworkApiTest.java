/*
 * Checks what NetworkApi sends to and receives from the local SdkServer: form keys flattened from
 * model objects, hand-built parameter maps, refused results and event reports. A fresh server
 * starts before each test, and last returns the latest request the server recorded for a path. The
 * nested Device and Order classes reuse real model simple names, so their keys collide with keys
 * the API adds itself, which shows which value is kept.
 */
package com.zenrotor.sdkmaster.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.game.sdk.SdkNativeConstant;
import com.game.sdk.server.SdkServer;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.event.EventManager;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetworkApiTest {
    private SdkServer server;
    private final NetworkApi api = NetworkApi.getInstance();

    /** A model whose simple name makes its keys "device-…", the same as the phone info's. */
    static class Device extends Mem {
        /**
         * The key becomes device-model, the same key the phone info writes.
         */
        String model = "from-model";
    }

    /** A role whose keys are "order-…", the same as the order's. */
    static class Order extends RoleInfo {
        /**
         * The key becomes order-order_id, colliding with the real order's own field.
         */
        String order_id = "from-role";
    }

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start();
    }

    /**
     * Returns the latest request for the path; it throws IndexOutOfBoundsException if the server
     * recorded none.
     */
    private Map<String, String> last(String path) {
        List<Map<String, String>> got = server.received(path);
        return got.get(got.size() - 1);
    }

    @Test
    public void loginSendsPhoneInfoAndMemFieldsAndGetsTheUser() throws Exception {
        Mem mem = new Mem();
        mem.username = "alice";
        mem.password = "secret";
        // execute() runs the call synchronously, so the server has recorded the request by the
        // time it returns.
        Result<User> result = api.login(mem).execute().body();
        assertEquals(1, result.code);
        assertEquals("alice", result.data.username);
        assertNotNull(result.data.mem_id);
        Map<String, String> sent = last("login");
        // Model fields are sent as the lowercased simple class name, a hyphen, then the field
        // name, so Mem.username becomes mem-username.
        assertEquals("alice", sent.get("mem-username"));
        assertEquals("secret", sent.get("mem-password"));
        // app_id is added next to the model fields and carries the same value as
        // SdkNativeConstant.a.
        assertEquals(SdkNativeConstant.a, sent.get("app_id"));
        assertTrue(sent.containsKey("device-os_version"));
    }

    @Test
    public void laterKeysWinAndRefusalsKeepTheirCode() throws Exception {
        // The server refuses this login, and result.code keeps SdkServer.REFUSED unchanged.
        Result<User> refused = api.login(new Device()).execute().body();
        assertEquals(SdkServer.REFUSED, refused.code);
        // The model's value, not the phone info's, ends up under device-model, so the later key
        // wins.
        assertEquals("from-model", last("login").get("device-model"));

        com.zenrotor.sdkmaster.model.Order order = new com.zenrotor.sdkmaster.model.Order();
        order.order_id = "from-order";
        order.money = 6f;
        // The role is passed after the order, so its order_id replaces the order's under
        // order-order_id.
        assertEquals(1, api.preorder(order, new Order()).execute().body().code);
        assertEquals("from-role", last("preorder").get("order-order_id"));
        // The float is sent in its string form, so 6f arrives as "6.0".
        assertEquals("6.0", last("preorder").get("order-money"));
    }

    @Test
    public void handBuiltMapsSendExactlyTheirKeys() throws Exception {
        api.quicklogin("bob", "t0k").execute();
        Map<String, String> quick = last("quicklogin");
        assertEquals("t0k", quick.get("fast-fast_login_token"));
        // Set equality proves nothing else is sent: app_id, two device keys and two fast- keys.
        assertEquals(Set.of("app_id", "device-model", "device-os_version", "fast-username", "fast-fast_login_token"),
                quick.keySet());
        api.bindWS("m1", "c1").execute();
        assertEquals(Map.of("app_id", SdkNativeConstant.a, "mem_id", "m1", "client_id", "c1", "type", "member"),
                last("bindWS"));
        api.get_unread("m1").execute();
        assertEquals(Map.of("uuid", "m1", "app_id", SdkNativeConstant.a), last("get_unread"));
        api.checkAnti("u1").execute();
        assertEquals(Map.of("uid", "u1"), last("checkAnti"));
        api.payPageResult("o1", "p1", "wx", true, "b1").execute();
        // The boolean is sent as "2" for true and "1" for false.
        assertEquals("2", last("payPageResult").get("has_ptb"));
        api.payPageResult("o1", "p1", "wx", false, "b1").execute();
        assertEquals("1", last("payPageResult").get("has_ptb"));
        api.ttReport("m1", "pay", "o1", 6f).execute();
        assertEquals("6.0", last("ttReport").get("money"));
        // startUp posts to the startup path with the number as text.
        api.startUp(3).execute();
        assertEquals("3", last("startup").get("type"));

        File image = File.createTempFile("shot", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        assertEquals(1, api.submitSurvey("{\"score\":5}", image).execute().body().code);
        // The server records the image part by its file name, next to the raw data string.
        assertEquals(Map.of("data", "{\"score\":5}", "image", image.getName()), last("submitSurvey"));
    }

    @Test
    public void eventManagerReportsTimedEventsAndAnswersTheCallback() throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        BaseServerCallback callback = new BaseServerCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                answer.complete("ok " + message);
            }

            @Override
            public void onError(int code, String message) {
                answer.complete("error " + code);
            }
        };
        EventManager events = EventManager.getInstance();
        // startEvent records the start that endEvent turns into event-duration.
        events.startEvent("level", null);
        events.endEvent("level", true, "won", callback);
        // The callback may arrive on another thread, so the future bridges it with a five-second
        // bound; the second "ok" is the server's message.
        assertEquals("ok ok", answer.get(5, TimeUnit.SECONDS));
        Map<String, String> sent = server.received("event").stream()
                .filter(m -> "won".equals(m.get("event-reason"))).findFirst().get();
        assertEquals("level", sent.get("event-name"));
        assertEquals("true", sent.get("event-success"));
        assertEquals("won", sent.get("event-reason"));
        assertTrue(Long.parseLong(sent.get("event-duration")) >= 0);

        CompletableFuture<String> refused = new CompletableFuture<>();
        // A null event name is refused, and the refusal code reaches onError unchanged.
        events.endEvent(null, false, "no name", new BaseServerCallback() {
            @Override
            public void onSuccess(Object data, String message) {
                refused.complete("ok");
            }

            @Override
            public void onError(int code, String message) {
                refused.complete("error " + code);
            }
        });
        assertEquals("error " + SdkServer.REFUSED, refused.get(5, TimeUnit.SECONDS));

        events.endEvent("quiet", false, "r", null);
        // With a null callback nothing signals completion, so this polls the server for about five
        // seconds at most.
        for (int i = 0; i < 500 && server.received("event").stream().noneMatch(m -> "r".equals(m.get("event-reason"))); i++) {
            Thread.sleep(10);
        }
        assertTrue(server.received("event").stream().anyMatch(m -> "quiet".equals(m.get("event-name"))));
    }
}
