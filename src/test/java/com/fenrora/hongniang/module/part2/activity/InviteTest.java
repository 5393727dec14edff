/*
 * Drives the invite flow against the in-process server. Two users are recorded as invited by the
 * signed-in user, and only Li is marked real-name verified. The test reaches the invite page
 * through the wallet tab's banner and opens Li's reward from the invited list, which shows a
 * confirm dialog and then shares to WeChat. No money moves until a successful WeChat response
 * comes back, and then exactly one record is paid.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part4.WalletFragment;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** The invite page counts the invited friends and pays a stage's reward once the invitation is shared. */
public class InviteTest extends AppTestBase {

    @Test
    public void shareThenClaimAnInvitedFriendsReward() {
        installWeChat();
        servePictures("cdn.app.example");
        State.User me = saveLogin("Wang");
        State.User li = server.createUser("Li", 2, 0);
        State.User zhao = server.createUser("Zhao", 2, 0);
        int banner;
        // Holding the server state's lock while the invited users are changed and the activity
        // list is read keeps the server's own threads from seeing them part way.
        synchronized (server.state()) {
            for (State.User u : new State.User[]{li, zhao}) {
                u.x.addProperty("inviter", me.uid);
                u.x.addProperty("invitedAt", System.currentTimeMillis());
            }
            li.realName = true;
            List<JsonObject> activities = server.state().activities;
            banner = 0;
            // Finds the index of the shituReward activity, and the banner at that same index is
            // clicked later, so the test relies on banners following activity order. With no such
            // activity, get throws once the index passes the end.
            while (!"shituReward".equals(activities.get(banner).get("type").getAsString())) {
                banner++;
            }
        }
        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab4).performClick();
        View wallet = null;
        // Keeps the view of the WalletFragment that tab 4 put up; if none is found, wallet stays
        // null and the next line fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WalletFragment) {
                wallet = f.getView();
            }
        }
        ViewGroup banners = wallet.findViewById(R.id.xbanner);
        waitFor("banners", () -> banners.getChildCount() > 0);
        banners.getChildAt(banner).performClick();
        InviteActivity invite = (InviteActivity) follow(main);
        // Two invited users were created, so the count text must come to include 2.
        waitFor("invited counted", () -> texts(invite.findViewById(R.id.text_invite_num)).contains("2"));

        invite.findViewById(R.id.text_tab2).performClick();
        RecyclerView list = invite.findViewById(R.id.recyclerView);
        waitFor("invited listed", () -> list.getAdapter().getItemCount() == 2);
        // Li's row starts at (0/3) and must read (1/3) after one claim.
        View row = rowShowing(list, "Li");
        assertTrue(texts(row).contains("（0/3）"));
        row.findViewById(R.id.item_fun3).performClick();
        assertEquals(View.VISIBLE, invite.findViewById(R.id.layout_dialog).getVisibility());
        // The dialog offers the reward as 2元; the same claim later shows up as 200 in me.money.
        assertEquals("2元", ((TextView) invite.findViewById(R.id.dialog_item_tip2)).getText().toString());
        invite.findViewById(R.id.dialog_confirm).performClick();
        // Confirming only starts the WeChat activity, so the balance is still 0 at this point.
        waitFor("shared to WeChat", () -> shadowOf(invite).peekNextStartedActivity() != null);
        sentToWeChat();
        assertEquals(0, me.money);
        // errCode 0 is the WeChat SDK's success code; handing it back is what lets the claim go
        // through.
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = 0;
        answerFromWeChat(shared);
        waitFor("paid", () -> "奖励领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(200, me.money);
        assertTrue(texts(rowShowing(list, "Li")).contains("（1/3）"));

        // One money record, tied to Li's uid, shows the reward was paid once and for the right
        // friend.
        assertEquals(1, me.rec("money").size());
        assertEquals(li.uid, me.rec("money").get(0).get("relateUid").getAsString());
    }
}
