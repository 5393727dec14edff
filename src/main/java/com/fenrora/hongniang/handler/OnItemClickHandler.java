package com.fenrora.hongniang.handler;

/**
 * Item click callback shared by the adapters; position is the adapter position of the item.
 */
public interface OnItemClickHandler {
    void onItemClick(int position);
}
