/*
 * Shows the user's leader rewards as header totals above a paged record list. Pages are numbered
 * from 1 in mIndex. initView requests page 1, and onLoadMoreRequested requests each later page.
 * success appends every page to mRecords and fills the header only for page 1, while failed rolls
 * the page number back so the same page is asked for again.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FiveStarSortAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.activity.CommonDialogActivity;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.StarLeaderRewardBean;
import com.fenrora.hongniang.util.AmountUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.util.ZYRoundDrawable;

import java.util.ArrayList;
import java.util.List;

public class FiveStarSortActivity extends BaseActivity implements View.OnClickListener, UserView,
        BaseQuickAdapter.RequestLoadMoreListener {

    private FiveStarSortAdapter mAdapter;

    private UserPresenter mUserPresenter;

    private TextView mTvLdrjl;
    private TextView mTvRjNumber;
    private TextView mTvTjjbFc;
    private TextView mTvTjhnFc;

    /**
     * Holds every record loaded so far across all pages and is handed to the adapter again after
     * each page.
     */
    private List<StarLeaderRewardBean.RewardInfo.RecordList> mRecords;
    /**
     * Number of the last page requested; it is 0 before the first request.
     */
    private int mIndex = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, FiveStarSortActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_five_star_sort;
    }

    @Override
    public void initView() {
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        mRecords = new ArrayList<>();

        findViewById(R.id.header_back).setOnClickListener(this);

        RecyclerView rv_leader_sy = findViewById(R.id.rv_leader_sy);
        rv_leader_sy.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FiveStarSortAdapter(this);
        rv_leader_sy.setAdapter(mAdapter);

        TextView tvRule = findViewById(R.id.tv_starLeader_rule);
        tvRule.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#CCFFFFFF"))
                .setLeftBottomDp(FormatUtil.Dp2Px(this, 30))
                .setLeftTopDp(FormatUtil.Dp2Px(this, 30))
                .build());
        tvRule.setOnClickListener(this);

        TextView tv_starLeader_nickName = findViewById(R.id.tv_starLeader_nickName);
        // The name and id come from stored preferences, not from the reward response.
        tv_starLeader_nickName.setText(Preference.getString(this, "userName"));
        TextView tv_starLeader_id = findViewById(R.id.tv_starLeader_id);
        tv_starLeader_id.setText(String.format("ID:%s", Preference.getString(this, "userId")));

        mTvLdrjl = findViewById(R.id.tv_starLeader_ldrJl);
        mTvRjNumber = findViewById(R.id.tv_starLeader_rjNumber);
        mTvTjjbFc = findViewById(R.id.tv_starLeader_tjjbFc);
        mTvTjhnFc = findViewById(R.id.tv_starLeader_tjhnFc);

        // Pre-increment makes the first request page 1; success depends on that value to fill the
        // header.
        mUserPresenter.myStarLeaderReward(++mIndex);

        // Load-more starts enabled. onLoadMoreRequested switches it off once a short page shows
        // the end.
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this, rv_leader_sy);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_back) {
            finish();
        } else if (id == R.id.tv_starLeader_rule) {
            CommonDialogActivity.start(this, CommonDialogActivity.DIALOG_SHOW_LEADER_RULE);
        }
    }

    @Override
    public void success(int type, Object obj) {
        if (type == FIVE_STAR_LEADER_REWARD) {
            if (obj instanceof StarLeaderRewardBean) {
                StarLeaderRewardBean bean = (StarLeaderRewardBean) obj;
                // A page with an empty list adds nothing, but the adapter is still given mRecords
                // again.
                if (!CommonHelper.isEmpty(bean.rewardInfo.recordList)) {
                    mRecords.addAll(bean.rewardInfo.recordList);
                }
                mAdapter.setNewData(mRecords);

                // Totals come from page 1 only; later pages just extend the list. Each amount must
                // parse as a long, and a failed parse leaves only that text unchanged while the
                // others are still set.
                if (mIndex == 1) {
                    try {
                        mTvLdrjl.setText(String.format("%s元", AmountUtil.changeF2Y(Long.valueOf(bean.rewardInfo.totalReward))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mTvRjNumber.setText(String.format("%s人", bean.rewardInfo.inviteCount));

                    try {
                        mTvTjjbFc.setText(String.format("%s元", AmountUtil.changeF2Y(Long.valueOf(bean.rewardInfo.chargeMoneyRewardTotal))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        mTvTjhnFc.setText(String.format("%s元", AmountUtil.changeF2Y(Long.valueOf(bean.rewardInfo.giftMoneyRewardTotal))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
        // A failed later page rolls mIndex back, so the next load-more asks for the same page
        // again. A failed first page only shows the toast, and mIndex stays 1.
        if (mIndex > 1) {
            mIndex--;
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Treats 10 as the page size: another page is requested only while every page so far came
        // back full. With mIndex 2 and 20 records, page 3 is requested. If that page returns 7, 27
        // differs from 30 and load-more is switched off. Nothing happens while no records are
        // loaded.
        if (mRecords != null && mRecords.size() > 0) {
            if (mIndex * 10 == mRecords.size()) {
                mUserPresenter.myStarLeaderReward(++mIndex);
            } else {
                mAdapter.setEnableLoadMore(false);
                mAdapter.loadMoreComplete();
            }
        }
    }

}
