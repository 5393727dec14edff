/*
 * Follows account cancellation from the Me tab through settings and the safety centre, past a 15
 * second countdown, to the login screen and its notice. Between the countdown and login comes
 * either a confirming dialog or an SMS code step, chosen by whether the server-side user has a
 * phone. openCancel and confirmAfterCountdown bring each test to the second step. loginNotice
 * checks that the last started screen is login and that the token is cleared, then reads its
 * notice dialog.
 */
package com.fenrora.hongniang.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Settings, safety, a 15 s wait, then the account is cancelled and login says so. */
public class DelAccountTest extends AppTestBase {

    /** From the Me tab through settings and the safety centre to the first cancel step. */
    private DelAccountActivity openCancel(State.User user) {
        MainActivity main = openMain(user);
        main.findViewById(R.id.main_tab5).performClick();
        main.findViewById(R.id.mine_exit_layout).performClick();
        Activity settings = follow(main);
        settings.findViewById(R.id.layout_zx).performClick();
        Activity safety = follow(settings);
        // The settings screen and the safety centre both use layout_zx for the row that leads
        // onward.
        safety.findViewById(R.id.layout_zx).performClick();
        return (DelAccountActivity) follow(safety);
    }

    /** Waits out the countdown and goes on to the list of what is cleared. */
    private DelAccount2Activity confirmAfterCountdown(DelAccountActivity first) {
        TextView confirm = first.findViewById(R.id.btn_confirm);
        assertEquals("申请注销（15S）", confirm.getText().toString());
        confirm.performClick();
        // peek leaves the queue as it is, so follow can still take the screen started after the
        // countdown.
        assertNull("nothing opens during the countdown", shadowOf(first).peekNextStartedActivity());
        // Sixteen seconds moves the clock past the 15 s countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("申请注销", confirm.getText().toString());
        confirm.performClick();
        return (DelAccount2Activity) follow(first);
    }

    /** The login screen the cancel ended at, opened, with the notice it shows. */
    private String loginNotice() {
        Intent login = null;
        // Keeps only the last started intent, which must be the login screen.
        for (Intent next; (next = shadowOf((Application) context).getNextStartedActivity()) != null; ) {
            login = next;
        }
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(FormatUtil.isEmpty(Preference.getString(context, "token")));
        // The notice appears when the login screen is opened.
        open(login);
        Dialog notice = ShadowDialog.getLatestDialog();
        return ((TextView) notice.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aWeChatAccountIsCancelledAfterTheCountdownAndLoginSaysSo() {
        State.User user = saveLogin("Lin");
        DelAccount2Activity second = confirmAfterCountdown(openCancel(user));
        second.findViewById(R.id.btn_confirm).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Without a phone the second step asks in a dialog; its positive button sends the cancel.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("cancelled", () -> user.cancelled);
        waitFor("login opened", () -> shadowOf((Application) context).peekNextStartedActivity() != null);
        assertTrue(loginNotice().startsWith("您的注销账号申请已被受理"));
        // The cancel flag is cleared once login has shown its notice.
        assertFalse(Preference.getBoolean(context, "key_user_cancel"));
    }

    @Test
    public void anAccountWithAPhoneIsCancelledWithTheSmsCode() {
        State.User user = saveLogin("Lin");
        // With a phone on the account, the second step leads to the SMS code step instead of a
        // dialog.
        user.phone = "13911112222";
        DelAccount2Activity second = confirmAfterCountdown(openCancel(user));
        second.findViewById(R.id.btn_confirm).performClick();
        DelAccount3Activity third = (DelAccount3Activity) follow(second);
        waitFor("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        third.findViewById(R.id.btn_confirm).performClick();
        // An empty code is refused with a toast.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        ((EditText) third.findViewById(R.id.edit_content)).setText(server.smsCode("13911112222"));
        third.findViewById(R.id.btn_confirm).performClick();
        waitFor("cancelled", () -> user.cancelled);
        waitFor("login opened", () -> shadowOf((Application) context).peekNextStartedActivity() != null);
        assertTrue(loginNotice().startsWith("您的注销账号申请已被受理"));
    }
}
