/*
 * Holds an error code, two sign times and a yzhSign flag; only the flag has a setter, so it can
 * change locally while the times stay as filled.
 */
package com.fenrora.hongniang.response.shortResponse;

public class AlipaySignBean {
    /**
     * Public, unlike the other fields, so code can write it directly as well as read it through
     * getError.
     */
    public int error;
    private long signTime;
    private long yzhSignTime;
    private boolean yzhSign;

    public int getError() {
        return error;
    }

    public long getSignTime() {
        return signTime;
    }

    public long getYzhSignTime() {
        return yzhSignTime;
    }

    public boolean isYzhSign() {
        return yzhSign;
    }

    public void setYzhSign(boolean yzhSign) {
        this.yzhSign = yzhSign;
    }
}
