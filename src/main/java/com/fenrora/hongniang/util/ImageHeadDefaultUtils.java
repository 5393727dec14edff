/*
 * Picks a default avatar drawable by gender code: 2 gets default_girl, and every other value gets
 * default_boy.
 */
package com.fenrora.hongniang.util;

import com.fenrora.hongniang.R;

public class ImageHeadDefaultUtils {

    /**
     * 根据性别返回默认头像，2 为女
     */
    public static int getDefaultHeadByGender(int gender) {


        if (gender == 2) {
            return R.drawable.default_girl;
        } else {
            return R.drawable.default_boy;
        }
    }

}
