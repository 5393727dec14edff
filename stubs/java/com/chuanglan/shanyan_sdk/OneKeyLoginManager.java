// Stand-in for the ShanYan one-key login SDK (the SDK is not served). There is no carrier here:
// the phone number of this device's SIM is a setting (setSimPhoneNumber, default 13800000000; an
// empty one means no SIM, and then the prefetch and the auth page answer 1023, not available).
// The prefetch answers 1022 (number ready). Opening the auth page answers 1000, and the user's tap
// on its login button follows at once with 1000 and a token "shanyan-" + that phone number, which
// the server side checks as the verified number. The page has no screen; its privacy check box
// starts as the theme's privacy state.
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONObject;

public class OneKeyLoginManager {

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static final String DEFAULT_PHONE = "13800000000";

    private static volatile String simPhoneNumber = DEFAULT_PHONE;

    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;
    private CheckBox privacyCheckBox;
    private boolean finishAfterLogin;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** Sets the phone number of this device's SIM; null restores the default, "" removes the SIM. */
    public static void setSimPhoneNumber(String phone) {
        simPhoneNumber = phone == null ? DEFAULT_PHONE : phone;
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (simPhoneNumber.isEmpty()) {
                    listener.getPhoneInfoStatus(1023, "{\"innerDesc\":\"no SIM card\"}");
                    return;
                }
                listener.getPhoneInfoStatus(1022, "{\"innerDesc\":\"number ready\"}");
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        this.portraitConfig = portraitConfig;
        this.landscapeConfig = landscapeConfig;
    }

    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener, final OneKeyLoginListener loginListener) {
        finishAfterLogin = isFinish;
        final ShanYanUIConfig config = portraitConfig;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (simPhoneNumber.isEmpty()) {
                    openListener.getOpenLoginAuthStatus(1023, "{\"innerDesc\":\"no SIM card\"}");
                    return;
                }
                if (config != null) {
                    privacyCheckBox = new CheckBox(config.getContext());
                    privacyCheckBox.setChecked(config.isPrivacyState());
                    config.bindCustomViews();
                }
                openListener.getOpenLoginAuthStatus(1000, "{\"innerDesc\":\"auth page opened\"}");
                loginListener.getOneKeyLoginStatus(1000, "{\"token\":" + JSONObject.quote("shanyan-" + simPhoneNumber) + "}");
            }
        });
    }

    /** The privacy check box of the auth page; null until the page has been opened. */
    public CheckBox getPrivacyCheckBox() {
        return privacyCheckBox;
    }
}
