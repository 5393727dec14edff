/*
 * Holds an error code and a list of entries with identity fields, gender, achieve and reward.
 * Reward is the only field with a setter, so a caller can change it on an entry that has already
 * been read.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.List;

public class InviteMoneyResponse {
    private int error;
    /**
     * Nothing here creates this list, so it is null when absent.
     */
    private List<Invites> invites;

    public int getError() {
        return error;
    }

    public List<Invites> getInvites() {
        return invites;
    }

    public static class Invites {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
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

        public int getGender() {
            return gender;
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
