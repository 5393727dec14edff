/*
 * Shows a swipe-to-refresh list of users, but never loads the list itself. A pull posts
 * EVENT_ROOM_CHAT_REFRESH_FRIEND on EventBus, and the rows are replaced when an
 * EVENT_ROOM_FRIEND_HAS event comes back. Tapping a row's room action does not open a room here:
 * it posts a room-recreate event chosen by the user's room type. Room type "2" can first pass
 * through a confirmation dialog and a socket request whose reply becomes a success or error event.
 * The fragment is subscribed to EventBus only between onCreateView and onDestroyView, so results
 * posted outside that window are not received.
 */
package com.fenrora.hongniang.module.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.Friends2Adapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.StopForbidHelper;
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

public class RoomChatTabFriend1Fragment extends Fragment {

    /**
     * Set in onAttach and used for the layout manager, the adapter, preference reads, dialogs and
     * toasts.
     */
    private Context activity;

    private SwipeRefreshLayout refreshLayout;
    /**
     * This one instance is handed to the adapter and refilled in place by onEvent, and the click
     * handlers index into it by adapter position, so it must not be swapped for a new list.
     */
    private ArrayList<User> mList;
    private Friends2Adapter adapter;

    public RoomChatTabFriend1Fragment() {
    }

    /**
     * The bundle becomes the fragment arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static RoomChatTabFriend1Fragment newInstance(Bundle bundle) {
        RoomChatTabFriend1Fragment fragment = new RoomChatTabFriend1Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is paired with unregister in onDestroyView. EventBus throws if the same
        // subscriber registers twice, so the two calls must stay balanced if either moves.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_friend_tab1, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));

        refreshLayout = view.findViewById(R.id.refreshLayout);
        // The refresh only posts a request. The spinner is stopped in onEvent when the friend list
        // arrives, so it keeps spinning until that event comes.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_REFRESH_FRIEND));
            }
        });

        mList = new ArrayList<>();

        // The second handler routes a row to its room, and the third opens the user's detail page.
        adapter = new Friends2Adapter(activity, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {

            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // The position is checked against the current list size because the list can be
                // replaced between layout and the click.
                if (position < mList.size()) {
                    User user = mList.get(position);
                    // Only rows not flagged as applications, with both a non-empty rid and a
                    // non-empty room type, are routed. A room type outside "1" to "6" matches no
                    // case and does nothing.
                    if (!user.isApply()) {
                        if (FormatUtil.isNotEmpty(user.getRid()) && FormatUtil.isNotEmpty(user.getRoomType())) {
                            switch (user.getRoomType()) {
                                case "1":
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_RECREATE_1, user.getRid(), user.getRoomType()));
                                    break;
                                case "2":
                                    // Room type "2" skips the dialog only when key_super_model is
                                    // true and userHide equals 2. For example, key_super_model
                                    // true with userHide 1 goes to checkSpecialRoomCondition.
                                    if (Preference.getBoolean(activity, "key_super_model") && Preference.getInt(activity, "userHide") == 2) {
                                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_RECREATE_2, user.getRid(), user.getRoomType()));
                                    } else {
                                        checkSpecialRoomCondition(user.getRid());
                                    }
                                    break;
                                case "3":
                                case "4":
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_RECREATE_34, user.getRid(), user.getRoomType()));
                                    break;
                                case "5":
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_RECREATE_5, user.getRid(), user.getRoomType()));
                                    break;
                                case "6":
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_RECREATE_6, user.getRid(), user.getRoomType()));
                                    break;
                            }
                        }

                    }
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (position < mList.size()) {
                    User user = mList.get(position);
                    UserDetailPageActivity.startActivity(activity, user.getUid());
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {

            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {

            }
        });
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Chooses one of three dialogs from locally stored preferences, without asking the server. If
     * userGender is not 2 and diamond is 20 or more, it shows the apply dialog with the cost
     * notice. If userGender is not 2 and diamond is below 20, it shows the recharge dialog. If
     * userGender is 2, it shows the apply dialog without the cost line, whatever the balance. For
     * example, gender 1 with diamond 19 gets the recharge dialog, and diamond 20 gets the apply
     * dialog.
     */
    private void checkSpecialRoomCondition(final String rid) {
        if (Preference.getInt(activity, "userGender") != 2) {
            if (Preference.getInt(activity, "diamond") >= 20) {
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // When isStopUpForbid returns true, no request is sent, and the
                                // dialog is still dismissed.
                                if (!StopForbidHelper.isStopUpForbid(getContext())) {
                                    applySpecialRoom(rid);
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            } else {
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the recharge screen and passes 402 through unchanged.
                                UserDiamondActivity.startActivity(activity, 402);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            }
        } else {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage("专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!StopForbidHelper.isStopUpForbid(getContext())) {
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        }
    }

    /**
     * Sends the JSON body {"rid": rid}. Only the apply buttons of the dialogs call this.
     */
    private void applySpecialRoom(final String rid) {
        try {
            JSONObject object = new JSONObject();
            object.put("rid", rid);
            // The result comes back later through ApplySpecialRoomHandler. Any exception while
            // building or sending is shown in a toast, and then no event is posted.
            XQApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", object.toString(), new ApplySpecialRoomHandler(RoomChatTabFriend1Fragment.this));
        } catch (Exception e) {
            ToastUtil.show(activity, "申请失败，请稍后重试");
        }
    }

    /**
     * Static, and it holds the fragment only weakly, so a pending request does not keep a
     * destroyed fragment alive. A reply that arrives after the fragment is gone or no longer added
     * is dropped.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {

        private WeakReference<RoomChatTabFriend1Fragment> weakReference;

        private ApplySpecialRoomHandler(RoomChatTabFriend1Fragment fragment) {
            this.weakReference = new WeakReference<RoomChatTabFriend1Fragment>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                // The reply body is parsed into BaseResponse. Code 200 posts the success event,
                // and any other code posts an error event with the parsed error text. The handler
                // touches no views; it only posts events.
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
                } else {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so the view fields can be used directly. Only
     * EVENT_ROOM_FRIEND_HAS is handled. It stops the spinner, then clears and refills the shared
     * list before handing it to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_ROOM_FRIEND_HAS:
                refreshLayout.setRefreshing(false);
                mList.clear();
                mList.addAll(event.getFriendList());
                adapter.setData(mList);
                break;

        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super.onDestroyView stops events from reaching refreshLayout and
        // the adapter after their views are torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

}
