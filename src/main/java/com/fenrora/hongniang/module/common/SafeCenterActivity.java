/*
 * Security center screen with a back button and a single row, layout_zx, that opens
 * DelAccountActivity.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;

public class SafeCenterActivity extends BaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SafeCenterActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes directly instead of going through onBackPressed.
                finish();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("安全中心");
        findViewById(R.id.layout_zx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DelAccountActivity.startActivity(SafeCenterActivity.this);
            }
        });
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_safe_center;
    }
}
