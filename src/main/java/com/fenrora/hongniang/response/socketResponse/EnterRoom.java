/*
 * Holds room state: identity and background, the owner, speakers, user and record lists, red
 * packets keyed by string, chest state, several timers, gift and angel data, and wish-list
 * entries. The nested types OwnerInfo, Speaker, RedPacket, ChestInfo and Rank model the parts, and
 * ChestRefreshBean also uses Rank. Almost every field is private with a getter and no setter.
 * After an instance is built, its values change only through the two public wish-list fields or by
 * mutating the collections the getters return, since each getter hands back the field itself.
 */
package com.fenrora.hongniang.response.socketResponse;

import com.fenrora.hongniang.response.shortResponse.AngelRankResponse;
import com.fenrora.hongniang.response.shortResponse.WishListBean;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EnterRoom {
    private int error;
    /**
     * A second int status beside error; this class neither checks them nor links them.
     */
    private int statusCode;
    private String rid;
    private String roomType;
    private String name;
    private String bg;
    private String remind;
    private OwnerInfo ownerInfo;
    private ArrayList<Speaker> speaker;
    /**
     * users and records both hold ChatMessage elements, and their getters return the live lists,
     * so a caller that adds or removes entries changes this object.
     */
    private List<ChatMessage> users;
    private List<ChatMessage> records;
    /**
     * Red packets keyed by a string; getRedPacket returns this same map, so a lookup needs the
     * exact key, a removal there removes the packet here, and the map is null when it was never
     * filled.
     */
    private HashMap<String, RedPacket> redPacket;
    private ChestInfo chestInfo;
    /**
     * forbidTime and kickRoomTime are longs, unlike the int timers that follow, so they can hold
     * values beyond int range.
     */
    private long forbidTime;
    private long kickRoomTime;
    private int askForLeaveTime;
    private int askForLeaveSurplusTime;
    private int activeCheckTime;
    private String multiGiftId;
    private String multiImg;
    /**
     * Held as a String; any numeric use must parse it and handle null or non-numeric text.
     */
    private String loverDiamond;
    private int status;
    private int chooseTime;
    /**
     * Kept as a raw Gson JsonObject rather than a typed class, so readers pick members by key and
     * must allow for missing keys and JsonNull values. The same holds for angelInfos.
     */
    private JsonObject heartScores;
    private String angelStauts;
    private JsonObject angelInfos;
    private List<AngelRankResponse> angelSends;
    /**
     * Public and mutable with no getter, unlike the other fields; isWishList and wishListInfo are
     * read and written directly, and nothing keeps the flag in step with the list.
     */
    public boolean isWishList;
    public List<WishListBean.ResDTO> wishListInfo;

    public int getError() {
        return error;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getRid() {
        return rid;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getName() {
        return name;
    }

    public String getBg() {
        return bg;
    }

    public String getRemind() {
        return remind;
    }

    public OwnerInfo getOwnerInfo() {
        return ownerInfo;
    }

    public ArrayList<Speaker> getSpeaker() {
        return speaker;
    }

    public List<ChatMessage> getUsers() {
        return users;
    }

    public List<ChatMessage> getRecords() {
        return records;
    }

    public HashMap<String, RedPacket> getRedPacket() {
        return redPacket;
    }

    public ChestInfo getChestInfo() {
        return chestInfo;
    }

    public long getForbidTime() {
        return forbidTime;
    }

    public long getKickRoomTime() {
        return kickRoomTime;
    }

    public int getAskForLeaveTime() {
        return askForLeaveTime;
    }

    public int getAskForLeaveSurplusTime() {
        return askForLeaveSurplusTime;
    }

    public int getActiveCheckTime() {
        return activeCheckTime;
    }

    public String getMultiGiftId() {
        return multiGiftId;
    }

    public String getMultiImg() {
        return multiImg;
    }

    public String getLoverDiamond() {
        return loverDiamond;
    }

    public int getStatus() {
        return status;
    }

    public int getChooseTime() {
        return chooseTime;
    }

    public JsonObject getHeartScores() {
        return heartScores;
    }

    public String getAngelStauts() {
        return angelStauts;
    }

    public JsonObject getAngelInfos() {
        return angelInfos;
    }

    public List<AngelRankResponse> getAngelSends() {
        return angelSends;
    }

    /**
     * Owner profile. uid and age are Strings while gender is an int, so numeric comparison of age
     * needs parsing first.
     */
    public static class OwnerInfo {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private String age;
        private String location;
        private String headId;
        private String headType;
        private String gid;
        /**
         * Returned by reference from getRankAvatars; null when absent.
         */
        private ArrayList<String> rankAvatars;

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

        public String getHeadId() {
            return headId;
        }

        public String getHeadType() {
            return headType;
        }

        public String getGid() {
            return gid;
        }

        public ArrayList<String> getRankAvatars() {
            return rankAvatars;
        }
    }

    /**
     * One entry of the speaker list. It has the same profile fields as OwnerInfo except gid, and
     * adds height and a mute flag.
     */
    public static class Speaker {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private String age;
        private String height;
        private String location;
        private String headId;
        private String headType;
        private ArrayList<String> rankAvatars;
        /**
         * Read through isMute(); false unless filled from outside.
         */
        private boolean mute;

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

        public ArrayList<String> getRankAvatars() {
            return rankAvatars;
        }

        public boolean isMute() {
            return mute;
        }
    }

    /**
     * One red packet held in the room map. time is a long while snatchTime and surplusTime are
     * ints.
     */
    public static class RedPacket {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private long time;
        private int snatchTime;
        private int surplusTime;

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

        public long getTime() {
            return time;
        }

        public int getSnatchTime() {
            return snatchTime;
        }

        public int getSurplusTime() {
            return surplusTime;
        }
    }

    /**
     * Chest state inside the room. Its own error field is separate from the outer EnterRoom error,
     * and rewards come both as text and as a raw JsonObject.
     */
    public static class ChestInfo {
        private int error;
        private int chestId;
        private String uid;
        private String nickName;
        private int status;
        private int countTime;
        private ArrayList<Rank> ranks;
        private String rewardContent;
        private JsonObject rewards;
        /**
         * Primitive boolean read by isReward(); when the data lacks it, it stays false.
         */
        private boolean reward;

        public int getError() {
            return error;
        }

        public int getChestId() {
            return chestId;
        }

        public String getUid() {
            return uid;
        }

        public String getNickName() {
            return nickName;
        }

        public int getStatus() {
            return status;
        }

        public int getCountTime() {
            return countTime;
        }

        public ArrayList<Rank> getRanks() {
            return ranks;
        }

        public String getRewardContent() {
            return rewardContent;
        }

        public JsonObject getRewards() {
            return rewards;
        }

        public boolean isReward() {
            return reward;
        }
    }

    /**
     * Each rank entry keeps only a nickname; ChestInfo and ChestRefreshBean both build their rank
     * lists from this type.
     */
    public static class Rank {
        private String nickName;

        public String getNickName() {
            return nickName;
        }
    }
}
