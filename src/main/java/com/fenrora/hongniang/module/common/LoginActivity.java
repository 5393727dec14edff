/*
 * Drives the login screen. The user can sign in through WeChat authorization or through
 * OneKeyLoginManager phone login, which falls back to LoginMobileActivity. initView lays out one
 * of several animated backgrounds from a page type and image list cached in Preference.
 * agreeDataGetInterface fetches that config through UserPresenter, and success stores it for the
 * next time the screen is built. Login results come back through the UserView callbacks, which
 * store the token and uid and then open GenderChooseNewActivity or MainActivity. WeChat and
 * SDK-page callbacks arrive as CustomEvent over EventBus. Privacy consent (checked, isAgree,
 * key_has_tiped, KEY_ONE_KEY_LOGIN_TAG_HN) gates every login path and the SDK initialization.
 */
package com.fenrora.hongniang.module.common;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.LoginBG3Adapter;
import com.fenrora.hongniang.adapter.LoginBG4Adapter;
import com.fenrora.hongniang.adapter.LoginBGAdapter;
import com.fenrora.hongniang.adapter.LoginTagAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.LoginResponse;
import com.fenrora.hongniang.response.shortResponse.TestConfigResponse;
import com.fenrora.hongniang.util.ConfigUtils;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.PricacyDialog;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements UserView so that UserPresenter reports each request back through success or failed.
 * The activity is registered with EventBus and a broadcast receiver from initView until onDestroy.
 */
public class LoginActivity extends BaseActivity implements UserView {

    private static final String TAG = "LoginActivity";
    /**
     * Key of a boolean Intent extra. parseIntent reads it, and a missing extra counts as true.
     */
    private static final String PARAMS_LOGIN_BY_SPLASH = "PARAMS_LOGIN_BY_SPLASH";
    private UserPresenter userPresenter;

    /**
     * Wait time, in hours, of a pending account-cancellation request, read once in initView.
     * showCancelDialog uses it to choose between an hours wording and a days wording.
     */
    long cTime;

    private IWXAPI api;
    /**
     * Seeded from key_has_tiped and changed by the privacy dialog. agreeDataGetInterface only
     * registers with WeChat and calls the server while it is true.
     */
    private boolean isAgree;
    private View btn_rule_check;
    /**
     * State of the agreement checkbox, seeded from KEY_ONE_KEY_LOGIN_TAG_HN. Both login buttons
     * open the privacy dialog instead of logging in while it is false.
     */
    private boolean checked;
    /**
     * Last WeChat auth code submitted by the EVENT_LOGIN branch of onEvent. An event carrying the
     * same code again is dropped, so one code is not sent to the server twice.
     */
    private String mWxCode;
    /**
     * When false, granting or already holding the phone-state permission does not go on to open
     * one-key login automatically.
     */
    private boolean mIsLoginBySplash = true;



    /**
     * Dispatches on the request id passed in by the presenter. The loading overlay shown by
     * EVENT_READY_LOGIN is hidden first, whatever the id.
     */
    @Override
    public void success(int method, Object o) {
        layout_loading.setVisibility(View.GONE);
        switch (method) {
            case GET_TEST_CONFIT:
                if (o instanceof TestConfigResponse) {
                    // Set before anything is stored, so agreeDataGetInterface will not ask for the
                    // config again while this instance lives.
                    isGetTestConfig = true;
                    TestConfigResponse response = (TestConfigResponse) o;
                    Preference.saveBoolean(this, "key_account_show", response.isTestStatus());
                    Preference.saveBoolean(this, "key_dialog_show", response.isToastStatus());
                    Preference.saveString(this, "key_privacy", response.getPrivacyUrl());
                    Preference.saveString(this, "key_service", response.getServiceUrl());
                    // A blank index UI is written as an empty string rather than skipped, so a
                    // value saved earlier does not survive.
                    if(!TextUtils.isEmpty(response.getIndexUI())){
                        Preference.saveString(this, "KEY_MAIN_UI_SHOW", response.getIndexUI());
                    }else {
                        Preference.saveString(this, "KEY_MAIN_UI_SHOW", "");
                    }
                    Preference.saveString(this, "KEY_CODE_SIGN_XQ", response.getCodeSign());
                    TestConfigResponse.LoginPage loginPage = response.getLoginPage();
                    if (loginPage != null) {
                        ArrayList<String> imgs = loginPage.getImgs();
                        JSONArray jsonArray = new JSONArray();
                        // The image URLs are saved as a JSON array string, which initView parses
                        // back. A null or empty list saves "[]".
                        if (imgs != null && imgs.size()>0) {
                            for (String img : imgs) {
                                jsonArray.put(img);
                            }
                        }
                        // A match count of zero is treated as unset, and the fixed fallback 1090
                        // is saved in its place.
                        if(loginPage.getMatchNum() == 0){
                            Preference.saveInt(this,"key_login_match_num",1090);
                        }else {
                            Preference.saveInt(this,"key_login_match_num",loginPage.getMatchNum());
                        }
                        Preference.saveString(this, "key_login_data", jsonArray.toString());
                        // initView reads this type only when the screen is next built. Nothing
                        // here rebuilds the current layout.
                        Preference.saveInt(this, "key_login_type", loginPage.getType());
                        Preference.saveString(this,"key_login_type_dot",loginPage.getDotType());
                        Preference.saveString(this, "key_login_head", loginPage.getTitleImg());

                        if (userPresenter != null) {
                            userPresenter.traceAll(DeviceUtil.getTrackMap2(this,"2010100000000","授权页面","页面加载",null,null,Preference.getString(this,"key_login_type_dot")));
                        }
                        // Once this is true, agreeDataGetInterface skips the config request and
                        // only sends the page-load trace. It is set only when the response carried
                        // a login page.
                        Preference.saveBoolean(this, "key_splash_data", true);
                    }
                }
                break;
            // Result of the WeChat-code login submitted from onEvent.
            case APP_LOGIN:
                if (o instanceof LoginResponse) {
                    Log.d(TAG, "success: " + o.toString());
                    LoginResponse loginResponse = (LoginResponse) o;
                    Preference.saveString(this, "token", loginResponse.getAuthToken());
                    Preference.saveString(this, "userId", loginResponse.getUid());
                    Preference.saveBoolean(this, "new_bie", loginResponse.isNewbie());
                    if (userPresenter != null) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap2(this,"2010121000000","授权页面","微信登录-同意",null,null,Preference.getString(this,"key_login_type_dot")));
                    }
                    // A non-empty temp token routes the user into one-key phone login instead of
                    // navigating. oneKeyLogin hands the token to ConfigUtils and later sends it as
                    // tempToken in loginAppPhone.
                    if (FormatUtil.isNotEmpty(loginResponse.getTempToken())) {
                        oneKeyLogin(loginResponse.getTempToken());
                    } else {
                        // A new user goes to gender selection and this screen stays open. A
                        // returning user goes to the main screen, and this screen finishes.
                        if (loginResponse.isNewbie()) {
                            GenderChooseNewActivity.startActivity(this);
                        } else {
                            MainActivity.startActivity(this, true);
                            finish();
                        }
                    }
                }
                break;
            // Result of loginAppPhone, which is called from the OneKeyLoginListener inside
            // oneKeyLogin.
            case APP_LOGIN_PHONE:
                if (o instanceof LoginResponse) {
                    Log.d(TAG, "success: " + o.toString());
                    LoginResponse loginResponse = (LoginResponse) o;
                    Preference.saveString(this, "token", loginResponse.getAuthToken());
                    Preference.saveString(this, "userId", loginResponse.getUid());
                    Preference.saveBoolean(this, "new_bie", loginResponse.isNewbie());
                    if (userPresenter != null) {
                        String key_login_type_dot = Preference.getString(this,"key_login_type_dot");
                        userPresenter.traceAll(DeviceUtil.getTrackMap2(this,"2013110000000","手机注册","成功",null,"1",key_login_type_dot));
                    }
                    if (loginResponse.isNewbie()) {
                        GenderChooseNewActivity.startActivity(this);
                    } else {
                        MainActivity.startActivity(this, true);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Ignores the argument and passes false to the base class every time.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Shows the presenter's message and hides the loading overlay, so a failed request does not
     * leave the screen blocked.
     */
    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
        layout_loading.setVisibility(View.GONE);
    }

    /**
     * The flag travels as PARAMS_LOGIN_BY_SPLASH and ends up in mIsLoginBySplash through
     * parseIntent.
     */
    public static void startActivity(Context context,boolean needRequestSplash){
        Intent intent = new Intent(context,LoginActivity.class);
        intent.putExtra(PARAMS_LOGIN_BY_SPLASH,needRequestSplash);
        context.startActivity(intent);
    }

    /**
     * The dialog is built once and reused. For example, cTime 5 shows 5 hours, and cTime 30 shows
     * 30/24 = 1 day through integer division. A cTime of 0 or below shows a fixed 2 hours.
     */
    private void showCancelDialog() {
        if (cancelDialog == null) {
            String message = null;
            if (cTime > 0) {
                if (cTime < 24) {
                    message = String.format("您的注销账号申请已被受理，我们会在%s小时内处理完毕，%s小时后您可以使用该账号重新进行注册", cTime, cTime);
                } else {
                    message = String.format("您的注销账号申请已被受理，我们会在%s天内处理完毕，%s天后您可以使用该账号重新进行注册", cTime / 24, cTime / 24);
                }
            } else {
                message = String.format("您的注销账号申请已被受理，我们会在%s小时内处理完毕，%s小时后您可以使用该账号重新进行注册", 2, 2);
            }
            cancelDialog = new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dismissed instance is kept in cancelDialog, so a later call
                            // shows it again with the same message.
                            cancelDialog.dismiss();
                        }
                    })
                    .create();
        }
        cancelDialog.show();
    }

    /**
     * Built lazily by showCancelDialog and dismissed in onDestroy.
     */
    AlertDialog cancelDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Lets HomeReceiver send traces only while this screen is in the foreground.
        shouldTrace = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        shouldTrace = false;
    }

    /**
     * The presenter and the EventBus registration are set up first, because agreeDataGetInterface
     * and the click handlers further down depend on them. The layout is then chosen from the
     * cached login type.
     */
    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        isAgree = Preference.getBoolean(this, "key_has_tiped");
        homeReceiver = new HomeReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeReceiver, intentFilter);

        // The cancellation flag and time are one-shot. They are read here and reset right after,
        // so the notice appears only on the first login screen built after a cancellation.
        boolean b = Preference.getBoolean(this, "key_user_cancel");
        cTime = Preference.getLong(this, "key_user_cancel_TIME");
        if (b) {
            showCancelDialog();
        }

        Preference.saveBoolean(this, "key_user_cancel", false);
        Preference.saveLong(this, "key_user_cancel_TIME", 0);

        int type = Preference.getInt(this, "key_login_type");
        String key_login_data = Preference.getString(this, "key_login_data");

        // Any failure to parse the stored string, such as a missing or malformed value, leaves the
        // list empty, and the backgrounds then show no images.
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(key_login_data);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (Exception e) {

        }


        View recyclerViewTag = findViewById(R.id.recyclerViewTag);
        // Setting even a null click listener makes the view clickable, so touches on it are
        // consumed instead of reaching the views behind it.
        recyclerViewTag.setOnClickListener(null);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView3 = findViewById(R.id.recyclerView3);
        recyclerView4 = findViewById(R.id.recyclerView4);

        // Rows 2 and 4 use a reversed layout, and autoHandler scrolls them with the opposite sign
        // from rows 1 and 3.
        recyclerView1.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView2.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));
        recyclerView3.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView4.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true));

        ArrayList<String> list1 = new ArrayList<>();
        ArrayList<String> list2 = new ArrayList<>();
        ArrayList<String> list3 = new ArrayList<>();
        ArrayList<String> list4 = new ArrayList<>();

        // Deals the images out round-robin by index modulo 4. For example, ten images give rows
        // holding indices 0,4,8 / 1,5,9 / 2,6 / 3,7.
        for (int i = 0; i < list.size(); i++) {
            switch (i % 4) {
                case 0:
                    list1.add(list.get(i));
                    break;
                case 1:
                    list2.add(list.get(i));
                    break;
                case 2:
                    list3.add(list.get(i));
                    break;
                case 3:
                    list4.add(list.get(i));
                    break;
            }
        }


        // Cleared before agreeDataGetInterface runs below, which allows one config request for
        // this instance.
        isGetTestConfig = false;
        login_recycler1 = findViewById(R.id.login_recycler1);
        login_recycler1.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        List<String> data1 = new ArrayList<>();
        LoginTagAdapter tagAdapter1 = new LoginTagAdapter(this, data1);
        login_recycler1.setAdapter(tagAdapter1);

        login_recycler2 = findViewById(R.id.login_recycler2);
        login_recycler2.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        List<String> data2 = new ArrayList<>();
        LoginTagAdapter tagAdapter2 = new LoginTagAdapter(this, data2);
        login_recycler2.setAdapter(tagAdapter2);

        TextView btn_rule_service = findViewById(R.id.btn_rule_service);
        TextView btn_rule_private = findViewById(R.id.btn_rule_private);

        ImageView ivTop = findViewById(R.id.iv_top);
        TextView tv_tag1 = findViewById(R.id.tv_tag1);
        TextView tv_tag2 = findViewById(R.id.tv_tag2);
        TextView tv_tag3 = findViewById(R.id.tv_tag3);
        ImageView btn_login = findViewById(R.id.btn_login);

        // Type 4 uses the alternate header, the alternate WeChat button image and dark text. Every
        // other type keeps white text, and the last tag line is dimmed to 70%.
        if (type == 4) {
            ImageUtil.showImg(this, R.drawable.ic_login_top2, ivTop, false);
            tv_tag1.setTextColor(Color.parseColor("#333333"));
            tv_tag2.setTextColor(Color.parseColor("#333333"));
            btn_rule_service.setTextColor(Color.parseColor("#333333"));
            btn_rule_private.setTextColor(Color.parseColor("#333333"));
            tv_tag3.setTextColor(Color.parseColor("#333333"));

            ImageUtil.showImg(this, R.drawable.ic_login_wx_new2, btn_login, false);
            btn_login.setAlpha(1f);

        } else {
            ImageUtil.showImg(this, R.drawable.ic_login_top, ivTop, false);
            tv_tag1.setTextColor(Color.parseColor("#FFFFFF"));
            tv_tag2.setTextColor(Color.parseColor("#FFFFFF"));
            btn_rule_service.setTextColor(Color.parseColor("#FFFFFF"));
            btn_rule_private.setTextColor(Color.parseColor("#FFFFFF"));
            tv_tag3.setTextColor(Color.parseColor("#FFFFFF"));
            tv_tag3.setAlpha(0.7f);
        }

        // Type 1 puts the first five images in the top tag row and the next five in the second
        // row. Images from index 10 on are not shown.
        if (type == 1) {
            LOGIN_TYPE = type;
            recyclerView.setVisibility(View.GONE);
            login_recycler1.setVisibility(View.VISIBLE);
            login_recycler2.setVisibility(View.VISIBLE);
            recyclerViewTag.setBackgroundResource(R.drawable.bg_login_type_black);
            recyclerViewTag.setAlpha(0.7f);

            for (int i=0;i<list.size();i++){
                if(i<5){
                    data1.add(list.get(i));
                }else if(i<10){
                    data2.add(list.get(i));
                }else {
                    break;
                }
            }

            tagAdapter1.setData(data1);
            // Scrolls each tag row 90dp sideways once after its data is set.
            login_recycler1.smoothScrollBy(FormatUtil.Dp2Px(this, 90), 0);
            tagAdapter2.setData(data2);
            login_recycler2.smoothScrollBy(FormatUtil.Dp2Px(this, 90), 0);

        } else if (type == 2 || type == 3) {
            LOGIN_TYPE = type;
            recyclerView.setVisibility(View.VISIBLE);
            login_recycler1.setVisibility(View.GONE);
            recyclerViewTag.setBackgroundResource(R.drawable.bg_login_type_black);

            recyclerViewTag.setAlpha(0.48f);
            login_recycler2.setVisibility(View.GONE);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            recyclerView.setLayoutManager(layoutManager);
            if (type == 2) {
                LoginBGAdapter adapter = new LoginBGAdapter(this, list);
                recyclerView.setAdapter(adapter);
            } else {
                LoginBG3Adapter adapter = new LoginBG3Adapter(this, list);
                recyclerView.setAdapter(adapter);
                // Clearing the queue before posting leaves exactly one pending tick. autoHandler
                // then keeps rescheduling itself every 300 ms.
                if (autoHandler != null) {
                    autoHandler.removeCallbacksAndMessages(null);
                    autoHandler.sendEmptyMessageDelayed(0, 300);
                }
            }
        } else if (type == 4) {
            LOGIN_TYPE = type;
            recyclerView.setVisibility(View.GONE);
            login_recycler1.setVisibility(View.GONE);
            login_recycler2.setVisibility(View.GONE);
            recyclerViewTag.setBackgroundResource(R.drawable.bg_login_blue_type);
            recyclerViewTag.setAlpha(1f);
            LoginBG4Adapter adapter1 = new LoginBG4Adapter(this, list1);
            LoginBG4Adapter adapter2 = new LoginBG4Adapter(this, list2);
            LoginBG4Adapter adapter3 = new LoginBG4Adapter(this, list3);
            LoginBG4Adapter adapter4 = new LoginBG4Adapter(this, list4);

            recyclerView1.setAdapter(adapter1);
            recyclerView2.setAdapter(adapter2);
            recyclerView3.setAdapter(adapter3);
            recyclerView4.setAdapter(adapter4);

            if (autoHandler != null) {
                autoHandler.removeCallbacksAndMessages(null);
                autoHandler.sendEmptyMessageDelayed(0, 300);
            }
        } else {
            LOGIN_TYPE = 1;
            recyclerView.setVisibility(View.GONE);
            login_recycler1.setVisibility(View.VISIBLE);
            login_recycler2.setVisibility(View.VISIBLE);
            recyclerViewTag.setBackgroundResource(R.drawable.bg_login_type_black);
            recyclerViewTag.setAlpha(0.7f);


            data1.addAll(Arrays.asList(getResources().getStringArray(R.array.login_tags1)));
            tagAdapter1.setData(data1);
            login_recycler1.smoothScrollBy(FormatUtil.Dp2Px(this, 90), 0);
            data2.addAll(Arrays.asList(getResources().getStringArray(R.array.login_tags2)));
            tagAdapter2.setData(data2);
            login_recycler2.smoothScrollBy(FormatUtil.Dp2Px(this, 90), 0);

        }

        // The forced-logout notice is shown at most once per flag. The flag is cleared right after
        // the dialog opens, and the dialog cannot be cancelled by back or outside taps.
        if (Preference.getBoolean(this, "key_show_kick")) {
            kickDialog = new AlertDialog.Builder(this)
                    .setMessage("您的账号在另一处登录，当前已下线！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            kickDialog.setCancelable(false);
            kickDialog.show();
            Preference.saveBoolean(this, "key_show_kick", false);
        }


        layout_tip3 = findViewById(R.id.layout_tip3);
        // Same clickable trick as recyclerViewTag, so taps on this panel do not fall through.
        layout_tip3.setOnClickListener(null);

        // Runs after isAgree has been loaded and isGetTestConfig reset, because both decide
        // whether a request is sent.
        agreeDataGetInterface();

        // Clears any stored session whenever the login screen is built. success writes fresh
        // values after a login.
        Preference.saveString(this, "token", null);
        Preference.saveString(this, "userId", null);

        findViewById(R.id.btn_login_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without agreement, the privacy dialog appears instead. Confirming it runs
                // agreeSdkInit, which itself leads to one-key login through requestPermission.
                if (!checked) {
                    showPricacyDialog();
                    return;
                }
                // An empty token means plain phone login with no temp token to bind.
                oneKeyLogin("");
            }
        });

        layout_loading = findViewById(R.id.layout_loading);
        // checked has to be loaded before changeChecked. If it is true while key_has_tiped is
        // false, the privacy dialog pops up immediately.
        checked = Preference.getBoolean(this, "KEY_ONE_KEY_LOGIN_TAG_HN");
        btn_rule_check = findViewById(R.id.btn_rule_check);
        changeChecked();

        btn_rule_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                changeChecked();
            }
        });


        // Opens the agreement page saved from the server config, or a fixed page when none has
        // been saved.
        btn_rule_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ruleUrl = Preference.getString(LoginActivity.this, "key_service");
                if(FormatUtil.isNotEmpty(ruleUrl)) {
                    WebActivity.startActivity(LoginActivity.this, ruleUrl);
                }else {
                    WebActivity.startActivity(LoginActivity.this, "https://stage.example/activity/index.html?page=regulation&type=agreement");
                }
            }
        });

        btn_rule_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String privateUrl = Preference.getString(LoginActivity.this, "key_privacy");
                if(FormatUtil.isNotEmpty(privateUrl)){
                    WebActivity.startActivity(LoginActivity.this, privateUrl);
                }else {
                    WebActivity.startActivity(LoginActivity.this, "https://stage.example/activity/index.html?page=regulation&type=privacy");
                }
            }
        });

        initLoginFun(btn_login);


    }

    /**
     * Written by onResume and onPause, and read by HomeReceiver.
     */
    private boolean shouldTrace;
    HomeReceiver homeReceiver = null;

    /**
     * Receives ACTION_CLOSE_SYSTEM_DIALOGS, whose "reason" extra tells the Home key apart from the
     * recent-apps key. It sends a trace only while the screen is foreground and layout_tip3 is
     * visible, with "2" for Home and "1" for recent apps.
     */
    class HomeReceiver extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (shouldTrace) {
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    if (reason != null) {
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                            //home键

                            if (userPresenter != null && layout_tip3 != null && layout_tip3.getVisibility() == View.VISIBLE) {
                                userPresenter.traceAll(DeviceUtil.getTrackMap2(LoginActivity.this, "2010111200000", "授权页面", "隐私协议-后台", null, "2", Preference.getString(LoginActivity.this, "key_login_type_dot")));
                            }

                        } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                            //菜单键
                            if (userPresenter != null && layout_tip3 != null && layout_tip3.getVisibility() == View.VISIBLE) {
                                userPresenter.traceAll(DeviceUtil.getTrackMap2(LoginActivity.this, "2010111200000", "授权页面", "隐私协议-后台", null, "1", Preference.getString(LoginActivity.this, "key_login_type_dot")));
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isGetTestConfig = false;

    //取配置接口
    private void agreeDataGetInterface() {
        // Does nothing until key_has_tiped and isAgree are both true. With config already cached
        // (key_splash_data), it registers with WeChat and traces the page load. Otherwise it
        // registers and requests the config, which success handles under GET_TEST_CONFIT.
        if (isGetTestConfig) {
            return;
        }

        if (Preference.getBoolean(this, "key_has_tiped")) {
            if (Preference.getBoolean(this, "key_splash_data")) {
                if (userPresenter != null) {
                    String dot = Preference.getString(this, "key_login_type_dot");
                    if(isAgree){
                        regToWx();
                        userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "2010100000000", "授权页面", "页面加载",null,null, dot));
                    }
                }
            } else {
                String uuid = Preference.getString(LoginActivity.this, "key_uuid");
                if(isAgree){
                    regToWx();
                    userPresenter.getTestControl(DeviceUtil.getAppVersionName(this), uuid, DeviceUtil.getChannel(this));
                }
            }
        }
    }

    /**
     * Shared by every permission request here, so onRequestPermissionsResult can recognise the
     * replies.
     */
    private final int MY_READ_PHONE_STATE = 0; // 读取手机信息状态码

    private AlertDialog kickDialog;
    private View layout_loading;

    /**
     * Time of the last WeChat click that passed the debounce in wxLoginData.
     */
    private long mCurClickWxTime = 0L;

    private static final long DURATION_CLICK_INTERVAL = 1500L;


    //申请读取手机号的权限
    private void requestPermission(String permission) {
        //检查是否有READ_PHONE_STATE权限，
        if (ContextCompat.checkSelfPermission(LoginActivity.this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请READ_PHONE_STATE权限
            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{permission},
                    MY_READ_PHONE_STATE);
        } else {
            // The permission is already held. When the screen was opened with the splash flag,
            // phone info is pre-fetched and one-key login opens whatever status code comes back.
            // When it is missing, the system prompt is shown and the flow continues in
            // onRequestPermissionsResult.
            if (!mIsLoginBySplash) {
                return;
            }
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int code, String result) {
                    oneKeyLogin("");
                }
            });
        }
    }


    // 申请权限回调方法。
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues to one-key login whether or not the permission was granted. Only the request
        // code is checked, and grantResults is not read.
        if (requestCode == MY_READ_PHONE_STATE) {
            if (!mIsLoginBySplash) {
                return;
            }
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int code, String result) {
                    oneKeyLogin("");
                }
            });
        }
    }


    /**
     * The token is either a temp token from the WeChat login or "". LOGIN_TYPE and the token
     * choose the auth-page theme. The second listener turns a successful SDK login into a
     * loginAppPhone request, and its result comes back to success as APP_LOGIN_PHONE.
     */
    private void oneKeyLogin(final String token) {
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getLoginConfig(this, LOGIN_TYPE, token), null);
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                Log.d(TAG, "getOpenLoginAuthStatus: " + code + " and " + result);
                // Any code other than 1000 opens the manual phone login screen and passes the same
                // token along. The page-load trace below is sent for every code.
                if (code != 1000) {
                    LoginMobileActivity.startActivity(LoginActivity.this, true, token);
                }
                if (userPresenter != null) {
                    String key = Preference.getString(LoginActivity.this, "key_login_type_dot");
                    userPresenter.traceAll(DeviceUtil.getTrackMap2(LoginActivity.this, "2013100000000", "手机注册", "页面加载", null, null, key));
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // the result carries the phone token, so only the code is logged
                Log.d(TAG, "getOneKeyLoginStatus: " + code);
                // Only code 1000 is acted on. The result is parsed as JSON, and its "token" field
                // is used as the phone token.
                if (code == 1000) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String phoneToken = jsonObject.optString("token");
                        if (FormatUtil.isNotEmpty(phoneToken)) {
                            Map<String, String> params = new HashMap<>();
                            // tempToken is included only when this flow started from a WeChat
                            // login that asked for phone binding.
                            if (FormatUtil.isNotEmpty(token)) {
                                params.put("tempToken", token);
                            }
                            params.put("phoneToken", phoneToken);

                            params.put("from", DeviceUtil.getChannel(LoginActivity.this));
                            params.put("phoneType", "1");
                            if (FormatUtil.isNotEmpty(DeviceUtil.getIMEI(LoginActivity.this))) {
                                params.put("imei", DeviceUtil.getIMEI(LoginActivity.this));
                            }
                            if (FormatUtil.isNotEmpty(DeviceUtil.getMAC(LoginActivity.this))) {
                                params.put("mac", DeviceUtil.getMAC(LoginActivity.this));
                            }
                            // The device UUID is created once and persisted, so every later login
                            // sends the same value. The EVENT_LOGIN branch uses the same rule.
                            String uuid = Preference.getString(LoginActivity.this, "key_uuid");
                            if (FormatUtil.isEmpty(uuid)) {
                                uuid = UUID.randomUUID().toString();
                                Preference.saveString(LoginActivity.this, "key_uuid", uuid);
                            }
                            params.put("uuid", uuid);
                            params.put("version", DeviceUtil.getAppVersionName(LoginActivity.this));
                            params.put("regType", Preference.getString(LoginActivity.this, "key_login_type_dot"));
                            // Any JSON error is swallowed by the catch below. No request is sent
                            // and nothing is shown to the user.
                            userPresenter.loginAppPhone(params);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Explains the coming permission request in a dialog that cannot be cancelled. Confirming
     * requests the permission with MY_READ_PHONE_STATE, so the answer is handled by
     * onRequestPermissionsResult.
     */
    private void startRunnable(final String permissionS) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("将会有一些权限需要被授予");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{permissionS},
                        MY_READ_PHONE_STATE);

            }
        });
        alertDialog.setCancelable(false);
        AlertDialog dialog = alertDialog.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * recyclerView holds the type 2/3 grid, and recyclerView1-4 hold the four type-4 rows.
     */
    private RecyclerView recyclerView, recyclerView1, recyclerView2, recyclerView3, recyclerView4;
    private View layout_tip3;

    /**
     * Swaps the checkbox image. Checking the box before key_has_tiped is set opens the privacy
     * dialog. Confirming saves key_has_tiped first, so its own call back into this method does not
     * reopen the dialog.
     */
    private void changeChecked() {
        if (checked) {
            btn_rule_check.setBackgroundResource(R.drawable.shanyan_demo_check_image);
            if (!Preference.getBoolean(LoginActivity.this, "key_has_tiped")) {
                showPricacyDialog();
            }
        } else {
            btn_rule_check.setBackgroundResource(R.drawable.shanyan_demo_uncheck_image);
        }
    }

    /**
     * Set in initView from the cached type, with 1 for unknown values. autoHandler reads it, and
     * oneKeyLogin passes it to ConfigUtils.getLoginConfig.
     */
    private int LOGIN_TYPE;

    private RecyclerView login_recycler1, login_recycler2;

    /**
     * EventBus delivers events here on the main thread, so each branch can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            // Shows the blocking overlay, which success or failed hides again.
            case CustomEvent.EVENT_READY_LOGIN:
                layout_loading.setVisibility(View.VISIBLE);
                break;
            case CustomEvent.EVENT_LOGIN_CANCEL:
                if (userPresenter != null) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap2(this,"2010121100000","授权页面","微信登录-拒绝",null,null,Preference.getString(this,"key_login_type_dot")));
                }
                break;
            // The content is a WeChat auth code and is sent as wxcode. The event is ignored unless
            // login_wx_tag is 0, which wxLoginData sets before each request.
            case CustomEvent.EVENT_LOGIN:
                if (Preference.getInt(this, "login_wx_tag") != 0) {
                    return;
                }
                // Drops a repeat of the last code, so one authorization is submitted only once.
                if (!TextUtils.isEmpty(mWxCode) && mWxCode.equals(customEvent.getContent())) {
                    return;
                }
                mWxCode = customEvent.getContent();
                Map<String, String> params = new HashMap<>();
                params.put("wxcode", customEvent.getContent());
                params.put("from", DeviceUtil.getChannel(this));
                params.put("inviteCode", "");
                params.put("type", "appwx");
                if (FormatUtil.isNotEmpty(DeviceUtil.getIMEI(this))) {
                    params.put("imei", DeviceUtil.getIMEI(this));
                }
                if (FormatUtil.isNotEmpty(DeviceUtil.getMAC(this))) {
                    params.put("mac", DeviceUtil.getMAC(this));
                }
                String uuid = Preference.getString(this, "key_uuid");
                if (FormatUtil.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    Preference.saveString(LoginActivity.this, "key_uuid", uuid);
                }
                params.put("uuid", uuid);
                params.put("version", DeviceUtil.getAppVersionName(this));
                params.put("regType", Preference.getString(this, "key_login_type_dot"));

                userPresenter.loginApp(params);
                // Posted to this same subscriber, where the EVENT_READY_LOGIN branch shows the
                // loading overlay while loginApp runs.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_READY_LOGIN));
                break;
            // Needs both the stored agreement flag and the checkbox on the SDK auth page before
            // starting WeChat login.
            case CustomEvent.EVENT_WX_LOGIN_BY_PHONE_BIND:
                if (!Preference.getBoolean(LoginActivity.this, "KEY_ONE_KEY_LOGIN_TAG_HN")) {
                    ToastUtil.show(LoginActivity.this, "请勾选协议");
                    return;
                }
                if (!OneKeyLoginManager.getInstance().getPrivacyCheckBox().isChecked()) {
                    ToastUtil.show(LoginActivity.this, "请勾选协议");
                    return;
                }
                wxLoginData();
                break;
            case CustomEvent.EVENT_CLOSE_LOGIN:
                finish();
                break;
        }
    }

    /**
     * Undoes each registration made in initView. Clearing autoHandler also ends the
     * self-rescheduling scroll loop, which would otherwise keep scrolling views of a destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        if (kickDialog != null) {
            kickDialog.dismiss();
        }
        if (cancelDialog != null) {
            cancelDialog.dismiss();
        }

        if (autoHandler != null) {
            autoHandler.removeCallbacksAndMessages(null);
        }


        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
        }

        super.onDestroy();
    }


    /**
     * Creates the WeChat API object and registers the app. It is called from
     * agreeDataGetInterface, and lazily from wxLoginData when api is still null.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true); // appId 为微信开放平台审核通过的应用id
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initLoginFun(View btn_login_wx) {
        btn_login_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxLoginData();

            }
        });

    }

    private void wxLoginData() {
        // Debounce. A click at t followed by one at t+1200 ms ignores the second, while one at
        // t+1600 ms passes. Any passing click restarts the window, even if a later check stops it.
        if (System.currentTimeMillis() - mCurClickWxTime <= DURATION_CLICK_INTERVAL) {
            return;
        }
        mCurClickWxTime = System.currentTimeMillis();

        if (!checked) {
            showPricacyDialog();
            return;
        }
        // api can still be null here if agreeDataGetInterface never reached regToWx.
        if (api == null) {
            regToWx();
        }
        if (!api.isWXAppInstalled()) {

            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        if (checked) {
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap2(this,"2010120000000","授权页面","微信登录",null,null,Preference.getString(this,"key_login_type_dot")));
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            // Re-arms the EVENT_LOGIN branch of onEvent before the auth request goes out.
            Preference.saveInt(this, "login_wx_tag", 0);
            api.sendReq(req);
        } else {
            showPricacyDialog();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Each message scrolls once and reposts itself 300 ms later. For type 3 that is 5dp downward
     * per tick, and for type 4 it is 10dp per row, with rows 2 and 4 using -10dp. With any other
     * LOGIN_TYPE the message is not reposted, so the loop stops.
     */
    private Handler autoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (LOGIN_TYPE == 3) {
                recyclerView.smoothScrollBy(0, FormatUtil.Dp2Px(LoginActivity.this, 5), new LinearInterpolator());
                if (autoHandler != null) {
                    autoHandler.removeCallbacksAndMessages(null);
                    autoHandler.sendEmptyMessageDelayed(0, 300);
                }
            } else if (LOGIN_TYPE == 4) {
                recyclerView1.smoothScrollBy(FormatUtil.Dp2Px(LoginActivity.this, 10), 0, new LinearInterpolator());
                recyclerView2.smoothScrollBy(FormatUtil.Dp2Px(LoginActivity.this, -10), 0, new LinearInterpolator());
                recyclerView3.smoothScrollBy(FormatUtil.Dp2Px(LoginActivity.this, 10), 0, new LinearInterpolator());
                recyclerView4.smoothScrollBy(FormatUtil.Dp2Px(LoginActivity.this, -10), 0, new LinearInterpolator());
                if (autoHandler != null) {
                    autoHandler.removeCallbacksAndMessages(null);
                    autoHandler.sendEmptyMessageDelayed(0, 300);
                }
            }
        }
    };

    /**
     * A missing extra counts as true.
     */
    @Override
    public void parseIntent() {
        mIsLoginBySplash = getIntent().getBooleanExtra(PARAMS_LOGIN_BY_SPLASH,true);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_login;
    }

    /**
     * Confirming persists both consent flags, sets checked and isAgree, and refreshes the
     * checkbox. It then runs agreeSdkInit and sends the consent trace. Cancelling clears all of
     * them.
     */
    public void showPricacyDialog() {
        new PricacyDialog(this, R.style.UserPreferDialogStyle).setDataAndEvent(2, new PricacyDialog.OnPricacyClickListener() {
            @Override
            public void onConfirm() {
                Preference.saveBoolean(LoginActivity.this, "key_has_tiped", true);
                Preference.saveBoolean(LoginActivity.this, "KEY_ONE_KEY_LOGIN_TAG_HN", true);
                checked = true;
                isAgree = true;
                // Runs after key_has_tiped is saved, so changeChecked does not open this dialog
                // again.
                changeChecked();

                agreeSdkInit();
                if (userPresenter != null) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap2(LoginActivity.this,"2010111000000","授权页面","隐私协议-同意",null,null,Preference.getString(LoginActivity.this,"key_login_type_dot")));
                }
            }

            @Override
            public void onCancel() {
                checked = false;
                isAgree = false;
                Preference.saveBoolean(LoginActivity.this, "key_has_tiped", false);
                Preference.saveBoolean(LoginActivity.this, "KEY_ONE_KEY_LOGIN_TAG_HN", false);
                changeChecked();
            }
        });
    }
    /**
     * initSdk is posted to the main thread from a worker thread, so it runs after this method has
     * already requested the config and the phone-state permission. agreeDataGetInterface depends
     * on isAgree, which the caller sets to true beforehand.
     */
    private void agreeSdkInit(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        XQApplication.getInstance().initSdk();
                    }
                });
            }
        }).start();
        // Saves the consent flag again before agreeDataGetInterface checks it.
        Preference.saveBoolean(this, "key_has_tiped", true);
        agreeDataGetInterface();
        requestPermission(Manifest.permission.READ_PHONE_STATE);
    }
}
