/*
 * Holds an error code and a list of invite entries. Each entry carries identity text, integer
 * income, achieve and reward values, and a float time. On an entry, only reward can be changed
 * after the object is built.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.List;

public class HNInviteResponse {
    private int error;
    private List<Invite> invites;

    public int getError() {
        return error;
    }

    public List<Invite> getInvites() {
        return invites;
    }

    public static class Invite {
        private String uid;
        private String nickName;
        private String avatar;
        private int income;
        /**
         * This is the only float among the numeric fields, so it can hold fractional values where
         * the others cannot.
         */
        private float inroomTime;
        private int achieve;
        private int reward;

        public String getUid() {
            return uid;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getIncome() {
            return income;
        }

        public float getInroomTime() {
            return inroomTime;
        }

        public int getAchieve() {
            return achieve;
        }

        public int getReward() {
            return reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }
    }
}
