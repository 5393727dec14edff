/*
 * Shows nearby users in a swipe-to-refresh list and sends each tap either to the user's profile or
 * chat, or into the room the user is in. Data flows in a loop: getData sends a
 * "hall.hallHandler.getNearby" request over the app's socket client, GetDataHandler reposts the
 * reply as EVENT_NEARBY_NOTIFY on EventBus, and onEvent parses it, puts users in rooms first and
 * hands the list to the adapter. onEvent also reacts to refresh triggers, limited to one per 30
 * seconds by a stored timestamp. The fragment registers with EventBus in onCreateView and
 * unregisters in onDestroyView, so events reach it only while its view exists.
 */
package com.fenrora.hongniang.module.part1.fragment;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.NearByNewAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAudioActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomSpecialActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.StopForbidHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 附近的人
 */

public class Fragment_NearBy extends Fragment {
    private static final String TAG = "Fragment_NearBy";
    /**
     * Context captured in onAttach and used for preferences, dialogs and starting activities; it
     * is null until the fragment is attached.
     */
    private Context activity;
    private NearByNewAdapter adapter;
    /**
     * Backing list shared with the adapter; onEvent clears and refills this same instance, so the
     * click handlers index the same users the adapter shows.
     */
    private ArrayList<NearBy.User> mList;
    private View layout_empty;
    private View layout_permission;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Stays false until the first EVENT_NEARBY_NOTIFY arrives; onEvent uses it to decide whether a
     * refresh first asks for a location or requests data directly.
     */
    private boolean inited;

    public static Fragment_NearBy newInstance(Bundle args) {
        Fragment_NearBy fragment_message = new Fragment_NearBy();
        fragment_message.setArguments(args);
        return fragment_message;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroyView, so every event handler below may touch views
        // that exist.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_nearby_msg, container, false);
        layout_empty = view.findViewById(R.id.layout_empty);
        layout_permission = view.findViewById(R.id.layout_permission);
        View btn_permission_open = view.findViewById(R.id.btn_permission_open);
        View btn_permission_close = view.findViewById(R.id.btn_permission_close);

        btn_permission_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.openPermissionSetting(activity);
            }
        });

        btn_permission_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the banner through the event bus, so the EVENT_HIDE_TIP case in onEvent
                // does the work for this and any other subscriber.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIDE_TIP));
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        // The list must exist before the adapter and the click handlers, which all keep a
        // reference to it.
        mList = new ArrayList<>();
        adapter = new NearByNewAdapter(activity, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // The bounds check drops clicks whose position no longer exists after the list has
                // been cleared and refilled.
                if (position < mList.size()) {
                    UserDetailPageActivity.startActivity(activity, mList.get(position).getUid());
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (position < mList.size()) {
                    NearBy.User info = mList.get(position);
                    // A user counts as being in a room only when both rid and roomType are
                    // non-empty, the same test onEvent uses for sorting; otherwise the tap opens a
                    // one-to-one chat.
                    if (FormatUtil.isNotEmpty(info.getRid())
                            && FormatUtil.isNotEmpty(info.getRoomType())) {
                        // roomType is compared as a string; any value outside "1" to "6" does
                        // nothing.
                        switch (info.getRoomType()) {
                            case "1":
                                XQRoomActivity.startActivity(getContext(), info.getRid(), info.getRoomType(), false, false);
                                break;
                            case "2":
                                // Type "2" enters the room directly only when the stored
                                // "key_super_model" flag is true and "userHide" equals 2; in every
                                // other case the special-room dialog decides.
                                if (Preference.getBoolean(activity, "key_super_model")
                                        && Preference.getInt(activity, "userHide") == 2) {
                                    XQRoomActivity.startActivity(getContext(), info.getRid(), info.getRoomType(), false, false);
                                } else {
                                    checkSpecialRoomCondition(info.getRid());
                                }
                                break;
                            case "3":
                            case "4":
                                XQRoomSpecialActivity.startActivity(activity, info.getRid(), info.getRoomType(), false);
                                break;
                            case "5":
                                XQRoomAngelActivity.startActivity(activity, info.getRid(), info.getRoomType(), false);
                                break;
                            case "6":
                                XQRoomAudioActivity.startActivity(activity, info.getRid(), info.getRoomType(), false);
                                break;
                            default:
                                break;
                        }
                    } else {
                        ChatRoomActivity.startActivity(activity, info.getUid(), info.getNickName(), info.getAvatar(),
                                info.getGender(), info.getHeadType(), info.getVipType());
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Before a fixed cutoff timestamp the notification banner is always hidden; after it, the
        // banner stays as the layout sets it unless notifications are enabled.
        if (System.currentTimeMillis() < 1586016000000L) {
            layout_permission.setVisibility(View.GONE);
        } else {
            boolean enable = areNotificationsEnabled();
            if (enable) {
                layout_permission.setVisibility(View.GONE);
            }
        }
        return view;
    }

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * Returns true whenever the state cannot be determined (no context, no NotificationManager, a
     * release before KitKat or a failed reflective call), so the banner is hidden when in doubt.
     * Android N and later use the public API; KitKat up to N reflectively calls
     * AppOpsManager.checkOpNoThrow with the OP_POST_NOTIFICATION op code for this app's uid and
     * package.
     */
    public boolean areNotificationsEnabled() {
        if (activity == null) return true;

        NotificationManager mNotificationManager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) return true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return mNotificationManager.areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = activity.getApplicationInfo();
            String pkg = activity.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            try {
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                java.lang.reflect.Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW,
                        Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // The field is static, so the argument passed to get is ignored and only the op
                // code is read.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; any other mode returned by checkOpNoThrow
                // is reported as disabled.
                return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                    | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Chooses one of three dialogs from stored values: a "userGender" other than 2 with at least
     * 20 in "diamond" gets the apply dialog with a cost notice, the same gender with 19 or less
     * gets a recharge prompt, and gender 2 gets the apply dialog without the cost. Applying is
     * skipped when StopForbidHelper reports a forbid, but the dialog closes either way.
     */
    private void checkSpecialRoomCondition(final String rid) {
        if (Preference.getInt(activity, "userGender") != 2) {
            //男
            if (Preference.getInt(activity, "diamond") >= 20) {
                new AlertDialog.Builder(activity)
                        .setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!StopForbidHelper.isStopUpForbid(getContext())) {
                                    applySpecialRoom(rid);
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the diamond screen with 402 as its start value and closes
                                // the prompt.
                                UserDiamondActivity.startActivity(activity, 402);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        } else {
            new AlertDialog.Builder(activity)
                    .setMessage("专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!StopForbidHelper.isStopUpForbid(getContext())) {
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    /**
     * Sends the apply request for the given room; a failure while building or sending it shows a
     * toast, and the server reply is handled later by ApplySpecialRoomHandler.
     */
    private void applySpecialRoom(final String rid) {
        try {
            JSONObject json = new JSONObject();
            json.put("rid", rid);
            XQApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", json.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception e) {
            ToastUtil.show(activity, "申请失败，请稍后重试");
        }
    }

    /**
     * Holds the fragment weakly, so a pending socket reply does not keep it alive; replies that
     * arrive after it is collected or detached are dropped.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {
        private WeakReference<Fragment_NearBy> weakReference;

        private ApplySpecialRoomHandler(Fragment_NearBy fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                BaseResponse status = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                // Code 200 posts a success event; any other code posts the parsed error text as an
                // event for another subscriber to show.
                if (status.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
                } else {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(status.getError())));
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * ThreadMode.MAIN makes every case below run on the main thread whatever thread posted the
     * event, which the view updates need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent msg) {
        switch (msg.getType()) {
            case CustomEvent.EVENT_GET_NEARBY:
                // Throttle based on a timestamp stored in preferences, so it holds across fragment
                // instances: a stored time 10 seconds old ignores the event, one 31 seconds old
                // lets it through. The new time is saved before any request, so a failed request
                // still uses up the window.
                if (System.currentTimeMillis() - Preference.getLong(activity, "near_by_refresh_time") > 30 * 1000) {
                    Preference.saveLong(activity, "near_by_refresh_time", System.currentTimeMillis());
                    if (!inited) {
                        // Before the first data arrives, asks for a location instead of calling
                        // getData directly.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_LOCATION_GET2));
                    } else {
                        refreshLayout.setRefreshing(true);
                        getData();
                    }
                }
                break;
            case CustomEvent.EVENT_NEARBY_NOTIFY:
                inited = true;
                // The reply message is the one wrapped by GetDataHandler; its body is parsed into
                // NearBy here on the main thread.
                NearBy nearBy = new Gson().fromJson(msg.getMessage().getBodyJson().toString(), NearBy.class);
                // Cleared even when the reply has no user list, so such a reply shows the empty
                // layout.
                mList.clear();
                if (nearBy != null && nearBy.getUserList() != null) {
                    Log.d(TAG, "onData: " + nearBy.getUserList());
                    // users currently in a room come first
                    ArrayList<NearBy.User> liveingList = new ArrayList<>();
                    ArrayList<NearBy.User> notLiveList = new ArrayList<>();
                    // Splits the users in a single pass, keeping the server's order within each
                    // group, for example rooms A, C, then others B, D from the order A, B, C, D.
                    for (NearBy.User user : nearBy.getUserList()) {
                        if (FormatUtil.isNotEmpty(user.getRid())
                                && FormatUtil.isNotEmpty(user.getRoomType())) {
                            liveingList.add(user);
                        } else {
                            notLiveList.add(user);
                        }
                    }
                    mList.addAll(liveingList);
                    mList.addAll(notLiveList);
                }
                // Hands over the same list instance the fragment keeps, so the adapter and the
                // click handlers stay in step.
                adapter.setData(mList);
                if (layout_empty != null) {
                    if (mList.size() > 0) {
                        layout_empty.setVisibility(View.GONE);
                    } else {
                        layout_empty.setVisibility(View.VISIBLE);
                    }
                }
                // Stops the spinner for both pull-to-refresh and the refresh that EVENT_GET_NEARBY
                // starts.
                refreshLayout.setRefreshing(false);
                break;
            // Requests data at once, without the 30-second throttle or the location step.
            case CustomEvent.EVENT_GET_NEARBY2:
                getData();
                break;
            case CustomEvent.EVENT_HIDE_TIP:
                if (layout_permission != null) {
                    layout_permission.setVisibility(View.GONE);
                }
                break;
            case CustomEvent.EVENT_INDIVIDUATION_CODE:
                // msg.object is cast to boolean, so this event must carry a Boolean; only true
                // reloads the list.
                if ((boolean) msg.object) {
                    getData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Without a network it shows a toast and stops the spinner; otherwise it sends type "all" with
     * the stored gender, "cdAge", "age" and "userProvince" as location. Exceptions while building
     * or sending are only logged, and the reply arrives through GetDataHandler.
     */
    private void getData() {
        if (!DeviceUtil.isNetworkConnected(activity)) {
            ToastUtil.show(activity, "当前网络不可用");
            refreshLayout.setRefreshing(false);
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("type", "all");
            json.put("gender", Preference.getInt(activity, "userGender"));
            json.put("cdAge", Preference.getString(activity, "cdAge"));
            json.put("age", Preference.getString(activity, "age"));
            json.put("location", Preference.getString(activity, "userProvince"));
            XQApplication.getClient().request("hall.hallHandler.getNearby", json.toString(), new GetDataHandler(this));
        } catch (Exception e) {
            Log.d(TAG, "onData: nearby ==: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Does no parsing itself: it reposts the whole message as EVENT_NEARBY_NOTIFY so that parsing
     * and view updates happen in onEvent on the main thread, and only while the fragment is still
     * added.
     */
    private static class GetDataHandler implements OnDataHandler {
        private WeakReference<Fragment_NearBy> weakReference;

        private GetDataHandler(Fragment_NearBy fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_NEARBY_NOTIFY, message));
            }
        }
    }
}
