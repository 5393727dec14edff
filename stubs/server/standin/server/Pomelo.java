/*
 * Stand-in for the app's server, which can't be had (test code only): the pomelo websocket the
 * app's socket client talks to, on 127.0.0.1. Packages: 4-byte header (type, 3-byte big-endian
 * length) then the body; types 1 handshake, 2 handshake ack, 3 heartbeat, 4 data, 5 kick.
 * Data messages: a flag byte (message type << 1 | route compressed), a base-128 id for requests
 * and responses (low 7 bits first), a 1-byte-length UTF-8 route for requests, notifies and
 * pushes, then a JSON body. Message types: 0 request, 1 notify, 2 response, 3 push.
 */
package standin.server;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static standin.server.Json.o;

/**
 * Runs a websocket server on the loopback address that splits each incoming frame into packages,
 * each a type byte and a 3-byte length followed by the body, and answers them. For a handshake, a
 * non-empty token is passed to srv.bind and the reply carries the heartbeat interval; heartbeats
 * are echoed back. Data messages are decoded (flag, varint id, route, JSON) and handed to
 * srv.socketRequest, and only requests get a response message, which carries the same id. Sessions
 * sit in a concurrent map keyed by connection from open to close, and closing one whose uid is set
 * reports a disconnect. Other code reaches a user's sessions through push, kick and of, and
 * startAndWait blocks until onStart fires or ten seconds pass.
 */
final class Pomelo extends WebSocketServer {
    static final int HANDSHAKE = 1, HANDSHAKE_ACK = 2, HEARTBEAT = 3, DATA = 4, KICK = 5;
    static final int REQUEST = 0, NOTIFY = 1, RESPONSE = 2, PUSH = 3;
    static final int HEARTBEAT_SECONDS = 10;

    /** One socket connection; uid is set once the token is known (handshake or enterHall). */
    static final class Session {
        final WebSocket ws;
        volatile String uid;

        Session(WebSocket ws) {
            this.ws = ws;
        }
    }

    private final StandInServer srv;
    final Map<WebSocket, Session> sessions = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    Pomelo(StandInServer srv, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.srv = srv;
        setReuseAddr(true);
        setConnectionLostTimeout(0);
    }

    void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("socket server did not start");
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        sessions.put(conn, new Session(conn));
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session s = sessions.remove(conn);
        if (s != null && s.uid != null) srv.disconnected(s.uid);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        // An error on a connection closes it; it is printed so a dropped link can be told apart.
        ex.printStackTrace();
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        onMessage(conn, ByteBuffer.wrap(message.getBytes(StandardCharsets.ISO_8859_1)));
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer buf) {
        Session s = sessions.get(conn);
        if (s == null) return;
        byte[] b = new byte[buf.remaining()];
        buf.get(b);
        int off = 0;
        while (off + 4 <= b.length) {
            int type = b[off] & 0xff;
            int len = ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
            byte[] body = new byte[Math.min(len, b.length - off - 4)];
            System.arraycopy(b, off + 4, body, 0, body.length);
            off += 4 + len;
            handlePackage(s, type, body);
        }
    }

    private void handlePackage(Session s, int type, byte[] body) {
        switch (type) {
            case HANDSHAKE: {
                JsonObject hs = Json.parse(new String(body, StandardCharsets.UTF_8));
                JsonObject user = hs.has("user") && hs.get("user").isJsonObject() ? hs.getAsJsonObject("user") : new JsonObject();
                String token = Json.s(user, "token", "authToken");
                if (!token.isEmpty()) srv.bind(s, token);
                JsonObject res = o("code", 200, "sys", o("heartbeat", HEARTBEAT_SECONDS, "dict", new JsonObject(), "protos", new JsonObject()));
                send(s, HANDSHAKE, res.toString().getBytes(StandardCharsets.UTF_8));
                break;
            }
            case HEARTBEAT:
                send(s, HEARTBEAT, new byte[0]);
                break;
            case DATA:
                handleMessage(s, body);
                break;
            default:
                break;
        }
    }

    private void handleMessage(Session s, byte[] m) {
        int off = 0;
        int flag = m[off++] & 0xff;
        int type = (flag >> 1) & 0x7;
        boolean compressed = (flag & 1) == 1;
        int id = 0;
        if (type == REQUEST || type == RESPONSE) {
            int shift = 0, x;
            do {
                x = m[off++] & 0xff;
                id |= (x & 0x7f) << shift;
                shift += 7;
            } while (x >= 128);
        }
        String route;
        if (compressed) {
            route = String.valueOf(((m[off] & 0xff) << 8) | (m[off + 1] & 0xff));
            off += 2;
        } else {
            int rl = m[off++] & 0xff;
            route = new String(m, off, rl, StandardCharsets.UTF_8);
            off += rl;
        }
        String text = new String(m, off, m.length - off, StandardCharsets.UTF_8);
        JsonObject answer = srv.socketRequest(s, route, Json.parse(text));
        if (type == REQUEST) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(RESPONSE << 1);
            int v = id;
            do {
                int t = v & 0x7f;
                v >>>= 7;
                out.write(v != 0 ? t | 0x80 : t);
            } while (v != 0);
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            out.write(body, 0, body.length);
            send(s, DATA, out.toByteArray());
        }
    }

    void push(Session s, String route, JsonObject body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(PUSH << 1);
        byte[] r = route.getBytes(StandardCharsets.UTF_8);
        out.write(r.length);
        out.write(r, 0, r.length);
        byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
        send(s, DATA, out.toByteArray());
    }

    void kick(Session s, String reason) {
        send(s, KICK, o("reason", reason).toString().getBytes(StandardCharsets.UTF_8));
    }

    List<Session> of(String uid) {
        List<Session> out = new ArrayList<>();
        for (Session s : sessions.values()) if (uid.equals(s.uid)) out.add(s);
        return out;
    }

    private static void send(Session s, int type, byte[] body) {
        byte[] p = new byte[4 + body.length];
        p[0] = (byte) type;
        p[1] = (byte) (body.length >> 16);
        p[2] = (byte) (body.length >> 8);
        p[3] = (byte) body.length;
        System.arraycopy(body, 0, p, 4, body.length);
        if (s.ws.isOpen()) s.ws.send(p);
    }
}
