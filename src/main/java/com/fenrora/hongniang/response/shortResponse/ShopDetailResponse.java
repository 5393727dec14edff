package com.fenrora.hongniang.response.shortResponse;

import com.google.gson.JsonObject;

/**
 * Holds an error code and an item's id, name, image and price. It also holds imgSize and color
 * strings, a raw count object and five address text fields, all read-only.
 */
public class ShopDetailResponse {
    private int error;
    private String id;
    private String name;
    private String img;
    private String imgSize;
    /**
     * Being a float, the price holds decimal values only approximately.
     */
    private float price;
    private String color;
    /**
     * This is a Gson JsonObject, so its keys are whatever the source sends. Readers look entries
     * up by name and must handle absent keys, for which JsonObject.get returns null.
     */
    private JsonObject count;
    private String phone;
    private String province;
    private String city;
    private String district;
    private String detail;

    public int getError() {
        return error;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getImgSize() {
        return imgSize;
    }

    public float getPrice() {
        return price;
    }

    public String getColor() {
        return color;
    }

    public JsonObject getCount() {
        return count;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetail() {
        return detail;
    }
}
