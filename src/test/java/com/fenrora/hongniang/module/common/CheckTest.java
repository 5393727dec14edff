/*
 * Runs the system check screen against server-side user fields, granted permissions and a
 * published app version. The first test makes every item sound and expects 100, then clears WeChat
 * and expects 83. The second test starts with nothing sound, follows each item's fix in turn and
 * watches the score climb. The asserted scores match the number of sound items out of six, times
 * 100, rounded down: 5 gives 83, 4 gives 66, 2 gives 33. The check field holds the screen under
 * test so the helpers can read from it.
 */
package com.fenrora.hongniang.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.module.part4.activity.SMRZActivity;
import com.fenrora.hongniang.module.update.UpdateOneActivity;
import com.fenrora.hongniang.util.Preference;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** The system check's six items, each with its state and the fix it offers. */
public class CheckTest extends AppTestBase {

    /**
     * Reassigned when the screen is reopened; text and grant act on whichever screen it holds.
     */
    private Activity check;

    private String text(int id) {
        return text(check, id);
    }

    /** Taps a permission item's fix and answers the system's prompt with a grant. */
    private void grant(int fix, String permission, int requestCode) {
        check.findViewById(fix).performClick();
        // The fix must ask for exactly this permission first.
        assertEquals(permission, shadowOf(check).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((Application) context).grantPermissions(permission);
        // The permission is granted in the shadow app, then the result callback is called directly
        // with the fix's request code.
        check.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** The update screen the version check leads to (it opens a moment after the check). */
    private void offersTheUpdate() {
        waitFor("the update screen", () -> {
            // Each poll consumes one started intent, so screens started before the update screen
            // are skipped over.
            Intent next = shadowOf((Application) context).getNextStartedActivity();
            return next != null && UpdateOneActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void aSoundAccountIsHealthyAndWeChatIsAskedFor() {
        State.User me = saveLogin("Wang");
        me.phone = "13900000000";
        me.openid = "wx-wang";
        me.realName = true;
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        check = openFromMine(me, R.id.mine_check_layout);
        // The score is filled in after the check runs, so it is polled.
        waitFor("checked", () -> "100".equals(text(R.id.tv_info)));
        assertEquals("系统健康", text(R.id.tv_info2));
        assertEquals("立即体检", text(R.id.btn_confirm));
        assertEquals("（当前已经是最新版）", text(R.id.tv_info12));

        me.openid = "";
        // The openid is cleared on the server and the client reconnects to the hall before the
        // check is opened fresh.
        enterHall(me, () -> XQApplication.getInstance().connectSocket());
        check.findViewById(R.id.header_back).performClick();
        check = open(CheckActivity.class);
        assertEquals("83", text(R.id.tv_info));
        check.findViewById(R.id.tv_info64).performClick();
        // No WeChat client is installed in this test, so the WeChat fix only shows a toast.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachCheckShowsItsStateAndItsFixRepairsIt() {
        installWeChat();
        State.User me = saveLogin("Wang");
        // Publishing version 999 makes the app's own version outdated, so the version item fails
        // and offers the update.
        server.publishVersion(999, "9.9.9", new byte[]{1});
        check = openFromMine(me, R.id.mine_check_layout);
        waitFor("the version checked", () -> "（版本不是最新版本）".equals(text(R.id.tv_info12)));
        assertEquals("0", text(R.id.tv_info));
        assertEquals("未进行过体检，请立即体检", text(R.id.tv_info3));
        assertEquals("升级版本", text(R.id.tv_info14));
        offersTheUpdate();
        // The update is offered once by itself after the check and again when its fix is tapped.
        check.findViewById(R.id.tv_info14).performClick();
        offersTheUpdate();

        grant(R.id.tv_info24, Manifest.permission.CAMERA, 101);
        assertEquals("（摄像头已授权）", text(R.id.tv_info22));
        grant(R.id.tv_info34, Manifest.permission.RECORD_AUDIO, 102);
        assertEquals("（麦克风已授权）", text(R.id.tv_info32));
        // Two of six items are sound: camera and microphone.
        assertEquals("33", text(R.id.tv_info));

        check.findViewById(R.id.tv_info44).performClick();
        assertEquals(SMRZActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());

        check.findViewById(R.id.tv_info54).performClick();
        waitFor("phone bound", () -> "（手机已绑定）".equals(text(R.id.tv_info52)));
        // The phone fix binds this number to the server-side user.
        assertEquals("13800000000", me.phone);

        check.findViewById(R.id.tv_info64).performClick();
        // The WeChat fix sends an auth request; the answer given here carries the code the server
        // then stores as the openid.
        sentToWeChat();
        SendAuth.Resp authorized = new SendAuth.Resp();
        authorized.code = "wx-wang";
        answerFromWeChat(authorized);
        waitFor("WeChat bound", () -> "（微信已绑定）".equals(text(R.id.tv_info62)));
        assertEquals("wx-wang", me.openid);
        // Four of six are sound; the version and real-name items still fail.
        assertEquals("66", text(R.id.tv_info));
        assertEquals("建议优化", text(R.id.tv_info2));

        check.findViewById(R.id.btn_confirm).performClick();
        assertTrue(check.findViewById(R.id.layout_fix).isShown());
        // The time of the check is saved as a positive long.
        assertTrue(Preference.getLong(context, "key_user_check") > 0);
    }
}
