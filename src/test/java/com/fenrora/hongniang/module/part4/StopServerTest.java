package com.fenrora.hongniang.module.part4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** J09: a stop status saved on the device shows the stop popup in the wallet. */
public class StopServerTest extends AppTestBase {

    private MainActivity openWalletTab(int status) {
        State.User user = saveLogin("Lin");
        Preference.saveInt(context, "KEY_STOP_SERVER_STATUS_HNXQ", status);
        MainActivity main = openMain(user);
        main.findViewById(R.id.main_tab4).performClick();
        return main;
    }

    private static TextView popupButton() {
        Dialog popup = ShadowDialog.getLatestDialog();
        return popup == null || !popup.isShowing() ? null : popup.findViewById(R.id.tv_stopServerMain_bottomOne);
    }

    @Test
    public void aStoppedServiceTurnsTheWalletIntoItsStopStateAndSendsTheUserToWithdraw() {
        MainActivity main = openWalletTab(2);
        TextView withdraw = popupButton();
        assertEquals("立即提现", withdraw.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_logout).getVisibility());

        withdraw.performClick();
        assertEquals(UserWalletActivity.class, follow(main).getClass());
    }

    @Test
    public void anIncomeWarningIsShownByTheWalletScreenAndOnlyDismissed() {
        MainActivity main = openWalletTab(1);
        assertNull("no popup on the tab", popupButton());
        assertEquals(View.GONE, main.findViewById(R.id.btn_logout).getVisibility());
        main.findViewById(R.id.mine_wallet_layout).performClick();
        Activity wallet = follow(main);

        TextView known = popupButton();
        assertEquals("我知道了", known.getText().toString());
        known.performClick();
        assertNull(popupButton());
        assertNull(shadowOf(wallet).peekNextStartedActivity());
        assertFalse(wallet.isFinishing());
    }
}
