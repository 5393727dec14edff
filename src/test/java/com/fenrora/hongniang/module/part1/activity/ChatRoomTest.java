/*
 * Robolectric tests of private chat between the logged-in user Lin and the friend Mei, run on a
 * screen 8000dp tall against the test server. openChat prepares both users on the server,
 * optionally blocks Mei, and then walks from the main screen's friends list into ChatRoomActivity.
 * It fills the fields me and mei that the tests then use. Results are checked in the server's
 * privateMessages and files, in the users' balances, fans and block lists, and in the chat's views
 * and toasts. Mei's replies are sent through server.requestAs on the same handler the app uses.
 */
package com.fenrora.hongniang.module.part1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.Preference;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Private chat with a friend: text, voice, a gift, blocking and unblocking. */
@Config(qualifiers = "h8000dp")
public class ChatRoomTest extends AppTestBase {

    /**
     * Set by openChat; each test calls it before using these fields.
     */
    private State.User me;
    private State.User mei;

    /** Opens the chat with the friend Mei from the friends tab. */
    private Activity openChat(int diamond, boolean blocked) {
        me = saveLogin("Lin");
        // The balance is set on the server before main opens, so the app reads it from there.
        me.diamond = diamond;
        mei = server.createUser("Mei", 2, 0);
        // The block is in place before the app loads, so the chat must show it as soon as it
        // opens.
        if (blocked) {
            me.shield.add(mei.uid);
        }
        // Friendship is added in both directions so that Mei appears in Lin's friends list.
        me.friends.add(mei.uid);
        mei.friends.add(me.uid);
        MainActivity main = openMain(me);
        // The config answer says whether chats offer voice messages.
        waitFor("the main config", () -> Preference.getString(context, "key_html_page") != null);
        main.findViewById(R.id.main_tab2).performClick();
        ((ViewGroup) main.findViewById(R.id.layout_title)).getChildAt(1).performClick();
        View screen = main.getWindow().getDecorView();
        waitFor("friends", () -> texts(screen).contains("Mei"));
        clickOn(row(screen, "Mei"), "Mei");
        Activity chat = follow(main);
        assertTrue(chat instanceof ChatRoomActivity);
        // The chat is treated as loaded once header_tag is hidden.
        waitFor("peer loaded", () -> chat.findViewById(R.id.header_tag).getVisibility() == View.GONE);
        return chat;
    }

    private JsonObject lastMessage() {
        List<JsonObject> all = server.state().privateMessages;
        // Returns null on an empty list, which lastType turns into an empty type.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private String lastType() {
        JsonObject last = lastMessage();
        // An empty result for no message or no type makes the waits on "voice" and "gift" simply
        // false.
        return last == null || !last.has("type") ? "" : last.get("type").getAsString();
    }

    private void touch(View view, int action) {
        // Only the action matters, so time and position are zero; DOWN then UP stands for pressing
        // and releasing the speak button.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void sendsTextVoiceAndAGiftReceivesRepliesAndBlocks() {
        Activity chat = openChat(100, false);
        View screen = chat.getWindow().getDecorView();
        ((EditText) chat.findViewById(R.id.input_message)).setText("你好呀");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor("text sent", () -> texts(chat.findViewById(R.id.recyclerView)).contains("你好呀"));
        assertEquals("你好呀", lastMessage().get("content").getAsString());
        assertEquals(mei.uid, lastMessage().get("receiverId").getAsString());
        // After sending, the input box is cleared.
        assertEquals("", ((EditText) chat.findViewById(R.id.input_message)).getText().toString());

        // Mei's message is pushed to the open chat and must show up in its list.
        server.requestAs(mei.uid, "hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me.uid + "\",\"content\":\"收到\"}");
        waitFor("reply shown", () -> texts(chat.findViewById(R.id.recyclerView)).contains("收到"));

        chat.findViewById(R.id.btn_voice).performClick();
        touch(chat.findViewById(R.id.btn_speak), MotionEvent.ACTION_DOWN);
        // Holding for 1100 ms makes the recording longer than the one-second minimum that the
        // second test hits.
        settle(1100);
        touch(chat.findViewById(R.id.btn_speak), MotionEvent.ACTION_UP);
        waitFor("voice sent", () -> "voice".equals(lastType()));
        // The voice message's content is the key of a file uploaded to the server.
        assertTrue(server.state().files.containsKey(lastMessage().get("content").getAsString()));

        chat.findViewById(R.id.btn_add).performClick();
        chat.findViewById(R.id.fun_gift).performClick();
        chat.findViewById(R.id.layout_gift_send).performClick();
        waitFor("gift sent", () -> "gift".equals(lastType()) && !chat.findViewById(R.id.layout_gift).isShown());
        // One gift costs 1 diamond, so 100 becomes 99 on the server, in the saved "diamond"
        // preference and in the gift panel's remaining count; Mei's fans map counts one gift from
        // Lin.
        assertEquals(99, me.diamond);
        assertEquals(Integer.valueOf(1), mei.fans.get(me.uid));
        assertEquals(99, Preference.getInt(context, "diamond"));
        chat.findViewById(R.id.btn_add).performClick();
        chat.findViewById(R.id.fun_gift).performClick();
        // Reopening the gift panel shows the new balance.
        assertTrue(texts(screen).contains("剩余:99"));

        chat.findViewById(R.id.btn_add).performClick();
        chat.findViewById(R.id.fun_shield).performClick();
        waitFor("blocked", () -> me.shield.contains(mei.uid));
        assertEquals("已屏蔽", ((TextView) chat.findViewById(R.id.fun_shield_text)).getText().toString());
        JsonObject refused = server.requestAs(mei.uid, "hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me.uid + "\",\"content\":\"在吗\"}");
        // Once Lin blocks Mei, her sends are refused with error 1074.
        assertEquals(1074, refused.get("error").getAsInt());
        chat.findViewById(R.id.fun_shield).performClick();
        waitFor("unblocked", () -> !me.shield.contains(mei.uid));
        assertEquals("屏蔽", ((TextView) chat.findViewById(R.id.fun_shield_text)).getText().toString());
    }

    @Test
    public void anEmptyTextAShortVoiceAndAGiftBeyondTheBalanceAreRefused() {
        // A zero balance makes the gift below fail.
        Activity chat = openChat(0, false);
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入要发送的消息", ShadowToast.getTextOfLatestToast());

        chat.findViewById(R.id.btn_voice).performClick();
        touch(chat.findViewById(R.id.btn_speak), MotionEvent.ACTION_DOWN);
        // Releasing at once gives a recording under one second, which is refused with a toast.
        touch(chat.findViewById(R.id.btn_speak), MotionEvent.ACTION_UP);
        settle(300);
        assertEquals("语音消息不得少于1秒", ShadowToast.getTextOfLatestToast());

        chat.findViewById(R.id.btn_add).performClick();
        chat.findViewById(R.id.fun_gift).performClick();
        chat.findViewById(R.id.layout_gift_send).performClick();
        waitFor("refusal shown", () -> "爱心不足".equals(ShadowToast.getTextOfLatestToast()));
        // None of the three attempts reaches the server: no message, no upload, and the balance is
        // unchanged.
        assertTrue(server.state().privateMessages.isEmpty());
        assertTrue(server.state().files.isEmpty());
        assertEquals(0, me.diamond);
    }

    @Test
    public void aPeerBlockedEarlierShowsAsBlockedAndCannotWrite() {
        Activity chat = openChat(0, true);
        // A block made before the chat opened is shown once the chat's data arrives.
        waitFor("blocked shown", () -> "已屏蔽".equals(((TextView) chat.findViewById(R.id.fun_shield_text)).getText().toString()));
        JsonObject refused = server.requestAs(mei.uid, "hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me.uid + "\",\"content\":\"在吗\"}");
        assertEquals(1074, refused.get("error").getAsInt());
        assertTrue(server.state().privateMessages.isEmpty());
    }
}
