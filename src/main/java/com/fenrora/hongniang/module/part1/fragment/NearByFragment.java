/*
 * Hosts two swipeable pages, a nearby list and a dynamic feed, under a row of tappable title tabs.
 * Tapping a tab moves the ViewPager, and the pager's onPageSelected then calls changeTab.
 * changeTab posts an EventBus event for the chosen page and restyles the tab titles, so tab taps
 * and swipes share one path. UserPresenter is used here only to send a tracking record when the
 * first page is chosen. The fragment stays registered with EventBus from onCreateView until
 * onDestroy.
 */
package com.fenrora.hongniang.module.part1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearByFragment extends Fragment implements UserView {
    private Context activity;
    private ViewPager pager;
    private LinearLayout layout_title;
    private UserPresenter userPresenter;

    public static NearByFragment newInstance(Bundle bundle) {
        NearByFragment fragment = new NearByFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs on each page selection. Page 0 sends a tracking map built by DeviceUtil and posts
     * EVENT_GET_MESSAGE, and page 1 posts EVENT_GET_DYNAMIC. Any other position only restyles the
     * tabs.
     */
    private void changeTab(int position) {
        switch (position) {
            case 0:
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1011100000000", "附近页面", "页面加载", null, "nearby"));
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_MESSAGE));
                break;
            case 1:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_DYNAMIC));
                break;
        }
        // Every child of layout_title must be a RelativeLayout whose first child is a TextView, or
        // the casts throw. The selected tab gets the selected colour at 22sp, and every other tab
        // gets the unselected colour at 19sp.
        for (int i = 0; i < layout_title.getChildCount(); i++) {
            RelativeLayout view1 = (RelativeLayout) layout_title.getChildAt(i);
            TextView textView = (TextView) view1.getChildAt(0);
            if (i != position) {
                textView.setTextColor(getResources().getColor(R.color.color_new_msg_title_unselected));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            } else {
                textView.setTextColor(getResources().getColor(R.color.color_new_msg_title_selected));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_part_near_by, container, false);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // onCreateView can run again for the same instance when its view is recreated, while
        // unregistering happens only in onDestroy. The check keeps EventBus from throwing on a
        // second register call for an already registered subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View layout_empty = view.findViewById(R.id.layout_empty);
        layout_title = view.findViewById(R.id.layout_title);
        for (int i = 0; i < layout_title.getChildCount(); i++) {
            int index = i;
            View child = layout_title.getChildAt(i);
            // Each tab stores its own index as its tag, so the shared listener shape can read back
            // which page to show.
            child.setTag(index);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int state = (int) v.getTag();
                    // pager is assigned further down in this method, which works because clicks
                    // only arrive after onCreateView has returned. Moving to a different page
                    // fires onPageSelected and therefore changeTab.
                    pager.setCurrentItem(state);
                }
            });
        }
        // When the device clock reads earlier than this fixed epoch-millisecond cutoff, the empty
        // view and the title bar get the grey rectangle background. Otherwise they keep the
        // backgrounds set in the layout.
        if (System.currentTimeMillis() < 1586016000000L) {
            layout_empty.setBackgroundResource(R.drawable.bg_btn_new_type_grey_rect);
            layout_title.setBackgroundResource(R.drawable.bg_btn_new_type_grey_rect);
        }
        pager = view.findViewById(R.id.pager);
        ArrayList<Fragment> list = new ArrayList<>();
        // Page index, tab index in layout_title and the cases in changeTab all refer to the same
        // positions, so the order of these two adds must stay in step with them.
        list.add(Fragment_NearBy.newInstance(null));
        list.add(Fragment_Dynamic.newInstance(null));
        FragPagerAdapter adapter = new FragPagerAdapter(getChildFragmentManager(), list);
        pager.setAdapter(adapter);
        // A limit equal to the page count keeps both child fragments alive while the other page is
        // on screen.
        pager.setOffscreenPageLimit(list.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        userPresenter.detachView();
        // Pairs with the register call in onCreateView. Without it, EventBus would keep a
        // reference to this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
    }

    @Override
    public void success(int code, Object obj) {
        switch (code) {
            default:
                break;
        }
    }

    @Override
    public void failed(String msg) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }
}
