/*
 * Holds two public lists: config entries with id, week and month ints, and income entries whose
 * score and age are text while gender is an int.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.List;

public class RankListBean {
    public List<ConfigBean> config;
    public List<IncomeListBean> incomeList;

    public static class ConfigBean {
        public int id;
        public int week;
        public int month;
    }

    public static class IncomeListBean {
        public String score;
        public String nickName;
        public String uid;
        public int gender;
        public String avatar;
        public String age;
    }
}
