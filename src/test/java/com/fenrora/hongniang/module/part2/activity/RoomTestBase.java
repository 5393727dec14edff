package com.fenrora.hongniang.module.part2.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenrora.hongniang.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.server.State;

/** What the room tests share: a host with a live room, and entering a room screen as the lists do. */
abstract class RoomTestBase extends AppTestBase {

    /** A new user who created a room of the given type and is in it. */
    protected State.User hostWithRoom(String nickName, int gender, String roomType) {
        State.User host = server.createUser(nickName, gender, 0);
        server.requestAs(host.uid, "hall.hallHandler.createRoom", "{\"name\":\"" + nickName + "的房间\",\"roomType\":\"" + roomType + "\"}");
        join(host, host.uid);
        return host;
    }

    /** Signs in a user made beforehand (for a user whose server state a test set up). */
    protected State.User signInAs(State.User user) {
        enterHall(saveLogin(user), () -> com.fenrora.hongniang.XQApplication.getInstance().connectSocket());
        return user;
    }

    /** Another user's app enters the room. */
    protected void join(State.User user, String rid) {
        server.requestAs(user.uid, "connector.entryHandler.enterRoom", "{\"rid\":\"" + rid + "\"}");
    }

    /** Opens a room screen with the extras its startActivity writes, and waits until the server has the user in the room. */
    protected <T extends Activity> ActivityController<T> enter(Class<T> screen, State.User me, String rid, String roomType) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", me.uid.equals(rid));
        intent.putExtra("isInvited", false);
        return enter(screen, me, intent);
    }

    /** Opens the room screen an Intent names (one the app started), as the system would. */
    protected <T extends Activity> ActivityController<T> enter(Class<T> screen, State.User me, Intent intent) {
        String rid = intent.getStringExtra("rid");
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("in the room", () -> server.state().rooms.get(rid).users.contains(me.uid));
        settle(300);
        return controller;
    }

    /** Like waitFor, but looks after each single task of the main thread: for what shows only for a moment (an animation). */
    protected void waitForMoment(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                settle(0);
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** Ends a screen that finished itself, as the system then does. */
    protected void destroyFinished(ActivityController<? extends Activity> controller) {
        if (!controller.get().isFinishing()) {
            throw new AssertionError("the screen did not finish");
        }
        controller.pause().stop().destroy();
        settle(300);
    }
}
