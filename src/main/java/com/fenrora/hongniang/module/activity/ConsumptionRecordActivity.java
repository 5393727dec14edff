/*
 * Lists the user's diamond consumption records page by page in a RecyclerView with load-more.
 * initView requests page 1, and reaching the end of the list calls onLoadMoreRequested for the
 * next page. success() appends each page and ends loading once a page comes back shorter than
 * DEFAULT_SIZE.
 */
package com.fenrora.hongniang.module.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.ConsumptionAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.DiamondRecord;

public class ConsumptionRecordActivity extends BaseActivity implements View.OnClickListener,
        UserView, BaseQuickAdapter.RequestLoadMoreListener {

    private ConsumptionAdapter mAdapter;

    private RecyclerView mRvRecord;

    private UserPresenter mUserPresenter;

    /**
     * One-based number of the last page requested, shared by the request, success and failure
     * paths.
     */
    private int mIndex = 1;

    /**
     * Page size each response is checked against; a shorter page means there are no more records.
     */
    private static final int DEFAULT_SIZE = 10;

    private RelativeLayout mRlEmptyRecord;

    @Override
    public int layoutResId() {
        return R.layout.activity_consumption_record;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);

        findViewById(R.id.header_back).setOnClickListener(this);

        mRvRecord = findViewById(R.id.rv_consumption_record);
        mRvRecord.setLayoutManager(new LinearLayoutManager(this));

        mRlEmptyRecord = findViewById(R.id.rl_empty_record);
        mAdapter = new ConsumptionAdapter();
        mRvRecord.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRvRecord);
        // Stops load-more from firing when the first page does not fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage();
        mUserPresenter.queryDiamondRecord(0, mIndex);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            finish();
        }
    }

    @Override
    public void success(int type, Object obj) {
        switch (type) {
            case DIAMOND_RECORD:
                DiamondRecord record = (DiamondRecord) obj;
                // A null response, or an empty first page, replaces the list with the empty view
                // and stops load-more.
                if (record == null || record.records == null || (mIndex == 1 && record.records.size() == 0)) {
                    mRlEmptyRecord.setVisibility(View.VISIBLE);
                    mRvRecord.setVisibility(View.GONE);
                    mAdapter.loadMoreEnd();
                    return;
                }
                if (mIndex == 1) {
                    mRlEmptyRecord.setVisibility(View.GONE);
                    mRvRecord.setVisibility(View.VISIBLE);
                }
                mAdapter.addData(record.records);
                mAdapter.loadMoreComplete();
                // For example, a page of 7 records is appended and then load-more ends with its
                // footer hidden, which the true argument selects; a full page of 10 keeps
                // load-more active.
                if (record.records.size() < DEFAULT_SIZE) {
                    mAdapter.loadMoreEnd(true);
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // Step back so the next load-more requests the same page again; the first page was not
        // advanced to.
        if (mIndex > 1) {
            mIndex--;
        }
        mAdapter.loadMoreFail();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        if (mUserPresenter != null) {
            mUserPresenter.detachView();
        }
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ConsumptionRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        // The index is advanced before the request, and failed() steps it back.
        mIndex++;
        mUserPresenter.queryDiamondRecord(0, mIndex);
    }
}
