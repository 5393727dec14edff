/*
 * Checks the stages paid for one invited matchmaker. The inviter's money is read back after each
 * tap, and the stage button must be gone once the last stage is paid.
 */
package com.fenrora.hongniang.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;

import org.junit.Test;

import standin.server.State;

/** The matchmaker's invited matchmakers with their stages; each reached stage pays once. */
public class MatchmakerInviteTest extends AppTestBase {

    @Test
    public void reachedStagesArePaid() {
        State.User me = saveLogin("Wang");
        State.User li = server.createUser("Li", 2, 0);
        // Both users become matchmakers and the invite link is set while the server state is
        // locked. Li's 12000 is credited naming the inviter's uid.
        synchronized (server.state()) {
            me.role = 1;
            li.role = 1;
            li.x.addProperty("inviter", me.uid);
            server.state().money(li, 12000, 4, me.uid);
        }
        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab5).performClick();
        main.findViewById(R.id.mine_hn_layout).performClick();
        Activity office = follow(main);
        office.findViewById(R.id.item_tag2).performClick();
        HNInviteActivity invites = (HNInviteActivity) follow(office);
        RecyclerView list = invites.findViewById(R.id.recyclerView);
        waitFor("invited", () -> list.getAdapter().getItemCount() == 1);
        View row = rowShowing(list, "Li");
        // 12000 shows as 120.00元, and the first stage on offer is ¥100.
        assertTrue(texts(row).contains("120.00元"));
        assertTrue(texts(row).contains("¥100"));

        row.findViewById(R.id.item_fun3).performClick();
        waitFor("first stage paid", () -> texts(rowShowing(list, "Li")).contains("¥200"));
        // Paying the ¥100 stage adds 10000 to the inviter's money. The row then offers ¥200.
        assertEquals(10000, me.money);
        rowShowing(list, "Li").findViewById(R.id.item_fun3).performClick();
        // The ¥200 stage raises the inviter to 30000. With no stage left, the button is hidden.
        waitFor("second stage paid", () -> me.money == 30000
                && rowShowing(list, "Li").findViewById(R.id.item_fun3).getVisibility() == View.GONE);
        // The second money record, at index 1, is the one checked for type 12.
        assertEquals(12, me.rec("money").get(1).get("type").getAsInt());
    }
}
