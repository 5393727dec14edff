package com.fenrora.hongniang.response.shortResponse;

import java.util.List;

/**
 * 标题 明星榜
 * 提示内容：哈佛大师傅大师傅大湿
 * 时间 本榜单开始报名时间- 结束时间xxxx，每天更新一次榜单
 */
public class StarLeaderBean {
    public int scoreMe; //我的积分 1744 （满足5万）
    public List<Record> records; // 记录

    public static class Record {
        /**
         * uid is an int here, while several other responses in this package hold uid as text.
         */
        public int uid;
        public String nickName;
        public String avatar;
        public int gender;
        public int score; //积分 6645
    }
}
