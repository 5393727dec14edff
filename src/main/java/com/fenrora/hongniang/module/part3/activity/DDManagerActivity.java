/*
 * Hub screen that shows a daily summary and opens related screens. The summary is requested from
 * UserPresenter in onResume, so it reloads each time the screen comes back to the front, such as
 * after returning from a child screen. success fills in today's income, a head count and two
 * completion labels from a DayIncomeResponse. onClick maps eight tappable rows to their
 * activities, and two of those rows are shown only for one stored user role.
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
import com.fenrora.hongniang.response.shortResponse.DayIncomeResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

public class DDManagerActivity extends BaseActivity implements UserView, View.OnClickListener {

    private UserPresenter userPresenter;
    private TextView tv_count, tv_income;
    private TextView tv_dd_keep;
    private TextView tv_jdd_keep;

    @Override
    public void success(int type, Object object) {
        // Only the GET_INCOME_DAY_BACK result is handled; other request types reaching this shared
        // callback are ignored.
        if (GET_INCOME_DAY_BACK == type && object != null && object instanceof DayIncomeResponse) {
            DayIncomeResponse response = (DayIncomeResponse) object;
            // The total amount goes through FormatUtil.formatMoney before being placed in the
            // income label.
            tv_income.setText(String.format("今日收入%s元", FormatUtil.formatMoney(response.getTotalAmount(), "", false)));
            // The head count is the size of the records list, for example three records give
            // "共3人". A null or empty list shows "共0人".
            if (response.getRecords() != null && response.getRecords().size() > 0) {
                tv_count.setText(String.format("共%s人", response.getRecords().size()));
            } else {
                tv_count.setText("共0人");
            }
            // Both completion labels below follow the same isPass flag, so they always show the
            // same state: the completed text in color_new_other when true, otherwise the
            // not-completed text in color_new_main.
            if (response.isPass()) {
                tv_dd_keep.setText("已完成");
                tv_dd_keep.setTextColor(getResources().getColor(R.color.color_new_other));
            } else {
                tv_dd_keep.setText("未完成");
                tv_dd_keep.setTextColor(getResources().getColor(R.color.color_new_main));
            }
            if (response.isPass()) {
                tv_jdd_keep.setText("已完成");
                tv_jdd_keep.setTextColor(getResources().getColor(R.color.color_new_other));
            } else {
                tv_jdd_keep.setText("未完成");
                tv_jdd_keep.setTextColor(getResources().getColor(R.color.color_new_main));
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DDManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The requested value is ignored and false is always passed to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_manager_dd_new;
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public void initView() {
        // onResume calls getDayIncomeBack on this presenter, so it has to be created and attached
        // before the first resume.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View layoutHeader = findViewById(R.id.layout_header);
        ImageView headerBack = findViewById(R.id.header_back);
        TextView headerTitle = findViewById(R.id.header_title);
        layoutHeader.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerTitle.setText("督导后台");

        tv_count = findViewById(R.id.tv_count);
        tv_income = findViewById(R.id.tv_income);
        tv_dd_keep = findViewById(R.id.tv_dd_keep);
        tv_jdd_keep = findViewById(R.id.tv_jdd_keep);
        View layout_team = findViewById(R.id.layout_team);
        View layout_income = findViewById(R.id.layout_income);
        View layout_bind = findViewById(R.id.layout_bind);
        View layout_punish = findViewById(R.id.layout_punish);
        View layout_jdd_level_up = findViewById(R.id.layout_jdd_level_up);
        View layout_dd_keep = findViewById(R.id.layout_dd_keep);

        layout_team.setOnClickListener(this);
        layout_income.setOnClickListener(this);
        layout_bind.setOnClickListener(this);
        layout_punish.setOnClickListener(this);
        layout_jdd_level_up.setOnClickListener(this);
        layout_dd_keep.setOnClickListener(this);
        // These two rows are not kept in variables but still route through the shared onClick.
        findViewById(R.id.layout_jdd_keep).setOnClickListener(this);
        findViewById(R.id.layout_jdd_keep_up).setOnClickListener(this);

        // The supervisor-keep and level-up rows are visible only when the stored userRole is 2;
        // any other value hides them.
        if (Preference.getInt(this, "userRole") == 2) {
            layout_dd_keep.setVisibility(View.VISIBLE);
            layout_jdd_level_up.setVisibility(View.VISIBLE);
        } else {
            layout_dd_keep.setVisibility(View.GONE);
            layout_jdd_level_up.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the summary is refreshed after each return
        // to this screen.
        userPresenter.getDayIncomeBack();
    }

    @Override
    public void onClick(View v) {
        // Each case opens one screen; a view id not listed here does nothing.
        switch (v.getId()) {
            case R.id.layout_team: {
                DDTeamActivity.startActivity(this);
            }
            break;
            case R.id.layout_income: {
                DDIncomeActivity.startActivity(this);
            }
            break;
            case R.id.layout_bind: {
                DDBindActivity.startActivity(this);
            }
            break;
            case R.id.layout_punish: {
                PunishActivity.startActivity(this);
            }
            break;
            case R.id.layout_jdd_level_up: {
                LevelUpToGoldActivity.startActivity(this);
            }
            break;
            case R.id.layout_dd_keep: {
                DDKeepActivity.startActivity(this);
            }
            break;
            case R.id.layout_jdd_keep: {
                JDDKeepActivity.startActivity(this);
            }
            break;
            case R.id.layout_jdd_keep_up: {
                JDDKeepUpActivity.startActivity(this);
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the view attached in initView before the base class tears down.
        userPresenter.detachView();
        super.onDestroy();
    }

}
