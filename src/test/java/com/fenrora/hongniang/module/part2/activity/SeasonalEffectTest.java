package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fenrora.hongniang.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import standin.server.State;

/** J82: seasonal in-room effects and entrance banners, shown from the room's pushes. */
public class SeasonalEffectTest extends RoomExtrasTestBase {

    @Test
    public void aUserEnteringWithAnEntranceEffectGetsItsBanner() {
        State.User host = hostWithRoom("Lin", "1");
        XQRoomActivity room = enter(host, signedIn("Wang", 1, 0));
        State.User fan = server.createUser("Mei", 2, 0);
        fan.effect("enter").addProperty("1", System.currentTimeMillis() + 86_400_000L);
        fan.effect("enter").addProperty("wear", "1");
        View banner = room.findViewById(R.id.shopEnterView);
        assertFalse(banner.isShown());
        // Frames wait for the clock, so the banner is seen before its animation runs out.
        ShadowChoreographer.setPaused(true);
        server.requestAs(fan.uid, "connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        waitFor("entrance pushed", () -> texts(room.findViewById(R.id.recyclerView)).toString().contains("Mei"));
        // The banner waits its turn behind the entrance shown before it.
        for (int i = 0; i < 100 && !banner.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(banner.isShown());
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
        waitFor("card", card::isShown);
        server.pushToRoom(host.uid, "onSpoofDay", "{\"nickName\":\"Mei\",\"spoofLevel\":2,\"laborLevel\":0}");
        waitFor("hat", hat::isShown);
        assertTrue(texts(hat).contains("“桃花朵朵开”"));
        server.pushToUser(me.uid, "onItemReward", "{\"rewardTitle\":\"恭喜获得\",\"nameColor\":\"#FF5E87\",\"bgImg\":\"\",\"items\":[{\"name\":\"玫瑰\",\"icon\":\"\",\"count\":3}]}");
        waitFor("reward", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("玫瑰x3"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(card.isShown());
        assertFalse(hat.isShown());
    }
}
