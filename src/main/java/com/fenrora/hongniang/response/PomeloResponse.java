/*
 * Wraps one packet type code, fixed at construction, and names the codes 0 to 4 for handshake,
 * kick, close, error and heartbeat.
 */
package com.fenrora.hongniang.response;

public class PomeloResponse {
    public static final int HANDSHAKE = 0;
    public static final int Kick = 1;
    public static final int CLOSE = 2;
    public static final int ERROR = 3;
    public static final int HEARTBEAT = 4;

    private int type;

    public PomeloResponse (int type) {
        this.type = type;
    }

    public int getType () {
        return type;
    }
}
