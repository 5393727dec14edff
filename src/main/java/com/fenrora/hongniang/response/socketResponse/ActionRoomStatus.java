/*
 * Holds a room status code, an int time and a winnerUid, which is null whenever it was not filled.
 */
package com.fenrora.hongniang.response.socketResponse;

public class ActionRoomStatus {
    private int status;
    private int time;
    private String winnerUid;

    public int getStatus() {
        return status;
    }

    public int getTime() {
        return time;
    }

    public String getWinnerUid() {
        return winnerUid;
    }
}
