package com.fenrora.hongniang.handler;

/**
 * Click on a view inside an item. The second argument is the id the adapter passes along (a uid
 * for most lists) and may be null.
 */
public interface OnItemChildClickHandler {
    void onItemClick(int position, String id);
}
