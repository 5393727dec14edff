/*
 * Holds a list of room entries with error and code values. Each entry mixes room values, owner
 * values and guest values; all are read-only here, so they only change from outside the class.
 * Compared with XQSpecialList, its entries carry one guest's details instead of a list of avatars.
 */
package com.fenrora.hongniang.response.socketResponse;

import java.util.ArrayList;

public class XQList {
    private int error;
    private int code;
    /**
     * An ArrayList returned as is, so edits through getRoomList change this object's list.
     */
    private ArrayList<RoomList> roomList;

    public int getError() {
        return error;
    }

    public int getCode() {
        return code;
    }

    public ArrayList<RoomList> getRoomList() {
        return roomList;
    }

    public static class RoomList {
        private String rid;
        private String roomType;
        private String name;
        private String chatViewId;
        private String ownerName;
        private String ownerAvatar;
        private int ownerGender;
        /**
         * The field and its getter both use the spelling gusetUid, so renaming either one changes
         * how callers and any name-based mapping find it.
         */
        private int gusetUid;
        private String guestNickName;
        private String guestAvatar;
        private int guestAge;
        private String guestLocation;
        private int guestHeadId;
        private int redPacket;

        public String getRid() {
            return rid;
        }

        public String getRoomType() {
            return roomType;
        }

        public String getName() {
            return name;
        }

        public String getChatViewId() {
            return chatViewId;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public String getOwnerAvatar() {
            return ownerAvatar;
        }

        public int getOwnerGender() {
            return ownerGender;
        }

        public int getGusetUid() {
            return gusetUid;
        }

        public String getGuestNickName() {
            return guestNickName;
        }

        public String getGuestAvatar() {
            return guestAvatar;
        }

        public int getGuestAge() {
            return guestAge;
        }

        public String getGuestLocation() {
            return guestLocation;
        }

        public int getGuestHeadId() {
            return guestHeadId;
        }

        public int getRedPacket() {
            return redPacket;
        }
    }
}
