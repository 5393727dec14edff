/*
 * Shows the members of one group as a paged, pull-to-refresh list. initView attaches a
 * UserPresenter and asks for page 1. getData pre-increments index and sets loading, and the
 * presenter answers through success or failed. success clears the list when the reply is for page
 * 1, appends the members and treats a page shorter than 20 as the last one. The scroll listener
 * asks for the next page only when the last row is visible and no request is pending, and tapping
 * a member opens a detail page with the string the adapter passes.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.GroupMemberAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.GroupMembers;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class GroupMemberActivity extends BaseActivity implements UserView {

    private SwipeRefreshLayout refreshLayout;
    private GroupMemberAdapter adapter;
    private UserPresenter userPresenter;
    private int index = 0;
    private boolean loading;
    private ArrayList<GroupMembers.Members> mList;
    private boolean canLoad;
    private String gid;

    @Override
    public void success(int type, Object obj) {
        // The spinner is stopped for every reply type, including ones this screen ignores.
        refreshLayout.setRefreshing(false);
        if (type == GET_GROUP_MEMBERS) {
            if (obj instanceof GroupMembers) {
                GroupMembers response = (GroupMembers) obj;
                loading = false;
                // Page 1 replaces the list, so a pull-to-refresh, which resets index to 0, drops
                // the old rows before the new ones are added.
                if (index == 1) {
                    mList.clear();
                }
                if (response.getMembers() != null) {
                    // Fewer than 20 rows means the server has no further page. For example, 13
                    // rows set canLoad to false and stop scroll paging, while exactly 20 keep it
                    // on.
                    if (response.getMembers().size() < 20) {
                        canLoad = false;
                    } else {
                        canLoad = true;
                    }
                    mList.addAll(response.getMembers());
                } else {
                    canLoad = false;
                }

                adapter.setData(mList);
            }
        }
    }

    @Override
    public void failed(String msg) {
        refreshLayout.setRefreshing(false);
        loading = false;
        // Rolls back the pre-increment in getData so the next request asks for the same page
        // again. For example, a failed request for page 3 leaves index at 2, and the retry sends
        // 3.
        index--;
        ToastUtil.show(this, msg);
    }

    public static void startActivity(Context context, String gid) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored and the base class is always told false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View layout_header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);

        layout_header.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("成员列表");

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With index at 0, the pre-increment in getData requests page 1, which makes
                // success clear the old rows. canLoad is not reset here because success recomputes
                // it from the reply.
                index = 0;
                getData();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();

        adapter = new GroupMemberAdapter(this, mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String content) {
                UserDetailPageActivity.startActivity(GroupMemberActivity.this, content);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 滑到底部并停止滑动
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof WrapContentLinearLayoutManager) {
                        int position = ((WrapContentLinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        // The last visible position is zero-based, so with 20 rows the next page
                        // is asked for only when position 19 is on screen after scrolling stops.
                        if (position == mList.size() - 1 && mList.size() > 0 && !loading && canLoad) {// 从0开始计算的
                            getData();
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        getData();
    }

    private void getData() {
        // Set before the request so the scroll listener cannot start a second load while this one
        // is pending; success and failed clear it.
        loading = true;
        userPresenter.getGroupMembers(++index, gid);
    }

    @Override
    public void onDestroy() {
        // Pairs with the attachView call in initView and runs before the base class tears the
        // screen down.
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        // gid is the group id sent with every page request in getData.
        gid = getIntent().getStringExtra("gid");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_group_member;
    }
}
