package com.melderex.pomelo.websocket;

import com.melderex.pomelo.protocol.PomeloMessage;

import org.json.JSONObject;

/**
 * Connection events and server pushes of a PomeloClient, called on the main thread.
 */
public interface OnConnectionListener {

    /**
     * The handshake is done and requests go out. reconnected is true when this link replaces a lost
     * one.
     */
    void onConnected(boolean reconnected);

    /**
     * A push from the server: its route and JSON body.
     */
    void onPush(PomeloMessage.Message message);

    /**
     * The server kicked this client; it is closed and does not reconnect.
     */
    void onKick(JSONObject reason);

    /**
     * The link dropped or could not be opened (cause is null when the server closed it); the
     * client tries again.
     */
    void onClose(Throwable cause);

    /**
     * Every retry failed; the client is closed.
     */
    void onReconnectFailed();
}
