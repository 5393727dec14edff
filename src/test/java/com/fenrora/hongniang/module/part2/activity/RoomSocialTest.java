/*
 * Covers the room's social features: sharing to WeChat, the share dialog offered when applying is
 * not possible, reports with pictures, friend requests and joining the host's group. Each test
 * builds a host's room and a signed-in user on the server, acts on the room screen, and then
 * checks toasts, dialog text and the server's stored records. The shown helper reads every text in
 * a dialog's window, and askToJoin takes the two join tests up to the confirmed prompt, leaving
 * the outcome to each test.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Share a room, report from a room, a friend request in a room, and joining the host's group. */
public class RoomSocialTest extends RoomExtrasTestBase {

    private static List<String> shown(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void sharingTheRoomSendsAMiniProgramCardToWeChat() throws Exception {
        // Lets the share find WeChat installed, so the card is sent rather than refused.
        installWeChat();
        State.User host = hostWithRoom("Lin", "1");
        State.User me = server.createUser("Wang", 1, 0);
        // A 64 by 64 PNG is stored on the server and used as my photo, so the card's thumbnail has
        // an image to load.
        BufferedImage face = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(face, "png", png);
        server.state().files.put("wang.png", png.toByteArray());
        me.photos.add(server.baseUrl() + "files/wang.png");
        signedIn(me);
        XQRoomActivity room = enter(host, me);
        room.findViewById(R.id.btn_share).performClick();

        // Sharing starts an activity toward WeChat, and the intent is read once one was started.
        waitFor("sent to WeChat", () -> shadowOf(room).peekNextStartedActivity() != null);
        Intent card = sentToWeChat();
        // The mini-program path carries my uid as inviteCode, the host's uid as rid, room type 1
        // and shareId 1000.
        assertEquals("pages/index/index.html?inviteCode=" + me.uid + "&rid=" + host.uid + "&roomType=1&shareId=1000",
                card.getStringExtra("_wxminiprogram_path"));
        assertEquals("我在红娘视频相亲房间里等你！", card.getStringExtra("_wxobject_title"));
        // Non-empty thumbnail bytes show that my photo made it into the card.
        assertTrue(card.getByteArrayExtra("_wxobject_thumbdata").length > 0);
    }

    @Test
    public void aGuestOutOfFreeSeatsAndDiamondsIsOfferedTheShareDialogAndItsPoster() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = server.createUser("Wang", 1, 0);
        // speakerFree 3 with speakerShareCount 2 and no diamonds leave nothing to apply with,
        // while the label reads 2/2.
        me.p.addProperty("speakerFree", 3);
        me.p.addProperty("speakerShareCount", 2);
        signedIn(me);
        XQRoomActivity room = enter(host, me);
        assertEquals("今日免费2/2次", text(room, R.id.btn_apply_tag));
        room.findViewById(R.id.btn_apply).performClick();

        // Applying then opens the share dialog, titled with the host's room name.
        waitFor("the share dialog", () -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog()).contains("Lin的房间"));
        // The dialog's first confirm button starts HBActivity rather than sending anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_confirm1).performClick();
        assertEquals(com.fenrora.hongniang.module.part3.activity.HBActivity.class.getName(),
                shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReportTakesAReasonAndPicturesAndIsStored() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = signedIn("Wang", 1, 0);
        XQRoomActivity room = enter(host, me);
        room.findViewById(R.id.btn_jb).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // passTime moves time on each poll until the picture list holds 2 entries: the room's
        // screenshot and the entry at position 1, which is tapped later to add a picture.
        waitFor("the room's screenshot attached", () -> {
            passTime(100);
            return list(report.getWindow().getDecorView(), R.id.recycler2).getAdapter().getItemCount() == 2;
        });
        // Confirming before a reason is chosen is refused with a toast.
        report.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择违规项", ShadowToast.getTextOfLatestToast());

        // The chosen reason is stored as type 4.
        row(list(report.getWindow().getDecorView(), R.id.recycler1), "辱骂攻击").performClick();
        list(report.getWindow().getDecorView(), R.id.recycler2).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_icon).performClick();
        // Answers the picker that the add entry opened, which brings the list to 3 entries.
        openForResult(room);
        waitFor("my picture attached", () -> list(report.getWindow().getDecorView(), R.id.recycler2).getAdapter().getItemCount() == 3);
        ((EditText) report.findViewById(R.id.edit_content)).setText("他骂人");
        report.findViewById(R.id.tv_confirm).performClick();

        waitFor("reported", () -> "举报信息提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject stored = server.state().reports.get(0);
        assertEquals(me.uid, stored.get("reporter").getAsString());
        assertEquals("4", stored.get("type").getAsString());
        assertEquals("他骂人", stored.get("content").getAsString());
        // The list shows 3 entries but 2 pictures are stored, each of which must exist among the
        // server's files.
        assertEquals(2, stored.getAsJsonArray("pictures").size());
        for (JsonElement picture : stored.getAsJsonArray("pictures")) {
            assertTrue(server.state().files.containsKey(picture.getAsString()));
        }
    }

    @Test
    public void acceptingAFriendRequestMakesBothFriends() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = signedIn("Wang", 1, 0);
        XQRoomActivity room = enter(host, me);
        State.User zhao = walksIn(host, "Zhao", 2, 100);
        // Zhao's gift to me brings the friend-request dialog with Zhao's name and age.
        server.requestAs(zhao.uid, "hall.hallHandler.sendGift", "{\"giftId\":1,\"giftAmount\":1,\"receiverId\":\"" + me.uid + "\"}");
        waitFor("the request", () -> ShadowDialog.getLatestDialog() != null && shown(ShadowDialog.getLatestDialog()).contains("Zhao 25岁 "));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();

        // Accepting makes the friendship two-way on the server.
        waitFor("friends", () -> "好友添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(me.friends.contains(zhao.uid));
        assertTrue(zhao.friends.contains(me.uid));
    }

    @Test
    public void addingTheSecondGuestAsFriendSendsHerTheGiftAndTheRequest() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = signedIn("Wang", 1, 100);
        XQRoomActivity room = enter(host, me);
        State.User zhao = walksIn(host, "Zhao", 2, 0);
        // Zhao takes index 1, which is seat 2 on screen, and its add-friend link appears.
        server.requestAs(zhao.uid, "hall.hallHandler.speaker", "{\"index\":1}");
        waitFor("加好友 under seat 2", () -> room.findViewById(R.id.tv_friend_msg2).isShown() && "加好友".equals(text(room, R.id.tv_friend_msg2)));
        room.findViewById(R.id.tv_friend_msg2).performClick();
        waitFor("gift panel for Zhao", () -> room.findViewById(R.id.layout_gift).isShown() && "Zhao".equals(text(room, R.id.layout_gift_title)));
        // The gift panel opens for Zhao, and the perfume row is chosen and sent.
        row(list(room, R.id.layout_gift_recycler), "香水").performClick();
        room.findViewById(R.id.layout_gift_send).performClick();

        waitFor("the gift in the chat", () -> chatShows(room, "香水x1"));
        assertEquals(me.uid, zhao.rec("giftIn").get(0).get("from").getAsString());
        // The gift goes to Zhao alone, not to the host, and my friend application is stored with
        // Zhao.
        assertTrue(host.rec("giftIn").isEmpty());
        assertEquals(me.uid, zhao.applies.get(0).get("applyId").getAsString());
    }

    /**
     * Checks the join label and the 10-diamond prompt, then confirms. The outcome is left to the
     * caller.
     */
    private AlertDialog askToJoin(XQRoomActivity room) {
        waitFor("the join button", () -> room.findViewById(R.id.btn_group_join).isShown());
        assertEquals("加群", text(room, R.id.btn_group_join));
        room.findViewById(R.id.btn_group_join).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(ask).contains("是否加入【Lin】的相亲群？（消耗10爱心）"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return ask;
    }

    @Test
    public void joiningTheHostsGroupCostsTenDiamonds() {
        State.User host = hostWithRoom("Lin", "1");
        server.requestAs(host.uid, "hall.hallHandler.groupCreate", "{\"name\":\"Lin的相亲群\"}");
        State.User me = signedIn("Wang", 1, 100);
        XQRoomActivity room = enter(host, me);
        askToJoin(room);

        waitFor("joined", () -> "成功加入群组".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已入群", text(room, R.id.btn_group_join));
        assertFalse(room.findViewById(R.id.btn_group_join).isEnabled());
        assertTrue(server.state().groups.get(host.uid).members.contains(me.uid));
        // 100 - 10 = 90 after joining.
        assertEquals(90, me.diamond);
    }

    @Test
    public void aGroupJoinedEarlierShowsAsJoinedOnTheFirstVisitFromThisPhone() {
        State.User host = hostWithRoom("Lin", "1");
        server.requestAs(host.uid, "hall.hallHandler.groupCreate", "{\"name\":\"Lin的相亲群\"}");
        State.User me = server.createUser("Wang", 1, 100);
        // Membership is added in server state before this phone signs in, so the screen learns it
        // only from the server.
        server.state().groups.get(host.uid).members.add(me.uid);
        signedIn(me);
        XQRoomActivity room = enter(host, me);
        waitFor("the join button", () -> room.findViewById(R.id.btn_group_join).isShown());
        assertEquals("已入群", text(room, R.id.btn_group_join));
        assertFalse(room.findViewById(R.id.btn_group_join).isEnabled());
    }

    @Test
    public void joiningWithTooFewDiamondsSaysSo() {
        State.User host = hostWithRoom("Lin", "1");
        server.requestAs(host.uid, "hall.hallHandler.groupCreate", "{\"name\":\"Lin的相亲群\"}");
        State.User me = signedIn("Wang", 1, 5);
        XQRoomActivity room = enter(host, me);
        askToJoin(room);

        // 5 diamonds are under the 10 needed: the join is refused, and neither membership nor
        // balance changes.
        waitFor("refused", () -> "爱心不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.state().groups.get(host.uid).members.contains(me.uid));
        assertEquals(5, me.diamond);
    }
}
