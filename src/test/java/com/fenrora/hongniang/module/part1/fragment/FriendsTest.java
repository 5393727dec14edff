/*
 * Checks the friends page of the messages tab, where friend requests are listed above friends. Two
 * friendships are set directly on both users, and two requests are made by sending gifts through
 * the server. The test then accepts one request, refuses the other and deletes two friends in one
 * batch. Each step is checked against the "n/200" counter on screen and against the friends and
 * applies sets of the server users.
 */
package com.fenrora.hongniang.module.part1.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.server.State;

/** The friends tab: requests above friends, accept, refuse, delete several. */
@Config(qualifiers = "h8000dp")
public class FriendsTest extends AppTestBase {

    @Test
    public void acceptsAndRefusesRequestsAndDeletesSeveralFriends() {
        State.User me = saveLogin("Lin");
        State.User mei = server.createUser("Mei", 2, 0);
        State.User yan = server.createUser("Yan", 2, 0);
        // Friendship is stored on both users, so these two start as friends and the counter starts
        // at 2.
        me.friends.addAll(Arrays.asList(mei.uid, yan.uid));
        mei.friends.add(me.uid);
        yan.friends.add(me.uid);
        State.User xiu = server.createUser("Xiu", 2, 10);
        State.User qin = server.createUser("Qin", 2, 10);
        // Each gift from a non-friend is what puts Xiu and Qin under friend requests on the page.
        for (State.User u : new State.User[]{xiu, qin}) {
            server.requestAs(u.uid, "hall.hallHandler.sendGift", "{\"receiverId\":\"" + me.uid + "\",\"giftId\":1,\"giftAmount\":1}");
        }

        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab2).performClick();
        ((ViewGroup) main.findViewById(R.id.layout_title)).getChildAt(1).performClick();
        View screen = main.getWindow().getDecorView();
        waitFor("friends", () -> texts(screen).contains("2/200"));
        assertTrue(texts(screen).containsAll(Arrays.asList("好友请求", "Xiu", "Qin", "我的好友", "Mei", "Yan")));

        // item_fun accepts the request. The friendship is then held on both users, and the counter
        // becomes 3.
        row(screen, "Xiu").findViewById(R.id.item_fun).performClick();
        waitFor("accepted", () -> texts(screen).contains("3/200"));
        assertTrue(me.friends.contains(xiu.uid) && xiu.friends.contains(me.uid));

        // item_fun_left refuses. With both requests handled, applies is empty and the request
        // header goes away.
        row(screen, "Qin").findViewById(R.id.item_fun_left).performClick();
        waitFor("refused", () -> !texts(screen).contains("Qin"));
        assertTrue(me.applies.isEmpty());
        assertFalse(me.friends.contains(qin.uid));
        assertFalse(texts(screen).contains("好友请求"));

        // The delete icon sits on the row showing the counter and turns on selection mode. btn_del
        // then removes every selected friend in one request, and the mode closes again.
        row(screen, "3/200").findViewById(R.id.item_del).performClick();
        row(screen, "Mei").findViewById(R.id.item_selected).performClick();
        row(screen, "Yan").findViewById(R.id.item_selected).performClick();
        main.findViewById(R.id.btn_del).performClick();
        waitFor("deleted", () -> texts(screen).contains("1/200"));
        // Only Xiu is left, and the removal also takes the signed-in user out of Mei's friends.
        assertEquals(new HashSet<>(Arrays.asList(xiu.uid)), me.friends);
        assertFalse(mei.friends.contains(me.uid));
        assertEquals(View.GONE, main.findViewById(R.id.layout_del).getVisibility());
    }
}
