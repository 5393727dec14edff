/*
 * Drives the diamond recharge flow end to end against the in-process server. pickPackage goes from
 * the main screen's fifth tab to the package list and returns the pay screen. orderThroughWeChat
 * selects WeChat, submits, and checks that exactly one server order exists and that the PayReq's
 * prepay id is "wx" plus that order's id. The first test marks the order paid on the server before
 * feeding WeChat's success answer with the matching prepay id, then expects the balance to rise.
 * The second test leaves the order unpaid and the answer without a prepay id, and expects a
 * refusal.
 */
package com.fenrora.hongniang.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.common.PayActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Recharge diamonds through WeChat Pay, the paid order raises the balance shown. */
public class RechargeTest extends AppTestBase {

    /** Opens 我的 → 爱心 and picks the 6 yuan package; the pay screen is returned. */
    private PayActivity pickPackage(MainActivity main) {
        main.findViewById(R.id.main_tab5).performClick();
        main.findViewById(R.id.mine_diamond_layout).performClick();
        Activity diamonds = follow(main);
        // The package list loads asynchronously, so the click waits until the "爱心60颗" row is
        // drawn; clicking earlier would find no "￥6" text to tap.
        waitFor("packages listed", () -> texts(diamonds.getWindow().getDecorView()).contains("爱心60颗"));
        clickOn(diamonds.getWindow().getDecorView(), "￥6");
        return (PayActivity) follow(diamonds);
    }

    /** Pays with WeChat on the pay screen: the order is created and its PayReq goes to the WeChat app. */
    private State.Order orderThroughWeChat(PayActivity pay) {
        pay.findViewById(R.id.img_wx_check).performClick();
        pay.findViewById(R.id.btn_order_pay).performClick();
        waitFor("sent to WeChat", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent req = sentToWeChat();
        // The server state is read under its own lock, because the server's threads update the
        // same order map.
        synchronized (server.state()) {
            // Exactly one order is expected, and only that makes taking the first value of the map
            // meaningful.
            assertEquals(1, server.state().orders.size());
            State.Order order = server.state().orders.values().iterator().next();
            assertEquals("wx" + order.orderId, req.getStringExtra("_wxapi_payreq_prepayid"));
            return order;
        }
    }

    @Test
    public void paidWeChatOrderRaisesTheBalanceShown() {
        installWeChatWithPay();
        State.User me = saveLogin("Wang");
        MainActivity main = openMain(me);
        PayActivity pay = pickPackage(main);
        assertTrue(texts(pay.getWindow().getDecorView()).contains("合计：6元"));
        State.Order order = orderThroughWeChat(pay);
        assertEquals("diamond", order.goodsType);
        // The price is in fen: 600 fen matches the "合计：6元" shown on the pay screen.
        assertEquals(600, order.price);
        assertEquals("201", order.source);

        // The order is marked paid on the server before WeChat's answer arrives, so the app's
        // handling of that answer finds it paid.
        server.markOrderPaid(order.orderId);
        PayResp paid = new PayResp();
        paid.errCode = 0;
        // The answer carries the same prepay id as the PayReq sent to WeChat, which ties it to
        // this order.
        paid.prepayId = "wx" + order.orderId;
        payAnswerFromWeChat(paid);
        waitFor("recharged", () -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity balance = follow(pay);
        waitFor("new balance shown", () -> texts(balance.getWindow().getDecorView()).contains("60"));
        // The 6 yuan package from the "爱心60颗" row adds 60 to the user record held by the server,
        // starting from zero.
        assertEquals(60, me.diamond);
        // Closed beneath the balance screen, so the next purchase's answer does not reach it too.
        assertTrue(pay.isFinishing());
    }

    @Test
    public void unpaidOrderAddsNothing() {
        installWeChatWithPay();
        State.User me = saveLogin("Wang");
        MainActivity main = openMain(me);
        PayActivity pay = pickPackage(main);
        State.Order order = orderThroughWeChat(pay);
        PayResp paid = new PayResp();
        paid.errCode = 0;
        // Here there is no markOrderPaid and no prepayId, so a success code alone credits nothing
        // and the toast "支付信息异常" is expected instead.
        payAnswerFromWeChat(paid);
        waitFor("refused", () -> "支付信息异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.paid);
        assertEquals(0, me.diamond);

        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        payAnswerFromWeChat(cancelled);
        // No condition can be polled for the cancel answer, so the main looper gets a fixed settle
        // before the latest toast is read.
        settle(100);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
    }
}
