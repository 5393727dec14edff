/*
 * Checks the diamond record list, reached from the Me tab through the diamond screen's header
 * button, with records seeded on the test server first. The list loads ten records a page and asks
 * for the next page when scrolled to its last loaded row. One test checks the label of an income
 * exchange and one checks the empty view.
 */
package com.fenrora.hongniang.module.activity;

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

/** The diamond records, newest first, ten a page, more pages as the list scrolls. */
public class ConsumptionRecordTest extends AppTestBase {

    /**
     * Each follow takes the activity the previous tap started, so the taps must come in this
     * order.
     */
    private ConsumptionRecordActivity openRecords(State.User me) {
        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab5).performClick();
        main.findViewById(R.id.mine_diamond_layout).performClick();
        Activity diamonds = follow(main);
        diamonds.findViewById(R.id.header_right).performClick();
        return (ConsumptionRecordActivity) follow(diamonds);
    }

    @Test
    public void recordsArePagedAsTheListScrolls() {
        State.User me = saveLogin("Wang");
        synchronized (server.state()) {
            for (int i = 1; i <= 25; i++) {
                // Odd i are spends and even i are gains: i = 25 gives -25 and i = 24 gives +24,
                // the two newest, which head the first page.
                server.state().diamonds(me, i % 2 == 0 ? i : -i, 1);
            }
        }
        ConsumptionRecordActivity records = openRecords(me);
        RecyclerView list = records.findViewById(R.id.rv_consumption_record);
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);
        assertTrue(texts(list).contains("-25颗"));
        assertTrue(texts(list).contains("+24颗"));
        // Scrolling to the tenth row, the last one loaded, asks for the second page of ten.
        list.scrollToPosition(9);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        waitFor("last page", () -> list.getAdapter().getItemCount() == 25);
        // At 25 the server has no more records, so scrolling to the end must not change the count.
        list.scrollToPosition(24);
        settle(300);
        assertEquals(25, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        settle(100);
        // With records present the empty view stays hidden, even after scrolling back to the top.
        assertEquals(View.GONE, records.findViewById(R.id.rl_empty_record).getVisibility());
    }

    @Test
    public void anIncomeExchangeIsListedAsCashForHearts() {
        State.User me = saveLogin("Wang");
        synchronized (server.state()) {
            server.state().money(me, 1000, 4, "");
        }
        // The exchange is made directly on the server after the balance is seeded, so its record
        // exists before the list loads.
        server.requestAs(me.uid, "hall.hallHandler.exchange", "{\"exchangeId\":\"1\"}");
        ConsumptionRecordActivity records = openRecords(me);
        RecyclerView list = records.findViewById(R.id.rv_consumption_record);
        waitFor("record", () -> texts(list).contains("现金兑换爱心"));
        assertTrue(texts(list).contains("+100颗"));
    }

    @Test
    public void noRecordsShowsTheEmptyView() {
        ConsumptionRecordActivity records = openRecords(saveLogin("Wang"));
        waitFor("empty view", () -> records.findViewById(R.id.rl_empty_record).getVisibility() == View.VISIBLE);
        // The list itself is hidden while the empty view shows.
        assertEquals(View.GONE, records.findViewById(R.id.rv_consumption_record).getVisibility());
    }
}
