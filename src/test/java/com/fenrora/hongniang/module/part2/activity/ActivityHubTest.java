/*
 * Checks the activity hub and the web pages the app hosts. The hub links to the card, lamp and
 * recommended-rooms pages. A full-screen web page, and a room's half-screen one, load with the
 * user's token in the address. They call back into the app through a script object named android.
 * examPage opens the exam page from the me tab, bridge fetches that object, and call invokes its
 * methods by reflection as the page's script would. chargeThroughWeChat drives a page-started
 * charge through to a paid order.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.HalfWebActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.module.part3.activity.LevelUpHNActivity;
import com.fenrora.hongniang.util.Preference;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** The activity hub, and web pages (full-screen, and a room's half-screen one) that load with the user's token and call back into the app. */
public class ActivityHubTest extends RoomTestBase {

    @Test
    public void theHubOpensTheCardLampAndRecommendedRoomsPages() {
        State.User host = server.createUser("Host", 2, 0);
        // The host's room is the only one, so the recommended list must end with exactly one item.
        server.requestAs(host.uid, "hall.hallHandler.createRoom", "{\"name\":\"\",\"roomType\":\"1\"}");
        Activity hub = openFromHallBanner(saveLogin("Lin"), "activityAll");
        assertEquals(ActivityAllActivity.class, hub.getClass());
        hub.findViewById(R.id.tv_jk).performClick();
        assertEquals(NewYearActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.tv_qf).performClick();
        assertEquals(BlessActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.tv_zd).performClick();
        Activity rooms = follow(hub);
        assertEquals(RecommendActivity.class, rooms.getClass());
        RecyclerView list = rooms.findViewById(R.id.recyclerView);
        waitFor("the host's room", () -> list.getAdapter().getItemCount() == 1);
    }

    /** The exam page of the "me" tab, as the hall's banner answer saved its address. */
    private WebView examPage(State.User me) {
        MainActivity main = openMain(me);
        main.findViewById(R.id.main_tab5).performClick();
        // The exam address is stored in preferences only when the hall's banner answer arrives, so
        // the tap waits for it.
        waitFor("page addresses", () -> Preference.getString(context, "key_url_exam") != null);
        main.findViewById(R.id.mine_hnks_layout).performClick();
        Activity page = follow(main);
        assertEquals(WebActivity.class, page.getClass());
        // The page's WebView is the first child of layout_web.
        return (WebView) ((ViewGroup) page.findViewById(R.id.layout_web)).getChildAt(0);
    }

    private static Object bridge(WebView web) {
        return shadowOf(web).getJavascriptInterface("android");
    }

    /** Calls a method of the page's "android" object, as the page's script does. */
    private static void call(Object bridge, String name, Object... args) throws Exception {
        // Methods are matched by name and argument count only, and the first match is used. Boxed
        // ints are unboxed by Method.invoke, so int parameters work.
        for (java.lang.reflect.Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        // A page call with no matching method fails the test here.
        throw new AssertionError("no " + name);
    }

    @Test
    public void aWebPageLoadsWithTheUsersTokenAndItsCallsReachTheApp() throws Exception {
        State.User me = saveLogin("Lin");
        WebView web = examPage(me);
        String url = shadowOf(web).getLastLoadedUrl();
        // Role 0 puts matchmaker=0 in the query, and the uid comes later in it.
        assertTrue(url, url.startsWith(server.baseUrl() + "page/exam?token=" + me.token + "&env=prodXq&device=android&matchmaker=0&"));
        assertTrue(url, url.contains("&uid=" + me.uid));

        Object android = bridge(web);
        // The first claim credits diamonds and shows a reward dialog that mentions withdrawing
        // cash in the wallet.
        call(android, "receiveAward", 1, "qixi", "202408");
        waitFor("reward shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(me.diamond > 0);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("现金奖励前往我的钱包提现"));
        int claimed = me.diamond;

        ShadowDialog.getLatestDialog().dismiss();
        // Claiming the same award again is refused with a toast, and the balance stays where the
        // first claim left it.
        call(android, "receiveAward", 1, "qixi", "202408");
        waitFor("refused", () -> "奖励已经领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(claimed, me.diamond);

        // The page's activity is reached as the context of the WebView's parent.
        Activity page = (Activity) ((ViewGroup) web.getParent()).getContext();
        // For a plain user levelUp starts the matchmaker application page.
        call(android, "levelUp");
        assertEquals(LevelUpHNActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDuanwuRewardIsShownAndCreditedToAUserWithNoHearts() throws Exception {
        State.User me = saveLogin("Lin");
        call(bridge(examPage(me)), "receiveAward", 1, "duanwu", "202406");
        waitFor("reward shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The user starts with no hearts, so the dialog's heart count equals the whole balance
        // after crediting, and the local copy in preferences matches it.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("平台爱心x" + me.diamond));
        assertEquals(me.diamond, Preference.getInt(context, "diamond"));
    }

    /** The page's script asks for a charge; the user picks WeChat, which pays the order and answers paid. */
    private void chargeThroughWeChat(WebView web) throws Exception {
        Activity page = (Activity) ((ViewGroup) web.getParent()).getContext();
        call(bridge(web), "openChargeToast");
        waitFor("charge offered", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog charge = ShadowDialog.getLatestDialog();
        // dialog_pay_type1 is the WeChat choice, and confirming hands the order to WeChat.
        charge.findViewById(R.id.dialog_pay_type1).performClick();
        charge.findViewById(R.id.dialog_confirm).performClick();
        waitFor("sent to WeChat", () -> shadowOf(page).peekNextStartedActivity() != null);
        // The order id is the prepay id without its first two characters. The order is marked paid
        // on the server before the app hears the answer.
        server.markOrderPaid(sentToWeChat().getStringExtra("_wxapi_payreq_prepayid").substring(2));
        PayResp paid = new PayResp();
        // errCode 0 is success in the WeChat SDK.
        paid.errCode = 0;
        payAnswerFromWeChat(paid);
        waitFor("recharged", () -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aChargeStartedFromAPageIsConfirmedOnceWeChatPaid() throws Exception {
        installWeChatWithPay();
        State.User me = saveLogin("Lin");
        chargeThroughWeChat(examPage(me));
        // From 0 the charge leaves 300, both on the server and in preferences.
        assertEquals(300, me.diamond);
        assertEquals(300, Preference.getInt(context, "diamond"));
    }

    @Test
    public void aChargeStartedFromARoomsHalfScreenPageIsConfirmedOnceWeChatPaid() throws Exception {
        installWeChatWithPay();
        State.User host = hostWithRoom("Host", 2, "1");
        State.User me = signIn("Lin", 1, 115);
        // A pushed config change adds one activity with jump type 2 pointing at the summer page,
        // which the room then offers.
        server.pushToUser(me.uid, "onConfigChange", "{\"activity\":[{\"id\":98,\"type\":\"summer\",\"icon\":\"summer.png\",\"url\":\"\",\"jumpType\":2,"
                + "\"jumpUrl\":\"" + server.baseUrl() + "page/summer\",\"startTime\":\"2020-01-01 00:00:00\",\"endTime\":\"2099-12-31 23:59:59\"}]}");
        // String.valueOf turns a missing preference into the text null, so the check fails quietly
        // until the push is stored.
        waitFor("the activity", () -> String.valueOf(Preference.getString(context, "key_active_content")).contains("summer"));
        XQRoomActivity room = enter(XQRoomActivity.class, me, host.uid, "1").get();
        // The activity's button in the room opens its page in the half-screen web activity.
        room.findViewById(R.id.image_dan).performClick();
        Activity page = follow(room);
        assertEquals(HalfWebActivity.class, page.getClass());
        chargeThroughWeChat((WebView) ((ViewGroup) page.findViewById(R.id.layout_web)).getChildAt(0));
        // 115 + 300 = 415: the same charge amount as from the exam page.
        assertEquals(415, me.diamond);
        assertEquals(415, Preference.getInt(context, "diamond"));
    }

    @Test
    public void aMatchmakerAskingToLevelUpFromAPageIsToldSheAlreadyIs() throws Exception {
        State.User me = saveLogin("Lin");
        me.role = 1;
        WebView web = examPage(me);
        // Role 1 puts matchmaker=1 in the query, and levelUp then only shows a toast.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&matchmaker=1&"));
        Object android = bridge(web);
        call(android, "levelUp");
        assertEquals("已是红娘/月老，无需申请", ShadowToast.getTextOfLatestToast());
    }
}
