package com.fenrora.hongniang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenrora.hongniang.module.common.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the server stand-in, launches the manifest's launcher activity,
 * accepts the privacy prompt as a first-time user would, follows the screens the start opens, and
 * prints the screen reached with the texts it shows.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        Activity screen = open(SplashActivity.class);
        Dialog prompt = ShadowDialog.getLatestDialog();
        if (prompt != null && prompt.isShowing()) {
            View confirm = prompt.findViewById(R.id.btn_pricacy_confirm);
            if (confirm != null) {
                confirm.performClick();
            }
        }
        settle(500);
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            screen = open(next);
            settle(500);
        }
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println("Texts shown: " + texts(screen.getWindow().getDecorView()));
    }
}
