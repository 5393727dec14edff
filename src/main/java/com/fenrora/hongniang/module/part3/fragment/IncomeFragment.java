/*
 * Shows one income tab: a headline total and a record list for the day, the month, or all time,
 * chosen by the "type" argument (0, 1 or 2). onCreateView builds all three adapters over three
 * field lists, attaches only the one matching type, and registers for EventBus events. Presenter
 * results arrive in success, which refreshes the headline and refills the matching list in place
 * so the adapters and click handlers keep sharing it. A CustomEvent with EVENT_INCOME_REFRESH
 * triggers getData, which requests the period for this tab. onDestroy detaches the presenter and
 * unregisters from EventBus.
 */
package com.fenrora.hongniang.module.part3.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.AllIncomeAdapter;
import com.fenrora.hongniang.adapter.DayIncomeAdapter;
import com.fenrora.hongniang.adapter.MonthIncomeAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part3.activity.DDIncomeDetailActivity;
import com.fenrora.hongniang.module.part3.activity.MonthDetailActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.AllIncomeResponse;
import com.fenrora.hongniang.response.shortResponse.DayIncomeResponse;
import com.fenrora.hongniang.response.shortResponse.MonthIncomeResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Package: com.fenrora.hongniang.module.part3.fragment
 * @ClassName: IncomeFragment
 */
public class IncomeFragment extends Fragment implements UserView {

    private UserPresenter userPresenter;
    private Context mContext;
    /**
     * Tab selector parsed in setArguments; 0 is day, 1 month and 2 all-time. It stays 0 when the
     * bundle is null or lacks "type".
     */
    private int type;

    private TextView tv_income1, tv_income2;
    /**
     * The same list instances are handed to the adapters in onCreateView; success clears and
     * refills them rather than replacing them, so position indexes in the click handlers match
     * what is displayed.
     */
    private ArrayList<DayIncomeResponse.DayRecords> mList1;
    private ArrayList<MonthIncomeResponse.MonthRecords> mList2;
    private ArrayList<AllIncomeResponse.AllRecords> mList3;
    private DayIncomeAdapter dayIncomeAdapter;
    private MonthIncomeAdapter monthIncomeAdapter;
    private AllIncomeAdapter allIncomeAdapter;

    @Override
    public void success(int type, Object data) {
        // The parameter named type is the result kind from the presenter and shadows the tab
        // field; each case also checks the payload class, so a mismatched payload is skipped.
        switch (type) {
            case GET_INCOME_DAY:
                if (data instanceof DayIncomeResponse) {
                    DayIncomeResponse dayIncomeResponse = (DayIncomeResponse) data;
                    tv_income1.setText("你今日获得分成");
                    tv_income2.setText(FormatUtil.formatMoney(dayIncomeResponse.getTotalAmount(), "", false));
                    mList1.clear();
                    // A null or empty record list leaves mList1 empty, so the adapter is set to
                    // show no rows while the headline still updates.
                    if (dayIncomeResponse.getRecords() != null && dayIncomeResponse.getRecords().size() > 0) {
                        mList1.addAll(dayIncomeResponse.getRecords());
                    }
                    dayIncomeAdapter.setData(mList1);
                }
                break;
            case GET_INCOME_MONTH:
                if (data instanceof MonthIncomeResponse) {
                    MonthIncomeResponse MonthIncomeResponse = (MonthIncomeResponse) data;
                    tv_income1.setText("你本月获得分成");
                    tv_income2.setText(FormatUtil.formatMoney(MonthIncomeResponse.getTotalAmount(), "", false));
                    mList2.clear();
                    if (MonthIncomeResponse.getRecords() != null && MonthIncomeResponse.getRecords().size() > 0) {
                        mList2.addAll(MonthIncomeResponse.getRecords());
                    }
                    monthIncomeAdapter.setData(mList2);
                }
                break;
            case GET_INCOME_ALL:
                if (data instanceof AllIncomeResponse) {
                    AllIncomeResponse allIncomeResponse = (AllIncomeResponse) data;
                    tv_income1.setText("你累计获得分成");
                    tv_income2.setText(FormatUtil.formatMoney(allIncomeResponse.getTotalAmount(), "", false));
                    mList3.clear();
                    if (allIncomeResponse.getRecords() != null && allIncomeResponse.getRecords().size() > 0) {
                        mList3.addAll(allIncomeResponse.getRecords());
                    }
                    allIncomeAdapter.setData(mList3);
                }
                break;
        }
    }

    /**
     * Shows the presenter's message as a toast using the context captured in onAttach.
     */
    @Override
    public void failed(String msg) {
        ToastUtil.show(mContext, msg);
    }

    public static IncomeFragment NewInstance(Bundle bundle) {
        IncomeFragment fragment = new IncomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Parses type when the arguments are set, so NewInstance fixes the tab before onCreateView
     * runs.
     */
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            type = bundle.getInt("type", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // The check keeps a second onCreateView on the same instance from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_income, container, false);
        tv_income1 = view.findViewById(R.id.tv_income1);
        tv_income2 = view.findViewById(R.id.tv_income2);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        // The lists and adapters exist only from here on, and success and the click handlers
        // dereference them.
        mList1 = new ArrayList<>();
        mList2 = new ArrayList<>();
        mList3 = new ArrayList<>();
        dayIncomeAdapter = new DayIncomeAdapter(mContext, mList1, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                DayIncomeResponse.DayRecords dayRecords = mList1.get(position);
                DDIncomeDetailActivity.startActivity(mContext, dayRecords.getUid(), dayRecords.getNickName(), dayRecords.getAvatar(), dayRecords.getGender(), dayRecords.getType());
            }
        });
        monthIncomeAdapter = new MonthIncomeAdapter(mContext, mList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                MonthIncomeResponse.MonthRecords monthRecords = mList2.get(position);
                MonthDetailActivity.startActivity(mContext, monthRecords.getDay());
            }
        });
        // All-time rows have an empty click handler, so tapping them does nothing.
        allIncomeAdapter = new AllIncomeAdapter(mContext, mList3, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {

            }
        });
        // Only the day tab requests data here; the month and all-time tabs stay empty until a
        // refresh event arrives. A type outside 0 to 2 attaches no adapter.
        switch (type) {
            case 0:
                recyclerView.setAdapter(dayIncomeAdapter);
                userPresenter.getDayIncome();
                break;
            case 1:
                recyclerView.setAdapter(monthIncomeAdapter);
                break;
            case 2:
                recyclerView.setAdapter(allIncomeAdapter);
                break;
        }
        return view;
    }

    /**
     * 刷新数据
     */
    private void getData() {
        switch (type) {
            case 0:
                userPresenter.getDayIncome();
                break;
            case 1:
                userPresenter.getMonthIncome();
                break;
            case 2:
                userPresenter.getAllIncome();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        // A non-empty content string refreshes every visible income tab. Otherwise the event's
        // time field carries the index of the tab to refresh.
        if (customEvent.getType() == CustomEvent.EVENT_INCOME_REFRESH) {//刷新列表
            if (FormatUtil.isNotEmpty(customEvent.getContent())) {
                getData();
            } else {
                // For example, an event with empty content and time 1 refreshes only the fragment
                // whose type is 1; the day and all-time tabs ignore it.
                int index = (int) customEvent.getTime();
                if (index == type) {
                    getData();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreateView, so no events reach this
        // fragment once it is destroyed.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
