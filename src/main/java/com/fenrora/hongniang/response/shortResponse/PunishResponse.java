/*
 * Holds an error code and a list of entries. Each entry has identity fields, type and amount
 * codes, a creation time and a showTime flag. Only showTime is writable, so a caller can mark
 * entries after reading them.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class PunishResponse {
    private int error;
    private ArrayList<PunishInfo> punishInfos;

    public int getError() {
        return error;
    }

    public ArrayList<PunishInfo> getPunishInfos() {
        return punishInfos;
    }

    public static class PunishInfo {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private int type;
        private int amount;
        private long createTime;
        /**
         * This is false by default and is never computed from other fields here, so an entry stays
         * unmarked until setShowTime(true) is called.
         */
        private boolean showTime;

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

        public int getType() {
            return type;
        }

        public int getAmount() {
            return amount;
        }

        public long getCreateTime() {
            return createTime;
        }

        public boolean isShowTime() {
            return showTime;
        }

        public void setShowTime(boolean showTime) {
            this.showTime = showTime;
        }
    }
}
