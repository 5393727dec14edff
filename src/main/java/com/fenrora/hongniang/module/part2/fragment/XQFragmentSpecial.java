/*
 * Shows a refreshable list of rooms requested from the hall server with room type "5", plus a
 * one-result search overlay, and opens the matching room screen when an entry is tapped. Requests
 * go out through the application socket client, and their reply handlers repost each message as a
 * CustomEvent. onEvent runs on the main thread, parses those messages and updates the lists. It
 * also receives the triggers for loading, searching and removing an offline room, so mList2 and
 * searchList2 are changed only there, in the methods it calls, or in the refresh and click
 * handlers. The host context must be a MainActivity, because onAttach casts it.
 */
package com.fenrora.hongniang.module.part2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.RoomSpecialListAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.helper.CommonHelper;
import com.fenrora.hongniang.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAudioActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomSpecialActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.XQSpecialList;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 专特区  精选
 */
public class XQFragmentSpecial extends Fragment implements UserView {
    private static final String TAG = "XQFragmentS";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView2;
    private View layout_search2;
    private RecyclerView searchRecyclerView2;
    private View searchNoResultImage2;
    private View searchNoResultTip2;
    private MainActivity activity;
    private ArrayList<XQSpecialList.RoomList> mList2;
    private RoomSpecialListAdapter adapter2;
    private ArrayList<XQSpecialList.RoomList> searchList2;
    private RoomSpecialListAdapter searchAdapter2;
    private UserPresenter userPresenter;
    /**
     * Starts true and turns false once the first list reply has been handled. getRoomList passes
     * its negation to the client, so only requests sent before that first reply carry false.
     */
    private boolean mIsFirstRoomList = true;


    public static XQFragmentSpecial NewInstance(Bundle bundle) {
        XQFragmentSpecial fragment = new XQFragmentSpecial();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any other activity. The
        // adapters and room screens below use this reference as their Context.
        activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration happens here, so events arrive only once the views below have been looked
        // up. onDestroyView unregisters.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View v = inflater.inflate(R.layout.fragment_part_xq_normal_special2, container, false);
        recyclerView2 = v.findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        refreshLayout = v.findViewById(R.id.refreshLayout);
        // Pull-to-refresh asks for the banner to be reloaded as well as the room list. The spinner
        // stops when the list reply is handled in onEvent, or when getRoomList returns early or
        // fails.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_BANNER));
                getRoomList();
            }
        });
        mList2 = new ArrayList<>();
        adapter2 = new RoomSpecialListAdapter(activity, mList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // The position indexes mList2, the same list the adapter was given. They stay in
                // step as long as changes go through setData or the notify calls in offLine.
                XQSpecialList.RoomList room = mList2.get(position);
                switch (room.getRoomType()) {
                    case "3":     //情感电台
                    case "4":     //才艺房
                        XQRoomSpecialActivity.startActivity(activity, room.getRid(), room.getRoomType(), false);
                        break;
                    case "5": //天使房
                        XQRoomAngelActivity.startActivity(activity, room.getRid(), room.getRoomType(), false);
                        break;
                    case "6":     //电台房
                        XQRoomAudioActivity.startActivity(activity, room.getRid(), room.getRoomType(), false);
                        break;
                    default:
                        ToastUtil.show(activity, "暂不支持此房间类型");
                }
            }
        });
        recyclerView2.setNestedScrollingEnabled(false);
        recyclerView2.setAdapter(adapter2);
        searchRecyclerView2 = v.findViewById(R.id.searchRecyclerView2);
        layout_search2 = v.findViewById(R.id.layout_search2);
        // Setting a listener, even null, makes the overlay clickable, so taps on it are consumed
        // instead of reaching the room list behind it.
        layout_search2.setOnClickListener(null);
        searchNoResultImage2 = v.findViewById(R.id.searchNoResultImage2);
        searchNoResultTip2 = v.findViewById(R.id.searchNoResultTip2);
        View back2 = v.findViewById(R.id.btn_back_to_hall2);
        searchList2 = new ArrayList<>();
        searchAdapter2 = new RoomSpecialListAdapter(activity, searchList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Same room-type routing as the main list, but the position indexes searchList2.
                XQSpecialList.RoomList room = searchList2.get(position);
                switch (room.getRoomType()) {
                    case "3":     //情感电台
                    case "4":     //才艺房
                        XQRoomSpecialActivity.startActivity(activity, room.getRid(), room.getRoomType(), false);
                        break;
                    case "5": //天使房
                        XQRoomAngelActivity.startActivity(activity, room.getRid(), room.getRoomType(), false);
                        break;
                    case "6":     //电台房
                        XQRoomAudioActivity.startActivity(activity, room.getRid(), room.getRoomType(), false);
                        break;
                    default:
                        ToastUtil.show(activity, "暂不支持此房间类型");
                }
            }
        });
        searchRecyclerView2.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        searchRecyclerView2.setAdapter(searchAdapter2);
        // Leaving search only swaps visibility. searchList2 keeps the last result until the next
        // search reply replaces it.
        back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_search2.setVisibility(View.GONE);
                recyclerView2.setVisibility(View.VISIBLE);
            }
        });
        // Reset because a recreated view starts with an empty list, so the next request again
        // counts as the first.
        mIsFirstRoomList = true;
        return v;
    }

    @Override
    public void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Runs on the main thread, so replies that the socket client's handlers post reach the views
     * on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        Log.d("onEvent", "onEvent: " + event.getType());
        switch (event.getType()) {
            case CustomEvent.EVENT_GET_ROOM_SPECIAL:
                getRoomList();
                break;
            case CustomEvent.EVENT_GET_ROOM_SEARCH5:
                String id = event.getContent();
                searchRoom(id);
                break;
            case CustomEvent.EVENT_GET_ROOM5: {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                PomeloMessage.Message message = event.getMessage();
                XQSpecialList roomList = new Gson().fromJson(message.getBodyJson().toString(), XQSpecialList.class);
                // The list is cleared before the code check, so a reply with a nonzero code or
                // error leaves the screen empty instead of showing old rooms. For example, code 0
                // with error 1 gives an empty list.
                mList2.clear();
                if (roomList.getCode() == 0 && roomList.getError() == 0) {
                    mList2.addAll(roomList.getRoomList());
                }
                adapter2.setData(mList2);
                // From here on, getRoomList sends true as its third argument.
                mIsFirstRoomList = false;
            }
            break;
            case CustomEvent.EVENT_ROOM_SEARCH5: {
                // Any search reply, match or not, swaps the main list for the search overlay.
                layout_search2.setVisibility(View.VISIBLE);
                recyclerView2.setVisibility(View.GONE);
                PomeloMessage.Message message = event.getMessage();
                XQSpecialList.RoomList roomInfo = new Gson().fromJson(message.getBodyJson().toString(), XQSpecialList.RoomList.class);
                searchList2.clear();
                // The reply is parsed as a single room. An empty rid counts as no match and shows
                // the no-result image and tip.
                if (FormatUtil.isNotEmpty(roomInfo.getRid())) {
                    searchList2.add(roomInfo);
                    searchNoResultTip2.setVisibility(View.GONE);
                    searchNoResultImage2.setVisibility(View.GONE);
                } else {
                    searchNoResultTip2.setVisibility(View.VISIBLE);
                    searchNoResultImage2.setVisibility(View.VISIBLE);
                }
                searchAdapter2.setData(searchList2);
            }
            break;
            case CustomEvent.EVENT_GET_ROOM_SPECIAL_DESTROY:
                String offLine_rid = event.getContent();
                offLine(offLine_rid);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Requests the rooms of type "5". The result arrives later through GetRoomListHandler and then
     * onEvent. Without a network it stops the spinner and returns, so the refresh does not hang.
     */
    private void getRoomList() {
        if (!DeviceUtil.isNetworkConnected(activity)) {
            ToastUtil.show(activity, "当前网络不可用");
            refreshLayout.setRefreshing(false);
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("roomType", "5");
            XQApplication.getClient().request(
                    "hall.hallHandler.getRoomList",
                    object.toString(),
                    !mIsFirstRoomList,
                    new GetRoomListHandler(this));
        } catch (Exception e) {
            // A failure while building or sending the request keeps the loaded list. The spinner
            // is stopped here because no reply will arrive to stop it.
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
            refreshLayout.setRefreshing(false);
            adapter2.setData(mList2);
        }
    }

    /**
     * Holds the fragment weakly so a pending request does not keep it in memory. It drops replies
     * once the fragment is no longer added, so onEvent never handles a list for a fragment that is
     * gone.
     */
    private static class GetRoomListHandler implements OnDataHandler {
        private WeakReference<XQFragmentSpecial> weakReference;

        private GetRoomListHandler(XQFragmentSpecial fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM5, message));
            }
        }
    }

    /**
     * Searches by owner id with room type "3". An exception while building or sending posts
     * EVENT_ERROR_AT_ROOM_LIST, and no overlay is shown.
     */
    private void searchRoom(String id) {
        try {
            JSONObject object = new JSONObject();
            object.put("ownerUid", id);
            object.put("roomType", "3");
            XQApplication.getClient().request(
                    "hall.hallHandler.roomSearch",
                    object.toString(),
                    new SearchRoomHandler(this));
        } catch (Exception e) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_AT_ROOM_LIST));
        }
    }

    /**
     * Same weak-reference and isAdded guard as GetRoomListHandler, but it reposts the reply as
     * EVENT_ROOM_SEARCH5.
     */
    private static class SearchRoomHandler implements OnDataHandler {
        private WeakReference<XQFragmentSpecial> weakReference;

        private SearchRoomHandler(XQFragmentSpecial fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_SEARCH5, message));
            }
        }
    }

    /**
     * Removes the first room whose rid matches. It does nothing for an empty list or an empty rid.
     */
    private void offLine(String rid) {
        if (CommonHelper.isEmpty(mList2)) {
            return;
        }
        if (!FormatUtil.isNotEmpty(rid)) {
            return;
        }
        for (int i = 0; i < mList2.size(); i++) {
            XQSpecialList.RoomList room = mList2.get(i);
            if (rid.equals(room.getRid())) {
                mList2.remove(i);
                // After the removal, the rows from i to the end move up one place, and the
                // range-change call rebinds them. Example: with five rooms and a match at 2, four
                // remain, so rows 2 and 3 are rebound. A match at the last index, 4, leaves i
                // equal to the new size, so nothing is rebound.
                adapter2.notifyItemRemoved(i);
                int itemCount = mList2.size();
                if (i != itemCount) {
                    adapter2.notifyItemRangeChanged(i, itemCount - i);
                }
                // Only the first matching room is removed, because the loop stops here.
                return;
            }
        }
    }

    /**
     * The presenter is attached, but its callbacks do nothing in this fragment.
     */
    @Override
    public void success(int mode, Object result) {

    }

    @Override
    public void failed(String msg) {

    }
}
