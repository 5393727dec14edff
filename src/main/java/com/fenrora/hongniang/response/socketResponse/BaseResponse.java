/*
 * A general reply with error and code, a status string and a long time. It also carries diamond,
 * rewardId and rewardAmount ints, a speakerHide int, a sign string and an addressNotice flag, all
 * read-only.
 */
package com.fenrora.hongniang.response.socketResponse;

public class BaseResponse {
    private int error;
    private int code;
    private String status;
    /**
     * time is a long while the other numbers are ints, so only time can hold values past the int
     * range.
     */
    private long time;
    private int diamond;
    private int rewardId;
    private int rewardAmount;
    private int speakerHide;
    private String sign;
    private boolean addressNotice;

    public int getError() {
        return error;
    }

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getRewardId() {
        return rewardId;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public int getSpeakerHide() {
        return speakerHide;
    }

    public String getSign() {
        return sign;
    }

    public boolean isAddressNotice() {
        return addressNotice;
    }
}
