/*
 * Seeds two income records for the logged-in user, one of them dated outside the current month. It
 * then checks the wallet tab's total, the activity grid's labels, and the cash income page's
 * monthly figure, total figure and rows. Next it exchanges part of the balance for diamonds
 * through the exchange centre. Finally it reopens the income page to confirm that the earned
 * figures hold while the balance falls.
 */
package com.fenrora.hongniang.module.part4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part3.activity.UserWalletActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** The wallet tab's income and the cash income page with this month's and all records. */
@Config(qualifiers = "h8000dp")
public class WalletTest extends AppTestBase {

    @Test
    public void walletTabAndCashIncomeShowTotalsAndRecords() {
        State.User giver = server.createUser("Li", 2, 0);
        State.User me = saveLogin("Wang");
        synchronized (server.state()) {
            // Amounts are in hundredths, so 1200 and 1500 show as 12.00 and 15.00 元, which add up
            // to the 27.00 total checked below.
            server.state().money(me, 1200, 4, giver.uid);
            server.state().money(me, 1500, 16, "");
            List<com.google.gson.JsonObject> money = me.rec("money");
            // Forty days back always falls in an earlier month, so only the 1500 record counts
            // toward 本月收入 (15.00), while 累计收入 still counts both records.
            money.get(0).addProperty("time", System.currentTimeMillis() - 40L * 86_400_000L);
        }
        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab4).performClick();
        TextView total = main.findViewById(R.id.tv_money);
        waitFor("income shown", () -> "27.00".equals(total.getText().toString()));
        View grid = fragment(main, WalletFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor("activities", () -> texts(grid).containsAll(java.util.Arrays.asList("集卡", "祈福", "幸运转盘")));
        // The grid must show the localized label, never the raw activity type key.
        assertFalse(texts(grid).contains("collectCard"));

        main.findViewById(R.id.mine_wallet_layout).performClick();
        Activity wallet = follow(main);
        assertTrue(wallet instanceof UserWalletActivity);
        waitFor("records", () -> texts(wallet.getWindow().getDecorView()).contains("VIP会员返现奖励"));
        List<String> shown = texts(wallet.getWindow().getDecorView());
        assertTrue(shown.contains("本月收入：15.00元"));
        assertTrue(shown.contains("累计收入：27.00元"));
        assertTrue(shown.contains("+15.00元"));
        RecyclerView list = wallet.findViewById(R.id.recyclerView);
        // Scrolling to the last row makes the list bind it, so the older gift record from the
        // giver can be read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(100);
        assertTrue(texts(list).contains("用户ID(" + giver.uid + ")送礼"));
        assertTrue(texts(list).contains("+12.00元"));

        // Exchanging 10 元 of it for diamonds leaves the income earned as it was.
        wallet.findViewById(R.id.btn_exchange).performClick();
        Activity centre = follow(wallet);
        waitFor("exchanges", () -> texts(centre.findViewById(R.id.recyclerView)).contains("100颗"));
        clickOn(centre.findViewById(R.id.recyclerView), "100颗");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("exchanged", () -> "成功兑换100爱心".equals(ShadowToast.getTextOfLatestToast()));
        // The balance goes from 2700 to 1700, so the 100颗 option costs 1000 in hundredths.
        assertEquals(1700, me.money);
        // Opening the wallet again from the main screen gives a fresh income page, so the figures
        // below are loaded anew.
        main.findViewById(R.id.mine_wallet_layout).performClick();
        Activity again = follow(main);
        waitFor("records again", () -> texts(again.getWindow().getDecorView()).contains("VIP会员返现奖励"));
        List<String> after = texts(again.getWindow().getDecorView());
        assertTrue(after.toString(), after.contains("累计收入：27.00元"));
        assertTrue(after.contains("本月收入：15.00元"));
    }
}
