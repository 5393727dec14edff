/*
 * Read-only item record with an id, a name, a description, an image, a float price and an integer
 * sell count.
 */
package com.fenrora.hongniang.response.shortResponse;

public class ShopBean {
    private String id;
    private String name;
    private String desc;
    private String img;
    /**
     * A float cannot hold most decimal prices exactly; 0.1, for example, is stored only
     * approximately.
     */
    private float price;
    private int sell;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public float getPrice() {
        return price;
    }

    public int getSell() {
        return sell;
    }
}
