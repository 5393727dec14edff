/*
 * Buys and views VIP through the VIP screen reached from the fifth tab. The first test pays for
 * the 7-day plan with WeChat and marks the server order paid before feeding WeChat's answer. It
 * then advances the main looper past the pay screen's delay and checks the success page, the
 * server's vipEnd and the VIP screen's refreshed card. The second test gives the user 20 days of
 * vip30 on the server and checks the card's end date and the button label for renewing or opening.
 */
package com.fenrora.hongniang.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.common.PayVipActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

import standin.server.State;

/** Buy 7 days of VIP through WeChat Pay; the paid order shows the VIP state and its end date. */
public class VipTest extends AppTestBase {

    @Test
    public void paidSevenDaysShowTheEndDate() {
        installWeChatWithPay();
        State.User me = saveLogin("Wang");
        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab5).performClick();
        main.findViewById(R.id.mine_vip_layout).performClick();
        VipActivity vip = (VipActivity) follow(main);
        // With no membership, the vip30 card shows its empty layout.
        assertEquals(View.VISIBLE, vip.findViewById(R.id.layout_vip_30_empty).getVisibility());
        vip.findViewById(R.id.btn_vip_7).performClick();
        // Choosing the 7-day plan makes the confirm button read 立即开通.
        assertTrue(texts(vip.findViewById(R.id.btn_confirm)).contains("立即开通"));
        vip.findViewById(R.id.btn_confirm).performClick();
        PayVipActivity pay = (PayVipActivity) follow(vip);
        assertTrue(texts(pay.getWindow().getDecorView()).contains("合计：30.00元"));
        pay.findViewById(R.id.img_wx_check).performClick();
        pay.findViewById(R.id.btn_order_pay).performClick();
        waitFor("sent to WeChat", () -> shadowOf(pay).peekNextStartedActivity() != null);
        sentToWeChat();
        State.Order order;
        synchronized (server.state()) {
            // Only one order exists in this test, so the first value of the map is the VIP order;
            // it is read under the state lock.
            order = server.state().orders.values().iterator().next();
        }
        assertEquals("vip7", order.goodsType);
        // 3000 fen matches the "合计：30.00元" shown on the pay screen.
        assertEquals(3000, order.price);

        // The order is paid on the server before WeChat's answer, so the result check that follows
        // finds it paid.
        server.markOrderPaid(order.orderId);
        PayResp paid = new PayResp();
        paid.errCode = 0;
        payAnswerFromWeChat(paid);
        // The pay screen asks for the result 1.5 s after WeChat's answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor("success page", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Activity done = follow(pay);
        // The expected date is built from the server's vipEnd in yyyy-MM-dd form, so the test
        // needs no fixed calendar date.
        String end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(me.vipEnd));
        waitFor("end date shown", () -> texts(done.getWindow().getDecorView()).contains(end + "到期"));
        assertTrue(texts(done.getWindow().getDecorView()).contains("您已成功开通VIP会员（7天）"));
        // The pay screen finishes once the success page has been started.
        assertTrue(pay.isFinishing());
        assertTrue(me.vip());
        // Rounding the remaining time to whole days absorbs the milliseconds spent since the
        // purchase: 7 days less a few ms still rounds to 7.
        assertEquals(7, Math.round((me.vipEnd - System.currentTimeMillis()) / 86_400_000.0));
        // The VIP screen underneath refreshes its 7-day card to show the same end date.
        assertEquals(View.VISIBLE, vip.findViewById(R.id.layout_vip_7_not_empty).getVisibility());
        assertEquals(end + "到期", ((TextView) vip.findViewById(R.id.vip7_title_sub)).getText().toString());
    }

    @Test
    public void aMemberSeesTheEndDateAndRenews() {
        State.User me = saveLogin("Wang");
        synchronized (server.state()) {
            // The membership is set under the state lock: 20 days from now, of kind vip30.
            me.vipEnd = System.currentTimeMillis() + 20 * 86_400_000L;
            me.x.addProperty("vipKind", "vip30");
        }
        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab5).performClick();
        main.findViewById(R.id.mine_vip_layout).performClick();
        VipActivity vip = (VipActivity) follow(main);
        String end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(me.vipEnd));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.layout_vip_30_not_empty).getVisibility());
        assertEquals(end + "到期", text(vip, R.id.vip30_title_sub));
        assertEquals("立即续费", text(vip, R.id.btn_confirm));
        vip.findViewById(R.id.btn_vip_7).performClick();
        // Picking the 7-day plan switches the label from 立即续费 to 立即开通.
        assertEquals("立即开通", text(vip, R.id.btn_confirm));
    }
}
