/*
 * Checks how private messages reach the message tab. The tab shows messages from the server's
 * store, from a direct fetch and from live pushes, and it keeps unread counts until a conversation
 * is opened. A stranger's messages are grouped under one stranger row that leads to a list and
 * then a chat. A friend's message gets a conversation row of its own. A message from the system id
 * goes to the system row. Each test signs in first, seeds server state with direct requests, opens
 * the main screen and then drives taps, waiting on visible text.
 */
package com.fenrora.hongniang.module.part1.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.module.part1.activity.MessageListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.server.State;

/** The message list, from the local store, message/private and pushes; opening clears unread. */
@Config(qualifiers = "h8000dp")
public class MessageListTest extends AppTestBase {

    @Test
    public void messagesFromAwayAndLiveAreListedAndOpeningReadsThem() {
        State.User me = saveLogin("Lin");
        State.User mei = server.createUser("Mei", 2, 0);
        // This message is sent before the app opens, so it can only arrive through the app's fetch
        // of stored messages, not through a push.
        server.requestAs(mei.uid, "hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me.uid + "\",\"content\":\"你好\"}");

        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab2).performClick();
        TextView strangerSub = main.findViewById(R.id.item_stranger_sub);
        TextView strangerUnread = main.findViewById(R.id.item_stranger_unread);
        waitFor("message from away", () -> "Mei:你好".equals(strangerSub.getText().toString()));
        assertEquals("1", strangerUnread.getText().toString());
        // After the fetch the server's stored copy is flagged read. The app's unread badge still
        // counts it.
        assertTrue(server.state().privateMessages.get(0).get("read").getAsBoolean());

        // This one is sent while the app is open, so it arrives as a push, and the stranger row's
        // count goes from 1 to 2.
        server.requestAs(mei.uid, "hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me.uid + "\",\"content\":\"在吗\"}");
        waitFor("live message", () -> "Mei:在吗".equals(strangerSub.getText().toString()));
        assertEquals("2", strangerUnread.getText().toString());

        main.findViewById(R.id.layout_stranger).performClick();
        Activity strangers = follow(main);
        assertTrue(strangers instanceof MessageListActivity);
        assertTrue(texts(strangers.getWindow().getDecorView()).contains("Mei"));
        clickOn(strangers.getWindow().getDecorView(), "Mei");
        Activity chat = follow(strangers);
        assertTrue(chat instanceof ChatRoomActivity);
        RecyclerView lines = chat.findViewById(R.id.recyclerView);
        // The chat must hold both messages. The newest is checked first because it is the one on
        // screen.
        waitFor("conversation", () -> lines.getAdapter().getItemCount() == 2 && texts(lines).contains("在吗"));
        // Only the bound rows are read, so the list is scrolled to the top and settled before the
        // first message can be found.
        lines.scrollToPosition(0);
        settle(100);
        assertTrue(texts(lines).contains("你好"));

        ViewGroup titles = main.findViewById(R.id.layout_title);
        // Leaving the first title tab and coming back makes the message tab show its state after
        // the chat was opened, and the stranger badge is then hidden.
        titles.getChildAt(1).performClick();
        titles.getChildAt(0).performClick();
        waitFor("read", () -> strangerUnread.getVisibility() == View.GONE);
    }

    @Test
    public void aFriendsMessageIsAConversationOfItsOwnAndOpeningItClearsTheCount() {
        State.User me = saveLogin("Lin");
        State.User mei = server.createUser("Mei", 2, 0);
        // Both users list each other as friends, so Mei's message is treated as a friend
        // conversation rather than a stranger's.
        me.friends.add(mei.uid);
        mei.friends.add(me.uid);
        server.requestAs(mei.uid, "hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me.uid + "\",\"content\":\"晚上好\"}");

        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab2).performClick();
        ViewGroup titles = main.findViewById(R.id.layout_title);
        titles.getChildAt(1).performClick();
        View screen = main.getWindow().getDecorView();
        // The friends tab shows 1/200 once it has loaded its one friend. Waiting for it means the
        // app knows Mei is a friend before the message tab is shown again.
        waitFor("friends cached", () -> texts(screen).contains("1/200"));
        titles.getChildAt(0).performClick();
        waitFor("conversation", () -> texts(screen).contains("晚上好"));
        View line = row(screen, "晚上好");
        assertEquals("1", ((TextView) line.findViewById(R.id.item_unread)).getText().toString());
        // With the only message taken by the friend conversation, the stranger row shows its empty
        // text.
        assertEquals("暂无陌生人消息", ((TextView) main.findViewById(R.id.item_stranger_sub)).getText().toString());

        line.performClick();
        // The chat is only checked as started, not followed. Settling afterwards lets the row's
        // unread badge be hidden.
        assertEquals(ChatRoomActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        settle(100);
        assertEquals(View.GONE, row(screen, "晚上好").findViewById(R.id.item_unread).getVisibility());
    }

    @Test
    public void theSystemConversationOpensWithItsMessages() {
        State.User me = saveLogin("Lin");
        // Sent from the system id, so it fills the system row instead of a conversation or the
        // stranger row.
        server.requestAs(State.SYSTEM_ID, "hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me.uid + "\",\"content\":\"实名认证已通过\"}");

        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab2).performClick();
        TextView systemSub = main.findViewById(R.id.item_system_sub);
        waitFor("system message", () -> "实名认证已通过".equals(systemSub.getText().toString()));
        main.findViewById(R.id.layout_system).performClick();
        Activity chat = follow(main);
        RecyclerView lines = chat.findViewById(R.id.recyclerView);
        waitFor("conversation", () -> texts(lines).contains("实名认证已通过"));
        // The chat opened from the system row carries the system title in its header.
        assertEquals("系统消息", text(chat, R.id.header_title));
    }
}
