/*
 * Checks that a group owner's member list marks each member as online or offline. The owner signs
 * in and creates a group through a direct server request, and a second user joins it the same way.
 * The test then walks the screens from the message tab's group list, to the group info, to its
 * settings, to the member list. It reads each member's sub-line there. The tall-screen qualifier
 * lets the lists bind rows that a phone-sized screen would leave off-screen.
 */
package com.fenrora.hongniang.module.part1.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import standin.server.State;

/** The owner's member list tells the members who are online from those who are not. */
@Config(qualifiers = "h8000dp")
public class GroupMembersTest extends AppTestBase {

    @Test
    public void eachMemberShowsWhetherHeIsOnline() {
        State.User me = saveLogin("Lin");
        State.User yan = server.createUser("Yan", 2, 0);
        server.requestAs(me.uid, "hall.hallHandler.groupCreate", "{\"name\":\"林的群\",\"introduction\":\"真诚交友\",\"avatar\":\"\"}");
        // The join uses the owner's uid as the group id, so the group the owner just created is
        // the one being joined.
        server.requestAs(yan.uid, "hall.hallHandler.groupJoin", "{\"gid\":\"" + me.uid + "\"}");

        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab2).performClick();
        ((ViewGroup) main.findViewById(R.id.layout_title)).getChildAt(2).performClick();
        View screen = main.getWindow().getDecorView();
        waitFor("my group", () -> texts(screen).contains("林的群"));
        // The tap goes to the row's icon, not the row itself, to open the group info.
        row(screen, "林的群").findViewById(R.id.item_icon).performClick();
        Activity info = follow(main);
        waitFor("info", () -> texts(info.findViewById(R.id.recyclerView)).contains("Yan"));
        info.findViewById(R.id.btn_confirm).performClick();
        Activity settings = follow(info);
        ((ViewGroup) settings.findViewById(R.id.layout_title)).getChildAt(1).performClick();
        View members = settings.findViewById(R.id.refreshLayout);
        waitFor("members", () -> texts(members).contains("Yan"));

        // Lin is signed in with the app open, while Yan only acted through direct server requests,
        // so Lin reads online and Yan offline.
        assertEquals("在线", ((TextView) row(members, "Lin").findViewById(R.id.item_title_sub)).getText().toString());
        assertEquals("离线", ((TextView) row(members, "Yan").findViewById(R.id.item_title_sub)).getText().toString());
    }
}
