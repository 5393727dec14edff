/*
 * Lets the user pick an age from 18 to 70 in six grids of tappable labels, sends the chosen age
 * through a UserPresenter and, once the presenter reports POST_AGE success, records a tracking
 * entry and posts EVENT_AGE_CHOOSE on the EventBus. onCreateView builds one AgeChooseData list per
 * age band, binds each list to its own AgeChooseAdapter, and routes every tap to chooseAge along
 * with the band index. chooseAge throttles taps, clears the selection flag in all six lists
 * through clearAdapter, marks the tapped item and hands the age digits to the presenter. The
 * fragment also listens for EVENT_AGE_CHOOSE_POINT to record a page-load tracking entry.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.AgeChooseAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.AgeChooseData;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentInfo2 extends Fragment implements UserView {
    private Context activity;
    private UserPresenter userPresenter;
    /**
     * Six age bands, one per grid: 18 to 20 (three items), then 21 to 30, 31 to 40, 41 to 50, 51
     * to 60 and 61 to 70 (ten items each). After every flag change, each list is passed again to
     * the adapter at the same index through setData.
     */
    private ArrayList<AgeChooseData> mList1;
    private ArrayList<AgeChooseData> mList2;
    private ArrayList<AgeChooseData> mList3;
    private ArrayList<AgeChooseData> mList4;
    private ArrayList<AgeChooseData> mList5;
    private ArrayList<AgeChooseData> mList6;
    /**
     * Time in milliseconds of the last tap chooseAge saw, whether accepted or dropped. It starts
     * at 0, so the first tap always passes the one-second check.
     */
    private long pressTime;
    /**
     * Digits of the last accepted age, such as "25" for the label "25岁". success reads it for the
     * tracking entry, so it is set before the presenter is called.
     */
    private String mAge;
    /**
     * Adapter n draws mList n. chooseAge and clearAdapter keep them in step by calling setData
     * after changing a list.
     */
    AgeChooseAdapter adapter1;
    AgeChooseAdapter adapter2;
    AgeChooseAdapter adapter3;
    AgeChooseAdapter adapter4;
    AgeChooseAdapter adapter5;
    AgeChooseAdapter adapter6;

    @Override
    public void success(int type, Object ob) {
        // Only a POST_AGE result is handled. It logs the confirm action with the age in mAge and
        // posts EVENT_AGE_CHOOSE, which GenderChooseNewActivity turns into opening MainActivity.
        if (type == POST_AGE) {
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap2(activity, "2014110000000", "选择年龄", "确定", null, mAge, Preference.getString(activity, "key_login_type_dot")));
            }
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_AGE_CHOOSE));
        }
    }

    @Override
    public void failed(String s) {
        ToastUtil.show(activity, s);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The context kept here is used for toasts, layout managers, adapters and tracking maps.
        this.activity = context;
    }

    public static FragmentInfo2 newInstance(Bundle bundle) {
        FragmentInfo2 fragment = new FragmentInfo2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again for the same instance when its view is rebuilt, so
        // registration is guarded. onDestroy unregisters once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A new presenter is attached on each view creation. success and failed above are its
        // callbacks.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View view = inflater.inflate(R.layout.fragment_info2, container, false);
        mList1 = new ArrayList<>();
        mList2 = new ArrayList<>();
        mList3 = new ArrayList<>();
        mList4 = new ArrayList<>();
        mList5 = new ArrayList<>();
        mList6 = new ArrayList<>();
        // Each label is the number followed by the age suffix, so i = 18 gives "18岁". Upper bounds
        // are exclusive, so this band holds 18, 19 and 20.
        for (int i = 18; i < 21; i++) {
            AgeChooseData data = new AgeChooseData();
            data.setName(String.format("%s岁", i));
            mList1.add(data);
        }
        for (int i = 21; i < 31; i++) {
            AgeChooseData data = new AgeChooseData();
            data.setName(String.format("%s岁", i));
            mList2.add(data);
        }
        for (int i = 31; i < 41; i++) {
            AgeChooseData data = new AgeChooseData();
            data.setName(String.format("%s岁", i));
            mList3.add(data);
        }
        for (int i = 41; i < 51; i++) {
            AgeChooseData data = new AgeChooseData();
            data.setName(String.format("%s岁", i));
            mList4.add(data);
        }
        for (int i = 51; i < 61; i++) {
            AgeChooseData data = new AgeChooseData();
            data.setName(String.format("%s岁", i));
            mList5.add(data);
        }
        for (int i = 61; i < 71; i++) {
            AgeChooseData data = new AgeChooseData();
            data.setName(String.format("%s岁", i));
            mList6.add(data);
        }
        RecyclerView recyclerView1 = view.findViewById(R.id.recycler1);
        RecyclerView recyclerView2 = view.findViewById(R.id.recycler2);
        RecyclerView recyclerView3 = view.findViewById(R.id.recycler3);
        RecyclerView recyclerView4 = view.findViewById(R.id.recycler4);
        RecyclerView recyclerView5 = view.findViewById(R.id.recycler5);
        RecyclerView recyclerView6 = view.findViewById(R.id.recycler6);
        // Four columns per grid. The three-item first band fills one row, and each ten-item band
        // takes three rows of 4, 4 and 2.
        recyclerView1.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView2.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView3.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView4.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView5.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView6.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView1.setNestedScrollingEnabled(false);
        recyclerView2.setNestedScrollingEnabled(false);
        recyclerView3.setNestedScrollingEnabled(false);
        recyclerView4.setNestedScrollingEnabled(false);
        recyclerView5.setNestedScrollingEnabled(false);
        recyclerView6.setNestedScrollingEnabled(false);
        adapter1 = new AgeChooseAdapter(activity, mList1, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // The second argument is the band index 0 to 5, which tells chooseAge which list
                // and adapter to update. It is not the tapped row; the row's item is looked up
                // here from position.
                chooseAge(mList1.get(position), 0);
            }
        });
        adapter2 = new AgeChooseAdapter(activity, mList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chooseAge(mList2.get(position), 1);
            }
        });
        adapter3 = new AgeChooseAdapter(activity, mList3, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chooseAge(mList3.get(position), 2);
            }
        });
        adapter4 = new AgeChooseAdapter(activity, mList4, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chooseAge(mList4.get(position), 3);
            }
        });
        adapter5 = new AgeChooseAdapter(activity, mList5, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chooseAge(mList5.get(position), 4);
            }
        });
        adapter6 = new AgeChooseAdapter(activity, mList6, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chooseAge(mList6.get(position), 5);
            }
        });
        recyclerView1.setAdapter(adapter1);
        recyclerView2.setAdapter(adapter2);
        recyclerView3.setAdapter(adapter3);
        recyclerView4.setAdapter(adapter4);
        recyclerView5.setAdapter(adapter5);
        recyclerView6.setAdapter(adapter6);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // GenderChooseNewActivity posts EVENT_AGE_CHOOSE_POINT when it moves to the age page. The
        // page-load entry is recorded here because this fragment's view exists before its page is
        // shown.
        switch (event.getType()) {
            case CustomEvent.EVENT_AGE_CHOOSE_POINT:
                if (userPresenter != null) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap2(activity, "2014100000000", "选择年龄", "页面加载", null, null, Preference.getString(activity, "key_login_type_dot")));
                }
                break;
        }
    }

    private void chooseAge(AgeChooseData data, int position) {
        String age = data.getName();
        // A label that FormatUtil.isEmpty rejects is ignored and leaves the throttle time
        // untouched.
        if (FormatUtil.isEmpty(age)) {
            return;
        }
        long millis = System.currentTimeMillis();
        // Taps within 1000 ms of the previous tap are dropped, and the else branch still moves
        // pressTime, so each dropped tap restarts the window. For example, after a tap accepted at
        // 5000 ms, taps at 5600 and 6400 are dropped (gaps 600 and 800) and a tap at 7500 passes
        // (gap 1100).
        if (millis - pressTime > 1000) {
            pressTime = millis;
            // Clearing all six bands first keeps at most one age selected across every grid, even
            // when the new pick is in a different band.
            clearAdapter();
            // Each branch searches only the band named by position and matches the item by its
            // label. It flags that item, rebinds that band's adapter and stops at the first match.
            if (position == 0) {
                for (int i = 0; i < mList1.size(); i++) {
                    AgeChooseData data2 = mList1.get(i);
                    String age2 = data2.getName();
                    if (age.equals(age2)) {
                        data2.setSelected(true);
                        mList1.set(i, data2);
                        adapter1.setData(mList1);
                        break;
                    }
                }
            } else if (position == 1) {
                for (int i = 0; i < mList2.size(); i++) {
                    AgeChooseData data2 = mList2.get(i);
                    String age2 = data2.getName();
                    if (age.equals(age2)) {
                        data2.setSelected(true);
                        mList2.set(i, data2);
                        adapter2.setData(mList2);
                        break;
                    }
                }
            } else if (position == 2) {
                for (int i = 0; i < mList3.size(); i++) {
                    AgeChooseData data2 = mList3.get(i);
                    String age2 = data2.getName();
                    if (age.equals(age2)) {
                        data2.setSelected(true);
                        mList3.set(i, data2);
                        adapter3.setData(mList3);
                        break;
                    }
                }
            } else if (position == 3) {
                for (int i = 0; i < mList4.size(); i++) {
                    AgeChooseData data2 = mList4.get(i);
                    String age2 = data2.getName();
                    if (age.equals(age2)) {
                        data2.setSelected(true);
                        mList4.set(i, data2);
                        adapter4.setData(mList4);
                        break;
                    }
                }
            } else if (position == 4) {
                for (int i = 0; i < mList5.size(); i++) {
                    AgeChooseData data2 = mList5.get(i);
                    String age2 = data2.getName();
                    if (age.equals(age2)) {
                        data2.setSelected(true);
                        mList5.set(i, data2);
                        adapter5.setData(mList5);
                        break;
                    }
                }
            } else if (position == 5) {
                for (int i = 0; i < mList6.size(); i++) {
                    AgeChooseData data2 = mList6.get(i);
                    String age2 = data2.getName();
                    if (age.equals(age2)) {
                        data2.setSelected(true);
                        mList6.set(i, data2);
                        adapter6.setData(mList6);
                        break;
                    }
                }
            }
            // The suffix is stripped so the presenter gets digits only, so "25岁" becomes "25". The
            // selection is drawn before the presenter answers, and only its POST_AGE success moves
            // the flow on.
            mAge = age.replaceAll("岁", "");
            userPresenter.chooseAge(mAge);
        } else {
            pressTime = millis;
        }
    }

    /**
     * Resets the selected flag of every item in all six lists, then rebinds all six adapters, so
     * every grid redraws even when only one band changed.
     */
    private void clearAdapter() {
        for (int i = 0; i < mList1.size(); i++) {
            AgeChooseData data2 = mList1.get(i);
            data2.setSelected(false);
            mList1.set(i, data2);
        }
        for (int i = 0; i < mList2.size(); i++) {
            AgeChooseData data2 = mList2.get(i);
            data2.setSelected(false);
            mList2.set(i, data2);
        }
        for (int i = 0; i < mList3.size(); i++) {
            AgeChooseData data2 = mList3.get(i);
            data2.setSelected(false);
            mList3.set(i, data2);
        }
        for (int i = 0; i < mList4.size(); i++) {
            AgeChooseData data2 = mList4.get(i);
            data2.setSelected(false);
            mList4.set(i, data2);
        }
        for (int i = 0; i < mList5.size(); i++) {
            AgeChooseData data2 = mList5.get(i);
            data2.setSelected(false);
            mList5.set(i, data2);
        }
        for (int i = 0; i < mList6.size(); i++) {
            AgeChooseData data2 = mList6.get(i);
            data2.setSelected(false);
            mList6.set(i, data2);
        }
        adapter1.setData(mList1);
        adapter2.setData(mList2);
        adapter3.setData(mList3);
        adapter4.setData(mList4);
        adapter5.setData(mList5);
        adapter6.setData(mList6);
    }

    @Override
    public void onDestroy() {
        // Pairs with attachView and register in onCreateView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
