/*
 * Carries one event with sender, room and receiver profile details plus red-packet numbers.
 * Private fields such as type, rid, roomName and content are read through getters only. Meanwhile
 * uid, age, img, fly, boardtype, diamond, redPacketId, snatchTime, surplusTime and time are public
 * and are read or assigned directly, with no checks on any value.
 */
package com.fenrora.hongniang.response.socketResponse;

public class ChestWorldBean {
    private String type;
    /**
     * Public and without a getter, unlike the private gender below, so callers read and assign it
     * as a plain field.
     */
    public int uid;
    private String rid;
    private String roomType;
    private String roomName;
    private String nickName;
    private String avatar;
    private int gender;
    public int age;
    private String content;
    private String sendAvatar;
    private String receiverAvatar;
    private int receiverGander;
    public String img;
    public String fly;
    public int boardtype;
    public int diamond;
    public int redPacketId;
    public int snatchTime;
    public int surplusTime;
    public long time;

    public String getType() {
        return type;
    }

    public String getRid() {
        return rid;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getContent() {
        return content;
    }

    public String getSendAvatar() {
        return sendAvatar;
    }

    public String getReceiverAvatar() {
        return receiverAvatar;
    }

    public int getReceiverGander() {
        return receiverGander;
    }
}
