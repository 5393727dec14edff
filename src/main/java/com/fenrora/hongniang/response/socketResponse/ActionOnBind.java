/*
 * Describes a bind between a sender and a receiver. The send-prefixed fields give the sender's
 * name, avatar and gender; the receive-prefixed fields give the same plus a uid.
 */
package com.fenrora.hongniang.response.socketResponse;

public class ActionOnBind {
    private String sendNickName;
    private String sendAvatar;
    private int sendGender;
    /**
     * Only the receiver carries a uid, so this object identifies the sender by name and avatar
     * alone.
     */
    private String receiveUid;
    private String receiveNickName;
    private String receiveAvatar;
    private int receiveGender;

    public String getSendNickName() {
        return sendNickName;
    }

    public String getSendAvatar() {
        return sendAvatar;
    }

    public int getSendGender() {
        return sendGender;
    }

    public String getReceiveUid() {
        return receiveUid;
    }

    public String getReceiveNickName() {
        return receiveNickName;
    }

    public String getReceiveAvatar() {
        return receiveAvatar;
    }

    public int getReceiveGender() {
        return receiveGender;
    }
}
