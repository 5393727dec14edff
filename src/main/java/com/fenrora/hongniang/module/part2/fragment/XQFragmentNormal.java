/*
 * Shows a two-column grid of rooms requested with roomType "1", loaded page by page over the
 * socket client, plus a search panel that shows the single room found for an owner id. Requests
 * leave through getRoomList, searchRoom and applySpecialRoom. Their socket callbacks hold the
 * fragment weakly and repost each reply as a CustomEvent, which onEvent handles on the main thread
 * to update mList2, searchList2 and the views. getRoomList, the scroll listener and onEvent share
 * page, loading and canLoad: page 1 replaces the list and later pages append to it. Other screens
 * trigger reloads, searches and room removal by posting CustomEvents on the default EventBus.
 */
package com.fenrora.hongniang.module.part2.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.RoomListAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ListSortUtils;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.StopForbidHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class XQFragmentNormal extends Fragment implements UserView {
    private static final String TAG = "XQFragmentN";

    /**
     * Set in onAttach by a cast, so the fragment must be hosted by MainActivity or onAttach throws
     * ClassCastException.
     */
    private MainActivity activity;
    private UserPresenter userPresenter;
    /**
     * True only when the current load came from pull-to-refresh; the other reload paths set it
     * false. When it is true, onEvent reorders the whole list through ListSortUtils before showing
     * it.
     */
    private boolean mIsInputRefresh = false;
    private NestedScrollView scroller;

    private RecyclerView recyclerView2;
    private RoomListAdapter adapter2;

    private View layout_search2;
    private View searchNoResultImage2;
    private View searchNoResultTip2;

    private ArrayList<XQList.RoomList> mList2;
    private ArrayList<XQList.RoomList> searchList2;
    private RoomListAdapter searchAdapter2;
    /**
     * loading is true while a getRoomList request is outstanding and stops the scroll listener
     * from starting another. canLoad is true only after a reply of exactly 100 rooms. page counts
     * requests since the last reset to 0, so the first request after a reset is page 1.
     */
    private boolean loading;
    private boolean canLoad;
    private int page;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Set once the first non-empty recommendation list has been posted, so each fragment instance
     * posts EVENT_RECOMMEND_LIST at most once.
     */
    private boolean hasRecommended;
    private ArrayList<XQList.RoomList> recommendList;

    public XQFragmentNormal() {

    }

    public static XQFragmentNormal NewInstance(Bundle args) {
        XQFragmentNormal fragment = new XQFragmentNormal();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens here and is undone in onDestroyView, so onEvent receives events
        // only while the fragment has a view.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View view = inflater.inflate(R.layout.fragment_part_xq_normal_special, container, false);
        recyclerView2 = view.findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new GridLayoutManager(activity, 2));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh also asks for the banner to reload. page is reset to 0, so getRoomList
                // sends page 1 and onEvent replaces the list instead of appending to it.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_BANNER));
                refreshLayout.setRefreshing(true);
                page = 0;
                mIsInputRefresh = true;
                getRoomList();
            }
        });
        mList2 = new ArrayList<>();
        recommendList = new ArrayList<>();
        adapter2 = new RoomListAdapter(activity, mList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // position indexes mList2, the list the adapter was given; the search adapter
                // below indexes searchList2 instead.
                XQList.RoomList roomList = mList2.get(position);
                Log.d(TAG, "onItemClick: " + roomList.getName());
                // Only room types "1" and "2" can be opened; any other type shows a toast and
                // stops here.
                if (!"1".equals(roomList.getRoomType()) && !"2".equals(roomList.getRoomType())) {
                    ToastUtil.show(activity, "暂不支持此房间类型");
                    return;
                }
                // The branches are checked in order. The user's own room (rid equals the stored
                // userId) opens with the third flag true. A user with key_super_model set and
                // userHide 2 enters a type "2" room directly. Any other type "2" room goes through
                // checkSpecialRoomCondition, and a type "1" room opens directly.
                if (roomList.getRid().equals(Preference.getString(activity, "userId"))) {
                    XQRoomActivity.startActivity(getContext(), roomList.getRid(), roomList.getRoomType(), true, false);
                } else if (Preference.getBoolean(activity, "key_super_model") && Preference.getInt(activity, "userHide") == 2 && "2".equals(roomList.getRoomType())) {
                    XQRoomActivity.startActivity(getContext(), roomList.getRid(), roomList.getRoomType(), false, false);
                } else if ("2".equals(roomList.getRoomType())) {
                    checkSpecialRoomCondition(roomList.getRid());
                } else {
                    XQRoomActivity.startActivity(getContext(), roomList.getRid(), roomList.getRoomType(), false, false);
                }
            }
        });
        scroller = view.findViewById(R.id.scrollView);
        if (scroller != null) {
            scroller.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    //向下滑动
                    if (canLoad && !loading && mList2 != null && mList2.size() > 0) {
                        // Fires only when the view is scrolled exactly to the bottom. For example,
                        // with content 3000 px tall and a viewport of 1200 px, it fires at scrollY
                        // 1800.
                        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                            // A page loaded by scrolling is appended without the pull-to-refresh
                            // reordering.
                            mIsInputRefresh = false;
                            getRoomList();
                        }
                    }
                }
            });
        }
        // With nested scrolling off, scrolling goes through the enclosing NestedScrollView, whose
        // listener drives paging.
        recyclerView2.setNestedScrollingEnabled(false);
        recyclerView2.setAdapter(adapter2);

        RecyclerView searchRecyclerView2 = view.findViewById(R.id.searchRecyclerView2);
        layout_search2 = view.findViewById(R.id.layout_search2);
        // Setting a click listener, even a null one, makes the panel clickable, so taps on it are
        // consumed instead of reaching the grid beneath.
        layout_search2.setOnClickListener(null);
        searchNoResultImage2 = view.findViewById(R.id.searchNoResultImage2);
        searchNoResultTip2 = view.findViewById(R.id.searchNoResultTip2);
        Button btnBackHall = view.findViewById(R.id.btn_back_to_hall2);
        searchList2 = new ArrayList<>();
        searchAdapter2 = new RoomListAdapter(activity, searchList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {

                // Applies the same room-type and entry rules as the main grid, but to the item in
                // searchList2.
                XQList.RoomList roomList = searchList2.get(position);
                Log.d(TAG, "onItemClick: " + roomList.getName());
                if (!"1".equals(roomList.getRoomType()) && !"2".equals(roomList.getRoomType())) {
                    ToastUtil.show(activity, "暂不支持此房间类型");
                    return;
                }
                if (Preference.getString(activity, "userId").equals(roomList.getRid())) {
                    XQRoomActivity.startActivity(getContext(), roomList.getRid(), roomList.getRoomType(), true, false);
                } else if (Preference.getBoolean(activity, "key_super_model") && Preference.getInt(activity, "userHide") == 2 && "2".equals(roomList.getRoomType())) {
                    XQRoomActivity.startActivity(getContext(), roomList.getRid(), roomList.getRoomType(), false, false);
                } else if ("2".equals(roomList.getRoomType())) {
                    checkSpecialRoomCondition(roomList.getRid());
                } else {
                    XQRoomActivity.startActivity(activity, roomList.getRid(), roomList.getRoomType(), false, false);
                }
            }
        });
        searchRecyclerView2.setLayoutManager(new GridLayoutManager(activity, 2));
        searchRecyclerView2.setAdapter(searchAdapter2);
        btnBackHall.setText("返回大厅");
        btnBackHall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the search panel shows the main grid again; searchList2 keeps its item
                // until the next search reply.
                layout_search2.setVisibility(View.GONE);
                recyclerView2.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void success(int requestCode, Object result) {

    }

    @Override
    public void failed(String error) {

    }

    @Override
    public void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Callback for a room list reply. It holds the fragment weakly so a pending request does not
     * keep a destroyed fragment in memory.
     */
    private static class GetRoomListHandler implements OnDataHandler {
        private WeakReference<XQFragmentNormal> weakReference;

        private GetRoomListHandler(XQFragmentNormal fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // A reply is dropped if the fragment has been collected or is no longer added to an
            // activity.
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                // The reply is reposted so that onEvent parses it and touches the views on the
                // main thread, not on the socket thread.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM1, message));
            }
        }
    }

    private static class SearchRoomHandler implements OnDataHandler {
        private WeakReference<XQFragmentNormal> weakReference;

        private SearchRoomHandler(XQFragmentNormal fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                // Handled as event 16029 on the main thread.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_SEARCH1, message));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        Log.d("onEvent", "onEvent: " + event.getType());
        switch (event.getType()) {
            case CustomEvent.EVENT_GET_ROOM1:
                // Cleared on every reply, successful or not, so the scroll listener can request
                // again.
                loading = false;
                String response = event.getMessage().getBodyJson().toString();
                XQList mRoomList = new Gson().fromJson(response, XQList.class);
                // Page 1 comes from a reset (refresh or reload event), so it replaces the old
                // rooms; later pages are appended.
                if (page == 1) {
                    mList2.clear();
                }
                // Only a full page (exactly the requested limit of 100) allows another load. For
                // example, a reply of 37 rooms ends paging until the next reset.
                canLoad = false;
                // Both code and error must be 0. Otherwise no rooms are added, but the adapter and
                // spinner are still updated below; on page 1 the grid is left empty.
                if (mRoomList.getCode() == 0 && mRoomList.getError() == 0) {
                    if (mRoomList.getRoomList().size() == 100) {
                        canLoad = true;
                    }
                    // rooms with a guest first, then owners of the other gender, then the rest
                    List<XQList.RoomList> moduleList = new ArrayList<>();
                    List<XQList.RoomList> sameList = new ArrayList<>();
                    List<XQList.RoomList> otherList = new ArrayList<>();
                    int userGender = Preference.getInt(activity, "userGender");
                    for (XQList.RoomList roomList : mRoomList.getRoomList()) {
                        if (roomList.getGusetUid() != 0) {
                            moduleList.add(roomList);
                        } else {
                            // A room with a guest goes to moduleList whatever the owner's gender.
                            // Within each of the three groups the server's order is kept.
                            if (userGender != roomList.getOwnerGender()) {
                                sameList.add(roomList);
                            } else {
                                otherList.add(roomList);
                            }
                        }
                    }

                    // The new batch goes after the rooms already loaded, so on later pages the
                    // grouping holds only within each batch.
                    mList2.addAll(moduleList);
                    mList2.addAll(sameList);
                    mList2.addAll(otherList);
                }
                if (mIsInputRefresh) {
                    // After pull-to-refresh, mList2 is replaced by the list that
                    // getSortListByFirst returns, and that list is the one passed to the adapter
                    // next.
                    mList2 = (ArrayList<XQList.RoomList>) ListSortUtils.getSortListByFirst(mList2, 8, 8);
                }
                adapter2.setData(mList2);
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // Rebuilt from the full list on each reply: the first rooms in list order that
                // have both a guest avatar and a guest nickname, up to 4.
                recommendList.clear();
                for (XQList.RoomList roomList : mList2) {
                    if (FormatUtil.isNotEmpty(roomList.getGuestAvatar()) && FormatUtil.isNotEmpty(roomList.getGuestNickName())) {
                        recommendList.add(roomList);
                    }
                    if (recommendList.size() == 4) {
                        break;
                    }
                }
                // Posted only once per fragment, even when later replies produce a different
                // selection.
                if (recommendList.size() > 0 && !hasRecommended) {
                    hasRecommended = true;
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RECOMMEND_LIST, recommendList, true));
                }
                break;
            case CustomEvent.EVENT_GET_ROOM_NORMAL:
                // Reloads from page 1 only when fewer than 50 rooms are loaded. For example, 49
                // rooms trigger a reload and 100 rooms do not.
                int size = mList2.size();
                if (size < 50) {
                    page = 0;
                    mIsInputRefresh = false;
                    getRoomList();
                }
                break;
            // Unlike EVENT_GET_ROOM_NORMAL, this reloads from page 1 whatever the list size.
            case CustomEvent.EVENT_GET_ROOM_NORMAL1:
                page = 0;
                mIsInputRefresh = false;
                getRoomList();
                break;
            case CustomEvent.EVENT_GET_ROOM_SEARCH1:
                // The event content is the search key, sent to the server as ownerUid.
                searchRoom(event.getContent());
                break;
            case CustomEvent.EVENT_ROOM_SEARCH1:
                // The search panel is shown even when nothing is found, so the no-result views can
                // appear.
                layout_search2.setVisibility(View.VISIBLE);
                recyclerView2.setVisibility(View.GONE);
                XQList.RoomList roomList = new Gson().fromJson(event.getMessage().getBodyJson().toString(), XQList.RoomList.class);
                searchList2.clear();
                // The reply is a single room. An empty rid counts as no result, so the panel shows
                // at most one room.
                if (FormatUtil.isNotEmpty(roomList.getRid())) {
                    searchList2.add(roomList);
                    searchNoResultTip2.setVisibility(View.GONE);
                    searchNoResultImage2.setVisibility(View.GONE);
                } else {
                    searchNoResultTip2.setVisibility(View.VISIBLE);
                    searchNoResultImage2.setVisibility(View.VISIBLE);
                }
                searchAdapter2.setData(searchList2);
                break;
            case CustomEvent.EVENT_GET_ROOM_NORMAL_DESTROY:
                String rid = event.getContent();
                // Removes only the first room whose rid matches and notifies the adapter. For
                // example, in 5 rooms, removing index 2 leaves 4 rooms and rebinds positions 2 and
                // 3, which have shifted.
                if (!CommonHelper.isEmpty(mList2) && FormatUtil.isNotEmpty(rid)) {
                    for (int i = 0; i < mList2.size(); i++) {
                        if (rid.equals(mList2.get(i).getRid())) {
                            mList2.remove(i);
                            adapter2.notifyItemRemoved(i);
                            // When the last item is removed, i equals the new size and no items
                            // have shifted, so the range update is skipped. For example, removing
                            // index 4 of 5 leaves size 4.
                            if (i != mList2.size()) {
                                adapter2.notifyItemRangeChanged(i, mList2.size() - i);
                            }
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void getRoomList() {
        // When offline, the spinner is stopped and page and loading are left untouched.
        if (!DeviceUtil.isNetworkConnected(activity)) {
            ToastUtil.show(activity, "当前网络不可用");
            refreshLayout.setRefreshing(false);
            return;
        }
        try {
            // page is raised before the request so the reply handler sees the page it belongs to;
            // the catch below lowers it again.
            page++;
            loading = true;

            JSONObject params = new JSONObject();
            params.put("roomType", "1");
            // This limit of 100 matches the size check in onEvent that sets canLoad.
            params.put("limit", 100);
            ArrayList<String> rids = new ArrayList<>();
            // Pages after the first send the rids of every room already loaded. Page 1 sends none,
            // and the rids key is then left out.
            if (page != 1) {
                for (XQList.RoomList roomList : mList2) {
                    rids.add(roomList.getRid());
                }
            }
            if (rids.size() > 0) {
                params.put("rids", rids);
            }
            XQApplication.getClient().request("hall.hallHandler.getRoomList", params.toString(), true,
                    new GetRoomListHandler(this));
        } catch (Exception e) {
            // On failure, loading and page are reset and the spinner stopped; the loaded list stays.
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
            loading = false;
            page--;
            refreshLayout.setRefreshing(false);
            adapter2.setData(mList2);
        }
    }

    private void searchRoom(String key) {
        try {
            JSONObject params = new JSONObject();
            // The search key goes as ownerUid, limited to roomType "1". The reply arrives through
            // SearchRoomHandler.
            params.put("ownerUid", key);
            params.put("roomType", "1");
            XQApplication.getClient().request("hall.hallHandler.roomSearch", params.toString(),
                    new SearchRoomHandler(this));
        } catch (Exception e) {
            // A failure to send is reported through an event rather than shown here.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_AT_ROOM_LIST));
        }
    }

    /**
     * Shows the confirmation dialog before applying to a type "2" room. The dialog shown depends
     * on the stored userGender and, when userGender is not 2, on the stored diamond balance.
     */
    private void checkSpecialRoomCondition(final String rid) {
        // With userGender 2 no balance check is made and a shorter dialog is shown.
        if (Preference.getInt(activity, "userGender") != 2) {
            // The stored balance must be at least 20. For example, a balance of 19 gets the
            // recharge dialog instead of the apply dialog.
            if (Preference.getInt(activity, "diamond") >= 20) {
                new AlertDialog.Builder(activity)
                        .setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The application is sent only when StopForbidHelper reports no
                                // restriction; the dialog is dismissed either way.
                                if (!StopForbidHelper.isStopUpForbid(getContext())) {
                                    XQFragmentNormal.this.applySpecialRoom(rid);
                                }
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create().show();
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Opens the recharge screen with the value 402.
                                UserDiamondActivity.startActivity(XQFragmentNormal.this.activity, 402);
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create().show();
            }
        } else {
            new AlertDialog.Builder(activity)
                    .setMessage("专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (!StopForbidHelper.isStopUpForbid(getContext())) {
                                XQFragmentNormal.this.applySpecialRoom(rid);
                            }
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    private void applySpecialRoom(final String rid) {
        try {
            // The rid is saved under key_msg_3 before the request and stays saved if the request
            // fails; the user is told when the request cannot be sent.
            Preference.saveString(activity, "key_msg_3", rid);
            JSONObject params = new JSONObject();
            params.put("rid", rid);
            // The server's answer arrives through ApplySpecialRoomHandler, which reports it by
            // event.
            XQApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", params.toString(),
                    new ApplySpecialRoomHandler(this));
        } catch (Exception e) {
            Log.d(TAG, "applySpecialRoom: " + e.getMessage());
            ToastUtil.show(activity, "申请失败，请重试");
        }
    }

    /**
     * Callback for the special-room application. Like the other handlers, it holds the fragment
     * weakly and ignores a reply once the fragment is gone or not added.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {
        private WeakReference<XQFragmentNormal> weakReference;

        private ApplySpecialRoomHandler(XQFragmentNormal fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {

                // Success here means code 200, unlike the room list reply, which needs code 0. Any
                // other code posts the parsed error text as EVENT_ERROR_ON_SOCKET_IN_MAIN.
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
                } else {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

}
