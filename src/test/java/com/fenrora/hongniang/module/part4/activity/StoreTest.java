/*
 * Drives the store through the app's screens against the test server's state. Each test first
 * gives the user diamonds inside a lock on server.state(), opens the main screen and waits until
 * the shop catalogue preference is filled. It then goes Me tab → dress-up → store. A purchase taps
 * a row's item_fun button, confirms the dialog and waits for the reply toast. The balance and
 * entrance effects are then read back from the server's user record. The cases cover a refused and
 * an accepted purchase, a purchase made while another item of the kind is worn, and a second row
 * tapped before the first purchase's reply.
 */
package com.fenrora.hongniang.module.part4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.Preference;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** The store lists dress-up by kind; an item bought with diamonds is worn at once when none of its kind is. */
public class StoreTest extends AppTestBase {

    @Test
    public void buyAnEntranceEffectWithDiamonds() {
        State.User me = saveLogin("Wang");
        // Holding the state object's monitor keeps this seeding from interleaving with any other
        // code that locks the same object.
        synchronized (server.state()) {
            // 150 is below the 200 price of 座驾2 checked further down. The accepted purchase of 座驾1
            // later leaves 50, so 座驾1 costs 100.
            server.state().diamonds(me, 150, 1);
        }
        MainActivity main = openMain(me);
        // The store steps below start only once the cached catalogue under key_shop_content is
        // non-empty.
        waitFor("catalogue", () -> !Preference.getString(context, "key_shop_content").isEmpty());
        main.findViewById(R.id.main_tab5).performClick();
        main.findViewById(R.id.mine_zb_layout).performClick();
        // The cast doubles as a check: if follow hands back any other screen, a ClassCastException
        // fails the test.
        MyZBActivity mine = (MyZBActivity) follow(main);
        mine.findViewById(R.id.tv_zb).performClick();
        StoreAllActivity store = (StoreAllActivity) follow(mine);
        List<String> shown = texts(store.getWindow().getDecorView());
        // Both kinds of dress-up and the first item of each appear on the store screen.
        assertTrue(shown.containsAll(Arrays.asList("进场特效", "座驾1", "头像装扮", "头像框1")));
        RecyclerView enters = store.findViewById(R.id.recyclerView2);
        assertTrue(texts(rowShowing(enters, "座驾2")).contains("售价：200爱心"));

        // Tapping buy on 座驾2 and confirming does not return an error. The refusal arrives only as
        // the toast checked next.
        rowShowing(enters, "座驾2").findViewById(R.id.item_fun).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertEquals("爱心不足", ShadowToast.getTextOfLatestToast());

        rowShowing(enters, "座驾1").findViewById(R.id.item_fun).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        // The confirm dialog for 座驾1 states its 7-day term before anything is spent.
        assertTrue(texts(buy.getWindow().getDecorView()).contains("（使用期限：7天）"));
        buy.findViewById(R.id.dialog_confirm).performClick();
        // The reply comes back later, so the test waits for the toast instead of asserting at
        // once.
        waitFor("bought and worn", () -> "购买成功，已自动装备".equals(ShadowToast.getTextOfLatestToast()));
        // 150 − 100 = 50: only 座驾1 was paid for, and the refused 座驾2 took nothing.
        assertEquals(50, me.diamond);
        // Nothing of this kind was worn before, so the new item is worn straight away.
        assertEquals("1", me.worn("enter"));
        // The stored value is an expiry in milliseconds. Requiring more than now + 6 × 86,400,000
        // ms (6 days) leaves a margin below the 7-day term, so clock drift during the test cannot
        // fail it.
        assertTrue(me.effect("enter").get("1").getAsLong() > System.currentTimeMillis() + 6 * 86_400_000L);
    }

    /** Me → 我的装扮 → the store, for a user with these diamonds who owns and wears 座驾2. */
    private Activity openStoreWearingTheSecondCar(State.User me, int diamonds) {
        synchronized (server.state()) {
            server.state().diamonds(me, diamonds, 1);
            // Gives 座驾2 an expiry one day ahead, so it counts as owned and unexpired.
            me.effect("enter").addProperty("2", System.currentTimeMillis() + 86_400_000L);
            // The "wear" entry of the same effect object names the worn item id, which
            // me.worn("enter") is compared against in the tests.
            me.effect("enter").addProperty("wear", "2");
        }
        MainActivity main = openMain(me);
        waitFor("catalogue", () -> !Preference.getString(context, "key_shop_content").isEmpty());
        main.findViewById(R.id.main_tab5).performClick();
        main.findViewById(R.id.mine_zb_layout).performClick();
        // No cast here, so this path does not check which screen opened.
        Activity mine = follow(main);
        mine.findViewById(R.id.tv_zb).performClick();
        return follow(mine);
    }

    @Test
    public void boughtWhileOneIsWornIsKeptForLater() {
        State.User me = saveLogin("Wang");
        // 100 is exactly the cost of 座驾1 found in the first test, so the purchase is allowed and
        // leaves 0.
        Activity store = openStoreWearingTheSecondCar(me, 100);
        rowShowing(store.findViewById(R.id.recyclerView2), "座驾1").findViewById(R.id.item_fun).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // Because 座驾2 is worn, the reply toast tells the user to equip the new item later instead
        // of saying it was equipped.
        waitFor("bought", () -> "购买成功，请前去“我的”-“我的装扮”使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, me.diamond);
        assertTrue(me.effect("enter").has("1"));
        // The worn item stays "2", while "1" is now owned.
        assertEquals("2", me.worn("enter"));
    }

    @Test
    public void anItemTappedBeforeTheReplyLeavesTheBalanceOfTheBoughtOne() {
        State.User me = saveLogin("Wang");
        Activity store = openStoreWearingTheSecondCar(me, 300);
        RecyclerView enters = store.findViewById(R.id.recyclerView2);
        rowShowing(enters, "座驾1").findViewById(R.id.item_fun).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // There is no wait between confirming 座驾1 and tapping 座驾2, so this dialog opens before the
        // first purchase's reply.
        rowShowing(enters, "座驾2").findViewById(R.id.item_fun).performClick();
        // 座驾2's dialog shows its own 14-day term.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("（使用期限：14天）"));

        waitFor("bought", () -> "购买成功，请前去“我的”-“我的装扮”使用".equals(ShadowToast.getTextOfLatestToast()));
        // 300 − 100 = 200: only the confirmed 座驾1 was charged, and 座驾2's dialog was never
        // confirmed.
        assertEquals(200, me.diamond);
        // The balance the app keeps in its "diamond" preference matches the server's, even though
        // another item's dialog was open when the reply came.
        assertEquals(me.diamond, Preference.getInt(context, "diamond"));
    }
}
