package com.fenrora.hongniang.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.common.LoginActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Themes of the one-key login page: for logging in and for binding this phone's number.
 */
public class ConfigUtils {

    /**
     * The login page. Without a temp token (a plain login) it also offers WeChat login, which
     * posts 70003 to LoginActivity. With one (a WeChat account that still needs a phone) it only
     * binds the number. The privacy box starts as the user last left it on the login screen.
     */
    public static ShanYanUIConfig getLoginConfig(LoginActivity activity, int loginType, String token) {
        boolean bindOnly = FormatUtil.isNotEmpty(token);
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder(activity)
                .setNavColor(loginType == 4 ? Color.WHITE : Color.parseColor("#FF5E87"))
                .setNavText(bindOnly ? "绑定手机号" : "手机号登录")
                .setLogoImgPath(activity.getResources().getDrawable(R.drawable.logo))
                .setNumberColor(Color.parseColor("#333333"))
                .setLogBtnText(bindOnly ? "本机号码一键绑定" : "本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setAppPrivacyOne("用户协议", Preference.getString(activity, "key_service"))
                .setPrivacyState(Preference.getBoolean(activity, "KEY_ONE_KEY_LOGIN_TAG_HN"));
        if (!bindOnly) {
            TextView wxLogin = new TextView(activity);
            wxLogin.setText("微信登录");
            wxLogin.setTextColor(Color.parseColor("#666666"));
            wxLogin.setGravity(Gravity.CENTER);
            builder.addCustomView(wxLogin, false, false, new ShanYanCustomInterface() {
                @Override
                public void onClick(Context context, View view) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_WX_LOGIN_BY_PHONE_BIND));
                }
            });
        }
        return builder.build();
    }

    /**
     * The page that binds this phone's number to the signed-in account.
     */
    public static ShanYanUIConfig getBindConfig(Context context) {
        return new ShanYanUIConfig.Builder(context)
                .setNavColor(Color.parseColor("#FF5E87"))
                .setNavText("绑定手机号")
                .setLogoImgPath(context.getResources().getDrawable(R.drawable.logo))
                .setNumberColor(Color.parseColor("#333333"))
                .setLogBtnText("本机号码一键绑定")
                .setLogBtnTextColor(Color.WHITE)
                .setAppPrivacyOne("用户协议", Preference.getString(context, "key_service"))
                .setPrivacyState(true)
                .build();
    }
}
