package com.fenrora.hongniang.module.part2.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenrora.hongniang.AppTestBase;

import org.junit.Test;

import standin.server.State;

/** J15: enter a hall room, see host and guests, others come and go, leave. */
public class RoomEnterTest extends AppTestBase {

    @Test
    public void entersTheRoomAndSeesWhatTheRoomPushes() {
        State.User host = server.createUser("Host", 2, 0);
        server.requestAs(host.uid, "hall.hallHandler.createRoom", "{\"name\":\"Lin's room\",\"roomType\":\"1\"}");
        server.requestAs(host.uid, "connector.entryHandler.enterRoom", "{\"rid\":\"" + host.uid + "\",\"roomType\":\"1\"}");
        State.User me = signIn("Wang", 1, 100);
        Intent intent = new Intent(context, XQRoomActivity.class);
        intent.putExtra("rid", host.uid);
        intent.putExtra("roomType", "1");
        XQRoomActivity room = open(XQRoomActivity.class, intent);
        waitFor("entered", () -> server.state().rooms.get(host.uid).users.contains(me.uid));
        settle(1000);
        System.out.println("TEXTS " + texts(room.getWindow().getDecorView()));
        server.requestAs(host.uid, "chat.chatHandler.send", "{\"content\":\"hello there\"}");
        settle(1000);
        System.out.println("TEXTS2 " + texts(room.getWindow().getDecorView()));
        assertTrue(texts(room.getWindow().getDecorView()).toString().contains("hello there"));
    }
}
