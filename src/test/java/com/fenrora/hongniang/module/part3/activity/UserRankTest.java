/*
 * Checks the rank screen reached from the fifth tab's rank row: the income board and its week
 * switch, the invite board, and the user's rank reward records. gift sends a gift over the hall
 * request as another user, and that is how each user's income is set up. The h8000dp qualifier
 * gives a very tall screen, so more list rows are laid out at once and texts of the list can see
 * them.
 */
package com.fenrora.hongniang.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.server.State;

/** The income, invite and record ranks, reached from the "me" tab. */
@Config(qualifiers = "h8000dp")
public class UserRankTest extends AppTestBase {

    private void gift(State.User from, State.User to, int giftId) {
        server.requestAs(from.uid, "hall.hallHandler.sendGift", "{\"receiverId\":\"" + to.uid + "\",\"giftId\":" + giftId + ",\"giftAmount\":1}");
    }

    @Test
    public void showsIncomeInviteAndRecordRanksWithMyPlace() {
        State.User me = saveLogin("Lin");
        State.User yan = server.createUser("Yan", 2, 0);
        State.User bob = server.createUser("Bob", 1, 200);
        // Bob gives gift 4 to Yan and gift 2 to Lin. Yan is expected above Lin, and the sender Bob
        // does not appear on the income board at all.
        gift(bob, yan, 4);
        gift(bob, me, 2);
        State.User old = server.createUser("Old", 2, 0);
        synchronized (server.state()) {
            server.state().money(old, 1, 4, bob.uid);
            // Old's money record is moved ten days back (10 × 86,400,000 ms). Old then appears on
            // the first board, but not after layout_change switches to the week board.
            old.rec("money").get(0).addProperty("time", System.currentTimeMillis() - 10 * 86_400_000L);
        }
        for (String nick : new String[]{"New1", "New2"}) {
            State.User invited = server.createUser(nick, 2, 0);
            // Two users marked as invited by Lin just now put Lin first on the invite board.
            invited.x.addProperty("inviter", me.uid);
            invited.x.addProperty("invitedAt", System.currentTimeMillis());
        }
        JsonObject reward = new JsonObject();
        reward.addProperty("type", 3);
        reward.addProperty("rank", 2);
        reward.addProperty("amount", 15000);
        reward.addProperty("createTime", System.currentTimeMillis());
        // A rank record of 15000 with rank 2 is expected to appear as "月收入第2名", with 150 in its
        // texts.
        me.rec("rankRecord").add(reward);

        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab5).performClick();
        main.findViewById(R.id.mine_rank_layout).performClick();
        Activity rank = follow(main);
        View list = rank.findViewById(R.id.recyclerView);
        // Lin is second on income, behind Yan.
        waitFor("income rank", () -> texts(rank.findViewById(R.id.text_rank_mine)).contains("我的排名：2"));
        List<String> income = texts(list);
        assertTrue(income.indexOf("Yan") >= 0 && income.indexOf("Yan") < income.indexOf("Lin"));
        assertFalse(income.contains("Bob"));
        assertTrue(income.contains("Old"));
        rank.findViewById(R.id.layout_tip).performClick();
        assertEquals("红娘月奖励", text(rank, R.id.tip_title));
        assertEquals("奖励150元", text(rank, R.id.text_reward4));
        rank.findViewById(R.id.dialog_close).performClick();
        rank.findViewById(R.id.layout_change).performClick();
        waitFor("week rank", () -> !texts(list).contains("Old") && texts(list).contains("Yan"));
        rank.findViewById(R.id.layout_change).performClick();
        // The invite tab is tapped once the month board is back: an income answer landing after
        // the invite tap would be drawn under the invite tab.
        waitFor("month rank again", () -> texts(list).contains("Old"));

        rank.findViewById(R.id.btn_part2).performClick();
        waitFor("invite rank", () -> texts(rank.findViewById(R.id.text_rank_mine)).contains("我的排名：1"));
        assertTrue(texts(list).contains("Lin"));

        rank.findViewById(R.id.btn_part3).performClick();
        waitFor("records", () -> texts(rank.findViewById(R.id.recyclerView)).contains("月收入第2名"));
        // toString joins all the texts, so 150 matches even inside a longer string.
        assertTrue(texts(rank.findViewById(R.id.recyclerView)).toString().contains("150"));
    }
}
