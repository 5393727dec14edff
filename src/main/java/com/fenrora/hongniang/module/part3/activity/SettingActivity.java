/*
 * Builds the settings screen: version label, logout, agreement links, and rows for safety guide,
 * about, cache clearing, update check, help, safety center, notification settings and privacy.
 * initView attaches a UserPresenter and registers the activity with EventBus, and onDestroy undoes
 * both. Row clicks all go through onClick. The update check is a round trip over EventBus: onClick
 * posts a request event, and the reply comes back into onEvent, which compares version codes.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.module.common.SafeCenterActivity;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.response.socketResponse.Message_Table;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener, UserView {

    private UserPresenter userPresenter;

    @Override
    public void success(int type, Object data) {

    }

    @Override
    public void failed(String err) {
        ToastUtil.show(this, err);
    }

    public static void startActivity(Context context) {
        Intent requestTheOnlinePropIntent = new Intent(context, SettingActivity.class);
        context.startActivity(requestTheOnlinePropIntent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Registering lets onEvent receive CustomEvent posts on the main thread. It must be
        // matched by the unregister in onDestroy, because EventBus throws if the same subscriber
        // registers twice.
        EventBus.getDefault().register(this);

        View headerLayout = findViewById(R.id.layout_header);
        View headerBack = findViewById(R.id.header_back);
        TextView headerTitle = findViewById(R.id.header_title);

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.onBackPressed();
            }
        });
        headerTitle.setText("设置");

        //版本
        TextView tvVersion = findViewById(R.id.tv_version);
        // The installed version name is shown in the version label.
        tvVersion.setText(String.format("版本号%s", DeviceUtil.getAppVersionName(this)));

        View btn_logout = findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XQApplication.exitAndReLogin(SettingActivity.this);
            }
        });

        View btn_rule_service = findViewById(R.id.btn_rule_service);
        View btn_rule_private = findViewById(R.id.btn_rule_private);

        btn_rule_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored service URL is used first, and the fixed agreement page opens only when
                // FormatUtil.isNotEmpty rejects the stored value.
                String url = Preference.getString(SettingActivity.this, "key_service");
                if (FormatUtil.isNotEmpty(url)) {
                    WebActivity.startActivity(SettingActivity.this, url);
                } else {
                    WebActivity.startActivity(SettingActivity.this,
                            "https://stage.matchmaker.example/activity/index.html?page=regulation&type=agreement");
                }
            }
        });

        btn_rule_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This works the same way for the privacy key, falling back to the privacy page.
                String url = Preference.getString(SettingActivity.this, "key_privacy");
                if (FormatUtil.isNotEmpty(url)) {
                    WebActivity.startActivity(SettingActivity.this, url);
                } else {
                    WebActivity.startActivity(SettingActivity.this,
                            "https://stage.matchmaker.example/activity/index.html?page=regulation&type=privacy");
                }
            }
        });

        View layout_kf = findViewById(R.id.layout_kf);
        View layout_zn = findViewById(R.id.layout_zn);
        View layout_gy = findViewById(R.id.layout_gy);
        View layout_hc = findViewById(R.id.layout_hc);
        View layout_gx = findViewById(R.id.layout_gx);
        View layout_wt = findViewById(R.id.layout_wt);
        View layout_zx = findViewById(R.id.layout_zx);
        View layout_privacy = findViewById(R.id.layout_privacy);
        View layout_notification = findViewById(R.id.layout_notification);
        // All nine rows route to onClick, where each view id selects an action.
        layout_gy.setOnClickListener(this);
        layout_hc.setOnClickListener(this);
        layout_gx.setOnClickListener(this);
        layout_kf.setOnClickListener(this);
        layout_zn.setOnClickListener(this);
        layout_wt.setOnClickListener(this);
        layout_zx.setOnClickListener(this);
        layout_notification.setOnClickListener(this);
        layout_privacy.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        // Unregistering before super.onDestroy stops events from being delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_zn:
                CommonHelper.toHtmlUrl(this, "safeGuide");
                break;
            case R.id.layout_gy:
                AboutActivity.startActivity(this);
                break;
            case R.id.layout_hc:
                // DBFlow selects every stored Message whose uid equals the userId saved in
                // Preference, so only the current user's messages are touched.
                List<Message> l = SQLite.select().from(Message.class)
                        .where(Message_Table.uid.eq(Preference.getString(this, "userId"))).queryList();
                for (Message m : l) {
                    m.delete();
                    m.update();
                }
                // After the rows are removed, EVENT_GET_MESSAGE is posted so that subscribers can
                // reload their messages, and then a toast is shown.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_MESSAGE));
                ToastUtil.show(this, "缓存已清除");
                break;
            case R.id.layout_gx:
                // This only posts the request. The answer comes back as
                // EVENT_APP_VERSION_RESULT_STATE and is handled in onEvent.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_VERSION_UPDATE_STATE));
                break;
            case R.id.layout_wt:
                QuestionActivity.startActivity(this);
                break;
            case R.id.layout_zx:
                SafeCenterActivity.startActivity(this);
                break;
            // The braces limit the intent variable to this case. The package: URI opens the system
            // app-details page for this application.
            case R.id.layout_notification: {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                break;
            }
            case R.id.layout_privacy:
                PivacySettingActivity.startActivity(this);
                break;
        }
    }

    /**
     * @param customEvent 自定义事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        // Only a result event carrying a DownloadInfo is handled. A toast appears when the
        // installed version code is at least the published one: installed 12 against published 12
        // shows it, while installed 11 against 12 shows nothing here.
        if (customEvent.getType() == CustomEvent.EVENT_APP_VERSION_RESULT_STATE) {
            if (customEvent.object instanceof DownloadInfo) {
                DownloadInfo downloadInfo = (DownloadInfo) customEvent.object;
                int version = AppUtils.getVersionCode(this);
                if (version >= downloadInfo.getProdVersionCode()) {
                    ToastUtil.show(this, "已是最新版本");
                }
            }

        }
    }
}
