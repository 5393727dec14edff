/*
 * Collects a real name and an ID number and checks them against two agreement checkboxes before
 * starting LiveRZAuthActivity. The user-agreement box starts ticked and the contract box starts
 * unticked. Every checkbox click and every text change re-evaluates the same rule: the name has at
 * least 2 characters, the number has at least 18, and both boxes are ticked. A confirm tap asks
 * for camera and storage permission, then runs the format checks in goToCheck and forwards the
 * name, the upper-cased number and the withdraw flag from the intent. The screen closes itself
 * when an EVENT_AUTH_SUCCESS event arrives on the EventBus.
 */
package com.fenrora.hongniang.module.part4.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The flags checked and isZbqyBook and the two text fields are shared by all the listeners set up
 * in initView. Each listener rebuilds the confirm button's enabled state from all four, so a
 * change to the enabling rule must be made in every one of them.
 */
public class SMRZActivity extends BaseActivity implements UserView {

    EditText edit_name;
    EditText edit_number;
    UserPresenter userPresenter;
    boolean checked;
    ImageView iv_check, iv_confirm;
    ImageView mIvZbhyCheck; // 直播签约选框

    @Override
    public void success(int type, Object obj) {

    }

    @Override
    public void failed(String message) {

        ToastUtil.show(this, message);
    }

    private static final String PARAMS_IS_WITH_DRAW = "PARAMS_IS_WITH_DRAW";


    public static void startActivity(Context context) {

        Intent intent = new Intent(context, SMRZActivity.class);

        context.startActivity(intent);
    }

    /**
     * Defaults to false and is only set in parseIntent. It is not used here except to be passed on
     * to LiveRZAuthActivity.
     */
    private boolean mIsWithDraw = false;

    /**
     * The one-argument overload adds no extra, so parseIntent falls back to false for it.
     */
    public static void startActivity(Context context, boolean bool) {

        Intent intent = new Intent(context, SMRZActivity.class);

        intent.putExtra(PARAMS_IS_WITH_DRAW, bool);

        context.startActivity(intent);
    }


    @Override
    protected void setFitsSystemWindows(boolean isFits) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_smrz;
    }

    @Override
    public void parseIntent() {
        mIsWithDraw = getIntent().getBooleanExtra(PARAMS_IS_WITH_DRAW, false);
    }

    @Override
    public void initView() {

        View layout_header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);

        // Dark header colour, unlike the white header on the decorations screen.
        layout_header.setBackgroundColor(Color.parseColor("#1D1E20"));

        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        header_title.setText("实名认证");

        // The presenter and the EventBus registration are both released in onDestroy, so each
        // attach or register added here needs its matching release there.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        edit_name = findViewById(R.id.edit_name);
        edit_number = findViewById(R.id.edit_number);
        View view1 = findViewById(R.id.tv_info1);
        View view2 = findViewById(R.id.tv_info2);
        iv_confirm = findViewById(R.id.iv_confirm);
        iv_check = findViewById(R.id.iv_check);
        mIvZbhyCheck = findViewById(R.id.iv_check_zbhy);
        // Starts disabled because isZbqyBook is set to false further down, so the rule cannot hold
        // yet.
        iv_confirm.setEnabled(false);

        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A service URL saved in preferences takes priority; the built-in address is used
                // only when none is stored. The privacy link below follows the same pattern.
                String url = Preference.getString(SMRZActivity.this, "key_service");
                if (FormatUtil.isNotEmpty(url)) {
                    WebActivity.startActivity(SMRZActivity.this, url);
                } else {
                    WebActivity.startActivity(SMRZActivity.this, "https://stage.example/activity/index.html?page=regulation&type=agreement");
                }
            }
        });

        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = Preference.getString(SMRZActivity.this, "key_privacy");
                if (FormatUtil.isNotEmpty(url)) {
                    WebActivity.startActivity(SMRZActivity.this, url);
                } else {
                    WebActivity.startActivity(SMRZActivity.this, "https://stage.example/activity/index.html?page=regulation&type=privacy");
                }
            }
        });

        // 协议
        findViewById(R.id.tv_zbqyht).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored contract URL, the tap does nothing. Otherwise the web page gets
                // the name and number as typed so far, plus the phone saved in preferences.
                String url = Preference.getString(SMRZActivity.this, "KEY_CONTRACT_URL");
                if (FormatUtil.isNotEmpty(url)) {
                    String phone = Preference.getString(SMRZActivity.this, "key_user_phone");
                    WebActivity.startActivity(SMRZActivity.this, url,
                            edit_name.getText().toString(),
                            phone,
                            edit_number.getText().toString());
                }
            }
        });


        // The user-agreement box starts ticked, so at first only the contract box and the two
        // fields stand between the user and confirm.
        checked = true;
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unticking always disables confirm and shows the inactive images. Ticking re-runs
                // the length rule with isZbqyBook standing in for the box just ticked.
                if (checked == true) {

                    checked = false;
                    iv_confirm.setEnabled(false);
                    ImageUtil.showImg(SMRZActivity.this, R.mipmap.ic_smrz_btn_us, iv_confirm, false);
                    ImageUtil.showImg(SMRZActivity.this, R.mipmap.ic_smrz_us, iv_check, false);
                } else {

                    checked = true;
                    // Only lengths are checked here. For example, a 2-character name and an
                    // 18-character number enable confirm even if they would fail isLegalName or
                    // isLegalId; the real format check happens only in goToCheck.
                    String name = edit_name.getText().toString();
                    String number = edit_number.getText().toString();

                    // 协议选框为真，直播签约书为真
                    if (name.length() >= 2
                            && number.length() >= 18
                            && isZbqyBook) {
                        iv_confirm.setEnabled(true);
                        ImageUtil.showImg(SMRZActivity.this, R.mipmap.ic_smrz_btn_s, iv_confirm, false);
                    } else {
                        iv_confirm.setEnabled(false);
                    }

                    ImageUtil.showImg(SMRZActivity.this, R.mipmap.ic_smrz_s, iv_check, false);
                }
            }
        });

        // 主播签约，默认为未选中
        isZbqyBook = false;
        mIvZbhyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the user-agreement handler, with the roles of checked and isZbqyBook
                // swapped.
                if (isZbqyBook) {
                    iv_confirm.setEnabled(false);
                    isZbqyBook = false;
                    ImageUtil.showImg(SMRZActivity.this, R.mipmap.ic_smrz_btn_us, iv_confirm, false);
                    ImageUtil.showImg(SMRZActivity.this, R.mipmap.ic_smrz_us, mIvZbhyCheck, false);
                } else {

                    isZbqyBook = true;
                    String name = edit_name.getText().toString();
                    String number = edit_number.getText().toString();

                    // 协议选框为真，直播签约书为真
                    if (name.length() >= 2
                            && number.length() >= 18
                            && checked) {
                        iv_confirm.setEnabled(true);
                        ImageUtil.showImg(SMRZActivity.this, R.mipmap.ic_smrz_btn_s, iv_confirm, false);
                    } else {
                        iv_confirm.setEnabled(false);
                    }

                    ImageUtil.showImg(SMRZActivity.this, R.mipmap.ic_smrz_s, mIvZbhyCheck, false);
                }
            }
        });

        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Unlike the checkbox handlers, this watcher also resets the confirm image when
                // the rule fails, so typing below the limits always shows the inactive button. The
                // number watcher below uses the same logic.
                String name = edit_name.getText().toString();
                String number = edit_number.getText().toString();

                // 协议选框为真，直播签约书为真
                if (name.length() >= 2
                        && number.length() >= 18
                        && checked
                        && isZbqyBook) {
                    iv_confirm.setEnabled(true);
                    ImageUtil.showImg(SMRZActivity.this, R.mipmap.ic_smrz_btn_s, iv_confirm, false);
                } else {
                    iv_confirm.setEnabled(false);
                    ImageUtil.showImg(SMRZActivity.this, R.mipmap.ic_smrz_btn_us, iv_confirm, false);
                }
            }
        });

        edit_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String name = edit_name.getText().toString();
                String number = edit_number.getText().toString();

                // 协议选框为真，直播签约书为真
                if (name.length() >= 2
                        && number.length() >= 18
                        && checked
                        && isZbqyBook) {
                    iv_confirm.setEnabled(true);
                    ImageUtil.showImg(SMRZActivity.this, R.mipmap.ic_smrz_btn_s, iv_confirm, false);
                } else {
                    iv_confirm.setEnabled(false);
                    ImageUtil.showImg(SMRZActivity.this, R.mipmap.ic_smrz_btn_us, iv_confirm, false);
                }
            }
        });


        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both boxes are checked again on tap, with the user agreement checked first, so
                // only one toast appears, naming the first box that is missing.
                if (!checked) {
                    ToastUtil.show(SMRZActivity.this, "请先阅读并同意用户协议和用户隐私协议");
                    return;
                }

                if (!isZbqyBook) {
                    ToastUtil.show(SMRZActivity.this, "请先阅读并同意主播签约合作协议");
                    return;
                }

                String cameraPermission = Manifest.permission.CAMERA;
                String writeFilePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                // Both permissions must be granted before goToCheck runs. Otherwise both are
                // requested together, and code 314 must match the case in
                // onRequestPermissionsResult.
                if (OSUtils.hasPermission(SMRZActivity.this, cameraPermission)
                        && OSUtils.hasPermission(SMRZActivity.this, writeFilePermission)) {
                    goToCheck();
                } else {
                    ActivityCompat.requestPermissions(SMRZActivity.this,
                            new String[]{cameraPermission, writeFilePermission}, 314);
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Skips the result once the activity is destroyed, because goToCheck would start another
        // activity from a dead one.
        if (isDestroyed())
            return;
        switch (requestCode) {
            case 314: {
                // Reads the live permission state rather than grantResults, so granting only one
                // of the two still leads to the settings toast.
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA)
                        && OSUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    goToCheck();
                } else {
                    ToastUtil.show(this, "请前往设置中打开相机/文件存储权限");
                }

                break;
            }

        }
    }

    /**
     * 合法名字
     */
    public static boolean isLegalName(String name) {

        // A name with a dot (either of the two dot characters) must be exactly two non-empty runs
        // of CJK ideographs in the range U+4E00 to U+9FA5 joined by one dot. A leading, trailing
        // or repeated dot, or any Latin letter, fails. Without a dot, the whole name must be such
        // ideographs.
        if (name.contains("·") || name.contains("•")) {

            boolean b = name.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$");

            if (b) {
                return true;
            }

            return false;
        }

        boolean b = name.matches("^[\\u4e00-\\u9fa5]+$");
        if (b) {
            return true;
        }

        return false;

    }

    /**
     * 合法的身份证号码
     */
    public static boolean isLegalId(String idcard) {

        // Upper-casing lets a trailing lower-case x pass as X. The rule accepts 15 digits, or 17
        // digits followed by a digit or X. No date or checksum is checked.
        idcard = idcard.toUpperCase();

        String rule = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
        boolean b = idcard.matches(rule);

        if (b) {
            return true;
        }

        return false;
    }


    private void goToCheck() {

        String name = edit_name.getText().toString();
        String number = edit_number.getText().toString();

        // Empty fields get one combined toast. Otherwise the name is checked before the ID, so
        // only the first failing field is reported.
        if (FormatUtil.isNotEmpty(name) && FormatUtil.isNotEmpty(number)) {

            if (!isLegalName(name)) {
                ToastUtil.show(this, "请输入正确姓名");
            } else if (!isLegalId(number)) {
                ToastUtil.show(this, "请输入正确身份证号");
            } else {
                // The number is upper-cased again so a trailing x reaches the next screen as X,
                // matching what isLegalId accepted.
                LiveRZAuthActivity.startActivity(SMRZActivity.this, name, number.toUpperCase(), mIsWithDraw);
            }

        } else {
            ToastUtil.show(this, "姓名/身份证号码不能为空");
        }

    }


    @Override
    protected void onDestroy() {
        // Detaching and unregistering happen before super.onDestroy, so no presenter callback or
        // event reaches this screen after teardown begins.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The contract-box flag. It is also set to false in initView before its click listener is
     * attached.
     */
    boolean isZbqyBook = false; // 直播签约书，默认为未勾选

    /**
     * Runs on the main thread because it calls finish. Closing on auth success means the user does
     * not come back to this form afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {

        if (customEvent.getType() == CustomEvent.EVENT_AUTH_SUCCESS) {
            finish();
        }
    }

}
