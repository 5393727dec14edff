/*
 * Follows the wallet into the exchange centre, trades income for diamonds, then redeems a goods
 * item through its detail dialog. The detail dialog is checked in order: the size, the address
 * with its phone check and area picker, then the quantity against the cash balance. The result is
 * read from the user's money, diamond and shop-order record on the test server.
 */
package com.fenrora.hongniang.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.widget.ShopDetailDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Exchange cash income for diamonds, and redeem a physical item with size, quantity and address. */
public class ExchangeTest extends AppTestBase {

    /**
     * Reads the text of a TextView inside a dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void exchangeIncomeThenRedeemAnItem() {
        State.User me = saveLogin("Wang");
        // The money is credited while the server state is locked, since the server thread may read
        // it.
        synchronized (server.state()) {
            server.state().money(me, 5000, 16, "");
        }
        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab5).performClick();
        main.findViewById(R.id.mine_wallet_layout).performClick();
        Activity wallet = follow(main);
        // 5000 is shown as 累计收入：50.00元, money shown divided by a hundred.
        waitFor("income loaded", () -> texts(wallet.getWindow().getDecorView()).contains("累计收入：50.00元"));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.btn_exchange).getVisibility());
        wallet.findViewById(R.id.btn_exchange).performClick();
        Activity centre = follow(wallet);
        waitFor("exchanges", () -> texts(centre.findViewById(R.id.recyclerView)).contains("100颗"));
        clickOn(centre.findViewById(R.id.recyclerView), "100颗");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("exchanged", () -> "成功兑换100爱心".equals(ShadowToast.getTextOfLatestToast()));
        // The 100-diamond offer costs 1000 money: 5000 becomes 4000.
        assertEquals(100, me.diamond);
        assertEquals(4000, me.money);

        centre.findViewById(R.id.iv_title1).performClick();
        waitFor("goods", () -> texts(centre.findViewById(R.id.recyclerView2)).contains("抱枕"));
        clickOn(centre.findViewById(R.id.recyclerView2), "抱枕");
        waitFor("detail", () -> ShadowDialog.getLatestDialog() instanceof ShopDetailDialog);
        Dialog detail = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.btn_confirm).performClick();
        // Confirming before a size is chosen is refused first.
        assertEquals("请选择尺码", ShadowToast.getTextOfLatestToast());
        clickOn(detail.findViewById(R.id.recyclerView), "均码");
        detail.findViewById(R.id.btn_confirm).performClick();
        // After a size, the missing address is the next refusal.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.tv_info8).performClick();
        Dialog address = ShadowDialog.getLatestDialog();
        ((EditText) address.findViewById(R.id.edit_name)).setText("王五");
        ((EditText) address.findViewById(R.id.edit_phone)).setText("1380000");
        ((EditText) address.findViewById(R.id.edit_address)).setText("长安街1号");
        address.findViewById(R.id.btn_confirm).performClick();
        // The seven-digit phone fails the phone check, so the address is not accepted.
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        ((EditText) address.findViewById(R.id.edit_phone)).setText("13800000000");
        address.findViewById(R.id.edit_area).performClick();
        // Confirming the area picker unchanged takes its first choice, which the order later
        // records as province 北京市.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_confirm).performClick();
        address.findViewById(R.id.btn_confirm).performClick();
        // Once saved, the detail dialog shows the name and phone together.
        assertTrue(texts(detail.getWindow().getDecorView()).contains("王五 13800000000"));

        detail.findViewById(R.id.tv_plus).performClick();
        // tv_plus raises the quantity from 1 to 2.
        assertEquals("2", text(detail, R.id.tv_info));
        detail.findViewById(R.id.btn_confirm).performClick();
        // One item costs 3000 (4000 falls to 1000 below), so two would need 6000 and the 4000
        // balance is refused.
        assertEquals("现金余额不足", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tv_minuse).performClick();
        detail.findViewById(R.id.btn_confirm).performClick();
        // tv_minuse brings the quantity back to 1, which the balance covers.
        waitFor("redeemed", () -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1000, me.money);
        // The order is the first shopOrder record, carrying the chosen size, the quantity and the
        // address.
        JsonObject order = me.rec("shopOrder").get(0);
        assertEquals("均码", order.get("size").getAsString());
        assertEquals(1, order.get("amount").getAsInt());
        JsonObject to = order.getAsJsonObject("address");
        assertEquals("北京市", to.get("province").getAsString());
        assertEquals("长安街1号", to.get("detail").getAsString());
    }
}
