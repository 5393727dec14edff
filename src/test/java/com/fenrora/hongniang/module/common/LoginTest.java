/*
 * Robolectric tests that drive login from the splash screen against an in-process test server,
 * whose state each test reads and edits directly. openLogin marks consent as given so the splash
 * goes on to LoginActivity. weChatAuthorized builds the answer fed back as WeChat's reply, and
 * opens checks which screen was started next. After each login path the tests compare the saved
 * "token", "userId" and "new_bie" preferences with the server's users. The @After hook clears the
 * simulated SIM number that some tests set.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** WeChat login, phone login, the gender and age of a new user, and the service-stop notice at login. */
public class LoginTest extends AppTestBase {

    /** The login screen as the start opens it for a user who gave consent before. */
    private LoginActivity openLogin() {
        // Consent is recorded first so the splash skips the privacy dialog that a first start
        // shows (see StartTest).
        Preference.saveBoolean(context, "key_has_tiped", true);
        SplashActivity splash = open(SplashActivity.class);
        // The splash starts its next screen after a delay, so the test waits for it; peek leaves
        // the intent queued for follow.
        waitFor("login opened", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // The cast fails if the splash started anything other than the login screen.
        return (LoginActivity) follow(splash);
    }

    /**
     * errCode 0 is WeChat's success code, so this is a granted login with the given code; tests
     * turn it into a refusal by changing errCode.
     */
    private static SendAuth.Resp weChatAuthorized(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        return resp;
    }

    /** Whether the screen started next is of the given type (the started screens are taken off the list). */
    private static boolean opens(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent it returns, so each poll from waitFor consumes
        // one started screen; a screen of another type is dropped, and the next poll looks at the
        // following one.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Returns false while nothing is started yet, so a waitFor on it keeps polling.
        return next != null && type.getName().equals(next.getComponent().getClassName());
    }

    @After
    public void simBack() {
        OneKeyLoginManager.setSimPhoneNumber(null);
    }

    @Test
    public void weChatLoginMakesANewUserWhoChoosesGenderThenAKnownOneGoesToMain() {
        // Without WeChat installed the login button only shows a toast, as the next test checks.
        installWeChat();
        LoginActivity login = openLogin();
        // The rule checkbox must be ticked first; without it the login button opens the agreement
        // dialog instead.
        login.findViewById(R.id.btn_rule_check).performClick();
        login.findViewById(R.id.btn_login).performClick();
        Intent request = sentToWeChat();
        // The auth request must ask for the user-info scope.
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));

        // This is the first login with this code, so the server makes a new user marked as a
        // newbie and the app goes to gender choice.
        answerFromWeChat(weChatAuthorized("wx-lin"));
        waitFor("gender choice opened", () -> opens(login, GenderChooseNewActivity.class));
        // Resolving the saved token through the server state proves that the app stored the token
        // the server issued.
        State.User user = server.state().byToken(Preference.getString(context, "token"));
        assertNotNull("logged in with a token the server gave", user);
        assertEquals("wx-lin", user.openid);
        assertEquals(user.uid, Preference.getString(context, "userId"));
        assertTrue(Preference.getBoolean(context, "new_bie"));

        // The user is made a non-newbie on the server and the token is cleared, so the splash
        // opens login again and this login takes the returning-user path.
        user.newbie = false;
        Preference.saveString(context, "token", null);
        LoginActivity again = openLogin();
        again.findViewById(R.id.btn_rule_check).performClick();
        again.findViewById(R.id.btn_login).performClick();
        // The request intent is taken off the queue before answering, as in the first login; its
        // content is not checked again.
        sentToWeChat();
        answerFromWeChat(weChatAuthorized("wx-lin"));
        waitFor("main opened", () -> opens(again, MainActivity.class));
        assertEquals(user.uid, Preference.getString(context, "userId"));
        // The same code signs the existing user in again rather than creating a second user.
        assertEquals(1, server.state().users.size());
    }

    @Test
    public void weChatLoginAsksForTheAgreementAndTheAppAndSignsNoOneInWhenWeChatRefuses() {
        // No SIM: agreeing would otherwise go on to one-key login by itself.
        OneKeyLoginManager.setSimPhoneNumber("");
        LoginActivity login = openLogin();
        // The checkbox is left unticked, so this tap opens the agreement dialog; confirming it
        // sets the one-key login flag.
        login.findViewById(R.id.btn_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pricacy_confirm).performClick();
        assertTrue(Preference.getBoolean(context, "KEY_ONE_KEY_LOGIN_TAG_HN"));
        // The pause separates the confirmation from the next tap, which with WeChat absent must
        // only show the install toast.
        settle(1600);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        installWeChat();
        settle(1600);
        login.findViewById(R.id.btn_login).performClick();
        sentToWeChat();
        // A refusal carries no code and the auth-denied error.
        SendAuth.Resp refused = weChatAuthorized(null);
        refused.errCode = SendAuth.Resp.ErrCode.ERR_AUTH_DENIED;
        answerFromWeChat(refused);
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
        // The pause gives any request time to reach the server before the checks that no user was
        // created and no token was saved.
        settle(300);
        assertTrue(server.state().users.isEmpty());
        assertTrue(FormatUtil.isEmpty(Preference.getString(context, "token")));
    }

    @Test
    public void oneKeyLoginSignsInWithThisPhonesNumber() {
        // No SIM number is set here, so one-key login uses the number that OneKeyLoginManager
        // reports, which the check below expects on the server user.
        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_rule_check).performClick();
        login.findViewById(R.id.btn_login_mobile).performClick();
        waitFor("gender choice opened", () -> opens(login, GenderChooseNewActivity.class));
        State.User user = server.state().byToken(Preference.getString(context, "token"));
        assertEquals("13800000000", user.phone);
        assertEquals(user.uid, Preference.getString(context, "userId"));
    }

    @Test
    public void aPictureWallLoginPageWithoutPicturesStillShowsTheLogin() {
        // With this page type and an empty picture list, the wall must still be visible and both
        // login buttons' texts must be on screen.
        server.state().loginPageType = 3;
        LoginActivity login = openLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.recyclerView).getVisibility());
        List<String> shown = texts(login.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("微信登录") && shown.contains("手机号登录"));
    }

    @Test
    public void aPictureWallLoginPageWithOnePictureShowsItInEveryCell() {
        server.state().loginPageType = 3;
        server.state().loginPageImgs.add("bg1.jpg");
        LoginActivity login = openLogin();
        RecyclerView wall = login.findViewById(R.id.recyclerView);
        // A second laid-out cell means the wall shows more cells than the one picture, so that
        // picture repeats.
        waitFor("second cell shown", () -> wall.findViewHolderForAdapterPosition(1) != null);
        List<String> shown = texts(login.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("微信登录") && shown.contains("手机号登录"));
    }

    @Test
    public void withoutOneKeyLoginTheSmsCodeSignsIn() {
        // Mei already exists with this phone, so the SMS login below must sign her in and not
        // create a user.
        State.User known = server.createUser("Mei", 2, 0);
        known.phone = "13911112222";
        // With no SIM number for one-key login, the mobile button starts LoginMobileActivity.
        OneKeyLoginManager.setSimPhoneNumber("");
        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_rule_check).performClick();
        login.findViewById(R.id.btn_login_mobile).performClick();
        waitFor("sms login opened", () -> shadowOf(login).peekNextStartedActivity() != null);
        LoginMobileActivity sms = (LoginMobileActivity) follow(login);

        // Logging in before asking for a code is refused with a toast.
        sms.findViewById(R.id.tv_login).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) sms.findViewById(R.id.ed_phone)).setText("13911112222");
        sms.findViewById(R.id.tv_code).performClick();
        waitFor("code sent", () -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
        // The real code is read back from the server's record for this phone.
        String code = server.smsCode("13911112222");
        ((EditText) sms.findViewById(R.id.ed_code)).setText(code.equals("0000") ? "1111" : "0000");
        sms.findViewById(R.id.tv_login).performClick();
        waitFor("wrong code refused", () -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) sms.findViewById(R.id.ed_code)).setText(code);
        sms.findViewById(R.id.tv_login).performClick();
        waitFor("main opened", () -> opens(sms, MainActivity.class));
        assertEquals(known.uid, Preference.getString(context, "userId"));
        assertEquals(known.token, Preference.getString(context, "token"));
        // A successful SMS login stores the existing user's uid and token, starts main and
        // finishes the SMS screen.
        assertTrue(sms.isFinishing());
    }

    @Test
    public void aNewUserPicksGenderThenAgeAndMainOpens() {
        // The user exists on the server and its token and uid are saved as after a login, so the
        // gender screen can be opened directly.
        State.User user = server.state().newUser("", 0);
        Preference.saveString(context, "token", user.token);
        Preference.saveString(context, "userId", user.uid);
        GenderChooseNewActivity choose = open(GenderChooseNewActivity.class);
        TextView title = choose.findViewById(R.id.header_title);
        assertEquals("完善资料1/2", title.getText().toString());
        // Choosing this item sets gender 2 on the server and moves the title to page 2 of 2.
        choose.findViewById(R.id.item_gender2).performClick();
        waitFor("age page shown", () -> "完善资料2/2".equals(title.getText().toString()));
        assertEquals(2, user.gender());

        // Position 4 holds the 25 entry, as the next line checks.
        RecyclerView.ViewHolder age25 = ((RecyclerView) choose.findViewById(R.id.recycler2)).findViewHolderForAdapterPosition(4);
        assertEquals("25岁", ((TextView) age25.itemView.findViewById(R.id.item_title)).getText().toString());
        age25.itemView.performClick();
        waitFor("main opened", () -> opens(choose, MainActivity.class));
        // Picking an age saves it in the user's "p" object and clears newbie before main opens.
        assertEquals(25, user.p.get("age").getAsInt());
        assertFalse(user.newbie);
    }

    @Test
    public void aStoppedServiceShowsTheStopNoticeAtLoginInsteadOfSigningIn() {
        State.User known = server.createUser("Mei", 2, 0);
        known.phone = "13800000000";
        // With the service stopped on the server, login shows the stop notice and saves no token.
        server.state().stopService = true;
        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_rule_check).performClick();
        login.findViewById(R.id.btn_login_mobile).performClick();
        // The stop notice is recognised by its bottom container, since other dialogs may have been
        // shown earlier.
        waitFor("stop notice shown", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_stopServerLogin_bottomContainer) != null);
        assertTrue("not signed in", FormatUtil.isEmpty(Preference.getString(context, "token")));

        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.ll_stopServerLogin_bottomContainer).performClick();
        // Tapping the container opens a web view intent whose URL carries the existing user's uid
        // followed by a signature parameter; the notice stays open.
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString(), web.getDataString().contains("xqUid=" + known.uid + "&xqUidSign="));
        assertTrue(notice.isShowing());
    }
}
