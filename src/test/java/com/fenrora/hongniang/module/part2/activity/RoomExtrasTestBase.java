package com.fenrora.hongniang.module.part2.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.State;

/** What the room-extra tests share: a host's open room, a viewer signed in on this phone, the room's lists. */
abstract class RoomExtrasTestBase extends AppTestBase {

    /**
     * As AppTestBase.waitFor, but the clock moves on a frame at each turn: a redraw the room has
     * asked for then comes, instead of holding back the answers that reach the main thread behind it.
     */
    @Override
    protected void waitFor(String what, BooleanSupplier condition) {
        super.waitFor(what, () -> {
            passTime(16);
            return condition.getAsBoolean();
        });
    }

    /** A host who opened a room of the given type from his own phone. */
    protected State.User hostWithRoom(String nickName, String roomType) {
        State.User host = server.createUser(nickName, 2, 0);
        server.requestAs(host.uid, "hall.hallHandler.createRoom", "{\"roomType\":\"" + roomType + "\",\"name\":\"" + nickName + "的房间\"}");
        server.requestAs(host.uid, "connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"" + roomType + "\"}");
        return host;
    }

    /** A user signed in on this phone with the main screen open, which loads the remote config (the gift catalogue). */
    protected State.User signedIn(String nickName, int gender, int diamond) {
        return signedIn(server.createUser(nickName, gender, diamond));
    }

    protected State.User signedIn(State.User me) {
        openMain(saveLogin(me));
        waitFor("gift catalogue", () -> FormatUtil.isNotEmpty(Preference.getString(context, "key_anim_content")));
        return me;
    }

    /** Opens the host's hall room as a hall list row does, and waits until the server has me in it. */
    protected XQRoomActivity enter(State.User host, State.User me) {
        Intent intent = new Intent(context, XQRoomActivity.class);
        intent.putExtra("rid", host.uid);
        intent.putExtra("roomType", "1");
        intent.putExtra("isOwner", host == me);
        intent.putExtra("isInvited", false);
        XQRoomActivity room = open(XQRoomActivity.class, intent);
        waitFor("in the room", () -> server.state().rooms.get(host.uid).users.contains(me.uid) && texts(list(room, R.id.recyclerView)).size() > 1);
        return room;
    }

    /** A list of the screen laid out at screen size, so its rows exist as on the phone. */
    protected static RecyclerView list(android.app.Activity screen, int id) {
        return list(screen.getWindow().getDecorView(), id);
    }

    protected static RecyclerView list(View screen, int id) {
        RecyclerView list = screen.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Opens what the screen started for a result, and hands its result back to the screen. */
    protected Activity openForResult(Activity from) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity opened = open(request);
        waitFor("a result", opened::isFinishing);
        shadowOf(from).receiveResult(request, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        return opened;
    }

    /** The content of the popup shown last (red-packet popups). */
    protected View popup() {
        return shadowOf((Application) context).getLatestPopupWindow().getContentView();
    }

    /** The user says something in his room, from his own phone. */
    protected void says(State.User user, String content) {
        server.requestAs(user.uid, "chat.chatHandler.send", "{\"content\":\"" + content + "\"}");
    }

    /** Another user who walks into the host's room. */
    protected State.User walksIn(State.User host, String nickName, int gender, int diamond) {
        State.User user = server.createUser(nickName, gender, diamond);
        server.requestAs(user.uid, "connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"" + server.state().rooms.get(host.uid).type + "\"}");
        return user;
    }

    /** The room's chat lines as shown. */
    protected static List<String> chat(XQRoomActivity room) {
        return texts(list(room, R.id.recyclerView));
    }

    /** Whether some chat line shows the text. */
    protected static boolean chatShows(XQRoomActivity room, String text) {
        return String.join("|", chat(room)).contains(text);
    }
}
