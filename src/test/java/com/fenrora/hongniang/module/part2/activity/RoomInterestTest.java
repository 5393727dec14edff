/*
 * One Robolectric test of the interest card. It seats Wang on the first guest seat by the host's
 * invitation and Zhao on the second, then runs the clock three minutes. Wang answers the card that
 * names Zhao, which must send Zhao the heart gift; the result is checked in the room's chat and in
 * both users' server records.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;

import com.fenrora.hongniang.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.State;

/** After three minutes on the first guest seat beside a guest on the second, the room asks whether she interests me. */
public class RoomInterestTest extends RoomExtrasTestBase {

    @Test
    public void interestSendsTheOtherGuestTheHeartGift() {
        // Taking a seat uses the camera and microphone, so both permissions are granted
        // beforehand.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        State.User host = hostWithRoom("Lin", "1");
        State.User me = signedIn("Wang", 1, 100);
        XQRoomActivity room = enter(host, me);
        State.Room r = server.state().rooms.get(host.uid);
        // The host invites Wang to seat index 0. Wang accepts in the dialog, and the wait reads
        // the server's seat array.
        server.requestAs(host.uid, "chat.chatHandler.speakerOne", "{\"index\":0,\"speakerId\":\"" + me.uid + "\"}");
        waitFor("invited", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_room_invite_btn_confirm).performClick();
        waitFor("seated", () -> me.uid.equals(r.seats[0]));
        State.User zhao = walksIn(host, "Zhao", 2, 0);
        server.requestAs(zhao.uid, "hall.hallHandler.speaker", "{\"index\":1}");
        waitFor("Zhao seated", () -> "Zhao".equals(((android.widget.TextView) room.findViewById(R.id.anchor_name_guest2)).getText().toString()));

        // Three minutes on the clock bring up the card; the wait picks it out by Zhao's name.
        passTime(180_000);
        waitFor("the interest card", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Zhao"));
        Dialog card = ShadowDialog.getLatestDialog();
        card.findViewById(R.id.dialog_fun_right).performClick();

        waitFor("the heart gift shown", () -> chatShows(room, "心动x2"));
        // Two hearts (gift 26) cost 20 of Wang's 100 diamonds, leaving 80. Wang's first giftOut
        // record names Zhao as receiver.
        assertEquals(80, me.diamond);
        assertEquals(zhao.uid, me.rec("giftOut").get(0).get("to").getAsString());
        assertEquals("26", zhao.rec("giftIn").get(0).get("giftId").getAsString());
    }
}
