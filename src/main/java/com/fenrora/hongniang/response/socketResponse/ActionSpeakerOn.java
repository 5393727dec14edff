/*
 * Announces a user taking an index. It holds the index plus a nested User with uid, name, avatar,
 * gender, age, cdAge, height, location, headId and headType.
 */
package com.fenrora.hongniang.response.socketResponse;

public class ActionSpeakerOn {
    private int index;
    /**
     * user is null when not filled, so check it before reading its getters.
     */
    private User user;

    public int getIndex() {
        return index;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        /**
         * age, cdAge and height are Strings, so numeric use needs the caller to parse them.
         */
        private String age;
        private String cdAge;
        private String height;
        private String location;
        private String headId;
        private String headType;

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

        public String getCdAge() {
            return cdAge;
        }

        public String getHeight() {
            return height;
        }

        public String getLocation() {
            return location;
        }

        public String getHeadId() {
            return headId;
        }

        public String getHeadType() {
            return headType;
        }
    }
}
