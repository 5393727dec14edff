/*
 * Shows a swipe-to-refresh list of pending friend applications, lets the user accept or refuse
 * them, and opens chats or rooms directly from a row. A pull posts EVENT_ROOM_CHAT_REFRESH_FRIEND,
 * and an EVENT_ROOM_FRIEND_APPLY event refills the list, with every row marked as an application.
 * Accept and refuse go through a UserPresenter that reports back through the UserView callbacks
 * success and failed, and a successful friend action posts the refresh event again. The presenter
 * and the EventBus subscription both exist only from onCreateView to onDestroyView. Room type "2"
 * rows can go through a confirmation dialog and a socket apply request whose reply is turned into
 * an event.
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
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAudioActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomSpecialActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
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

public class RoomChatTabFriend2Fragment extends Fragment implements UserView {

    /**
     * Set in onAttach and used for the layout manager, the adapter, activity launches,
     * preferences, dialogs and toasts.
     */
    private Context activity;

    private SwipeRefreshLayout refreshLayout;
    /**
     * This one instance is shared with the adapter and refilled in place by onEvent, and the click
     * handlers read it by adapter position.
     */
    private ArrayList<User> mList;
    private Friends2Adapter adapter;

    /**
     * A new presenter is created for each view and detached in onDestroyView.
     */
    private UserPresenter userPresenter;

    public RoomChatTabFriend2Fragment() {
    }

    public static RoomChatTabFriend2Fragment newInstance(Bundle bundle) {
        RoomChatTabFriend2Fragment fragment = new RoomChatTabFriend2Fragment();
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
        // The presenter is attached before the adapter exists, so any click already has a live
        // presenter to call.
        this.userPresenter = new UserPresenter();
        this.userPresenter.attachView(this);
        // Must stay balanced with unregister in onDestroyView, because EventBus rejects a second
        // registration of the same subscriber.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_friend_tab1, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));

        refreshLayout = view.findViewById(R.id.refreshLayout);
        // The spinner is stopped by onEvent, success or failed, whichever comes first.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_REFRESH_FRIEND));
            }
        });

        mList = new ArrayList<>();

        adapter = new Friends2Adapter(activity, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // For an application row this handler refuses the request by uid. Otherwise it
                // opens a one-to-one chat with the user's uid, nickname, avatar, gender, head type
                // and vip type.
                User user = mList.get(position);
                if (user.isApply()) {
                    userPresenter.friendRefuse(mList.get(position).getUid());
                } else {
                    ChatRoomActivity.startActivity(activity, user.getUid(), user.getNickName(), user.getAvatar(), user.getGender(), user.getHeadType(), user.getVipType());
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // For an application row this handler accepts the request. Otherwise it routes by
                // room type: "1" and a qualifying "2" open XQRoomActivity with both flags false,
                // "3" and "4" open XQRoomSpecialActivity, "5" opens XQRoomAngelActivity and "6"
                // opens XQRoomAudioActivity. Any other type, or an empty rid or type, does
                // nothing.
                if (position < mList.size()) {
                    User user = mList.get(position);
                    if (user.isApply()) {
                        userPresenter.friendAgree(user.getUid());
                    } else {
                        if (FormatUtil.isNotEmpty(user.getRid()) && FormatUtil.isNotEmpty(user.getRoomType())) {
                            switch (user.getRoomType()) {
                                case "1":
                                    XQRoomActivity.startActivity(getContext(), user.getRid(), user.getRoomType(), false, false);
                                    break;
                                case "2":
                                    // The dialog is skipped only when key_super_model is true and
                                    // userHide is exactly 2.
                                    if (Preference.getBoolean(activity, "key_super_model") && Preference.getInt(activity, "userHide") == 2) {
                                        XQRoomActivity.startActivity(getContext(), user.getRid(), user.getRoomType(), false, false);
                                    } else {
                                        checkSpecialRoomCondition(user.getRid());
                                    }
                                    break;
                                case "3":
                                case "4":
                                    XQRoomSpecialActivity.startActivity(activity, user.getRid(), user.getRoomType(), false);
                                    break;
                                case "5":
                                    XQRoomAngelActivity.startActivity(activity, user.getRid(), user.getRoomType(), false);
                                    break;
                                case "6":
                                    XQRoomAudioActivity.startActivity(activity, user.getRid(), user.getRoomType(), false);
                                    break;
                            }
                        }
                    }
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // The position is checked first, and then the user's detail page opens by uid.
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
     * Picks a dialog from preferences. If userGender is not 2, a diamond value of at least 20
     * gives the apply dialog with the cost notice, and a lower value gives the recharge dialog. If
     * userGender is 2, the apply dialog without the cost line is shown. For example, gender 1 with
     * diamond 5 sees the recharge dialog, and gender 2 with diamond 0 can still apply.
     */
    private void checkSpecialRoomCondition(final String rid) {
        if (Preference.getInt(activity, "userGender") != 2) {
            if (Preference.getInt(activity, "diamond") >= 20) {
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request is sent only when isStopUpForbid returns false, and
                                // the dialog is dismissed in both cases.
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
                                // Opens the recharge screen with 402 passed through as given.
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
     * Sends {"rid": rid}. If building or sending fails, the stack trace is printed and a toast is
     * shown.
     */
    private void applySpecialRoom(final String rid) {
        try {
            JSONObject object = new JSONObject();
            object.put("rid", rid);
            // The reply is handled by ApplySpecialRoomHandler. Exceptions while building or
            // sending are shown to the user in a toast.
            XQApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", object.toString(), new ApplySpecialRoomHandler(RoomChatTabFriend2Fragment.this));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(activity, "申请失败，请稍后重试");
        }
    }

    /**
     * Static, with a weak reference, so an outstanding request does not retain the fragment.
     * Replies are ignored once the fragment is collected or no longer added.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {

        private WeakReference<RoomChatTabFriend2Fragment> weakReference;

        private ApplySpecialRoomHandler(RoomChatTabFriend2Fragment fragment) {
            this.weakReference = new WeakReference<RoomChatTabFriend2Fragment>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                // Code 200 posts the success event, and any other code posts the socket error
                // event carrying ParseErrorUtil's text.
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
     * Runs on the main thread, and only EVENT_ROOM_FRIEND_APPLY is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_ROOM_FRIEND_APPLY:
                refreshLayout.setRefreshing(false);
                mList.clear();
                // A null or empty application list leaves mList empty, and the adapter is still
                // updated so old rows disappear. Each incoming user is marked as an application,
                // so every row here takes the accept and refuse branches.
                if (event.getApplyList() != null && event.getApplyList().size() != 0) {
                    for (User user : event.getApplyList()) {
                        user.setApply(true);
                        mList.add(user);
                    }
                }
                adapter.setData(mList);
                break;
        }
    }

    /**
     * Stops the spinner for any result. Agree, refuse and delete then post the refresh request, so
     * the list is reloaded through the same event path. For example, tapping accept calls
     * friendAgree, which leads to success(FRIEND_AGREE), then the refresh event, and later a new
     * EVENT_ROOM_FRIEND_APPLY.
     */
    @Override
    public void success(int what, Object data) {
        refreshLayout.setRefreshing(false);
        switch (what) {
            case FRIEND_AGREE:
            case FRIEND_REFUSE:
            case FRIEND_DELETE:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_REFRESH_FRIEND));
                break;
        }
    }

    @Override
    public void failed(String result) {
        // Stops the spinner and shows the presenter's message text as given.
        refreshLayout.setRefreshing(false);
        ToastUtil.show(activity, result);
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached first, so late presenter results no longer reach this view.
        // Then EventBus is unregistered before the view is torn down.
        this.userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

}
