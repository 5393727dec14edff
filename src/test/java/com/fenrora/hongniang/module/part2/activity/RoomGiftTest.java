/*
 * Robolectric tests of sending gifts in rooms, checked both in the room's views (chat line,
 * effect, panel) and in the server's user records and the stored diamond count. A test enters a
 * room as Wang, opens the gift panel with openGiftPanel, picks a row and sends, then waits for the
 * chat to show the gift. The recharge case follows a payment from the panel through WeChat's pay
 * request and answer to the credited balance. sendsFrom repeats the plain send for the other room
 * screens, each opened from an Intent.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.Preference;
import com.google.gson.JsonObject;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.State;

/** The gift panel of a room, sending from it and from the backpack, the effect the room sees, too few diamonds. */
public class RoomGiftTest extends RoomExtrasTestBase {

    /**
     * Waits until the panel is shown and titled with the receiver's nickname, so the send goes to
     * that user.
     */
    private void openGiftPanel(XQRoomActivity room, State.User to) {
        room.findViewById(R.id.anchor_gift).performClick();
        waitFor("gift panel for " + to.nick(), () -> room.findViewById(R.id.layout_gift).isShown()
                && to.nick().equals(text(room, R.id.layout_gift_title)));
    }

    /**
     * Newest entry of a server record list; throws when the list is empty.
     */
    private static JsonObject last(List<JsonObject> records) {
        return records.get(records.size() - 1);
    }

    @Test
    public void sendingAGiftLowersMyDiamondsAndTheRoomSeesIt() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = signedIn("Wang", 1, 100);
        XQRoomActivity room = enter(host, me);
        openGiftPanel(room, host);
        // The panel shows the balance before sending: Wang starts with 100.
        assertEquals("100", text(room, R.id.layout_gift_diamond_left));
        row(list(room, R.id.layout_gift_recycler), "香水").performClick();
        room.findViewById(R.id.layout_gift_send).performClick();

        waitFor("the gift in the chat", () -> chatShows(room, "香水x1"));
        waitFor("the panel closed", () -> !room.findViewById(R.id.layout_gift).isShown());
        // 香水 arrives on the host's giftIn record as gift 4. It costs 99, leaving 1 of 100 both on
        // the server and in the stored copy.
        assertEquals(1, me.diamond);
        JsonObject got = last(host.rec("giftIn"));
        assertEquals("4", got.get("giftId").getAsString());
        assertEquals(me.uid, got.get("from").getAsString());
        assertEquals(1, Preference.getInt(context, "diamond"));
    }

    @Test
    public void aGiftFromAnotherViewerReachesTheRoomWithItsEffect() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = signedIn("Wang", 1, 0);
        XQRoomActivity room = enter(host, me);
        // Zhao has 1000 diamonds; gift 5 (钻戒) leaves him 480, so it costs 520.
        State.User other = walksIn(host, "Zhao", 1, 1000);
        server.requestAs(other.uid, "hall.hallHandler.sendGift", "{\"giftId\":5,\"giftAmount\":1,\"receiverId\":\"" + host.uid + "\"}");

        waitFor("the gift in the chat", () -> chatShows(room, "钻戒x1"));
        SVGAImageView effect = room.findViewById(R.id.imageView_svga);
        // The effect counts as played once an SVGA drawable is set on the room's effect view.
        waitFor("the effect played", () -> effect.getDrawable() instanceof SVGADrawable);
        assertEquals(480, other.diamond);
    }

    @Test
    public void backpackGiftsAreListedAndSpentOneByOne() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = server.createUser("Wang", 1, 0);
        // Wang holds two of item 2 and no diamonds, so the send has to come from the backpack; his
        // diamonds stay at 0.
        me.items.put("2", 2);
        me = signedIn(me);
        XQRoomActivity room = enter(host, me);
        openGiftPanel(room, host);
        room.findViewById(R.id.btn_gift_and_package).performClick();
        // The backpack list reads name then count. One send lowers the count by one, from [啤酒, 2]
        // to [啤酒, 1], on screen and in the server's items.
        assertEquals("[啤酒, 2]", texts(list(room, R.id.layout_gift_recycler_package)).toString());
        room.findViewById(R.id.layout_gift_send).performClick();

        waitFor("the gift in the chat", () -> chatShows(room, "啤酒x1"));
        waitFor("one beer left", () -> "[啤酒, 1]".equals(texts(list(room, R.id.layout_gift_recycler_package)).toString()));
        assertEquals(Integer.valueOf(1), me.items.get("2"));
        assertEquals(0, me.diamond);
    }

    @Test
    public void tooFewDiamondsOffersARechargeThatCountsOnlyOncePaid() {
        // WeChat must be present for the pay dialog to hand the payment off to it.
        installWeChatWithPay();
        State.User host = hostWithRoom("Lin", "1");
        State.User me = signedIn("Wang", 1, 0);
        XQRoomActivity room = enter(host, me);
        openGiftPanel(room, host);
        // With a balance of 0 the send is refused: a toast and a recharge dialog appear, and the
        // host records no gift.
        room.findViewById(R.id.layout_gift_send).performClick();

        assertEquals("爱心不足", ShadowToast.getTextOfLatestToast());
        assertTrue(host.rec("giftIn").isEmpty());
        Dialog charge = ShadowDialog.getLatestDialog();
        assertTrue(charge.isShowing());
        charge.findViewById(R.id.dialog_pay_type1).performClick();
        charge.findViewById(R.id.dialog_confirm).performClick();
        waitFor("sent to WeChat", () -> shadowOf(room).peekNextStartedActivity() != null);
        // The only order is taken from the server. WeChat's request carries its id with a wx
        // prefix as prepay id, and the order stays unpaid with no diamonds credited.
        State.Order order = server.state().orders.values().iterator().next();
        assertEquals("wx" + order.orderId, sentToWeChat().getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals(me.uid, order.uid);
        assertFalse(order.paid);
        assertEquals(0, me.diamond);

        // The server marks the order paid, then WeChat's success answer (errCode 0, same prepay
        // id) is delivered. Only after that does the balance become 60, on the server and in the
        // panel.
        server.markOrderPaid(order.orderId);
        PayResp paid = new PayResp();
        paid.errCode = 0;
        paid.prepayId = "wx" + order.orderId;
        payAnswerFromWeChat(paid);
        waitFor("recharged", () -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(60, me.diamond);
        assertEquals("60", text(room, R.id.layout_gift_diamond_left));
    }

    /** The same send from another room screen (its own copy of the gift panel), reached as the special hall lists open it. */
    private void sendsFrom(Class<? extends Activity> screen, String roomType, int hostGiftButton) {
        // Opens the screen as a viewer (isOwner false). The wait on the server's room users
        // confirms entry before any tap.
        State.User host = hostWithRoom("Lin", roomType);
        State.User me = signedIn("Wang", 1, 100);
        Intent intent = new Intent(context, screen);
        intent.putExtra("rid", host.uid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", false);
        Activity room = open(screen, intent);
        waitFor("in the room", () -> server.state().rooms.get(host.uid).users.contains(me.uid));
        room.findViewById(hostGiftButton).performClick();
        waitFor("gift panel for Lin", () -> room.findViewById(R.id.layout_gift).isShown() && "Lin".equals(text(room, R.id.layout_gift_title)));
        row(list(room, R.id.layout_gift_recycler), "香水").performClick();
        room.findViewById(R.id.layout_gift_send).performClick();

        // These screens show chat rows in recyclerView, so the gift line is searched in that
        // list's joined texts. The balance falls from 100 to 1, as in the hall room.
        waitFor("the gift in the chat", () -> String.join("|", texts(list(room, R.id.recyclerView))).contains("香水x1"));
        waitFor("the panel closed", () -> !room.findViewById(R.id.layout_gift).isShown());
        assertEquals(1, me.diamond);
        assertEquals("4", last(host.rec("giftIn")).get("giftId").getAsString());
    }

    @Test
    public void sendingAGiftInAFiveSeatRoom() {
        sendsFrom(XQRoomSpecialActivity.class, "3", R.id.anchor_gift);
    }

    @Test
    public void sendingAGiftInAnAngelRoom() {
        sendsFrom(XQRoomAngelActivity.class, "5", R.id.anchor_gift);
    }

    @Test
    public void sendingAGiftInAnAudioRoom() {
        // The audio screen opens the gift panel from iv_gift0 rather than anchor_gift.
        sendsFrom(XQRoomAudioActivity.class, "6", R.id.iv_gift0);
    }
}
