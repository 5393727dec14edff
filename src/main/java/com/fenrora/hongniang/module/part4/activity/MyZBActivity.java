/*
 * Shows a "my decorations" screen with a white header, a button that opens StoreAllActivity, and
 * five tabs, each backed by one fragment in a ViewPager. The tabs and pages are kept in step both
 * ways: the pager updates the tab strip through a TabLayoutOnPageChangeListener, and a tab tap
 * moves the pager through onTabSelected. Each time the screen resumes it posts an
 * EVENT_GET_BG_DATA event on the default EventBus. Presenter results are ignored on success, and
 * failures are shown as a toast.
 */
package com.fenrora.hongniang.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.part4.fragment.ChatBubbleFragment;
import com.fenrora.hongniang.module.part4.fragment.ChatMedalFragment;
import com.fenrora.hongniang.module.part4.fragment.Fragment_ZB1;
import com.fenrora.hongniang.module.part4.fragment.Fragment_ZB2;
import com.fenrora.hongniang.module.part4.fragment.MyZbNewBgFragment;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the UserView callback target and as the tab-selection listener for its own TabLayout.
 */
public class MyZBActivity extends BaseActivity implements UserView, TabLayout.OnTabSelectedListener {


    private TabLayout mTabLayout;
    private ViewPager pager;

    /**
     * All success results are ignored whatever their type, so this screen shows nothing from a
     * presenter result.
     */
    @Override
    public void success(int type, Object obj) {


    }

    @Override
    protected void setFitsSystemWindows(boolean isFits) {
        // The argument is ignored and false is always passed up, so this screen never fits system
        // windows.
        super.setFitsSystemWindows(false);
    }

    public static void startActivity(Context context) {

        Intent intent = new Intent(context, MyZBActivity.class);

        context.startActivity(intent);
    }

    @Override
    public void failed(String message) {

        ToastUtil.show(this, message);
    }


    @Override
    public int layoutResId() {
        return R.layout.activity_zb;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {


        View layout_header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);

        layout_header.setBackgroundColor(Color.WHITE);

        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        header_title.setText("我的装扮");

        findViewById(R.id.tv_zb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StoreAllActivity.startActivity(MyZBActivity.this);
            }
        });

        pager = findViewById(R.id.pager);
        mTabLayout = findViewById(R.id.tabLayout_zbBg);


        // Tab order must match the fragment order below, because onTabSelected uses the tab
        // position directly as the pager index; for example, the third tab (index 2) shows
        // MyZbNewBgFragment.
        mTabLayout.addTab(mTabLayout.newTab().setText("头像框"));
        mTabLayout.addTab(mTabLayout.newTab().setText("进场特效"));
        mTabLayout.addTab(mTabLayout.newTab().setText("房间背景"));
        mTabLayout.addTab(mTabLayout.newTab().setText("聊天气泡"));
        mTabLayout.addTab(mTabLayout.newTab().setText("荣誉勋章"));


        ArrayList<Fragment> list = new ArrayList<>();
        // Both ZB fragments get null arguments, and the order here (ZB2 before ZB1) is what pairs
        // them with the first two tabs.
        list.add(Fragment_ZB2.newInstance(null));
        list.add(Fragment_ZB1.newInstance(null));
        list.add(MyZbNewBgFragment.newInstance());
        list.add(ChatBubbleFragment.newInstance());
        list.add(ChatMedalFragment.newInstance());


        FragPagerAdapter fragPagerAdapter = new FragPagerAdapter(getSupportFragmentManager(), list);

        pager.setAdapter(fragPagerAdapter);


        pager.setCurrentItem(0);

        // A limit equal to the page count (5) keeps every other page alive off screen, so no
        // fragment is rebuilt when the user switches tabs.
        pager.setOffscreenPageLimit(list.size());

        // The pager-to-tab listener and the tab-to-pager listener added next form a loop, but
        // setCurrentItem with the index already shown makes no change, so the loop stops.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        mTabLayout.addOnTabSelectedListener(this);


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, not only the first, so subscribers get the event again when the
        // user returns from StoreAllActivity or any other screen.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_BG_DATA));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        int position = tab.getPosition();
        // Re-selecting the current tab does not reach here; onTabReselected handles it and does
        // nothing.
        pager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
