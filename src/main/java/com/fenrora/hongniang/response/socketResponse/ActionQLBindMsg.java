/*
 * A minimal read-only user record for a bind message: uid, nickname, avatar and gender. Gender
 * reads 0 and the Strings read null when absent.
 */
package com.fenrora.hongniang.response.socketResponse;

public class ActionQLBindMsg {
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;

    public String getUid() {
        return uid;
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
}
