/*
 * Member management for one group, in pages of 20, with pull-to-refresh, load-more on scroll and a
 * search by user ID. A found member is shown in a card that takes the list's place. From a row or
 * the card, a dialog grants or removes admin rights (types 1 and 2) or removes the member (type 3)
 * for the user held in searchId, using isAdmin to pick the label and the action. Each reply is
 * posted to EventBus and handled on the main thread in onEvent, which updates the admin flags or
 * drops the row. index, loading and canLoad together keep page loads in order.
 */
package com.fenrora.hongniang.module.part1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.GroupSettingMemberAdapter;
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.module.part1.activity.GroupSettingActivity;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.GroupInfoResponse;
import com.fenrora.hongniang.response.shortResponse.GroupMembers;
import com.fenrora.hongniang.response.shortResponse.GroupSeachResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Fragment_Setting2 extends Fragment implements UserView {
    private static final String TAG = "Fragment_Setting1";

    private EditText edit_search;
    private SwipeRefreshLayout refreshLayout;
    private GroupSettingMemberAdapter adapter;
    /**
     * Owned here and handed to the adapter; each change is followed by adapter.setData.
     */
    private ArrayList<GroupMembers.Members> mList;
    private String gid;
    /**
     * True only when the last page held a full 20 members, so the scroll listener asks for another
     * page.
     */
    private boolean canLoad;
    /**
     * Last page number requested. getData increments it before the call, so resetting it to 0
     * makes the next request page 1.
     */
    private int index;
    /**
     * True while a page request is pending. It stops the scroll listener from firing a second load
     * and tells failed() to step index back.
     */
    private boolean loading;
    private UserPresenter userPresenter;
    private GroupSettingActivity activity;
    /**
     * User IDs of the group's admins, from the arguments at first and from the server after each
     * admin change.
     */
    private ArrayList<String> admin;
    private AlertDialog alertDialog;
    private TextView dialog_fun1, dialog_fun2;
    private View layout_search;
    private ImageView item_icon;
    private TextView item_title;
    private TextView item_title_sub;
    private View item_title_gift;
    private View item_title_gift2;
    private View item_fun;
    /**
     * isAdmin and searchId describe the member the dialog acts on. A search result or a row tap
     * sets them, and typing in the search box clears searchId.
     */
    private boolean isAdmin;
    private String searchId;

    public Fragment_Setting2() {

    }

    public static Fragment_Setting2 newInstance(Bundle args) {
        Fragment_Setting2 fragment_qb_dialog = new Fragment_Setting2();
        fragment_qb_dialog.setArguments(args);
        return fragment_qb_dialog;
    }

    @Override
    public void success(int interfaceType, Object date) {
        // Every presenter result ends the pull-to-refresh spinner, whatever its type.
        refreshLayout.setRefreshing(false);
        switch (interfaceType) {
            case GET_GROUP_MEMBERS:   //获取群成员
                if (date instanceof GroupMembers) {
                    GroupMembers members = (GroupMembers) date;
                    loading = false;
                    // Page 1 replaces the list, so a refresh starts from an empty list, while
                    // later pages append.
                    if (index == 1) mList.clear();
                    if (members.getMembers() != null) {
                        // A page of 20 leaves canLoad true and the next scroll to the end loads
                        // page index+1. A page of 7 ends paging until the next refresh.
                        if (members.getMembers().size() < 20)
                            canLoad = false;       //20条一页，最后一页可能小于20条
                        else
                            canLoad = true;
                        for (GroupMembers.Members temp : members.getMembers()) {
                            // The admin flag is set only to true here, so a row already in the
                            // list that loses admin rights is updated in onEvent instead.
                            if (admin != null && admin.contains(temp.getUid())) {
                                temp.setAdmin(true);
                            }
                            mList.add(temp);
                        }
                    } else {
                        canLoad = false;
                    }
                    adapter.setData(mList);
                }
                break;
            case GET_GROUP_QUERY: //查询群成员
                // A String result is shown as a message and the list comes back in place of the
                // card.
                if (date instanceof String) {
                    ToastUtil.show(activity, date.toString());
                    layout_search.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else if (date instanceof GroupSeachResponse) {
                    GroupSeachResponse.UserInfo userInfo = ((GroupSeachResponse) date).getUserInfo();
                    if (userInfo != null) {
                        layout_search.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        if (admin != null && admin.contains(userInfo.getUid())) {
                            isAdmin = true;
                            item_title_gift2.setVisibility(View.VISIBLE);
                        } else {
                            isAdmin = false;
                            item_title_gift2.setVisibility(View.GONE);
                        }
                        searchId = userInfo.getUid();
                        // The uid is compared with gid. When they are equal, item_title_gift shows
                        // and item_fun hides, so the card offers no action dialog for that member.
                        if (gid.equals(userInfo.getUid())) {  //群主
                            item_title_gift.setVisibility(View.VISIBLE);
                            item_fun.setVisibility(View.GONE);
                        } else {
                            item_title_gift.setVisibility(View.GONE);
                            item_fun.setVisibility(View.VISIBLE);
                        }

                        // An http avatar is used as given, and other names get the fixed path in
                        // front. With no avatar, the image is chosen by gender.
                        if (FormatUtil.isNotEmpty(userInfo.getAvatar())) {
                            if (userInfo.getAvatar().startsWith("http"))
                                ImageUtil.showImg(activity, userInfo.getAvatar(), item_icon, true);
                            else
                                ImageUtil.showImg(activity, "https://cdn.example/user/avatar/v1/" + userInfo.getAvatar(), item_icon, true);
                        } else {
                            if (userInfo.getGender() == 2) {
                                ImageUtil.showImg(activity, R.drawable.default_girl, item_icon, true);  //女
                            } else {
                                ImageUtil.showImg(activity, R.drawable.default_boy, item_icon, true);  //男
                            }
                        }
                        item_title.setText(userInfo.getNickName());
                        // A positive offline value shows the offline label, and zero or less shows
                        // the online one.
                        if (userInfo.getOffline() > 0) {
                            item_title_sub.setText("离线");
                        } else {
                            item_title_sub.setText("在线");
                        }
                    }
                }
                break;

        }
    }

    /**
     * Used for both page loads and searches. A pending page load steps index back, not below 0, so
     * the next getData asks for the same page again: index 3 fails, becomes 2, and the retry
     * requests 3. A failed search leaves index alone.
     */
    @Override
    public void failed(String msg) {
        refreshLayout.setRefreshing(false);
        if (loading && --index < 0) index = 0;
        loading = false;
        ToastUtil.show(activity, msg);
        layout_search.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (GroupSettingActivity) context;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // gid and the admin list are read at once, so args must not be null; a missing "admin"
        // list leaves admin null and no row is flagged.
        gid = args.getString("gid");
        admin = args.getStringArrayList("admin");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View rootView = inflater.inflate(R.layout.fragment_group_setting2, null);
        edit_search = rootView.findViewById(R.id.edit_search);
        // The dialog is built once and reused. dialog_fun1's label is set before each show to
        // match isAdmin.
        View view = inflater.inflate(R.layout.dialog_group_fun, null);
        dialog_fun1 = view.findViewById(R.id.dialog_fun1);
        dialog_fun2 = view.findViewById(R.id.dialog_fun2);
        alertDialog = new AlertDialog.Builder(activity).setView(view).create();

        layout_search = rootView.findViewById(R.id.layout_search);
        item_icon = rootView.findViewById(R.id.item_icon);
        item_title = rootView.findViewById(R.id.item_title);
        item_title_sub = rootView.findViewById(R.id.item_title_sub);
        item_title_gift = rootView.findViewById(R.id.item_title_gift);
        item_title_gift2 = rootView.findViewById(R.id.item_title_gift2);
        item_fun = rootView.findViewById(R.id.item_fun);

        rootView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });

        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter starts a search and consumes the event, so the key-up
                // does not start a second one.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search();
                    return true;
                }
                return false;
            }
        });


        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes getData request page 1, which clears the list in success().
                index = 0;
                getData();
            }
        });
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mList = new ArrayList<>();
        // The first handler gets the member's uid as type and opens that user's page. The second
        // copies the row's admin flag and uid into isAdmin and searchId before showing the dialog,
        // so the action targets that row.
        adapter = new GroupSettingMemberAdapter(activity, mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String type) {
                UserDetailPageActivity.startActivity(activity,type);  //对方uid
            }
        }, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String type) {
                GroupMembers.Members item = mList.get(position);
                isAdmin = item.isAdmin();
                searchId = type;
                if (isAdmin) {
                    dialog_fun1.setText("取消管理员权限");
                } else {
                    dialog_fun1.setText("添加管理员权限");
                }
                alertDialog.show();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof WrapContentLinearLayoutManager) {
                        // When scrolling stops with the last item visible in a non-empty list, the
                        // next page loads, unless a request is pending or the last page was short.
                        if (((WrapContentLinearLayoutManager) layoutManager).findLastVisibleItemPosition() == mList.size() - 1 && mList.size() > 0) {
                            if (!loading && canLoad)
                                getData();
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit drops the search target and brings back the list, so card actions
                // cannot act on the member from an earlier search.
                searchId = null;
                layout_search.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
            }
        });

        // The card's action button opens the same dialog for the member found by the search.
        item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdmin) {
                    dialog_fun1.setText("取消管理员权限");
                } else {
                    dialog_fun1.setText("添加管理员权限");
                }
                alertDialog.show();
            }
        });
        dialog_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // An admin gets type 2, which removes the rights, and anyone else gets type 1,
                // which grants them.
                if (isAdmin) {
                    groupAdmin(2);
                } else {
                    groupAdmin(1);
                }
                alertDialog.dismiss();
            }
        });
        dialog_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Type 3 removes the member from the group, and its success is posted as
                // EVENT_GROUP_REMOVE.
                groupAdmin(3);
                alertDialog.dismiss();
            }
        });


        // The first load: index goes from 0 to 1, so page 1 is requested.
        getData();
        return rootView;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // A successful admin change carries the reply message in the event. Its group info
            // gives the new admin list, every row's flag is set again from it, and isAdmin and the
            // card's admin badge are updated for the current target.
            case CustomEvent.EVENT_GROUP_ADMIN:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REFRESH_IN_DETAIL));
                GroupInfoResponse groupInfoResponse = new Gson().fromJson(event.getMessage().getBodyJson().toString(), GroupInfoResponse.class);
                if (groupInfoResponse.getGroupInfo() != null) {
                    admin = groupInfoResponse.getGroupInfo().getAdmin();
                    if (admin != null) {
                        for (int i = 0; i < mList.size(); i++) {
                            GroupMembers.Members item = mList.get(i);
                            if (admin.contains(item.getUid())) {
                                item.setAdmin(true);
                            } else {
                                item.setAdmin(false);
                            }
                            mList.set(i, item);
                        }
                        adapter.setData(mList);
                        isAdmin = searchId != null && admin.contains(searchId);
                        item_title_gift2.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
                    }
                }
                break;
            case CustomEvent.EVENT_GROUP_ADMIN_ERROR:
                ToastUtil.show(activity, event.getContent());
                break;
            // A removal hides the card, shows the list again and drops the row whose uid matches
            // searchId.
            case CustomEvent.EVENT_GROUP_REMOVE:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REFRESH_IN_DETAIL));
                layout_search.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < mList.size(); i++) {
                    GroupMembers.Members item = mList.get(i);
                    // Rows are matched by uid against searchId, which is null once the search text
                    // changes. It is set by the last search or row tap.
                    if (searchId != null && searchId.equals(item.getUid())) {
                        mList.remove(i);
                        adapter.setData(mList);
                    }
                }
                break;
            case CustomEvent.EVENT_HIDE_SOFT:
                if (edit_search != null)
                    SoftInputManager.hideSoftInput(activity, edit_search);
                break;
        }
    }


    /**
     * loading is set before the call so that the scroll listener cannot start a second request
     * while this one is pending.
     */
    private void getData() {
        loading = true;
        userPresenter.getGroupMembers(++index, gid);
    }

    @Override
    public void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * The keyboard is hidden even when the text is empty. The raw text, untrimmed, is sent as the
     * user ID to look up.
     */
    private void search() {
        String search = edit_search.getText().toString();
        SoftInputManager.hideSoftInput(activity, edit_search);
        if (FormatUtil.isEmpty(search)) {
            ToastUtil.show(activity, "请输入用户ID");
            return;
        }
        userPresenter.queryMember(gid, search); //uid
    }


    /**
     * Sends gid, the target searchId as operatedId, and the action type. Only error == 0 counts as
     * success, and type 3 is reported apart from the admin changes. Results reach the views only
     * through the EventBus events handled in onEvent.
     */
    private void groupAdmin(final int type) {
        try {
            JSONObject object = new JSONObject();
            object.put("gid", gid);
            object.put("operatedId", searchId); //uid
            object.put("type", type);
            XQApplication.getClient().request("hall.hallHandler.groupAdmin", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    GroupInfoResponse groupInfoResponse = new Gson().fromJson(message.getBodyJson().toString(), GroupInfoResponse.class);
                    Log.d(TAG, "onData: groupAdmin" + message.getBodyJson());
                    if (groupInfoResponse.getError() == 0) {
                        if (type == 3) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REMOVE, message));
                        } else {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_ADMIN, message));
                        }
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_ADMIN_ERROR, ParseErrorUtil.parseError(groupInfoResponse.getError())));
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

}
