/*
 * Stand-in for the app's server, which can't be had (test code only). It serves, on 127.0.0.1,
 * the app's HTTP API (all POST, JSON or multipart bodies, under center-api-xq/, center-api-qqs/,
 * center-api-trace/ and group/list) and its pomelo websocket, and keeps its state in memory.
 * Tests start it in-process: StandInServer.start(0); main() runs it alone on a port (default 8360).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public final class StandInServer {
    private final State state = new State();
    final Map<String, Call.Handler> http = new HashMap<>();
    final Map<String, Call.Handler> socket = new HashMap<>();
    /** Socket routes whose answer carries no "code" (the app checks code == 0 for these). */
    final Set<String> noCode = new HashSet<>();
    private HttpServer httpServer;
    private Pomelo pomelo;

    private StandInServer() {
        state.onlineCheck = uid -> pomelo != null && !pomelo.of(uid).isEmpty();
        AccountRoutes.register(this);
        RoomRoutes.register(this);
        SocialRoutes.register(this);
        MoneyRoutes.register(this);
        EventRoutes.register(this);
    }

    /** Starts HTTP on httpPort (0: a free one) and the websocket on a free port. */
    public static StandInServer start(int httpPort) {
        return start(httpPort, 0);
    }

    public static StandInServer start(int httpPort, int socketPort) {
        StandInServer s = new StandInServer();
        try {
            s.pomelo = new Pomelo(s, socketPort);
            s.pomelo.startAndWait();
            s.httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
            s.httpServer.createContext("/", s::serve);
            s.httpServer.setExecutor(Executors.newCachedThreadPool());
            s.httpServer.start();
        } catch (IOException | InterruptedException e) {
            s.stop();
            throw new IllegalStateException(e);
        }
        return s;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8360;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : port + 1;
        StandInServer s = start(port, socketPort);
        System.out.println("stand-in server: " + s.baseUrl() + " socket ws://127.0.0.1:" + s.socketPort() + "/");
    }

    public void stop() {
        if (httpServer != null) httpServer.stop(0);
        try {
            if (pomelo != null) pomelo.stop(1000);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/";
    }

    public int socketPort() {
        return pomelo.getPort();
    }

    public State state() {
        return state;
    }

    // ---------------------------------------------------------------- for tests

    /** Another user for "another user" steps, with a token and a starting balance. */
    public State.User createUser(String nickName, int gender, int diamond) {
        synchronized (state) {
            State.User u = state.newUser(nickName, gender);
            u.newbie = false;
            u.p.addProperty("age", 25);
            if (diamond != 0) state.diamonds(u, diamond, 1);
            return u;
        }
    }

    /** Marks an order paid (tests only): its diamonds, VIP or points are credited once. */
    public void markOrderPaid(String orderId) {
        synchronized (state) {
            State.Order o = state.orders.get(orderId);
            if (o == null) throw new IllegalArgumentException("no order " + orderId);
            o.paid = true;
            MoneyRoutes.credit(this, o);
        }
    }

    /** The SMS code last sent to a phone number. */
    public String smsCode(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    /** Offers an update: checkForUpdate answers it to apps with a lower versionCode. */
    public void publishVersion(int versionCode, String versionName, byte[] apk) {
        synchronized (state) {
            String name = "app-" + versionCode + ".apk";
            state.files.put(name, apk);
            state.latestVersion = Json.o("versionCode", versionCode, "versionName", versionName,
                    "downloadUrl", baseUrl() + "files/" + name, "contentLength", String.valueOf(apk.length),
                    "isForceUpgrade", 0, "inRoomType", 0, "bgStyle", 1, "isAppStore", 0, "bgImage", "",
                    "bgContent", "", "releaseTime", System.currentTimeMillis());
            for (State.User u : state.users.values()) pushToUser(u.uid, "onVersionUpdate", state.latestVersion);
        }
    }

    public void pushToUser(String uid, String route, String jsonBody) {
        pushToUser(uid, route, Json.parse(jsonBody));
    }

    public void pushToUser(String uid, String route, JsonObject body) {
        for (Pomelo.Session s : pomelo.of(uid)) pomelo.push(s, route, body);
    }

    public void pushToRoom(String rid, String route, String jsonBody) {
        pushToRoom(rid, route, Json.parse(jsonBody));
    }

    public void pushToRoom(String rid, String route, JsonObject body) {
        State.Room r = state.rooms.get(rid);
        if (r == null) return;
        for (String uid : new ArrayList<>(r.users)) pushToUser(uid, route, body);
    }

    /** Sends the pomelo kick package to a user's connections (another login took over). */
    public void kick(String uid) {
        for (Pomelo.Session s : pomelo.of(uid)) pomelo.kick(s, "kick");
    }

    /** Stops the websocket alone, as a network that drops every link and lets no new one through. */
    public void stopSocket() throws InterruptedException {
        pomelo.stop(1000);
    }

    public boolean isOnline(String uid) {
        return !pomelo.of(uid).isEmpty();
    }

    // ---------------------------------------------------------------- plumbing for the routes

    void xq(String path, Call.Handler h) {
        http.put("center-api-xq/" + path, h);
    }

    void on(String route, Call.Handler h) {
        socket.put(route, h);
    }

    void pushAll(Iterable<String> uids, String route, JsonObject body) {
        for (String uid : uids) pushToUser(uid, route, body);
    }

    /** Binds a socket connection to the user owning the token; false when the token is unknown. */
    boolean bind(Pomelo.Session s, String token) {
        State.User u = state.byToken(token);
        if (u == null) return false;
        s.uid = u.uid;
        return true;
    }

    void disconnected(String uid) {
        synchronized (state) {
            if (!pomelo.of(uid).isEmpty()) return;
            State.User u = state.user(uid);
            if (u != null) RoomRoutes.leave(this, u);
        }
    }

    JsonObject socketRequest(Pomelo.Session s, String route, JsonObject in) {
        if (route.equals("connector.entryHandler.enterHall") || route.equals("connector.entryHandler.entry")) {
            String token = Json.s(in, "token", "authToken");
            if (!token.isEmpty() && !bind(s, token)) return Json.o("code", 500, "error", 10);
            for (Pomelo.Session other : pomelo.of(s.uid == null ? "" : s.uid)) {
                if (other != s) pomelo.kick(other, "kick");
            }
        }
        return answer(route, in, s.uid == null ? null : state.user(s.uid));
    }

    /** Runs a socket route as the given user, as if his app had sent it (for "another user" steps). */
    public JsonObject requestAs(String uid, String route, String json) {
        return answer(route, Json.parse(json), state.user(uid));
    }

    /** Runs an HTTP route (path as the app posts it) as the given user, as if his app had sent it. */
    public JsonObject httpAs(String uid, String path, String json) {
        Call.Handler h = http.get(path);
        if (h == null) return Json.o("error", 1);
        try {
            synchronized (state) {
                JsonElement r = Json.tree(h.run(new Call(this, path, Json.parse(json), state.user(uid), new HashMap<>())));
                return r.isJsonObject() ? r.getAsJsonObject() : Json.o("list", r);
            }
        } catch (Call.Fail f) {
            return Json.o("error", f.code);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject answer(String route, JsonObject in, State.User me) {
        Call.Handler h = socket.get(route);
        JsonObject out;
        if (h == null) {
            out = Json.o("code", 500, "error", 1);
        } else {
            try {
                Object r;
                synchronized (state) {
                    r = h.run(new Call(this, route, in, me, new HashMap<>()));
                }
                out = r instanceof JsonObject ? (JsonObject) r : Json.o("list", r);
                if (!out.has("error")) out.addProperty("error", 0);
                if (!out.has("code") && !noCode.contains(route)) out.addProperty("code", 200);
            } catch (Call.Fail f) {
                out = Json.o("code", 500, "error", f.code);
            } catch (Exception e) {
                e.printStackTrace();
                out = Json.o("code", 500, "error", 1);
            }
        }
        return out;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith("files/")) {
            byte[] f;
            synchronized (state) {
                f = state.files.get(path.substring(6));
            }
            ex.sendResponseHeaders(f == null ? 404 : 200, f == null ? -1 : f.length);
            try (OutputStream os = ex.getResponseBody()) {
                if (f != null) os.write(f);
            }
            return;
        }
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] page = ("<html><head><title>" + path + "</title></head><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, page.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(page);
            }
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        Map<String, byte[]> files = new HashMap<>();
        JsonObject in = parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body, files);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                String[] p = kv.split("=", 2);
                if (p.length == 2 && !in.has(p[0])) in.addProperty(decode(p[0]), decode(p[1]));
            }
        }
        String token = ex.getRequestHeaders().getFirst("token");
        if (token == null) token = ex.getRequestHeaders().getFirst("authToken");
        if (token == null) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null) token = auth.replaceFirst("^Bearer\\s+", "");
        }
        if (token == null || token.isEmpty()) token = Json.s(in, "token", "authToken");
        Call.Handler h = http.get(path);
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (h == null) {
            status = 404;
            out = Json.o("error", 1).toString().getBytes(StandardCharsets.UTF_8);
        } else {
            Object r;
            try {
                synchronized (state) {
                    r = h.run(new Call(this, path, in, state.byToken(token), files));
                }
            } catch (Call.Fail f) {
                r = Json.o("error", f.code);
            } catch (Exception e) {
                e.printStackTrace();
                r = Json.o("error", 1);
            }
            if (r instanceof Call.Raw) {
                type = ((Call.Raw) r).type;
                out = ((Call.Raw) r).bytes;
            } else {
                JsonElement j = Json.tree(r);
                if (j.isJsonObject() && !j.getAsJsonObject().has("error")) j.getAsJsonObject().addProperty("error", 0);
                out = j.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject parseBody(String contentType, byte[] body, Map<String, byte[]> files) {
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.startsWith("multipart/")) {
            JsonObject in = new JsonObject();
            String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            for (byte[] part : split(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1))) {
                int he = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
                if (he < 0) continue;
                String head = new String(part, 0, he, StandardCharsets.UTF_8);
                int end = part.length;
                if (end >= 2 && part[end - 2] == '\r' && part[end - 1] == '\n') end -= 2;
                byte[] content = java.util.Arrays.copyOfRange(part, he + 4, Math.max(he + 4, end));
                String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    String fn = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                    files.put(fn.isEmpty() ? name : fn, content);
                    in.addProperty(name, fn);
                } else {
                    in.addProperty(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            return in;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (ct.startsWith("application/x-www-form-urlencoded") && !text.startsWith("{")) {
            JsonObject in = new JsonObject();
            for (String kv : text.split("&")) {
                String[] p = kv.split("=", 2);
                if (p.length == 2) in.addProperty(decode(p[0]), decode(p[1]));
            }
            return in;
        }
        try {
            return Json.parse(text);
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static List<byte[]> split(byte[] b, byte[] sep) {
        List<byte[]> out = new ArrayList<>();
        int at = indexOf(b, sep, 0);
        while (at >= 0) {
            int start = at + sep.length;
            if (start + 2 <= b.length && b[start] == '\r' && b[start + 1] == '\n') start += 2;
            int next = indexOf(b, sep, start);
            if (next < 0) break;
            out.add(java.util.Arrays.copyOfRange(b, start, next));
            at = next;
        }
        return out;
    }

    private static int indexOf(byte[] b, byte[] x, int from) {
        outer:
        for (int i = from; i <= b.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static JsonArray arr() {
        return new JsonArray();
    }
}
