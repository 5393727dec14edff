/*
 * Carries an error code and a list of team members, each a MatchMaker with profile, type, income,
 * invite, count and time fields. Only getters exist and nothing here assigns a value, so unfilled
 * fields keep Java defaults.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.List;

public class TeamListResponse {
    private int error;
    private List<MatchMaker> matchmakers;

    public int getError() {
        return error;
    }

    /**
     * Returns the stored list itself rather than a copy, so a change one caller makes is seen by
     * every holder of this response. It is null when nothing was filled.
     */
    public List<MatchMaker> getMatchmakers() {
        return matchmakers;
    }

    public static class MatchMaker {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private String headType;
        private int type;
        private int income;
        private String invite;
        private int count;
        private int time;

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

        public String getHeadType() {
            return headType;
        }

        public int getType() {
            return type;
        }

        public int getIncome() {
            return income;
        }

        public String getInvite() {
            return invite;
        }

        public int getCount() {
            return count;
        }

        public int getTime() {
            return time;
        }
    }
}
