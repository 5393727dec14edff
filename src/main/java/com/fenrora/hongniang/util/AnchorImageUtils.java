package com.fenrora.hongniang.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenrora.hongniang.R;

public class AnchorImageUtils {

    /**
     * Head types 17 to 20 are masks worn over the avatar: both mask views show the mask picture.
     * Other types leave the views as the caller set them.
     */
    public static void replaceImage(Context context, String headType, ImageView typeMask, ImageView mask) {
        int res;
        if ("17".equals(headType)) {
            res = R.drawable.ic_mask_0;
        } else if ("18".equals(headType)) {
            res = R.drawable.ic_mask_2;
        } else if ("19".equals(headType)) {
            res = R.drawable.ic_mask_3;
        } else if ("20".equals(headType)) {
            res = R.drawable.ic_mask_1;
        } else {
            return;
        }
        typeMask.setVisibility(View.VISIBLE);
        mask.setVisibility(View.VISIBLE);
        ImageUtil.showImg(context, res, typeMask, false);
        ImageUtil.showImg(context, res, mask, false);
    }
}
