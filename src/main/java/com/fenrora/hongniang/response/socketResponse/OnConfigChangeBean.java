/*
 * Carries a configuration-change push: type is a free string that can be compared against
 * CONFIG_CHANGE_TYPE_GIFT, changeInfos holds Gift entries, and activity holds
 * ConfigResponse.Active items. Values are set and read only through plain accessors, with no
 * checks.
 */
package com.fenrora.hongniang.response.socketResponse;

import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;

import java.util.List;

public class OnConfigChangeBean {
    /*配置类型*/
    public static final String CONFIG_CHANGE_TYPE_GIFT = "gift";
    private List<ConfigResponse.Active> activity;
    /*修改的数据*/
    private List<Gift> changeInfos;
    /*配置类型*/
    private String type;

    public List<ConfigResponse.Active> getActivity() {
        return activity;
    }

    public void setActivity(List<ConfigResponse.Active> activity) {
        this.activity = activity;
    }

    public List<Gift> getChangeInfos() {
        return changeInfos;
    }

    public void setChangeInfos(List<Gift> changeInfos) {
        this.changeInfos = changeInfos;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
