/*
 * Marks the service as stopped on the server before the main screen loads, then opens the wallet
 * tab. It checks that a popup offers withdrawal while the logout button stays visible. Tapping the
 * popup's withdraw button must lead to the wallet page.
 */
package com.fenrora.hongniang.module.part4;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part3.activity.UserWalletActivity;
import com.fenrora.hongniang.util.Preference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.State;

/** The service stopped on the server shows the stop popup in the wallet. */
public class StopServerTest extends AppTestBase {

    @Test
    public void aStoppedServiceTurnsTheWalletIntoItsStopStateAndSendsTheUserToWithdraw() {
        State.User user = saveLogin("Lin");
        server.state().stopService = true;
        MainActivity main = openMain(user);
        // The tab is tapped only after the main config has been stored in preferences, because the
        // popup is checked right after the tap.
        waitFor("the main config", () -> Preference.getString(context, "key_html_page") != null);
        main.findViewById(R.id.main_tab4).performClick();
        // This is the most recent dialog shown, which here is the one the tab tap opened.
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView withdraw = popup.findViewById(R.id.tv_stopServerMain_bottomOne);
        assertEquals("立即提现", withdraw.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_logout).getVisibility());

        withdraw.performClick();
        assertEquals(UserWalletActivity.class, follow(main).getClass());
    }
}
