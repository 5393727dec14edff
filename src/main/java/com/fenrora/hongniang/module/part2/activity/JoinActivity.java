/*
 * Acts as a hub page with a tinted header, a back button and four buttons. Three buttons open the
 * introduction pages and the fourth opens ContactActivity. Each screen is launched through its own
 * static startActivity helper, which builds an explicit Intent from the given Context.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;

public class JoinActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, JoinActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean status) {
        // Ignores the argument and always passes false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_join;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {

        View ui_header = findViewById(R.id.layout_header);
        View btn_tab_back = findViewById(R.id.header_back);
        TextView headerTitle = findViewById(R.id.header_title);

        // Same header setup as the introduction pages: tint, back wired to onBackPressed, then the
        // title.
        ui_header.setBackgroundColor(getResources().getColor(R.color.navigation_header));
        btn_tab_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerTitle.setText("红娘招募");

        // Each button starts a new activity on top of this one, so back from any destination
        // returns to this hub.
        View btn_introduce = findViewById(R.id.btn_introduce);
        View btn_to_dudao = findViewById(R.id.btn_to_dudao);
        View btn_to_hongniang = findViewById(R.id.btn_to_hongniang);
        View btn_confirm = findViewById(R.id.btn_confirm);
        btn_introduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntroduceActivity.startActivity(JoinActivity.this);
            }
        });

        btn_to_dudao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntroduceDuDaoActivity.startActivity(JoinActivity.this);
            }
        });

        btn_to_hongniang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntroduceHongNiangActivity.startActivity(JoinActivity.this);
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes straight to the contact page, the same screen reached from the confirm
                // buttons of two of the introduction pages.
                ContactActivity.startActivity(JoinActivity.this);
            }
        });
    }
}
