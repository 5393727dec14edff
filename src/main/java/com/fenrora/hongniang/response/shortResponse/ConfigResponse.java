/*
 * Holds a configuration reply: page links; asset links for avatars, entry animations and music;
 * the effect shop catalogue, activities and gifts; and switches and limits. Three nested types
 * give it structure. GoldTarget groups seven integer thresholds, Active describes one activity
 * entry, and EffectShop describes one catalogue item that can be serialized and partly edited.
 * Top-level fields have getters only and nothing here assigns them, so every value comes from
 * whatever fills the object, with unset strings and lists reading null and ints 0.
 */
package com.fenrora.hongniang.response.shortResponse;


import com.fenrora.hongniang.base.Gift;

import java.io.Serializable;
import java.util.List;

public class ConfigResponse {
    private int error;
    /**
     * htmlUrl and htmlPage are stored as two separate strings, and neither is derived from the
     * other.
     */
    private String htmlUrl;
    private String htmlPage;
    private String svgaUrl;
    private String wx;
    /**
     * The three lists may each be null when unset; nothing here sorts or filters them or checks
     * them for duplicates.
     */
    private List<EffectShop> effectShop;
    private List<Active> activity;
    /**
     * Items use the Gift type from the base package, so changes to that class change what callers
     * get from this list.
     */
    private List<Gift> gifts;
    private boolean voiceOpen;
    private int stopServerStatus;
    /**
     * Both images are plain strings and are not tied to stopServerStatus here; the caller picks
     * which one to show.
     */
    private String stopServerImg;
    private String stopServerWarnImg;
    private String shareBtnRoom;
    private String shareBtnIndex;
    private GoldTarget goldTarget;
    private int blackLeave;
    private int redPacketQiang;
    /**
     * One default avatar per gender, stored separately; this class does not choose between them.
     */
    private String avatarMan;
    private String avatarWoman;
    /**
     * Three entry animation links, one string per style; nothing here chooses among them.
     */
    private String enterAnimDragon;
    private String enterAnimPhoenix;
    private String enterAnimCloud;
    private String musicAngel;
    private String musicLover;
    private int newTime;
    private int declaLimit;

    public int getError() {
        return error;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getHtmlPage() {
        return htmlPage;
    }

    public String getSvgaUrl() {
        return svgaUrl;
    }

    public String getWx() {
        return wx;
    }

    public List<EffectShop> getEffectShop() {
        return effectShop;
    }

    public List<Active> getActivity() {
        return activity;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    /** Whether chats offer voice messages. */
    public boolean isVoiceOpen() {
        return voiceOpen;
    }

    /** The service-stop state (StopServerHelper): 0 running, 1 stop announced, 2 stopped. */
    public int getStopServerStatus() {
        return stopServerStatus;
    }

    public String getStopServerImg() {
        return stopServerImg;
    }

    public String getStopServerWarnImg() {
        return stopServerWarnImg;
    }

    /** The picture of a room's apply button while sharing earns free seats; empty: no share campaign. */
    public String getShareBtnRoom() {
        return shareBtnRoom;
    }

    /** The picture of the hall's share button; empty: the bundled one. */
    public String getShareBtnIndex() {
        return shareBtnIndex;
    }

    public GoldTarget getGoldTarget() {
        return goldTarget;
    }

    /** Seconds a room's own stream may send no frames (a quality report each 3 s) before the room closes; 0: no check. */
    public int getBlackLeave() {
        return blackLeave;
    }

    /** The percentage CommonHelper.isOneAll rolls against for world red packets. */
    public int getRedPacketQiang() {
        return redPacketQiang;
    }

    public String getAvatarMan() {
        return avatarMan;
    }

    public String getAvatarWoman() {
        return avatarWoman;
    }

    public String getEnterAnimDragon() {
        return enterAnimDragon;
    }

    public String getEnterAnimPhoenix() {
        return enterAnimPhoenix;
    }

    public String getEnterAnimCloud() {
        return enterAnimCloud;
    }

    public String getMusicAngel() {
        return musicAngel;
    }

    public String getMusicLover() {
        return musicLover;
    }

    /** Minutes a new account is marked new in rooms. */
    public int getNewTime() {
        return newTime;
    }

    /** Profile saves allowed a day; 0: no limit. */
    public int getDeclaLimit() {
        return declaLimit;
    }

    /** What a supervisor's team must reach for the gold supervisor upgrade (LevelUpToGoldActivity). */
    public static class GoldTarget {
        /**
         * Seven independent int thresholds that nothing here combines into a pass or fail result.
         * Each reads 0 when unset, so a check such as current >= target passes for any
         * non-negative current value.
         */
        private int numTeam;
        private int totalIncome;
        private int numIncome;
        private int numHost;
        private int income;
        private int unbind;
        private int diamond;

        public int getNumTeam() {
            return numTeam;
        }

        public int getTotalIncome() {
            return totalIncome;
        }

        public int getNumIncome() {
            return numIncome;
        }

        public int getNumHost() {
            return numHost;
        }

        public int getIncome() {
            return income;
        }

        public int getUnbind() {
            return unbind;
        }

        public int getDiamond() {
            return diamond;
        }
    }

    public static class Active {
        /**
         * A boxed Integer, unlike the int fields, so it reads null when unset; unboxing a null id
         * into an int throws NullPointerException.
         */
        private Integer id;
        private String type;
        private String icon;
        private String url;
        /**
         * jumpType is an int code stored beside jumpUrl; nothing here maps the code to an action.
         */
        private int jumpType;
        private String jumpUrl;
        /**
         * Start and end times are strings; nothing here parses or compares them, and this class
         * does not drop an entry that falls outside its window.
         */
        private String startTime;
        private String endTime;

        public Integer getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }

    /**
     * Serializable so an entry can pass through Java serialization; every field is a primitive or
     * a String, so the whole object serializes without involving other classes. Only effectId,
     * name, pic, time and wear have setters, so a caller can rewrite those on an instance while
     * price, preview and popup pictures, labels and colours stay as filled.
     */
    public static class EffectShop implements Serializable {
        // Kept for the saved catalogue: the dress-up pages take an entry without an id as unknown.
        private int id;
        private String effectId;
        private String type;
        private String name;
        private String pic;
        private String previewPic;
        private String popupPic;
        /**
         * Price is an int and time beside it is a long; nothing here ties the price to a duration.
         */
        private int diamond;
        private long time;
        /**
         * roomType and show are int codes returned as stored; nothing in this class interprets
         * them.
         */
        private int roomType;
        private int show;
        private String source;
        private String label;
        private String labelColor;
        private String color;
        private boolean wear;

        public String getEffectId() {
            return effectId;
        }

        public void setEffectId(String effectId) {
            this.effectId = effectId;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPreviewPic() {
            return previewPic;
        }

        public String getPopupPic() {
            return popupPic;
        }

        public int getDiamond() {
            return diamond;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getRoomType() {
            return roomType;
        }

        public int getShow() {
            return show;
        }

        public String getSource() {
            return source;
        }

        public String getLabel() {
            return label;
        }

        public String getLabelColor() {
            return labelColor;
        }

        public String getColor() {
            return color;
        }

        public boolean isWear() {
            return wear;
        }

        public void setWear(boolean wear) {
            this.wear = wear;
        }
    }
}
