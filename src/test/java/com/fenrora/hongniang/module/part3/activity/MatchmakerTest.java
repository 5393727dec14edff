/*
 * Exercises matchmaker roles from the me tab. A plain user sees the apply conditions and a contact
 * list of supervisors. A matchmaker's back office shows monthly figures and current points, and
 * spends points to give another user VIP. A matchmaker asks a gold supervisor to upgrade them
 * through a chat action. Users are created on the test server with a role number, and each result
 * is checked on screen and in the server's user, point or private-message state.
 */
package com.fenrora.hongniang.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Applying to become a matchmaker, the matchmaker back office, and a matchmaker becoming a supervisor. */
public class MatchmakerTest extends AppTestBase {

    /**
     * Reads the text of a TextView inside a dialog.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void applyingShowsTheConditionsAndListsSupervisorsToContact() {
        State.User supervisor = server.createUser("Su", 2, 0);
        // Role 2 puts this user on the supervisor contact list.
        supervisor.role = 2;
        State.User me = saveLogin("Lin");
        Activity apply = openFromMine(me, R.id.mine_zm_layout);
        // The conditions load asynchronously, so the wait is for the first one to be filled in.
        waitFor("conditions", () -> "未认证".equals(text(apply, R.id.tv_info1)));
        assertEquals("不合格", text(apply, R.id.tv_info2));
        assertEquals("1、邀请人数大于等于3人", text(apply, R.id.tag24));

        apply.findViewById(R.id.btn_confirm).performClick();
        Activity contact = follow(apply);
        assertEquals("联系督导", text(contact, R.id.header_title));
        waitFor("supervisors listed", () -> texts(contact.getWindow().getDecorView()).contains("Su"));
        // The applicant does not appear on the list of supervisors to contact.
        assertFalse(texts(contact.getWindow().getDecorView()).contains("Lin"));
        contact.findViewById(R.id.item_fun).performClick();
        Intent chat = shadowOf(contact).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened for the listed supervisor, whose uid travels in the uid extra.
        assertEquals(supervisor.uid, chat.getStringExtra("uid"));
    }

    @Test
    public void backOfficeShowsMonthPointsAndGivesVipToAUserWithPoints() {
        State.User friend = server.createUser("Zhao", 2, 0);
        State.User me = saveLogin("Lin");
        me.role = 1;
        me.point = 200;
        synchronized (server.state()) {
            // 1880 shows as 本月业绩 18 元: money divided by a hundred, with the fraction dropped.
            server.state().money(me, 1880, 6, "");
        }
        Activity office = openFromMine(me, R.id.mine_hn_layout);
        waitFor("month points", () -> text(office, R.id.tv_exp6).equals("本月业绩 18 元"));
        assertEquals("当前点数：200", text(office, R.id.tv_proxy1));
        assertEquals("当前状态：正常", text(office, R.id.item_title_state));

        ((EditText) office.findViewById(R.id.tv_proxy22)).setText(friend.uid);
        office.findViewById(R.id.tv_proxy23).performClick();
        waitFor("charge dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog choose = ShadowDialog.getLatestDialog();
        assertEquals("Zhao", text(choose, R.id.item_title));
        // Choosing btn_vip_7 leaves 170 of the 200 points, a cost of 30.
        choose.findViewById(R.id.btn_vip_7).performClick();
        choose.findViewById(R.id.dialog_confirm).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        assertEquals("170", text(check, R.id.dialog_point_left));
        // The second dialog shows the points left and confirms the charge.
        check.findViewById(R.id.dialog_confirm).performClick();

        waitFor("VIP given", () -> "VIP代充成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(friend.vip());
        assertEquals(170, me.point);
        assertEquals("当前点数：170", text(office, R.id.tv_proxy1));
    }

    @Test
    public void givingVipWithTooFewPointsIsRefusedOnTheDevice() {
        State.User friend = server.createUser("Zhao", 2, 0);
        State.User me = saveLogin("Lin");
        me.role = 1;
        // 50 points are fewer than the cost of a VIP grant, so the grant is refused.
        me.point = 50;
        Activity office = openFromMine(me, R.id.mine_hn_layout);
        waitFor("month points", () -> text(office, R.id.tv_proxy1).equals("当前点数：50"));
        ((EditText) office.findViewById(R.id.tv_proxy22)).setText(friend.uid);
        office.findViewById(R.id.tv_proxy23).performClick();
        waitFor("charge dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The charge dialog is confirmed with its default choice, then the check dialog. The
        // refusal toast appears at once, without waiting on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertEquals("点数不足", ShadowToast.getTextOfLatestToast());
        // Time is advanced so that any stray request would have landed before the friend and the
        // points are checked.
        settle(200);
        assertFalse(friend.vip());
        assertEquals(50, me.point);
    }

    @Test
    public void matchmakerSeesSupervisorConditionsAndAsksAGoldSupervisor() {
        State.User gold = server.createUser("Jin", 2, 0);
        // Role 3 puts this user on the gold supervisor list.
        gold.role = 3;
        State.User me = saveLogin("Lin");
        me.role = 1;
        me.money = 2500;
        Activity office = openFromMine(me, R.id.mine_hn_layout);
        office.findViewById(R.id.tv_exp5).performClick();
        Activity upgrade = follow(office);
        // The upgrade conditions show money 2500 as the raw number 2500, unlike the wallet.
        waitFor("conditions", () -> "2500".equals(text(upgrade, R.id.tv_info21)));
        assertEquals("未认证", text(upgrade, R.id.tv_info1));
        assertEquals("未通过", text(upgrade, R.id.tv_info2));

        upgrade.findViewById(R.id.btn_confirm).performClick();
        Activity contact = follow(upgrade);
        assertEquals("联系金牌督导", text(contact, R.id.header_title));
        waitFor("gold supervisors listed", () -> texts(contact.getWindow().getDecorView()).contains("Jin"));
        contact.findViewById(R.id.item_fun).performClick();
        Activity chat = follow(contact);
        // The upgrade action shows only once the chat has loaded.
        waitFor("upgrade button", () -> chat.findViewById(R.id.fun_dd).isShown());
        chat.findViewById(R.id.fun_dd).performClick();
        // The request reaches the gold supervisor as a private message of type svLevelUp.
        waitFor("request sent", () -> server.state().privateMessages.stream().anyMatch(m ->
                "svLevelUp".equals(m.get("type").getAsString()) && gold.uid.equals(m.get("receiverId").getAsString())));
    }
}
