/*
 * Pages the list through a long cursor: getData asks UserPresenter for trends, and each reply
 * comes back either in success, keyed by request code, or in failed. The canLoad and loading flags
 * gate the scroll listener, so scrolling doesn't start a page request while one is loading or
 * after the last page has arrived. Row actions record the tapped row's id in operateIds before
 * sending. Each reply then looks that row up again by id instead of trusting a stored position,
 * because the list may have been reloaded or shortened in the meantime.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.TrendMineAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part1.activity.DynamicDetailActivity;
import com.fenrora.hongniang.module.part1.activity.DynamicPublishActivity;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.TrendListResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.PendingIds;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

/**
 * My own dynamics (trends), newest first, loaded page by page from trend/list with my uid. Rows can
 * be opened, liked, deleted and checked by an admin; share opens the detail screen, which shares.
 * The header leads to publishing a new one, and the list reloads when the screen comes back.
 */
public class DynamicActivity extends BaseActivity implements UserView {

    private UserPresenter userPresenter;
    private SwipeRefreshLayout refreshLayout;
    private View layout_empty;
    private TrendMineAdapter adapter;
    private ArrayList<TrendListResponse.TrendBean> mList;

    /**
     * Paging cursor: 0 requests the first page, otherwise the createTime of the last loaded item.
     */
    private long time;
    /**
     * True after each list reply unless that page was short or null, so scrolling may ask for
     * more; false until the first reply.
     */
    private boolean canLoad;
    /**
     * Set by getData and cleared by the list reply or by failed; the scroll listener won't start
     * another page while it is true.
     */
    private boolean loading;

    /**
     * Position of the row a reply applies to, and the ids of the rows whose like, unlike, delete or
     * check requests are pending, in tap order by request code. Each reply takes the oldest id of
     * its kind and finds that row again by it.
     */
    private int operatePos;
    private final PendingIds operateIds = new PendingIds();

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, DynamicActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Passes false to the base class whatever value is asked for.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_dynamic;
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        // Attached here and detached in onDestroy; replies arrive through success and failed.
        userPresenter.attachView(this);

        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView header_title = findViewById(R.id.header_title);
        header_title.setText("我的动态");
        TextView header_right = findViewById(R.id.header_right);
        header_right.setText("发布");
        header_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicPublishActivity.startActivity(DynamicActivity.this);
            }
        });
        layout_empty = findViewById(R.id.layout_empty);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A zero cursor makes the reply replace the list rather than append to it.
                time = 0;
                getData();
            }
        });

        mList = new ArrayList<>();
        // The adapter gets my uid and the admin flag from Preference, plus six handlers that, in
        // order, open the detail, open the author's page, toggle the like, delete, check, and open
        // the detail for sharing; each handler receives an index into mList, the list the adapter
        // was given.
        adapter = new TrendMineAdapter(this, mList, Preference.getString(this, "userId"), Preference.getBoolean(this, "key_trend_admin"),
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        DynamicDetailActivity.startActivity(DynamicActivity.this, mList.get(position).get_id());
                    }
                }, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        UserDetailPageActivity.startActivity(DynamicActivity.this, mList.get(position).getUid());
                    }
                }, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        operatePos = position;
                        // The request kind follows the like state at tap time, so a liked row
                        // queues its id under POST_TREND_DISLIKE and its reply is matched from
                        // that queue.
                        operateIds.add(mList.get(position).isLike() ? POST_TREND_DISLIKE : POST_TREND_LIKE, String.valueOf(mList.get(position).get_id()));
                        TrendListResponse.TrendBean bean = mList.get(position);
                        if (bean.isLike()) {
                            userPresenter.postTrendDislike(bean.get_id());
                        } else {
                            userPresenter.postTrendLike(bean.get_id());
                        }
                    }
                }, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        operatePos = position;
                        operateIds.add(POST_TREND_DELETE, String.valueOf(mList.get(position).get_id()));
                        // The row stays until the reply arrives; success then removes it by id, so
                        // rows that shifted meanwhile don't make it remove a different one.
                        userPresenter.postTrendDel(mList.get(position).get_id());
                    }
                }, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        operatePos = position;
                        operateIds.add(POST_TREND_CHECK, String.valueOf(mList.get(position).get_id()));
                        userPresenter.postTrendCheck(mList.get(position).get_id());
                    }
                }, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        // Sharing is offered on the detail screen.
                        DynamicDetailActivity.startActivity(DynamicActivity.this, mList.get(position).get_id());
                    }
                });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page is asked for once the list rests with its last row visible.
                if (canLoad && !loading && mList.size() > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastVisibleItemPosition() == mList.size() - 1) {
                    // The next request carries the last loaded row's createTime; for example, with
                    // 20 rows loaded it is mList.get(19).getCreateTime().
                    time = mList.get(mList.size() - 1).getCreateTime();
                    getData();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page, so a dynamic published or deleted elsewhere shows up.
        time = 0;
        // The indicator is cleared by the list reply, by failed, or by getData when offline.
        refreshLayout.setRefreshing(true);
        getData();
    }

    private void getData() {
        // Offline, this returns before loading is set, so a later scroll or pull can try again.
        if (!DeviceUtil.isNetworkConnected(this)) {
            ToastUtil.show(this, "当前网络不可用");
            refreshLayout.setRefreshing(false);
            return;
        }
        loading = true;
        // Asks for my own trends (friend false), with the admin flag from preferences and the
        // current cursor; the result is handled under GET_TREND_LIST.
        userPresenter.getTrendList(time, Preference.getString(this, "userId"), false, Preference.getBoolean(this, "key_trend_admin"));
    }

    @Override
    public void success(int requestId, Object object) {
        switch (requestId) {
            case GET_TREND_LIST:
                // canLoad is set true first and turned off below for a short page; for example, a
                // first page of 10 rows keeps paging on, and a following page of 4 turns it off
                // after being appended.
                loading = false;
                canLoad = true;
                refreshLayout.setRefreshing(false);
                // A reply of another type still stops the spinner and leaves the list as it was.
                if (object instanceof TrendListResponse) {
                    ArrayList<TrendListResponse.TrendBean> list = ((TrendListResponse) object).getTrendList();
                    // A zero cursor means a refresh or an onResume reload, so the old rows are
                    // dropped before the new page is added.
                    if (time == 0) {
                        mList.clear();
                    }
                    // A page shorter than 10 rows is the last one.
                    if (list == null || list.size() < 10) {
                        canLoad = false;
                    }
                    if (list != null) {
                        mList.addAll(list);
                    }
                    adapter.setData(mList);
                    // The empty view shows only when the merged list has no rows.
                    layout_empty.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
                }
                break;
            case POST_TREND_LIKE:
                // Finds the row by the oldest pending like id; the result is -1 when none is
                // pending or the row is gone after a reload, and then nothing changes.
                operatePos = indexOfOperated(POST_TREND_LIKE);
                if (object instanceof BaseResponse && operatePos >= 0) {
                    TrendListResponse.TrendBean bean = mList.get(operatePos);
                    bean.setLike(true);
                    // The boolean setLike marks the row liked; the numeric one raises the count
                    // read from getLike(), for example from 4 to 5.
                    bean.setLike(bean.getLike() + 1);
                    adapter.setData(mList);
                }
                break;
            case POST_TREND_DISLIKE:
                operatePos = indexOfOperated(POST_TREND_DISLIKE);
                if (object instanceof BaseResponse && operatePos >= 0) {
                    TrendListResponse.TrendBean bean = mList.get(operatePos);
                    bean.setLike(false);
                    // Mirror of the like case: the count goes down by one, for example from 5 to
                    // 4.
                    bean.setLike(bean.getLike() - 1);
                    adapter.setData(mList);
                }
                break;
            case POST_TREND_DELETE:
                operatePos = indexOfOperated(POST_TREND_DELETE);
                if (object instanceof BaseResponse && operatePos >= 0) {
                    // Removes by the index found for the id, so a row whose position moved since
                    // the tap is still the one removed.
                    mList.remove(operatePos);
                    adapter.setData(mList);
                    layout_empty.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
                }
                break;
            case POST_TREND_CHECK:
                operatePos = indexOfOperated(POST_TREND_CHECK);
                if (object instanceof BaseResponse && operatePos >= 0) {
                    // Sets the check value to 1 and redraws; the row stays in the list.
                    mList.get(operatePos).setCheck(1);
                    adapter.setData(mList);
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // Clearing loading lets scrolling ask for a page again.
        loading = false;
        // Which request failed is not known, so no pending reply is matched to a row any more.
        operateIds.clear();
        refreshLayout.setRefreshing(false);
        ToastUtil.show(this, msg);
    }

    private int indexOfOperated(int requestId) {
        // poll hands back the oldest pending id for this kind, or null when none is pending; a
        // null id matches no row.
        String operateId = operateIds.poll(requestId);
        for (int i = 0; i < mList.size(); i++) {
            // Ids are compared as strings, the same form the tap handlers queued them in.
            if (operateId != null && operateId.equals(String.valueOf(mList.get(i).get_id()))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter attached in initView before the base class tears the screen down.
        userPresenter.detachView();
        super.onDestroy();
    }
}
