/*
 * Holds a point-record reply: a status code and a list of PointRecord entries. Each entry has an
 * int type, an amount and a buyUid as text, and a long time. Values pass through getters and
 * setters unchanged.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class PointRecordResponse {

    /**
     * error : 200
     * records : [{"type":1,"amount":"4900","buyUid":"0","time":1570988659000}]
     */

    private int error;
    private ArrayList<PointRecord> records;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public ArrayList<PointRecord> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<PointRecord> records) {
        this.records = records;
    }

    /**
     * An inner (non-static) class, so each PointRecord must be created through an enclosing
     * PointRecordResponse.
     */
    public class PointRecord{
        /**
         * type : 1
         * amount : 4900
         * buyUid : 0
         * time : 1570988659000
         */

        private int type;
        /**
         * amount is text here, unlike the int amount in MoneyRecordResponse.Records, so callers
         * parse it before arithmetic.
         */
        private String amount;
        private String buyUid;
        private long time;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getBuyUid() {
            return buyUid;
        }

        public void setBuyUid(String buyUid) {
            this.buyUid = buyUid;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }


    }
}
