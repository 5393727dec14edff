/*
 * Describes a multiplier on a gift: giftId names the gift, multi and img give the multiplier
 * amount and its image, and multiType is compared against MULTI_TYPE_ADD or MULTI_TYPE_LESS. Every
 * value, numbers included, is held as a String.
 */
package com.fenrora.hongniang.response.socketResponse;

import com.fenrora.hongniang.response.shortResponse.BaseStatusResponse;

public class OnMultiGiftBean extends BaseStatusResponse {
    /*叠加*/
    public static final String MULTI_TYPE_ADD = "1";
    /*减少*/
    public static final String MULTI_TYPE_LESS = "2";
    /*多倍数量*/
    private String multi;
    /*多倍图片*/
    private String img;
    /*礼物id*/
    private String giftId;
    /*1为叠加，2为减少*/
    private String multiType;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getMulti() {
        return multi;
    }

    public void setMulti(String multi) {
        this.multi = multi;
    }

    /**
     * Compare with equals against the constants, since both the field and the constants are String
     * values.
     */
    public String getMultiType() {
        return multiType;
    }

    public void setMultiType(String multiType) {
        this.multiType = multiType;
    }
}
