package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.Preference;

import org.junit.Test;

import standin.server.State;

/** J15: enter a hall room, see host and guests, others come and go, leave. */
public class RoomEnterTest extends AppTestBase {

    @Test
    public void probe() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        State.User host = server.createUser("Host", 2, 0);
        State.User lily = server.createUser("Lily", 2, 0);
        server.requestAs(host.uid, "hall.hallHandler.createRoom", "{\"name\":\"Lin's room\",\"roomType\":\"1\"}");
        server.requestAs(host.uid, "connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        server.requestAs(lily.uid, "connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        System.out.println("SEAT " + server.requestAs(lily.uid, "hall.hallHandler.speaker", "{\"index\":1}"));
        State.User me = server.createUser("Wang", 1, 100);
        Preference.saveBoolean(context, "key_has_tiped", true);
        Preference.saveString(context, "token", me.token);
        Preference.saveString(context, "userId", me.uid);
        MainActivity main = openMain(me);
        settle(1500);
        System.out.println("MAIN " + texts(main.getWindow().getDecorView()));
        RecyclerView list = main.findViewById(R.id.recyclerView2);
        System.out.println("LIST " + list + " " + (list == null ? "" : list.getChildCount() + " h=" + list.getHeight()));
        list.getChildAt(0).performClick();
        Activity room = follow(main);
        settle(1500);
        System.out.println("ROOM " + room + texts(room.getWindow().getDecorView()));
    }
}
