/*
 * Shows a self-check screen that scores six account and device conditions (app version, camera and
 * microphone permission, identity verification, phone binding and WeChat binding) and turns
 * failing rows into buttons that start a fix. checkPoint recomputes every row and the overall
 * score. It runs on each resume, after a permission grant, after a bind succeeds, after version
 * info arrives over EventBus and when the fix overlay is closed. Update info and WeChat auth codes
 * come in through onEvent, and bind results come back from UserPresenter through success and
 * failed. initView must bind the views and attach the presenter and EventBus before checkPoint or
 * onDestroy run.
 */
package com.fenrora.hongniang.module.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.part4.activity.SMRZActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.ConfigUtils;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 系统监测管理
 */
public class CheckActivity extends BaseActivity implements UserView {

    /**
     * Update info delivered by onEvent. It is null until then, and null scores the version row as
     * up to date.
     */
    private DownloadInfo mDownLoadInfo;
    /**
     * Attached in initView and detached in onDestroy; its bind results come back through success
     * or failed.
     */
    UserPresenter userPresenter;
    /** 六个异常检查项 */
    TextView tv_info12;          // 版本检测结果描述
    TextView tv_info13;          // 版本检测提示语
    TextView tv_info14;          // 版本检测操作按钮

    /**
     * Rows two to six follow row one's pattern: suffix 2 is the status text, 3 the hint and 4 the
     * action button, for camera, microphone, identity, phone and WeChat in that order.
     */
    TextView tv_info22;
    TextView tv_info23;
    TextView tv_info24;

    TextView tv_info32;
    TextView tv_info33;
    TextView tv_info34;

    TextView tv_info42;
    TextView tv_info43;
    TextView tv_info44;

    TextView tv_info52;
    TextView tv_info53;
    TextView tv_info54;

    TextView tv_info62;
    TextView tv_info63;
    TextView tv_info64;

    /** 最终显示的结果数据 */
    ImageView item_icon;
    /**
     * tv_info shows the score, tv_info2 the health label, tv_info3 how long since the last
     * self-check and tv_info4 the summary line.
     */
    TextView tv_info;
    TextView tv_info2;
    TextView tv_info3;
    TextView tv_info4;
    TextView btn_confirm;                // 底部操作按钮
    /**
     * Overlay shown by btn_confirm and hidden again by its close icon.
     */
    View layout_fix;

    /**
     * Starts this screen with no extras, so parseIntent has nothing to read.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CheckActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the requested value and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void onDestroy() {
        // Undoes the two registrations made in initView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_check;
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registered before the update-state event is posted at the end of this method, so a reply
        // event can reach onEvent.
        EventBus.getDefault().register(this);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView header_title = findViewById(R.id.header_title);
        header_title.setText("检查异常");

        ((TextView) findViewById(R.id.item_kf)).setText(String.format("如有问题请联系客服：%s", Preference.getString(this, "key_wx")));

        tv_info12 = findViewById(R.id.tv_info12);
        tv_info13 = findViewById(R.id.tv_info13);
        tv_info14 = findViewById(R.id.tv_info14);

        tv_info22 = findViewById(R.id.tv_info22);
        tv_info23 = findViewById(R.id.tv_info23);
        tv_info24 = findViewById(R.id.tv_info24);

        tv_info32 = findViewById(R.id.tv_info32);
        tv_info33 = findViewById(R.id.tv_info33);
        tv_info34 = findViewById(R.id.tv_info34);

        tv_info42 = findViewById(R.id.tv_info42);
        tv_info43 = findViewById(R.id.tv_info43);
        tv_info44 = findViewById(R.id.tv_info44);

        tv_info52 = findViewById(R.id.tv_info52);
        tv_info53 = findViewById(R.id.tv_info53);
        tv_info54 = findViewById(R.id.tv_info54);

        tv_info62 = findViewById(R.id.tv_info62);
        tv_info63 = findViewById(R.id.tv_info63);
        tv_info64 = findViewById(R.id.tv_info64);

        layout_fix = findViewById(R.id.layout_fix);
        // Passing null still makes the overlay clickable, so taps on it are consumed instead of
        // reaching the check rows beneath it.
        layout_fix.setOnClickListener(null);
        View iv_close = findViewById(R.id.iv_close);

        ((TextView) findViewById(R.id.tv_phone)).setText(String.format("%s %s", DeviceUtil.getBrand(), DeviceUtil.getModel()));

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_fix.setVisibility(View.GONE);
                // Re-scoring on close refreshes the last-check line, because btn_confirm has just
                // saved the current time.
                checkPoint();
            }
        });

        item_icon = findViewById(R.id.item_icon);
        tv_info = findViewById(R.id.tv_info);
        tv_info2 = findViewById(R.id.tv_info2);
        tv_info3 = findViewById(R.id.tv_info3);
        tv_info4 = findViewById(R.id.tv_info4);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records now as the last self-check time read by checkPoint, so the next
                // checkPoint finds no elapsed days and hides tv_info3.
                Preference.saveLong(CheckActivity.this, "key_user_check", System.currentTimeMillis());
                layout_fix.setVisibility(View.VISIBLE);
            }
        });

        // Asks for version info. A DownloadInfo that arrives as EVENT_APP_VERSION_RESULT_STATE is
        // stored by onEvent and re-scored.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_VERSION_UPDATE_STATE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-scores on every resume, so fixes made in other screens such as identity verification
        // show up on return.
        checkPoint();
    }

    /**
     * Sum of row scores, 100 for each passing check, reset at the start of each checkPoint.
     */
    private int point;

    /**
     * 检测结果：异常情况检测
     */
    private void checkPoint() {
        /** 结果检测有6个模块，每个模块100分，除以6即为最终 */
        point = 0;

        /** 异常项-1：检测是否最新版本 */
        if (mDownLoadInfo == null) {
            // A missing DownloadInfo counts as up to date, the same as an installed version code
            // at or above the offered one.
            point += 100;
            tv_info12.setText("（当前已经是最新版）");
            tv_info12.setTextColor(Color.parseColor("#16D96D"));
            tv_info13.setText("当前版本已经是最新版本");
            tv_info14.setBackgroundResource(R.drawable.btn_bg_check2);
            tv_info14.setOnClickListener(null);
            tv_info14.setText("暂无更新");
        } else if (AppUtils.getVersionCode(this) >= mDownLoadInfo.getProdVersionCode()) {
            point += 100;
            tv_info12.setText("（当前已经是最新版）");
            tv_info12.setTextColor(Color.parseColor("#16D96D"));
            tv_info13.setText("当前版本已经是最新版本");
            tv_info14.setBackgroundResource(R.drawable.btn_bg_check2);
            tv_info14.setOnClickListener(null);
            tv_info14.setText("暂无更新");
        } else {
            // An older installed version code keeps the row failing and turns the button into an
            // upgrade action.
            tv_info12.setText("（版本不是最新版本）");
            tv_info12.setTextColor(Color.parseColor("#FF5758"));
            tv_info13.setText("警告：版本不符，会造成非常多异常情况，必须立即升级版本！");
            tv_info14.setBackgroundResource(R.drawable.btn_bg_check1);
            tv_info14.setText("升级版本");
            tv_info14.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the force-update flag is -1 only a toast is shown; otherwise the
                    // update-state event is posted again.
                    if (mDownLoadInfo.getForceUpdateFlag() == -1) {
                        ToastUtil.show(CheckActivity.this, "请关播或退出直播间后再更新！");
                        return;
                    }
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_VERSION_UPDATE_STATE));
                }
            });
        }

        /** 异常项-2：摄像头是否可用 */
        if (OSUtils.hasPermission(this, "android.permission.CAMERA")) {
            point += 100;
            tv_info22.setText("（摄像头已授权）");
            tv_info22.setTextColor(Color.parseColor("#16D96D"));
            tv_info23.setText("摄像头已授权，可正常上麦视频");
            tv_info24.setBackgroundResource(R.drawable.btn_bg_check2);
            tv_info24.setOnClickListener(null);
            tv_info24.setText("已授权");

        } else {
            // Request code 101 here and 102 below are the codes handled in
            // onRequestPermissionsResult, which re-scores once the permission is held.
            tv_info24.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(CheckActivity.this, new String[]{Manifest.permission.CAMERA}, 101);
                }
            });
        }

        /** 异常项-3：麦克风是否可用 */
        if (OSUtils.hasPermission(this, "android.permission.RECORD_AUDIO")) {
            point += 100;
            tv_info32.setText("（麦克风已授权）");
            tv_info32.setTextColor(Color.parseColor("#16D96D"));
            tv_info33.setText("麦克风已授权，可正常上麦说话");
            tv_info34.setBackgroundResource(R.drawable.btn_bg_check2);
            tv_info34.setOnClickListener(null);
            tv_info34.setText("已授权");
        } else {
            tv_info34.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(CheckActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 102);
                }
            });
        }

        /** 异常项-4：是否实名认证 */
        if (DeviceUtil.checkRealName(this)) {
            point += 100;
            tv_info42.setText("（身份已认证）");
            tv_info42.setTextColor(Color.parseColor("#16D96D"));
            tv_info43.setText("身份已认证，可正常开播、提现");
            tv_info44.setBackgroundResource(R.drawable.btn_bg_check2);
            tv_info44.setOnClickListener(null);
            tv_info44.setText("已认证");
        } else {
            tv_info44.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens identity verification; onResume re-scores when this screen comes back
                    // to the front.
                    SMRZActivity.startActivity(CheckActivity.this);
                }
            });
        }

        /** 异常项-5：手机是否绑定手机号 */
        if (DeviceUtil.checkPhoneBind(this)) {
            point += 100;
            tv_info52.setText("（手机已绑定）");
            tv_info52.setTextColor(Color.parseColor("#16D96D"));
            tv_info53.setText("手机已绑定，可正常开播、提现");
            tv_info54.setBackgroundResource(R.drawable.btn_bg_check2);
            tv_info54.setOnClickListener(null);
            tv_info54.setText("已绑定");
        } else {
            tv_info54.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Applies the bind-screen theme, then opens the one-key login authorization
                    // page.
                    OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getBindConfig(CheckActivity.this.getApplicationContext()), null);
                    OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                        @Override
                        public void getOpenLoginAuthStatus(int code, String result) {
                            // Any open status other than 1000 falls back to the manual phone login
                            // screen.
                            if (code != 1000) {
                                LoginMobileActivityNew.startActivity(CheckActivity.this);
                            }
                        }
                    }, new OneKeyLoginListener() {
                        @Override
                        public void getOneKeyLoginStatus(int code, String result) {
                            // On code 1000 the result JSON carries a token, and a non-empty token
                            // is passed to bindPhoneApp.
                            if (code == 1000) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String token = jsonObject.optString("token");
                                    if (FormatUtil.isNotEmpty(token)) {
                                        userPresenter.bindPhoneApp(token);
                                    } else {
                                        ToastUtil.show(CheckActivity.this, "授权失败");
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }
            });
        }

        /** 异常项-6：是否微信绑定 */
        if (DeviceUtil.checkWxBind(this)) {
            point += 100;
            tv_info62.setText("（微信已绑定）");
            tv_info62.setTextColor(Color.parseColor("#16D96D"));
            tv_info63.setText("微信已绑定，可正常提现");
            tv_info64.setBackgroundResource(R.drawable.btn_bg_check2);
            tv_info64.setOnClickListener(null);
            tv_info64.setText("已绑定");
        } else {
            tv_info64.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onEvent only accepts an EVENT_LOGIN code after showRz2Dialog has set
                    // login_wx_tag.
                    showRz2Dialog();
                }
            });
        }

        /** 最终显示的结果数据 */
        int resultPoint = (int) (point / 6f);
        // Float division truncated: five passing rows give 500 / 6 = 83.3, shown as 83; four give
        // 66; all six give exactly 100.
        if (resultPoint > 100) resultPoint = 100;
        tv_info.setText(String.format("%s", resultPoint));
        if (resultPoint < 100) {
            tv_info2.setText("建议优化");
            btn_confirm.setText("立即修复");

            // A stored time of 0 is taken as never checked.
            long checkTime = Preference.getLong(this, "key_user_check");
            if (checkTime == 0L) {
                tv_info3.setVisibility(View.VISIBLE);
                tv_info3.setText("未进行过体检，请立即体检");
            } else {
                // Whole days from the last self-check to now. For a check saved three days ago the
                // hint reads that three days have passed, while 0 hides the hint.
                int days = FormatUtil.differentDays(new Date(checkTime), new Date(System.currentTimeMillis()));
                if (days > 0) {
                    tv_info3.setVisibility(View.VISIBLE);
                    tv_info3.setText(String.format("已%s天未体检，请立即体检", days));
                } else {
                    tv_info3.setVisibility(View.GONE);
                }
            }
        } else {
            tv_info2.setText("系统健康");
            btn_confirm.setText("立即体检");
            tv_info3.setVisibility(View.GONE);
        }

        // 是否全优情况
        if (resultPoint == 100) {
            // 100 gets the first icon, 80 to 99 and 50 to 79 share the second icon with different
            // text, and anything below 50 gets the third. A score of 83 from five passes lands in
            // the 80 band, and 66 in the 50 band.
            ImageUtil.showImg(this, R.drawable.ic_check_1, item_icon, false);
            tv_info4.setText("当前系统健康，请放心使用");
        } else if (resultPoint >= 80) {
            ImageUtil.showImg(this, R.drawable.ic_check_2, item_icon, false);
            tv_info4.setText("系统存在一定问题，请体检并优化");
        } else if (resultPoint >= 50) {
            ImageUtil.showImg(this, R.drawable.ic_check_2, item_icon, false);
            tv_info4.setText("系统存在问题，请体检并优化");
        } else {
            ImageUtil.showImg(this, R.drawable.ic_check_3, item_icon, false);
            tv_info4.setText("系统存在很大问题，立即体检优化");
        }

    }

    /**
     * 权限授权请求后：监听授权情况，授权成功时刷新检测结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Skips the refresh once the activity is destroyed, since checkPoint would touch its
        // views.
        if (isDestroyed()) {
            return;
        }
        switch (requestCode) {
            case 101:
                // Permission is re-read from the system rather than taken from grantResults.
                if (OSUtils.hasPermission(this, "android.permission.CAMERA")) {
                    checkPoint();
                } else {
                    ToastUtil.show(this, "未打开摄像头权限");
                }
                break;
            case 102:
                if (OSUtils.hasPermission(this, "android.permission.RECORD_AUDIO")) {
                    checkPoint();
                } else {
                    ToastUtil.show(this, "未打开麦克风权限");
                }
                break;
        }
    }


    /**
     * ======================================= 微信认证 =========================================
     */

    private long mCurClickWxTime = 0L;

    private void showRz2Dialog() {
        // Ignores taps within 1500 ms of the last accepted one: a tap 1000 ms later returns here,
        // while one 1600 ms later goes through. The time is stored before the install check, so a
        // failed attempt is debounced too.
        if (System.currentTimeMillis() - mCurClickWxTime <= 1500) return;
        mCurClickWxTime = System.currentTimeMillis();

        regToWx();
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // Marks the auth as started here; onEvent drops EVENT_LOGIN unless this tag is 100.
        Preference.saveInt(this, "login_wx_tag", 100);
        api.sendReq(req);
    }

    private IWXAPI api;

    private void regToWx() {
        // Creates and registers the API once per activity and reuses it for later taps.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_LOGIN:
                // Login events not started by showRz2Dialog are ignored.
                if (Preference.getInt(this, "login_wx_tag") != 100) return;
                String code = event.getContent();
                // The auth code carried by the event is passed to bindPhoneApp2 to bind WeChat.
                userPresenter.bindPhoneApp2(code);
                break;
            case CustomEvent.EVENT_APP_VERSION_RESULT_STATE:
                // Only a DownloadInfo payload replaces the stored update info and triggers a
                // re-score.
                if (event.object instanceof DownloadInfo) {
                    mDownLoadInfo = (DownloadInfo) event.object;
                    checkPoint();
                }
                break;
        }
    }

    @Override
    public void success(int type, Object data) {
        switch (type) {
            // Saves the bind flag under a key suffixed with the current user id. The save is
            // skipped when no id is stored, and the screen is re-scored either way.
            case BIND_PHONE_MOBILE:
                ToastUtil.show(this, "手机绑定成功");
                String userId = Preference.getString(this, "userId");
                if (FormatUtil.isNotEmpty(userId)) {
                    Preference.saveBoolean(this, "key_phone_bind" + userId, true);
                }
                checkPoint();
                break;
            // Same steps as the phone case, under the WeChat bind key.
            case BIND_PHONE_MOBILE2:
                ToastUtil.show(this, "微信绑定成功");
                String userId2 = Preference.getString(this, "userId");
                if (FormatUtil.isNotEmpty(userId2)) {
                    Preference.saveBoolean(this, "key_wx_bind" + userId2, true);
                }
                checkPoint();
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // Shows the presenter's failure message; no row is re-scored.
        ToastUtil.show(this, msg);
    }

    @Override
    public void parseIntent() {

    }
}
