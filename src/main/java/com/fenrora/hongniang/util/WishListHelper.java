package com.fenrora.hongniang.util;

import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.response.shortResponse.WishListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A wish list has three slots (心愿一 to 心愿三); a slot without a gift has giftId 0.
 */
public class WishListHelper {

    /**
     * One line per slot for the room's rolling wish text, e.g. "心愿：玫瑰 2/3". A slot without a
     * known gift gives "" (the caller skips empty lines).
     */
    public static List<String> getGiftInfo(List<WishListBean.ResDTO> wishList) {
        List<String> info = new ArrayList<>();
        if (wishList == null) {
            return info;
        }
        for (WishListBean.ResDTO wish : wishList) {
            Gift gift = wish.giftId == 0 ? null : DataUtil.getGiftById(XQApplication.getInstance(), wish.giftId);
            if (gift == null) {
                info.add("");
            } else {
                info.add(String.format("心愿：%s %d/%d", gift.getName(), Math.min(wish.progress, wish.total), wish.total));
            }
        }
        return info;
    }

    /**
     * Applies an onWishList push: each pushed slot replaces the slot with the same id, a slot not
     * yet known is added. Without a current list the pushed one is used as it is.
     */
    public static List<WishListBean.ResDTO> getNewWishList(List<WishListBean.ResDTO> current, List<WishListBean.ResDTO> pushed) {
        if (current == null) {
            return pushed;
        }
        if (pushed == null) {
            return current;
        }
        List<WishListBean.ResDTO> result = new ArrayList<>(current);
        for (WishListBean.ResDTO wish : pushed) {
            boolean replaced = false;
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).id == wish.id) {
                    result.set(i, wish);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                result.add(wish);
            }
        }
        return result;
    }

    /**
     * True when every slot of a non-empty list holds a gift.
     */
    public static boolean isSetAllGift(List<WishListBean.ResDTO> wishList) {
        if (wishList == null || wishList.isEmpty()) {
            return false;
        }
        for (WishListBean.ResDTO wish : wishList) {
            if (wish.giftId == 0) {
                return false;
            }
        }
        return true;
    }
}
