package com.fenrora.hongniang.base;

/**
 * A point package from res/raw/agentpoint: id, price in yuan and the points it buys.
 */
public class AgentPoint {
    private String id;
    private String price;
    private int point;

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
