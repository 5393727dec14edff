/*
 * Binds a phone number to the current account. The default mode asks for an 11-digit number
 * starting with "1" and requests a verification code. A successful code request starts a 60-second
 * countdown on `tv_code`, driven by `countHandler`, and sets `codeGet`. From then on, typing the
 * fourth code digit calls `bindPhone` at once. If `READ_PHONE_STATE` is granted, the device's own
 * number can be bound instead without a code (`PHONE_TYPE` 0). A successful bind stores a per-user
 * flag, sends a trace record, and, when opened from the login page, posts an EventBus close event
 * that this activity also receives.
 */
package com.fenrora.hongniang.module.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeTGDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginMobileActivityNew extends BaseActivity implements UserView {
    private static final String TAG = "LoginActivity";
    private boolean mIsLoginPageJump = false;
    private static final String PARAMS_LOGIN_PAGE = "PARAMS_LOGIN_PAGE";
    private UserPresenter userPresenter;

    private TextView tv_phone;
    private TextView tv_phone_tag;
    private EditText ed_phone;
    private EditText ed_code;
    private TextView tv_code;
    private View layout_success;

    /**
     * 验证码重新获取倒计时（秒）
     */
    private int COUNT_TIME;

    @Override
    public void success(int type, Object obj) {
        switch (type) {
            case BIND_PHONE_CODE:
                // Enables the automatic bind in the code field's watcher; it is never set back to
                // false.
                codeGet = true;
                ToastUtil.show(this, "验证码获取成功");
                COUNT_TIME = 60;
                tv_code.setText(String.format("重新获取(%ss)", COUNT_TIME));
                tv_code.setTextColor(Color.parseColor("#999999"));
                // Clears any pending tick before scheduling the first one, so a repeated success
                // cannot run two countdowns at once.
                countHandler.removeMessages(0);
                countHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            case BIND_PHONE:
                layout_success.setVisibility(View.VISIBLE);
                ToastUtil.show(this, "手机号码绑定成功");
                // The last trace argument is `PHONE_TYPE` + 1: "1" for the local-number path and
                // "2" for a typed number.
                userPresenter.traceAll(DeviceUtil.getTrackMap2(LoginMobileActivityNew.this,
                        "1030110000000", "手机绑定", "绑定成功", null, "2", String.format("%s", PHONE_TYPE + 1)));
                String userId = Preference.getString(LoginMobileActivityNew.this, "userId");
                if (FormatUtil.isNotEmpty(userId)) {
                    // The key includes the user id, so each account on the device keeps its own
                    // bound flag.
                    Preference.saveBoolean(LoginMobileActivityNew.this, "key_phone_bind" + userId, true);
                }
                // Only set when started through `startActivity(context, true)`. The posted event
                // also reaches this activity's own `onEvent`, which finishes it.
                if (mIsLoginPageJump) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CLOSE_LOGIN));
                }
                break;
        }
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    public static void startActivity(Context context, boolean isLoginPage) {
        Intent intent = new Intent(context, LoginMobileActivityNew.class);
        intent.putExtra(PARAMS_LOGIN_PAGE, isLoginPage);
        context.startActivity(intent);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginMobileActivityNew.class);
        context.startActivity(intent);
    }

    /**
     * 0 - 本机手机号码
     * 1 - 其它手机号码
     */
    private int PHONE_TYPE;
    private View layout_self;// 使用本机认证
    private View layout_other;// 使用其它手机认证
    private TypeTGDialog tgDialog;

    /**
     * Creates the dialog once and reuses it on later taps.
     */
    private void showTGDialog() {
        if (tgDialog == null) {
            tgDialog = new TypeTGDialog(this, R.style.UserPreferDialogStyle);
        }
        tgDialog.setDataAndEvent();
    }

    @Override
    public void initView() {
        View tv_p = findViewById(R.id.tv_p);
        tv_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTGDialog();
            }
        });

        layout_success = findViewById(R.id.layout_success);

        layout_self = findViewById(R.id.layout_self);
        layout_other = findViewById(R.id.layout_other);
        tv_phone = findViewById(R.id.tv_phone);
        tv_phone_tag = findViewById(R.id.tv_phone_tag);
        ed_phone = findViewById(R.id.ed_phone);

        ed_code = findViewById(R.id.ed_code);
        tv_code = findViewById(R.id.tv_code);
        ed_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Binds with `phoneNum`, the number the code was requested for, not the current
                // field text. Editing the number after requesting the code does not change which
                // number is bound.
                if (codeGet) {
                    String code = ed_code.getText().toString();
                    if (code.length() == 4) {
                        userPresenter.bindPhone(phoneNum, code);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = ed_phone.getText().toString();
                if (!FormatUtil.isEmpty(phone)) {
                    if (phone.length() == 11 && phone.startsWith("1")) {
                        // While the countdown is running (`COUNT_TIME` > 0), taps are ignored so
                        // no second code is requested.
                        if (COUNT_TIME > 0) return;
                        phoneNum = phone;
                        userPresenter.getBindCode(phoneNum);
                        return;
                    }
                }
                ToastUtil.show(LoginMobileActivityNew.this, "手机号码格式错误");
                return;
            }
        });
        View iv_bg = findViewById(R.id.iv_bg);
        iv_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View mChangeMode = findViewById(R.id.tv_change_mode);
        View mBind = findViewById(R.id.iv_bind);
        mChangeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_self.setVisibility(View.GONE);
                layout_other.setVisibility(View.VISIBLE);
                phoneNum = null;
                tv_phone.setText("***********");
                PHONE_TYPE = 1;
            }
        });
        mBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only sends a request in local-number mode, binding without a code.
                // In typed-number mode it only validates.
                if (FormatUtil.isEmpty(phoneNum) || phoneNum.length() != 11) {
                    ToastUtil.show(LoginMobileActivityNew.this, "手机号码格式错误");
                    return;
                }
                if (PHONE_TYPE == 0) {
                    userPresenter.bindPhone(phoneNum, null);
                }
                return;
            }
        });

        // The screen opens in typed-number mode. The local-number layout is shown only from the
        // permission result below.
        layout_self.setVisibility(View.GONE);
        layout_other.setVisibility(View.VISIBLE);
        phoneNum = null;
        tv_phone.setText("***********");
        PHONE_TYPE = 1;
        tv_phone_tag.setVisibility(View.GONE);

        // The presenter is created after the listeners are attached; they use it only on later
        // user input.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Paired with `unregister` in `onDestroy`.
        EventBus.getDefault().register(this);
    }

    private String phoneNum;
    private boolean codeGet;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 104 is the request code used in `request()`.
        if (requestCode == 104) {
            if (OSUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                layout_self.setVisibility(View.VISIBLE);
                layout_other.setVisibility(View.GONE);
                String p = DeviceUtil.getPhoneNum(this);
                if (FormatUtil.isNotEmpty(p)) {
                    // A number shorter than 11 characters cannot be masked or bound, so the screen
                    // falls back to typed-number mode.
                    if (p.length() < 11) {
                        layout_self.setVisibility(View.GONE);
                        layout_other.setVisibility(View.VISIBLE);
                        phoneNum = null;
                        tv_phone.setText("***********");
                        PHONE_TYPE = 1;
                        tv_phone_tag.setVisibility(View.GONE);
                    } else {
                        // Keeps the last 11 characters, dropping any prefix. A 14-character value
                        // loses its first 3. The display then shows the first 3 and last 4 digits
                        // with "****" between them.
                        phoneNum = p.substring(p.length() - 11);
                        tv_phone.setText(String.format("%s****%s", phoneNum.substring(0, 3), phoneNum.substring(phoneNum.length() - 4)));
                        PHONE_TYPE = 0;
                        tv_phone_tag.setVisibility(View.VISIBLE);
                        // The result of `DeviceUtil.isChinaMobilePhoneNum` is inserted into the
                        // provider label text.
                        tv_phone_tag.setText(String.format("%s提供认证服务", DeviceUtil.isChinaMobilePhoneNum(phoneNum)));
                    }
                } else {
                    layout_self.setVisibility(View.GONE);
                    layout_other.setVisibility(View.VISIBLE);
                    phoneNum = null;
                    tv_phone.setText("***********");
                    PHONE_TYPE = 1;
                    tv_phone_tag.setVisibility(View.GONE);
                }
            } else {
                layout_self.setVisibility(View.GONE);
                layout_other.setVisibility(View.VISIBLE);
                phoneNum = null;
                tv_phone.setText("***********");
                PHONE_TYPE = 1;
                tv_phone_tag.setVisibility(View.GONE);
            }
        }
    }

    private void request() {
        // 申请读取手机状态权限
        ActivityCompat.requestPermissions(LoginMobileActivityNew.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 104);
    }

    /**
     * Either close event ends this screen, whether posted by another screen or by this activity
     * after a bind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_CLOSE_LOGIN:
            case CustomEvent.EVENT_CLOSE_LOGIN_MOBILE:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        // Removes pending ticks so the countdown handler does not update `tv_code` after the
        // activity is destroyed.
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        mIsLoginPageJump = getIntent().getBooleanExtra(PARAMS_LOGIN_PAGE, false);
    }

    @Override
    public int layoutResId() {
        return R.layout.layout_mobile_login_new;
    }

    /**
     * Each tick lowers `COUNT_TIME` by one and schedules the next tick one second later while it
     * stays above 0. Starting from 60, the label counts down 59 to 1, and the 60th tick restores
     * "获取验证码" and its accent color, which also lets `tv_code` request a new code.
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
