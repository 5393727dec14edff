/*
 * Pairs an index with the uid leaving it; both are read-only.
 */
package com.fenrora.hongniang.response.socketResponse;

public class ActionSpeakerOff {
    private int index;
    private String uid;

    public int getIndex() {
        return index;
    }

    public String getUid() {
        return uid;
    }
}
