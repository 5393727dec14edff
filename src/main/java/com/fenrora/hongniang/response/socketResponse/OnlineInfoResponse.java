/*
 * Carries a set of integer counters with an error code, a reward flag and a list of freeze
 * entries. All values are read through getters; reward and each entry's selected flag are the only
 * ones with setters, so just these can change after the object is filled. Both classes are
 * Serializable, and neither declares a serialVersionUID, so Java derives one from each class's
 * members.
 */
package com.fenrora.hongniang.response.socketResponse;

import java.io.Serializable;
import java.util.List;

public class OnlineInfoResponse implements Serializable {
    /**
     * A plain int, so an unset error reads as 0.
     */
    private int error;
    private int onlineTime;
    private int realTime;
    private int totalTime;
    private int minusTime;
    private int income;
    private int yestIncome;
    private int yestIncomeTg;
    private int inviteCount;
    private int inviteCountTg;
    private int speakerNum;
    private int speakerNumTg;
    private int rewardNum;
    private int target1;
    private int target2;
    private boolean reward;
    /**
     * Null until assigned; the getter returns this same list, not a copy.
     */
    private List<FreezeBean> freezes;

    public int getError() {
        return error;
    }

    public int getOnlineTime() {
        return onlineTime;
    }

    public int getRealTime() {
        return realTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getMinusTime() {
        return minusTime;
    }

    public int getIncome() {
        return income;
    }

    public int getYestIncome() {
        return yestIncome;
    }

    public int getYestIncomeTg() {
        return yestIncomeTg;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public int getInviteCountTg() {
        return inviteCountTg;
    }

    public int getSpeakerNum() {
        return speakerNum;
    }

    public int getSpeakerNumTg() {
        return speakerNumTg;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public int getTarget1() {
        return target1;
    }

    public int getTarget2() {
        return target2;
    }

    public boolean isReward() {
        return reward;
    }

    public void setReward(boolean reward) {
        this.reward = reward;
    }

    public List<FreezeBean> getFreezes() {
        return freezes;
    }

    /**
     * Static and Serializable, so the entries in freezes serialize along with the outer object.
     */
    public static class FreezeBean implements Serializable {
        private String date;
        private int condition1;
        private int condition2;
        /**
         * A long, unlike the int counters, so it can hold values beyond the int range.
         */
        private long createTime;
        private boolean selected;

        public String getDate() {
            return date;
        }

        public int getCondition1() {
            return condition1;
        }

        public int getCondition2() {
            return condition2;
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
    }
}
