/*
 * Read-only record of one user's identity fields and five integer codes. Unlike the reply classes
 * beside it, it has no error field. Its fields keep Java defaults (null, 0) unless they are filled
 * by reflection.
 */
package com.fenrora.hongniang.response.shortResponse;

public class LUCResponse {
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    private String headType;
    private int type;
    private int female;
    private int male;
    private int supervisor;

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

    public String getHeadType() {
        return headType;
    }

    public int getType() {
        return type;
    }

    public int getFemale() {
        return female;
    }

    public int getMale() {
        return male;
    }

    public int getSupervisor() {
        return supervisor;
    }
}
