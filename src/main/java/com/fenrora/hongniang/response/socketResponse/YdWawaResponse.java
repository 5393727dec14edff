/*
 * Holds an error code, a diamond integer, two raw Gson JsonObject values and a list of gift record
 * entries.
 */
package com.fenrora.hongniang.response.socketResponse;

import com.google.gson.JsonObject;

import java.util.List;

public class YdWawaResponse {
    private int error;
    private int diamond;
    /**
     * bags and enter stay as untyped JsonObject trees, so callers must read their keys themselves
     * and handle the null that Gson returns for an absent key.
     */
    private JsonObject bags;
    private JsonObject enter;
    private List<GiftRecordTotalBean> giftRecordTotal;

    public int getError() {
        return error;
    }

    public int getDiamond() {
        return diamond;
    }

    public JsonObject getBags() {
        return bags;
    }

    public JsonObject getEnter() {
        return enter;
    }

    public List<GiftRecordTotalBean> getGiftRecordTotal() {
        return giftRecordTotal;
    }

    /**
     * Each entry holds integer ids and amounts with name and image strings; all are read-only
     * here, and the ints read 0 when unset.
     */
    public static class GiftRecordTotalBean {
        private int rewardId;
        private String name;
        private String img;
        private String popupPic;
        private int count;
        private int diamond;
        private int money;

        public int getRewardId() {
            return rewardId;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getPopupPic() {
            return popupPic;
        }

        public int getCount() {
            return count;
        }

        public int getDiamond() {
            return diamond;
        }

        public int getMoney() {
            return money;
        }
    }
}
