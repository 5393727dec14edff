/*
 * Shows a group's operation log as a list inside GroupSettingActivity. The group id arrives
 * through the arguments Bundle, onCreateView builds the list and asks UserPresenter for the logs,
 * and the presenter answers through success or failed. The fragment and its adapter share one
 * list, mList, which success empties and refills in place before handing it back to the adapter.
 * Tapping a row opens the user detail page for the id the adapter passes to the click handler.
 */
package com.fenrora.hongniang.module.part1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.GroupLogAdapter;
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.module.part1.activity.GroupSettingActivity;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.GroupLogResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class Fragment_Setting3 extends Fragment implements UserView {

    private static final String TAG = "Fragment_Setting1";

    private GroupSettingActivity activity;
    private UserPresenter userPresenter;
    private GroupLogAdapter adapter;
    private ArrayList<GroupLogResponse.OperateList> mList;
    private String gid;

    public static Fragment_Setting3 newInstance(Bundle bundle) {
        Fragment_Setting3 fragment = new Fragment_Setting3();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be GroupSettingActivity, or this cast throws ClassCastException. The cast
        // reference is then the Context used for the layout manager, the adapter, navigation and
        // toasts.
        activity = (GroupSettingActivity) context;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // gid is read as soon as arguments are set, so newInstance must be given a non-null
        // Bundle. A Bundle without a "gid" key leaves gid null, and that null is what getGroupLogs
        // receives.
        gid = args.getString("gid");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        // The view is attached before getData runs below, because the log request reports back
        // through this fragment's success and failed methods.
        userPresenter.attachView(this);
        View view = inflater.inflate(R.layout.fragment_group_setting3, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mList = new ArrayList<>();
        // The adapter is built over the same mList instance that success later clears and refills.
        adapter = new GroupLogAdapter(activity, mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String objId) {
                UserDetailPageActivity.startActivity(activity, objId);
            }
        });
        recyclerView.setAdapter(adapter);
        getData();
        return view;
    }

    private void getData() {
        userPresenter.getGroupLogs(gid);
    }

    @Override
    public void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void success(int code, Object obj) {
        switch (code) {

            case GET_GROUP_LOGS:
                if (obj instanceof GroupLogResponse) {
                    GroupLogResponse response = (GroupLogResponse) obj;
                    // Clearing first makes a repeated response replace the rows instead of
                    // appending to them. A null or empty operate list leaves the adapter with no
                    // rows.
                    mList.clear();
                    if (response.getOperateList() != null && response.getOperateList().size() > 0) {
                        ArrayList<GroupLogResponse.OperateList> list = response.getOperateList();
                        for (int i = 0; i < list.size(); i++) {
                            GroupLogResponse.OperateList operateList = list.get(i);
                            // A row shows its time header when it is the first row or its day
                            // differs from the row above it. For create times on day A, day A, day
                            // B, the flags come out true, false, true. Only neighbours are
                            // compared, so equal days merge only when they are adjacent in the
                            // response order.
                            if (i == 0) {
                                operateList.setShowTime(true);
                            } else if (FormatUtil.isSameDay(list.get(i - 1).getCreateTime(), operateList.getCreateTime())) {
                                operateList.setShowTime(false);
                            } else {
                                operateList.setShowTime(true);
                            }
                            mList.add(operateList);
                        }
                    }
                    adapter.setData(mList);
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(activity, msg);
    }


}
