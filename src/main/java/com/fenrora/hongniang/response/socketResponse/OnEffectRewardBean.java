/*
 * Holds the data for one reward effect display: a numeric effectId, a UI type, image, text and
 * colour as strings, and an effectIds list. The accessors pass values straight through with no
 * checks, and getEffectIds returns the stored list itself, so changes a caller makes to it show up
 * in this object.
 */
package com.fenrora.hongniang.response.socketResponse;

import java.util.ArrayList;

public class OnEffectRewardBean {
    /**
     * Single int id, separate from the effectIds list; it reads 0 until set.
     */
    private int effectId;
    /*特效界面*/
    private String effectUiType;
    /*特效图片*/
    private String effectImg;
    /*显示内容*/
    private String effectContent;
    /*文字颜色*/
    private String effectColor;
    /*显示序号*/
    private ArrayList<Integer> effectIds;

    public int getEffectId() {
        return effectId;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public String getEffectUiType() {
        return effectUiType;
    }

    public void setEffectUiType(String effectUiType) {
        this.effectUiType = effectUiType;
    }

    public String getEffectImg() {
        return effectImg;
    }

    public void setEffectImg(String effectImg) {
        this.effectImg = effectImg;
    }

    public String getEffectContent() {
        return effectContent;
    }

    public void setEffectContent(String effectContent) {
        this.effectContent = effectContent;
    }

    public String getEffectColor() {
        return effectColor;
    }

    public void setEffectColor(String effectColor) {
        this.effectColor = effectColor;
    }

    public ArrayList<Integer> getEffectIds() {
        return effectIds;
    }

    public void setEffectIds(ArrayList<Integer> effectIds) {
        this.effectIds = effectIds;
    }
}
