/*
 * Drives the YLDirichletRewardAD instance through load, show, reward, close and preload against
 * the local SdkServer and a Robolectric activity. Each listener callback is recorded as a string
 * in heard. The instance is destroyed before and after every test so state does not carry over.
 * Callbacks arrive only once the main looper runs, so every step is followed by idle, and wait
 * advances the looper clock so delayed retries fire without real sleeping.
 */
package com.zenrotor.sdkmaster.dirichletad;

import static com.cocos.game.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.game.sdk.server.SdkServer;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoAd;
import com.zenrotor.gamesdk.listener.OnDirichletADInitListener;
import com.zenrotor.gamesdk.listener.OnDirichletADRewardListener;
import com.zenrotor.sdkmaster.event.EventManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {
    private final YLDirichletRewardAD ad = YLDirichletRewardAD.getInstance();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * heard is the ordered trace that every assertion compares against.
     */
    private final List<String> heard = new ArrayList<>();

    private final OnDirichletADRewardListener listener = new OnDirichletADRewardListener() {
        @Override
        public void onVideoError(String message) {
            heard.add("error " + message);
        }

        @Override
        public void onLoadAdError(int code, String message) {
            heard.add("loadError");
        }

        @Override
        public void onRewardVideoAdLoad(DirichletRewardVideoAd loaded) {
            heard.add("load");
        }

        @Override
        public void onAdShow() {
            heard.add("show");
        }

        @Override
        public void onRewardVerify(boolean reward, int amount, String rewardName, int code, String message) {
            heard.add("reward " + reward + " " + amount + " " + rewardName);
        }

        @Override
        public void onAdClose() {
            heard.add("close");
        }
    };

    /**
     * Running destroy on both sides keeps a loaded ad or a pending retry from one test out of the
     * next.
     */
    @Before
    @After
    public void destroy() {
        ad.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void wait(int millis) {
        // idleFor moves the looper's clock forward by the given time and runs each task that comes
        // due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String init(long mediaId, String key) {
        String[] result = new String[1];
        // The array lets the anonymous listener hand back its result; a null return means neither
        // callback ran during idle.
        YLDirichletAD.initDirichletAD(activity, mediaId, "game", key, new OnDirichletADInitListener() {
            @Override
            public void onInitFail(int code, String message) {
                result[0] = "fail " + code + " " + message;
            }

            @Override
            public void onInitSuccess() {
                result[0] = "ok";
            }
        });
        idle();
        return result[0];
    }

    @Test
    public void loadShowRewardReportAndPreloadNext() throws Exception {
        // The server records requests, which the final check reads to find the reward event.
        SdkServer server = SdkServer.start();
        assertEquals("ok", init(1, "key"));
        ad.initAdConfig(activity, 7, "gem", 5, "extra", "u1", listener);
        idle();
        assertEquals(List.of("load"), heard);

        ad.showRewardAD();
        idle();
        // Right after close the next ad is preloaded, hence the trailing load.
        assertEquals(List.of("load", "show", "reward true 5 gem", "close", "load"), heard);
        // The event report travels over the network off the main thread, so this polls instead of
        // asserting once.
        idleUntil(() -> server.received("event").stream().anyMatch(m -> EventManager.EVENT_AD_REWARDED.equals(m.get("event-name"))
                && "reward:true amount:5 rewardName:gem".equals(m.get("event-reason"))));
    }

    @Test
    public void initWithARefusedConfigFails() {
        // An empty media key is refused with code 40001 and that message.
        assertEquals("fail 40001 media id or media key missing", init(1, ""));
    }

    @Test
    public void noActivityOrNoAdReportsAnErrorAndNoAdLoadsAgain() {
        // With space id 0 no ad is available: the first load fails, show reports the error, and
        // one more loadError arrives within the ten seconds waited.
        ad.initAdConfig(activity, 0, "gem", 5, "", "", listener);
        idle();
        ad.showRewardAD();
        idle();
        wait(10_000);
        assertEquals(List.of("loadError", "error 无可用广告，请稍后再试", "loadError"), heard);

        heard.clear();
        // The two errors come in order, first from the null activity at config time, then from
        // show once the activity has finished.
        ad.initAdConfig(null, 7, "gem", 5, "", "", listener);
        activity.finish();
        ad.showRewardAD();
        idle();
        assertEquals(List.of("error 初始化失败：Activity不能为空", "error Activity已销毁，无法展示广告"), heard);
    }

    /** Loads an ad, then shows it with a space id that makes the preload fail. */
    private void showWithFailingPreload() {
        ad.initAdConfig(activity, 7, "gem", 5, "", "", listener);
        idle();
        // Reconfiguring with space id 0 after a good load keeps that ad for show but makes the
        // preload that follows it fail.
        ad.initAdConfig(activity, 0, "gem", 5, "", "", listener);
        ad.showRewardAD();
        idle();
    }

    @Test
    public void failedPreloadIsRetriedThreeTimesAndDestroyDropsRetries() {
        showWithFailingPreload();
        assertEquals(1, Collections.frequency(heard, "loadError"));
        // Retries are one second apart: each 1000 ms step adds exactly one loadError, three in
        // all.
        for (int retry = 1; retry <= 3; retry++) {
            wait(1000);
            assertEquals(1 + retry, Collections.frequency(heard, "loadError"));
        }
        // After the third retry no more arrive, even ten seconds later.
        wait(10_000);
        assertEquals(4, Collections.frequency(heard, "loadError"));

        showWithFailingPreload();
        assertEquals(5, Collections.frequency(heard, "loadError"));
        // destroy drops the scheduled retry, so the wait adds no loadError, and show afterwards
        // adds no load either.
        ad.destroy();
        wait(10_000);
        ad.showRewardAD();
        idle();
        assertEquals(5, Collections.frequency(heard, "loadError"));
        assertTrue(heard.get(heard.size() - 1).equals("loadError"));
    }
}
