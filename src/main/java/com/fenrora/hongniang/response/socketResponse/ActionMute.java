/*
 * Pairs an index with a mute flag, both read-only; they default to 0 and false.
 */
package com.fenrora.hongniang.response.socketResponse;

public class ActionMute {
    private int index;
    private boolean mute;

    public int getIndex() {
        return index;
    }

    public boolean isMute() {
        return mute;
    }
}
