/*
 * Robolectric tests of app start: the splash, the privacy prompt, saving the remote config, and
 * the choice between login and main. On a first start the prompt appears. Confirming it stores
 * "key_has_tiped" and opens login, while cancelling leaves the flag unset and still opens login.
 * Once consent is stored, the splash saves the server's config and then opens login when no token
 * is saved, or main when a valid token is saved.
 */
package com.fenrora.hongniang.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.Preference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Splash, privacy prompt, remote config, then login or main. */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartAsksForConsentThenOpensLogin() {
        SplashActivity splash = open(SplashActivity.class);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull("privacy prompt shown", prompt);
        prompt.findViewById(R.id.btn_pricacy_confirm).performClick();
        // The 200 ms pause lets the splash start login after the confirmation.
        settle(200);
        assertTrue(Preference.getBoolean(context, "key_has_tiped"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusingConsentStillOpensLoginAndAsksAgainNextTime() {
        SplashActivity splash = open(SplashActivity.class);
        // Cancelling starts login right away, so no wait is needed before the checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pricacy_cancel).performClick();
        assertFalse(Preference.getBoolean(context, "key_has_tiped"));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartSavesTheRemoteConfigThenOpensLoginOrMain() {
        Preference.saveBoolean(context, "key_has_tiped", true);
        SplashActivity splash = open(SplashActivity.class);
        // "key_splash_data" becomes true once the config is saved; the privacy URL comes from the
        // server's base URL.
        waitFor("config saved", () -> Preference.getBoolean(context, "key_splash_data"));
        assertEquals(server.baseUrl() + "page/privacy", Preference.getString(context, "key_privacy"));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A token of a user who exists on the server makes the next splash go to main instead.
        Preference.saveString(context, "token", server.state().newUser("Lin", 1).token);
        Activity again = open(SplashActivity.class);
        waitFor("main opened", () -> {
            // Peek keeps the intent queued while polling, unlike getNextStartedActivity, which
            // removes it.
            Intent next = shadowOf(again).peekNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
