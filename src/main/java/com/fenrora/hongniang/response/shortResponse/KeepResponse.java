/*
 * Carries an income summary: a status code, total and maximum income, a fifthScore figure, and a
 * list of Matchmaker entries, each with a uid, a nickname and an income. All values are plain ints
 * or strings held behind getters and setters, with no computation between them.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class KeepResponse {

    /**
     * error : 200
     * totalIncome : 100
     * maxIncome : 1000
     * fifthScore : 10
     */

    private int error;
    private int totalIncome;
    private int maxIncome;
    private int fifthScore;
    /**
     * Stored by reference from setMatchmakers and null until set.
     */
    private ArrayList<Matchmaker> matchmakers;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(int totalIncome) {
        this.totalIncome = totalIncome;
    }

    public int getMaxIncome() {
        return maxIncome;
    }

    public void setMaxIncome(int maxIncome) {
        this.maxIncome = maxIncome;
    }

    public int getFifthScore() {
        return fifthScore;
    }

    public void setFifthScore(int fifthScore) {
        this.fifthScore = fifthScore;
    }

    public ArrayList<Matchmaker> getMatchmakers() {
        return matchmakers;
    }

    public void setMatchmakers(ArrayList<Matchmaker> matchmakers) {
        this.matchmakers = matchmakers;
    }

    /**
     * An inner (non-static) class, so each Matchmaker instance is bound to an enclosing
     * KeepResponse and must be created through one.
     */
    public class Matchmaker {
        /**
         * income : 0
         */

        private String uid;
        private String nickName;
        private int income;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getIncome() {
            return income;
        }

        public void setIncome(int income) {
            this.income = income;
        }
    }
}
