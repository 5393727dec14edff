/*
 * Tests room chat through XQRoomActivity and the in-process server. The user on this phone types
 * into the input box, while every other user acts through direct server requests. Each test checks
 * both the screen and the room's stored records, forbid and kick maps or user list, so every
 * action is confirmed from both ends. Muting and kicking are tested from the host's online list
 * and from the guest's side. A kicked guest who opens the room again is refused and shown the time
 * left.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Room chat, world broadcast, the host mutes and kicks. */
public class RoomChatTest extends RoomTestBase {

    /**
     * Opens the input bar, fills in the message and presses send, the same steps a user takes.
     */
    private void say(XQRoomActivity room, String text) {
        room.findViewById(R.id.tv_input).performClick();
        ((EditText) room.findViewById(R.id.input_message)).setText(text);
        room.findViewById(R.id.tv_send).performClick();
    }

    /**
     * Joins all shown texts into one string so a chat line such as Wang:你好 can be found with
     * contains.
     */
    private static String shown(XQRoomActivity room) {
        return texts(room.getWindow().getDecorView()).toString();
    }

    @Test
    public void aMessageGoesToTheRoomAndAnEmptyOneIsRefused() {
        State.User host = hostWithRoom("Host", 2, "1");
        State.User me = signIn("Wang", 1, 0);
        XQRoomActivity room = enter(XQRoomActivity.class, me, host.uid, "1").get();

        say(room, "你好");
        waitFor("line shown", () -> shown(room).contains("Wang:你好"));
        // The line must also be stored in the host's room records with my uid and the same
        // content.
        assertTrue(server.state().rooms.get(host.uid).records.stream()
                .anyMatch(m -> me.uid.equals(m.get("uid").getAsString()) && "你好".equals(m.get("content").getAsString())));
        // Sending clears the input box.
        assertEquals("", ((EditText) room.findViewById(R.id.input_message)).getText().toString());

        server.requestAs(host.uid, "chat.chatHandler.send", "{\"content\":\"欢迎\"}");
        waitFor("others' line shown", () -> shown(room).contains("Host:欢迎"));

        // The clock moves 1100 ms after the earlier sends before the empty message is tried.
        settle(1100);
        say(room, "");
        assertEquals("请输入要发送的消息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBigGiftElsewhereIsAnnouncedInEveryRoom() {
        State.User host = hostWithRoom("Host", 2, "1");
        State.User other = hostWithRoom("Mei", 2, "1");
        State.User rich = server.createUser("Rich", 1, 600);
        // Rich sits in Mei's room, not in the room on screen, so the banner can only reach it as a
        // broadcast.
        join(rich, other.uid);
        State.User me = signIn("Wang", 1, 0);
        XQRoomActivity room = enter(XQRoomActivity.class, me, host.uid, "1").get();

        server.requestAs(rich.uid, "hall.hallHandler.sendGift", "{\"giftId\":5,\"giftAmount\":1,\"receiverId\":\"" + other.uid + "\",\"type\":\"room\"}");
        waitFor("banner shown", () -> shown(room).contains("Rich送给Mei钻戒x1"));
    }

    @Test
    public void hostMutesAndKicksFromTheOnlineList() {
        State.User me = signIn("Wang", 2, 0);
        server.requestAs(me.uid, "hall.hallHandler.createRoom", "{\"name\":\"Wang的房间\",\"roomType\":\"1\"}");
        XQRoomActivity room = enter(XQRoomActivity.class, me, me.uid, "1").get();
        State.User zhao = server.createUser("Zhao", 1, 0);
        // Zhao joins as the one other user, so the online list should hold one row.
        join(zhao, me.uid);
        settle(500);

        // header_center opens the online list; the wait below expects Zhao as its only row.
        room.findViewById(R.id.header_center).performClick();
        RecyclerView online = room.findViewById(R.id.allRecyclerView);
        waitFor("Zhao listed", () -> online.getChildCount() == 1);
        online.getChildAt(0).findViewById(R.id.item_fun1).performClick();
        waitFor("muted", () -> server.state().rooms.get(me.uid).forbid.containsKey(zhao.uid)
                && "该用户已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        // Reopening the list rebuilds the row, which now labels item_fun1 as muted.
        room.findViewById(R.id.header_center).performClick();
        settle(200);
        assertEquals("已禁言", ((TextView) online.getChildAt(0).findViewById(R.id.item_fun1)).getText().toString());

        online.getChildAt(0).findViewById(R.id.item_fun2).performClick();
        waitFor("told", () -> "该用户已被踢出".equals(ShadowToast.getTextOfLatestToast()));
        // A kick records Zhao in the kick map and removes him from the room's users.
        assertTrue(server.state().rooms.get(me.uid).kick.containsKey(zhao.uid));
        assertFalse(server.state().rooms.get(me.uid).users.contains(zhao.uid));
    }

    @Test
    public void aMutedGuestCannotSpeakAndAKickedOneCannotComeBack() {
        State.User host = hostWithRoom("Host", 2, "1");
        State.User me = signIn("Wang", 1, 0);
        ActivityController<XQRoomActivity> c = enter(XQRoomActivity.class, me, host.uid, "1");
        XQRoomActivity room = c.get();

        // Mutes me for 24; the refusal at the end reports 23小时59分 left of such a span.
        server.requestAs(host.uid, "chat.chatHandler.forbid", "{\"forbidId\":\"" + me.uid + "\",\"time\":24}");
        waitFor("told", () -> "您在当前房间被禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(room.findViewById(R.id.input_message).isEnabled());
        // Clearing the toasts proves the next notice comes from the blocked send, not from the
        // mute notice.
        ShadowToast.reset();
        say(room, "还在吗");
        assertEquals("您在当前房间被禁言", ShadowToast.getTextOfLatestToast());
        settle(300);
        assertFalse(shown(room).contains("Wang:还在吗"));
        // The muted line reached neither the screen nor the server's records.
        assertTrue(server.state().rooms.get(host.uid).records.stream().noneMatch(m -> m.has("content") && "还在吗".equals(m.get("content").getAsString())));

        server.requestAs(host.uid, "chat.chatHandler.kickRoom", "{\"forbidId\":\"" + me.uid + "\",\"time\":24}");
        waitFor("told", () -> "您已被踢出房间".equals(ShadowToast.getTextOfLatestToast()));
        destroyFinished(c);
        assertFalse(server.state().rooms.get(host.uid).users.contains(me.uid));

        // A fresh intent opens the room again, as the kicked user would.
        android.content.Intent again = new android.content.Intent(context, XQRoomActivity.class);
        again.putExtra("rid", host.uid);
        again.putExtra("roomType", "1");
        XQRoomActivity back = open(XQRoomActivity.class, again);
        // Entry is refused on the finish layout, and the server still does not list me.
        waitFor("refused", () -> back.findViewById(R.id.layout_finish).getVisibility() == View.VISIBLE);
        assertEquals("你被踢出房间，23小时59分后才可进入", ((TextView) back.findViewById(R.id.text_in_finish)).getText().toString());
        assertFalse(server.state().rooms.get(host.uid).users.contains(me.uid));
    }
}
