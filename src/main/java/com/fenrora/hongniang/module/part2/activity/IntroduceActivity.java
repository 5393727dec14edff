/*
 * Shows an introduction page with a tinted header, a back button and a confirm button. The confirm
 * button passes this activity to ShareHelper.shareToMiniWX; the page holds no state of its own.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.util.ShareHelper;

public class IntroduceActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, IntroduceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean status) {
        // Ignores the argument and always passes false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_introduce;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {

        View ui_header = findViewById(R.id.layout_header);
        View btn_tab_back = findViewById(R.id.header_back);
        TextView headerTitle = findViewById(R.id.header_title);

        // Tints the shared header layout with the navigation_header color; the back button then
        // defers to onBackPressed.
        ui_header.setBackgroundColor(getResources().getColor(R.color.navigation_header));
        btn_tab_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerTitle.setText("成为红娘的理由");

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands this activity, as the Context, to the share helper; nothing here depends
                // on its result.
                ShareHelper.shareToMiniWX(IntroduceActivity.this);
            }
        });
    }
}
