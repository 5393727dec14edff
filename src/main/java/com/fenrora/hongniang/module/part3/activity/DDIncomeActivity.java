/*
 * Shows income details in three pages of IncomeFragment, created with type 0, 1 and 2 and held in
 * a non-swiping pager, with a custom row of titles above them. Each title is tagged with its index
 * in initView, and a click goes to changeTitle(). changeTitle() restyles the old and new titles,
 * records the new index in curPos, posts EVENT_INCOME_REFRESH with that index, and switches the
 * pager. curPos is the only state kept between clicks.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.part3.fragment.IncomeFragment;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.TeamListResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.StaticViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DDIncomeActivity extends BaseActivity implements UserView {

    private RelativeLayout layout_title;
    private StaticViewPager pager;

    /**
     * Index of the selected title and pager page; it starts at 0, matching the first page the
     * pager shows.
     */
    private int curPos;

    @Override
    protected void setFitsSystemWindows(boolean isMicroPage) {
        super.setFitsSystemWindows(false);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DDIncomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_manager_dd_income;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        View layout_header = findViewById(R.id.layout_header);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);

        layout_header.setBackgroundResource(R.drawable.bg_header_new);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header_title.setText("收入明细");

        layout_title = findViewById(R.id.layout_title);
        // changeTitle() casts each child to a RelativeLayout whose child 0 is the TextView and
        // child 1 the underline. The index stored as the tag lets one listener body turn any click
        // into a position.
        for (int i = 0; i < layout_title.getChildCount(); i++) {
            final RelativeLayout title = (RelativeLayout) layout_title.getChildAt(i);
            title.setTag(i);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    changeTitle(position);
                }
            });
        }

        // The fragments are added in the same order as the titles, so title i, page i and fragment
        // type i all match: 0, 1, 2.
        ArrayList<Fragment> mList = new ArrayList<>();
        Bundle bundle0 = new Bundle();
        bundle0.putInt("type", 0);
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", 1);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 2);
        mList.add(IncomeFragment.NewInstance(bundle0));
        mList.add(IncomeFragment.NewInstance(bundle1));
        mList.add(IncomeFragment.NewInstance(bundle2));

        pager = findViewById(R.id.pager);
        FragPagerAdapter adapter = new FragPagerAdapter(getSupportFragmentManager(), mList);
        pager.setAdapter(adapter);
        // A limit equal to the page count (3) keeps every page alive, so switching tabs never
        // rebuilds a fragment.
        pager.setOffscreenPageLimit(mList.size());
    }

    /**
     * Clicking the title that is already selected returns early and posts no refresh. Example,
     * going from 0 to 2: title 0 drops to 14sp and its line turns invisible, title 2 grows to 18sp
     * and its line shows, curPos becomes 2, the event carries 2, and the pager jumps to page 2
     * without a scroll animation.
     */
    private void changeTitle(int position) {
        if (curPos == position) {
            return;
        }
        RelativeLayout oldTitle = (RelativeLayout) layout_title.getChildAt(curPos);
        TextView oldTitleMessage = (TextView) oldTitle.getChildAt(0);
        View oldTitleLine = oldTitle.getChildAt(1);

        oldTitleMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        oldTitleLine.setVisibility(View.INVISIBLE);

        RelativeLayout newTitle = (RelativeLayout) layout_title.getChildAt(position);
        TextView newTitleMessage = (TextView) newTitle.getChildAt(0);
        View newTitleLine = newTitle.getChildAt(1);

        newTitleMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        newTitleLine.setVisibility(View.VISIBLE);

        curPos = position;

        // The event carries the new index so receivers can tell which page is now selected. It is
        // posted before the pager switches.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INCOME_REFRESH, curPos));
        pager.setCurrentItem(curPos, false);
    }

    @Override
    public void success(int type, Object object) {
        if (type == GET_TEAM_LIST) {
            if (object instanceof TeamListResponse) {
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
