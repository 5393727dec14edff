/*
 * Shows a static page whose layout holds all the content, and the code only wires the header back
 * button and sets the title. It implements the UserView callbacks but creates no presenter, so
 * nothing in this class issues a request. success only filters on GET_DD_KEEP and a KeepResponse
 * without acting on it, and failed shows the message as a toast.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.KeepResponse;
import com.fenrora.hongniang.util.ToastUtil;

public class JDDKeepUpActivity extends BaseActivity implements UserView {

    public static void startActivity(Context mContext) {
        Intent mIntent = new Intent(mContext, JDDKeepUpActivity.class);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void setFitsSystemWindows(boolean flag) {
        // Always passes false, whatever flag was requested.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_jdd_up_rule;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {

        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("我的团队等级");

    }

    @Override
    public void success(int requestCode, Object result) {
        if (requestCode == GET_DD_KEEP) {
            if (result instanceof KeepResponse) {

            }
        }
    }

    @Override
    public void failed(String errorMessage) {
        ToastUtil.show(JDDKeepUpActivity.this, errorMessage);
    }
}
