/*
 * Checks the hall on the main screen. It covers the normal and special room lists,
 * pull-to-refresh, search by owner id and the banner links. It also covers room creation for a
 * matchmaker, the matchmaker application for a plain user, and applying for an exclusive room.
 * Rooms are made by direct server requests through hostWithRoom before the hall opens, unless a
 * test refreshes. enterHall stores the main activity in a field that hall, roomRow and every click
 * use. nextStarted takes one started intent off the application's queue each call, so tests call
 * it first to drop older starts before the click they check.
 */
package com.fenrora.hongniang.module.part2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.activity.CJActivity;
import com.fenrora.hongniang.module.part2.activity.NewYearActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part2.fragment.XQFragmentNormal;
import com.fenrora.hongniang.module.part2.fragment.XQFragmentSpecial;
import com.fenrora.hongniang.module.part3.activity.LevelUpHNActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.util.Preference;
import com.stx.xhb.xbanner.XBanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import standin.server.State;

/** The hall's room lists, search and banner; creating a room; asking for an exclusive room. */
public class HallTest extends AppTestBase {

    /**
     * Set by enterHall, or directly by the tests that sign in on their own. It must be set before
     * hall or roomRow is called.
     */
    private MainActivity main;

    /** Signs the user in and opens the main screen, whose hall loads its banner and first list. */
    private State.User enterHall(String nick, int role, int diamond) {
        State.User me = saveLogin(nick);
        me.role = role;
        // Role and diamonds are set on the server's user before the app opens, so the hall's
        // header and the exclusive-room checks see them.
        me.diamond = diamond;
        main = openMain(me);
        // Advancing the clock 200 ms lets the banner and first room list arrive before a test
        // looks at the hall.
        passTime(200);
        return me;
    }

    private State.User hostWithRoom(String nick, String type) {
        State.User host = server.createUser(nick, 2, 0);
        // The type string picks the list: type 1 shows in the normal hall, type 3 in the special
        // one, and type 2 is exclusive and asks the visitor to apply.
        server.requestAs(host.uid, "hall.hallHandler.createRoom", "{\"name\":\"\",\"roomType\":\"" + type + "\"}");
        return host;
    }

    private View hall() {
        // The hall's lists and search results live in the normal-rooms fragment's view, not
        // directly in the activity.
        return fragment(main, XQFragmentNormal.class).getView();
    }

    /** Waits until the hall list's row shows the owner's name and returns that row. */
    private View roomRow(String owner) {
        RecyclerView list = hall().findViewById(R.id.recyclerView2);
        // A one-element array carries the found row out, because the lambda cannot assign a local
        // variable.
        View[] row = new View[1];
        waitFor(owner + "'s room listed", () -> {
            // Each poll advances the clock 20 ms, so list requests and layout can finish between
            // checks.
            passTime(20);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(owner)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    private Intent nextStarted() {
        // Started intents queue on the application; each call removes and returns the oldest one,
        // or null when none is left.
        return shadowOf((Application) context).getNextStartedActivity();
    }

    @Test
    public void hallListsRoomsByTypeRefreshesSearchesByOwnerAndOpensBanners() throws Exception {
        State.User host = hostWithRoom("Host", "1");
        hostWithRoom("Radio", "3");
        enterHall("Wang", 1, 0);
        roomRow("Host");
        // Radio's room has type 3, so it is absent from the normal hall and shows only after
        // switching to the special list.
        assertFalse(texts(hall()).contains("Radio"));
        main.findViewById(R.id.btn_room_special).performClick();
        waitFor("the special rooms", () -> {
            passTime(20);
            View special = fragment(main, XQFragmentSpecial.class).getView();
            return texts(special.findViewById(R.id.recyclerView2)).contains("房主：Radio");
        });
        main.findViewById(R.id.btn_room_normal).performClick();

        // Lan's room is created after the hall has loaded, so it can appear only through the
        // refresh below.
        State.User later = hostWithRoom("Lan", "2");
        SwipeRefreshLayout refresh = hall().findViewById(R.id.refreshLayout);
        // SwipeRefreshLayout keeps its listener in a private field, so reflection reaches it and
        // calls onRefresh the way a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        roomRow("Lan");

        EditText search = main.findViewById(R.id.edit_search);
        // Search takes an owner's id; Lan's uid matches exactly one room.
        search.setText(later.uid);
        main.findViewById(R.id.btn_search).performClick();
        RecyclerView found = hall().findViewById(R.id.searchRecyclerView2);
        waitFor("found", () -> {
            passTime(20);
            return found.isShown() && found.getChildCount() == 1 && texts(found).contains("Lan");
        });
        assertFalse(hall().findViewById(R.id.searchNoResultTip2).isShown());
        // No user has this id, so the search shows the no-result tip, and the back button returns
        // to the full list.
        search.setText("999999");
        main.findViewById(R.id.btn_search).performClick();
        waitFor("not found", () -> hall().findViewById(R.id.searchNoResultTip2).isShown());
        hall().findViewById(R.id.btn_back_to_hall2).performClick();
        assertTrue(hall().findViewById(R.id.recyclerView2).isShown());
        search.setText("");
        main.findViewById(R.id.btn_search).performClick();
        // An empty query is refused with a toast before any search is made.
        assertEquals("请输入红娘/月老的ID", ShadowToast.getTextOfLatestToast());

        XBanner banner = main.findViewById(R.id.xbanner);
        waitFor("banner", () -> banner.getChildCount() > 0);
        // Drops any start queued earlier, so the next intent taken is the banner click's.
        nextStarted();
        banner.getChildAt(0).performClick();
        assertEquals(NewYearActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Banner child 2 leads to a different page than child 0.
        banner.getChildAt(2).performClick();
        assertEquals(CJActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theHeadersShareButtonSharesTheAppToWeChatWithTheUsersInviteCode() {
        installWeChat();
        servePictures("cdn.example");
        State.User me = enterHall("Wang", 1, 0);
        while (nextStarted() != null) ;
        main.findViewById(R.id.btn_share).performClick();
        waitFor("shared to WeChat", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent card = sentToWeChat();
        // The invite code in the mini-program path is the sharing user's uid.
        assertEquals("pages/index/index.html?inviteCode=" + me.uid, card.getStringExtra("_wxminiprogram_path"));
        // The title is one of three phrases, so any of them passes.
        assertTrue(Arrays.asList("来这里认识有缘人，红娘在线牵线", "视频相亲，真诚交友，快来加入吧", "同城脱单，从这里开始")
                .contains(card.getStringExtra("_wxobject_title")));
    }

    @Test
    public void matchmakerCreatesARoomUnderTheDefaultNameAndKeepsBeautySettings() {
        State.User me = enterHall("Wang", 1, 0);
        // With role 1 the header offers room creation; role 0 offers the matchmaker application
        // instead.
        assertEquals("创建房间", ((android.widget.TextView) main.findViewById(R.id.header_tag2)).getText().toString());
        main.findViewById(R.id.layout_header_tag2).performClick();
        Dialog create = ShadowDialog.getLatestDialog();

        create.findViewById(R.id.item_beauty).performClick();
        Dialog beauty = ShadowDialog.getLatestDialog();
        beauty.findViewById(R.id.item_beauty).performClick();
        // Choosing the beauty item and confirming stores a color level of 0.62 under a key built
        // from the user's uid.
        beauty.findViewById(R.id.item_confirm).performClick();
        assertEquals(0.62f, Preference.getFloat(context, me.uid + "_mColorLevel"), 0.001f);

        create.findViewById(R.id.btn_room_create_normal).performClick();
        // Creating a room first asks for the camera permission.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The grant is delivered by hand with request code 201 and results of 0, which is
        // PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(201, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new int[]{0, 0});
        // Drops the permission request's intent, so the wait below catches the room start.
        nextStarted();
        Intent[] room = new Intent[1];
        waitFor("room opened", () -> (room[0] = nextStarted()) != null);
        assertEquals(XQRoomActivity.class.getName(), room[0].getComponent().getClassName());
        assertEquals(me.uid, room[0].getStringExtra("rid"));
        assertTrue(room[0].getBooleanExtra("isOwner", false));
        // With the name left empty the room is named after the nick: Wang becomes Wang相亲房, and the
        // normal button makes type 1.
        assertEquals("Wang相亲房", server.state().rooms.get(me.uid).name);
        assertEquals("1", server.state().rooms.get(me.uid).type);
    }

    @Test
    public void aMatchmakerWhoEarnedEnoughLastWeekReadsTheRulesAndOpensAMultiPersonRoom() {
        State.User me = saveLogin("Wang");
        me.role = 1;
        // These values feed the rule dialog: lastMonth, month, lastWeek, week and fifth appear as
        // 1500, 600, 320, 120 and 4.
        me.x.addProperty("lastMonth", 1500);
        me.x.addProperty("month", 600);
        me.x.addProperty("lastWeek", 320);
        me.x.addProperty("week", 120);
        me.x.addProperty("fifth", 4);
        main = openMain(me);
        passTime(200);
        main.findViewById(R.id.btn_room_special).performClick();
        main.findViewById(R.id.layout_header_tag2).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        assertEquals("本周可开启多人场", ((android.widget.TextView) create.findViewById(R.id.input_room_name)).getText().toString());

        create.findViewById(R.id.layout_rule).performClick();
        View rules = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(java.util.Arrays.asList("1500", "600", "320", "120", "0", "4"), java.util.Arrays.asList(
                rule(rules, R.id.tv1), rule(rules, R.id.tv2), rule(rules, R.id.tv3), rule(rules, R.id.tv4), rule(rules, R.id.tv5), rule(rules, R.id.tv6)));
        // lastWeek at 320 allows the multi-person room this week. week at 120 is 180 short, which
        // matches a bar of 300 (300 − 120 = 180).
        assertEquals("本周可开启", rule(rules, R.id.tv3_sub));
        assertEquals("还差180下周可开启", rule(rules, R.id.tv4_sub));

        // The create dialog is opened again, with permissions granted before the tap. The test
        // then only waits for the room to appear on the server.
        main.findViewById(R.id.layout_header_tag2).performClick();
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_room_create_special).performClick();
        waitFor("room created", () -> server.state().rooms.containsKey(me.uid));
        // The special button makes a type 3 room with a fixed name, whatever the nick.
        assertEquals("3", server.state().rooms.get(me.uid).type);
        assertEquals("非诚勿扰", server.state().rooms.get(me.uid).name);
    }

    private static String rule(View rules, int id) {
        return ((android.widget.TextView) rules.findViewById(id)).getText().toString();
    }

    @Test
    public void plainUserIsOfferedTheMatchmakerApplicationInstead() {
        // Role 0, so the header offers the matchmaker application.
        enterHall("Wang", 0, 0);
        assertEquals("申请月老", ((android.widget.TextView) main.findViewById(R.id.header_tag2)).getText().toString());
        nextStarted();
        main.findViewById(R.id.layout_header_tag2).performClick();
        // The header leads to the application page, and no room exists afterwards.
        assertEquals(LevelUpHNActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(server.state().rooms.isEmpty());
    }

    @Test
    public void exclusiveRoomApplicationGoesToTheOwner() {
        State.User host = hostWithRoom("Host", "2");
        // 20 diamonds is exactly the per-minute cost named in the recharge dialog, and it is
        // enough to apply.
        State.User me = enterHall("Wang", 0, 20);
        roomRow("Host").performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog sends the application, and the server adds the visitor to the
        // room's applies.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("applied", () -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.state().rooms.get(host.uid).applies.contains(me.uid));
    }

    @Test
    public void womenApplyForExclusiveRoomsWithoutDiamonds() {
        State.User host = hostWithRoom("Host", "2");
        State.User me = saveLogin("Mei");
        // Gender 2 is set and no diamonds are given, yet the dialog only explains that the room
        // needs an application.
        me.p.addProperty("gender", 2);
        main = openMain(me);
        passTime(200);
        roomRow("Host").performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("专属相亲只允许申请后上麦", ((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("applied", () -> server.state().rooms.get(host.uid).applies.contains(me.uid));
    }

    @Test
    public void tooFewDiamondsForAnExclusiveRoomOpenRecharge() {
        State.User host = hostWithRoom("Host", "2");
        // 19 diamonds is one short of the 20 per minute, so the dialog offers recharge instead of
        // applying.
        enterHall("Wang", 0, 19);
        roomRow("Host").performClick();
        // Drops earlier starts, so the recharge page is the next intent.
        nextStarted();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？",
                ((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle(0) runs the click's pending main-thread work, so the recharge start is queued
        // before it is read.
        settle(0);
        assertEquals(UserDiamondActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Choosing recharge sends no application.
        assertTrue(server.state().rooms.get(host.uid).applies.isEmpty());
    }
}
