package com.fenrora.hongniang.util;

import android.app.Activity;

import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnMultiResultListener;
import com.fenrora.hongniang.response.socketResponse.OnMultiGiftBean;
import com.fenrora.hongniang.widget.ActiveDialog;

import java.util.ArrayList;

/**
 * Applies an onMultiGift push to a room's gift list.
 */
public class ActiveHelper {

    /**
     * curImageTag is the normal icon of the boosted gift while a boost runs, "-1" otherwise.
     * <p>
     * MULTI_TYPE_ADD: the boosted gift wears the push's image, moves to index 1 and the boost
     * notice opens; the listener gets the new list and the gift's normal icon. MULTI_TYPE_LESS:
     * the gift gets its normal icon back and the listener gets null (the caller restores its
     * list) and "-1". A gift id that is not in the list changes nothing.
     */
    public static void setMultiGift(Activity activity, ActiveDialog activeDialog, OnMultiGiftBean giftBean, ArrayList<Gift> giftList, String curImageTag, OnMultiResultListener listener) {
        if (giftBean == null || giftList == null) {
            return;
        }
        Gift multiGift = null;
        for (Gift gift : giftList) {
            if (String.valueOf(gift.getId()).equals(giftBean.getGiftId())) {
                multiGift = gift;
                break;
            }
        }
        if (multiGift == null) {
            return;
        }
        if (OnMultiGiftBean.MULTI_TYPE_ADD.equals(giftBean.getMultiType())) {
            String normalIcon = "-1".equals(curImageTag) ? multiGift.getIcon() : curImageTag;
            multiGift.setIcon(giftBean.getImg());
            ArrayList<Gift> result = new ArrayList<>(giftList);
            result.remove(multiGift);
            result.add(Math.min(1, result.size()), multiGift);
            listener.onResult(result, normalIcon);
            if (activeDialog != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activeDialog.setDataAndEvent(ActiveDialog.ACTIVE_CHILDREN_DAY_CRIT, giftBean, multiGift);
            }
        } else if (OnMultiGiftBean.MULTI_TYPE_LESS.equals(giftBean.getMultiType())) {
            if (!"-1".equals(curImageTag)) {
                multiGift.setIcon(curImageTag);
            }
            listener.onResult(null, "-1");
        }
    }
}
