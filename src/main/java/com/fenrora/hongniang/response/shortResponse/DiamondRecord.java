/*
 * Holds a list of records, each with a type, an amount, a left amount and a time.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.List;

public class DiamondRecord {


    public List<RecordBean> records;

    public static class RecordBean {
        public int type;
        public int amount;
        public int leftAmount;
        public long time;
    }
}
