/*
 * Extends BaseStatusResponse with a list of records, each holding a nickname, a time, a reward id,
 * a name and an amount.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.List;

public class CatchDollrecordResponse extends BaseStatusResponse {

    public List<RecordListBean> recordList;

    public static class RecordListBean {
        public String nickName;
        public long createTime;
        public int rewardId;
        public String name;
        public int rewardAmount;
    }
}
