/*
 * Shows a paged list of records fetched through UserPresenter and loads the next page when the
 * user scrolls to the end. getData sends the current index and then advances it. success replaces
 * mList on the first page and extends it on later ones, and failed rolls index back so the same
 * page is requested again. The loading and canLoad flags gate the scroll listener, so only one
 * request runs at a time and paging stops after a short page.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.XQRecordAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.XQRecordResponse;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class XQRecordActivity extends BaseActivity implements UserView {

    private XQRecordAdapter adapter;
    private UserPresenter userPresenter;
    private ArrayList<XQRecordResponse.XQRecord> mList;
    /**
     * Next page number to request. It starts at 0, so after the first getData it holds 1, which is
     * how success recognises the first page.
     */
    private int index;
    /**
     * True from getData until success or failure, and blocks further scroll-triggered loads.
     */
    private boolean loading;
    /**
     * True only when the last page returned exactly 10 records, which is taken to mean more may
     * follow.
     */
    private boolean canLoad;

    @Override
    public void success(int type, Object data) {
        if (type == GET_XQ_RECORD && data instanceof XQRecordResponse) {
            loading = false;
            XQRecordResponse response = (XQRecordResponse) data;
            // index is 1 only after the first request (page 0), so a fresh load replaces the list
            // and later pages append to it.
            if (index == 1) {
                mList.clear();
            }
            // A null or short page ends paging: with 7 records canLoad stays false and the scroll
            // listener stops fetching.
            canLoad = false;
            if (response.getRecords() != null){
                if (response.getRecords().size() == 10) {
                    canLoad = true;
                }
                mList.addAll(response.getRecords());
            }
            adapter.setData(mList);
            // Only on the first page, and only when it is not empty, stores the first record's
            // getMiaiNickName and getCreateTime values under key_record_name and key_record_time.
            if (index == 1 && mList.size() > 0){
                XQRecordResponse.XQRecord xqRecord = mList.get(0);
                Preference.saveString(XQRecordActivity.this,"key_record_name",xqRecord.getMiaiNickName());
                Preference.saveLong(XQRecordActivity.this,"key_record_time",xqRecord.getCreateTime());
            }
        }
    }

    @Override
    public void failed(String msg) {
        // Undoes the increment from getData so the next request reuses the failed page number.
        index--;
        loading = false;
        ToastUtil.show(this,msg);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, XQRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean b) {
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void onDestroy() {
        // Detaches before super.onDestroy. userPresenter is created in initView, so this relies on
        // initView having run.
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_record_xq;
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View layout_header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);
        header_back.setOnClickListener(v -> onBackPressed());
        header_title.setText("相亲记录");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        // The adapter takes two handlers: the first opens the profile for the record's
        // getOwnerUid, the second the profile for its getMiaiUid.
        adapter = new XQRecordAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                XQRecordResponse.XQRecord userInfo = mList.get(position);
                UserDetailPageActivity.startActivity(XQRecordActivity.this, userInfo.getOwnerUid());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                XQRecordResponse.XQRecord userInfo = mList.get(position);
                UserDetailPageActivity.startActivity(XQRecordActivity.this, userInfo.getMiaiUid());
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof WrapContentLinearLayoutManager) {
                        // This local index is the last visible adapter position, not the
                        // page-number field.
                        int index = ((WrapContentLinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        // The next page is requested only when the last item is visible, the list
                        // is not empty, no request is pending and the previous page was full.
                        if (index == mList.size() - 1 && mList.size() > 0 && !loading && canLoad) {
                            getData();
                        }
                    }
                }
            }
        });
        // Initial request, for page 0.
        getData();
    }

    private void getData() {
        loading = true;
        // The post-increment sends the current page number and leaves index pointing at the next
        // one.
        userPresenter.getXQRecord(index++);
    }

    @Override
    public void parseIntent() {
    }
}
