/*
 * Covers three room types opened by their type code: the five-seat room's heart round, the angel
 * room's crowning, and the audio room. Guests are put on seats through server requests, and the
 * host advances the round with chooseStart. Each test checks both the screen and the server's room
 * state.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenrora.hongniang.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.State;

/** The five-seat room with its heart round, the angel room's crowning, and the audio room. */
public class SpecialRoomsTest extends RoomTestBase {

    /**
     * Joins first, then asks for the seat; index 0 is shown as guest1, and index 1 as guest2.
     */
    private void seat(State.User user, String rid, int index) {
        join(user, rid);
        server.requestAs(user.uid, "hall.hallHandler.speaker", "{\"index\":" + index + "}");
    }

    /**
     * Moves the heart round on by one step; the tests reach a stage by counting calls, for example
     * two calls before the choice is offered.
     */
    private void hostMoves(State.User host) {
        server.requestAs(host.uid, "chat.chatHandler.chooseStart", "{}");
    }

    @Test
    public void mainGuestChoosesInTheHeartRoundAndSeesTheMatch() {
        State.User host = hostWithRoom("Hong", 2, "3");
        State.User lily = server.createUser("Lily", 2, 0);
        seat(lily, host.uid, 1);
        State.User me = signIn("Wang", 1, 0);
        seat(me, host.uid, 0);
        XQRoomSpecialActivity room = enter(XQRoomSpecialActivity.class, me, host.uid, "3").get();
        assertEquals("Wang", ((TextView) room.findViewById(R.id.anchor_name_guest1)).getText().toString());
        assertEquals("Lily", ((TextView) room.findViewById(R.id.anchor_name_guest2)).getText().toString());

        hostMoves(host);
        hostMoves(host);
        settle(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        View choices = room.findViewById(R.id.layout_heart_type1);
        waitFor("choice offered", () -> choices.getVisibility() == View.VISIBLE);
        // The choice lists the other guest, so Lily stands first in it.
        assertEquals("Lily", texts(room.findViewById(R.id.layout_heart_type1_guest1)).get(0));
        // The button is named by seat: Lily sits at index 1, which shows as guest2, so her seat's
        // count goes to 1.
        room.findViewById(R.id.btn_type1_guest2).performClick();
        waitFor("heart counted", () -> "1".equals(((TextView) room.findViewById(R.id.tv_guest2)).getText().toString()));
        // The server keeps each chooser's heart by uid, and Wang's points at Lily.
        assertEquals(lily.uid, server.state().rooms.get(host.uid).hearts.get(me.uid));

        server.requestAs(lily.uid, "chat.chatHandler.chooseOne", "{\"chooseUid\":\"" + me.uid + "\"}");
        hostMoves(host);
        hostMoves(host);
        hostMoves(host);
        // The match animation shows only for a while, so it is watched task by task with
        // waitForMoment; the room's status is then 6.
        waitForMoment("match played", () -> room.findViewById(R.id.imageView_svga_special).getVisibility() == View.VISIBLE);
        assertEquals(6, server.state().rooms.get(host.uid).status);
    }

    @Test
    public void hostCrownsTheTopGuestAndHerBiggestGiverBecomesAngel() {
        State.User me = signIn("Hong", 2, 0);
        server.requestAs(me.uid, "hall.hallHandler.createRoom", "{\"name\":\"Hong的房间\",\"roomType\":\"5\"}");
        State.User lily = server.createUser("Lily", 2, 0);
        State.User zhao = server.createUser("Zhao", 1, 100);
        XQRoomAngelActivity room = enter(XQRoomAngelActivity.class, me, me.uid, "5").get();
        seat(lily, me.uid, 0);
        seat(zhao, me.uid, 1);
        View crown = room.findViewById(R.id.btn_angel_set);
        assertEquals(View.VISIBLE, crown.getVisibility());

        crown.performClick();
        // With no gifts sent yet there is no one to crown, and only a toast shows.
        assertEquals("无加冕对象", ShadowToast.getTextOfLatestToast());

        // Zhao gives Lily five of gift 2, which makes Lily the guest to crown and Zhao her biggest
        // giver.
        server.requestAs(zhao.uid, "hall.hallHandler.sendGift", "{\"giftId\":2,\"giftAmount\":5,\"receiverId\":\"" + lily.uid + "\",\"type\":\"room\"}");
        settle(500);
        crown.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("Lily", ((TextView) ask.findViewById(R.id.tv_angel_a1)).getText().toString());
        ask.findViewById(R.id.tv_angel_confirm).performClick();
        waitFor("crowned", () -> crown.getVisibility() == View.GONE);
        // The angel is the giver, Zhao, not the crowned guest.
        assertEquals(zhao.uid, server.state().rooms.get(me.uid).angel);
        // Names are cut to three letters plus dots: Lily becomes Lil..., and Zhao becomes Zha....
        assertEquals("Lil...", ((TextView) room.findViewById(R.id.tv_angel1)).getText().toString());
        assertEquals("Zha...", ((TextView) room.findViewById(R.id.tv_angel2)).getText().toString());
    }

    @Test
    public void audioRoomShowsTheVoiceSeatsAndIsLeft() {
        State.User host = hostWithRoom("Hong", 2, "6");
        State.User lily = server.createUser("Lily", 2, 0);
        seat(lily, host.uid, 0);
        State.User me = signIn("Wang", 1, 0);
        ActivityController<XQRoomAudioActivity> c = enter(XQRoomAudioActivity.class, me, host.uid, "6");
        XQRoomAudioActivity room = c.get();
        waitFor("seats shown", () -> "Lily".equals(((TextView) room.findViewById(R.id.anchor_name_guest1)).getText().toString()));
        assertTrue(texts(room.getWindow().getDecorView()).contains("Hong"));

        // Two back presses are what this screen takes here before it is finishing, which
        // destroyFinished checks.
        room.onBackPressed();
        room.onBackPressed();
        destroyFinished(c);
        // Leaving removes Wang from the server's room.
        assertFalse(server.state().rooms.get(host.uid).users.contains(me.uid));
    }
}
