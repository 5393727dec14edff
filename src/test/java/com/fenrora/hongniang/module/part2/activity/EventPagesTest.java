/*
 * Checks the event pages reached from the hall banner or opened directly. New Year cards merge
 * when all six are held. Bless lamps are lit with diamonds or after a WeChat charge. Each pumpkin
 * smash costs its stake. The star-leader ranking sums what invitees paid and builds an invite
 * poster. Server state is seeded on the signed-in user before a page opens. Each test then reads
 * the user's balance, effects and records on the server to confirm what the page did.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.activity.CommonDialogActivity;
import com.fenrora.hongniang.util.Preference;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** New Year cards, bless lamps, the pumpkin smash, and the star-leader ranking with its invite poster. */
public class EventPagesTest extends AppTestBase {

    /**
     * Counts go under keys 1 to n of the user's cards effect; for example, cards(u, 1, 2) sets "1"
     * to 1 and "2" to 2.
     */
    private static void cards(State.User u, int... counts) {
        JsonObject cards = u.effect("cards");
        for (int i = 0; i < counts.length; i++) {
            cards.addProperty(String.valueOf(i + 1), counts[i]);
        }
    }

    @Test
    public void newYearCardsAreListedAndAllSixMergeIntoTheBigCard() {
        State.User me = saveLogin("Lin");
        cards(me, 1, 2, 1, 1, 1, 1);
        Activity page = openFromHallBanner(me, "collectCard");
        // Card 2 showing 2 means the page has loaded the counts set above.
        waitFor("cards listed", () -> "2".equals(text(page, R.id.tv_card2)));
        assertFalse(page.findViewById(R.id.layout_cs).isShown());
        page.findViewById(R.id.tv_year_hc).performClick();
        waitFor("merged", () -> page.findViewById(R.id.layout_cs).isShown());
        assertTrue(me.done.contains("cardMerged"));
        // Merging takes one of each of the six cards: card 1 goes from 1 to 0 and card 2 from 2 to
        // 1.
        assertEquals(0, me.effect("cards").get("1").getAsInt());
        assertEquals(1, me.effect("cards").get("2").getAsInt());
    }

    @Test
    public void aMissingCardShowsItsMessageAndMergesNothing() {
        State.User me = saveLogin("Lin");
        // The sixth card is 0, so the merge is refused.
        cards(me, 1, 1, 1, 1, 1, 0);
        Activity page = openFromHallBanner(me, "collectCard");
        waitFor("cards listed", () -> "1".equals(text(page, R.id.tv_card1)));
        page.findViewById(R.id.tv_year_hc).performClick();
        assertEquals("您当前碎片不足，请前往直播间上麦相亲或参与砸蛋活动收集碎片", ShadowToast.getTextOfLatestToast());
        // Settling lets any request from the tap reach the server before its state is checked.
        settle(200);
        assertFalse(me.done.contains("cardMerged"));
        assertEquals(1, me.effect("cards").get("1").getAsInt());
    }

    @Test
    public void aLampIsLitWithDiamondsAndRecorded() {
        State.User me = saveLogin("Lin");
        me.diamond = 200;
        Activity lamps = openFromHallBanner(me, "xq_banner_blessing");
        settle(200);
        lamps.findViewById(R.id.iv_light_pa).performClick();
        Activity lamp = follow(lamps);
        assertEquals("姻缘灯", text(lamp, R.id.header_title));
        lamp.findViewById(R.id.layout_bless).performClick();
        Activity pay = follow(lamp);
        pay.findViewById(R.id.layout_bless3).performClick();
        pay.findViewById(R.id.tv_bless_pay).performClick();
        waitFor("lit", () -> "姻缘灯 x1天".equals(text(pay, R.id.tv_bless_success)));
        // 200 − 101 = 99, the cost of the third lamp choice; a type 1 bless record is kept.
        assertEquals(101, me.diamond);
        assertEquals("1", me.rec("bless").get(0).get("type").getAsString());
    }

    @Test
    public void aLampPaidThroughWeChatIsChargedThenLit() {
        installWeChatWithPay();
        State.User me = saveLogin("Lin");
        me.diamond = 50;
        Activity lamps = openFromHallBanner(me, "xq_banner_blessing");
        lamps.findViewById(R.id.iv_light_pa).performClick();
        Activity lamp = follow(lamps);
        lamp.findViewById(R.id.layout_bless).performClick();
        Activity pay = follow(lamp);
        pay.findViewById(R.id.layout_bless3).performClick();
        pay.findViewById(R.id.tv_bless_pay).performClick();
        // 50 is short of the 99 needed, so the page refuses with a toast and offers a charge, and
        // nothing is spent or recorded.
        assertEquals("爱心不足", ShadowToast.getTextOfLatestToast());
        settle(200);
        assertEquals(50, me.diamond);
        assertTrue(me.rec("bless").isEmpty());
        Dialog charge = ShadowDialog.getLatestDialog();
        charge.findViewById(R.id.dialog_pay_type1).performClick();
        charge.findViewById(R.id.dialog_confirm).performClick();
        waitFor("sent to WeChat", () -> shadowOf(pay).peekNextStartedActivity() != null);
        server.markOrderPaid(sentToWeChat().getStringExtra("_wxapi_payreq_prepayid").substring(2));
        PayResp paid = new PayResp();
        paid.errCode = 0;
        payAnswerFromWeChat(paid);
        waitFor("recharged", () -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the charge the balance is 110, so this charge added 60.
        assertEquals(110, me.diamond);
        assertEquals(110, Preference.getInt(context, "diamond"));

        pay.findViewById(R.id.tv_bless_pay).performClick();
        waitFor("lit", () -> "姻缘灯 x1天".equals(text(pay, R.id.tv_bless_success)));
        // The second try lights the lamp: 110 − 99 = 11.
        assertEquals(11, me.diamond);
    }

    @Test
    public void smashingAPumpkinCostsTheStakeAndShowsTheResult() {
        State.User me = saveLogin("Lin");
        me.diamond = 200;
        openMain(me);
        // The main screen is opened first, and the pumpkin page is then started directly rather
        // than from a banner.
        Activity pumpkins = open(PlayPumpkinActivity.class);
        pumpkins.findViewById(R.id.rl_playPumpkin_containerOne).performClick();
        // The result shows once the app has the answer and its smash animation has run: the clock moves as it waits.
        waitFor("the result", () -> {
            // Advancing the main looper 100 ms per check lets the smash animation's timers run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(pumpkins).peekNextStartedActivity() != null;
        });
        Intent result = shadowOf(pumpkins).getNextStartedActivity();
        assertEquals(CommonDialogActivity.class.getName(), result.getComponent().getClassName());
        // rewardId 1 is a hit that pays three times the stake; with a stake of 10, a hit leaves
        // 200 − 10 + 30 = 220 and a miss 190.
        boolean hit = me.rec("pumpkin").get(0).get("rewardId").getAsInt() == 1;
        int stake = me.rec("pumpkin").get(0).get("amount").getAsInt();
        assertEquals(200 - stake + (hit ? 3 * stake : 0), me.diamond);
        // The message is read from the first String extra of the started dialog activity, whatever
        // its key.
        assertEquals(hit ? "恭喜你砸到小恶魔\n获得爱心x" + 3 * stake : "小恶魔太调皮了\n差一点就砸中了", result.getExtras().getString(
                result.getExtras().keySet().stream().filter(k -> result.getExtras().get(k) instanceof String).findFirst().get()));
    }

    @Test
    public void tappingTheChosenPumpkinAgainHitsAndChargesOnce() {
        State.User me = saveLogin("Lin");
        me.diamond = 200;
        openMain(me);
        Activity pumpkins = open(PlayPumpkinActivity.class);
        pumpkins.findViewById(R.id.rl_playPumpkin_containerOne).performClick();
        // The first tap already records the round on the server.
        waitFor("hit", () -> me.rec("pumpkin").size() == 1);
        // The second tap comes after the app's 500 ms tap guard, while the round's result is still to show.
        settle(600);
        pumpkins.findViewById(R.id.rl_playPumpkin_containerOne).performClick();
        waitFor("the result", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(pumpkins).peekNextStartedActivity() != null;
        });
        settle(300);
        // Still one record after the second tap, so the round was charged only once.
        assertEquals(1, me.rec("pumpkin").size());
        boolean hit = me.rec("pumpkin").get(0).get("rewardId").getAsInt() == 1;
        int stake = me.rec("pumpkin").get(0).get("amount").getAsInt();
        assertEquals(200 - stake + (hit ? 3 * stake : 0), me.diamond);
    }

    @Test
    public void starLeadersAreRankedByWhatTheirInviteesPaid() {
        State.User me = saveLogin("Lin");
        State.User invitee = server.createUser("Wang", 1, 0);
        // Marking me as the invitee's inviter puts the invitee's payments into my ranking.
        invitee.x.addProperty("inviter", me.uid);
        String order = server.httpAs(invitee.uid, "center-api-xq/charge/diamondApp", "{\"goodsType\":\"diamond\",\"goodsId\":\"2\"}").get("orderId").getAsString();
        // The order is marked paid directly, so no WeChat flow is needed.
        server.markOrderPaid(order);
        Activity ranking = openFromHallBanner(me, "leader");
        waitFor("ranked", () -> "1".equals(text(ranking, R.id.tv_starLeader_mineSort)));
        // My rank is 1, the sum shows 30, and the rewards page counts one invitee and 3元.
        assertEquals("30", text(ranking, R.id.tv_starLeader_mineSy));
        ranking.findViewById(R.id.tv_starLeader_moneyDetail).performClick();
        Activity rewards = follow(ranking);
        waitFor("rewards", () -> "1人".equals(text(rewards, R.id.tv_starLeader_rjNumber)));
        assertEquals("3元", text(rewards, R.id.tv_starLeader_ldrJl));
    }

    /** Real graphics: the poster's thumbnail is compressed as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theInvitePosterIsSavedAndSharedToMoments() {
        installWeChat();
        State.User me = saveLogin("Lin");
        Activity ranking = openFromHallBanner(me, "leader");
        ranking.findViewById(R.id.tv_starLeader_inviteLeader).performClick();
        Activity poster = follow(ranking);
        ImageView qrCode = poster.findViewById(R.id.iv_leaderShare_qrCodeJt);
        // The QR code loads after the page opens, so the wait is on its drawable.
        waitFor("the QR code", () -> qrCode.getDrawable() != null);
        assertEquals("Lin", text(poster, R.id.tv_leaderShare_nickNameJt));
        clickOn(poster.getWindow().getDecorView(), "保存并分享");

        Intent shared = sentToWeChat();
        // The share goes to the Timeline scene, which is Moments.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, shared.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(shared.getByteArrayExtra("_wximageobject_imageData").length > 0);
        // One image file sits in the WeChat folder on external storage after the share.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/WeiXin").list().length);
    }
}
