/*
 * Holds an activity config and a list of records as public fields.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.List;

public class HitPumpkinBean {
    public ActivityConfigDTO activityConfig;
    public List<RecordsDTO> records;

    public static class ActivityConfigDTO {
        public String endTime;
        /**
         * Boxed Integer and Long fields in both nested classes are null when unset, unlike int, so
         * unboxing them without a check throws a NullPointerException.
         */
        public Integer id;
        public String icon;
        public String type;
        public String startTime;
    }

    public static class RecordsDTO {
        public String nickName;
        public Integer rewardId;
        public Integer uid;
        public Integer rewardAmount;
        public Long time;
    }
}
