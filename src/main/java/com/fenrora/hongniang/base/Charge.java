package com.fenrora.hongniang.base;

/**
 * A recharge package from res/raw/charge: id, price in yuan and the diamonds it buys. chargeType
 * (0 WeChat, 1 Alipay) and selected are set by the pay dialogs.
 */
public class Charge {
    private String id;
    private String price;
    private int diamond;
    private int chargeType;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
