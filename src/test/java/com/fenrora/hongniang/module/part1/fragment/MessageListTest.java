package com.fenrora.hongniang.module.part1.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.module.part1.activity.MessageListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.server.State;

/** J32: the message list, from the local store, message/private and pushes; opening clears unread. */
@Config(qualifiers = "h8000dp")
public class MessageListTest extends AppTestBase {

    @Test
    public void messagesFromAwayAndLiveAreListedAndOpeningReadsThem() {
        State.User me = saveLogin("Lin");
        State.User mei = server.createUser("Mei", 2, 0);
        server.requestAs(mei.uid, "hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me.uid + "\",\"content\":\"你好\"}");

        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab2).performClick();
        TextView strangerSub = main.findViewById(R.id.item_stranger_sub);
        TextView strangerUnread = main.findViewById(R.id.item_stranger_unread);
        waitFor("message from away", () -> "Mei:你好".equals(strangerSub.getText().toString()));
        assertEquals("1", strangerUnread.getText().toString());
        assertTrue(server.state().privateMessages.get(0).get("read").getAsBoolean());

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
        waitFor("conversation", () -> texts(chat.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("你好", "在吗")));

        ViewGroup titles = main.findViewById(R.id.layout_title);
        titles.getChildAt(1).performClick();
        titles.getChildAt(0).performClick();
        waitFor("read", () -> strangerUnread.getVisibility() == View.GONE);
    }
}
