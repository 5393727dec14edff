/*
 * Launch screen that resets some per-launch preferences, makes sure a device UUID exists and
 * decides where to go next. If the user accepted the privacy dialog on an earlier launch, it sends
 * tracking and requests the server test config. success() stores that config in Preference and
 * then calls goToNext(). Without prior consent, goToNext() runs at once and sets up PricacyDialog,
 * whose confirm and cancel both record the choice and move on. jumpOtherActivity() opens
 * MainActivity when a token is stored, otherwise LoginActivity, and finishes the splash.
 */
package com.fenrora.hongniang.module.common;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.UpdateAppBean;
import com.fenrora.hongniang.response.shortResponse.TestConfigResponse;
import com.fenrora.hongniang.util.AppUpdateHelper;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.PricacyDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;

public class SplashActivity extends BaseActivity implements View.OnClickListener, UserView {

    private static final String TAG = "SplashActivity";
    /**
     * Read from key_has_tiped once, in initView. goToNext uses this cached value, so the dialog
     * path depends on consent given before this launch.
     */
    private boolean isAgree;
    /**
     * Created lazily on first use and reused after that.
     */
    private PricacyDialog mPricacyDialog;

    private int SkipTime;
    private boolean skiped;
    private ImageView image_tag1, image_tag2;

    @Override
    public void success(int what, Object object) {
        switch (what) {
            case GET_TEST_CONFIT:
                if (object instanceof TestConfigResponse) {
                    TestConfigResponse testResponse = (TestConfigResponse) object;
                    Preference.saveBoolean(this, "key_account_show", testResponse.isTestStatus());
                    Preference.saveBoolean(this, "key_dialog_show", testResponse.isToastStatus());
                    Preference.saveString(this, "key_privacy", testResponse.getPrivacyUrl());
                    Preference.saveString(this, "key_service", testResponse.getServiceUrl());
                    if (!TextUtils.isEmpty(testResponse.getIndexUI())) {
                        Preference.saveString(this, "KEY_MAIN_UI_SHOW", testResponse.getIndexUI());
                    } else {
                        // Storing an empty string replaces any value saved on an earlier launch.
                        Preference.saveString(this, "KEY_MAIN_UI_SHOW", "");
                    }
                    Preference.saveString(this, "KEY_CODE_SIGN_XQ", testResponse.getCodeSign());
                    TestConfigResponse.LoginPage loginPage = testResponse.getLoginPage();
                    if (loginPage != null) {
                        ArrayList<String> imgs = loginPage.getImgs();
                        // The image list is stored as one JSON array string in a single
                        // preference. A null or empty list stores "[]".
                        JSONArray jsonArray = new JSONArray();
                        if (imgs != null && imgs.size() > 0) {
                            for (String str : imgs) {
                                jsonArray.put(str);
                            }
                        }
                        // A server value of 0 is treated as unset, and 1090 is stored instead.
                        if (loginPage.getMatchNum() == 0) {
                            Preference.saveInt(this, "key_login_match_num", 1090);
                        } else {
                            Preference.saveInt(this, "key_login_match_num", loginPage.getMatchNum());
                        }
                        Preference.saveString(this, "key_login_data", jsonArray.toString());
                        Preference.saveInt(this, "key_login_type", loginPage.getType());
                        Preference.saveString(this, "key_login_type_dot", loginPage.getDotType());
                        Preference.saveString(this, "key_login_head", loginPage.getTitleImg());
                    }
                    // Records that the splash config has been received.
                    Preference.saveBoolean(this, "key_splash_data", true);
                    goToNext();
                }
                break;
            case APP_VERSION_UPDATE_STATE:
                if (object instanceof UpdateAppBean) {
                    UpdateAppBean updateAppBean = (UpdateAppBean) object;
                    AppUpdateHelper.getInstance().checkAppUpdate(updateAppBean, userPresenter);
                }
                break;
        }
    }

    /**
     * Holds the activity weakly and calls checkTime, and through it goToNext, only while the
     * activity still exists and is not destroyed.
     */
    private static class DelayHandler extends Handler {

        private WeakReference<SplashActivity> reference;

        private DelayHandler(SplashActivity splashActivity) {
            reference = new WeakReference<>(splashActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == reference.get() || reference.get().isDestroyed()) {
                return;
            }
            reference.get().checkTime();
        }
    }

    private UserPresenter userPresenter;

    @Override
    protected void onDestroy() {
        if (userPresenter != null) {
            userPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // These flags and the nearby refresh time are reset on every launch.
        Preference.saveBoolean(this, "key_has_show_notification", false);
        Preference.saveBoolean(this, "key_active_showed", false);
        Preference.saveBoolean(this, "key_location_refused", false);
        Preference.saveString(this, "key_msg_3", null);
        Preference.saveLong(this, "near_by_refresh_time", 0);
        isAgree = Preference.getBoolean(this, "key_has_tiped");
        if (isAgree) {
            // Prefetches phone info for one-key login only after consent. The result is only
            // logged.
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int code, String result) {
                    Log.d(TAG, "getPhoneInfoStatus: " + code + " and " + result);
                }
            });
        }

        String uuid = Preference.getString(this, "key_uuid");
        // Generated once and persisted, then reused on later launches and sent with the config
        // request.
        if (FormatUtil.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            Preference.saveString(this, "key_uuid", uuid);
        }

        if (Preference.getBoolean(this, "new_bie")) {
            Preference.saveBoolean(this, "new_bie", false);
        }

        image_tag1 = findViewById(R.id.image_tag1);
        image_tag2 = findViewById(R.id.image_tag2);

        // Defaults for this launch; success() overwrites both when the config response arrives.
        Preference.saveBoolean(this, "key_account_show", false);
        Preference.saveBoolean(this, "key_dialog_show", true);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Any exception while building the tracking map or requesting the config falls back to
        // goToNext, so the launch still proceeds.
        if (isAgree) {
            try {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "2015100000000", "启动页", "页面加载", null, null));
                userPresenter.getTestControl(DeviceUtil.getAppVersionName(this), uuid, DeviceUtil.getChannel(this));
            } catch (Exception e) {
                goToNext();
            }
        } else {
            goToNext();
        }
        SkipTime = 1;
        // The update check runs whether or not consent was given.
        userPresenter.checkUpdateApp(this);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }


    /**
     * With earlier consent it jumps straight on. Without it, it attaches a listener to
     * PricacyDialog whose confirm and cancel each save the choice to key_has_tiped and then jump.
     */
    private void goToNext() {
        if (!isAgree) {
            if (null == mPricacyDialog) {
                mPricacyDialog = new PricacyDialog(this, R.style.UserPreferDialogStyle);
            }
            mPricacyDialog.setDataAndEvent(1, new PricacyDialog.OnPricacyClickListener() {
                @Override
                public void onConfirm() {
                    // initSdk is posted back to the UI thread, and jumpOtherActivity runs right
                    // after without waiting for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    XQApplication.getInstance().initSdk();
                                }
                            });
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    Preference.saveBoolean(SplashActivity.this, "key_has_tiped", true);
                    jumpOtherActivity();
                }

                @Override
                public void onCancel() {
                    // Saving false means the next launch takes the no-consent path again and skips
                    // the network calls.
                    Preference.saveBoolean(SplashActivity.this, "key_has_tiped", false);
                    jumpOtherActivity();
                }
            });
        } else {
            jumpOtherActivity();
        }
    }

    private void jumpOtherActivity() {
        // A stored non-empty token decides between the main screen and login.
        if (FormatUtil.isNotEmpty(Preference.getString(SplashActivity.this, "token"))) {
            MainActivity.startActivity(SplashActivity.this);
        } else {
            LoginActivity.startActivity(this, true);
        }
        // Finishing removes the splash from the back stack.
        finish();
    }

    private void checkTime() {
        goToNext();
    }

    @Override
    public void failed(String message) {

    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_splash;
    }
}
