/*
 * Plays the lucky wheel and the claw machine, each opened from a hall banner, with the diamond
 * balance set on the server-side user. Each test taps a game button and waits for the server to
 * log the play under rec. It then checks the balance both on the server and in Preference, and the
 * prize shown once the animation time has passed. The balance checks show a wheel draw costs 50
 * and a grab costs 30. shownDialog and shownWindows find what is on screen.
 */
package com.fenrora.hongniang.module.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.Preference;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.State;

/** The lucky wheel and the claw machine. */
public class EventGamesTest extends AppTestBase {

    /**
     * Waits until the most recently created dialog is on screen and returns it.
     */
    private Dialog shownDialog() {
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theWheelDrawsForFiftyDiamondsShowsThePrizeAndListsIt() {
        State.User me = saveLogin("Lin");
        me.diamond = 100;
        Activity wheel = openFromHallBanner(me, "slot");
        wheel.findViewById(R.id.iv_cj5).performClick();
        waitFor("drawn", () -> me.rec("slot").size() == 1);
        // The prize is random, so its kind and amount are read back from the server's record and
        // the later checks derive from them.
        int prize = me.rec("slot").get(0).get("rewardId").getAsInt();
        int amount = me.rec("slot").get(0).get("rewardAmount").getAsInt();
        // 100 minus the 50 a draw costs plus the amount won; a win of 10 leaves 60.
        assertEquals(50 + amount, me.diamond);
        // Advances the main looper six seconds so delayed steps such as the wheel's turn have run
        // before the prize dialog is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Dialog shown = shownDialog();
        // Reward 1 is hearts, shown with its amount; any other reward shows the luck fragment
        // text.
        assertTrue(texts(shown.getWindow().getDecorView()).contains(prize == 1 ? "爱心x" + amount : "幸运值碎片，幸运值增加"));
        assertEquals(50 + amount, Preference.getInt(context, "diamond"));

        shown.dismiss();
        wheel.findViewById(R.id.tv_jl).performClick();
        Dialog records = shownDialog();
        RecyclerView list = records.findViewById(R.id.recyclerView);
        waitFor("record listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aSecondTapBeforeTheWheelTurnsDrawsAndChargesNothingMore() {
        State.User me = saveLogin("Lin");
        me.diamond = 100;
        Activity wheel = openFromHallBanner(me, "slot");
        wheel.findViewById(R.id.iv_cj5).performClick();
        // The second tap comes before any reply, so it must not start a second draw.
        wheel.findViewById(R.id.iv_cj5).performClick();
        waitFor("drawn", () -> !me.rec("slot").isEmpty());
        // Gives a late second draw time to arrive before counting.
        settle(300);
        assertEquals(1, me.rec("slot").size());
        assertEquals(50 + me.rec("slot").get(0).get("rewardAmount").getAsInt(), me.diamond);
    }

    @Test
    public void theWheelWithTooFewDiamondsOffersARechargeInstead() {
        State.User me = saveLogin("Lin");
        me.diamond = 40;
        Activity wheel = openFromHallBanner(me, "slot");
        wheel.findViewById(R.id.iv_cj5).performClick();
        // A dialog shows instead of a draw, since 40 is under the 50 a draw costs.
        shownDialog();
        settle(200);
        assertTrue(me.rec("slot").isEmpty());
        assertEquals(40, me.diamond);
    }

    @Test
    public void theClawGrabsADollForThirtyDiamonds() {
        State.User me = saveLogin("Lin");
        me.diamond = 100;
        Activity claw = openFromHallBanner(me, "newYear");
        claw.findViewById(R.id.tv_yuanDan_press).performClick();
        waitFor("grabbed", () -> me.rec("doll").size() == 1);
        // 100 minus the 30 a grab costs.
        assertEquals(70, me.diamond);
        String doll = me.rec("doll").get(0).get("name").getAsString();
        // The doll won is also added once to the user's items, keyed by its gift id.
        assertEquals(1, (int) me.items.get(me.rec("doll").get(0).get("giftId").getAsString()));
        waitFor("balance", () -> Preference.getInt(context, "diamond") == 70);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // The prize text is searched over every window, not only the dialogs ShadowDialog tracks.
        waitFor("prize shown", () -> shownWindows().contains("获得" + doll + "x1"));
    }

    /** The texts of every window on the screen (popups included). */
    private static String shownWindows() {
        try {
            // WindowManagerGlobal is a hidden framework class, so it is reached by reflection;
            // each root view name gives one window, and their texts are joined.
            Class<?> type = Class.forName("android.view.WindowManagerGlobal");
            Object windows = type.getMethod("getInstance").invoke(null);
            StringBuilder out = new StringBuilder();
            for (String name : (String[]) type.getMethod("getViewRootNames").invoke(windows)) {
                out.append(texts((android.view.View) type.getMethod("getRootView", String.class).invoke(windows, name)));
            }
            return out.toString();
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test.
            throw new AssertionError(e);
        }
    }
}
