/*
 * Plain data holder where every field except giftType has both a getter and a setter, so callers
 * fill a gift field by field and read it back unchanged. giftType can only be read here; it keeps
 * whatever value the object was built or deserialized with. No accessor converts or checks a
 * value, so unset ints read 0 and unset strings read null.
 */
package com.fenrora.hongniang.base;

import java.io.Serializable;

/**
 * A gift as the config lists and the socket pushes describe it. Serializable because it is passed
 * between screens as an Intent extra.
 */
public class Gift implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
     * or retyping a field changes it, and copies serialized under the old shape no longer read
     * back.
     */
    private int id;
    private String name;
    private String img;
    private String icon;
    private int diamond;
    /**
     * Kept apart from diamond. Nothing in this class chooses between the two prices, and
     * discountStart and discountEnd stay unparsed strings.
     */
    private int discountDiamond;
    private String discountStart;
    private String discountEnd;
    private int festival;
    private int show;
    private int weight;
    private String animation;
    /**
     * The field, its getter and its setter keep this spelling; renaming them changes the accessor
     * names every caller uses.
     */
    private String andriodMusic;
    private String giftType;
    /**
     * Not transient, so a serialized gift carries its selected state along with the other fields.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getDiscountDiamond() {
        return discountDiamond;
    }

    public void setDiscountDiamond(int discountDiamond) {
        this.discountDiamond = discountDiamond;
    }

    public String getDiscountStart() {
        return discountStart;
    }

    public void setDiscountStart(String discountStart) {
        this.discountStart = discountStart;
    }

    public String getDiscountEnd() {
        return discountEnd;
    }

    public void setDiscountEnd(String discountEnd) {
        this.discountEnd = discountEnd;
    }

    public int getFestival() {
        return festival;
    }

    public void setFestival(int festival) {
        this.festival = festival;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public String getAndriodMusic() {
        return andriodMusic;
    }

    public void setAndriodMusic(String andriodMusic) {
        this.andriodMusic = andriodMusic;
    }

    public String getGiftType() {
        return giftType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
