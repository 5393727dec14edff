/*
 * Plain holder with public mutable fields and no methods or checks; every numeric field is an int
 * except time, which is a long.
 */
package com.fenrora.hongniang.response.socketResponse;

/**
 * Function:房间红包广播事件
 */
public class OnRedPacketEvent {
    public int age;
    public String avatar;
    public int uid;
    public String nickName;
    public int gender;
    public long time;
    public String content;
    public int diamond;
    public int redPacketId;
    public int surplusTime;
    public int snatchTime; // 红包抢购倒计时
    public int rid;
    public int roomType;

    public int type;
}
