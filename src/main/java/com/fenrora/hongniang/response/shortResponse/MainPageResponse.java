/*
 * Gathers one profile reply in a single object. It holds an error code, identity and display
 * fields, a list of avatar strings, descriptive text fields and a set of cd-prefixed text fields.
 * It also holds room fields, two gift maps, a fans list, a LoverApplys list, one LoverInfo record
 * and several flags. Most fields are read-only. roomType, showPlace, hasAdmin, onSpeaker and owner
 * have setters, so a caller can adjust them on an object already read. Nothing is validated or
 * derived here; every getter returns the stored value.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainPageResponse {
    private int error;
    private String uid;
    private String nickName;
    /**
     * This is a list of strings rather than a single value, so one profile can carry several
     * avatars. It is null when absent.
     */
    private ArrayList<String> avatar;
    private int gender;
    /**
     * Age and height are strings, not numbers, so they must be parsed before any numeric
     * comparison.
     */
    private String age;
    private String height;
    private String location;
    private String declaration;
    private String headId;
    private String headType;
    /**
     * vipType is text while vipEndTime is a long, and nothing here checks the end time against the
     * current time.
     */
    private String vipType;
    private long vipEndTime;
    /**
     * This is an int code rather than a boolean, so it can hold more than two values.
     */
    private int matchmaker;
    private String bloodType;
    private String education;
    private String income;
    private String house;
    private String marital;
    private String profession;
    private String charmPart;
    private String marryBefore;
    private String marryAfter;
    /**
     * The cd-prefixed fields are all strings, paired by name with age, height, education, income
     * and location above. No relation between the pairs is enforced here.
     */
    private String cdAge;
    private String cdHeight;
    private String cdEducation;
    private String cdIncome;
    private String cdLocation;
    private String name;
    /**
     * rid and roomType are independent strings, and nothing links them here. Of the two, only
     * roomType has a setter.
     */
    private String rid;
    private String roomType;
    /**
     * These map an integer key to an integer value. HashMap guarantees no iteration order, so sort
     * the keys if you need a stable display order.
     */
    private HashMap<Integer, Integer> giftSend;
    private HashMap<Integer, Integer> giftReceive;
    /**
     * This is typed as List where the other collections are ArrayList. It is null when absent.
     */
    private List<Fans> fans;
    private ArrayList<LoverApplys> loverApplys;
    private LoverInfo loverInfo;
    private int showPlace;
    /**
     * The getter is named isIsfriend because the field name itself already starts with is.
     */
    private boolean isfriend;
    private boolean hasAdmin;
    private boolean onSpeaker;
    private boolean owner;

    public int getError() {
        return error;
    }

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public ArrayList<String> getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public String getLocation() {
        return location;
    }

    public String getDeclaration() {
        return declaration;
    }

    public String getHeadId() {
        return headId;
    }

    public String getHeadType() {
        return headType;
    }

    public String getVipType() {
        return vipType;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public int getMatchmaker() {
        return matchmaker;
    }

    public String getBloodType() {
        return bloodType;
    }

    public String getEducation() {
        return education;
    }

    public String getIncome() {
        return income;
    }

    public String getHouse() {
        return house;
    }

    public String getMarital() {
        return marital;
    }

    public String getProfession() {
        return profession;
    }

    public String getCharmPart() {
        return charmPart;
    }

    public String getMarryBefore() {
        return marryBefore;
    }

    public String getMarryAfter() {
        return marryAfter;
    }

    public String getCdAge() {
        return cdAge;
    }

    public String getCdHeight() {
        return cdHeight;
    }

    public String getCdEducation() {
        return cdEducation;
    }

    public String getCdIncome() {
        return cdIncome;
    }

    public String getCdLocation() {
        return cdLocation;
    }

    public String getName() {
        return name;
    }

    public String getRid() {
        return rid;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public HashMap<Integer, Integer> getGiftSend() {
        return giftSend;
    }

    public HashMap<Integer, Integer> getGiftReceive() {
        return giftReceive;
    }

    public List<Fans> getFans() {
        return fans;
    }

    public ArrayList<LoverApplys> getLoverApplys() {
        return loverApplys;
    }

    public LoverInfo getLoverInfo() {
        return loverInfo;
    }

    public int getShowPlace() {
        return showPlace;
    }

    public void setShowPlace(int showPlace) {
        this.showPlace = showPlace;
    }

    public boolean isIsfriend() {
        return isfriend;
    }

    public boolean isHasAdmin() {
        return hasAdmin;
    }

    public void setHasAdmin(boolean hasAdmin) {
        this.hasAdmin = hasAdmin;
    }

    public boolean isOnSpeaker() {
        return onSpeaker;
    }

    public void setOnSpeaker(boolean onSpeaker) {
        this.onSpeaker = onSpeaker;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    /**
     * Each fans entry carries only an avatar and an integer score.
     */
    public static class Fans {
        private String avatar;
        private int score;

        public String getAvatar() {
            return avatar;
        }

        public int getScore() {
            return score;
        }
    }

    /**
     * One entry in loverApplys: sender and receiver ids, display fields, a fromId with a setter
     * and a selected flag. The flag starts false until setSelected is called.
     */
    public static class LoverApplys {
        private String sendUid;
        private String receiveUid;
        private String fromId;
        private String nickName;
        private String avatar;
        private int gender;
        private boolean selected;

        public String getSendUid() {
            return sendUid;
        }

        public String getReceiveUid() {
            return receiveUid;
        }

        public String getFromId() {
            return fromId;
        }

        public void setFromId(String fromId) {
            this.fromId = fromId;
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

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * This is a single record, not a list, and it is null when absent. Nothing here checks
     * endTime.
     */
    public static class LoverInfo {
        private String uid;
        private String sendUid;
        private String nickName;
        private String avatar;
        private int gender;
        private long endTime;

        public String getUid() {
            return uid;
        }

        public String getSendUid() {
            return sendUid;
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

        public long getEndTime() {
            return endTime;
        }
    }
}
