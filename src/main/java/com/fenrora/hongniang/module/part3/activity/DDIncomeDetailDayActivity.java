/*
 * Shows a list of daily income records for one screen visit. initView builds the header, the
 * recycler view and its adapter over mList, then asks UserPresenter for the day income. The
 * presenter answers through success, which refills mList and hands it to the adapter, or through
 * failed, which shows the message as a toast. startActivity packs uid, nickName, avatar, gender
 * and type into extras, and parseIntent reads them back into fields.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.DayIncomeAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.DayIncomeResponse;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class DDIncomeDetailDayActivity extends BaseActivity implements UserView {

    private UserPresenter userPresenter;
    private DayIncomeAdapter adapter;
    private ArrayList<DayIncomeResponse.DayRecords> mList;

    private String uid;
    private String nickName, avatar;
    private int gender;
    private int type;

    @Override
    public void success(int type, Object object) {
        // Only the day-income result is handled; any other request type reaching this shared
        // UserView callback, or a payload of another class, is ignored.
        if (type == GET_INCOME_DAY && object != null && object instanceof DayIncomeResponse) {
            DayIncomeResponse response = (DayIncomeResponse) object;
            // Clearing first makes a response replace the list rather than append to it; a null or
            // empty records list leaves the screen with no rows.
            mList.clear();
            if (response.getRecords() != null && response.getRecords().size() > 0) {
                mList.addAll(response.getRecords());
            }
            // The adapter gets the same list instance it was built with in initView.
            adapter.setData(mList);
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    public static void startActivity(Context context, String uid, String nickName, String avatar, int gender, int type) {
        Intent intent = new Intent(context, DDIncomeDetailDayActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", gender);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The requested value is ignored and false is always passed to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_manager_dd_income_detail_day;
    }

    @Override
    public void initView() {
        // Attaching before the request at the end of initView gives the presenter a view to report
        // to; onDestroy undoes this.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View layoutHeader = findViewById(R.id.layout_header);
        ImageView headerBack = findViewById(R.id.header_back);
        TextView headerTitle = findViewById(R.id.header_title);
        layoutHeader.setBackgroundResource(R.drawable.bg_header_new);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerTitle.setText("收入明细");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        // Row taps do nothing here.
        adapter = new DayIncomeAdapter(this, mList, new OnItemClickHandler() {

            @Override
            public void onItemClick(int position) {

            }

        });
        recyclerView.setAdapter(adapter);
        // Issued last, after mList and the adapter exist, because success writes into both; it
        // runs once per creation of the activity.
        userPresenter.getDayIncome();
    }

    @Override
    protected void onDestroy() {
        // Releases the view attached in initView, before the base class tears the activity down.
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        uid = getIntent().getStringExtra("uid");
        nickName = getIntent().getStringExtra("nickName");
        avatar = getIntent().getStringExtra("avatar");
        // Both gender and type fall back to 1 when the extra is missing.
        gender = getIntent().getIntExtra("gender", 1);
        type = getIntent().getIntExtra("type", 1);
    }

}
