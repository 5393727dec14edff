/*
 * Shows three figures fetched from the server and colours each one by whether it reaches its
 * threshold. initView attaches a UserPresenter to this activity, binds the header and the three
 * text views, and only then asks for data with getRelegation, so the views exist before success
 * can touch them. The reply comes back through success with request code GET_DD_KEEP and a
 * KeepResponse, and errors come back through failed as a toast. onDestroy detaches the presenter
 * before the activity is torn down.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.KeepResponse;
import com.fenrora.hongniang.util.ToastUtil;

public class JDDKeepActivity extends BaseActivity implements UserView {

    private TextView tv_count_team;
    private TextView tv_count_max;
    private TextView tv_count_angel;

    public static void startActivity(Context mContext) {
        Intent mIntent = new Intent(mContext, JDDKeepActivity.class);
        mContext.startActivity(mIntent);
    }

    private UserPresenter userPresenter;

    @Override
    protected void setFitsSystemWindows(boolean flag) {
        // The flag passed in is ignored, so this screen never fits system windows.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_manager_jdd_keep;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("金牌督导保级任务");

        tv_count_team = findViewById(R.id.tv_count_team);
        tv_count_max = findViewById(R.id.tv_count_max);
        tv_count_angel = findViewById(R.id.tv_count_angel);

        userPresenter.getRelegation();
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void success(int requestCode, Object result) {
        // Replies with another request code or payload type are dropped and leave the views
        // untouched.
        if (requestCode == GET_DD_KEEP) {
            if (result instanceof KeepResponse) {
                KeepResponse response = (KeepResponse) result;
                // %s prints each value through its string form, so the number appears as returned,
                // with no grouping or rounding.
                tv_count_team.setText(String.format("%s", response.getTotalIncome()));
                tv_count_max.setText(String.format("%s", response.getMaxIncome()));
                tv_count_angel.setText(String.format("%s", response.getFifthScore()));

                // Each threshold check is inclusive. A total of 10000 takes color_new_other while
                // 9999 takes color_new_main, and the max income (8000) and the fifth score (10)
                // work the same way.
                if (response.getTotalIncome() >= 10000) {
                    tv_count_team.setTextColor(getResources().getColor(R.color.color_new_other));
                } else {
                    tv_count_team.setTextColor(getResources().getColor(R.color.color_new_main));
                }
                if (response.getMaxIncome() >= 8000) {
                    tv_count_max.setTextColor(getResources().getColor(R.color.color_new_other));
                } else {
                    tv_count_max.setTextColor(getResources().getColor(R.color.color_new_main));
                }
                if (response.getFifthScore() >= 10) {
                    tv_count_angel.setTextColor(getResources().getColor(R.color.color_new_other));
                } else {
                    tv_count_angel.setTextColor(getResources().getColor(R.color.color_new_main));
                }

            }
        }
    }

    @Override
    public void failed(String errorMessage) {
        // The server's message is shown as is, and the three counts keep whatever they showed
        // before.
        ToastUtil.show(JDDKeepActivity.this, errorMessage);
    }
}
