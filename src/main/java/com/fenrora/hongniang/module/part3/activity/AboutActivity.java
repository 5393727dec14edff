/*
 * Shows the about screen: the app version, a logout button, and links to the service and privacy
 * rules, each opened in WebActivity.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;

public class AboutActivity extends BaseActivity {

    /**
     * Needs no extras, so parseIntent has nothing to read.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    /**
     * Ignores the argument and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitSystemWindow) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        View layout_header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);

        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("关于我们");

        TextView tv_version = findViewById(R.id.tv_version);
        String version = DeviceUtil.getAppVersionName(this);
        // The version name gets a v prefix, so a version name of 2.1.0 shows as v2.1.0.
        tv_version.setText(String.format("v%s", version));

        View btn_logout = findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout goes through XQApplication.exitAndReLogin, with this activity as the
                // context.
                XQApplication.exitAndReLogin(AboutActivity.this);
            }
        });

        View btn_rule_service = findViewById(R.id.btn_rule_service);
        View btn_rule_private = findViewById(R.id.btn_rule_private);
        btn_rule_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link stored under key_service is used first. When it is missing or empty, a
                // fixed built-in agreement page opens instead.
                String url = Preference.getString(AboutActivity.this, "key_service");
                if (FormatUtil.isNotEmpty(url)) {
                    WebActivity.startActivity(AboutActivity.this, url);
                } else {
                    WebActivity.startActivity(AboutActivity.this, "https://stage.service.example/activity/index.html?page=regulation&type=agreement");
                }

            }
        });
        btn_rule_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same fallback as the service link, but the stored link is read from key_privacy
                // and the built-in page is the privacy one.
                String url = Preference.getString(AboutActivity.this, "key_privacy");
                if (FormatUtil.isNotEmpty(url)) {
                    WebActivity.startActivity(AboutActivity.this, url);
                } else {
                    WebActivity.startActivity(AboutActivity.this, "https://stage.service.example/activity/index.html?page=regulation&type=privacy");
                }
            }
        });
    }
}
