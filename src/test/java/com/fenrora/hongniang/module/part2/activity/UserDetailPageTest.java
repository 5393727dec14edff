/*
 * Opens a user's profile from the nearby list, from the friends tab or by a direct start, then
 * checks what it shows and does. The checks cover her info, photo count, dynamics and fans, a gift
 * that also asks for friendship, starting a chat, unfriending and the recharge prompt. State is
 * set straight on the server's user objects beforehand and read back from them afterwards. Each
 * test sets the me and mei fields anew, either itself or through openProfile.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/**
 * A user's profile: info, photos, dynamics (likes on two of them land on their rows), fans; a gift that
 * asks for friendship, chat, unfriend.
 */
@Config(qualifiers = "h8000dp")
public class UserDetailPageTest extends AppTestBase {

    private State.User me;
    private State.User mei;

    /** Opens Mei's profile from the nearby list. */
    private Activity openProfile() {
        // Lin gets 100 diamonds, enough for the gift sent later.
        me = saveLogin("Lin");
        me.diamond = 100;
        mei = server.createUser("Mei", 2, 0);
        // Two photos make the counter read 1 / 2.
        mei.photos.addAll(Arrays.asList("a.jpg", "b.jpg"));
        mei.p.addProperty("declaration", "找个靠谱的人");
        // Bob's gift to Mei makes him one of her fans, as the fans list later shows.
        server.requestAs(server.createUser("Bob", 1, 20).uid, "hall.hallHandler.sendGift", "{\"receiverId\":\"" + mei.uid + "\",\"giftId\":2,\"giftAmount\":1}");
        postAs(mei, "trend/publish", "{\"content\":\"今天天气真好\"}");
        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab1).performClick();
        View nearby = main.getWindow().getDecorView();
        waitFor("nearby", () -> texts(nearby).contains("Mei"));
        row(nearby, "Mei").findViewById(R.id.item_icon).performClick();
        Activity profile = follow(main);
        // Waiting for her dynamic makes sure the profile's list has loaded before a test reads it.
        waitFor("profile", () -> texts(profile.findViewById(R.id.recyclerView)).contains("今天天气真好"));
        return profile;
    }

    @Test
    public void showsTheUserAndAGiftAsksForFriendship() {
        Activity profile = openProfile();
        View screen = profile.getWindow().getDecorView();
        assertTrue(texts(screen).containsAll(Arrays.asList("Mei", "ID: " + mei.uid, "年龄: 25岁", "找个靠谱的人", "1 / 2", "送礼物加好友")));
        // Opening the profile records Lin as a visitor of Mei.
        assertTrue(mei.lookers.contains(me.uid));

        profile.findViewById(R.id.layout_fans).performClick();
        Activity fans = follow(profile);
        assertTrue(fans instanceof UserFansActivity);
        waitFor("fans", () -> texts(fans.findViewById(R.id.recyclerView)).contains("Bob"));

        // Opens the gift panel and sends the gift selected there.
        profile.findViewById(R.id.btn_gift).performClick();
        profile.findViewById(R.id.layout_gift_send).performClick();
        waitFor("gift sent", () -> "礼物赠送成功，已申请加为好友".equals(ShadowToast.getTextOfLatestToast()));
        // 100 diamonds less one leaves 99.
        assertEquals(99, me.diamond);
        // The gift also makes Lin Mei's fan with a count of 1 and files a friend request under his
        // uid.
        assertEquals(Integer.valueOf(1), mei.fans.get(me.uid));
        assertTrue(mei.applies.stream().anyMatch(a -> me.uid.equals(a.get("applyId").getAsString())));
        assertEquals(View.GONE, profile.findViewById(R.id.layout_gift).getVisibility());

        profile.findViewById(R.id.btn_chat).performClick();
        // The chat screen is only recorded, not started, so the check reads its intent.
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(mei.uid, chat.getStringExtra("uid"));
    }

    @Test
    public void aFriendCanBeRemovedAndAGiftBeyondTheBalanceOffersRecharge() {
        me = saveLogin("Lin");
        mei = server.createUser("Mei", 2, 0);
        // Both sides list each other as friends, so the profile shows the plain gift label.
        me.friends.add(mei.uid);
        mei.friends.add(me.uid);
        Activity profile = openOwnFriend();
        assertTrue(texts(profile.getWindow().getDecorView()).contains("送礼物"));

        profile.findViewById(R.id.btn_gift).performClick();
        profile.findViewById(R.id.layout_gift_send).performClick();
        // The send goes past Lin's balance, so a dialog asks him to recharge instead of sending.
        AlertDialog charge = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(charge);
        assertTrue(texts(charge.getWindow().getDecorView()).contains("您的余额不足，是否前去充值？"));
        charge.dismiss();

        profile.findViewById(R.id.iv_more).performClick();
        AlertDialog more = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the more menu removes the friend.
        shadowOf(more.getListView()).performItemClick(1);
        // Both sides drop the friendship, and the gift label returns to the one that asks for
        // friendship.
        waitFor("unfriended", () -> !me.friends.contains(mei.uid) && texts(profile.getWindow().getDecorView()).contains("送礼物加好友"));
        assertFalse(mei.friends.contains(me.uid));
        assertEquals("已删除好友", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likesOnTwoDynamicsEachLandOnTheirRow() {
        me = saveLogin("Lin");
        mei = server.createUser("Mei", 2, 0);
        postAs(mei, "trend/publish", "{\"content\":\"春天来了\"}");
        postAs(mei, "trend/publish", "{\"content\":\"夏天到了\"}");
        // Opened straight by uid, so no list is needed for this test.
        Activity profile = open(UserDetailPageActivity.class, new Intent(context, UserDetailPageActivity.class).putExtra("uid", mei.uid));
        View list = profile.findViewById(R.id.recyclerView);
        waitFor("dynamics", () -> texts(list).containsAll(Arrays.asList("春天来了", "夏天到了")));
        // Each like is clicked in its own row, found by the dynamic's text, so the check fails if
        // a like lands on the other row.
        row(list, "春天来了").findViewById(R.id.layout_fun1).performClick();
        row(list, "夏天到了").findViewById(R.id.layout_fun1).performClick();
        waitFor("both liked", () -> "1".equals(((TextView) row(list, "春天来了").findViewById(R.id.item_tv1)).getText().toString())
                && "1".equals(((TextView) row(list, "夏天到了").findViewById(R.id.item_tv1)).getText().toString()));
    }

    /** Opens the friend Mei's profile from the friends tab (her picture). */
    private Activity openOwnFriend() {
        MainActivity main = openMain(me);
        // In the friends tab, the title's second child switches to the list that shows Mei.
        main.findViewById(R.id.main_tab2).performClick();
        ((android.view.ViewGroup) main.findViewById(R.id.layout_title)).getChildAt(1).performClick();
        View screen = main.getWindow().getDecorView();
        waitFor("friends", () -> texts(screen).contains("Mei"));
        row(screen, "Mei").findViewById(R.id.item_icon).performClick();
        Activity profile = follow(main);
        // The profile title names Mei once her data is in.
        waitFor("profile", () -> "Mei".equals(((TextView) profile.findViewById(R.id.user_title)).getText().toString()));
        return profile;
    }
}
