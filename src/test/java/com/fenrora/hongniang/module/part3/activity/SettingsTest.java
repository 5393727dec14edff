/*
 * Covers the settings screens: clearing cached chat messages for the logged-in uid only, the web
 * pages opened by the guide, agreement and privacy entries, logout, and the per-user privacy
 * switches. stored counts Message rows in the local DBFlow database by uid. opened takes the next
 * started activity, checks that it is a WebActivity and returns its "path" extra. The first test
 * waits for key_privacy (after the splash) and for key_html_page before it clicks the entries
 * whose URLs it checks.
 */
package com.fenrora.hongniang.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.module.common.LoginActivity;
import com.fenrora.hongniang.module.common.SplashActivity;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.response.socketResponse.Message_Table;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Settings — clear cache, guide, about and agreement pages, privacy switches, logout. */
public class SettingsTest extends AppTestBase {

    /**
     * Only a count is needed: the test compares how many messages each uid holds before and after
     * clearing.
     */
    private static long stored(String uid) {
        return SQLite.selectCountOf().from(Message.class).where(Message_Table.uid.eq(uid)).count();
    }

    private String opened(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call sees the activity
        // started after the previous check.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("path");
    }

    @Test
    public void clearCacheKeepsOtherAccountsMessagesPagesOpenAndLogoutEndsTheSession() {
        State.User me = saveLogin("Wang");
        State.User mei = server.createUser("Mei", 2, 0);
        // A private message from Mei gives the logged-in user one stored message, which is awaited
        // below and then cleared.
        server.requestAs(mei.uid, "hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + me.uid + "\",\"content\":\"你好\"}");
        Message earlier = new Message();
        // This row is stored under a different uid and stands for another account's message, which
        // clearing must leave in place.
        earlier.setUid("100999");
        earlier.setMsgType(1002);
        earlier.setContent("an earlier account's");
        earlier.insert();
        // Opening the splash screen fetches the start config; the wait uses key_privacy being
        // stored as the sign that the config has arrived.
        open(SplashActivity.class);
        waitFor("the start's config", () -> Preference.getString(context, "key_privacy") != null);

        Activity settings = openFromMine(me, R.id.mine_exit_layout);
        waitFor("the message stored", () -> stored(me.uid) == 1);
        settings.findViewById(R.id.layout_hc).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored(me.uid));
        // The row under uid 100999 is still there, so clearing is limited to the current uid.
        assertEquals(1, stored("100999"));

        waitFor("the main config", () -> Preference.getString(context, "key_html_page") != null);
        settings.findViewById(R.id.layout_zn).performClick();
        assertEquals(server.baseUrl() + "page/safeGuide.html", opened(settings));
        settings.findViewById(R.id.btn_rule_service).performClick();
        assertEquals(server.baseUrl() + "page/agreement", opened(settings));

        settings.findViewById(R.id.layout_gy).performClick();
        Activity about = follow(settings);
        about.findViewById(R.id.btn_rule_private).performClick();
        assertEquals(server.baseUrl() + "page/privacy", opened(about));
        about.findViewById(R.id.btn_logout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        // Logout starts the login screen and also finishes the settings screen that lies beneath
        // the about screen.
        assertTrue(settings.isFinishing());
        assertTrue(FormatUtil.isEmpty(Preference.getString(context, "token")));
        // The server sees the socket close a moment after logout, so this is a wait rather than an
        // assert.
        waitFor("socket closed", () -> !server.isOnline(me.uid));
    }

    @Test
    public void privacySwitchesAreKeptPerUser() {
        State.User me = saveLogin("Wang");
        Activity settings = openFromMine(me, R.id.mine_exit_layout);
        settings.findViewById(R.id.layout_privacy).performClick();
        Activity privacy = follow(settings);
        Switch dialogs = privacy.findViewById(R.id.switch_dialog);
        assertTrue(dialogs.isChecked());
        dialogs.performClick();
        // The switch state is stored under KEY_DIALOG plus the uid, and true is the default when
        // nothing has been stored.
        assertFalse(Preference.getBoolean(context, "KEY_DIALOG" + me.uid, true));

        // A fresh privacy screen reads the saved values: dialogs are off, while the untouched
        // individuation switch stays on.
        Activity again = open(PivacySettingActivity.class);
        assertFalse(((Switch) again.findViewById(R.id.switch_dialog)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_individuation)).isChecked());
        // With userId pointed at another uid, the next screen reads that user's key, which is
        // unset, so it falls back to on.
        Preference.saveString(context, "userId", "100999");
        assertTrue(((Switch) open(PivacySettingActivity.class).findViewById(R.id.switch_dialog)).isChecked());
    }
}
