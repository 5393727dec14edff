/*
 * Wraps one name string with a plain getter and setter; null or empty names are kept as given.
 */
package com.fenrora.hongniang.response.shortResponse;

public class AreaModel {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
