/*
 * Shows an avatar frame image: an empty id hides the view, otherwise the shop entry for the id is
 * looked up and its picture is loaded from a fixed effect prefix.
 */
package com.fenrora.hongniang.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;

public class AvatarFrameUtils {
    public static void setAvatarImageFrameData(Context context, String id, ImageView view) {
        if (TextUtils.isEmpty(id)) {
            // INVISIBLE keeps the view's layout space, so surrounding content does not shift.
            view.setVisibility(View.INVISIBLE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        JSONObject jsonDate = DataUtil.getShopBean(context, id);
        String prefix = "https://cdn.example/pic/effect/";
        String url = prefix + jsonDate.optString("pic");
        ImageUtil.showImg(context, url, view);
    }
}
