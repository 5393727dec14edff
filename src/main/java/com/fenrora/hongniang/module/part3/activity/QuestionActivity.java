/*
 * Builds a help screen with a header, a version label, a logout button, links to the service and
 * privacy agreements, and rows that open web pages. Each agreement link reads its URL from
 * Preference and falls back to a fixed page when nothing is stored. The rows share onClick, which
 * maps view ids to page keys for CommonHelper.toHtmlUrl. A main-looper Handler reports the upgrade
 * state through Bugly when a message reaches it, and onDestroy clears it.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

public class QuestionActivity extends BaseActivity implements View.OnClickListener, UserView {

    private UserPresenter userPresenter;
    /**
     * The Handler is bound to the main looper, so handleMessage runs on the UI thread, and any
     * message that arrives starts the upgrade check whatever it contains.
     */
    private Handler upHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When Bugly has no upgrade info, a toast is shown; otherwise Bugly's own upgrade
            // check runs.
            if (Beta.getUpgradeInfo() == null) {
                ToastUtil.show(QuestionActivity.this, "已是最新版本");
            } else {
                Beta.checkUpgrade(true, false);
            }
        }
    };

    /**
     * Nothing in this class sends a presenter request, so there is no result to handle here.
     */
    @Override
    public void success(int type, Object data) {

    }

    @Override
    public void failed(String err) {
        ToastUtil.show(this, err);
    }

    public static void startActivity(Context context) {
        Intent requestTheOnlinePropIntent = new Intent(context, QuestionActivity.class);
        context.startActivity(requestTheOnlinePropIntent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The requested value is ignored, and false is always passed on.
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        // Removing all pending callbacks and messages stops handleMessage from running after
        // destroy. The null check keeps a repeated call from failing once the field has been
        // cleared.
        if (upHandler != null) {
            upHandler.removeCallbacksAndMessages(null);
            upHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public void initView() {
        // The presenter is attached so that failed can show a toast with its errors, and onDestroy
        // detaches it.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View headerLayout = findViewById(R.id.layout_header);
        View headerBack = findViewById(R.id.header_back);
        TextView headerTitle = findViewById(R.id.header_title);

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionActivity.this.onBackPressed();
            }
        });
        headerTitle.setText("常见问题");

        //版本
        TextView tvVersion = findViewById(R.id.tv_version);
        // The installed version name from DeviceUtil is formatted into the label text.
        tvVersion.setText(String.format("版本号%s", DeviceUtil.getAppVersionName(this)));

        View btn_logout = findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is handed to XQApplication.exitAndReLogin with this activity as the
                // context.
                XQApplication.exitAndReLogin(QuestionActivity.this);
            }
        });

        View btn_rule_service = findViewById(R.id.btn_rule_service);
        View btn_rule_private = findViewById(R.id.btn_rule_private);

        btn_rule_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored service URL is used first, and the fixed agreement page opens only when
                // FormatUtil.isNotEmpty rejects the stored value.
                String url = Preference.getString(QuestionActivity.this, "key_service");
                if (FormatUtil.isNotEmpty(url)) {
                    WebActivity.startActivity(QuestionActivity.this, url);
                } else {
                    WebActivity.startActivity(QuestionActivity.this,
                            "https://stage.matchmaker.example/activity/index.html?page=regulation&type=agreement");
                }
            }
        });

        btn_rule_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This follows the same order as the service link but reads the privacy key and
                // falls back to the privacy page.
                String url = Preference.getString(QuestionActivity.this, "key_privacy");
                if (FormatUtil.isNotEmpty(url)) {
                    WebActivity.startActivity(QuestionActivity.this, url);
                } else {
                    WebActivity.startActivity(QuestionActivity.this,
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
        // All six rows share this activity as their listener, and onClick tells them apart by view
        // id.
        layout_gy.setOnClickListener(this);
        layout_hc.setOnClickListener(this);
        layout_gx.setOnClickListener(this);
        layout_kf.setOnClickListener(this);
        layout_zn.setOnClickListener(this);
        layout_wt.setOnClickListener(this);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_question;
    }

    @Override
    public void onClick(View v) {
        // Only three ids have a case, each passing its own page key to CommonHelper.toHtmlUrl, and
        // a click from any other row matches no case and does nothing.
        switch (v.getId()) {
            case R.id.layout_kf:
                CommonHelper.toHtmlUrl(this, "quesUser");
                break;
            case R.id.layout_wt:
                CommonHelper.toHtmlUrl(this, "quesMiai");
                break;
            case R.id.layout_zn:
                CommonHelper.toHtmlUrl(this, "quesBuy");
                break;
        }
    }


}
