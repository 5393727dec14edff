/*
 * Finds the shareCash banner, opens its round and then the cash page. It shares to WeChat twice,
 * answering each share with a success response, and each share adds 6.00 to the progress cash. At
 * 100.00 the prompt changes but the wallet still holds 0. Withdrawing with one more share then
 * pays 10000 into the wallet, writes a record of type 22 and marks shareReward as done. Animations
 * are scaled to zero before the test.
 */
package com.fenrora.hongniang.module.part4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part4.WalletFragment;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Share-to-earn adds cash for each share to WeChat; at the goal the cash moves to the wallet. */
@Config(qualifiers = "h8000dp")
public class ShareToEarnTest extends AppTestBase {

    /** Animations off, as in a device's developer settings: the pages' pulses would otherwise run on a clock that stands still. */
    @Before
    public void animationsOff() throws Exception {
        // setDurationScale is a hidden static method, so it is reached by reflection. A scale of 0
        // makes animators jump straight to their end.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
    }

    @Test
    public void sharesReachTheGoalAndTheCashMovesToTheWallet() {
        installWeChat();
        servePictures("cdn.example");
        State.User me = saveLogin("Wang");
        int banner = 0;
        synchronized (server.state()) {
            // Finds the index of the first activity whose type is shareCash, and throws if there
            // is none. The banner view at that same index is tapped, so banners are assumed to
            // follow the order of the activities.
            while (!"shareCash".equals(server.state().activities.get(banner).get("type").getAsString())) {
                banner++;
            }
        }
        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab4).performClick();
        View wallet = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WalletFragment) {
                wallet = f.getView();
            }
        }
        ViewGroup banners = wallet.findViewById(R.id.xbanner);
        waitFor("banners", () -> banners.getChildCount() > 0);
        banners.getChildAt(banner).performClick();
        // The round page is awaited until it has been started, then followed.
        waitFor("round opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        Activity round = follow(main);
        waitFor("cash shown", () -> "88.00".equals(text(round, R.id.tv_money)));
        round.findViewById(R.id.btn_go_to_wallet).performClick();
        Activity cash = follow(round);
        assertEquals("88.00", text(cash, R.id.tv_money));
        assertEquals("邀请好友助力，领更多现金", text(cash, R.id.tv_invite_top));

        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        // 0 is WeChat's success code, so each answered share counts.
        shared.errCode = 0;
        // Two shares of 6.00 each: 88.00 → 94.00 → 100.00.
        for (String after : new String[]{"94.00", "100.00"}) {
            cash.findViewById(R.id.tv_invite_top).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tag_share).performClick();
            waitFor("shared to WeChat", () -> shadowOf(cash).peekNextStartedActivity() != null);
            sentToWeChat();
            answerFromWeChat(shared);
            waitFor("more cash", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("+6.00元"));
            // The reward dialog is closed before the total is read.
            ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
            assertEquals(after, text(cash, R.id.tv_money));
        }
        assertEquals("邀请1名好友，有机会立即提现", text(cash, R.id.tv_invite_top));
        // Reaching the goal alone does not credit the wallet.
        assertEquals(0, me.money);
        cash.findViewById(R.id.layout_part1).performClick();
        View records = cash.findViewById(R.id.recycler1);
        waitFor("records", () -> texts(records).contains("分享助力"));
        assertTrue(texts(records).contains("天天领现金，好运永不停"));

        cash.findViewById(R.id.btn_get).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tag_share).performClick();
        waitFor("paid out", () -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
        // The 100.00 cash arrives as 10000 in hundredths.
        assertEquals(10000, me.money);
        assertEquals(22, me.rec("money").get(0).get("type").getAsInt());
        assertTrue(me.done.contains("shareReward"));
    }
}
