/*
 * Collects a phone number, asks the presenter for an SMS code, then logs in with that number and
 * the typed code. The presenter answers through success with GET_PHONE_CODE or APP_LOGIN_PHONE, or
 * through failed with a message. A code request starts a 60-second countdown run by countHandler
 * on the main looper. The countdown lowers COUNT_TIME once a second and blocks new requests until
 * it reaches zero. The login parameters come from the intent extras, the saved uuid, device data
 * and preferences. onDestroy detaches the presenter and drops pending ticks.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.LoginResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Login with a phone number and an SMS code, the fallback when one-key login cannot open. The code
 * comes from message/loginCode; the number and code then go through the phone login route, and
 * the answer is saved and routed like every other login: token, userId and new_bie, then gender
 * choice for a new user or the main screen.
 */
public class LoginMobileActivity extends BaseActivity implements UserView {

    /**
     * Intent extra keys written by startActivity and read back in parseIntent, so both sides must
     * use the same names.
     */
    private static final String PARAMS_LOGIN_PAGE = "PARAMS_LOGIN_PAGE";
    private static final String PARAMS_TEMP_TOKEN = "PARAMS_TEMP_TOKEN";

    /**
     * Created and attached in initView and detached in onDestroy; requests made through it report
     * back through success and failed.
     */
    private UserPresenter userPresenter;
    private boolean mIsLoginPageJump;
    private String tempToken;

    private EditText ed_phone;
    private EditText ed_code;
    /**
     * Serves as both the send button and the countdown label, so its text is also the wait the
     * user sees.
     */
    private TextView tv_code;

    /**
     * The number the last code was sent to. Login uses this one, not what the field holds later.
     */
    private String phoneNum;

    /**
     * 验证码重新获取倒计时（秒）
     */
    private int COUNT_TIME;

    /**
     * isLoginPage: started from LoginActivity, which is closed (event 20009) after a login.
     * tempToken: the temporary account of a WeChat login that still needs a phone; it is sent
     * along with the login when not empty.
     */
    public static void startActivity(Context context, boolean isLoginPage, String tempToken) {
        Intent intent = new Intent(context, LoginMobileActivity.class);
        intent.putExtra(PARAMS_LOGIN_PAGE, isLoginPage);
        intent.putExtra(PARAMS_TEMP_TOKEN, tempToken);
        context.startActivity(intent);
    }

    @Override
    public void success(int type, Object obj) {
        // type tells which presenter request finished; any other type is ignored.
        switch (type) {
            case GET_PHONE_CODE:
                ToastUtil.show(this, "验证码获取成功");
                // The wait starts at 60: the label shows 60 at once, and the handler's first tick
                // one second later shows 59.
                COUNT_TIME = 60;
                tv_code.setText(String.format("重新获取(%ss)", COUNT_TIME));
                tv_code.setTextColor(Color.parseColor("#999999"));
                // A pending tick is dropped before a new one is queued, so only one tick chain
                // lowers COUNT_TIME at a time.
                countHandler.removeMessages(0);
                countHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            case APP_LOGIN_PHONE:
                // A result of another class is ignored and the screen stays open.
                if (obj instanceof LoginResponse) {
                    LoginResponse loginResponse = (LoginResponse) obj;
                    // The session is stored before the next screen starts; isNewbie then picks
                    // gender choice or the main screen.
                    Preference.saveString(this, "token", loginResponse.getAuthToken());
                    Preference.saveString(this, "userId", loginResponse.getUid());
                    Preference.saveBoolean(this, "new_bie", loginResponse.isNewbie());
                    if (loginResponse.isNewbie()) {
                        GenderChooseNewActivity.startActivity(this);
                    } else {
                        MainActivity.startActivity(this, true);
                    }
                    if (mIsLoginPageJump) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CLOSE_LOGIN));
                    }
                    // finish runs after either branch, so this screen leaves the back stack once
                    // the login is done.
                    finish();
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Passes false whatever the caller asks, so this screen never fits system windows.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_login_mobile;
    }

    @Override
    public void parseIntent() {
        // A missing flag reads as false; a missing token reads as null, which login then leaves
        // out of the request.
        mIsLoginPageJump = getIntent().getBooleanExtra(PARAMS_LOGIN_PAGE, false);
        tempToken = getIntent().getStringExtra(PARAMS_TEMP_TOKEN);
    }

    @Override
    public void initView() {
        // The presenter only exists from here on, so initView must run before any click or result
        // that uses it.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ed_phone = findViewById(R.id.ed_phone);
        ed_code = findViewById(R.id.ed_code);
        tv_code = findViewById(R.id.tv_code);
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the countdown is above zero; COUNT_TIME starts at 0, so
                // the first tap goes through.
                if (COUNT_TIME > 0) return;
                String phone = ed_phone.getText().toString().trim();
                if (!isPhoneNum(phone)) {
                    ToastUtil.show(LoginMobileActivity.this, "手机号码格式错误");
                    return;
                }
                // Set before the request goes out; login only checks that this is not empty.
                phoneNum = phone;
                // The request carries the install uuid, the app version name and a sign value read
                // from preferences.
                userPresenter.getPhoneCode(phoneNum, getUuid(), DeviceUtil.getAppVersionName(LoginMobileActivity.this),
                        Preference.getString(LoginMobileActivity.this, "KEY_CODE_SIGN_XQ"));
            }
        });
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Only the length and the leading 1 are checked: 13800000000 passes, while 23800000000 and the
     * 10-character 1380000000 fail.
     */
    private boolean isPhoneNum(String phone) {
        return FormatUtil.isNotEmpty(phone) && phone.length() == 11 && phone.startsWith("1");
    }

    /**
     * One uuid per install, shared with the other login paths.
     */
    private String getUuid() {
        // A saved value is reused. Only when none is stored is a random one made and saved, so
        // later calls return the same string.
        String uuid = Preference.getString(this, "key_uuid");
        if (FormatUtil.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            Preference.saveString(this, "key_uuid", uuid);
        }
        return uuid;
    }

    private void login() {
        // Empty until a code has been requested on this screen.
        if (FormatUtil.isEmpty(phoneNum)) {
            ToastUtil.show(this, "请先获取验证码");
            return;
        }
        String code = ed_code.getText().toString().trim();
        if (FormatUtil.isEmpty(code)) {
            ToastUtil.show(this, "请输入验证码");
            return;
        }
        // tempToken is added only when present, so a plain phone login sends no such key.
        Map<String, String> params = new HashMap<>();
        if (FormatUtil.isNotEmpty(tempToken)) {
            params.put("tempToken", tempToken);
        }
        params.put("phoneNum", phoneNum);
        params.put("phoneCode", code);
        params.put("from", DeviceUtil.getChannel(this));
        params.put("phoneType", "2");
        // Device ids are sent only when known, as in the other login paths.
        if (FormatUtil.isNotEmpty(DeviceUtil.getIMEI(this))) {
            params.put("imei", DeviceUtil.getIMEI(this));
        }
        if (FormatUtil.isNotEmpty(DeviceUtil.getMAC(this))) {
            params.put("mac", DeviceUtil.getMAC(this));
        }
        // The same uuid as the one sent with the code request.
        params.put("uuid", getUuid());
        params.put("version", DeviceUtil.getAppVersionName(this));
        // regType is read from the saved login type rather than from anything on this screen.
        params.put("regType", Preference.getString(this, "key_login_type_dot"));
        userPresenter.loginAppPhone(params);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        // Removes every pending tick, so handleMessage cannot run against this destroyed screen.
        countHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each message lowers COUNT_TIME by one and queues the next tick a second later while the
     * value stays positive. At zero the label goes back to the send prompt, and taps work again.
     * Starting from 60, the label reads 59 after one second and the prompt after 60 seconds.
     */
    private Handler countHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            COUNT_TIME -= 1;
            if (COUNT_TIME > 0) {
                tv_code.setText(String.format("重新获取(%ss)", COUNT_TIME));
                tv_code.setTextColor(Color.parseColor("#999999"));
                countHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                tv_code.setText("获取验证码");
                tv_code.setTextColor(Color.parseColor("#FF5E87"));
            }
        }
    };
}
