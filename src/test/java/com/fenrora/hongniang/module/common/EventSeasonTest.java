/*
 * Plays three seasonal events opened from hall banners: the Children's Day exchange, the
 * anniversary capsule and ball exchange, and tree planting with a friend. Each test seeds the
 * server-side user through rec, effect, x, friends or an invited user, then taps the page. It
 * checks both the page texts and the user's server state. Prizes that come at random are read back
 * from the server's record, and the expected texts are derived from them. One tree test pauses
 * frame drawing, and framesRunAgain resumes frames after every test so no later test starts
 * paused.
 */
package com.fenrora.hongniang.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.widget.YearGiftDialog;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** The Children's Day exchange, the anniversary capsules and exchange, and tree planting. */
public class EventSeasonTest extends AppTestBase {

    @After
    public void framesRunAgain() {
        // Resumes frames after each test, whether or not the test paused them.
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Logs that the user sent count gifts; the Children's Day page counts these as tricks.
     */
    private static void sentGifts(State.User u, int count) {
        JsonObject r = new JsonObject();
        r.addProperty("giftId", "1");
        r.addProperty("giftAmount", count);
        r.addProperty("time", System.currentTimeMillis());
        u.rec("giftOut").add(r);
    }

    @Test
    public void childrensDayExchangesTricksForAPrize() {
        State.User me = saveLogin("Lin");
        sentGifts(me, 12);
        Activity page = openFromHallBanner(me, "children");
        // 12 sent gifts show as 12 tricks; the exchange below leaves 2, so the chosen prize costs
        // 10.
        waitFor("counts", () -> text(page, R.id.tv_info1).equals("我捣蛋了12次"));
        page.findViewById(R.id.iv_s11).performClick();
        page.findViewById(R.id.tv_confirm1).performClick();
        waitFor("exchanged", () -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("我捣蛋了2次", text(page, R.id.tv_info1));
        assertEquals(1, me.rec("children").size());
        // The prize is saved as head effect 3.
        assertTrue(me.effect("head").has("3"));
    }

    @Test
    public void tooFewCandiesShowTheirMessageAndExchangeNothing() {
        State.User me = saveLogin("Lin");
        Activity page = openFromHallBanner(me, "children");
        waitFor("counts", () -> text(page, R.id.tv_info2).equals("我收到糖果0颗"));
        page.findViewById(R.id.iv_s21).performClick();
        page.findViewById(R.id.tv_confirm2).performClick();
        assertEquals("糖果不足", ShadowToast.getTextOfLatestToast());
        // Gives a stray exchange time to reach the server before checking that none was made.
        settle(200);
        assertTrue(me.rec("children").isEmpty());
    }

    @Test
    public void anniversaryRollsACapsuleAndExchangesBallsForDiamonds() {
        State.User me = saveLogin("Lin");
        // Seeds one ball 4 and one ball 5 for the exchange below.
        me.effect("balls").addProperty("4", 1);
        me.effect("balls").addProperty("5", 1);
        Activity page = openFromHallBanner(me, "oneYear");
        waitFor("info", () -> text(page, R.id.tv_roll).equals("剩余扭蛋次数：1次"));
        assertEquals("拥有1个", text(page, R.id.tv_ball4));
        page.findViewById(R.id.iv_roll).performClick();
        waitFor("rolled", () -> me.rec("oneYear").size() == 1);
        int rolled = me.rec("oneYear").get(0).get("rewardId").getAsInt();
        // Rewards 6 and up are hearts; lower ids are character cards.
        int hearts = rolled >= 6 ? me.rec("oneYear").get(0).get("rewardAmount").getAsInt() : 0;
        waitFor("prize shown", () -> {
            // Advances time on each poll so the roll's animation can reach the prize dialog.
            passTime(100);
            return ShadowDialog.getLatestDialog() instanceof YearGiftDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        String prize = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.item_title)).getText().toString();
        // Ids 2 to 5 name a card by the character at index id - 2: id 2 gives 周 and id 5 gives 乐.
        assertEquals(rolled <= 5 ? "获得“" + "周年快乐".charAt(rolled - 2) + "”字卡片" : "获得爱心x" + hearts, prize);

        page.findViewById(R.id.tv_exchange1).performClick();
        waitFor("exchanged", () -> "恭喜兑换爱心x52".equals(ShadowToast.getTextOfLatestToast()));
        // 52 from the exchange plus any hearts from the roll.
        assertEquals(52 + hearts, me.diamond);
        // The exchange uses up ball 4; it stays at 1 only when the roll added another.
        assertEquals(rolled == 4 ? 1 : 0, me.effect("balls").get("4").getAsInt());
    }

    @Test
    public void aDoubleTapOnTheCapsuleSpendsOneRoll() {
        State.User me = saveLogin("Lin");
        // One invited user gives an extra roll, so the page shows two.
        server.createUser("Zhao", 2, 0).x.addProperty("inviter", me.uid);
        Activity page = openFromHallBanner(me, "oneYear");
        waitFor("info", () -> text(page, R.id.tv_roll).equals("剩余扭蛋次数：2次"));
        page.findViewById(R.id.iv_roll).performClick();
        page.findViewById(R.id.iv_roll).performClick();
        waitFor("prize shown", () -> {
            passTime(100);
            return ShadowDialog.getLatestDialog() instanceof YearGiftDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        assertEquals(1, me.rec("oneYear").size());
        // The second tap spent nothing: two rolls went down to one.
        assertEquals("剩余扭蛋次数：1次", text(page, R.id.tv_roll));
    }

    /** The tree page of a user and her friend, once her own tree has come. */
    private Activity openTreeWithFriend(State.User me, State.User friend) {
        // The friendship is added on both sides before the page opens.
        me.friends.add(friend.uid);
        friend.friends.add(me.uid);
        Activity page = openFromHallBanner(me, "tree");
        // 浇水x3 appears once the user's own tree has loaded.
        waitFor("tree", () -> text(page, R.id.tv_self_fun4).equals("浇水x3"));
        return page;
    }

    @Test
    public void aTreeIsWateredAndAFriendsTreeHelped() {
        State.User me = saveLogin("Lin");
        State.User friend = server.createUser("Wang", 1, 0);
        Activity page = openTreeWithFriend(me, friend);
        page.findViewById(R.id.iv_self_fun4).performClick();
        // Six seconds lets the watering animation end and its request go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor("watered", () -> "浇水成功能量+10".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10", text(page, R.id.tv_self_fun1));
        // Watering one's own tree gives 10 energy.
        assertEquals(10, me.x.get("treeEnergy").getAsInt());

        page.findViewById(R.id.iv_self_fun2).performClick();
        Dialog friends = ShadowDialog.getLatestDialog();
        View list = friends.findViewById(R.id.recyclerView);
        // The dialog's list is measured and laid out by hand at 1080 by 2000 so its rows are bound
        // and can be read and tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        assertTrue(texts(list).contains("Wang"));
        list.findViewById(R.id.item_fun1).performClick();
        // One of the three waterings is spent, so 2 are left on the friend's tree.
        waitFor("friend's tree", () -> text(page, R.id.tv_other_fun4).equals("浇水x2"));
        page.findViewById(R.id.iv_other_fun4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor("helped", () -> friend.x.has("treeEnergy"));
        assertEquals(10, friend.x.get("treeEnergy").getAsInt());
        // The friend gets 10 and the helper 5 more: 10 + 5 = 15.
        assertEquals(15, me.x.get("treeEnergy").getAsInt());
    }

    @Test
    public void goingBackDuringTheWateringStillWatersTheFriendsTree() {
        State.User me = saveLogin("Lin");
        State.User friend = server.createUser("Wang", 1, 0);
        Activity page = openTreeWithFriend(me, friend);
        // The friend list comes apart from the tree; a list opened before it is closed and opened again.
        View[] list = new View[1];
        // list is an array so the polling lambda can keep the list it found.
        waitFor("friend listed", () -> {
            page.findViewById(R.id.iv_self_fun2).performClick();
            Dialog friends = ShadowDialog.getLatestDialog();
            list[0] = friends.findViewById(R.id.recyclerView);
            list[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list[0].layout(0, 0, 1080, 2000);
            if (texts(list[0]).contains("Wang")) {
                return true;
            }
            // The dialog is closed so the next poll opens a fresh list.
            friends.findViewById(R.id.item_cancel).performClick();
            return false;
        });
        list[0].findViewById(R.id.item_fun1).performClick();
        // Nothing has been watered yet in this test, so three waterings remain.
        waitFor("friend's tree", () -> text(page, R.id.tv_other_fun4).equals("浇水x3"));

        // Frames wait for the clock, so the watering is still under way when the user goes back.
        ShadowChoreographer.setPaused(true);
        page.findViewById(R.id.iv_other_fun4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the watering has not reached the server.
        assertTrue(me.rec("treeUse").isEmpty());
        // Goes back to the user's own tree while the watering is still under way.
        page.findViewById(R.id.iv_other_fun1).performClick();
        assertTrue(page.findViewById(R.id.layout_self).isShown());
        // Advances time on each poll until the watering's toast shows.
        waitFor("watered", () -> {
            passTime(100);
            return "浇水成功能量+10".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(1, friend.rec("tree").size());
        assertEquals(10, friend.x.get("treeEnergy").getAsInt());
        // Only the 5 for helping; the user never watered her own tree here.
        assertEquals(5, me.x.get("treeEnergy").getAsInt());
    }
}
