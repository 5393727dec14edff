package com.fenrora.hongniang.response.shortResponse;


import com.fenrora.hongniang.base.Gift;

import java.io.Serializable;
import java.util.List;

public class ConfigResponse {
    private int error;
    private String htmlUrl;
    private String htmlPage;
    private String svgaUrl;
    private String wx;
    private List<EffectShop> effectShop;
    private List<Active> activity;
    private List<Gift> gifts;

    public int getError() {
        return error;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getHtmlPage() {
        return htmlPage;
    }

    public String getSvgaUrl() {
        return svgaUrl;
    }

    public String getWx() {
        return wx;
    }

    public List<EffectShop> getEffectShop() {
        return effectShop;
    }

    public List<Active> getActivity() {
        return activity;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public static class Active {
        private Integer id;
        private String type;
        private String icon;
        private String url;
        private int jumpType;
        private String jumpUrl;
        private String startTime;
        private String endTime;

        public Integer getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }

    public static class EffectShop implements Serializable {
        // Kept for the saved catalogue: the dress-up pages take an entry without an id as unknown.
        private int id;
        private String effectId;
        private String type;
        private String name;
        private String pic;
        private String previewPic;
        private String popupPic;
        private int diamond;
        private long time;
        private int roomType;
        private int show;
        private String source;
        private String label;
        private String labelColor;
        private String color;
        private boolean wear;

        public String getEffectId() {
            return effectId;
        }

        public void setEffectId(String effectId) {
            this.effectId = effectId;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPreviewPic() {
            return previewPic;
        }

        public String getPopupPic() {
            return popupPic;
        }

        public int getDiamond() {
            return diamond;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getRoomType() {
            return roomType;
        }

        public int getShow() {
            return show;
        }

        public String getSource() {
            return source;
        }

        public String getLabel() {
            return label;
        }

        public String getLabelColor() {
            return labelColor;
        }

        public String getColor() {
            return color;
        }

        public boolean isWear() {
            return wear;
        }

        public void setWear(boolean wear) {
            this.wear = wear;
        }
    }
}
