package com.fenrora.hongniang.module.helper;

import java.util.List;

public class WithDrawHelper {

    /**
     * 判断是否为Yzh支付方式（4、5、6）
     */
    public static boolean isYzhPay(List<Integer> collectWay) {

        // A list that CommonHelper.isEmpty reports as empty never counts as Yzh.
        if (CommonHelper.isEmpty(collectWay)) {
            return false;
        }

        return collectWay.contains(4) || collectWay.contains(6) || collectWay.contains(5);
    }


    /**
     * 判断是否为Yzh支付方式（4、5、6）
     */
    public static boolean isYzhPay(int type) {
        // Same codes 4, 5 and 6 as the list check.
        return type == 4 || type == 6 || type == 5;
    }
}
