/*
 * Holds an error number and a list of users, each with profile fields and a selected flag.
 * selected is the only field with a setter, so it is the one value this class lets callers change
 * after the object is built, for example when toggling a user in a list. avatar is a list of
 * strings rather than one string, and diamond and speakerCount are Strings, so any arithmetic on
 * them needs parsing.
 */
package com.fenrora.hongniang.response.socketResponse;

import java.util.List;

public class Familiar {
    private int error;
    private List<User> userList;

    public int getError() {
        return error;
    }

    public List<User> getUserList() {
        return userList;
    }

    public static class User {
        private String uid;
        private String nickName;
        private List<String> avatar;
        private int gender;
        private String age;
        private String location;
        private String diamond;
        private String speakerCount;
        /**
         * False until setSelected is called or the value is filled from outside.
         */
        private boolean selected;

        public String getUid() {
            return uid;
        }

        public String getNickName() {
            return nickName;
        }

        public List<String> getAvatar() {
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

        public String getSpeakerCount() {
            return speakerCount;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
