/*
 * Exercises the supervisor back office against the in-process server's user records. member
 * creates a user bound to a supervisor with a given role; when earned is positive, it also adds a
 * money record of type 13 stamped now and raises the balance by the same amount. supervisor logs
 * in a user and sets that user's role. row scrolls a RecyclerView position by position and returns
 * the first visible child whose texts include the string, and fails with the list's texts when no
 * child does. Each test sets up its team and records before opening any screen, so the first load
 * already shows them.
 */
package com.fenrora.hongniang.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.util.Preference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** The supervisor dashboard (team, unbind, income); recruiting, penalties, keep, the gold upgrade and invisible mode. */
public class SupervisorTest extends AppTestBase {

    /** A team member of the supervisor who earned the given cash (fen) today. */
    private State.User member(String nick, State.User supervisor, int role, int earned) {
        // Amounts are in fen: 500 shows as "今日收入5.00元" on the dashboard, and 1250 shows as "12.50"
        // on the income screen.
        State.User u = server.createUser(nick, 2, 0);
        u.role = role;
        u.supervisor = supervisor.uid;
        // A zero amount adds no record, so such a member brings no income of today.
        if (earned > 0) {
            JsonObject r = new JsonObject();
            r.addProperty("type", 13);
            r.addProperty("amount", earned);
            r.addProperty("time", System.currentTimeMillis());
            // The record goes into the member's "money" list and the balance rises by the same
            // amount, which keeps the two consistent.
            u.rec("money").add(r);
            u.money += earned;
        }
        return u;
    }

    private State.User supervisor(String nick, int role) {
        State.User me = saveLogin(nick);
        me.role = role;
        return me;
    }

    /** The list row (a RecyclerView child) that shows the text. */
    private View row(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // A RecyclerView only has children for rows on screen, so each position is scrolled to
        // before the children are searched; a row beyond the first screen would otherwise never be
        // found.
        for (int at = 0; at < list.getAdapter().getItemCount(); at++) {
            list.scrollToPosition(at);
            // Gives the layout pass time to bind the rows brought into view by the scroll.
            settle(50);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        // The message lists the texts of the list as last laid out, to show what was there
        // instead.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    @Test
    public void meTabShowsTheBackOfficesOfTheRole() {
        // Lin is logged in with no role set here; after the tab is drawn, mine_zm_layout shows and
        // the three back-office rows checked below do not.
        MainActivity main = openMain(saveLogin("Lin"));
        main.findViewById(R.id.main_tab5).performClick();
        // The wait on isShown makes sure the tab's rows are laid out first; checking earlier, the
        // hidden rows could pass only because nothing is drawn yet.
        waitFor("rows", () -> main.findViewById(R.id.mine_zm_layout).isShown());
        assertFalse(main.findViewById(R.id.mine_hn_layout).isShown());
        assertFalse(main.findViewById(R.id.mine_dd_layout).isShown());
        assertFalse(main.findViewById(R.id.layout_dudao).isShown());
    }

    @Test
    public void dashboardListsTheTeamAndUnbindsOnlyAMatchmaker() {
        State.User me = supervisor("Su", 2);
        State.User ann = member("Ann", me, 1, 500);
        State.User bo = member("Bo", me, 2, 0);
        Activity board = openFromMine(me, R.id.mine_dd_layout);
        // There are two members: Ann with 500 fen today and Bo with none. The count reads 共2人 and
        // the income reads 5.00 yuan.
        waitFor("today", () -> text(board, R.id.tv_count).equals("共2人"));
        assertEquals("今日收入5.00元", text(board, R.id.tv_income));
        assertEquals("未完成", text(board, R.id.tv_dd_keep));

        board.findViewById(R.id.layout_team).performClick();
        Activity team = follow(board);
        waitFor("team", () -> text(team, R.id.header_title).equals("团队成员(2人)"));
        // The latest dialog is noted so that a click that opens no dialog can be told apart from
        // one that does.
        Dialog before = ShadowDialog.getLatestDialog();
        // Bo has role 2, and the unbind button on his row opens no confirmation, so the latest
        // dialog stays the same.
        row(team, "Bo").findViewById(R.id.item_fun3).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        // Ann has role 1; her row's unbind button asks for confirmation, and the positive button
        // sends the unbind.
        row(team, "Ann").findViewById(R.id.item_fun3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("unbound", () -> text(team, R.id.header_title).equals("团队成员(1人)"));
        // On the server, unbinding sets Ann's supervisor to an empty string, while Bo stays bound
        // to the supervisor.
        assertEquals("", ann.supervisor);
        assertEquals(me.uid, bo.supervisor);
    }

    @Test
    public void incomeShowsDayMonthAndAllAndAMembersDetail() {
        State.User me = supervisor("Su", 2);
        member("Ann", me, 1, 1250);
        Activity board = openFromMine(me, R.id.mine_dd_layout);
        board.findViewById(R.id.layout_income).performClick();
        Activity income = follow(board);
        // The first three children of layout_title are the day, month and all tabs, in that order,
        // as the headings awaited below show.
        View tabs = income.findViewById(R.id.layout_title);
        waitFor("day", () -> texts(income.getWindow().getDecorView()).contains("你今日获得分成"));
        // Ann's 1250 fen of today shows as 12.50 on the day tab.
        assertTrue(texts(income.getWindow().getDecorView()).contains("12.50"));
        ((android.view.ViewGroup) tabs).getChildAt(1).performClick();
        waitFor("month", () -> texts(income.getWindow().getDecorView()).contains("你本月获得分成"));
        ((android.view.ViewGroup) tabs).getChildAt(2).performClick();
        waitFor("all", () -> texts(income.getWindow().getDecorView()).contains("你累计获得分成"));

        ((android.view.ViewGroup) tabs).getChildAt(0).performClick();
        // Back on the day tab, tapping Ann opens her detail, which lists the same 1250 fen as a
        // "+12.50元" record.
        clickOn(income.getWindow().getDecorView(), "Ann");
        Activity detail = follow(income);
        waitFor("records", () -> texts(detail.getWindow().getDecorView()).contains("+12.50元"));
    }

    @Test
    public void theDayIncomeScreenListsTheTeamsIncomeOfToday() {
        State.User me = supervisor("Su", 2);
        member("Ann", me, 1, 1250);
        // Opened directly rather than from the dashboard, the day screen still lists Ann, whose
        // 1250 fen were earned today.
        Activity day = open(DDIncomeDetailDayActivity.class);
        waitFor("records", () -> texts(day.getWindow().getDecorView()).contains("Ann"));
    }

    @Test
    public void recruitsAMatchmakerByIdWithAnInvitation() {
        State.User me = supervisor("Su", 2);
        State.User free = server.createUser("Mei", 2, 0);
        // Mei has role 1 and no supervisor, so she is the one who can be invited.
        free.role = 1;
        // Ann is bound to another user, so her search result shows 该用户已被绑定 in place of an invite
        // button.
        State.User bound = member("Ann", server.createUser("Other", 1, 0), 1, 0);
        Activity board = openFromMine(me, R.id.mine_dd_layout);
        board.findViewById(R.id.layout_bind).performClick();
        Activity bind = follow(board);
        EditText search = bind.findViewById(R.id.edit_search);

        search.setText(bound.uid);
        // The search is submitted by an Enter key-down on the field itself; no button is clicked.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor("found", () -> text(bind, R.id.item_title).equals("Ann"));
        assertEquals("该用户已被绑定", text(bind, R.id.item_fun3));

        search.setText(free.uid);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor("found", () -> text(bind, R.id.item_title).equals("Mei"));
        bind.findViewById(R.id.item_fun3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("sent", () -> "绑定消息发送成功，请等待对方确认".equals(ShadowToast.getTextOfLatestToast()));
        // The invite is checked on the server's message list as a supervisorInvite private message
        // from the supervisor to Mei.
        assertTrue(server.state().privateMessages.stream().anyMatch(m -> "supervisorInvite".equals(m.get("type").getAsString())
                && free.uid.equals(m.get("receiverId").getAsString()) && me.uid.equals(m.get("sendId").getAsString())));
    }

    @Test
    public void penaltiesAndTheKeepTaskShowTheTeamsRecords() {
        State.User me = supervisor("Su", 2);
        State.User ann = member("Ann", me, 1, 800);
        JsonObject punish = new JsonObject();
        // A penalty record with type 2 and amount 3 is expected to show as "处理措施：封号(3小时)" on the
        // penalty list, next to Ann's name.
        punish.addProperty("type", 2);
        punish.addProperty("amount", 3);
        punish.addProperty("createTime", System.currentTimeMillis());
        ann.rec("punish").add(punish);
        Activity board = openFromMine(me, R.id.mine_dd_layout);
        board.findViewById(R.id.layout_punish).performClick();
        Activity penalties = follow(board);
        waitFor("penalty", () -> texts(penalties.getWindow().getDecorView()).contains("处理措施：封号(3小时)"));
        assertTrue(texts(penalties.getWindow().getDecorView()).contains("Ann"));

        board.findViewById(R.id.layout_dd_keep).performClick();
        Activity keep = follow(board);
        // The keep screen shows Ann's 800 as is, not converted to yuan, in both tv_count_team and
        // tv_count_max.
        waitFor("keep", () -> text(keep, R.id.tv_count_team).equals("800"));
        assertEquals("800", text(keep, R.id.tv_count_max));
    }

    @Test
    public void aGoldSupervisorOpensBothKeepScreensFromTheBackOffice() {
        State.User me = supervisor("Jin", 3);
        member("Su", me, 2, 900);
        Activity board = openFromMine(me, R.id.mine_dd_layout);
        waitFor("today", () -> text(board, R.id.tv_count).equals("共1人"));
        // For role 3, the dashboard's keep row is hidden, so the gold keep task and the team level
        // screens are reached by tapping their texts.
        assertFalse(board.findViewById(R.id.layout_dd_keep).isShown());
        clickOn(board.getWindow().getDecorView(), "金牌督导保级任务");
        Activity keep = follow(board);
        assertEquals("金牌督导保级任务", text(keep, R.id.header_title));
        // The role-2 member Su earned 900 today, and the gold keep screen shows 900 as its team
        // count.
        waitFor("keep", () -> text(keep, R.id.tv_count_team).equals("900"));

        // The board is still the screen that starts the next activity, so follow is called on it
        // again.
        clickOn(board.getWindow().getDecorView(), "我的团队等级");
        assertEquals("我的团队等级", text(follow(board), R.id.header_title));
    }

    @Test
    public void goldUpgradeShowsTheConditionsAndAsksTheGoldSupervisorInChat() {
        State.User gold = server.createUser("Jin", 1, 0);
        gold.role = 3;
        State.User me = supervisor("Su", 2);
        // Su's own supervisor is the gold user, who is the one that later receives the upgrade
        // request.
        me.supervisor = gold.uid;
        // Ann's 60000 fen make the income condition read "600/" plus the target's totalIncome, and
        // a single member makes the team condition read "1/" plus numTeam.
        member("Ann", me, 1, 60000);
        Activity board = openFromMine(me, R.id.mine_dd_layout);
        // The upgrade entry is clicked only after key_html_page is stored, which marks that the
        // main config has arrived.
        waitFor("the main config", () -> Preference.getString(context, "key_html_page") != null);
        board.findViewById(R.id.layout_jdd_level_up).performClick();
        Activity upgrade = follow(board);
        // The targets come from the server settings, so the expected texts are built from them
        // rather than from fixed numbers.
        JsonObject target = server.state().settings.getAsJsonObject("goldTarget");
        waitFor("conditions", () -> text(upgrade, R.id.tv_info1).equals("1/" + target.get("numTeam").getAsInt()));
        assertEquals("600/" + target.get("totalIncome").getAsInt(), text(upgrade, R.id.tv_info2));
        assertEquals("1、督导团队>=" + target.get("numTeam").getAsInt() + "人", text(upgrade, R.id.tag4));

        upgrade.findViewById(R.id.btn_confirm).performClick();
        // Confirming opens a chat room and sends nothing by itself; the request goes out from the
        // chat's fun_cs button.
        waitFor("chat", () -> org.robolectric.Shadows.shadowOf(upgrade).peekNextStartedActivity() != null);
        Activity chat = follow(upgrade);
        assertEquals(ChatRoomActivity.class, chat.getClass());
        waitFor("request button", () -> chat.findViewById(R.id.fun_cs).isShown());
        chat.findViewById(R.id.fun_cs).performClick();
        // The request arrives as a goldSvLevelUp private message addressed to the gold user.
        waitFor("request sent", () -> server.state().privateMessages.stream().anyMatch(m ->
                "goldSvLevelUp".equals(m.get("type").getAsString()) && gold.uid.equals(m.get("receiverId").getAsString())));
    }

    @Test
    public void invisibleModeIsSwitchedFromTheMeTab() {
        State.User me = supervisor("Su", 2);
        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab5).performClick();
        waitFor("switch shown", () -> main.findViewById(R.id.layout_dudao).isShown());
        // The two layouts show the state: layout_dd_unselected while visible, layout_dd_selected
        // while invisible.
        assertTrue(main.findViewById(R.id.layout_dd_unselected).isShown());
        main.findViewById(R.id.layout_dudao).performClick();
        waitFor("invisible", () -> main.findViewById(R.id.layout_dd_selected).isShown());
        assertTrue(me.hide);
        // Going invisible sets hide on the server user and stores 1 under userHide locally.
        assertEquals(1, Preference.getInt(context, "userHide"));
        main.findViewById(R.id.layout_dudao).performClick();
        waitFor("visible again", () -> main.findViewById(R.id.layout_dd_unselected).isShown());
        // A second tap turns hide off again on the server.
        assertFalse(me.hide);
    }
}
