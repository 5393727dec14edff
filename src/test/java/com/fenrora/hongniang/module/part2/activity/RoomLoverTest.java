/*
 * Robolectric tests of the couple flow in a hall room. askedByZhao has Zhao send Wang gift 8 and
 * returns the bind request dialog. Wang's answer decides whether the two server users point at
 * each other through their lover fields. loverPageOf reaches the lover page from a chat line,
 * through the sender's avatar and the couple icon on his card. The accept test uses it to see the
 * couple, and the unbind test to pay for unbinding.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part3.activity.LoverShowActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** A lover gift asks to become a couple; accepted it binds the couple (shown on the lover page), declined it binds nobody; unbinding. */
public class RoomLoverTest extends RoomExtrasTestBase {

    /** Zhao, in the same room, sends me the lover gift (情侣戒指); the bind request shows once its effect has played. */
    private Dialog askedByZhao(XQRoomActivity room, State.User host, State.User me) {
        // Zhao walks into the host's room with 1000 diamonds to pay for the gift.
        State.User zhao = walksIn(host, "Zhao", 2, 1000);
        server.requestAs(zhao.uid, "hall.hallHandler.sendGift", "{\"giftId\":8,\"giftAmount\":1,\"receiverId\":\"" + me.uid + "\"}");
        waitFor("the bind request", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Zhao"));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the sender's avatar on his gift line, then the couple icon of his card. */
    private LoverShowActivity loverPageOf(XQRoomActivity room, String giftLine) {
        // Finds the chat row by its text, so the line must already be on screen. follow returns
        // the activity that the couple icon started.
        row(list(room, R.id.recyclerView), giftLine).findViewById(R.id.item_icon).performClick();
        waitFor("his card", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ql).isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ql).performClick();
        return (LoverShowActivity) follow(room);
    }

    @Test
    public void anAcceptedLoverGiftBindsTheCouple() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = signedIn("Wang", 1, 0);
        XQRoomActivity room = enter(host, me);
        Dialog ask = askedByZhao(room, host, me);
        ask.findViewById(R.id.tv_bind_confirm).performClick();

        waitFor("the couple announced", () -> chatShows(room, "恭喜Zhao和Wang成为平台认证情侣")
                && "情侣关系绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // Binding works both ways: Wang's lover field holds Zhao's uid, and Zhao's holds Wang's.
        State.User zhao = server.state().user(me.lover);
        assertEquals("Zhao", zhao.nick());
        assertEquals(me.uid, zhao.lover);
        // Zhao's gift line is the way to his card.
        LoverShowActivity page = loverPageOf(room, "情侣戒指x1");
        waitFor("the couple shown", () -> texts(page.getWindow().getDecorView()).contains("Wang"));
        assertTrue(texts(page.getWindow().getDecorView()).contains("Zhao"));
    }

    @Test
    public void aDeclinedLoverGiftBindsNobody() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = signedIn("Wang", 1, 0);
        XQRoomActivity room = enter(host, me);
        askedByZhao(room, host, me).findViewById(R.id.tv_bind_refuse).performClick();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Declining leaves the lover field empty, but the application is still recorded once on
        // Wang.
        assertEquals("", me.lover);
        assertEquals(1, me.rec("loverApply").size());
    }

    @Test
    public void theOneWhoWasAskedPaysToUnbind() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = server.createUser("Wang", 1, 2500);
        State.User zhao = walksIn(host, "Zhao", 2, 0);
        // The couple is bound on the server before Wang signs in: Zhao applies and Wang accepts,
        // so Wang is the one who was asked.
        server.requestAs(zhao.uid, "chat.chatHandler.loverMatch", "{\"sendUid\":\"" + zhao.uid + "\",\"receiveUid\":\"" + me.uid + "\"}");
        server.requestAs(me.uid, "chat.chatHandler.loverBind", "{\"sendUid\":\"" + zhao.uid + "\"}");
        // Moves each user's bind endTime one second into the past; with that, the test expects the
        // lover page to offer unbinding.
        for (State.User u : new State.User[]{me, zhao}) {
            JsonObject bind = u.rec("loverBind").get(0);
            bind.addProperty("endTime", System.currentTimeMillis() - 1000);
        }
        signedIn(me);
        XQRoomActivity room = enter(host, me);
        // Zhao's message gives the chat a line of his from which to open the lover page.
        says(zhao, "hi");
        waitFor("Zhao's line", () -> chatShows(room, "hi"));

        LoverShowActivity page = loverPageOf(room, "hi");
        waitFor("unbind offered", () -> page.findViewById(R.id.tv_loverShow_removeQl).isShown());
        page.findViewById(R.id.tv_loverShow_removeQl).performClick();
        // The confirm dialog names the price; another dialog may have come up after it.
        waitFor("unbind confirm", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.tv_ql_confirm) != null && texts(d.getWindow().getDecorView()).contains("解除(2000爱心)")));
        // Picks the showing dialog that has the confirm button, not simply the latest one, because
        // another dialog may have come up after it.
        Dialog confirm = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                && d.findViewById(R.id.tv_ql_confirm) != null).findFirst().get();
        confirm.findViewById(R.id.tv_ql_confirm).performClick();

        waitFor("unbound", () -> "情侣已解除绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.isFinishing());
        assertEquals("", me.lover);
        assertEquals("", zhao.lover);
        // Unbinding costs the 2000 named in the dialog: 2500 less 2000 leaves 500. Both lover
        // fields are cleared and the page finishes.
        assertEquals(500, me.diamond);
    }
}
