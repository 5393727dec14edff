/*
 * Hosts a three-page swipe view (message, friend and group lists) under a row of tappable titles,
 * and keeps the titles, the pager and the analytics calls in step. Tapping a title moves the pager
 * to the index stored in that title's tag. Each page change then runs changeTab, which sends a
 * page-load track call through the presenter, posts a bus event asking the chosen page to fetch
 * its data, and restyles the titles. A track-type bus event repeats only the track call for the
 * page now showing. The presenter link and the bus registration are made when the view is created
 * and released in onDestroy.
 */
package com.fenrora.hongniang.module.part1;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.module.part1.fragment.Fragment_Friend;
import com.fenrora.hongniang.module.part1.fragment.Fragment_Group;
import com.fenrora.hongniang.module.part1.fragment.Fragment_Msg;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends Fragment implements UserView {

    private ViewPager pager;
    private UserPresenter userPresenter;
    private LinearLayout layout_title;
    /**
     * Set in onAttach, which runs before onCreateView registers for events, so the track calls
     * below always have a context to build their maps with.
     */
    private Context activity;

    /**
     * Passes args through as the fragment arguments, though nothing in this class reads them back.
     */
    public static MessageFragment newInstance(Bundle args) {
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_part_message, container, false);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        View layout_empty = view.findViewById(R.id.layout_empty);
        layout_title = view.findViewById(R.id.layout_title);
        // Each title child's tag is its own index, so a tap on child i selects pager page i; this
        // relies on the titles being in the same order as the page list built below.
        for (int i = 0; i < layout_title.getChildCount(); i++) {
            View child = layout_title.getChildAt(i);
            child.setTag(i);
            //点击切换tab
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    pager.setCurrentItem(pos);
                }
            });
        }
        // While the device clock reads earlier than this fixed epoch-millisecond cutoff, the empty
        // area and the title bar get a grey background instead of the layout's own.
        if (System.currentTimeMillis() < 1586016000000L) {
            layout_empty.setBackgroundResource(R.drawable.bg_btn_new_type_grey_rect);
            layout_title.setBackgroundResource(R.drawable.bg_btn_new_type_grey_rect);
        }

        // Assigned after the title listeners are built; those listeners read the field only when
        // tapped, by which time it is set.
        pager = view.findViewById(R.id.pager);
        ArrayList<Fragment> mFragmentList = new ArrayList<>();
        mFragmentList.add(Fragment_Msg.newInstance(null));
        mFragmentList.add(Fragment_Friend.newInstance(null));
        mFragmentList.add(Fragment_Group.newInstance(null));
        FragPagerAdapter mAdapter = new FragPagerAdapter(getChildFragmentManager(), mFragmentList);
        pager.setAdapter(mAdapter);
        // A limit equal to the page count keeps all three child fragments alive, so swiping
        // between them does not recreate them.
        pager.setOffscreenPageLimit(mFragmentList.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The only caller of changeTab, so track calls, fetch events and title styling
                // follow pager selection changes, whether from a swipe or a title tap.
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.EVENT_TRACK_MSG) {
            // pager is still null for a short span after registration, until onCreateView reaches
            // its lookup; events in that span are dropped.
            if (pager != null) {
                int currentItem = pager.getCurrentItem();
                // Sends the same track call changeTab would for this page, but posts no fetch
                // event; a position outside 0 to 2 sends nothing.
                switch (currentItem) {
                    case 0:
                        userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1010100000000", "消息页面", "页面加载", null, "msg"));
                        break;
                    case 1:
                        userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1010100000000", "消息页面", "页面加载", null, "friend"));
                        break;
                    case 2:
                        userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1010100000000", "消息页面", "页面加载", null, "group"));
                        break;
                }
            }
        }
    }

    @Override
    public void failed(String msg) {
    }

    @Override
    public void success(int tapType, Object object) {
    }

    /**
     * Order is track, then the fetch event for that page, then restyling. Example: position 1
     * tracks with "friend", posts EVENT_GET_FRIEND, sets title 1 to the selected colour at 22sp,
     * and sets titles 0 and 2 to the unselected colour at 19sp.
     */
    private void changeTab(int position) {
        switch (position) {
            case 0:
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1010100000000", "消息页面", "页面加载", null, "msg"));
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_MESSAGE));
                break;
            case 1:
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1010100000000", "消息页面", "页面加载", null, "friend"));
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_FRIEND));
                break;
            case 2:
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1010100000000", "消息页面", "页面加载", null, "group"));
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_GROUP));
                break;
        }

        for (int i = 0; i < layout_title.getChildCount(); i++) {
            // Expects every title child to be a RelativeLayout whose first child is a TextView;
            // any other shape throws ClassCastException here.
            RelativeLayout relativeLayout = (RelativeLayout) layout_title.getChildAt(i);
            TextView child = (TextView) relativeLayout.getChildAt(0);
            if (i != position) {
                child.setTextColor(getResources().getColor(R.color.color_new_msg_title_unselected));
                child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            } else {
                child.setTextColor(getResources().getColor(R.color.color_new_msg_title_selected));
                child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the presenter attach and the bus registration from onCreateView; this runs at
        // fragment destruction, so both stay in place while only the view is torn down.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }
}
