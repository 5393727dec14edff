/*
 * Runs the invite-with-gifts hub and its share poster. Two invited users are created on the
 * server, and the test checks the coupon and rank figures the hub shows for them. It opens and
 * closes the rules dialog, then shares the poster to the WeChat timeline. The share request is
 * caught as the intent started towards WeChat.
 */
package com.fenrora.hongniang.module.part3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.State;

/**
 * The invite-with-gifts hub with its coupons and rules, and the share poster sent to the WeChat
 * timeline. Real graphics: the poster's thumbnail is compressed as on a device.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteGiftsTest extends AppTestBase {

    @Test
    public void hubShowsTheCouponsAndThePosterGoesToTheTimeline() {
        // Makes WeChat look installed, so the share is sent out rather than stopped on the device.
        installWeChat();
        State.User me = saveLogin("Wang");
        // Each invited user gets the inviter uid and a current invite time while the server state
        // is locked.
        synchronized (server.state()) {
            for (String name : new String[]{"Li", "Zhao"}) {
                State.User u = server.createUser(name, 2, 0);
                u.x.addProperty("inviter", me.uid);
                u.x.addProperty("invitedAt", System.currentTimeMillis());
            }
        }
        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab5).performClick();
        main.findViewById(R.id.iv_invite_new).performClick();
        Activity hub = follow(main);
        waitFor("coupons", () -> texts(hub.getWindow().getDecorView()).contains("2张  20元"));
        List<String> shown = texts(hub.getWindow().getDecorView());
        assertTrue(shown.contains("200"));
        assertTrue(shown.contains("2"));
        // The rank row for the inviter shows 20.
        View rank = rowShowing(hub.findViewById(R.id.recyclerView), "Wang");
        assertTrue(texts(rank).contains("20"));

        // The rules dialog opens, and its confirm item closes it again.
        hub.findViewById(R.id.btn_info4).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.item_confirm).performClick();

        hub.findViewById(R.id.btn_info2).performClick();
        Activity poster = follow(hub);
        assertTrue(texts(poster.getWindow().getDecorView()).contains("Wang"));
        // Gives the poster time to render before it is shared.
        settle(300);
        poster.findViewById(R.id.btn_confirm).performClick();
        // A started activity from the poster marks that the share was sent.
        waitFor("shared to the timeline", () -> shadowOf(poster).peekNextStartedActivity() != null);
        Intent req = sentToWeChat();
        // -1 is the fallback when the scene extra is missing, so it cannot match the timeline
        // value.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }
}
