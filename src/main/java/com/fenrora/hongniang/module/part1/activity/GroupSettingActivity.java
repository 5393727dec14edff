/*
 * Lets a user manage one group through three settings pages held in a pager and switched by a row
 * of tab views. parseIntent reads the group id, name, avatar, introduction and admin list from the
 * launching Intent. initView packs them into one Bundle that is handed to all three fragment
 * factories. Each tab is tagged with its index, and a tap calls changeTitle, which switches the
 * pager, restyles every tab and posts an event on the default EventBus.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.part1.fragment.Fragment_Setting1;
import com.fenrora.hongniang.module.part1.fragment.Fragment_Setting2;
import com.fenrora.hongniang.module.part1.fragment.Fragment_Setting3;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.widget.StaticViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GroupSettingActivity extends BaseActivity {
    private StaticViewPager pager;
    private LinearLayout layout_title;
    private String gid;
    private String name;
    private String avatar;
    private String introduction;
    private ArrayList<String> admin;


    /**
     * parseIntent reads all five values back under the same keys, and a missing key leaves the
     * matching field null.
     */
    public static void startActivity(Context context, String gid, String name, String avatar, String introduction, ArrayList<String> admin) {
        Intent intent = new Intent(context, GroupSettingActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("introduction", introduction);
        intent.putExtra("admin", admin);
        context.startActivity(intent);

    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored and the base class is always told false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        View layout_header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        layout_header.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("管理群组");


        pager = findViewById(R.id.pager);
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The same Bundle object is passed to all three factories, so each fragment receives the
        // same group data.
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        bundle.putString("name", name);
        bundle.putString("avatar", avatar);
        bundle.putString("introduction", introduction);
        bundle.putStringArrayList("admin", admin);
        Fragment_Setting1 fragment1 = Fragment_Setting1.newInstance(bundle);
        Fragment_Setting2 fragment2 = Fragment_Setting2.newInstance(bundle);
        Fragment_Setting3 fragment3 = Fragment_Setting3.newInstance(bundle);

        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);

        FragPagerAdapter pagerAdapter = new FragPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps all three fragments alive, so switching tabs does
        // not recreate them.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());

        layout_title = findViewById(R.id.layout_title);
        // Each child of layout_title is cast to RelativeLayout, and its index is stored as its tag
        // so the shared click logic knows which page it stands for.
        for (int i = 0; i < layout_title.getChildCount(); i++) {
            RelativeLayout layout = (RelativeLayout) layout_title.getChildAt(i);
            layout.setTag(i);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    changeTitle(position);
                }
            });
        }
    }

    private void changeTitle(int position) {
        // Tapping the tab that is already shown does nothing, and no event is posted.
        if (position == pager.getCurrentItem()) {
            return;
        }
        // Passing false switches the page without the sliding animation.
        pager.setCurrentItem(position, false);
        for (int i = 0; i < layout_title.getChildCount(); i++) {
            RelativeLayout layout = (RelativeLayout) layout_title.getChildAt(i);
            // Each tab must hold its TextView at child 0 and its indicator view at child 1, or
            // these casts fail.
            TextView textView = (TextView) layout.getChildAt(0);
            View view = layout.getChildAt(1);

            if (i != position) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // INVISIBLE rather than GONE keeps the indicator's space, so the tab layout does
                // not shift.
                view.setVisibility(View.INVISIBLE);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                view.setVisibility(View.VISIBLE);
            }

        }

        // Posted only after a real page change, as a CustomEvent of type EVENT_HIDE_SOFT on the
        // default EventBus.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIDE_SOFT));


    }

    @Override
    public void parseIntent() {
        gid = getIntent().getStringExtra("gid");
        name = getIntent().getStringExtra("name");
        avatar = getIntent().getStringExtra("avatar");
        introduction = getIntent().getStringExtra("introduction");
        // startActivity put admin in as an ArrayList extra, and it is read back here as a String
        // list.
        admin = getIntent().getStringArrayListExtra("admin");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_group_setting;
    }
}
