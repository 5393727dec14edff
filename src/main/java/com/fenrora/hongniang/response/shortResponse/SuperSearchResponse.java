/*
 * Holds the result of a user search: an error code plus one nested UserInfo record with profile
 * and hosting fields. Every field is private and has only a getter. No constructor or setter
 * assigns anything, so values stay at Java defaults (0, false, null) unless they are filled
 * reflectively.
 */
package com.fenrora.hongniang.response.shortResponse;

public class SuperSearchResponse {
    private int error;
    private UserInfo userInfo;

    public int getError() {
        return error;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Callers must check userInfo for null before reading any of these getters, because it stays
     * null whenever no value was filled in.
     */
    public static class UserInfo {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private String headType;
        private int matchmaker;
        private int hostCount;
        private int hostTime;
        private boolean bind;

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

        public int getMatchmaker() {
            return matchmaker;
        }

        public int getHostCount() {
            return hostCount;
        }

        public int getHostTime() {
            return hostTime;
        }

        public boolean isBind() {
            return bind;
        }
    }
}
