/*
 * Every entry point takes the client's lock: the public calls, the socket callbacks (through
 * received and lost), and the scheduler's heartbeat and retry tasks. Each callback drops events
 * from any socket other than the current one. The state goes CLOSED to CONNECTING in open,
 * CONNECTING to CONNECTED on a handshake answer with code 200, and back through lost or close. The
 * requests map serves as both the send queue and the answer table. An entry leaves it when its
 * answer arrives, when replace drops it, when its link is lost after it was sent, or through
 * close. Calls into user code are all posted to the main Handler.
 */
package com.melderex.pomelo.websocket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melderex.pomelo.exception.PomeloException;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.protocol.PomeloPackage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * A pomelo client over a WebSocket. connect() opens the link and does the handshake; requests
 * made before the handshake is done wait and go out right after it. Answers reach each request's
 * OnDataHandler, and pushes and connection events reach the OnConnectionListener, all on the main
 * thread. A lost link is tried again after 1, 2 and 4 seconds before the listener hears that the
 * reconnect failed.
 */
public class PomeloClient {

    private static final String TAG = "PomeloClient";
    /**
     * Sent by onOpen; the server's answer to it is handled in handshake.
     */
    private static final String HANDSHAKE = "{\"sys\":{\"type\":\"java-websocket\",\"version\":\"0.0.1\",\"rsa\":{}},\"user\":{}}";
    /**
     * Indexed by retries, which counts losses since the last accepted handshake. The first loss
     * waits 1 s, the third waits 4 s, and the fourth finds retries at 3 and gives up.
     */
    private static final int[] RETRY_DELAYS = {1, 2, 4};

    private static final int CLOSED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private final OkHttpClient httpClient = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single daemon thread runs both the heartbeats and the retries, and it does not keep the
     * process alive.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Requests waiting for their answer, by id, in the order they were made.
     */
    private final Map<Integer, Pending> requests = new LinkedHashMap<>();

    private OnConnectionListener listener;
    private String host;
    private int port;
    private int state = CLOSED;
    private WebSocket socket;
    private int lastId;
    private int retries;
    /**
     * Lets onConnected tell a first handshake (false) from every later one (true).
     */
    private boolean connectedOnce;
    private long heartbeatMillis;
    /**
     * Refreshed by every package from the current socket; beat measures silence from it.
     */
    private long lastReceived;
    private ScheduledFuture<?> heartbeat;

    public synchronized void setOnConnectionListener(OnConnectionListener listener) {
        this.listener = listener;
    }

    public synchronized void connect(String host, int port) {
        // Closing first makes the old socket's late callbacks see a different socket and return,
        // and drops its waiting requests.
        close();
        this.host = host;
        this.port = port;
        retries = 0;
        connectedOnce = false;
        open();
    }

    public synchronized void close() {
        state = CLOSED;
        stopHeartbeat();
        requests.clear();
        if (socket != null) {
            // Clearing the field before closing makes lost ignore the old socket's own onClosing
            // or onFailure, so it starts no retry.
            WebSocket old = socket;
            socket = null;
            old.close(1000, null);
        }
    }

    public synchronized boolean isConnected() {
        return state == CONNECTED;
    }

    public void request(String route, String msg, OnDataHandler handler) throws PomeloException, JSONException {
        // The JSONObject constructor throws JSONException for any text that is not a JSON object.
        new JSONObject(msg); // a body that is no JSON object is refused before it is queued
        request(route, msg, false, handler);
    }

    /**
     * With replace true, a request on the same route that is still waiting is dropped, so only the
     * answer to this newer one arrives.
     */
    public synchronized void request(String route, String msg, boolean replace, OnDataHandler handler) throws PomeloException {
        // While CONNECTING, including between retries, a request is accepted and queued; only
        // CLOSED refuses it.
        if (state == CLOSED) {
            throw new PomeloException("not connected: " + route);
        }
        if (replace) {
            // When a dropped entry's answer arrives, data finds no entry for it and its handler is
            // never called.
            Iterator<Pending> iterator = requests.values().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().route.equals(route)) {
                    iterator.remove();
                }
            }
        }
        // Ids start at 1 and keep growing across connect calls, so an old answer cannot match a
        // new request.
        Pending pending = new Pending(++lastId, route, msg, handler);
        requests.put(pending.id, pending);
        if (state == CONNECTED) {
            send(pending);
        }
    }

    private void open() {
        state = CONNECTING;
        Request request = new Request.Builder().url("ws://" + host + ":" + port + "/").build();
        socket = httpClient.newWebSocket(request, new SocketListener());
    }

    private void send(Pending pending) {
        // Marked so handshake does not send it again and lost discards it.
        pending.sent = true;
        byte[] message = PomeloMessage.encode(PomeloMessage.TYPE_REQUEST, pending.id, pending.route, pending.msg);
        socket.send(ByteString.of(PomeloPackage.encode(PomeloPackage.TYPE_DATA, message)));
    }

    private synchronized void received(WebSocket webSocket, byte[] bytes) {
        if (webSocket != socket) {
            return;
        }
        lastReceived = System.currentTimeMillis();
        for (PomeloPackage pkg : PomeloPackage.decode(bytes)) {
            switch (pkg.getType()) {
                case PomeloPackage.TYPE_HANDSHAKE:
                    handshake(webSocket, pkg.getBody());
                    break;
                case PomeloPackage.TYPE_DATA:
                    data(pkg.getBody());
                    break;
                case PomeloPackage.TYPE_KICK:
                    kick(pkg.getBody());
                    // A kick has already closed the client, so later packages in the same frame
                    // are skipped.
                    return;
                default:
                    // A heartbeat only shows that the server is alive.
                    break;
            }
        }
    }

    private void handshake(WebSocket webSocket, byte[] body) {
        JSONObject json = parse(body);
        // optInt gives 0 when code is missing, and parse gives an empty object for a bad body, so
        // both count as refused. cancel then reaches lost through onFailure.
        if (json.optInt("code") != 200) {
            Log.e(TAG, "handshake refused: " + json);
            webSocket.cancel();
            return;
        }
        JSONObject sys = json.optJSONObject("sys");
        // The server gives seconds, e.g. 30 becomes 30000 ms. With no sys or no heartbeat the
        // value is 0 and no beat is scheduled.
        heartbeatMillis = sys == null ? 0 : sys.optInt("heartbeat") * 1000L;
        webSocket.send(ByteString.of(PomeloPackage.encode(PomeloPackage.TYPE_HANDSHAKE_ACK, null)));
        state = CONNECTED;
        retries = 0;
        // Requests made while CONNECTING go out here, in the order they were made.
        for (Pending pending : requests.values()) {
            if (!pending.sent) {
                send(pending);
            }
        }
        if (heartbeatMillis > 0) {
            heartbeat = scheduler.scheduleAtFixedRate(this::beat, heartbeatMillis, heartbeatMillis, TimeUnit.MILLISECONDS);
        }
        // Read before it is set, so it reports whether an earlier handshake succeeded.
        final boolean reconnected = connectedOnce;
        connectedOnce = true;
        // Copied so the posted task calls the listener set at this moment.
        final OnConnectionListener l = listener;
        if (l != null) {
            mainHandler.post(() -> l.onConnected(reconnected));
        }
    }

    private void data(byte[] body) {
        final PomeloMessage.Message message;
        try {
            message = PomeloMessage.decode(body);
        } catch (JSONException | RuntimeException e) {
            Log.e(TAG, "bad message", e);
            return;
        }
        if (message.getType() == PomeloMessage.TYPE_RESPONSE) {
            // Removing the entry means each answer reaches its handler at most once; unknown ids
            // are ignored.
            final Pending pending = requests.remove(message.getId());
            if (pending != null) {
                // The handler gets the route of its own request along with the server's body.
                final PomeloMessage.Message answer = new PomeloMessage.Message(message.getId(), message.getType(), pending.route, message.getBodyJson());
                mainHandler.post(() -> pending.handler.onData(answer));
            }
        } else if (message.getType() == PomeloMessage.TYPE_PUSH) {
            final OnConnectionListener l = listener;
            if (l != null) {
                mainHandler.post(() -> l.onPush(message));
            }
        }
    }

    private void kick(byte[] body) {
        final JSONObject reason = parse(body);
        // close clears the waiting requests without answering them, and it leaves state CLOSED, so
        // lost starts no retry.
        close();
        final OnConnectionListener l = listener;
        if (l != null) {
            mainHandler.post(() -> l.onKick(reason));
        }
    }

    private synchronized void beat() {
        if (state != CONNECTED) {
            return;
        }
        // With a 30 s heartbeat, the link is cut after more than 60 s without any package.
        if (System.currentTimeMillis() - lastReceived > 2 * heartbeatMillis) {
            // Nothing from the server for two beats: the link is dead, onFailure follows.
            socket.cancel();
            return;
        }
        socket.send(ByteString.of(PomeloPackage.encode(PomeloPackage.TYPE_HEARTBEAT, null)));
    }

    private synchronized void lost(WebSocket webSocket, final Throwable cause) {
        if (webSocket != socket) {
            return;
        }
        // A null socket together with CONNECTING is what lets retry open a new link.
        socket = null;
        stopHeartbeat();
        // Requests sent on the lost link get no answer; those not sent yet wait for the next one.
        Iterator<Pending> iterator = requests.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().sent) {
                iterator.remove();
            }
        }
        final OnConnectionListener l = listener;
        if (l != null) {
            mainHandler.post(() -> l.onClose(cause));
        }
        // Sets CONNECTING so requests keep queueing during the wait instead of throwing.
        if (retries < RETRY_DELAYS.length) {
            state = CONNECTING;
            scheduler.schedule(this::retry, RETRY_DELAYS[retries++], TimeUnit.SECONDS);
        } else {
            state = CLOSED;
            // Once the client gives up, the queued but unsent requests are dropped as well.
            requests.clear();
            if (l != null) {
                mainHandler.post(l::onReconnectFailed);
            }
        }
    }

    private synchronized void retry() {
        // close() or connect() in the meantime takes over.
        if (state == CONNECTING && socket == null) {
            open();
        }
    }

    private void stopHeartbeat() {
        if (heartbeat != null) {
            heartbeat.cancel(false);
            heartbeat = null;
        }
    }

    /**
     * Never returns null: a body that is not a JSON object gives an empty one.
     */
    private static JSONObject parse(byte[] body) {
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * A request's id, route, body and handler; sent becomes true once it has gone out on the
     * current link.
     */
    private static class Pending {
        final int id;
        final String route;
        final String msg;
        final OnDataHandler handler;
        boolean sent;

        Pending(int id, String route, String msg, OnDataHandler handler) {
            this.id = id;
            this.route = route;
            this.msg = msg;
            this.handler = handler;
        }
    }

    private class SocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            webSocket.send(ByteString.of(PomeloPackage.encode(PomeloPackage.TYPE_HANDSHAKE, HANDSHAKE.getBytes(StandardCharsets.UTF_8))));
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            received(webSocket, bytes.toByteArray());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the server's close, then handles it as a loss with a null cause, so a clean
            // close also reaches onClose and is retried.
            webSocket.close(1000, null);
            lost(webSocket, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            lost(webSocket, t);
        }
    }
}
