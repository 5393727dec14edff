/*
 * Holds a money-record reply: a status code, a list of Records entries, total and monthly income,
 * two flags and three VIP reward values. Each Records entry carries a type code, an int amount, a
 * related uid, a remaining balance as text and a long time. Values pass through getters and
 * setters unchanged; only the two toString methods build anything, a text form of the reply and of
 * each entry.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class MoneyRecordResponse {

    /**
     * error : 200
     * records : [{"type":1,"amount":"20.00","relateUid":"0","leftAmount":"20.75","time":1570988659000}]
     * totalIncome : 20
     * monthIncome : 0
     */

    private int error;
    private ArrayList<Records> records;
    private int totalIncome;
    private int monthIncome;
    /**
     * shopOpen and exchange default to false when never set and use is-prefixed getters.
     */
    private boolean shopOpen;
    private boolean exchange;
    private int vipRewardTotal;
    private int vipReward;
    /**
     * Kept as a long, unlike the int reward counts beside it; nothing in this class reads or
     * compares it.
     */
    private long vipRewardEndTime;

    public boolean isShopOpen() {
        return shopOpen;
    }

    public void setShopOpen(boolean shopOpen) {
        this.shopOpen = shopOpen;
    }

    public boolean isExchange() {
        return exchange;
    }

    public void setExchange(boolean exchange) {
        this.exchange = exchange;
    }

    public int getVipRewardTotal() {
        return vipRewardTotal;
    }

    public void setVipRewardTotal(int vipRewardTotal) {
        this.vipRewardTotal = vipRewardTotal;
    }

    public int getVipReward() {
        return vipReward;
    }

    public void setVipReward(int vipReward) {
        this.vipReward = vipReward;
    }

    public long getVipRewardEndTime() {
        return vipRewardEndTime;
    }

    public void setVipRewardEndTime(long vipRewardEndTime) {
        this.vipRewardEndTime = vipRewardEndTime;
    }

    @Override
    public String toString() {
        // Covers only error, records, totalIncome and monthIncome; the shop, exchange and VIP
        // fields do not appear. records prints through ArrayList.toString, which calls
        // Records.toString on each entry, giving for example [Records{type='1', amount='20',
        // relateUid='0', leftAmount='20.75', time='1570988659000'}].
        return "MoneyRecordResponse{" +
                "error=" + error +
                ", records=" + records +
                ", totalIncome='" + totalIncome + '\'' +
                ", monthIncome='" + monthIncome + '\'' +
                '}';
    }

    public ArrayList<Records> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<Records> records) {
        this.records = records;
    }

    public int getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(int totalIncome) {
        this.totalIncome = totalIncome;
    }

    public int getMonthIncome() {
        return monthIncome;
    }

    public void setMonthIncome(int monthIncome) {
        this.monthIncome = monthIncome;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    /**
     * An inner (non-static) class, so each instance is bound to an enclosing MoneyRecordResponse.
     */
    public class Records {
        /**
         * type : 1
         * amount : 20.00
         * relateUid : 0
         * leftAmount : 20.75
         * time : 1570988659000
         */

        private int type;
        /**
         * amount is an int while leftAmount is text, so combining the two needs leftAmount parsed
         * first.
         */
        private int amount;
        private String relateUid;
        private String leftAmount;
        private long time;

        @Override
        public String toString() {
            // Wraps every value in single quotes, numbers included, so type 1 prints as type='1';
            // a null relateUid or leftAmount prints as 'null'.
            return "Records{" +
                    "type='" + type + '\'' +
                    ", amount='" + amount + '\'' +
                    ", relateUid='" + relateUid + '\'' +
                    ", leftAmount='" + leftAmount + '\'' +
                    ", time='" + time + '\'' +
                    '}';
        }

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

        public String getLeftAmount() {
            return leftAmount;
        }

        public void setLeftAmount(String leftAmount) {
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
