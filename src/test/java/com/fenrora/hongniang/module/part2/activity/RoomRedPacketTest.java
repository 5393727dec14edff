/*
 * Runs the room screen through its red-packet flows against the test server. The other users act
 * through server.requestAs, and this phone's user acts through taps. Packet countdowns are moved
 * on by a TestScheduler that is installed as RxJava's computation scheduler. grabHostsPacket holds
 * the shared path: the host sends, the clock jumps, the small packet icon is tapped and the grab
 * button pressed. It returns the popup for later checks. Balances and packets are read straight
 * from the server's state, so each debit and credit can be checked with exact numbers.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.CustomEvent;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.State;

/** Red packets in a room: grab one, send one (amount and count checked), others grab it, the records list both. */
public class RoomRedPacketTest extends RoomExtrasTestBase {

    /** The packets' countdowns run on this clock, moved on by the test. */
    private final TestScheduler clock = new TestScheduler();

    /**
     * Runs after every test. Without the reset, the TestScheduler handler would stay installed,
     * and a later test's countdowns would stand still unless something advanced this clock.
     */
    @After
    public void realClock() {
        RxJavaPlugins.reset();
    }

    /** The host sends a packet; once it may be grabbed, I open it from the room and grab. Gives the popup. */
    private View grabHostsPacket(XQRoomActivity room, State.User host, int diamond, int number) {
        // The handler must be set before the room schedules the packet's countdown, because timers
        // created earlier keep the real computation scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // diamond is the packet's total and number is how many shares it splits into, so the
        // callers' 300 and 3 make a three-share packet of 300.
        server.requestAs(host.uid, "hall.hallHandler.sendRedPacket", "{\"diamond\":" + diamond + ",\"number\":" + number + ",\"type\":1}");
        waitFor("the packet in the room", () -> chatShows(room, "发送了一个全员红包") && room.findViewById(R.id.rl_redPacket_container).isShown());
        // Jumps the clock 11 seconds. The next wait checks that the countdown label really
        // switched to its grab prompt rather than trusting the jump.
        clock.advanceTimeBy(11, TimeUnit.SECONDS);
        waitFor("grab time", () -> texts(room.findViewById(R.id.tv_redPacket_countDownTime)).contains("速抢>"));
        // Opens the popup from the small packet icon. The grab button is pressed at once, so
        // callers read the outcome, a share or the emptied message, from the returned popup.
        room.findViewById(R.id.small_smallPacket).performClick();
        View popup = popup();
        popup.findViewById(R.id.iv_redPacket_dialogQiang).performClick();
        return popup;
    }

    /**
     * Fills the amount first and the count second. aCountTypedBeforeTheAmountIsStillCappedAtTwenty
     * covers the opposite order.
     */
    private static void type(Activity screen, String diamonds, String count) {
        ((EditText) screen.findViewById(R.id.et_redPacket_inputMeiGui)).setText(diamonds);
        ((EditText) screen.findViewById(R.id.et_redPacket_inputNumber)).setText(count);
    }

    @Test
    public void grabSendAndSeeBothInTheRecords() {
        State.User host = hostWithRoom("Lin", "1");
        host.diamond = 1000;
        State.User me = signedIn("Wang", 1, 500);
        XQRoomActivity room = enter(host, me);
        View popup = grabHostsPacket(room, host, 300, 3);
        // Each grab is recorded under redGet. The share size is read from that record rather than
        // assumed, since the assertions only bound it.
        waitFor("grabbed", () -> !me.rec("redGet").isEmpty());
        int got = me.rec("redGet").get(0).get("diamond").getAsInt();
        waitFor("my share shown", () -> texts(popup).contains("爱心x" + got));
        // 1/3 shows that my grab is the first of the host's three shares.
        assertTrue(texts(popup).contains("已领取1/3"));
        assertEquals(500 + got, me.diamond);

        // The popup's send button leads to the send screen, which is picked up from the activity
        // the room started.
        popup.findViewById(R.id.tv_redPacket_dialogSend).performClick();
        Activity send = follow(room);
        // The send screen shows my current balance, for example 500 + 37 = 537 if the share was
        // 37.
        assertTrue(texts(send.getWindow().getDecorView()).contains(String.valueOf(500 + got)));
        type(send, "200", "2");
        send.findViewById(R.id.tv_redPacket_send).performClick();
        waitFor("sent", send::isFinishing);
        // Sending 200 in 2 shares debits exactly 200: 500 + got - 200 = 300 + got.
        assertEquals(300 + got, me.diamond);
        waitFor("my packet in the room", () -> chatShows(room, "Wang:发送了一个全员红包"));
        State.User zhao = walksIn(host, "Zhao", 2, 0);
        // My packet is the second one sent in this test, hence redPacketId 2. Zhao grabs it by
        // request, with no screen involved.
        server.requestAs(zhao.uid, "hall.hallHandler.getRedPacket", "{\"redPacketId\":2}");
        int zhaoGot = zhao.rec("redGet").get(0).get("diamond").getAsInt();
        // With two shares out of 200, neither share may be 0 or the whole 200.
        assertTrue(zhaoGot > 0 && zhaoGot < 200);

        // Reaching the records screen again goes through the icon, the popup's send button and
        // then the record link.
        room.findViewById(R.id.small_smallPacket).performClick();
        popup().findViewById(R.id.tv_redPacket_dialogSend).performClick();
        Activity again = follow(room);
        again.findViewById(R.id.tv_redPacket_record).performClick();
        Activity records = follow(again);
        // The records must list my grab as +got next to Lin, the sender, and my own packet as
        // -200.
        waitFor("both records", () -> {
            List<String> shown = texts(records.getWindow().getDecorView());
            return shown.contains("+" + got) && shown.contains("Lin") && shown.contains("-200");
        });
    }

    @Test
    public void aPacketNeedsTwoHundredDiamondsAtMostWhatIHaveAndOneToTwentyShares() {
        State.User host = hostWithRoom("Lin", "1");
        host.diamond = 1000;
        State.User me = signedIn("Wang", 1, 250);
        XQRoomActivity room = enter(host, me);
        // One share of 100 is grabbed only to reach the send screen through the popup.
        grabHostsPacket(room, host, 100, 1);
        popup().findViewById(R.id.tv_redPacket_dialogSend).performClick();
        Activity send = follow(room);

        // 150 is under the minimum of 200 and is refused with a toast.
        type(send, "150", "2");
        send.findViewById(R.id.tv_redPacket_send).performClick();
        assertEquals("爱心数量不能少于200颗", ShadowToast.getTextOfLatestToast());
        // A share count of 0 is refused with its own toast.
        type(send, "200", "0");
        send.findViewById(R.id.tv_redPacket_send).performClick();
        assertEquals("红包数量不能为0", ShadowToast.getTextOfLatestToast());
        // 25 is corrected to 20 inside the field itself, without pressing send.
        type(send, "200", "25");
        assertEquals("20", ((EditText) send.findViewById(R.id.et_redPacket_inputNumber)).getText().toString());
        // 1000 is more than my balance: a dialog opens, the screen stays open, and the server
        // still holds only the host's packet.
        type(send, "1000", "2");
        send.findViewById(R.id.tv_redPacket_send).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(send.isFinishing());
        assertEquals(1, server.state().redPackets.size());
    }

    @Test
    public void aPacketAlreadyEmptiedSaysSo() {
        State.User host = hostWithRoom("Lin", "1");
        host.diamond = 1000;
        State.User me = signedIn("Wang", 1, 0);
        XQRoomActivity room = enter(host, me);
        State.User zhao = walksIn(host, "Zhao", 2, 0);
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        server.requestAs(host.uid, "hall.hallHandler.sendRedPacket", "{\"diamond\":200,\"number\":1,\"type\":1}");
        server.requestAs(zhao.uid, "hall.hallHandler.getRedPacket", "{\"redPacketId\":1}");
        waitFor("the packet in the room", () -> chatShows(room, "发送了一个全员红包"));
        clock.advanceTimeBy(11, TimeUnit.SECONDS);
        waitFor("grab time", () -> texts(room.findViewById(R.id.tv_redPacket_countDownTime)).contains("速抢>"));
        room.findViewById(R.id.small_smallPacket).performClick();
        View popup = popup();
        popup.findViewById(R.id.iv_redPacket_dialogQiang).performClick();

        waitFor("all taken", () -> texts(popup).contains("手慢了，红包已抢光"));
        assertTrue(texts(popup).contains("已领取1/1"));
        assertEquals(0, me.diamond);
    }

    @Test
    public void aCountTypedBeforeTheAmountIsStillCappedAtTwenty() {
        State.User host = hostWithRoom("Lin", "1");
        State.User me = signedIn("Wang", 1, 500);
        enter(host, me);
        // The send screen is opened directly, since only its form is under test here.
        Activity send = open(com.fenrora.hongniang.module.activity.RedPacketActivity.class);
        ((EditText) send.findViewById(R.id.et_redPacket_inputNumber)).setText("25");
        ((EditText) send.findViewById(R.id.et_redPacket_inputMeiGui)).setText("200");
        // The count of 25 was typed before the amount, and the stored packet must still carry 20.
        send.findViewById(R.id.tv_redPacket_send).performClick();
        waitFor("sent", send::isFinishing);
        assertEquals(20, server.state().redPackets.get(1).number);
    }

    @Test
    public void aPacketWaitingInAnAudioRoomIsQueuedOnceWhenTheRoomIsEnteredAgain() {
        State.User host = hostWithRoom("Lin", "6");
        host.diamond = 1000;
        signedIn("Wang", 1, 0);
        // The clock is installed before the packet exists, so its countdown in the audio room runs
        // on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        server.requestAs(host.uid, "hall.hallHandler.sendRedPacket", "{\"diamond\":200,\"number\":2,\"type\":1}");
        // Room type 6 opens the audio room straight from an Intent with the rid and roomType
        // extras, so the waiting packet is found on entry.
        Activity room = open(XQRoomAudioActivity.class, new Intent(context, XQRoomAudioActivity.class).putExtra("rid", host.uid).putExtra("roomType", "6"));
        View packet = room.findViewById(R.id.rl_redPacket_container);
        waitFor("the packet in the room", packet::isShown);
        // What the app posts once a lost link is won back: the room is entered again.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_RELOGIN));
        // Lets the re-entry finish before the clock moves.
        settle(1000);

        // 71 seconds runs the waiting packet out once. If re-entry had queued it a second time,
        // the container would stay shown and the wait would fail.
        clock.advanceTimeBy(71, TimeUnit.SECONDS);
        waitFor("the packet's time over", () -> !packet.isShown());
    }
}
