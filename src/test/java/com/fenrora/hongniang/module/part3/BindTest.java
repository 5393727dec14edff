/*
 * Binds a phone number and a WeChat account from the Me tab and checks that each then shows as
 * bound. The phone bind uses the one-key route unless the test sets the one-key number first, in
 * which case an SMS screen opens. That screen checks the number's format and whether the number is
 * taken. WeChat is answered by hand with a response the test builds, and the bound values are read
 * back from the server's user.
 */
package com.fenrora.hongniang.module.part3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.common.LoginMobileActivityNew;
import com.fenrora.hongniang.util.Preference;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Binding a phone number and binding WeChat, both from the Me tab. */
public class BindTest extends AppTestBase {

    @After
    public void simBack() {
        // The one-key number is static state, so it is cleared after each test.
        OneKeyLoginManager.setSimPhoneNumber(null);
    }

    private MainActivity openMeTab(State.User user) {
        MainActivity main = openMain(user);
        // Tab 5 is the Me tab, where both bind rows live.
        main.findViewById(R.id.main_tab5).performClick();
        return main;
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void oneKeyBindsThisPhonesNumberAndTheMeTabShowsItBound() {
        State.User user = saveLogin("Lin");
        MainActivity main = openMeTab(user);
        assertEquals("手机绑定", shown(main, R.id.tv_bind1));
        main.findViewById(R.id.mine_bind1_layout).performClick();
        waitFor("bound", () -> "手机号码绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // Lin's server record now holds the number the one-key route gave.
        assertEquals("13800000000", user.phone);

        // Tapping the tab again refreshes the label to bound.
        main.findViewById(R.id.main_tab5).performClick();
        assertEquals("手机已绑定", shown(main, R.id.tv_bind1));
        main.findViewById(R.id.mine_bind1_layout).performClick();
        // A second tap only reports that the phone is already bound.
        assertEquals("已完成手机绑定", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutOneKeyTheSmsCodeBindsTheNumberTyped() {
        State.User user = saveLogin("Lin");
        MainActivity main = openMeTab(user);
        OneKeyLoginManager.setSimPhoneNumber("");
        main.findViewById(R.id.mine_bind1_layout).performClick();
        // With the one-key number set as above, the tap starts the SMS bind screen instead.
        waitFor("sms bind opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        LoginMobileActivityNew bind = (LoginMobileActivityNew) follow(main);

        EditText phone = bind.findViewById(R.id.ed_phone);
        // Seven digits fail the format check.
        phone.setText("1391111");
        bind.findViewById(R.id.tv_code).performClick();
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        // Giving Mei this number makes it taken, so the code request is refused.
        server.createUser("Mei", 2, 0).phone = "13933334444";
        phone.setText("13933334444");
        bind.findViewById(R.id.tv_code).performClick();
        waitFor("number in use refused", () -> "手机号已被使用".equals(ShadowToast.getTextOfLatestToast()));
        phone.setText("13911112222");
        bind.findViewById(R.id.tv_code).performClick();
        waitFor("code sent", () -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) bind.findViewById(R.id.ed_code)).setText(server.smsCode("13911112222"));
        // Typing the code the server sent completes the bind without another tap.
        waitFor("bound", () -> bind.findViewById(R.id.layout_success).getVisibility() == View.VISIBLE);
        assertEquals("13911112222", user.phone);
        // The bind is also remembered locally under key_phone_bind plus the uid.
        assertTrue(Preference.getBoolean(context, "key_phone_bind" + user.uid));
    }

    @Test
    public void weChatsAnswerBindsTheAccount() {
        installWeChat();
        State.User user = saveLogin("Lin");
        MainActivity main = openMeTab(user);
        main.findViewById(R.id.mine_bind2_layout).performClick();
        // The confirm in the dialog sends the auth request to WeChat.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_confirm).performClick();
        assertEquals("snsapi_userinfo", sentToWeChat().getStringExtra("_wxapi_sendauth_req_scope"));

        // The answer WeChat would send: errCode 0 marks success, and its code becomes the user's
        // openid.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-lin";
        answerFromWeChat(resp);
        waitFor("bound", () -> "微信认证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wx-lin", user.openid);

        main.findViewById(R.id.main_tab5).performClick();
        // Tapping the tab again shows WeChat as bound.
        assertEquals("微信已认证", shown(main, R.id.tv_bind2));
    }
}
