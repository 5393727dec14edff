/*
 * Wraps one RewardInfo holding a uid, an invite count, a total reward, charge and gift reward
 * totals, and a list of per-user records. Each record pairs a matchmaker id with charge money,
 * gift money and its own totalReward. Nothing sums the records into the totals.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.List;

public class StarLeaderRewardBean {
    public RewardInfo rewardInfo;

    public static class RewardInfo {
        public int uid;
        public int inviteCount; //邀请个数
        public int totalReward; //总奖励
        public int chargeMoneyRewardTotal;
        public int giftMoneyRewardTotal;
        public List<RecordList> recordList;

        public static class RecordList {
            public int uid;
            public int matchmaker; //主播id
            public String nickName; // 昵称
            public String avatar; //头像
            public int gender; // 性别
            public int chargeMoney; //充值  3000
            public int giftMoney; //礼物  400
            public int totalReward;
        }
    }
}
