/*
 * Serves a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter, with optional
 * tab titles taken by index from a parallel list.
 */
package com.fenrora.hongniang.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mList;
    private ArrayList<String> mTitles;

    public FragPagerAdapter(@NonNull FragmentManager fm, List<Fragment> data) {
        super(fm);
        this.mList = data;
    }

    public FragPagerAdapter(@NonNull FragmentManager fm, List<Fragment> list, ArrayList<String> mTitles) {
        super(fm);
        this.mList = list;
        this.mTitles = mTitles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles it defers to the base class. With titles, that list must be at least as
        // long as the fragment list, or get throws IndexOutOfBoundsException.
        if (mTitles == null) {
            return super.getPageTitle(position);
        } else {
            return mTitles.get(position);
        }
    }


    @Override
    public Fragment getItem(int position) {
        return mList == null ? null
                : mList.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list counts as zero pages.
        return mList == null ? 0 : mList.size();
    }
}
