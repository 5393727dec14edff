/*
 * Carries an invitation. It holds the inviter's name, avatar, gender, age, height and location,
 * and a guest's uid, name, avatar, age and location. It also holds the room type, a list of
 * Speaker entries with avatar and gender, and cancel and inRoom flags. Only guestNickName,
 * roomType, cancel and inRoom have setters, so those four can change on a received invite while
 * the rest stay as filled.
 */
package com.fenrora.hongniang.response.socketResponse;

import java.util.ArrayList;

public class ActionInvite {
    private String nickName;
    private String avatar;
    private int gender;
    private String age;
    private String height;
    private String location;
    /**
     * The field and its getter both use the spelling gusetUid, so code that reads it must call
     * getGusetUid.
     */
    private String gusetUid;
    private String guestNickName;
    private String guestAvatar;
    private String guestAge;
    private String guestLocation;
    private String roomType;
    /**
     * speaker is returned by reference and is null when no list was filled, so check it before
     * iterating.
     */
    private ArrayList<Speaker> speaker;
    private boolean cancel;
    private boolean inRoom;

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

    public String getHeight() {
        return height;
    }

    public String getLocation() {
        return location;
    }

    public String getGusetUid() {
        return gusetUid;
    }

    public String getGuestNickName() {
        return guestNickName;
    }

    public void setGuestNickName(String guestNickName) {
        this.guestNickName = guestNickName;
    }

    public String getGuestAvatar() {
        return guestAvatar;
    }

    public String getGuestAge() {
        return guestAge;
    }

    public String getGuestLocation() {
        return guestLocation;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public ArrayList<Speaker> getSpeaker() {
        return speaker;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    public static class Speaker {
        private String avatar;
        private int gender;

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }
    }
}
