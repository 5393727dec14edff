/*
 * Full-screen image viewer that pages through a list of image paths and opens on the page whose
 * path matches `path`. `startActivity` packs the list and the starting path into the Intent, and
 * `parseIntent` reads them back into the fields. `initView` then builds one `PhotoViewFragment`
 * per non-empty path and hands them to a ViewPager. `initView` relies on `mList` already being
 * filled by `parseIntent`; a missing "list" extra leaves it null.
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
import com.fenrora.hongniang.module.part3.fragment.PhotoViewFragment;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class ImageActivity extends BaseActivity {
    private String path;
    private ArrayList<String> mList;

    public static void startActivity(Context context, ArrayList<String> mList, String path) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("list", mList);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ViewPager pager = findViewById(R.id.pager);
        ArrayList<Fragment> list = new ArrayList<>();
        // Stays -1 when no entry equals `path`; ViewPager treats a negative item as the first
        // page.
        int currentPosition = -1;
        for (int i = 0; i < this.mList.size(); i++) {
            if (FormatUtil.isNotEmpty(this.mList.get(i))) {
                if (currentPosition < 0 && this.mList.get(i).equals(path)) {
                    // The index is taken from the fragment list, not from `mList`, because empty
                    // paths are skipped. For example, for ["a", "", "b"] and path "b" the start
                    // page is 1, not 2.
                    currentPosition = list.size();
                }
                Bundle bundle = new Bundle();
                bundle.putString("path", this.mList.get(i));
                list.add(PhotoViewFragment.newInstance(bundle));
            }
        }
        pager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), list));
        // Keeps every page in memory, so all images stay loaded while the user swipes.
        pager.setOffscreenPageLimit(list.size());
        pager.setCurrentItem(currentPosition, false);
    }

    @Override
    public void parseIntent() {
        this.path = getIntent().getStringExtra("path");
        this.mList = getIntent().getStringArrayListExtra("list");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_image;
    }
}
