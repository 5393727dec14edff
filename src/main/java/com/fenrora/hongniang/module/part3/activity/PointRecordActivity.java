/*
 * Shows the user's point transfer records under a line with their current point balance. The
 * balance comes from the cached "key_agent_point" preference, and HTML colors the number. initView
 * creates the list and adapter, then requests the records through UserPresenter.getPointRecord.
 * The reply lands in success, which replaces the list contents and refreshes the adapter.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.PointRecordAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.PointRecordResponse;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class PointRecordActivity extends BaseActivity implements UserView {

    private PointRecordAdapter adapter;
    /**
     * Shared with the adapter, which is refreshed through setData after each reply.
     */
    private ArrayList<PointRecordResponse.PointRecord> mList;
    private UserPresenter userPresenter;

    @Override
    public void success(int type, Object obj) {
        // Only GET_POINT_RECORD replies are handled. The list is cleared first, so a null or empty
        // record list shows nothing rather than stale rows.
        if (type == GET_POINT_RECORD) {
            if (obj instanceof PointRecordResponse) {
                PointRecordResponse pointRecordResponse = (PointRecordResponse) obj;
                mList.clear();
                if (pointRecordResponse.getRecords() != null && pointRecordResponse.getRecords().size() > 0) {
                    mList.addAll(pointRecordResponse.getRecords());
                }
                adapter.setData(mList);
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PointRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent() {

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
        header_title.setText("划拨记录");

        TextView item_title = findViewById(R.id.item_title);
        // The balance is read from the local cache once when the screen opens and is not updated
        // by the records reply.
        item_title.setText(Html.fromHtml("当前余额点数：" + "<font color='#40A5ED'>" + Preference.getInt(this, "key_agent_point") + "</font>"));

        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // Created before the adapter and before the request, so success always finds both ready.
        mList = new ArrayList<>();
        adapter = new PointRecordAdapter(this, mList);
        mRecyclerView.setAdapter(adapter);

        userPresenter.getPointRecord();
    }

    @Override
    protected void onDestroy() {
        // Detached so the presenter stops delivering results to this destroyed screen.
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_point_record;
    }
}
