/*
 * Checks that room pushes show their seasonal views and that each view goes away on its own: an
 * entering user's entrance banner, then the card, hat and reward dialog sent by push. Frame
 * callbacks are paused during the checks. This lets each view be caught while shown, and the clock
 * is then moved on by hand to let it end.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fenrora.hongniang.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import standin.server.State;

/** Seasonal in-room effects and entrance banners, shown from the room's pushes. */
public class SeasonalEffectTest extends RoomExtrasTestBase {

    /**
     * Waits as waitFor does, with the screen's frames (paused, so effects can be watched) let run
     * one at a time.
     */
    private void watch(String what, java.util.function.BooleanSupplier condition) {
        // Each poll moves the main looper's clock on by one 16 ms frame, so paused frames advance
        // only between checks.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    @After
    public void runFramesAgain() {
        // The paused state is static in Robolectric's shadow, so it is set back after each test
        // and later tests do not run with frames stopped.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void aUserEnteringWithAnEntranceEffectGetsItsBanner() {
        State.User host = hostWithRoom("Lin", "1");
        XQRoomActivity room = enter(host, signedIn("Wang", 1, 0));
        State.User fan = server.createUser("Mei", 2, 0);
        // An entrance effect under key 1 that expires one day (86,400,000 ms) from now, worn
        // through wear = 1.
        fan.effect("enter").addProperty("1", System.currentTimeMillis() + 86_400_000L);
        fan.effect("enter").addProperty("wear", "1");
        View banner = room.findViewById(R.id.shopEnterView);
        assertFalse(banner.isShown());
        // Frames wait for the clock, so the banner is seen before its animation runs out.
        ShadowChoreographer.setPaused(true);
        server.requestAs(fan.uid, "connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        watch("entrance banner", banner::isShown);
        // Seven seconds of clock let the banner's animation run out, which hides it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(banner.isShown());
    }

    @Test
    public void seasonalPushesShowTheHatTheCardAndTheReward() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = signedIn("Wang", 1, 0);
        XQRoomActivity room = enter(host, me);
        View hat = room.findViewById(R.id.maoZiView);
        View card = room.findViewById(R.id.layout_sp);
        ShadowChoreographer.setPaused(true);

        server.pushToUser(me.uid, "onCollectCard", "{\"cardId\":3}");
        watch("card", card::isShown);
        server.pushToRoom(host.uid, "onSpoofDay", "{\"nickName\":\"Mei\",\"spoofLevel\":2,\"laborLevel\":0}");
        watch("hat", hat::isShown);
        assertTrue(texts(hat).contains("“桃花朵朵开”"));
        server.pushToUser(me.uid, "onItemReward", "{\"rewardTitle\":\"恭喜获得\",\"nameColor\":\"#FF5E87\",\"bgImg\":\"\",\"items\":[{\"name\":\"玫瑰\",\"icon\":\"\",\"count\":3}]}");
        watch("reward", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("玫瑰x3"));
        // Nothing is clicked, so the dialog closes on a timer of its own.
        watch("reward closes by itself", () -> !ShadowDialog.getLatestDialog().isShowing());

        // After seven more seconds both the card and the hat are hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(card.isShown());
        assertFalse(hat.isShown());
    }
}
