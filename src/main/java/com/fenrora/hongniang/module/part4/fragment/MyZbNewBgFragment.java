/*
 * Shows the user's owned background effects in a tabbed pager, split by room type. getData reads a
 * JSON map saved in preferences under "key_shop_bg", looks up each non-wear key as a shop item,
 * drops expired items, sorts the rest into five lists by room type and flags the worn item in each
 * list. loadData then rebuilds the tabs and one Fragment_ZB3 page per non-empty list. While the
 * fragment is registered on EventBus, between onCreateView and onDestroy, an event of type
 * EVENT_GET_BG_DATA reruns the whole load.
 */
package com.fenrora.hongniang.module.part4.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.Preference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyZbNewBgFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    private TabLayout mTabLayoutBg;
    private ViewPager mViewPager;

    /**
     * Buckets for room types 1, 2, 3, 5 and 6, in that order; tabs and pages are built in the same
     * order, so a tab's index matches its page index.
     */
    private ArrayList<ConfigResponse.EffectShop> mListOne,mListTwo ,mListThree,mListFour,mListFive;

    private List<Fragment> mFragments;

    /**
     * Incremented by every new MyPagerAdapter so that page item ids differ from one load to the
     * next.
     */
    private int mPageGeneration;

    public static MyZbNewBgFragment newInstance() {
        Bundle bundle = new Bundle();
        MyZbNewBgFragment fragment = new MyZbNewBgFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView runs again whenever the view is recreated, so registration is guarded;
        // EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_my_zb_new_bg, container, false);
        mTabLayoutBg = view.findViewById(R.id.tabLayout_newBg);
        mViewPager = view.findViewById(R.id.viewPager_newBg);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before getData, which clears and refills them on every load.
        mListOne = new ArrayList<>();
        mListTwo = new ArrayList<>();
        mListThree = new ArrayList<>();
        mListFour = new ArrayList<>();
        mListFive = new ArrayList<>();
        getData();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs and pages follow the same list order, so the tab position is used directly as the
        // page index.
        int tabPosition = tab.getPosition();
        mViewPager.setCurrentItem(tabPosition);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void getData(){
        mListOne.clear();
        mListTwo.clear();
        mListThree.clear();
        mListFour.clear();
        mListFive.clear();
        // Throws if the fragment is not attached; this happens before the try, so the catch below
        // does not handle it.
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        String str = Preference.getString((Context) activity, "key_shop_bg");

        try {
            JSONObject jsonObject = new JSONObject(str);
            Iterator<String> sIterator = jsonObject.keys();
            Gson gson = new Gson();
            // effectId holds "wear"; effectId1 to effectId5 hold the worn ids for lists one to
            // five, read from "wear1", "wear2", "wear3", "wear5" and "wear6".
            String effectId = null,effectId1 = null,effectId2 = null,effectId3 = null,effectId4 = null,effectId5 = null;
            while (sIterator.hasNext()) {
                // 获得key
                String key = sIterator.next();
                if ("wear".equals(key)) {
                    effectId = jsonObject.getString("wear");
                } else if ("wear1".equals(key)) {
                    effectId1 = jsonObject.getString("wear1");
                } else if ("wear2".equals(key)) {
                    effectId2 = jsonObject.getString("wear2");
                } else if ("wear3".equals(key)) {
                    effectId3 = jsonObject.getString("wear3");
                } else if ("wear5".equals(key)) {
                    effectId4 = jsonObject.getString("wear5");
                } else if ("wear6".equals(key)) {
                    effectId5 = jsonObject.getString("wear6");
                } else {
                    // Any other key is treated as a shop item id; keys that DataUtil cannot
                    // resolve are skipped.
                    JSONObject jsonObject1 = DataUtil.getShopBean(getActivity(), key);
                    if (jsonObject1 != null) {
                        ConfigResponse.EffectShop effectShop = gson.fromJson(jsonObject1.toString(), ConfigResponse.EffectShop.class);
                        // The key's value is compared with System.currentTimeMillis, and past
                        // values are dropped unless they are exactly 10000. For example, 10000 is
                        // kept, but a value one second in the past is skipped.
                        long time = jsonObject.getLong(key);
                        if (time <= System.currentTimeMillis() && time != 10000) {
                            continue;
                        }
                        effectShop.setTime(time);
                        // Items whose room type is not 1, 2, 3, 5 or 6 are parsed but placed in no
                        // list.
                        switch (effectShop.getRoomType()) {
                            case 1:
                                mListOne.add(effectShop);
                                break;
                            case 2:
                                mListTwo.add(effectShop);
                                break;
                            case 3:
                                mListThree.add(effectShop);
                                break;
                            case 5:
                                mListFour.add(effectShop);
                                break;
                            case 6:
                                mListFive.add(effectShop);
                                break;
                        }
                    }

                }
            }
            // When userRole is zero or less, list one is matched against the "wear" id instead of
            // "wear1", and the other four lists are matched against an empty string.
            if(Preference.getInt(getActivity(),"userRole")<=0){
                effectId2 = "";
                effectId3 = "";
                effectId4 = "";
                effectId5 = "";
                effectId1 = effectId;
            }
            // An item is flagged as worn when its id equals the worn id for its list; a worn id
            // that stayed null flags nothing, because equals(null) is false.
            for (int i = 0; i < mListOne.size(); i++) {
                ConfigResponse.EffectShop effectShop = mListOne.get(i);
                if (effectShop.getEffectId().equals(effectId1)) {
                    effectShop.setWear(true);
                }
                mListOne.set(i, effectShop);
            }

            for (int i = 0; i < mListTwo.size(); i++) {
                ConfigResponse.EffectShop effectShop = mListTwo.get(i);
                if (effectShop.getEffectId().equals(effectId2)) {
                    effectShop.setWear(true);
                }
                mListTwo.set(i, effectShop);
            }

            for (int i = 0; i < mListThree.size(); i++) {
                ConfigResponse.EffectShop effectShop = mListThree.get(i);
                if (effectShop.getEffectId().equals(effectId3)) {
                    effectShop.setWear(true);
                }
                mListThree.set(i, effectShop);
            }
            for (int i = 0; i < mListFour.size(); i++) {
                ConfigResponse.EffectShop effectShop = mListFour.get(i);
                if (effectShop.getEffectId().equals(effectId4)) {
                    effectShop.setWear(true);
                }
                mListFour.set(i, effectShop);
            }

            for (int i = 0; i < mListFive.size(); i++) {
                ConfigResponse.EffectShop effectShop = mListFive.get(i);
                if (effectShop.getEffectId().equals(effectId5)) {
                    effectShop.setWear(true);
                }
                mListFive.set(i, effectShop);
            }
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
            loadData();
        }
    }

    private void loadData() {
        // Tabs are rebuilt from scratch on every load, so stale tabs from an earlier event do not
        // remain.
        mTabLayoutBg.removeAllTabs();
        // A tab is added for a non-empty list only when at least one other list is also non-empty,
        // so tabs appear only when two or more lists have items. For example, if only lists two
        // and five have items, the tabs are "专属" and "语音"; if only list three has items, there are
        // no tabs.
        if (mListOne.size() > 0 && (mListTwo.size() > 0 || mListThree.size() > 0||mListFour.size() > 0||mListFive.size() > 0)) {
            mTabLayoutBg.addTab(mTabLayoutBg.newTab().setText("大厅"));
        }
        if (mListTwo.size() > 0 && (mListOne.size() > 0 || mListThree.size() > 0||mListFour.size() > 0||mListFive.size() > 0)) {
            mTabLayoutBg.addTab(mTabLayoutBg.newTab().setText("专属"));
        }
        if (mListThree.size() > 0 && (mListTwo.size() > 0 || mListOne.size() > 0||mListFour.size() > 0||mListFive.size() > 0)) {
            mTabLayoutBg.addTab(mTabLayoutBg.newTab().setText("五人"));
        }
        if (mListFour.size() > 0 && (mListTwo.size() > 0 || mListThree.size() > 0||mListOne.size() > 0||mListFive.size() > 0)) {
            mTabLayoutBg.addTab(mTabLayoutBg.newTab().setText("七人"));
        }
        if (mListFive.size() > 0 && (mListTwo.size() > 0 || mListThree.size() > 0||mListFour.size() > 0||mListOne.size() > 0)) {
            mTabLayoutBg.addTab(mTabLayoutBg.newTab().setText("语音"));
        }
        mFragments = new ArrayList<>();
        // When every list is empty, the tab strip is hidden and one page is still built from the
        // empty first list.
        if (mListOne.size() == 0 && mListTwo.size() == 0 && mListThree.size() == 0&&mListFour.size() == 0&&mListFive.size() == 0) {
            mTabLayoutBg.setVisibility(View.GONE);
            mFragments.add(Fragment_ZB3.newInstance(mListOne));
        } else {
            // With exactly one non-empty list no tabs were added, so the strip is hidden and only
            // that list's page shows.
            if (mTabLayoutBg.getTabCount() > 1) {
                mTabLayoutBg.setVisibility(View.VISIBLE);
            } else {
                mTabLayoutBg.setVisibility(View.GONE);
            }
            if (mListOne.size() > 0) {
                mFragments.add(Fragment_ZB3.newInstance(mListOne));
            }
            if (mListTwo.size() > 0) {
                mFragments.add(Fragment_ZB3.newInstance(mListTwo));
            }
            if (mListThree.size() > 0) {
                mFragments.add(Fragment_ZB3.newInstance(mListThree));
            }
            if (mListFour.size()>0){
                mFragments.add(Fragment_ZB3.newInstance(mListFour));
            }
            if (mListFive.size()>0){
                mFragments.add(Fragment_ZB3.newInstance(mListFive));
            }
        }
        // A fresh adapter is created per load; its constructor bumps mPageGeneration, so pages
        // from the previous load are not reused.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        mViewPager.setCurrentItem(0);
        mViewPager.setOffscreenPageLimit(1);
        // Listeners are cleared or removed before being added, so repeated loads do not stack
        // duplicate tab/pager sync callbacks.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayoutBg));
        mTabLayoutBg.removeOnTabSelectedListener(this);
        mTabLayoutBg.addOnTabSelectedListener(this);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        // Reloads from preferences when the background-data event is posted; it is delivered on
        // the main thread because it changes views.
        if (customEvent.getType() == CustomEvent.EVENT_GET_BG_DATA) {
            getData();
        }
    }

    /**
     * Serves the pages in mFragments, which loadData replaces just before creating each adapter.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            mPageGeneration++;
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter uses this id to find existing page fragments in the child
            // FragmentManager. Adding the generation makes the ids from a new load differ, so
            // fresh pages are created. The position fills the low three bits, enough for up to
            // five pages; for example, generation 2 and position 1 give 17.
            return ((long) mPageGeneration << 3) + position;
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
