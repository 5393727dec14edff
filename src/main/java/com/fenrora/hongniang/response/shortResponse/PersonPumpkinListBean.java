/*
 * Lists reward records; their boxed Integer and Long fields are null, not zero, when unset.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.List;

public class PersonPumpkinListBean {
    public List<RecordsDTO> records;

    public static class RecordsDTO {
        public Integer rewardId;
        public Integer rewardAmount;
        public Long time;
    }
}
