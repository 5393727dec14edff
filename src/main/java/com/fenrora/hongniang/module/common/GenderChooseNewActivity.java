/*
 * Hosts a two-page profile flow, FragmentInfo1 then FragmentInfo2, in a StaticViewPager and drives
 * it through EventBus events. EVENT_GENDER_CHOOSE moves to page two, shows the header back button,
 * updates the title counter and posts EVENT_AGE_CHOOSE_POINT for the age page's tracking.
 * EVENT_AGE_CHOOSE opens MainActivity, posts EVENT_CLOSE_LOGIN and finishes. The header back
 * button returns from page two to page one, and the system back key does nothing.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.StaticViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GenderChooseNewActivity extends BaseActivity implements UserView {
    private StaticViewPager pager;
    private UserPresenter userPresenter;
    private View header_back;
    private TextView header_title;

    @Override
    public void success(int type, Object ob) {
    }

    @Override
    public void failed(String s) {
        ToastUtil.show(GenderChooseNewActivity.this, s);
    }

    @Override
    public void onBackPressed() {
    }

    public static void startActivity(Context context) {
        Intent starter = new Intent(context, GenderChooseNewActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void setFitsSystemWindows(boolean hasFitsSystemWindows) {
        // Whatever the caller passes, the base class is always given false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        // Pairs with unregister in onDestroy, so the onEvent handler below receives events for the
        // life of the activity.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        pager = findViewById(R.id.pager);
        ArrayList<Fragment> frags = new ArrayList<>();
        FragmentInfo1 fragment1 = FragmentInfo1.newInstance(null);
        frags.add(fragment1);
        FragmentInfo2 fragment2 = FragmentInfo2.newInstance(null);
        frags.add(fragment2);
        FragPagerAdapter mPagerAdapter = new FragPagerAdapter(getSupportFragmentManager(), frags);
        pager.setAdapter(mPagerAdapter);
        // Keeping both pages alive means FragmentInfo2's view exists when EVENT_AGE_CHOOSE_POINT
        // is posted on the switch to page two. Its EventBus registration, made in onCreateView,
        // exists then too.
        pager.setOffscreenPageLimit(frags.size());
        header_back = findViewById(R.id.header_back);
        header_title = findViewById(R.id.header_title);
        header_back.setVisibility(View.GONE);
        header_title.setText("完善资料1/2");
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only page two can go back. Resetting the title and posting
                // EVENT_GENDER_CHOOSE_POINT mirror what happens on the way forward.
                if (pager.getCurrentItem() == 1) {
                    pager.setCurrentItem(0, false);
                    header_back.setVisibility(View.GONE);
                    header_title.setText("完善资料1/2");
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GENDER_CHOOSE_POINT));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_GENDER_CHOOSE:
                // The page switches without smooth scrolling before the tracking event is posted.
                pager.setCurrentItem(1, false);
                header_back.setVisibility(View.VISIBLE);
                header_title.setText("完善资料2/2");
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_AGE_CHOOSE_POINT));
                break;
            case CustomEvent.EVENT_AGE_CHOOSE:
                MainActivity.startActivity(GenderChooseNewActivity.this, true);
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CLOSE_LOGIN));
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_gender_choose_new;
    }
}
