/*
 * Drives the group screens through the app's own UI and checks the outcome on the server's live
 * State objects. group() seeds a group and its members with direct server requests, and
 * openGroups() reaches the groups list. Each test then clicks through the info, member and
 * settings screens. waitFor polls until each server round trip is visible, either as a toast or as
 * a field on State.Group. The assertions read g.members, g.admins and g.name straight from the
 * server, so they see what the app's requests changed without reloading.
 */
package com.fenrora.hongniang.module.part1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Group info: join, invite a friend, quit; the owner edits the group and manages members; the log. */
@Config(qualifiers = "h8000dp")
public class GroupInfoTest extends AppTestBase {

    /**
     * Signed-in user of the running test; openGroups() reads it, so each test assigns it before
     * opening the screens.
     */
    private State.User me;

    /**
     * The group is stored under the owner's uid: the tests look it up with groups.get(owner.uid),
     * and every join request sends owner.uid as the gid. The introduction is fixed here, and the
     * first test expects it on the info screen.
     */
    private void group(State.User owner, String name, State.User... members) {
        server.requestAs(owner.uid, "hall.hallHandler.groupCreate", "{\"name\":\"" + name + "\",\"introduction\":\"真诚交友\",\"avatar\":\"\"}");
        for (State.User m : members) {
            server.requestAs(m.uid, "hall.hallHandler.groupJoin", "{\"gid\":\"" + owner.uid + "\"}");
        }
    }

    /** The groups tab of the main screen. */
    private MainActivity openGroups() {
        MainActivity main = openMain(me);
        // Groups sit behind the second main tab and then the third child of its title bar; the
        // next line picks that child by position.
        main.findViewById(R.id.main_tab2).performClick();
        ((ViewGroup) main.findViewById(R.id.layout_title)).getChildAt(2).performClick();
        return main;
    }

    @Test
    public void joinsARecommendedGroupInvitesAFriendAndQuits() {
        me = saveLogin("Lin");
        // Five is below the 10 the join button shows as its cost, so the first join attempt must
        // be refused and leave the group unchanged.
        me.diamond = 5;
        State.User mei = server.createUser("Mei", 2, 0);
        State.User qin = server.createUser("Qin", 2, 0);
        // Friendship is set on both users so that Qin is offered on the invite screen further
        // down.
        me.friends.add(qin.uid);
        qin.friends.add(me.uid);
        group(mei, "梅的群");
        State.Group g = server.state().groups.get(mei.uid);

        MainActivity main = openGroups();
        View screen = main.getWindow().getDecorView();
        waitFor("recommended", () -> texts(screen).containsAll(Arrays.asList("推荐群组", "梅的群")));
        row(screen, "梅的群").performClick();
        Activity info = follow(main);
        waitFor("info", () -> texts(info.getWindow().getDecorView()).containsAll(Arrays.asList("梅的群", "真诚交友", "加入群组（消耗10爱心）")));
        info.findViewById(R.id.btn_confirm).performClick();
        waitFor("refused", () -> "爱心不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(g.members.contains(me.uid));
        // With 20 the join succeeds and costs 10, so the balance asserted below is 20 - 10 = 10.
        me.diamond = 20;
        info.findViewById(R.id.btn_confirm).performClick();
        waitFor("joined", () -> "成功加入群组".equals(ShadowToast.getTextOfLatestToast()) && info.isFinishing());
        assertTrue(g.members.contains(me.uid));
        assertEquals(10, me.diamond);
        waitFor("listed as joined", () -> texts(screen).contains("我加入的群组"));

        // Once joined, the group's icon in the list opens the members screen, whose last tile is
        // the invite entry.
        row(screen, "梅的群").findViewById(R.id.item_icon).performClick();
        Activity member = follow(main);
        View tiles = member.findViewById(R.id.recyclerView);
        waitFor("members", () -> texts(tiles).containsAll(Arrays.asList("Mei", "Lin", "邀请")));
        row(tiles, "邀请").findViewById(R.id.item_icon).performClick();
        Activity invite = follow(member);
        waitFor("friends to invite", () -> texts(invite.getWindow().getDecorView()).contains("Qin"));
        row(invite.findViewById(R.id.recyclerView), "Qin").findViewById(R.id.item_fun).performClick();
        waitFor("invited", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The invite goes out as a private message card. The newest stored message must be
        // addressed to Qin and carry the owner's uid as the group id.
        JsonObject card = server.state().privateMessages.get(server.state().privateMessages.size() - 1);
        assertEquals(qin.uid, card.get("receiverId").getAsString());
        assertEquals(mei.uid, card.get("gid").getAsString());

        // Quitting needs a confirmation: the button only opens an AlertDialog, and its positive
        // button sends the request.
        member.findViewById(R.id.btn_confirm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("quit", () -> "退出群组".equals(ShadowToast.getTextOfLatestToast()) && member.isFinishing());
        assertFalse(g.members.contains(me.uid));
    }

    @Test
    public void theOwnerEditsTheGroupManagesMembersAndReadsTheLog() {
        me = saveLogin("Lin");
        State.User yan = server.createUser("Yan", 2, 0);
        State.User qin = server.createUser("Qin", 2, 0);
        // Here the signed-in user owns the group, so its info screen's confirm button leads to the
        // settings screen instead of a join.
        group(me, "林的群", yan, qin);
        State.Group g = server.state().groups.get(me.uid);

        MainActivity main = openGroups();
        View screen = main.getWindow().getDecorView();
        waitFor("my group", () -> texts(screen).contains("林的群"));
        row(screen, "林的群").findViewById(R.id.item_icon).performClick();
        Activity info = follow(main);
        waitFor("info", () -> texts(info.findViewById(R.id.recyclerView)).containsAll(Arrays.asList("Yan", "Qin")));
        info.findViewById(R.id.btn_confirm).performClick();
        Activity settings = follow(info);

        EditText name = settings.findViewById(R.id.edit_group_name);
        name.setText("新的群名");
        ((EditText) settings.findViewById(R.id.edit_group_introduce)).setText("");
        settings.findViewById(R.id.btn_confirm).performClick();
        assertEquals("群组名称/群组介绍不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) settings.findViewById(R.id.edit_group_introduce)).setText("只聊结婚");
        settings.findViewById(R.id.group_avatar).performClick();
        pickPicture(settings);
        // The picked picture is uploaded first. The avatar assertion below requires the saved
        // avatar to be a key of the stored files, so the save waits for the upload and a short
        // pause.
        waitFor("avatar uploaded", () -> !server.state().files.isEmpty());
        settle(300);
        settings.findViewById(R.id.btn_confirm).performClick();
        waitFor("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("新的群名", g.name);
        assertEquals("只聊结婚", g.introduction);
        assertTrue(server.state().files.containsKey(g.avatar));
        // Saving also refreshes the still-open info screen underneath, which must show the new
        // name.
        waitFor("info reloaded", () -> "新的群名".equals(((TextView) info.findViewById(R.id.tv_name)).getText().toString()));

        ((ViewGroup) settings.findViewById(R.id.layout_title)).getChildAt(1).performClick();
        View members = settings.findViewById(R.id.refreshLayout);
        waitFor("members", () -> texts(members).containsAll(Arrays.asList("Yan", "Qin")));
        ((EditText) settings.findViewById(R.id.edit_search)).setText(yan.uid);
        settings.findViewById(R.id.btn_search).performClick();
        View found = settings.findViewById(R.id.layout_search);
        waitFor("found", () -> found.getVisibility() == View.VISIBLE);
        // The member's action menu is a dialog. Its first entry reads "add admin" for a member who
        // is not an admin yet.
        settings.findViewById(R.id.item_fun).performClick();
        Dialog actions = ShadowDialog.getLatestDialog();
        assertEquals("添加管理员权限", ((TextView) actions.findViewById(R.id.dialog_fun1)).getText().toString());
        actions.findViewById(R.id.dialog_fun1).performClick();
        waitFor("made admin", () -> g.admins.contains(yan.uid));
        ((EditText) settings.findViewById(R.id.edit_search)).setText("");

        row(members, "Qin").findViewById(R.id.item_fun).performClick();
        // The same dialog object captured above is clicked again. The test relies on the screen
        // reusing one dialog for every member's menu and refreshing its labels.
        actions.findViewById(R.id.dialog_fun2).performClick();
        waitFor("removed", () -> !g.members.contains(qin.uid) && !texts(members).contains("Qin"));

        row(members, "Yan").findViewById(R.id.item_fun).performClick();
        // Yan is an admin now, so the same first entry flips to revoking the right.
        assertEquals("取消管理员权限", ((TextView) actions.findViewById(R.id.dialog_fun1)).getText().toString());
        actions.findViewById(R.id.dialog_fun1).performClick();
        waitFor("admin revoked", () -> g.admins.isEmpty());

        // A second visit to settings, third title child, shows the log. It holds the three actions
        // above plus Qin's join from the setup.
        info.findViewById(R.id.btn_confirm).performClick();
        Activity again = follow(info);
        ((ViewGroup) again.findViewById(R.id.layout_title)).getChildAt(2).performClick();
        waitFor("log", () -> texts(again.getWindow().getDecorView()).containsAll(Arrays.asList(
                "已将Yan设置为管理员", "已将Qin移出群组", "已将Yan的管理员取消", "Qin已加入群组")));
    }
}
