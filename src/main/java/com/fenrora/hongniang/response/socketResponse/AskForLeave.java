/*
 * Holds two leave times, a total and a surplus, both ints. Each has a getter and a setter, so a
 * caller can update either one in place.
 */
package com.fenrora.hongniang.response.socketResponse;

public class AskForLeave {
    private int askForLeaveTime;
    private int askForLeaveSurplusTime;

    public int getAskForLeaveTime() {
        return askForLeaveTime;
    }

    public void setAskForLeaveTime(int askForLeaveTime) {
        this.askForLeaveTime = askForLeaveTime;
    }

    public int getAskForLeaveSurplusTime() {
        return askForLeaveSurplusTime;
    }

    public void setAskForLeaveSurplusTime(int askForLeaveSurplusTime) {
        this.askForLeaveSurplusTime = askForLeaveSurplusTime;
    }
}
