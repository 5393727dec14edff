/*
 * Tests entering and leaving hall rooms as a guest and as the host, plus the exclusive room's
 * touch handling and a room that has already closed. The guest reaches the room from the hall list
 * in MainActivity, and the started intent is then replayed through enter so that the room runs
 * under the test's controller. Other users act through direct server requests, and each step waits
 * until the screen or the server state shows the result.
 */
package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.part2.fragment.XQFragmentNormal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.State;

/** Enter a hall room, see the host and guests and who comes and goes, leave; the host switches the room type; a push reaches the room. */
public class RoomEnterTest extends RoomTestBase {

    @Test
    public void guestEntersSeesHostGuestAndArrivalsThenLeaves() {
        State.User host = hostWithRoom("Host", 2, "1");
        State.User lily = server.createUser("Lily", 2, 0);
        join(lily, host.uid);
        // Lily takes seat index 1, so she should show on screen as a seated guest.
        server.requestAs(lily.uid, "hall.hallHandler.speaker", "{\"index\":1}");
        State.User me = saveLogin("Wang");
        MainActivity main = openMain(me);
        RecyclerView hall = fragment(main, XQFragmentNormal.class).getView().findViewById(R.id.recyclerView2);
        // Each check moves the clock 20 ms so the hall list's pending loads and refreshes can run.
        waitFor("room listed", () -> {
            passTime(20);
            return texts(hall).contains("Host");
        });
        clickOn(hall, "Host");
        // Clicking the row only starts the activity; its intent is read here and opened under a
        // controller next.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(XQRoomActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<XQRoomActivity> c = enter(XQRoomActivity.class, me, opened);
        XQRoomActivity room = c.get();
        List<String> shown = texts(room.getWindow().getDecorView());
        // Needs the room title, the host label and the seated guest; the message prints everything
        // shown.
        assertTrue(shown.toString(), shown.contains("Host的房间") && shown.contains("红娘Host") && shown.contains("Lily"));

        State.User zhao = server.createUser("Zhao", 1, 0);
        join(zhao, host.uid);
        waitFor("arrival shown", () -> texts(room.getWindow().getDecorView()).toString().contains("Zhao"));

        // The first back press only warns; the second finishes the room.
        room.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        room.onBackPressed();
        destroyFinished(c);
        // Leaving removes me from the room on the server and clears my stored room id.
        assertFalse(server.state().rooms.get(host.uid).users.contains(me.uid));
        assertEquals("", me.rid);
    }

    @Test
    public void hostSeesOthersComeAndGoAndSwitchesToExclusive() {
        State.User me = signIn("Wang", 2, 0);
        server.requestAs(me.uid, "hall.hallHandler.createRoom", "{\"name\":\"Wang的房间\",\"roomType\":\"1\"}");
        XQRoomActivity room = enter(XQRoomActivity.class, me, me.uid, "1").get();
        TextView men = room.findViewById(R.id.anchor_guest1_online);

        State.User zhao = server.createUser("Zhao", 1, 0);
        join(zhao, me.uid);
        // The counter reads applications/online; Zhao's arrival and departure move it from 0 to 1
        // and back to 0.
        waitFor("arrival counted", () -> "0申请/1在线".equals(men.getText().toString()));
        server.requestAs(zhao.uid, "connector.entryHandler.leaveRoom", "{}");
        waitFor("departure counted", () -> "0申请/0在线".equals(men.getText().toString()));

        TextView change = room.findViewById(R.id.btn_room_change);
        assertEquals("转为专属", change.getText().toString());
        change.performClick();
        // Switching asks first; only the positive button sends the change, which turns type 1 into
        // 2 on the server.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("switched", () -> "2".equals(server.state().rooms.get(me.uid).type));
        waitFor("button turned", () -> "转为大厅".equals(change.getText().toString()));
        assertEquals(View.VISIBLE, change.getVisibility());
    }

    @Test
    public void theExclusiveRoomOwnerMayTouchBeforeTheRoomAnswersAndLaterTouchesReportActivity() {
        State.User me = signIn("Wang", 2, 0);
        server.requestAs(me.uid, "hall.hallHandler.createRoom", "{\"name\":\"Wang的房间\",\"roomType\":\"2\"}");
        Intent intent = new Intent(context, XQRoomActivity.class);
        intent.putExtra("rid", me.uid);
        intent.putExtra("roomType", "2");
        intent.putExtra("isOwner", true);
        XQRoomActivity room;
        // The room is built and touched while the lock on the server state is held, so the touch
        // lands before any server answer can.
        synchronized (server.state()) { // the server answers once the owner has touched the screen
            room = Robolectric.buildActivity(XQRoomActivity.class, intent).setup().get();
            room.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        State.Room r = server.state().rooms.get(me.uid);
        waitFor("in the room", () -> r.users.contains(me.uid));
        // Lets the entry finish so the second touch counts as a later one.
        settle(300);

        room.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The later touch is reported to the server as a record containing active.
        waitFor("activity reported", () -> r.records.toString().contains("active"));
    }

    @Test
    public void aClosedRoomShowsThatTheDateIsOver() {
        State.User host = hostWithRoom("Host", 2, "1");
        // The host leaves his own room, which closes it before Wang tries to enter.
        server.requestAs(host.uid, "connector.entryHandler.leaveRoom", "{}");
        signIn("Wang", 1, 100);
        XQRoomActivity room = enterClosed(host.uid);
        waitFor("end shown", () -> room.findViewById(R.id.layout_finish).getVisibility() == View.VISIBLE);
        assertEquals("相亲结束", ((TextView) room.findViewById(R.id.text_in_finish)).getText().toString());
    }

    /**
     * Opens a hall room by id without owner or invite extras, and unlike enter it does not wait to
     * be let in.
     */
    private XQRoomActivity enterClosed(String rid) {
        Intent intent = new Intent(context, XQRoomActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", "1");
        return open(XQRoomActivity.class, intent);
    }
}
