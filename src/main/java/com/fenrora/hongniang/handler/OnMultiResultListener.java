package com.fenrora.hongniang.handler;

import com.fenrora.hongniang.base.Gift;

import java.util.ArrayList;

/**
 * Result of ActiveHelper.setMultiGift: the gifts that can be sent and the image tag of the
 * multi-gift entry.
 */
public interface OnMultiResultListener {
    void onResult(ArrayList<Gift> giftList, String imageTag);
}
