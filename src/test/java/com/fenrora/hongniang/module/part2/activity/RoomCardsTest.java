/*
 * Tests three room dialogs through the room helpers of the base class: the host's guest-info
 * editor, the contribution-rank dialog and the host's user card with its fan link. Each test sets
 * up users and rooms on the in-process server, opens XQRoomActivity, and compares what the dialogs
 * show with the server's stored state. The guest's helpEdits counter is set before she sits down
 * and decides whether the host's edit is saved. At 0 the edit is stored and the counter rises to
 * 1; at 3 the age keeps its old value.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.widget.GuestInfoChangeResultDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.State;

/** The host edits a seated guest's info; a viewer reads the contribution ranks, a user card and the fan list. */
public class RoomCardsTest extends RoomExtrasTestBase {

    /**
     * Collects every text in the dialog's window so an assertion can find a value anywhere in it.
     */
    private static List<String> shown(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** I host my room; Mei, whose info was already edited the given number of times, takes the first guest seat. */
    private State.User seatedGuest(XQRoomActivity room, State.User me, int edits) {
        State.User guest = walksIn(me, "Mei", 2, 0);
        // helpEdits is set before Mei takes the seat, so the edit check later reads the chosen
        // count.
        guest.x.addProperty("helpEdits", edits);
        // Seat index 0 is the first guest seat, whose info button is guest_info1.
        server.requestAs(guest.uid, "hall.hallHandler.speaker", "{\"index\":0}");
        waitFor("guest info button", () -> room.findViewById(R.id.guest_info1).isShown());
        return guest;
    }

    /** The host sets the guest's age to 36 and height to the first offered, 150. */
    private Dialog editAgeAndHeight(XQRoomActivity room) {
        room.findViewById(R.id.guest_info1).performClick();
        // Waits for the info dialog to show 25, the guest's age before any edit; the refused test
        // later finds it still 25.
        waitFor("guest info", () -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog()).contains("25"));
        Dialog info = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.item_age).performClick();
        // The clock moves 300 ms before the newest dialog is taken as the age picker.
        passTime(300);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(shown(picker).contains("36岁"));
        picker.findViewById(R.id.item_confirm).performClick();
        assertTrue(shown(info).contains("36"));
        info.findViewById(R.id.item_height).performClick();
        passTime(300);
        // Confirms the height picker without scrolling, so its first value, 150, is chosen.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_confirm).performClick();
        assertTrue(shown(info).contains("150"));
        info.findViewById(R.id.item_confirm).performClick();
        // Both tests expect this result dialog, whether the edit is stored or refused.
        waitFor("the result", () -> ShadowDialog.getLatestDialog() instanceof GuestInfoChangeResultDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void hostEditsASeatedGuestsAgeAndHeight() {
        State.User me = signedIn("Lin", 2, 0);
        server.requestAs(me.uid, "hall.hallHandler.createRoom", "{\"roomType\":\"1\",\"name\":\"Lin的房间\"}");
        XQRoomActivity room = enter(me, me);
        State.User guest = seatedGuest(room, me, 0);

        assertTrue(editAgeAndHeight(room).isShowing());
        assertEquals("36", guest.profile("age"));
        assertEquals("150", guest.profile("height"));
        // The seat label reads height in cm, then the age with 岁 and a trailing space.
        waitFor("seat label", () -> "150cm 36岁 ".equals(text(room, R.id.anchor_name_guest11)));
        assertEquals(1, guest.x.get("helpEdits").getAsInt());
    }

    @Test
    public void aGuestsInfoIsEditedAtMostThreeTimes() {
        State.User me = signedIn("Lin", 2, 0);
        server.requestAs(me.uid, "hall.hallHandler.createRoom", "{\"roomType\":\"1\",\"name\":\"Lin的房间\"}");
        XQRoomActivity room = enter(me, me);
        // Three edits are already used, so the result still shows but the stored age stays 25.
        State.User guest = seatedGuest(room, me, 3);

        assertTrue(editAgeAndHeight(room).isShowing());
        assertEquals("25", guest.profile("age"));
    }

    @Test
    public void viewerSeesTheHostsRanksCardAndFans() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = signedIn("Wang", 1, 100);
        XQRoomActivity room = enter(host, me);
        server.requestAs(me.uid, "hall.hallHandler.sendGift", "{\"giftId\":3,\"giftAmount\":1,\"receiverId\":\"" + host.uid + "\"}");
        // The chat line 棒棒糖x1 confirms the room received gift 3 before the ranks are opened.
        waitFor("the gift", () -> chatShows(room, "棒棒糖x1"));

        room.findViewById(R.id.avatar_rank_owner1).performClick();
        // Waits for the rank dialog to show the expected score after that single gift, with Wang
        // listed.
        waitFor("ranks", () -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog()).contains("本场爱心：52"));
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("Wang"));
        ShadowDialog.getLatestDialog().dismiss();

        room.findViewById(R.id.anchor_avatar).performClick();
        waitFor("the host's card", () -> ShadowDialog.getLatestDialog().isShowing() && shown(ShadowDialog.getLatestDialog()).contains("Lin"));
        View fans = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item_fans);
        assertTrue(fans.isShown());
        fans.performClick();
        // The fan link starts another activity; follow opens it so its list can be read.
        Activity fanList = follow(room);
        waitFor("fans listed", () -> texts(fanList.getWindow().getDecorView()).contains("Wang"));
    }
}
