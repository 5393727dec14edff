/*
 * Drives the main screen's bottom tabs against the test server and checks that each page shows
 * data the server was given. The first test seeds a balance and a private message before the main
 * screen opens, then taps the tabs in turn and polls each fragment's texts. The second test loads
 * the start's config through the splash screen and follows the popup to its activity. It then
 * turns popups off in privacy settings and reopens the main screen to check the popup stays away.
 * popupShown and shows are the polling helpers both tests use.
 */
package com.fenrora.hongniang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrora.hongniang.module.common.SplashActivity;
import com.fenrora.hongniang.module.part1.fragment.Fragment_Msg;
import com.fenrora.hongniang.module.part1.fragment.Fragment_NearBy;
import com.fenrora.hongniang.module.part2.XQFragmentNew;
import com.fenrora.hongniang.module.part2.activity.NewYearActivity;
import com.fenrora.hongniang.module.part3.MineFragment;
import com.fenrora.hongniang.module.part4.WalletFragment;
import com.fenrora.hongniang.util.Preference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.State;

/** The main screen's bottom tabs each show their page, filled from the server; the start's activity popup. */
public class MainTabsTest extends AppTestBase {

    @Test
    public void eachTabShowsItsPageWithTheServersData() {
        State.User me = saveLogin("Wang");
        synchronized (server.state()) {
            // The state is changed while holding its own monitor; the 1234 set here is what the
            // wallet page is expected to show as 12.34.
            server.state().money(me, 1234, 16, "");
        }
        State.User mei = server.createUser("Mei", 2, 0);
        // Mei sends the message through the server as herself, so it is already waiting when the
        // main screen opens and the message tab loads.
        server.requestAs(mei.uid, "hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me.uid + "\",\"content\":\"你好呀\"}");
        MainActivity main = openMain(me);
        ViewPager pager = main.findViewById(R.id.main_pager);
        // Tab 1 is index 0 and tab 5 is index 4, so the hall (tab 3) is index 2.
        assertEquals("the hall is shown first", 2, pager.getCurrentItem());

        main.findViewById(R.id.main_tab1).performClick();
        assertEquals(0, pager.getCurrentItem());
        // shows advances the clock on every poll, so the page's request can complete between
        // checks.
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
        // The hall is not polled for data like the other pages; the check is only that its
        // fragment is the visible one.
        assertEquals(true, fragment(main, XQFragmentNew.class).isVisible());
    }

    @Test
    public void theStartsActivityPopupOpensItsActivityUntilTheUserTurnsPopupsOff() {
        State.User me = saveLogin("Wang");
        open(SplashActivity.class);
        // Waiting on the saved key_splash_data flag makes sure the start's config is stored before
        // the main screen opens.
        waitFor("the start's config", () -> Preference.getBoolean(context, "key_splash_data"));
        MainActivity main = openMain(me);
        waitFor("the popup", () -> popupShown() != null);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        popupShown().findViewById(R.id.iv_toast).performClick();
        assertEquals(NewYearActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Tapping the popup image also closes it.
        assertNull(popupShown());

        main.findViewById(R.id.main_tab5).performClick();
        waitFor("the settings row", () -> main.findViewById(R.id.mine_exit_layout).isShown());
        main.findViewById(R.id.mine_exit_layout).performClick();
        Activity settings = follow(main);
        settings.findViewById(R.id.layout_privacy).performClick();
        // The switch on the privacy screen turns the activity popups off.
        follow(settings).findViewById(R.id.switch_dialog).performClick();

        MainActivity again = openMain(me);
        // The banner filling shows the reopened main screen has loaded, so a popup would have had
        // its chance to appear before the null check.
        waitFor("the banner", () -> ((ViewGroup) again.findViewById(R.id.xbanner)).getChildCount() > 0);
        assertNull(popupShown());
    }

    /** The activity popup on screen, if any. */
    private static Dialog popupShown() {
        // The shown-dialog list can still hold dialogs since closed, hence the isShowing check;
        // the iv_toast view tells the activity popup apart from other dialogs.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.iv_toast) != null) {
                return d;
            }
        }
        return null;
    }

    /** Whether the page shows a text holding the given one, once the next frame is drawn. */
    private boolean shows(MainActivity main, Class<? extends Fragment> type, String text) {
        // Each call advances the clock by 20 before reading; a fragment whose view is not yet
        // created counts as not showing.
        passTime(20);
        View view = fragment(main, type).getView();
        return view != null && texts(view).stream().anyMatch(t -> t.contains(text));
    }
}
