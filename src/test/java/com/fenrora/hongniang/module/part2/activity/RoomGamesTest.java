/*
 * Robolectric tests that drive a room screen against the test server and check each mini-game by
 * its effect in two places: the user's record on the server (money, diamonds, game records) and
 * the copy the app keeps in Preference. Each test builds users with hostWithRoom, signedIn or
 * createUser, enters the room and taps views. It then polls with waitFor, moving the fake clock
 * with passTime wherever the game animates. Prizes from the egg and the wheel are read back from
 * the server's last record, so the expected text and balance follow whatever the server drew. The
 * chest tests share chestCountingDownIn, which leaves a claimable chest counting down in a given
 * room screen. They then check that the countdown ends with the room, whether the user leaves or
 * is kicked.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.Preference;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** The room's mini-games: red-packet rain, the world chest, the golden egg and the lucky wheel, each answered by the server. */
public class RoomGamesTest extends RoomExtrasTestBase {

    /**
     * Undoes the choreographer pause set by the red-packet test, so frames are delivered again for
     * whatever runs next.
     */
    @After
    public void framesRunAgain() {
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Gathers every text in the dialog by handing its window's decor view to texts, so a check can
     * find a line anywhere in the dialog.
     */
    private static List<String> shown(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /**
     * Newest entry of a server record list; throws when the list is empty.
     */
    private static JsonObject last(List<JsonObject> records) {
        return records.get(records.size() - 1);
    }

    @Test
    public void redPacketRainPaysForThePacketsCaught() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = signedIn("Wang", 1, 0);
        XQRoomActivity room = enter(host, me);
        // Frames (the falling packets, and the screen's redraws) only come when the test moves the clock.
        ShadowChoreographer.setPaused(true);
        // The push marks the room as having a new-year red-packet rain. A gift from another viewer
        // follows before the test waits for packets to fall.
        server.pushToRoom(host.uid, "onRoomTopAvatar", "{\"type\":\"\",\"redPacketRain\":true,\"redPacketType\":\"newYear\"}");
        State.User zhao = walksIn(host, "Zhao", 1, 10);
        server.requestAs(zhao.uid, "hall.hallHandler.sendGift", "{\"giftId\":1,\"giftAmount\":1,\"receiverId\":\"" + host.uid + "\"}");
        View rain = room.findViewById(R.id.redPacketView);
        ViewGroup packets = rain.findViewById(R.id.parentView);
        // Each poll moves the clock 100 ms, since with frames paused the packets only appear as
        // time passes.
        waitFor("the rain", () -> {
            passTime(100);
            return rain.isShown() && packets.getChildCount() > 0;
        });
        // Catches three packets, so the reward checked below is for three.
        for (int i = 0; i < 3; i++) {
            packets.getChildAt(i).performClick();
        }
        // Moves the clock 15 s, well past the rain, before polling for the reward.
        passTime(15_000);

        // Wang started with 0 money. Three packets pay 30, which the rain view shows as 0.30 (30 /
        // 100).
        waitFor("the reward", () -> {
            passTime(100);
            return texts(rain).contains("0.30");
        });
        assertEquals(30, me.money);
    }

    @Test
    public void worldChestOpensAndTakesAHit() {
        State.User host = hostWithRoom("Lin", "1");
        // Zhao hits the chest before Wang arrives, so the chest is already open and its info names
        // Zhao as the opener.
        State.User zhao = server.createUser("Zhao", 2, 100);
        server.requestAs(zhao.uid, "hall.hallHandler.hitChest", "{\"hitType\":2}");
        State.User me = signedIn("Wang", 1, 100);
        XQRoomActivity room = enter(host, me);
        waitFor("the chest", () -> room.findViewById(R.id.image_wb).isShown());
        room.findViewById(R.id.image_wb).performClick();
        waitFor("chest info", () -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog()).contains("开启人：Zhao"));
        Dialog chest = ShadowDialog.getLatestDialog();
        // Tapping item_wb11 hits the chest. Wang's balance drops from 100 to 98, both on the
        // server and in the stored copy.
        chest.findViewById(R.id.item_wb11).performClick();

        waitFor("my hit ranked", () -> shown(chest).contains("Wang"));
        assertEquals(98, me.diamond);
        assertEquals(98, Preference.getInt(context, "diamond"));
    }

    @Test
    public void anOpenChestThatTurnsClaimablePaysTheDiggerOnceAcrossRefreshes() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = server.createUser("Wang", 1, 100);
        // Here Wang opens the chest himself, so he is the digger that the claimable push pays.
        server.requestAs(me.uid, "hall.hallHandler.hitChest", "{\"hitType\":2}");
        signedIn(me);
        XQRoomActivity room = enter(host, me);
        waitFor("the chest", () -> room.findViewById(R.id.image_wb).isShown());
        room.findViewById(R.id.image_wb).performClick();
        waitFor("chest info", () -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog()).contains("开启人：Wang"));
        // This push turns the chest claimable with a 60-second countdown. The wait below sees
        // Wang's 98 diamonds (100 less his hit) come back to 100.
        server.pushToRoom(host.uid, "onChestHit", "{\"status\":3,\"countTime\":60}");
        waitFor("the reward", () -> me.diamond == 100 && Preference.getInt(context, "diamond") == 100);
        // A second claimable push, one second further into the countdown, as a refresh would
        // deliver it. It must neither pay again nor show the already-claimed toast.
        server.pushToRoom(host.uid, "onChestHit", "{\"status\":3,\"countTime\":59}");
        // Gives the second push time to be handled; without this the negative checks below would
        // pass before anything happened.
        settle(1000);

        assertNotEquals("挖宝奖励已领取", ShadowToast.getTextOfLatestToast());
        assertEquals(100, me.diamond);
        assertEquals(100, Preference.getInt(context, "diamond"));
    }

    /** I open the chest in a room of the given screen and type with two activities listed; the chest then turns claimable with a countdown. Gives the room. */
    private <A extends Activity> ActivityController<A> chestCountingDownIn(Class<A> screen, State.User host, String roomType) {
        State.User me = server.createUser("Wang", 1, 100);
        server.requestAs(me.uid, "hall.hallHandler.hitChest", "{\"hitType\":2}");
        signedIn(me);
        // Two activities are listed through a config push. The wait on the stored
        // key_active_content makes sure both are saved before the room is built.
        server.pushToUser(me.uid, "onConfigChange", "{\"activity\":[" + activity(1, "slot") + "," + activity(2, "july") + "]}");
        waitFor("two activities", () -> Preference.getString(context, "key_active_content").contains("july"));
        // Building the room from an Intent lets one helper serve each room screen class, each with
        // its own room type.
        Intent intent = new Intent(context, screen).putExtra("rid", host.uid).putExtra("roomType", roomType);
        ActivityController<A> room = Robolectric.buildActivity(screen, intent).setup();
        View chest = room.get().findViewById(R.id.image_wb);
        waitFor("the chest", chest::isShown);
        chest.performClick();
        waitFor("chest info", () -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog()).contains("开启人：Wang"));
        server.pushToRoom(host.uid, "onChestHit", "{\"status\":3,\"countTime\":60}");
        // Returns only after the claim has paid Wang back to 100, so the caller starts with a
        // countdown running.
        waitFor("the reward", () -> me.diamond == 100);
        return room;
    }

    @Test
    public void aChestCountdownRunningWhenIClosedTheChestAndLeftTheAudioRoomEndsWithTheRoom() {
        State.User host = hostWithRoom("Lin", "6");
        ActivityController<XQRoomAudioActivity> audio = chestCountingDownIn(XQRoomAudioActivity.class, host, "6");
        // Closes the chest dialog while its countdown runs. The two back presses after it are what
        // it takes for the audio room to be finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_cancel).performClick();
        audio.get().onBackPressed();
        audio.get().onBackPressed();
        assertTrue(audio.get().isFinishing());
        // Robolectric does not destroy a finishing activity by itself, so the rest of the
        // lifecycle is driven by hand.
        audio.pause().stop().destroy();

        // Runs the clock past the 60-second countdown, so any tick still scheduled runs after the
        // room is destroyed; the test fails if such a tick throws.
        passTime(61_000);
        assertTrue(audio.get().isDestroyed());
    }

    /** I am kicked while the chest dialog is open and counting down, as is the room's own countdown: both end with the room. */
    private <A extends Activity> void aChestCountdownRunningWhenIAmKickedEndsWithTheRoom(Class<A> screen, String roomType) {
        State.User host = hostWithRoom("Lin", roomType);
        ActivityController<A> room = chestCountingDownIn(screen, host, roomType);
        // The kick targets the user id the app saved at sign-in, which is the Wang created in
        // chestCountingDownIn.
        server.requestAs(host.uid, "chat.chatHandler.kickRoom", "{\"forbidId\":\"" + Preference.getString(context, "userId") + "\",\"time\":1}");
        // The kick finishes the room without any tap; the test then destroys it as the system
        // would.
        waitFor("kicked", room.get()::isFinishing);
        room.pause().stop().destroy();

        passTime(61_000);
        assertTrue(room.get().isDestroyed());
    }

    /**
     * Each of these four runs the kick case for one room screen, passing the room type its host's
     * room is made with.
     */
    @Test
    public void aChestCountdownRunningWhenIAmKickedFromTheAudioRoomEndsWithTheRoom() {
        aChestCountdownRunningWhenIAmKickedEndsWithTheRoom(XQRoomAudioActivity.class, "6");
    }

    @Test
    public void aChestCountdownRunningWhenIAmKickedFromTheHallRoomEndsWithTheRoom() {
        aChestCountdownRunningWhenIAmKickedEndsWithTheRoom(XQRoomActivity.class, "1");
    }

    @Test
    public void aChestCountdownRunningWhenIAmKickedFromTheFiveSeatRoomEndsWithTheRoom() {
        aChestCountdownRunningWhenIAmKickedEndsWithTheRoom(XQRoomSpecialActivity.class, "3");
    }

    @Test
    public void aChestCountdownRunningWhenIAmKickedFromTheAngelRoomEndsWithTheRoom() {
        aChestCountdownRunningWhenIAmKickedEndsWithTheRoom(XQRoomAngelActivity.class, "5");
    }

    /**
     * Builds one activity entry as JSON text. Its start and end times put the present inside the
     * window; id and type come from the caller, and the icon name is built from the type.
     */
    private static String activity(int id, String type) {
        return "{\"id\":" + id + ",\"type\":\"" + type + "\",\"icon\":\"" + type + ".png\",\"url\":\"\",\"jumpType\":1,\"jumpUrl\":\"\","
                + "\"startTime\":\"2020-01-01 00:00:00\",\"endTime\":\"2099-12-31 23:59:59\"}";
    }

    @Test
    public void goldenEggShowsWhatTheServerGave() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = signedIn("Wang", 1, 100);
        // Without an egg activity, image_dan opens the lucky wheel (see the wheel tests). Listing
        // eggNewYear first, and waiting until it is stored, makes the same button open the egg
        // dialog.
        server.pushToUser(me.uid, "onConfigChange", "{\"activity\":[{\"id\":99,\"type\":\"eggNewYear\",\"icon\":\"egg.png\",\"url\":\"\","
                + "\"jumpType\":1,\"jumpUrl\":\"\",\"startTime\":\"2020-01-01 00:00:00\",\"endTime\":\"2099-12-31 23:59:59\"}]}");
        waitFor("the egg activity", () -> Preference.getString(context, "key_active_content").contains("eggNewYear"));
        XQRoomActivity room = enter(host, me);
        room.findViewById(R.id.image_dan).performClick();
        Dialog eggs = ShadowDialog.getLatestDialog();
        assertTrue(eggs.isShowing());
        // Picks the left egg; 3 seconds of clock let it play out before the prize dialog appears.
        eggs.findViewById(R.id.btn_jd_left).performClick();
        passTime(3000);

        waitFor("the egg's prize", () -> ShadowDialog.getLatestDialog() != eggs && ShadowDialog.getLatestDialog().isShowing());
        // The prize comes from the server's last egg record, so the test holds for any draw:
        // rewardId 1 shows the amount of diamonds, anything else shows the luck text. Either way
        // the balance is 100 less the 20 an egg costs, plus rewardAmount; a reward of 5 leaves 85.
        JsonObject prize = last(me.rec("egg"));
        int amount = prize.get("rewardAmount").getAsInt();
        String expected = prize.get("rewardId").getAsInt() == 1 ? "您获得" + amount + "爱心" : "幸运值增加，离中大奖又近一步";
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains(expected));
        assertEquals(80 + amount, me.diamond);
        assertEquals(80 + amount, Preference.getInt(context, "diamond"));
    }

    @Test
    public void luckyWheelSpinsToWhatTheServerGave() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = signedIn("Wang", 1, 100);
        XQRoomActivity room = enter(host, me);
        room.findViewById(R.id.image_dan).performClick();
        assertTrue(room.findViewById(R.id.ll_cj).isShown());
        // iv_cj5 starts a draw. The wait on the server's slot record confirms it was requested,
        // then 6 seconds of clock let the wheel stop.
        room.findViewById(R.id.iv_cj5).performClick();
        waitFor("a draw", () -> !me.rec("slot").isEmpty());
        passTime(6000);

        waitFor("the prize", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // As with the egg, the expected text follows the server's record. A draw costs 50 of the
        // 100 diamonds, so a prize of 10 leaves 60.
        JsonObject prize = last(me.rec("slot"));
        int amount = prize.get("rewardAmount").getAsInt();
        String expected = prize.get("rewardId").getAsInt() == 1 ? "爱心x" + amount : "幸运值碎片，幸运值增加";
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains(expected));
        assertEquals(50 + amount, me.diamond);
    }

    @Test
    public void tooFewDiamondsForTheWheelOffersARecharge() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = signedIn("Wang", 1, 40);
        XQRoomActivity room = enter(host, me);
        room.findViewById(R.id.image_dan).performClick();
        // With 40 diamonds, below the 50 a draw took above, the tap opens a dialog showing the
        // balance instead. No slot record is made and the balance stays at 40.
        room.findViewById(R.id.iv_cj5).performClick();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("我的爱心：40"));
        assertTrue(me.rec("slot").isEmpty());
        assertEquals(40, me.diamond);
    }
}
