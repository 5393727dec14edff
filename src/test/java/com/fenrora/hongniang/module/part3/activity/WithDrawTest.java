/*
 * Walks the withdrawal screens against the in-process server. openWithdraw gives the user a phone,
 * a verified real name and a 5000-fen money record of type 16 under the state lock, then goes from
 * the fifth tab's wallet row to the withdraw screen. row scrolls a RecyclerView to a position and
 * returns that row's view. The tests bind an Alipay or a WeChat account, sign the payment
 * protocol, pick amounts from the amount list, and share to WeChat, which comes before the server
 * records a withdrawal. The last test checks the limit of five withdrawals a day.
 */
package com.fenrora.hongniang.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.widget.ZfbBindDialog;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Bind an Alipay account, sign, pick an amount, share to WeChat, the withdrawal is recorded and its progress shown. */
public class WithDrawTest extends AppTestBase {

    /** The row at the position, scrolled into view. */
    private View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the row is scrolled to and settled first.
        list.scrollToPosition(position);
        settle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A user with a bound phone, a verified name and 50 yuan of income opens 我的 → 现金收益 → 提现. */
    private WithDrawActivity openWithdraw(State.User me) {
        synchronized (server.state()) {
            me.phone = "13800000000";
            me.realName = true;
            me.x.addProperty("trueName", "王五");
            // 5000 fen shows as "50.00元" and is the balance that the amount checks below compare
            // against.
            server.state().money(me, 5000, 16, "");
        }
        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab5).performClick();
        main.findViewById(R.id.mine_wallet_layout).performClick();
        Activity wallet = follow(main);
        wallet.findViewById(R.id.btn_confirm).performClick();
        return (WithDrawActivity) follow(wallet);
    }

    @Test
    public void bindSignAndWithdrawToAlipay() {
        installWeChat();
        servePictures("cdn.example");
        State.User me = saveLogin("Wang");
        WithDrawActivity withdraw = openWithdraw(me);
        RecyclerView methods = withdraw.findViewById(R.id.rv_pay_type);
        // The three payment methods load asynchronously, so the rows are only read once the
        // adapter holds all three.
        waitFor("methods", () -> methods.getAdapter().getItemCount() == 3);
        assertTrue(texts(withdraw.getWindow().getDecorView()).contains("50.00元"));
        // The methods are listed WeChat, Alipay, bank card.
        assertTrue(texts(row(methods, 1)).contains("当前未绑定支付宝"));

        // The bind button on the Alipay card opens the bind screen; its commit asks for
        // confirmation in a dialog, and item_enter confirms.
        row(methods, 1).findViewById(R.id.tv_bind_btn).performClick();
        Activity bind = follow(withdraw);
        ((EditText) bind.findViewById(R.id.account_name)).setText("13900000000");
        bind.findViewById(R.id.tv_bindInfo_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_enter).performClick();
        waitFor("bound", () -> texts(row(methods, 1)).contains("提现到支付宝"));
        // The bind screen finishes itself once binding succeeds.
        assertTrue(bind.isFinishing());

        withdraw.findViewById(R.id.btn_confirm).performClick();
        // Without a signature, the first confirm only opens the protocol dialog: exactly one
        // dialog is showing.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count());
        withdraw.findViewById(R.id.pay_protocol_con_btn).performClick();
        waitFor("signed", () -> texts(withdraw.getWindow().getDecorView()).contains("已阅读并同意"));
        // All shown dialogs are dismissed so they do not cover the screen for the clicks and
        // latest-dialog lookups that follow.
        ShadowDialog.getShownDialogs().forEach(d -> d.dismiss());

        withdraw.findViewById(R.id.btn_confirm).performClick();
        // Confirming with no amount picked is refused with a toast.
        assertEquals("请选择提现金额", ShadowToast.getTextOfLatestToast());
        RecyclerView amounts = withdraw.findViewById(R.id.recyclerView);
        row(amounts, 5).findViewById(R.id.item_title).performClick();
        // The amount at position 5 is more than the 5000-fen balance, so confirming is refused
        // with 当前余额不足.
        withdraw.findViewById(R.id.btn_confirm).performClick();
        assertEquals("当前余额不足", ShadowToast.getTextOfLatestToast());

        // Position 2 is 1000 fen: after the withdrawal the balance is 5000 − 1000 = 4000, shown as
        // "40.00元".
        row(amounts, 2).findViewById(R.id.item_title).performClick();
        withdraw.findViewById(R.id.btn_confirm).performClick();
        waitFor("shared to WeChat", () -> shadowOf(withdraw).peekNextStartedActivity() != null);
        sentToWeChat();
        // The balance is unchanged while the WeChat share is pending; it only drops after WeChat
        // answers with success.
        assertEquals(5000, me.money);
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = 0;
        answerFromWeChat(shared);
        waitFor("withdrawn", () -> "提现申请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4000, me.money);
        assertEquals(1000, me.rec("withdraw").get(0).get("total").getAsInt());
        // The withdrawal is recorded with type 6 and a total of 1000 fen.
        assertEquals(6, me.rec("withdraw").get(0).get("type").getAsInt());
        assertTrue(texts(withdraw.getWindow().getDecorView()).contains("40.00元"));
        // After the success toast, the withdraw screen starts the progress screen, which shows the
        // 10.00 yuan being paid out.
        Activity progress = follow(withdraw);
        waitFor("progress", () -> texts(progress.getWindow().getDecorView()).contains("10.00元提现发放中"));
    }

    @Test
    public void rebindTheWeChatAccountOfTheOpenId() {
        State.User me = saveLogin("Wang");
        synchronized (server.state()) {
            // The open id is set on the server, so the WeChat card shows as bound and offers 更换.
            me.openid = "wx-wang";
        }
        WithDrawActivity withdraw = openWithdraw(me);
        RecyclerView methods = withdraw.findViewById(R.id.rv_pay_type);
        waitFor("methods", () -> methods.getAdapter().getItemCount() == 3);
        assertTrue(texts(row(methods, 0)).contains("提现到微信"));

        // A bound WeChat card offers 更换 (去绑定 shows only on a card without an open id).
        row(methods, 0).findViewById(R.id.tv_withDrawAdapter_bind).performClick();
        Activity bind = follow(withdraw);
        assertEquals("绑定微信信息", text(bind, R.id.tv_bindInfo_title));
        bind.findViewById(R.id.tv_bindInfo_commit).performClick();
        // The confirmation dialog can appear after a server round trip, so the wait checks both
        // its type and that it is showing.
        waitFor("the bind confirmation", () -> ShadowDialog.getLatestDialog() instanceof ZfbBindDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.item_enter).performClick();
        waitFor("bound", () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bind.isFinishing());
        // Binding adds one account record and leaves the open id as it was.
        assertEquals(1, me.rec("account").size());
        assertEquals("wx-wang", me.openid);
        waitFor("shown bound", () -> texts(row(methods, 0)).containsAll(Arrays.asList("提现到微信", "已选择")));
    }

    @Test
    public void noWithdrawalBeyondFiveADay() {
        State.User me = saveLogin("Wang");
        synchronized (server.state()) {
            JsonObject account = new JsonObject();
            account.addProperty("alipayAccount", "13900000000");
            me.rec("account").add(account);
            // An Alipay account and a sign time are set up front, so the confirm runs into the
            // count limit.
            me.x.addProperty("yzhSignTime", System.currentTimeMillis());
            // Five withdrawals stamped now use up the day's allowance, shown as 0/5.
            for (int i = 0; i < 5; i++) {
                JsonObject done = new JsonObject();
                done.addProperty("time", System.currentTimeMillis());
                me.rec("withdraw").add(done);
            }
        }
        WithDrawActivity withdraw = openWithdraw(me);
        waitFor("info", () -> texts(withdraw.findViewById(R.id.tv_count)).contains("今日可提现次数：\n0/5"));
        row(withdraw.findViewById(R.id.recyclerView), 0).findViewById(R.id.item_title).performClick();
        withdraw.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提现次数不足", ShadowToast.getTextOfLatestToast());
        // The refused withdrawal leaves the balance at 5000.
        assertEquals(5000, me.money);
    }
}
