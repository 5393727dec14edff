/*
 * Holds a list of user entries, each a flat set of profile and room values read through getters.
 * No field here is assigned by the class itself except selected and showGood, which have setters;
 * every other value is set from outside, and until then it reads as null, 0 or false.
 */
package com.fenrora.hongniang.response.socketResponse;

import java.util.List;

public class NearBy {
    /**
     * Stays null until assigned from outside, so an absent list reads as null, not empty.
     * getUserList hands back this same list, so changes made through it change this object.
     */
    private List<User> userList;

    public List<User> getUserList() {
        return userList;
    }

    /**
     * Static, so an entry can be built without a NearBy instance.
     */
    public static class User {
        private String uid;
        private String nickName;
        private String avatar;
        private List<String> avatarAll;
        private int gender;
        /**
         * age, diamond and speakerCount are strings here, so any numeric use needs parsing by the
         * caller first.
         */
        private String age;
        private String location;
        private String declaration;
        private String education;
        private String income;
        private String marital;
        private String headType;
        private String vipType;
        private int laborLevel;
        private int offline;
        private String rid;
        private String roomType;
        private String diamond;
        private String speakerCount;
        private long createTime;
        /**
         * selected and showGood are the only fields with setters, so just these two can change
         * after the entry is filled; both start false.
         */
        private boolean selected;
        private boolean showGood;

        public String getUid() {
            return uid;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public List<String> getAvatarAll() {
            return avatarAll;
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

        public String getDeclaration() {
            return declaration;
        }

        public String getEducation() {
            return education;
        }

        public String getIncome() {
            return income;
        }

        public String getMarital() {
            return marital;
        }

        public String getHeadType() {
            return headType;
        }

        public String getVipType() {
            return vipType;
        }

        public int getLaborLevel() {
            return laborLevel;
        }

        public int getOffline() {
            return offline;
        }

        public String getRid() {
            return rid;
        }

        public String getRoomType() {
            return roomType;
        }

        public String getDiamond() {
            return diamond;
        }

        public String getSpeakerCount() {
            return speakerCount;
        }

        public long getCreateTime() {
            return createTime;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isShowGood() {
            return showGood;
        }

        public void setShowGood(boolean showGood) {
            this.showGood = showGood;
        }
    }
}
