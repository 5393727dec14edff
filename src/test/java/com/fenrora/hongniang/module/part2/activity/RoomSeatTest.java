/*
 * Covers guest seats in the video room from both sides. In the first group of tests this phone is
 * a guest who applies, answers the host's invites and gets muted or removed. In the last two tests
 * this phone is the host, who seats, mutes and removes a guest, takes leave and returns, and
 * invites men from the list tabs. The other party acts only through server.requestAs. Checks read
 * the server's room record (applies, seats, mutes, leaveUntil) next to what the screen shows.
 * cameraAllowed grants camera and audio before each test.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.util.Preference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.server.State;

/** Guest seats: apply, the host gives a seat, mute, remove, the host's leave and return; inviting into a room. */
public class RoomSeatTest extends RoomTestBase {

    @Before
    public void cameraAllowed() {
        // Grants both permissions to the application through Robolectric, so permission checks in
        // the room find them granted.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void guestAppliesIsInvitedTakesTheSeatIsMutedAndRemoved() {
        State.User host = hostWithRoom("Host", 2, "1");
        State.User me = signIn("Wang", 1, 0);
        // enter returns a future here; get() gives the room activity once it is ready.
        XQRoomActivity room = enter(XQRoomActivity.class, me, host.uid, "1").get();
        State.Room r = server.state().rooms.get(host.uid);

        // The first tap sends the application, and the server lists my uid in the room's applies.
        room.findViewById(R.id.btn_apply).performClick();
        waitFor("applied", () -> "相亲申请已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(r.applies.contains(me.uid));
        // A second tap is refused on the phone with a toast, checked right after the click with no
        // wait.
        room.findViewById(R.id.btn_apply).performClick();
        assertEquals("已发送过申请，无需重复申请", ShadowToast.getTextOfLatestToast());

        // The host invites me to guest index 0, which shows on my phone as the invite dialog.
        server.requestAs(host.uid, "chat.chatHandler.speakerOne", "{\"index\":0,\"speakerId\":\"" + me.uid + "\"}");
        waitFor("invited", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog invite = ShadowDialog.getLatestDialog();
        // This invite says the seat is free this time. The newcomer test gets a different dialog
        // layout.
        assertEquals("红娘Host邀请您来上麦（本次免费）", ((TextView) invite.findViewById(R.id.dialog_room_invite_tv_content)).getText().toString());
        invite.findViewById(R.id.dialog_room_invite_btn_confirm).performClick();
        // seats[0] is the first guest seat, drawn on screen as guest1.
        waitFor("seated", () -> me.uid.equals(r.seats[0]));
        waitFor("own mic shown", () -> room.findViewById(R.id.anchor_mic_guest1).getVisibility() == View.VISIBLE);
        // Taking the seat removes my uid from the pending applications.
        assertFalse(r.applies.contains(me.uid));

        server.requestAs(host.uid, "chat.chatHandler.speakerMute", "{\"index\":0,\"mute\":true}");
        ImageView mic = room.findViewById(R.id.anchor_mic_guest1);
        // Mute is detected through the resource the mic image's drawable was created from, read
        // with the Robolectric shadow.
        waitFor("muted", () -> shadowOf(mic.getDrawable()).getCreatedFromResId() == R.drawable.mic_mute_new);

        // Removal hides my mic and brings back the empty-seat tip, while the server clears index
        // 0.
        server.requestAs(host.uid, "chat.chatHandler.unspeakerOne", "{\"index\":0,\"speakerId\":\"" + me.uid + "\"}");
        waitFor("seat freed", () -> room.findViewById(R.id.layout_tip11).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mic.getVisibility());
        assertNull(r.seats[0]);
    }

    @Test
    public void aNewManGetsTheNewcomerInviteAndTakesTheSeat() {
        State.User host = hostWithRoom("Host", 2, "1");
        State.User me = server.createUser("Wang", 1, 0);
        // newUserTime one day ahead of now marks me as a newcomer. The invite then comes in the
        // dialog with item_confirm instead of the regular invite dialog.
        me.x.addProperty("newUserTime", System.currentTimeMillis() + 86_400_000L);
        enter(XQRoomActivity.class, signInAs(me), host.uid, "1");
        State.Room r = server.state().rooms.get(host.uid);

        server.requestAs(host.uid, "chat.chatHandler.speakerOne", "{\"index\":0,\"speakerId\":\"" + me.uid + "\"}");
        // Waiting for item_confirm tells the newcomer dialog apart from any other dialog that may
        // show first.
        waitFor("invited", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.item_confirm) != null);
        Dialog invite = ShadowDialog.getLatestDialog();
        assertEquals("红娘Host邀请您来上麦", ((TextView) invite.findViewById(R.id.item_title)).getText().toString());
        invite.findViewById(R.id.item_confirm).performClick();
        waitFor("seated", () -> me.uid.equals(r.seats[0]));
        // Confirming also closes the dialog.
        assertFalse(invite.isShowing());
    }

    @Test
    public void theJoinMicOfferShowsTheSeatedWomanAndLeavesHerStreamAlone() {
        State.User host = hostWithRoom("Host", 2, "1");
        State.User lily = server.createUser("Lily", 2, 0);
        join(lily, host.uid);
        server.requestAs(lily.uid, "hall.hallHandler.speaker", "{\"index\":1}");
        State.User me = signIn("Wang", 1, 0);
        // The flag is saved before entry so that the room finds it when it starts.
        Preference.saveBoolean(context, "key_dialog_show", true);
        XQRoomActivity room = enter(XQRoomActivity.class, me, host.uid, "1").get();
        // chatSpeakerList is read by reflection. Entry 2 is the one whose stream id is captured
        // before the offer appears.
        List<ChatSpeaker> seats = ReflectionHelpers.getField(room, "chatSpeakerList");
        String stream = seats.get(2).getStreamId();
        assertNotNull(stream);

        // The offer dialog is only looked for after 5 seconds have passed.
        passTime(5_000);
        waitFor("offer shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Lily", ((TextView) offer.findViewById(R.id.item_title)).getText().toString());
        assertEquals("免费上麦", ((TextView) offer.findViewById(R.id.tv_confirm)).getText().toString());
        // Showing the offer must leave that entry's stream id as it was.
        assertEquals(stream, seats.get(2).getStreamId());
    }

    @Test
    public void aGuestWithoutFreeSeatsOrDiamondsIsToldAndNothingIsSent() {
        State.User host = hostWithRoom("Host", 2, "1");
        State.User me = server.createUser("Wang", 1, 0);
        // speakerFree of 3 with 0 diamonds leaves me no free application and nothing to pay with.
        me.p.addProperty("speakerFree", 3);
        State.User signed = signInAs(me);
        XQRoomActivity room = enter(XQRoomActivity.class, signed, host.uid, "1").get();

        room.findViewById(R.id.btn_apply).performClick();
        assertEquals("爱心不足", ShadowToast.getTextOfLatestToast());
        // Gives any request time to reach the server before asserting that none did.
        settle(300);
        assertFalse(server.state().rooms.get(host.uid).applies.contains(me.uid));
    }

    @Test
    public void hostSeatsAnApplicantMutesRemovesAndTakesLeave() {
        State.User me = signIn("Wang", 2, 0);
        server.requestAs(me.uid, "hall.hallHandler.createRoom", "{\"name\":\"Wang的房间\",\"roomType\":\"1\"}");
        XQRoomActivity room = enter(XQRoomActivity.class, me, me.uid, "1").get();
        State.Room r = server.state().rooms.get(me.uid);
        State.User zhao = server.createUser("Zhao", 1, 0);
        join(zhao, me.uid);
        // Zhao applies through the server, and the counter under guest1 reads one application out
        // of one online.
        server.requestAs(zhao.uid, "hall.hallHandler.speakerApply", "{}");
        TextView men = room.findViewById(R.id.anchor_guest1_online);
        waitFor("application counted", () -> "1申请/1在线".equals(men.getText().toString()));

        // The first guest seat's invite button opens the online list, where the applicant is the
        // only row.
        room.findViewById(R.id.anchor_view_guest1_invite).performClick();
        RecyclerView list = room.findViewById(R.id.online_recycler);
        waitFor("applicant listed", () -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("Zhao"));
        // Tapping Zhao's row sends the invite, which shows up in Zhao's invite record.
        list.getChildAt(0).findViewById(R.id.item_click).performClick();
        waitFor("invite sent", () -> !zhao.rec("invite").isEmpty());

        // Zhao takes index 0 by request, and the seat's invite button then disappears.
        server.requestAs(zhao.uid, "hall.hallHandler.speaker", "{\"index\":0}");
        waitFor("guest seated", () -> room.findViewById(R.id.anchor_view_guest1_invite).getVisibility() == View.GONE);
        // The pauses between taps let each mute request finish before the same view is tapped
        // again.
        settle(500);
        // The guest's mic view toggles mute: the first tap sets mutes[0] and the second clears it.
        room.findViewById(R.id.anchor_mic_guest1).performClick();
        waitFor("guest muted", () -> r.mutes[0]);
        settle(500);
        room.findViewById(R.id.anchor_mic_guest1).performClick();
        waitFor("guest unmuted", () -> !r.mutes[0]);
        settle(500);
        // The off view removes the guest, and the seat's invite button shows again.
        room.findViewById(R.id.anchor_speaker_off_view1).performClick();
        waitFor("guest removed", () -> r.seats[0] == null);
        waitFor("seat open again", () -> room.findViewById(R.id.anchor_view_guest1_invite).getVisibility() == View.VISIBLE);

        // Taking leave sets leaveUntil on the server to a time ahead of now and brings up an
        // alert.
        room.findViewById(R.id.tv_room_lsqj).performClick();
        waitFor("leave noticed", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "请假成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertTrue(r.leaveUntil > System.currentTimeMillis());
        // Dismissing the alert shows the ten-minute return countdown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View leave = room.findViewById(R.id.rqjv_hnDjs_zdc);
        waitFor("countdown shown", () -> leave.getVisibility() == View.VISIBLE);
        assertTrue(texts(leave).contains("请在10分钟内返回房间..."));
        // Returning hides the countdown and sets leaveUntil back to 0.
        leave.findViewById(R.id.tv_hnDjs_qjMineBack).performClick();
        waitFor("back", () -> leave.getVisibility() == View.GONE);
        assertEquals(0, r.leaveUntil);
    }

    @Test
    public void hostInvitesAFamiliarManFoundAlsoNearby() {
        State.User me = signIn("Wang", 2, 0);
        server.requestAs(me.uid, "hall.hallHandler.createRoom", "{\"name\":\"Wang的房间\",\"roomType\":\"1\"}");
        State.User zhao = server.createUser("Zhao", 1, 0);
        server.createUser("Li", 1, 0);
        // Zhao becomes my friend directly in server state. Li is created only as a second man who
        // is not a friend.
        me.friends.add(zhao.uid);
        XQRoomActivity room = enter(XQRoomActivity.class, me, me.uid, "1").get();

        room.findViewById(R.id.anchor_view_guest1_invite).performClick();
        RecyclerView list = room.findViewById(R.id.online_recycler);
        // The btn_title2 tab lists both men, so the adapter holds 2 items.
        room.findViewById(R.id.btn_title2).performClick();
        waitFor("nearby men listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && texts(list).contains("Zhao"));

        // The btn_title3 tab lists only friends, so Li must be absent.
        room.findViewById(R.id.btn_title3).performClick();
        waitFor("familiar listed", () -> list.getVisibility() == View.VISIBLE && texts(list).contains("Zhao"));
        assertFalse(texts(list).contains("Li"));
        // A row is selected first and then confirmed. Zhao's roomInvite record carries my uid as
        // the room id.
        list.getChildAt(0).performClick();
        room.findViewById(R.id.btn_confirm).performClick();
        waitFor("invited", () -> "邀请已发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(me.uid, zhao.rec("roomInvite").get(0).get("rid").getAsString());
    }
}
