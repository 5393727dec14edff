/*
 * Holds an error code, a list of reward records and a phoneInfos object kept as raw JSON.
 */
package com.fenrora.hongniang.response.shortResponse;

import com.google.gson.JsonObject;

import java.util.List;

public class CJListResponse {
    private int error;
    private List<Record> records;
    /**
     * A Gson JsonObject rather than a typed class, so its keys are looked up at runtime and this
     * class enforces no structure on them.
     */
    private JsonObject phoneInfos;

    public int getError() {
        return error;
    }

    public List<Record> getRecords() {
        return records;
    }

    public JsonObject getPhoneInfos() {
        return phoneInfos;
    }

    public static class Record {
        private String nickName;
        private String avatar;
        /**
         * Reward id, reward amount and gift id are separate ints; nothing here links a record's
         * giftId to its rewardId.
         */
        private int rewardId;
        private int rewardAmount;
        private int giftId;

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getRewardId() {
            return rewardId;
        }

        public int getRewardAmount() {
            return rewardAmount;
        }

        public int getGiftId() {
            return giftId;
        }
    }
}
