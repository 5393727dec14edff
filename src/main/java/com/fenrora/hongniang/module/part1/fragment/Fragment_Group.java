/*
 * Loads the user's groups through UserPresenter and lays them out as sectioned rows. onCreateView
 * attaches the presenter, registers on EventBus and binds the adapter to mList. Tab selection,
 * group-change events and swipe-to-refresh all call getData, which checks the network and requests
 * getGroupList(0). The reply comes back through success, which rebuilds mList with title rows
 * inserted, or through failed. The inited flag is reset with every new view, so tab selection
 * keeps loading until the first successful reply.
 */
package com.fenrora.hongniang.module.part1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.GroupListAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part1.activity.ChatGroupRoomActivity;
import com.fenrora.hongniang.module.part1.activity.GroupCreateActivity;
import com.fenrora.hongniang.module.part1.activity.GroupInfoActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.GroupResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Groups tab: my own groups, the groups I joined and recommended groups, each section under a
 * title row. A group's msgType says its section and is also the groupType its info screen takes
 * (1 manage, 2 member, 3 not a member). Tapping one of my groups opens its chat; a recommended one
 * opens its info screen to join it. The header leads to creating a group.
 */
public class Fragment_Group extends Fragment implements UserView {

    private Context activity;
    private UserPresenter userPresenter;

    private SwipeRefreshLayout refreshLayout;
    private View layout_empty;
    private ArrayList<GroupResponse.GroupList> mList;
    private GroupListAdapter adapter;

    /**
     * Becomes true only on a successful GET_GROUP_LIST reply. It is reset in onCreateView, so a
     * recreated view loads again the next time the tab is selected.
     */
    private boolean inited;

    public static Fragment_Group newInstance(Bundle args) {
        Fragment_Group fragment = new Fragment_Group();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter and the EventBus registration live as long as the view; onDestroyView
        // undoes both.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_group, container, false);

        view.findViewById(R.id.tv_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupCreateActivity.startActivity(activity);
            }
        });
        layout_empty = view.findViewById(R.id.layout_empty);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mList = new ArrayList<>();
        inited = false;
        // The first handler opens the info screen with the group's own msgType as groupType. The
        // second opens the chat, except for msgType 3, which goes to the info screen. Positions
        // index mList, so title rows count too.
        adapter = new GroupListAdapter(activity, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Guards against a position beyond the list, for example a tap that lands after
                // the list was rebuilt shorter.
                if (position < mList.size()) {
                    GroupResponse.GroupList group = mList.get(position);
                    GroupInfoActivity.startActivity(activity, group.getGid(), group.getMsgType());
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (position < mList.size()) {
                    GroupResponse.GroupList group = mList.get(position);
                    // A group the user is not in has no chat yet, so the info screen is opened
                    // with groupType 3, from which it can be joined.
                    if (group.getMsgType() == 3) {
                        GroupInfoActivity.startActivity(activity, group.getGid(), 3);
                    } else {
                        ChatGroupRoomActivity.startActivity(activity, group.getGid(), group.getName(), group.getAvatar());
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // The tab was selected: loaded once, later by pulling.
            case CustomEvent.EVENT_GET_GROUP:
                if (!inited) {
                    // The spinner is started by hand because this load was not started by a pull.
                    refreshLayout.setRefreshing(true);
                    getData();
                }
                break;
            // A group was created, joined, quit or edited.
            case CustomEvent.EVENT_GROUP_REFRESH:
                getData();
                break;
        }
    }

    private void getData() {
        if (DeviceUtil.isNetworkConnected(activity)) {
            // Without a network, no request is made and neither success nor failed will run, so
            // the else branch stops the spinner itself.
            userPresenter.getGroupList(0);
        } else {
            ToastUtil.show(activity, "当前网络不可用");
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void success(int code, Object data) {
        // The spinner stops for any reply code, before the type check.
        refreshLayout.setRefreshing(false);
        if (code == GET_GROUP_LIST && data instanceof GroupResponse) {
            // Set only when the reply really is a GroupResponse, so a failed first load lets the
            // next tab selection try again.
            inited = true;
            ArrayList<GroupResponse.GroupList> groups = ((GroupResponse) data).getGroupList();
            mList.clear();
            if (groups != null) {
                // Sections in the order own, joined, recommended; an empty section has no title.
                for (int type = 1; type <= 3; type++) {
                    // Tracks whether this section already has its title row, so each section gets
                    // exactly one.
                    boolean titled = false;
                    for (GroupResponse.GroupList group : groups) {
                        if (group.getMsgType() != type) {
                            continue;
                        }
                        if (!titled) {
                            // A title row is a bare GroupList that carries only the section's
                            // msgType. For server groups with types 2, 1, 2 the list becomes title
                            // 1, the type-1 group, title 2, then both type-2 groups. Groups with a
                            // msgType outside 1 to 3 are dropped.
                            GroupResponse.GroupList title = new GroupResponse.GroupList();
                            title.setMsgType(type);
                            mList.add(title);
                            titled = true;
                        }
                        mList.add(group);
                    }
                }
            }
            adapter.setData(mList);
            // Titles are added only together with a group, so the list is empty exactly when no
            // group of types 1 to 3 came back.
            layout_empty.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void failed(String msg) {
        // The spinner stops on failure as well; inited stays as it was, so an unloaded tab retries
        // when it is next selected.
        refreshLayout.setRefreshing(false);
        ToastUtil.show(activity, msg);
    }

    @Override
    public void onDestroyView() {
        // Detaching pairs with attachView in onCreateView; unregistering pairs with the register
        // call there.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
