/*
 * Covers a matchmaker's own room: task progress against its target, the hosting reward claimed
 * once, frozen rewards unfrozen from their rows, and a guest's rating of the host.
 * hostingMatchmaker turns a server user into a signed-in host of a new room. Fans and guests act
 * through server.requestAs, and results are checked in dialogs, toasts and the server's user
 * records. taskDialog finds the task dialog by its progress view, while shownDialog waits for
 * whichever dialog is shown last.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** A matchmaker's room task and hosting reward (claim, unfreeze), and the audience's rating of the host. */
public class RoomTaskTest extends RoomExtrasTestBase {

    /** A matchmaker signed in on this phone, hosting the room she opened. */
    private XQRoomActivity hostingMatchmaker(State.User me) {
        // The role is set before signing in, so the phone sees the matchmaker role from the start.
        me.role = 1;
        signedIn(me);
        server.requestAs(me.uid, "hall.hallHandler.createRoom", "{\"roomType\":\"1\",\"name\":\"Lin的房间\"}");
        return enter(me, me);
    }

    /**
     * Reads a TextView's text from a dialog, the dialog counterpart of the room-based text helper.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Picks the showing dialog that has tv_info31, so the task dialog is found even when other
     * dialogs were shown after it.
     */
    private static Dialog taskDialog() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.tv_info31) != null).findFirst().orElse(null);
    }

    private Dialog shownDialog() {
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void roomTaskShowsTheDiamondsReceivedAgainstTheTarget() {
        State.User me = server.createUser("Lin", 2, 0);
        XQRoomActivity room = hostingMatchmaker(me);
        State.User fan = server.createUser("Wang", 1, 100);
        // The fan enters by request, so the gift is counted in my room.
        server.requestAs(fan.uid, "connector.entryHandler.enterRoom", "{\"rid\":\"" + me.uid + "\",\"roomType\":\"1\"}");
        server.requestAs(fan.uid, "hall.hallHandler.sendGift", "{\"giftId\":\"3\",\"giftAmount\":1,\"receiverId\":\"" + me.uid + "\",\"rid\":\"" + me.uid + "\"}");
        room.findViewById(R.id.layout_task).performClick();
        // Each tap reads the task again; an answer asked for before the gift may still come first.
        waitFor("task progress", () -> {
            Dialog shown = taskDialog();
            // 52 is the progress the task must show after this gift.
            if (shown != null && "52".equals(text(shown, R.id.tv_info31))) {
                return true;
            }
            room.findViewById(R.id.layout_task).performClick();
            return false;
        });
        Dialog task = taskDialog();
        assertEquals("7日新手任务", text(task, R.id.tv_info2));
        // The target is 1000, shown next to the progress.
        assertEquals("/1000", text(task, R.id.tv_info32));
    }

    @Test
    public void hostingRewardIsClaimedOnceAfterAnHourWithIncome() {
        State.User me = server.createUser("Lin", 2, 0);
        XQRoomActivity room = hostingMatchmaker(me);
        State.User fan = server.createUser("Wang", 1, 100);
        server.requestAs(fan.uid, "connector.entryHandler.enterRoom", "{\"rid\":\"" + me.uid + "\",\"roomType\":\"1\"}");
        // One gift from the fan gives the room income before the reward is opened.
        server.requestAs(fan.uid, "hall.hallHandler.sendGift", "{\"giftId\":\"2\",\"giftAmount\":1,\"receiverId\":\"" + me.uid + "\",\"rid\":\"" + me.uid + "\"}");
        int before = me.money;
        room.findViewById(R.id.owner_gift).performClick();
        Dialog reward = shownDialog();
        assertTrue(reward.findViewById(R.id.layout_part1).isShown());
        reward.findViewById(R.id.dialog_confirm).performClick();
        waitFor("claimed", () -> "时长奖励已被领取，请到限时领取钱包中查看".equals(ShadowToast.getTextOfLatestToast()));
        // Claiming adds 500 to my money.
        assertEquals(before + 500, me.money);
        // A second claim through the server is answered with a non-zero error, so the reward is
        // paid once.
        assertTrue(server.requestAs(me.uid, "hall.hallHandler.onlineReward", "{\"ownerUid\":\"" + me.uid + "\"}").get("error").getAsInt() != 0);
    }

    @Test
    public void aFrozenRewardIsUnfrozenFromItsRowOnceItsTargetIsMet() {
        State.User me = server.createUser("Lin", 2, 0);
        // condition1 of 1 marks the first target as met.
        JsonObject freeze = frozenSince(me, "20240101", 1);
        XQRoomActivity room = hostingMatchmaker(me);
        room.findViewById(R.id.owner_gift).performClick();
        Dialog reward = shownDialog();
        RecyclerView freezes = reward.findViewById(R.id.recyclerView);
        // A RecyclerView creates its item views only when laid out, so it is measured and laid out
        // here before its rows are read or tapped.
        freezes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        freezes.layout(0, 0, 1080, 2000);
        assertTrue(texts(freezes).contains("冻结后连续3日业绩大于50元"));
        freezes.findViewById(R.id.item_fun).performClick();
        waitFor("unfrozen", () -> "冻结奖励领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server updates the same record stored in my freeze list, so the returned object
        // shows the unfreeze.
        assertTrue(freeze.get("unfrozen").getAsBoolean());
        assertEquals(500, me.money);
    }

    @Test
    public void collapsingTheFrozenListJustAfterTappingALaterRowKeepsTheDialogOpen() {
        State.User me = server.createUser("Lin", 2, 0);
        // Two rewards with no condition met give the list two rows.
        frozenSince(me, "20240101", 0);
        frozenSince(me, "20240102", 0);
        XQRoomActivity room = hostingMatchmaker(me);
        room.findViewById(R.id.owner_gift).performClick();
        Dialog reward = shownDialog();
        // The first tap expands the list, so that the second row exists to be tapped.
        reward.findViewById(R.id.iv_up_down).performClick();
        RecyclerView freezes = list(reward.getWindow().getDecorView(), R.id.recyclerView);
        freezes.getChildAt(1).findViewById(R.id.item_fun).performClick();
        // Collapsing straight after the row's tap must keep the dialog open, with one row left
        // once 500 ms have passed.
        reward.findViewById(R.id.iv_up_down).performClick();
        passTime(500);

        assertTrue(reward.isShowing());
        assertEquals(1, list(reward.getWindow().getDecorView(), R.id.recyclerView).getChildCount());
    }

    /** A reward of the given day frozen a day ago, with the first condition as given. */
    private static JsonObject frozenSince(State.User me, String date, int condition1) {
        JsonObject freeze = new JsonObject();
        freeze.addProperty("date", date);
        freeze.addProperty("condition1", condition1);
        freeze.addProperty("condition2", 0);
        // Created one day before now.
        freeze.addProperty("createTime", System.currentTimeMillis() - 86_400_000L);
        me.rec("freeze").add(freeze);
        return freeze;
    }

    @Test
    public void aGuestLeavingTheSeatRatesTheHost() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = signedIn("Wang", 1, 100);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        enter(host, me);
        server.requestAs(me.uid, "hall.hallHandler.speaker", "{\"rid\":\"" + host.uid + "\",\"index\":0}");
        settle(500);
        server.requestAs(host.uid, "chat.chatHandler.unspeakerOne", "{\"rid\":\"" + host.uid + "\",\"index\":0}");
        Dialog rate = shownDialog();
        // item_fun2 sends the rating that is stored with type 1 and my uid on the host.
        rate.findViewById(R.id.item_fun2).performClick();
        waitFor("rated", () -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, host.rec("satisfy").size());
        assertEquals(me.uid, host.rec("satisfy").get(0).get("from").getAsString());
        assertEquals(1, host.rec("satisfy").get(0).get("type").getAsInt());
    }
}
