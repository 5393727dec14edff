/*
 * Tells whether a withdrawal collect way is in the Yzh group, meaning one of the WithDrawActivity
 * constants WITH_DRAW_NEW_WECHAT, WITH_DRAW_NEW_ZFB or WITH_DRAW_NEW_BANK. It checks either a
 * single type or a list of them.
 */
package com.fenrora.hongniang.module.helper;

import com.fenrora.hongniang.module.part3.activity.WithDrawActivity;

import java.util.List;

public class WithDrawHelper {

    /**
     * 判断是否为Yzh支付方式（4、5、6）
     */
    public static boolean isYzhPay(List<Integer> collectWay) {

        // An empty list, as judged by CommonHelper.isEmpty, gives false; otherwise one matching
        // entry among others is enough to return true.
        if (CommonHelper.isEmpty(collectWay)) {
            return false;
        }

        return collectWay.contains(WithDrawActivity.WITH_DRAW_NEW_WECHAT) || collectWay.contains(WithDrawActivity.WITH_DRAW_NEW_ZFB) || collectWay.contains(WithDrawActivity.WITH_DRAW_NEW_BANK);
    }


    /**
     * 判断是否为Yzh支付方式（4、5、6）
     */
    public static boolean isYzhPay(int type) {
        return type == WithDrawActivity.WITH_DRAW_NEW_WECHAT || type == WithDrawActivity.WITH_DRAW_NEW_ZFB || type == WithDrawActivity.WITH_DRAW_NEW_BANK;
    }
}
