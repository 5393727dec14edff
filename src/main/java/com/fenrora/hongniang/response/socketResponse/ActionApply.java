/*
 * Carries one apply event's user data: uid, name, avatar, gender, age, location, diamond and a
 * speakerApply flag, all read-only.
 */
package com.fenrora.hongniang.response.socketResponse;

public class ActionApply {
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    /**
     * age and diamond are Strings, not numbers, so any arithmetic or sorting by value needs the
     * caller to parse them. A missing key leaves them null.
     */
    private String age;
    private String location;
    private String diamond;
    private boolean speakerApply;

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

    public String getAge() {
        return age;
    }

    public String getLocation() {
        return location;
    }

    public String getDiamond() {
        return diamond;
    }

    public boolean isSpeakerApply() {
        return speakerApply;
    }
}
