/*
 * Checks four ways a session ends: logout from settings, a token the server refuses, a link that
 * cannot reconnect, and a kick. Each must reach the login screen with the saved token gone and the
 * user's socket offline on the test server. loginOpened reads the application's started-activity
 * queue, and assertSignedOut checks both the client and the server side.
 */
package com.fenrora.hongniang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrora.hongniang.module.common.LoginActivity;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Logout, a refused token, a link that cannot be won back and a kick all end at the login screen. */
public class SessionTest extends AppTestBase {

    /** Whether the login screen was started (other started screens are taken off the list). */
    private boolean loginOpened() {
        // Each call consumes the started intents it reads, up to and including the login one, so a
        // later call only sees screens started after it.
        for (Intent next; (next = shadowOf((Application) context).getNextStartedActivity()) != null; ) {
            if (LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void assertSignedOut(State.User user) {
        // Both sides are checked: the client's saved token and the server's view of the socket.
        assertTrue("token cleared", FormatUtil.isEmpty(Preference.getString(context, "token")));
        waitFor("socket closed", () -> !server.isOnline(user.uid));
    }

    @Test
    public void logoutFromSettingsEndsAtLogin() {
        State.User user = saveLogin("Lin");
        MainActivity main = openMain(user);
        main.findViewById(R.id.main_tab5).performClick();
        main.findViewById(R.id.mine_exit_layout).performClick();
        Activity settings = follow(main);
        settings.findViewById(R.id.btn_logout).performClick();
        assertTrue(loginOpened());
        assertSignedOut(user);
        // Logging out finishes both the settings screen and the main screen beneath it.
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsEndsAtLogin() {
        State.User user = saveLogin("Lin");
        // The server's token for the user now differs from the one saved on the client, so the
        // saved one is refused.
        user.token = "tk-of-another-login";
        open(MainActivity.class);
        waitFor("login opened", this::loginOpened);
        assertEquals("登录信息过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertSignedOut(user);
    }

    @Test
    public void aLinkThatCannotBeWonBackEndsAtLoginOnTheNextHallRequest() throws Exception {
        State.User user = saveLogin("Lin");
        MainActivity main = openMain(user);
        // Stops the server's socket so the client's reconnect attempts fail.
        server.stopSocket();
        EditText search = main.findViewById(R.id.edit_search);
        search.setText("100001");
        // The client tries again after 1, 2 and 4 s; meanwhile a search waits for the link.
        waitFor("login opened", () -> {
            // Enter is pressed on every poll so a hall request keeps being made while the retries
            // run out.
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            return loginOpened();
        });
        assertEquals("登录信息过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(FormatUtil.isEmpty(Preference.getString(context, "token")));
    }

    @Test
    public void aKickFromTheServerEndsAtLoginWhichSaysWhyOnce() {
        State.User user = saveLogin("Lin");
        openMain(user);
        // The server drops the user; the client must sign out and start the login screen by
        // itself.
        server.kick(user.uid);
        waitFor("login opened", this::loginOpened);
        assertSignedOut(user);

        // The kick is reported when the login screen is opened; key_show_kick is cleared
        // afterwards, so the notice appears only once.
        LoginActivity login = open(LoginActivity.class);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("您的账号在另一处登录，当前已下线！", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        assertFalse(Preference.getBoolean(context, "key_show_kick"));
        // The notice does not close the login screen.
        assertFalse(login.isFinishing());
    }
}
