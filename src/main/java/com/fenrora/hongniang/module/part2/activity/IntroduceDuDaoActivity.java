/*
 * Shows an introduction page with a tinted header and back button. Its confirm button opens
 * ContactActivity, which leads on to the chat with the fixed contact.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;

public class IntroduceDuDaoActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, IntroduceDuDaoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean status) {
        // Ignores the argument and always passes false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_introduce_dudao;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {

        View ui_header = findViewById(R.id.layout_header);
        View btn_tab_back = findViewById(R.id.header_back);
        TextView headerTitle = findViewById(R.id.header_title);

        // The header setup matches the other introduction pages: tint the header, wire back to
        // onBackPressed, then set the title text.
        ui_header.setBackgroundColor(getResources().getColor(R.color.navigation_header));
        btn_tab_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerTitle.setText("成为督导");

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ContactActivity on top of this page, so pressing back from there returns
                // here.
                ContactActivity.startActivity(IntroduceDuDaoActivity.this);
            }
        });
    }
}
