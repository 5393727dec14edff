/*
 * Seeds an active seven-day VIP, an online-time record from yesterday and a friend invited by the
 * user. It then opens the reward centre through the wallet tab's offer button and claims rewards
 * row by row. Due rows pay into money, and some of them leave the list. Rows that are not yet due
 * or not yet met show their reason and do not pay. Money is checked after each payout: 3000, then
 * 3020, then 3050.
 */
package com.fenrora.hongniang.module.part4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** The reward centre lists the VIP, invite and online rewards and pays the ones that are due. */
public class RewardCentreTest extends AppTestBase {

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86_400_000L;

    @Test
    public void dueRewardsArePaidOnce() {
        State.User me = saveLogin("Wang");
        State.User friend = server.createUser("Li", 2, 0);
        long now = System.currentTimeMillis();
        synchronized (server.state()) {
            // The VIP ends six days from now, inside a seven-day purchase.
            me.vipEnd = now + 6 * DAY;
            me.x.addProperty("vipKind", "vip7");
            JsonObject vip = new JsonObject();
            vip.addProperty("days", 7);
            vip.addProperty("end", me.vipEnd);
            me.rec("vip").add(vip);
            JsonObject seat = new JsonObject();
            seat.addProperty("time", now - DAY);
            // The seat record one day back goes with the 时长奖励 row dated yesterday below.
            me.rec("seat").add(seat);
            friend.x.addProperty("inviter", me.uid);
            // The friend names the user as inviter but is not real-named, so the row for that
            // friend reads 未达标.
            friend.x.addProperty("invitedAt", now);
        }
        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab4).performClick();
        waitFor("reward offer", () -> main.findViewById(R.id.btn_confirm).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_confirm).performClick();
        Activity centre = follow(main);
        RecyclerView list = centre.findViewById(R.id.recyclerView);
        waitFor("rewards", () -> list.getAdapter().getItemCount() > 0);
        // Row titles begin with a date in this pattern, formatted in the default time zone.
        String yesterday = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(now - DAY));

        rowShowing(list, "开通VIP可立即提现").findViewById(R.id.item_fun).performClick();
        // 0 → 3000 in hundredths, which is 30.00元. The row then leaves the list.
        waitFor("paid", () -> me.money == 3000 && "奖励领取成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("row gone", () -> !texts(list).contains("开通VIP可立即提现"));

        View invite = rowShowing(list, "邀请1名用户开通VIP即可领取");
        assertTrue(texts(invite).contains("去邀请"));
        View today = rowShowing(list, new SimpleDateFormat("yyyy年MM月dd日").format(new Date(now)) + "VIP奖励");
        assertTrue(texts(today).contains("时间未到"));
        today.findViewById(R.id.item_fun).performClick();
        // Tapping a reward that is not yet due only repeats the reason as a toast.
        assertEquals("时间未到", ShadowToast.getTextOfLatestToast());
        View coupon = rowShowing(list, "·被邀请人Li实名认证");
        assertTrue(texts(coupon).contains("未达标"));

        rowShowing(list, yesterday + "时长奖励").findViewById(R.id.item_fun).performClick();
        // 3000 → 3020, a payout of 0.20元.
        waitFor("online reward paid", () -> me.money == 3020);
        rowShowing(list, yesterday + "VIP奖励").findViewById(R.id.item_fun).performClick();
        // 3020 → 3050. Yesterday's VIP row is removed once it has been claimed.
        waitFor("VIP day paid", () -> me.money == 3050 && !texts(list).contains(yesterday + "VIP奖励"));
        // This matches the three claims above that paid.
        assertEquals(3, me.rec("vipReward").size());
    }
}
