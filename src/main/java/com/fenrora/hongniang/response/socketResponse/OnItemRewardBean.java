/*
 * Describes a reward notice: a title, a name color, a background image and a list of item entries,
 * each with a name, an icon and an integer count.
 */
package com.fenrora.hongniang.response.socketResponse;

import java.io.Serializable;
import java.util.List;

public class OnItemRewardBean implements Serializable {
    private String rewardTitle;
    private String nameColor;
    private String bgImg;
    private List<ItemsBean> items;

    public String getRewardTitle() {
        return rewardTitle;
    }

    public String getNameColor() {
        return nameColor;
    }

    public String getBgImg() {
        return bgImg;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Also Serializable, since serializing the outer object writes every item in the list as well.
     */
    public static class ItemsBean implements Serializable {
        private String name;
        private String icon;
        private int count;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getCount() {
            return count;
        }
    }
}
