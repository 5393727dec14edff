package com.fenrora.hongniang;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrora.hongniang.module.part1.fragment.Fragment_Msg;
import com.fenrora.hongniang.module.part1.fragment.Fragment_NearBy;
import com.fenrora.hongniang.module.part2.XQFragmentNew;
import com.fenrora.hongniang.module.part3.MineFragment;
import com.fenrora.hongniang.module.part4.WalletFragment;

import org.junit.Test;

import standin.server.State;

/** J11: the main screen's bottom tabs each show their page, filled from the server. */
public class MainTabsTest extends AppTestBase {

    @Test
    public void eachTabShowsItsPageWithTheServersData() {
        State.User me = saveLogin("Wang");
        me.money = 1234;
        State.User mei = server.createUser("Mei", 2, 0);
        server.requestAs(mei.uid, "hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me.uid + "\",\"content\":\"你好呀\"}");
        MainActivity main = openMain(me);
        ViewPager pager = main.findViewById(R.id.main_pager);
        assertEquals("the hall is shown first", 2, pager.getCurrentItem());

        main.findViewById(R.id.main_tab1).performClick();
        assertEquals(0, pager.getCurrentItem());
        waitFor("nearby people", () -> shows(main, Fragment_NearBy.class, "Mei"));

        main.findViewById(R.id.main_tab2).performClick();
        waitFor("the message", () -> shows(main, Fragment_Msg.class, "你好呀"));

        main.findViewById(R.id.main_tab4).performClick();
        waitFor("the income", () -> shows(main, WalletFragment.class, "12.34"));

        main.findViewById(R.id.main_tab5).performClick();
        assertEquals(4, pager.getCurrentItem());
        waitFor("the profile", () -> shows(main, MineFragment.class, "ID:" + me.uid));

        main.findViewById(R.id.main_tab3).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(true, fragment(main, XQFragmentNew.class).isVisible());
    }

    /** Whether the page shows a text holding the given one, once the next frame is drawn. */
    private boolean shows(MainActivity main, Class<? extends Fragment> type, String text) {
        passTime(20);
        View view = fragment(main, type).getView();
        return view != null && texts(view).stream().anyMatch(t -> t.contains(text));
    }
}
