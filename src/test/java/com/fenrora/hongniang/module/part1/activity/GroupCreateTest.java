/*
 * A Robolectric test that creates a group from the groups tab against the test server. The create
 * screen fills in a default name from the user's name. It refuses to save while the introduction
 * is empty. It uploads the chosen picture to the server as the group's avatar. After creation, the
 * group's name, introduction, avatar and member list are checked on the server, and the groups tab
 * lists the group as the user's own. A second create by the same user is refused.
 */
package com.fenrora.hongniang.module.part1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Create a group with name, introduction and avatar from the groups tab; it is listed as mine. */
@Config(qualifiers = "h8000dp")
public class GroupCreateTest extends AppTestBase {

    @Test
    public void createsAGroupThatIsListedAsMine() {
        State.User me = saveLogin("Lin");
        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab2).performClick();
        ((ViewGroup) main.findViewById(R.id.layout_title)).getChildAt(2).performClick();
        View screen = main.getWindow().getDecorView();
        main.findViewById(R.id.tv_create).performClick();
        Activity create = follow(main);
        EditText name = create.findViewById(R.id.edit_group_name);
        // The name field starts filled in, built around the user's name.
        assertEquals("月老Lin相亲群", name.getText().toString());

        create.findViewById(R.id.btn_confirm).performClick();
        // With only the introduction empty, the form is refused and no group is created.
        assertEquals("群组名称/群组介绍不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().groups.isEmpty());

        ((EditText) create.findViewById(R.id.edit_group_introduce)).setText("真诚相亲，拒绝套路");
        create.findViewById(R.id.group_avatar).performClick();
        // The picked picture is uploaded to the server before creating; the 300 ms pause lets the
        // screen take the upload's result.
        pickPicture(create);
        waitFor("avatar uploaded", () -> !server.state().files.isEmpty());
        settle(300);
        create.findViewById(R.id.btn_confirm).performClick();
        waitFor("created", () -> "群组创建成功".equals(ShadowToast.getTextOfLatestToast()) && create.isFinishing());
        // The group is stored under its creator's uid, and the creator is its only member.
        State.Group g = server.state().groups.get(me.uid);
        assertEquals("月老Lin相亲群", g.name);
        assertEquals("真诚相亲，拒绝套路", g.introduction);
        assertTrue(server.state().files.containsKey(g.avatar));
        assertEquals(Arrays.asList(me.uid), new java.util.ArrayList<>(g.members));
        waitFor("listed", () -> texts(screen).containsAll(Arrays.asList("我的群组", "月老Lin相亲群")));

        // The second form has the same default name and a new introduction, but the server refuses
        // a second group for this user, so the count stays 1.
        main.findViewById(R.id.tv_create).performClick();
        Activity second = follow(main);
        ((EditText) second.findViewById(R.id.edit_group_introduce)).setText("再建一个");
        second.findViewById(R.id.btn_confirm).performClick();
        waitFor("refused", () -> "群已经存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.state().groups.size());
    }
}
