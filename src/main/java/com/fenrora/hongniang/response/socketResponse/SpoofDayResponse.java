/*
 * Carries a nickname and two integer levels, all read-only here and null or 0 until set from
 * outside.
 */
package com.fenrora.hongniang.response.socketResponse;

public class SpoofDayResponse {
    private String nickName;
    private int spoofLevel;
    private int laborLevel;

    public String getNickName() {
        return nickName;
    }

    public int getSpoofLevel() {
        return spoofLevel;
    }

    public int getLaborLevel() {
        return laborLevel;
    }
}
