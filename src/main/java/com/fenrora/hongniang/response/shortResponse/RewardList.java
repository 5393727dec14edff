/*
 * One entry holding a type code, a name and an invited id, an amount string, diamond and time
 * values each with a day counterpart, a date string, two long times and two flags. countDownTime
 * is the only writable field, a string a caller can fill in after reading.
 */
package com.fenrora.hongniang.response.shortResponse;

public class RewardList {
    private int type;
    private String nickName;
    private String invitedId;
    private String amount;
    private int diamond;
    private int diamondDay;
    /**
     * time and timeDay are ints while createTime and endTime are longs, and nothing here relates
     * them to each other.
     */
    private int time;
    private int timeDay;
    private String date;
    private long createTime;
    private long endTime;
    /**
     * This starts null. Nothing in this class computes it from endTime, so it stays null until
     * setCountDownTime is called.
     */
    private String countDownTime;
    private boolean realName;
    private boolean reward;

    public int getType() {
        return type;
    }

    public String getNickName() {
        return nickName;
    }

    public String getInvitedId() {
        return invitedId;
    }

    public String getAmount() {
        return amount;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getDiamondDay() {
        return diamondDay;
    }

    public int getTime() {
        return time;
    }

    public int getTimeDay() {
        return timeDay;
    }

    public String getDate() {
        return date;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(String countDownTime) {
        this.countDownTime = countDownTime;
    }

    public boolean isRealName() {
        return realName;
    }

    public boolean isReward() {
        return reward;
    }
}
