/*
 * Robolectric tests of the private-chat dialog reached from a room. openChatInRoom fills the
 * server with a friend's message, a stranger's, a system message and a visitor. It opens the main
 * screen until the messages are stored and the room is listed, enters the room from the hall list,
 * opens the chat and returns its ViewPager. It also sets the me, zhao and room fields that the
 * other helpers and tests read. The dialog's pages sit in the pager in a fixed order (0
 * conversations, 1 friends, 2 visitors, 3 strangers, 4 system, 5 a conversation), and the back
 * buttons checked return to page 0.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.fragment.RoomChatFragment;
import com.fenrora.hongniang.module.fragment.RoomChatTab1Fragment;
import com.fenrora.hongniang.module.fragment.RoomChatTab2Fragment;
import com.fenrora.hongniang.module.fragment.RoomChatTab3Fragment;
import com.fenrora.hongniang.module.fragment.RoomChatTab4Fragment;
import com.fenrora.hongniang.module.fragment.RoomChatTab5Fragment;
import com.fenrora.hongniang.module.part1.fragment.Fragment_Msg;
import com.fenrora.hongniang.module.part2.fragment.XQFragmentNormal;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** The private-chat dialog of a room: conversations, friends, visitors, strangers, system, and a conversation. */
@Config(qualifiers = "h8000dp")
public class RoomPrivateChatTest extends RoomTestBase {

    /**
     * Set by openChatInRoom, so each test calls that first; null until then.
     */
    private State.User me;
    private State.User mei;
    private State.User zhao;
    /**
     * Also set by openChatInRoom; page reads its fragments, so it is null until then.
     */
    private XQRoomActivity room;

    /**
     * Wang, away, got a message from his friend Mei, one from the stranger Zhao and a system message,
     * and A1 looked at him; he opens the app, enters Host's room from the hall and opens the chat.
     */
    private ViewPager openChatInRoom() {
        State.User host = hostWithRoom("Host", 2, "1");
        me = saveLogin("Wang");
        mei = server.createUser("Mei", 2, 0);
        zhao = server.createUser("Zhao", 1, 0);
        // The friendship is recorded on both sides, which keeps Mei out of the strangers page;
        // Zhao, with no friendship, lands there.
        me.friends.add(mei.uid);
        mei.friends.add(me.uid);
        me.lookers.add(server.createUser("A1", 2, 0).uid);
        // The system message goes straight into the server's store rather than through a request,
        // timed two seconds back, so it is already waiting when the app loads messages.
        JsonObject system = new JsonObject();
        system.addProperty("sendId", "10000");
        system.addProperty("receiverId", me.uid);
        system.addProperty("nickName", "系统消息");
        system.addProperty("content", "欢迎来到相亲角");
        system.addProperty("time", System.currentTimeMillis() - 2000);
        system.addProperty("msgType", 1002);
        server.state().privateMessages.add(system);
        server.requestAs(mei.uid, "hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me.uid + "\",\"content\":\"晚上好\"}");
        server.requestAs(zhao.uid, "hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me.uid + "\",\"content\":\"你好\"}");

        // The main screen comes first, and the wait on item_system_sub confirms the messages were
        // loaded before the room is entered.
        MainActivity main = openMain(me);
        TextView stored = fragment(main, Fragment_Msg.class).getView().findViewById(R.id.item_system_sub);
        waitFor("messages stored", () -> "欢迎来到相亲角".equals(stored.getText().toString()));
        RecyclerView hall = fragment(main, XQFragmentNormal.class).getView().findViewById(R.id.recyclerView2);
        // Each poll moves the clock 20 ms, so the hall list gets a frame to lay out its rows.
        waitFor("room listed", () -> {
            passTime(20);
            return texts(hall).contains("Host");
        });
        clickOn(hall, "Host");
        // The room is built from the Intent that the hall list started, as a tap in the app would
        // open it.
        Intent opened = shadowOf(main).getNextStartedActivity();
        room = enter(XQRoomActivity.class, me, opened).get();

        room.findViewById(R.id.btn_chat).performClick();
        // The chat fragment is looked up by its roomChat tag once the tap has settled.
        settle(200);
        return room.getSupportFragmentManager().findFragmentByTag("roomChat").getView().findViewById(R.id.pager);
    }

    private View page(Class<? extends androidx.fragment.app.Fragment> type) {
        return fragment(room, type).getView();
    }

    /** Whether the page shows the text, once the next frame is drawn. */
    private boolean shows(View page, String text) {
        // One 20 ms step gives a frame to draw. Since this is polled inside waitFor, a false
        // result is simply retried.
        passTime(20);
        return texts(page).contains(text);
    }

    @Test
    public void theChatDialogListsConversationsAndSwitchesBetweenItsTabs() {
        ViewPager pager = openChatInRoom();
        View first = page(RoomChatFragment.class);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("欢迎来到相亲角", ((TextView) first.findViewById(R.id.item_system_sub)).getText().toString());
        // There is one unread message each for the system and stranger entries, from the messages
        // set up above.
        assertEquals("1", ((TextView) first.findViewById(R.id.item_system_unread)).getText().toString());

        first.findViewById(R.id.layout_friend).performClick();
        View friends = page(RoomChatTab1Fragment.class);
        waitFor("friends", () -> shows(friends, "Mei"));
        assertEquals(1, pager.getCurrentItem());
        friends.findViewById(R.id.header_back).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Mei's message appears as its own conversation, while Zhao's, as a stranger's, folds into
        // the stranger entry as nick:content.
        waitFor("the friend's conversation", () -> shows(first.findViewById(R.id.recyclerView), "晚上好"));
        assertEquals("Zhao:你好", ((TextView) first.findViewById(R.id.item_stranger_sub)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.item_stranger_unread)).getText().toString());

        first.findViewById(R.id.layout_look).performClick();
        View visitors = page(RoomChatTab2Fragment.class);
        waitFor("visitors", () -> shows(visitors, "A1"));
        assertEquals(2, pager.getCurrentItem());
        visitors.findViewById(R.id.header_back).performClick();

        first.findViewById(R.id.layout_stranger).performClick();
        View strangers = page(RoomChatTab3Fragment.class);
        assertEquals(3, pager.getCurrentItem());
        waitFor("strangers", () -> shows(strangers, "Zhao"));
        assertTrue(texts(strangers).contains("你好"));
        assertFalse(texts(strangers).contains("Mei"));
        strangers.findViewById(R.id.header_back).performClick();

        first.findViewById(R.id.layout_system).performClick();
        View system = page(RoomChatTab4Fragment.class);
        assertEquals(4, pager.getCurrentItem());
        waitFor("system message", () -> shows(system, "欢迎来到相亲角"));
        system.findViewById(R.id.header_back).performClick();
        // Opening the system page clears its unread badge.
        assertEquals(View.GONE, first.findViewById(R.id.item_system_unread).getVisibility());
    }

    @Test
    public void aConversationOpensAndAMessageReachesThePeer() {
        ViewPager pager = openChatInRoom();
        View first = page(RoomChatFragment.class);
        first.findViewById(R.id.layout_stranger).performClick();
        View strangers = page(RoomChatTab3Fragment.class);
        waitFor("strangers", () -> shows(strangers, "Zhao"));
        clickOn(strangers, "Zhao");
        assertEquals(5, pager.getCurrentItem());
        View chat = page(RoomChatTab5Fragment.class);
        waitFor("the conversation", () -> "Zhao".equals(((TextView) chat.findViewById(R.id.header_title)).getText().toString())
                && shows(chat.findViewById(R.id.recyclerView), "你好"));

        // An empty send is refused with a toast and nothing is sent.
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入要发送的消息", ShadowToast.getTextOfLatestToast());
        EditText input = chat.findViewById(R.id.input_message);
        input.setText("你好，我是Wang");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor("sent", () -> shows(chat.findViewById(R.id.recyclerView), "你好，我是Wang"));
        // A sent message clears the input. The server then lists it as Zhao's first private
        // message, with Wang as sender.
        assertEquals("", input.getText().toString());
        JsonObject got = server.httpAs(zhao.uid, "center-api-xq/message/private", "{}").getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals(me.uid, got.get("sendId").getAsString());
        assertEquals("你好，我是Wang", got.get("content").getAsString());

        // Zhao's reply reaches the open conversation without reopening it.
        server.requestAs(zhao.uid, "hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me.uid + "\",\"content\":\"幸会\"}");
        waitFor("the reply", () -> shows(chat.findViewById(R.id.recyclerView), "幸会"));

        chat.findViewById(R.id.header_back).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
