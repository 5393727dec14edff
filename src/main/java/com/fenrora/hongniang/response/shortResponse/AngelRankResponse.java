/*
 * One ranked entry of uid, avatar, gender code and count, read-only through getters and 0 or null
 * until filled from outside.
 */
package com.fenrora.hongniang.response.shortResponse;

public class AngelRankResponse {
    private String uid;
    private String avatar;
    private int gender;
    private int count;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int getCount() {
        return count;
    }
}
