/*
 * Shows three totals from a KeepResponse, each coloured against its own threshold, plus a list of
 * matchmakers with an empty-state view. initView looks up the views, builds the adapter over mList
 * and asks UserPresenter for the data with getRelegation. The presenter answers through success,
 * which writes the totals and fills the list, or through failed, which shows a toast. No extras
 * are passed, so parseIntent has nothing to read.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.KeepAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.KeepResponse;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class DDKeepActivity extends BaseActivity implements UserView {

    private UserPresenter userPresenter;
    private KeepAdapter adapter;
    /**
     * Backs the KeepAdapter; success adds to it and then hands it back to the adapter.
     */
    private ArrayList<KeepResponse.Matchmaker> mList;

    private TextView tv_count_team;
    private TextView tv_name1, tv_name2, tv_name3, tv_name4, tv_name5;
    private TextView tv_count1, tv_count2, tv_count3, tv_count4, tv_count5;
    private View layout_part1, layout_part2, layout_part3, layout_part4, layout_part5;
    private TextView tv_count_max;
    private TextView tv_count_angel;
    private View tv_empty;

    @Override
    public void success(int type, Object object) {
        // Results for other request types, or payloads that are not a KeepResponse, are ignored.
        if (GET_DD_KEEP == type && object != null && object instanceof KeepResponse) {
            KeepResponse response = (KeepResponse) object;
            // The "%s" format turns each numeric field into its plain text form.
            tv_count_team.setText(String.format("%s", response.getTotalIncome()));
            tv_count_max.setText(String.format("%s", response.getMaxIncome()));
            tv_count_angel.setText(String.format("%s", response.getFifthScore()));
            // Each total switches to color_new_other once it reaches its threshold, otherwise
            // color_new_main: total income at 1000, max income at 3000, fifth score at 6. For
            // example, a total of 999 stays color_new_main and 1000 becomes color_new_other.
            if (response.getTotalIncome() >= 1000) {
                tv_count_team.setTextColor(getResources().getColor(R.color.color_new_other));
            } else {
                tv_count_team.setTextColor(getResources().getColor(R.color.color_new_main));
            }
            if (response.getMaxIncome() >= 3000) {
                tv_count_max.setTextColor(getResources().getColor(R.color.color_new_other));
            } else {
                tv_count_max.setTextColor(getResources().getColor(R.color.color_new_main));
            }
            if (response.getFifthScore() >= 6) {
                tv_count_angel.setTextColor(getResources().getColor(R.color.color_new_other));
            } else {
                tv_count_angel.setTextColor(getResources().getColor(R.color.color_new_main));
            }

            // A non-empty list hides the empty view and is appended to whatever mList already
            // holds. A null or empty list shows the empty view and clears mList.
            if (response.getMatchmakers() != null && response.getMatchmakers().size() > 0) {
                tv_empty.setVisibility(View.GONE);
                mList.addAll(response.getMatchmakers());
            } else {
                tv_empty.setVisibility(View.VISIBLE);
                mList.clear();
            }
            adapter.setData(mList);
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DDKeepActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The requested value is ignored and false is always passed to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_manager_dd_keep;
    }

    /**
     * startActivity adds no extras, so there is nothing to parse.
     */
    @Override
    public void parseIntent() {
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        // The presenter must be attached before getRelegation at the end of this method so the
        // result has a view to reach.
        userPresenter.attachView(this);

        View layoutHeader = findViewById(R.id.layout_header);
        ImageView headerBack = findViewById(R.id.header_back);
        TextView headerTitle = findViewById(R.id.header_title);
        layoutHeader.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerTitle.setText("督导保级任务");

        tv_count_team = findViewById(R.id.tv_count_team);
        tv_name1 = findViewById(R.id.tv_name1);
        tv_name2 = findViewById(R.id.tv_name2);
        tv_name3 = findViewById(R.id.tv_name3);
        tv_name4 = findViewById(R.id.tv_name4);
        tv_name5 = findViewById(R.id.tv_name5);
        tv_count1 = findViewById(R.id.tv_count1);
        tv_count2 = findViewById(R.id.tv_count2);
        tv_count3 = findViewById(R.id.tv_count3);
        tv_count4 = findViewById(R.id.tv_count4);
        tv_count5 = findViewById(R.id.tv_count5);
        layout_part1 = findViewById(R.id.layout_part1);
        layout_part2 = findViewById(R.id.layout_part2);
        layout_part3 = findViewById(R.id.layout_part3);
        layout_part4 = findViewById(R.id.layout_part4);
        layout_part5 = findViewById(R.id.layout_part5);

        tv_count_max = findViewById(R.id.tv_count_max);
        tv_count_angel = findViewById(R.id.tv_count_angel);
        // The empty-state view is toggled in success according to whether matchmakers came back.
        tv_empty = findViewById(R.id.tv_empty);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new KeepAdapter(this, mList, new OnItemClickHandler() {

            @Override
            public void onItemClick(int position) {

            }

        });
        recyclerView.setAdapter(adapter);

        // Requested last, once every view and the adapter that success touches are in place; it
        // runs once per creation.
        userPresenter.getRelegation();
    }

    @Override
    protected void onDestroy() {
        // Releases the view attached in initView before the base class tears down.
        userPresenter.detachView();
        super.onDestroy();
    }

}
