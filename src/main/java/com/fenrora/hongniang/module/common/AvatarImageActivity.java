/*
 * Shows a swipeable pager of avatar images picked from a list passed in the intent. startActivity
 * puts the list and a starting path in the intent, and parseIntent reads them back. initView
 * filters the list, builds one PhotoViewFragment per remaining avatar and opens the pager at the
 * entry whose avatar equals the path.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.module.part3.fragment.PhotoViewFragment;
import com.fenrora.hongniang.response.shortResponse.UploadAvatarBean;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class AvatarImageActivity extends BaseActivity {

    private String path;
    private ArrayList<UploadAvatarBean> mList;
    private ArrayList<UploadAvatarBean> avatarList;

    public static void startActivity(Context mContext, ArrayList<UploadAvatarBean> mList, String path) {
        Intent intent = new Intent(mContext, AvatarImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("list", mList);
        mContext.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isDarkFont) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_image;
    }

    @Override
    public void parseIntent() {
        path = getIntent().getStringExtra("path");
        mList = getIntent().getParcelableArrayListExtra("list");
    }

    @Override
    public void initView() {
        View back = findViewById(R.id.header_back);
        avatarList = new ArrayList<>();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ViewPager viewPager = findViewById(R.id.pager);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // When CommonHelper.isEmpty reports the list empty, no adapter is set and the pager stays
        // blank.
        if (!CommonHelper.isEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                // Only entries of type 1 with a non-empty avatar are paged; all others are dropped.
                if (mList.get(i).type == 1 && FormatUtil.isNotEmpty(mList.get(i).avatar)) {
                    avatarList.add(mList.get(i));
                }
            }
            // Stays 0 when no avatar equals path, so the pager then opens on the first image; e.g.
            // avatars a, b, c with path b give 1.
            int index = 0;
            for (int i = 0; i < avatarList.size(); i++) {
                if (avatarList.get(i).avatar.equals(path)) {
                    index = i;
                    break;
                }
            }
            for (int i = 0; i < avatarList.size(); i++) {
                // Every avatarList entry already passed this test, so each gets a fragment and
                // page positions match avatarList indices, which keeps index pointing at the right
                // page.
                if (FormatUtil.isNotEmpty(avatarList.get(i).avatar)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("path", avatarList.get(i).avatar);
                    fragmentList.add(PhotoViewFragment.newInstance(bundle));
                }
            }
            viewPager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), fragmentList));
            // Keeps every page loaded rather than only the neighbours of the current one.
            viewPager.setOffscreenPageLimit(fragmentList.size());
            viewPager.setCurrentItem(index, false);
        }
    }
}
