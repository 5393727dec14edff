/*
 * Shows red-packet history in two tabs, received and sent, each backed by a fragment in a
 * ViewPager. The tabs and pages are kept in step in both directions: swiping a page selects its
 * tab through TabLayoutOnPageChangeListener, and selecting a tab moves the pager through
 * onTabSelected. Tabs and fragments are matched by position, so the order in which they are added
 * must agree.
 */
package com.fenrora.hongniang.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.activity.fragment.GetRedPacketFragment;
import com.fenrora.hongniang.module.activity.fragment.SendRedPacketFragment;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ZYRoundDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * * 描    述：红包记录
 */
public class RedPacketRecordActivity extends BaseActivity implements View.OnClickListener,
        TabLayout.OnTabSelectedListener {

    private TabLayout mTabLayout;
    private List<Fragment> mFragments;
    private ViewPager mViewPager;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RedPacketRecordActivity.class));
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_red_packet_record;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        //父容器
        final View clContainer = findViewById(R.id.cl_redPacketRecord_container);
        // Only the two top corners are rounded, with a radius of 16dp.
        clContainer.setBackground(ZYRoundDrawable.backGroundColor(Color.WHITE)
                .setLeftTopDp(FormatUtil.Dp2Px(this, 16)).setRightTopDp(FormatUtil.Dp2Px(this, 16))
                .build());

        //返回按钮
        findViewById(R.id.iv_redPacketRecord_back).setOnClickListener(this);

        mTabLayout = findViewById(R.id.tabLayout_redPacketRecord);
        mTabLayout.addTab(mTabLayout.newTab().setText("抢中红包"));
        mTabLayout.addTab(mTabLayout.newTab().setText("发出红包"));
        mViewPager = findViewById(R.id.viewPager_redPacketRecord);
        // The list order must match the tab order. Index 0 is the received tab and
        // GetRedPacketFragment, and index 1 is the sent tab and SendRedPacketFragment.
        mFragments = new ArrayList<>();
        mFragments.add(GetRedPacketFragment.NewInstance());
        mFragments.add(SendRedPacketFragment.NewInstance());
        // The adapter reads mFragments, so the list has to be filled before the adapter is set.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(this);
    }


    @Override
    public void finish() {
        super.finish();
        // Pairs with the opening animation used in start, so the screen closes with the
        // activity_close animation.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_redPacketRecord_back) {
            finish();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        final int position = tab.getPosition();
        // Tab positions map directly to page indexes, because both are filled in the same order.
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Serves fragments straight from mFragments by position. getCount follows the list size, which
     * is two here.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
