package com.melderex.pomelo.websocket;

import com.melderex.pomelo.protocol.PomeloMessage;

/**
 * Receives the answer to one request, on the main thread.
 */
public interface OnDataHandler {

    void onData(PomeloMessage.Message message);
}
