/*
 * Holds an error code and a list of income records, each with a type, an amount, a related uid
 * string, a left amount and a time.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class IncomeDetailResponse {

    private int error;
    private ArrayList<IncomeDetailRecord> records;


    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    /**
     * Returns the stored list itself, so changes to it show up in this response.
     */
    public ArrayList<IncomeDetailRecord> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<IncomeDetailRecord> records) {
        this.records = records;
    }

    /**
     * A non-static inner class, so in Java each instance is tied to an enclosing
     * IncomeDetailResponse, and code outside must create one through an existing outer instance.
     */
    public class IncomeDetailRecord {
        private int type;
        private int amount;
        private String relateUid;
        private int leftAmount;
        private long time;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getRelateUid() {
            return relateUid;
        }

        public void setRelateUid(String relateUid) {
            this.relateUid = relateUid;
        }

        public int getLeftAmount() {
            return leftAmount;
        }

        public void setLeftAmount(int leftAmount) {
            this.leftAmount = leftAmount;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
