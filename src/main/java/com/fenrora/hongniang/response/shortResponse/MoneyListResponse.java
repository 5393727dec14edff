/*
 * Holds a reply with a status code, a moneyCount figure and a list of MoneyListBean items. The
 * sample comment shows each item with an id, a money amount and two display texts. Getters and
 * setters pass values through unchanged.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class MoneyListResponse {

    /**
     * error : 200
     * moneyCount : 65
     * moneyList : [{"id":1,"money":10,"leftTitle":"合20元","leftContent":"拆5到20元不等的随机红包"},{"id":2,"money":100,"leftTitle":"合200元","leftContent":"拆30到200元不等的随机红包"},{"id":3,"money":1000,"leftTitle":"合1300元","leftContent":"拆1000到1300元不等的随机红包"},{"id":4,"money":5000,"leftTitle":"合1W元","leftContent":"拆6000到1W元不等的随机红包"},{"id":5,"money":20000,"leftTitle":"合5W元","leftContent":"拆3W到5W元不等的随机红包"},{"id":6,"money":50000,"leftTitle":"合30W元","leftContent":"拆20W到30W元不等的随机红包"},{"id":7,"money":200000,"leftTitle":"合100W元","leftContent":"拆10W到100W元不等的随机红包"},{"id":8,"money":1000000,"leftTitle":"合500W元","leftContent":"拆100W到500W元不等的随机红包"},{"id":9,"money":2000000,"leftTitle":"合1000W元","leftContent":"拆500W到1000W元不等的随机红包"},{"id":10,"money":20000000,"leftTitle":"合1亿元","leftContent":"拆5000W到1亿元不等的随机红包"},{"id":11,"money":200000000,"leftTitle":"合10亿元","leftContent":"拆5个亿到10亿不等的随机红包"}]
     */

    private int error;
    /**
     * moneyCount is a separate int; nothing keeps it equal to moneyList.size().
     */
    private int moneyCount;
    /**
     * Null until set; getMoneyList returns the same list instance that was stored.
     */
    private ArrayList<MoneyListBean> moneyList;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public ArrayList<MoneyListBean> getMoneyList() {
        return moneyList;
    }

    public void setMoneyList(ArrayList<MoneyListBean> moneyList) {
        this.moneyList = moneyList;
    }

    public int getMoneyCount() {
        return moneyCount;
    }

    public void setMoneyCount(int moneyCount) {
        this.moneyCount = moneyCount;
    }

}
