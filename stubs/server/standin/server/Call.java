/*
 * Stand-in for the app's server, which can't be had (test code only): one request to the
 * stand-in (HTTP route or socket route) as its handlers see it.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Call {
    /** A handler: the answer's fields (error 0 is added), or a JsonArray, or raw bytes. */
    interface Handler {
        Object run(Call c) throws Exception;
    }

    /** Ends a request with one of the error codes the app's ParseErrorUtil knows. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super("error " + code);
            this.code = code;
        }
    }

    /** An answer that is not JSON (images, plain downloads). */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    final StandInServer srv;
    final State st;
    final String route;
    final JsonObject in;
    final State.User me;
    final Map<String, byte[]> files;

    Call(StandInServer srv, String route, JsonObject in, State.User me, Map<String, byte[]> files) {
        this.srv = srv;
        this.st = srv.state();
        this.route = route;
        this.in = in;
        this.me = me;
        this.files = files;
    }

    String s(String... keys) {
        return Json.s(in, keys);
    }

    int i(String key) {
        return Json.i(in, key);
    }

    long l(String key) {
        return Json.l(in, key);
    }

    boolean has(String key) {
        return Json.has(in, key);
    }

    List<String> strs(String key) {
        return Json.strs(in, key);
    }

    /** The signed-in user; a request without a known token fails with "token错误". */
    State.User me() {
        if (me == null) throw new Fail(10);
        return me;
    }

    State.User user(String uid) {
        State.User u = st.user(uid);
        if (u == null) throw new Fail(8);
        return u;
    }

    static Fail fail(int code) {
        return new Fail(code);
    }

    /** The "status: success" answer the app's BaseResponse handlers look for. */
    static JsonObject done(Object... kv) {
        JsonObject o = Json.o(kv);
        o.addProperty("status", "success");
        o.addProperty("code", 200);
        return o;
    }

    /** Page {@code index} (1-based; 0 counts as 1) of a list, newest first, 20 a page. */
    static <T> List<T> page(List<T> all, int index) {
        return page(all, index, 20);
    }

    /** Page {@code index} (1-based; 0 counts as 1) of a list, newest first, {@code size} a page. */
    static <T> List<T> page(List<T> all, int index, int size) {
        List<T> rev = new ArrayList<>(all);
        Collections.reverse(rev);
        int from = Math.max(0, (Math.max(index, 1) - 1) * size);
        if (from >= rev.size()) return new ArrayList<>();
        return new ArrayList<>(rev.subList(from, Math.min(rev.size(), from + size)));
    }

    static JsonArray pageArray(List<JsonObject> all, int index) {
        return Json.a(page(all, index));
    }
}
