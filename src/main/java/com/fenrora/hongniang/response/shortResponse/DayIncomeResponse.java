/*
 * Wraps an error code, a total amount, a pass flag and a list of per-user income rows in the
 * nested DayRecords type; all values are read-only here.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.List;

public class DayIncomeResponse {
    private int error;
    private int totalAmount;
    /**
     * Returned as stored; nothing here derives it from totalAmount or from the rows.
     */
    private boolean pass;
    private List<DayRecords> records;

    public int getError() {
        return error;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public boolean isPass() {
        return pass;
    }

    public List<DayRecords> getRecords() {
        return records;
    }

    /**
     * Each row gives a user's id, name, avatar and gender, with an int type code and an int
     * income; nothing here sums the incomes into totalAmount.
     */
    public static class DayRecords {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private int type;
        private int income;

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

        public int getIncome() {
            return income;
        }
    }
}
