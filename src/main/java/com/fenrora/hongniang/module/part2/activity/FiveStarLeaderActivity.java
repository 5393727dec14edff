/*
 * Shows a ranked list of leaders loaded by the presenter, plus the current user's rank and own
 * amount. initView styles the cards, binds mList to the adapter and requests the ranking once.
 * success with FIVE_STAR_LEADER_TOTAL refills the list and both header texts. The money-detail
 * button opens FiveStarSortActivity, and the invite button opens the leader-share dialog.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FiveStarLeaderAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.activity.CommonDialogActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.StarLeaderBean;
import com.fenrora.hongniang.util.AmountUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.util.ZYRoundDrawable;

import java.util.ArrayList;
import java.util.List;

public class FiveStarLeaderActivity extends BaseActivity implements View.OnClickListener, UserView {

    private FiveStarLeaderAdapter mAdapter;
    /**
     * Backs the adapter; success clears and refills this one instance rather than replacing it.
     */
    private List<StarLeaderBean.Record> mList;

    private TextView mTvMineSort;
    private TextView mTvMineSy;

    private UserPresenter mUserPresenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, FiveStarLeaderActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_five_star_leader;
    }

    @Override
    public void initView() {
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);

        findViewById(R.id.header_back).setOnClickListener(this);

        View money_topContainer = findViewById(R.id.cl_starLeader_moneyTopContainer);
        // The top card rounds only its top corners and the bottom card only its bottom ones, so
        // the two stack as one rounded block.
        money_topContainer.setBackground(ZYRoundDrawable.backGroundColor(Color.WHITE)
                .setLeftTopDp(FormatUtil.Dp2Px(this, 12))
                .setRightTopDp(FormatUtil.Dp2Px(this, 12))
                .build());

        View money_bottomContainer = findViewById(R.id.cl_starLeader_moneyBottomContainer);
        money_bottomContainer.setBackground(ZYRoundDrawable.backGroundColor(Color.WHITE)
                .setLeftBottomDp(FormatUtil.Dp2Px(this, 12))
                .setRightBottomDp(FormatUtil.Dp2Px(this, 12))
                .build());

        TextView tvMoneyDetail = findViewById(R.id.tv_starLeader_moneyDetail);
        // A transparent fill with a white stroke gives an outlined pill, while the invite button
        // below is solid white.
        tvMoneyDetail.setBackground(ZYRoundDrawable.backGroundColor(Color.TRANSPARENT)
                .setAllRoundDp(FormatUtil.Dp2Px(this, 21))
                .setFrameColor(Color.WHITE)
                .setStrokeWidthDp(FormatUtil.Dp2Px(this, 1))
                .build());
        tvMoneyDetail.setOnClickListener(this);

        TextView tvInviteLeader = findViewById(R.id.tv_starLeader_inviteLeader);
        tvInviteLeader.setBackground(ZYRoundDrawable.backGroundColor(Color.WHITE)
                .setAllRoundDp(FormatUtil.Dp2Px(this, 21))
                .build());
        tvInviteLeader.setOnClickListener(this);

        mTvMineSort = findViewById(R.id.tv_starLeader_mineSort);
        mTvMineSy = findViewById(R.id.tv_starLeader_mineSy);

        RecyclerView rv_starLeader_sort = findViewById(R.id.rv_starLeader_sort);
        rv_starLeader_sort.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        // The cast holds because mList is created as an ArrayList just above.
        mAdapter = new FiveStarLeaderAdapter((ArrayList<StarLeaderBean.Record>) mList, this);
        rv_starLeader_sort.setAdapter(mAdapter);


        // This is the only data request on this screen, so the list shows what this single call
        // returns.
        mUserPresenter.starLeaderSort();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_back) {
            finish();
        } else if (id == R.id.tv_starLeader_moneyDetail) {
            FiveStarSortActivity.start(this);
        } else if (id == R.id.tv_starLeader_inviteLeader) {
            CommonDialogActivity.start(this, CommonDialogActivity.DIALOG_SHOW_LEADER_SHARE);
        }
    }

    @Override
    public void success(int type, Object obj) {
        if (type == FIVE_STAR_LEADER_TOTAL) {
            if (obj instanceof StarLeaderBean) {
                // Records are replaced, not appended. A null records field leaves the list empty,
                // and the user's rank then shows "15+".
                mList.clear();
                StarLeaderBean bean = (StarLeaderBean) obj;
                if (bean.records != null)
                    mList.addAll(bean.records);
                mAdapter.setData(mList);

                // 0 is the not-found result, shown as "15+". Otherwise the 1-based position is
                // shown, so a user at index 2 shows "3".
                int sort = isExitBefore15(mList);
                if (sort == 0) {
                    mTvMineSort.setText("15+");
                } else {
                    mTvMineSort.setText(String.valueOf(sort));
                }

                // scoreMe must parse as a long. If it is null or not numeric, the exception is
                // caught and the previous text stays.
                try {
                    mTvMineSy.setText(AmountUtil.changeF2Y(Long.valueOf(bean.scoreMe)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    /**
     * Returns the 1-based position of the first record whose uid equals the stored "userId", or 0
     * for an empty list or no match. For uids [7, 42, 9] and userId "42" it returns 2.
     * Integer.parseInt throws NumberFormatException for a non-numeric id, and it is reached only
     * when the list is non-empty.
     */
    private int isExitBefore15(List<StarLeaderBean.Record> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        String userId = Preference.getString(this, "userId");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).uid == Integer.parseInt(userId)) {
                return i + 1;
            }
        }
        return 0;
    }

}
