/*
 * Mutable name, count and selected flag, all with setters. A new instance has count 0 and is
 * unselected until these are set.
 */
package com.fenrora.hongniang.response.shortResponse;

public class ShopDetailSize {
    private String name;
    private int count;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
