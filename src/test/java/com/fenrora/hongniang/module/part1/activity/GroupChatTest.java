/*
 * Robolectric tests of group chat against the test server, on a screen 8000dp tall. Each test sets
 * up its group, members and joins through server.requestAs, and then drives the app from the
 * groups tab into ChatGroupRoomActivity. The json helper builds the request bodies. card opens a
 * member's card from a chat line, and the card leads to a gift or to the manager actions. A group
 * is looked up by its owner's uid, so the same uid serves as the "gid" of every request.
 */
package com.fenrora.hongniang.module.part1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.widget.CustomDialog;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** The groups tab opens my group's chat; messages and a gift go both ways; the owner bans a member. */
@Config(qualifiers = "h8000dp")
public class GroupChatTest extends AppTestBase {

    /**
     * Takes keys and values in turns and adds every value as a string: json("gid", "u1") gives
     * {"gid":"u1"}, and a ban time is sent as "24".
     */
    private String json(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o.toString();
    }

    /** Opens the member card of whoever wrote the text, by tapping the picture on that line. */
    private Dialog card(View lines, String text) {
        row(lines, text).findViewById(R.id.item_icon).performClick();
        // Waits for a CustomDialog that has the manager item, so an earlier dialog is never
        // returned by mistake.
        waitFor("member card", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_item_manager) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void chatsSendsAGiftAndBansAMember() {
        State.User me = saveLogin("Lin");
        me.diamond = 100;
        server.requestAs(me.uid, "hall.hallHandler.groupCreate", json("name", "相亲群", "introduction", "欢迎", "avatar", ""));
        State.User yan = server.createUser("Yan", 2, 0);
        server.requestAs(yan.uid, "hall.hallHandler.groupJoin", json("gid", me.uid));
        // Yan joins and then enters the chat, so she is present when Lin's app enters.
        server.requestAs(yan.uid, "hall.hallHandler.groupEnter", json("gid", me.uid));
        State.Group group = server.state().groups.get(me.uid);

        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab2).performClick();
        ((ViewGroup) main.findViewById(R.id.layout_title)).getChildAt(2).performClick();
        View screen = main.getWindow().getDecorView();
        waitFor("groups", () -> texts(screen).containsAll(java.util.Arrays.asList("我的群组", "相亲群")));
        row(screen, "相亲群").performClick();
        Activity chat = follow(main);
        assertTrue(chat instanceof ChatGroupRoomActivity);
        // Lin is in the chat once the server lists her in the group's inChat.
        waitFor("entered", () -> group.inChat.contains(me.uid));
        View lines = chat.findViewById(R.id.recyclerView);

        ((EditText) chat.findViewById(R.id.input_message)).setText("大家好");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor("sent", () -> texts(lines).contains("大家好"));
        // This is the server's live list, so after the later gift it shows the newest message.
        List<JsonObject> said = group.messages;
        assertEquals("大家好", said.get(said.size() - 1).get("content").getAsString());
        server.requestAs(yan.uid, "hall.hallHandler.groupSend", json("gid", me.uid, "content", "你好呀"));
        waitFor("member's line", () -> texts(lines).contains("你好呀"));

        // The card's right-hand button opens the gift panel for that member.
        card(lines, "你好呀").findViewById(R.id.dialog_fun_right).performClick();
        waitFor("gift panel", () -> chat.findViewById(R.id.layout_gift).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.layout_gift_send).performClick();
        waitFor("gift shown", () -> texts(lines).contains("玫瑰"));
        // The gift costs 1 diamond, so 100 becomes 99, and Yan's fans map counts one gift from
        // Lin.
        assertEquals(99, me.diamond);
        assertEquals(Integer.valueOf(1), yan.fans.get(me.uid));
        assertEquals("gift", said.get(said.size() - 1).get("type").getAsString());

        // The manager item opens a second dialog whose first entry bans the member.
        card(lines, "你好呀").findViewById(R.id.dialog_item_manager).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_fun1).performClick();
        waitFor("banned", () -> group.forbid.containsKey(yan.uid) && "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // A banned member's sends are refused with error 1015.
        assertEquals(1015, server.requestAs(yan.uid, "hall.hallHandler.groupSend", json("gid", me.uid, "content", "在吗")).get("error").getAsInt());
    }

    @Test
    public void aBannedMemberCannotWriteLiveAndWhenComingBack() {
        State.User me = saveLogin("Lin");
        State.User mei = server.createUser("Mei", 2, 0);
        server.requestAs(mei.uid, "hall.hallHandler.groupCreate", json("name", "梅的群", "introduction", "欢迎", "avatar", ""));
        me.diamond = 10;
        server.requestAs(me.uid, "hall.hallHandler.groupJoin", json("gid", mei.uid));

        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab2).performClick();
        ((ViewGroup) main.findViewById(R.id.layout_title)).getChildAt(2).performClick();
        View screen = main.getWindow().getDecorView();
        waitFor("groups", () -> texts(screen).containsAll(java.util.Arrays.asList("我加入的群组", "梅的群")));
        row(screen, "梅的群").performClick();
        Activity chat = follow(main);
        waitFor("entered", () -> server.state().groups.get(mei.uid).inChat.contains(me.uid));
        assertTrue(chat.findViewById(R.id.input_message).isEnabled());

        // Mei, the owner, bans Lin while Lin's chat is open; the app must disable input and show a
        // toast.
        server.requestAs(mei.uid, "chat.chatHandler.groupForbid", json("gid", mei.uid, "forbidId", me.uid, "time", "24"));
        waitFor("muted", () -> !chat.findViewById(R.id.input_message).isEnabled());
        assertEquals("您在当前房间被禁言", ShadowToast.getTextOfLatestToast());

        // On coming back, a different toast is shown, and both the input and the add button are
        // disabled.
        row(screen, "梅的群").performClick();
        Activity again = follow(main);
        waitFor("muted on entry", () -> "你在当前房间被禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!again.findViewById(R.id.input_message).isEnabled() && !again.findViewById(R.id.btn_add).isEnabled());
    }
}
