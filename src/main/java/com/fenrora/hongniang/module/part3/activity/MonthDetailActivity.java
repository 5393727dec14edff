/*
 * Lists per-day income records for the month named by the "time" extra. parseIntent reads that
 * value, and initView builds a header and a list backed by mList. initView then asks
 * UserPresenter.getMonthDetailIncome using the timestamp that FormatUtil.getRealTimeStmp derives
 * from it. The reply arrives in success, which replaces mList's contents and hands the list to the
 * adapter.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.DayIncomeAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.DayIncomeResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class MonthDetailActivity extends BaseActivity implements UserView {

    private DayIncomeAdapter adapter;
    private String time;
    /**
     * The same list instance is given to the adapter and later passed back to it through setData.
     */
    private ArrayList<DayIncomeResponse.DayRecords> mList;
    private UserPresenter userPresenter;

    @Override
    public void success(int type, Object obj) {
        // Other reply types are ignored. The list is cleared before filling, so a null or empty
        // record list empties the screen instead of leaving earlier rows.
        if (type == GET_INCOME_DAY_FROM_MONTH) {
            if (obj instanceof DayIncomeResponse) {
                DayIncomeResponse dayIncomeResponse = (DayIncomeResponse) obj;
                mList.clear();
                if (dayIncomeResponse.getRecords() != null && dayIncomeResponse.getRecords().size() > 0) {
                    mList.addAll(dayIncomeResponse.getRecords());
                }
                adapter.setData(mList);
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    /**
     * The time string is carried unchanged and converted only when the request is made.
     */
    public static void startActivity(Context context, String time) {
        Intent intent = new Intent(context, MonthDetailActivity.class);
        intent.putExtra("time", time);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View header = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);

        header.setBackgroundResource(R.drawable.bg_header_new);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("收入明细");

        mList = new ArrayList<>();

        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // Item clicks are accepted but do nothing.
        adapter = new DayIncomeAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {

            }
        });
        mRecyclerView.setAdapter(adapter);

        // Issued last, after the adapter exists, because success uses it.
        userPresenter.getMonthDetailIncome(FormatUtil.getRealTimeStmp(time));
    }

    @Override
    protected void onDestroy() {
        // Detached so a late reply does not reach a destroyed screen.
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        time = getIntent().getStringExtra("time");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_income_month_each_day;
    }
}
