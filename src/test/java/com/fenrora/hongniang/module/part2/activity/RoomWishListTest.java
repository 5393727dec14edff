/*
 * Drives the room's wish list from both sides against the in-process server. The host fills an
 * empty slot by picking a gift. A viewer sees the host's wishes and sends the wished gift. Setting
 * a slot anew clears the avatars of those who helped with the old wish. Each test checks the
 * screen texts and the server's room state, where rooms are keyed by the host's uid.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

import standin.server.State;

/** The host sets the gifts he wishes for; a viewer sees the wishes and helps one along. */
public class RoomWishListTest extends RoomExtrasTestBase {

    /**
     * Collects every text in the screen's whole window, so labels in any slot or header are found.
     */
    private static List<String> shown(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /**
     * Counts exact matches only, so a label inside a longer text does not count.
     */
    private static long count(List<String> texts, String text) {
        return texts.stream().filter(text::equals).count();
    }

    @Test
    public void hostSetsAWishedGift() {
        State.User me = signedIn("Lin", 2, 0);
        server.requestAs(me.uid, "hall.hallHandler.createRoom", "{\"roomType\":\"1\",\"name\":\"Lin的房间\"}");
        XQRoomActivity room = enter(me, me);
        waitFor("the wish list button", () -> "设置心愿单".equals(text(room, R.id.tv_set_wishList)));
        room.findViewById(R.id.tv_set_wishList).performClick();
        Activity wishes = follow(room);
        waitFor("three empty wishes", () -> shown(wishes).contains("心愿三"));
        // Three slots, each still showing the add label.
        assertEquals(3, count(shown(wishes), "添加心愿"));

        // The slots share item ids, so the add button is looked up inside the second slot's
        // container; a lookup on the whole screen could find another slot's button.
        wishes.findViewById(R.id.wll_wishList_twoContainer).findViewById(R.id.tv_wishList_itemAdd).performClick();
        // Robolectric only records an intent started for a result. The test therefore opens the
        // gift picker itself and later hands its result back by hand.
        Intent pick = shadowOf(wishes).getNextStartedActivityForResult().intent;
        Activity gifts = open(pick);
        clickOn(gifts.getWindow().getDecorView(), "钻戒");
        gifts.findViewById(R.id.tv_giftDetail_confirm).performClick();
        waitFor("the wish saved", gifts::isFinishing);
        // Without this the wish screen would never see the picked gift, since nothing delivers the
        // result on its own.
        shadowOf(wishes).receiveResult(pick, shadowOf(gifts).getResultCode(), shadowOf(gifts).getResultIntent());

        assertEquals(2, count(shown(wishes), "添加心愿"));
        // The second slot is saved with id 1, so slots count from 0; the viewer tests set the
        // first slot with rankId 0.
        JsonObject wish = server.state().rooms.get(me.uid).wish.get(0);
        assertEquals(1, wish.get("id").getAsInt());
        assertEquals(5, wish.get("giftId").getAsInt());
    }

    @Test
    public void viewerSeesTheWishesAndHelpsOne() {
        State.User host = hostWithRoom("Lin", "1");
        server.requestAs(host.uid, "hall.hallHandler.addWishList", "{\"rid\":\"" + host.uid + "\",\"rankId\":0,\"giftId\":2}");
        State.User me = signedIn("Wang", 1, 100);
        XQRoomActivity room = enter(host, me);
        Activity wishes = openWishes(room);
        waitFor("the host's wishes", () -> shown(wishes).contains("Lin的心愿单") && shown(wishes).contains("/10"));
        assertEquals(3, count(shown(wishes), "帮TA达成"));

        wishes.findViewById(R.id.wll_wishList_oneContainer).findViewById(R.id.tv_wishList_itemAdd).performClick();
        // Helping closes the wish list on the click itself, and the room then shows its gift
        // panel.
        assertTrue(wishes.isFinishing());
        waitFor("the gift panel", () -> room.findViewById(R.id.layout_gift).isShown());
        room.findViewById(R.id.layout_gift_send).performClick();

        waitFor("the gift in the chat", () -> chatShows(room, "啤酒x1"));
        // 100 diamonds less one beer leaves 90, read straight from the server's user.
        assertEquals(90, me.diamond);
        Activity again = openWishes(room);
        // On the reopened list, the first slot's progress reads 1 after the single gift.
        waitFor("the wish moved on", () -> "1".equals(((TextView) again.findViewById(R.id.wll_wishList_oneContainer)
                .findViewById(R.id.tv_wishList_jN)).getText().toString()));
    }

    @Test
    public void aWishSetAnewNoLongerShowsTheHelpersOfTheOldOne() {
        State.User host = hostWithRoom("Lin", "1");
        server.requestAs(host.uid, "hall.hallHandler.addWishList", "{\"rid\":\"" + host.uid + "\",\"rankId\":0,\"giftId\":2}");
        State.User zhao = walksIn(host, "Zhao", 1, 100);
        server.requestAs(zhao.uid, "hall.hallHandler.sendGift", "{\"giftId\":2,\"giftAmount\":1,\"receiverId\":\"" + host.uid + "\"}");
        State.User me = signedIn("Wang", 1, 100);
        XQRoomActivity room = enter(host, me);
        Activity wishes = openWishes(room);
        // The same view is kept and checked again at the end, so the slot must be cleared in
        // place.
        ImageView helper = wishes.findViewById(R.id.wll_wishList_oneContainer).findViewById(R.id.iv_wishList_headItemOne);
        waitFor("Zhao's avatar", () -> helper.getDrawable() != null);

        server.requestAs(host.uid, "hall.hallHandler.addWishList", "{\"rid\":\"" + host.uid + "\",\"rankId\":0,\"giftId\":5}");
        waitFor("the new wish", () -> "0".equals(((TextView) wishes.findViewById(R.id.wll_wishList_oneContainer)
                .findViewById(R.id.tv_wishList_jN)).getText().toString()));
        // The old wish's helper avatar is gone once the slot is set anew, without the list being
        // reopened.
        assertNull(helper.getDrawable());
    }

    /** Taps the room's wish ticker once it shows and follows it to the wish list. */
    private Activity openWishes(XQRoomActivity room) {
        TextSwitcher ticker = room.findViewById(R.id.tv_gift_list);
        waitFor("the wish ticker", () -> ticker.isShown() && ticker.getCurrentView() != null);
        ticker.getCurrentView().performClick();
        return follow(room);
    }
}
