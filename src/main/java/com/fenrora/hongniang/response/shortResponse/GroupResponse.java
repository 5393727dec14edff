/*
 * Holds a reply with an error code and a list of groups, each group carrying text fields, a list
 * of leader entries and two flags. Only a group's msgType can be changed after the object exists.
 * Every other field has no setter and keeps its Java default (null, 0, false) unless it is filled
 * by reflection.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;
import java.util.List;

public class GroupResponse {
    private int error;
    /**
     * Nothing here initialises this list, so it is null rather than empty when no list was
     * supplied.
     */
    private ArrayList<GroupList> groupList;

    public int getError() {
        return error;
    }

    public ArrayList<GroupList> getGroupList() {
        return groupList;
    }

    public static class GroupList {
        private String gid;
        private String name;
        private String avatar;
        private String introduction;
        private String location;
        /**
         * The count is kept as text, not as a number, so a caller who wants to do arithmetic with
         * it must parse it first.
         */
        private String count;
        private int msgType;
        private List<LeaderInfo> leaderInfo;
        private boolean showTip;

        public String getGid() {
            return gid;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getLocation() {
            return location;
        }

        public String getCount() {
            return count;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public List<LeaderInfo> getLeaderInfo() {
            return leaderInfo;
        }

        public boolean isShowTip() {
            return showTip;
        }
    }

    public static class LeaderInfo {
        private String nickName;

        public String getNickName() {
            return nickName;
        }
    }
}
