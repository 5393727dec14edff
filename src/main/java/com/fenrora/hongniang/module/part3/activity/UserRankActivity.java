/*
 * Shows a ranking screen with three tabs: an income ranking, an invite ranking and a plain record
 * list. Each tab sets `index` and asks the `UserPresenter` for data. The presenter answers through
 * `success` with a type constant, which turns the reply into `Record` rows, marks the signed-in
 * user's position, and installs a fresh `RankRecordAdapter`. The click handlers and `success`
 * share three fields: `index` (the tab), `rankType` (week or month) and `rankListBean` (the last
 * income reply, read by the reward dialog). The presenter is attached in `initView` before the
 * first request and detached in `onDestroy`.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.RankRecordAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.RankListBean;
import com.fenrora.hongniang.response.shortResponse.Record;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements `UserView` so that the presenter's replies arrive in `success` and `failed`.
 */
public class UserRankActivity extends BaseActivity implements UserView {

    private static final String TAG = "UserRankActivity";
    /**
     * These are the two period codes passed to the presenter and the adapter. `rankType` starts at
     * `TYPE_MONTH`, so the first request at startup is the monthly income ranking.
     */
    public static final int TYPE_WEEK = 0;
    public static final int TYPE_MONTH = 1;
    private int rankType = TYPE_MONTH;

    private TextView text_week_month;
    private TextView tip_title;
    private TextView text_reward1;
    private TextView text_reward2;
    private TextView text_reward3;
    private TextView text_reward4;
    private View image_tag1;
    private View image_tag2;
    private View image_tag3;
    private View back_tag1;
    private View bottomCard;
    private View layout_title;
    private ImageView image_rank_tag;
    private TextView text_title;
    private TextView text_change;
    private TextView text_rank_mine;
    private View layout_title_rank2;
    private View layout_title_rank;

    private View layout_dialog;
    /**
     * This one list backs every adapter built in `success`. Each reply clears and refills it
     * rather than replacing it.
     */
    private ArrayList<Record> mList;
    private RecyclerView recyclerView;
    private UserPresenter userPresenter;
    /**
     * Holds 0 for income, 1 for invite and 2 for records. It decides which request the week/month
     * toggle repeats, which branch the reward dialog fills, and whether "my rank" is computed.
     */
    private int index;
    /**
     * Holds the last income reply. The reward dialog reads its `config` entries and does nothing
     * while this is still null.
     */
    private RankListBean rankListBean;

    @Override
    public void initView() {
        findViewById(R.id.header_back).setOnClickListener(v -> {
            finish();
        });
        layout_dialog = findViewById(R.id.layout_dialog);
        // In Android, setting even a null click listener makes the view clickable. The overlay
        // therefore consumes taps instead of passing them to the views beneath it.
        layout_dialog.setOnClickListener(null);
        // Hides the reward overlay that the tip handler opens.
        findViewById(R.id.dialog_close).setOnClickListener(v -> layout_dialog.setVisibility(View.GONE));
        text_week_month = findViewById(R.id.text_week_month);
        tip_title = findViewById(R.id.tip_title);
        text_reward1 = findViewById(R.id.text_reward1);
        text_reward2 = findViewById(R.id.text_reward2);
        text_reward3 = findViewById(R.id.text_reward3);
        text_reward4 = findViewById(R.id.text_reward4);

        View layout_tip = findViewById(R.id.layout_tip);
        image_tag1 = findViewById(R.id.image_tag1);
        image_tag2 = findViewById(R.id.image_tag2);
        image_tag3 = findViewById(R.id.image_tag3);
        layout_title_rank = findViewById(R.id.layout_title_rank);
        layout_title_rank2 = findViewById(R.id.layout_title_rank2);
        back_tag1 = findViewById(R.id.back_tag1);
        bottomCard = findViewById(R.id.bottomCard);

        layout_title = findViewById(R.id.layout_title);
        image_rank_tag = findViewById(R.id.image_rank_tag);
        text_title = findViewById(R.id.text_title);
        text_change = findViewById(R.id.text_change);

        text_rank_mine = findViewById(R.id.text_rank_mine);
        View layout_change = findViewById(R.id.layout_change);
        View btn_part1 = findViewById(R.id.btn_part1);
        View btn_part2 = findViewById(R.id.btn_part2);
        View btn_part3 = findViewById(R.id.btn_part3);
        // Selects the income tab. It requests data for the current `rankType`, shows the bottom
        // card and the first title row, and moves the tag marker to the first button.
        btn_part1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 0;
                userPresenter.getRankIncome(rankType);
                bottomCard.setVisibility(View.VISIBLE);
                layout_title_rank.setVisibility(View.VISIBLE);
                layout_title_rank2.setVisibility(View.GONE);
                image_tag1.setVisibility(View.VISIBLE);
                image_tag2.setVisibility(View.GONE);
                image_tag3.setVisibility(View.GONE);
            }
        });
        btn_part2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 1;
                userPresenter.getRankInvite(rankType);
                bottomCard.setVisibility(View.VISIBLE);
                layout_title_rank.setVisibility(View.VISIBLE);
                layout_title_rank2.setVisibility(View.GONE);
                image_tag1.setVisibility(View.GONE);
                image_tag2.setVisibility(View.VISIBLE);
                image_tag3.setVisibility(View.GONE);
            }
        });
        // The record tab requests data without a period, hides the bottom card, and swaps in the
        // second title row.
        btn_part3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = 2;
                userPresenter.getRankRecord();
                bottomCard.setVisibility(View.GONE);
                layout_title_rank.setVisibility(View.GONE);
                layout_title_rank2.setVisibility(View.VISIBLE);
                image_tag1.setVisibility(View.GONE);
                image_tag2.setVisibility(View.GONE);
                image_tag3.setVisibility(View.VISIBLE);
            }
        });
        // Flips `rankType` between week and month and restyles the header's title, colors, icon
        // and payout note to match. Then it re-requests data only for the income or invite tab.
        // With `index` at 2, no request is made.
        layout_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rankType != TYPE_WEEK) {
                    rankType = TYPE_WEEK;
                    text_change.setText("切换月榜");
                    text_title.setText(String.format("排行榜·%s", "周榜"));
                    back_tag1.setBackgroundResource(R.drawable.bg_week_rank_top);
                    layout_title.setBackgroundColor(getResources().getColor(R.color.rank_title_back_week));
                    image_rank_tag.setImageResource(R.mipmap.icon_prode);
                    text_week_month.setText("周榜奖励将在每周一发放到您钱包里");
                } else {
                    rankType = TYPE_MONTH;
                    text_change.setText("切换周榜");
                    text_title.setText(String.format("排行榜·%s", "月榜"));
                    back_tag1.setBackgroundResource(R.drawable.bg_month_rank_top);
                    layout_title.setBackgroundColor(getResources().getColor(R.color.rank_title_back_month));
                    image_rank_tag.setImageResource(R.mipmap.icon_rank_month);
                    text_week_month.setText("月榜奖励将在次月月初发放到您钱包里");
                }
                // The record tab has no case here because `getRankRecord` takes no period.
                switch (index) {
                    case 0:
                        userPresenter.getRankIncome(rankType);
                        break;
                    case 1:
                        userPresenter.getRankInvite(rankType);
                        break;
                }
            }
        });
        // Fills the four reward lines and opens the overlay. On the income tab the amounts come
        // from `config` entries 0 to 3 (the `week` or `month` field). On the invite tab they are
        // fixed strings. With `index` at 2 no case matches, so the overlay opens with whatever
        // text it last held.
        layout_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No income reply has arrived yet, so there is no `config` to read and the overlay
                // stays closed.
                if (rankListBean == null) {
                    return;
                }
                switch (index) {
                    case 0:
                        if (rankType == TYPE_WEEK) {
                            tip_title.setText("红娘周奖励");
                            // The 2 passed with each line matches the two-character prefix before
                            // the amount. For "奖励150元", for example, the amount starts at offset
                            // 2.
                            FormatUtil.setSpanColor(text_reward1, String.format("奖励%s元", rankListBean.config.get(0).week), 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward2, String.format("奖励%s元", rankListBean.config.get(1).week), 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward3, String.format("奖励%s元", rankListBean.config.get(2).week), 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward4, String.format("奖励%s元", rankListBean.config.get(3).week), 2, getResources().getColor(R.color.rank_title_back_month));
                        } else {
                            tip_title.setText("红娘月奖励");
                            FormatUtil.setSpanColor(text_reward1, String.format("奖励%s元", rankListBean.config.get(0).month), 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward2, String.format("奖励%s元", rankListBean.config.get(1).month), 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward3, String.format("奖励%s元", rankListBean.config.get(2).month), 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward4, String.format("奖励%s元", rankListBean.config.get(3).month), 2, getResources().getColor(R.color.rank_title_back_month));
                        }
                        break;
                    case 1:
                        if (rankType == TYPE_WEEK) {
                            tip_title.setText("邀请周奖励");
                            FormatUtil.setSpanColor(text_reward1, "奖励150元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward2, "奖励120元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward3, "奖励100元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward4, "奖励50元", 2, getResources().getColor(R.color.rank_title_back_month));
                        } else {
                            tip_title.setText("邀请月奖励");
                            FormatUtil.setSpanColor(text_reward1, "奖励550元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward2, "奖励350元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward3, "奖励250元", 2, getResources().getColor(R.color.rank_title_back_month));
                            FormatUtil.setSpanColor(text_reward4, "奖励120元", 2, getResources().getColor(R.color.rank_title_back_month));
                        }
                        break;
                }
                layout_dialog.setVisibility(View.VISIBLE);
            }
        });
        // `mList` and the attached presenter must exist before the first request, because
        // `success` writes into `mList`.
        mList = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // The initial load matches the default state: `index` 0 (income) and `rankType` month.
        userPresenter.getRankIncome(rankType);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the `attachView` call in `initView`.
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_rank;
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }


    @Override
    public void parseIntent() {
    }

    @Override
    public void success(int type, Object obj) {
        // Routes on the request type. Both branches end by building a new adapter with the current
        // `rankType`, even after an error.
        switch (type) {
            // responses carrying a plain list of records
            case GET_RANK_RECORD:
            // Record and invite replies share this branch. If `obj` is not an `ArrayList`, the
            // cast throws and is caught. `mList` has already been cleared, so the list then shows
            // empty.
            case GET_RANK_INVITE:
                mList.clear();
                try {
                    ArrayList<Record> list = (ArrayList<Record>) obj;
                    // "My rank" is skipped on the record tab, whose title row is hidden. The "no
                    // rank" text is written first so a rank from an earlier list does not linger.
                    // A matching uid at position 2 shows as rank 3.
                    if (index != 2) {
                        text_rank_mine.setText(String.format("我的排名：%s", "暂无排名"));
                        for (int i = 0; i < list.size(); i++) {
                            Record record = list.get(i);
                            // Compares the stored `userId` string with each row's uid. The first
                            // match ends the scan.
                            if (Preference.getString(this, "userId").equals(record.getUid())) {
                                text_rank_mine.setText(String.format("我的排名：%s", i + 1));
                                break;
                            }
                        }
                    }
                    mList.addAll(list);
                } catch (Exception e) {
                    Log.d(TAG, "success: error" + e.getMessage());
                }
                // A new adapter is built on every reply, so the rows pick up the current
                // `rankType`.
                RankRecordAdapter adapter = new RankRecordAdapter(this, mList, rankType);
                recyclerView.setAdapter(adapter);
                break;
            // response carrying a RankListBean with reward config
            case GET_RANK_INCOME:
                try {
                    // The bean is stored before the rows are built, so the reward dialog can read
                    // its `config` as soon as this reply lands.
                    if (obj instanceof RankListBean) {
                        mList.clear();
                        rankListBean = (RankListBean) obj;
                        // Each income entry is copied field by field into a `Record`, giving the
                        // adapter the same row type as the other two tabs.
                        ArrayList<Record> list = new ArrayList<>();
                        List<RankListBean.IncomeListBean> incomeList = rankListBean.incomeList;
                        for (int i = 0; i < incomeList.size(); i++) {
                            Record record = new Record();
                            RankListBean.IncomeListBean incomeListBean = incomeList.get(i);
                            record.setUid(incomeListBean.uid);
                            record.setNickName(incomeListBean.nickName);
                            record.setAvatar(incomeListBean.avatar);
                            record.setGender(incomeListBean.gender);
                            record.setAge(incomeListBean.age);
                            record.setScore(incomeListBean.score);
                            list.add(record);
                        }
                        // Same rank lookup as in the list branch: the default text first, then the
                        // 1-based position of the first uid match.
                        if (index != 2) {
                            text_rank_mine.setText(String.format("我的排名：%s", "暂无排名"));
                            for (int i = 0; i < list.size(); i++) {
                                Record record = list.get(i);
                                if (Preference.getString(this, "userId").equals(record.getUid())) {
                                    text_rank_mine.setText(String.format("我的排名：%s", i + 1));
                                    break;
                                }
                            }
                        }
                        mList.addAll(list);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "success: error" + e.getMessage());
                }
                // Reuses the `adapter` variable declared in the earlier case. A switch body is a
                // single scope, so the declaration is visible here.
                adapter = new RankRecordAdapter(this, mList, rankType);
                recyclerView.setAdapter(adapter);
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // Presenter errors are only shown as a toast. The list and the title rows keep their
        // current state.
        ToastUtil.show(this, msg);
    }

    /**
     * Starts the screen with no extras. `parseIntent` reads nothing, and all state comes from the
     * defaults set above.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, UserRankActivity.class));
    }
}
