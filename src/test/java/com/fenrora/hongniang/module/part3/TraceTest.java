/*
 * Checks that taps on some screens send tracking events to the test server. Both tests read the
 * events back by code and compare the route, page, action and user fields they carry.
 */
package com.fenrora.hongniang.module.part3;

import static org.junit.Assert.assertEquals;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import standin.server.State;

/** The tracking calls reach the trace route with the events the screens send. */
public class TraceTest extends AppTestBase {

    /** The traces the server holds for the event code, newest last. */
    private List<JsonObject> traced(String code) {
        // The server appends traces from its own thread, so the list is filtered while its state
        // is locked. Entries without a code are skipped.
        List<JsonObject> out = new ArrayList<>();
        synchronized (server.state()) {
            for (JsonObject t : server.state().traces) {
                if (t.has("code") && code.equals(t.get("code").getAsString())) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    @Test
    public void tappingTheBackOfficeRowIsTracedWithTheUser() {
        State.User me = saveLogin("Lin");
        me.role = 1;
        openFromMine(me, R.id.mine_hn_layout);
        // Exactly one event must arrive for the row tap, so a duplicate send fails the wait.
        waitFor("traced", () -> traced("1013120000000").size() == 1);
        JsonObject event = traced("1013120000000").get(0);
        assertEquals("center-api-trace/traceAll/dot", event.get("route").getAsString());
        assertEquals("我的页面", event.get("page").getAsString());
        assertEquals("红娘/月老后台", event.get("action").getAsString());
        assertEquals(me.uid, event.get("uid").getAsString());
        // The uid in the body and the uid taken from the login token must both match the tapping
        // user.
        assertEquals(me.uid, event.get("uidOfToken").getAsString());
    }

    @Test
    public void theWheelTracesItsOpeningAndEachSpinWithTheGender() {
        State.User me = saveLogin("Lin");
        // Diamonds are given so that the spin is allowed to proceed.
        me.diamond = 100;
        openFromHallBanner(me, "slot").findViewById(R.id.iv_cj5).performClick();
        waitFor("spin traced", () -> traced("1031110000000").size() == 1);
        // Opening the wheel sends its own code once, apart from the spin's code.
        assertEquals(1, traced("1031100000000").size());
        assertEquals("幸运转盘", traced("1031110000000").get(0).get("page").getAsString());
        assertEquals("转一转", traced("1031110000000").get(0).get("action").getAsString());
        // ext1 carries "1" for this user.
        assertEquals("1", traced("1031110000000").get(0).get("ext1").getAsString());
    }
}
