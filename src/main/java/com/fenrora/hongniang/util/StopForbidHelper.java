package com.fenrora.hongniang.util;

import android.content.Context;

public class StopForbidHelper {

    /**
     * True when the account carries a forbid ("key_user_forbid_id" above 0); the stored
     * description is then shown, so callers only need to stop.
     */
    public static boolean isStopUpForbid(Context context) {
        if (Preference.getInt(context, "key_user_forbid_id") > 0) {
            String des = Preference.getString(context, "key_user_forbid_des");
            ToastUtil.show(context, FormatUtil.isNotEmpty(des) ? des : "您的账号已被限制上麦");
            return true;
        }
        return false;
    }
}
