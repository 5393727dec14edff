/*
 * Shows the matchmaking hall with two tabs chosen by ROOMTYPE: a two-column grid of lobby rooms
 * (type 1) and a single-column list of exclusive rooms (type 5), each with its own search overlay.
 * Room list, search, create and apply requests go through the Pomelo client from XQApplication.
 * Their callbacks post CustomEvents on EventBus, and onEvent, on the main thread, parses the
 * bodies with Gson and rewrites the backing lists in place. Banners are requested through
 * UserPresenter and come back in success(GET_BANNER), which fills the XBanner and broadcasts
 * wallet banners and popup data. onAttach must run before onCreateView, because every listener and
 * adapter uses the cast MainActivity.
 */
package com.fenrora.hongniang.module.part2;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.app.NotificationCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.stx.xhb.xbanner.XBanner;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.RoomListAdapter;
import com.fenrora.hongniang.adapter.RoomSpecialListAdapter;
import com.fenrora.hongniang.base.BannerInfo;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.common.LoginActivity;
import com.fenrora.hongniang.module.part2.activity.InviteActivity;
import com.fenrora.hongniang.module.part2.activity.VipActiveActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomSpecialActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.BannerResponse;
import com.fenrora.hongniang.response.socketResponse.ActionCreateRoom;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.CreateRoom;
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.response.socketResponse.XQSpecialList;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.io.InputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the UserView for its own UserPresenter, so presenter results arrive in success and
 * failed. Socket replies instead return through EventBus, which is registered only while the view
 * exists.
 */
public class XQFragment extends Fragment implements UserView {
    private static final String TAG = "XQFragment";
    private SwipeRefreshLayout refreshLayout;
    private TextView header_tag2;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView2;
    /**
     * Backing list for the lobby grid. The same instance is handed to the adapter, so it is
     * cleared and refilled in place and never reassigned. Its size also decides whether a lobby
     * refresh is skipped.
     */
    private ArrayList<XQList.RoomList> mList;
    /**
     * Backing list for the exclusive-room list, filled only when a room-list reply arrives while
     * ROOMTYPE is 5.
     */
    private ArrayList<XQSpecialList.RoomList> mList2;
    private MainActivity activity;
    private UserPresenter userPresenter;
    private RoomListAdapter adapter;
    private RoomSpecialListAdapter adapter2;
    private EditText edit_search;
    /**
     * Adapter for the lobby search overlay. Its list holds at most one room, because a search
     * reply is parsed as a single room.
     */
    private RoomListAdapter searchAdapter;
    private RoomSpecialListAdapter searchAdapter2;
    /**
     * Cleared before every lobby search result is applied, so it never keeps an older hit.
     */
    private ArrayList<XQList.RoomList> searchList;
    private ArrayList<XQSpecialList.RoomList> searchList2;
    private View layout_search;
    private View layout_search2;
    private View searchNoResultImage;
    private View searchNoResultTip;
    private View searchNoResultImage2;
    private View searchNoResultTip2;
    private XBanner xbanner;
    private ArrayList<Share> shareList;
    /**
     * Read when replies arrive as well as when requests are sent. A reply is therefore parsed into
     * whichever tab is selected at that moment.
     */
    private int ROOMTYPE;//1：大厅，5：专属
    private TextView btn_room_normal;
    private View btn_room_normal2;
    private TextView btn_room_special;
    private View btn_room_special2;
    private View layout_room_normal;
    private View layout_room_special;
    private ArrayList<BannerInfo> bannerList;
    /**
     * Stays false until the first room-list reply of any kind, including an error reply. Until
     * then EVENT_GET_ROOM_LIST also loads banners and always refreshes.
     */
    private boolean inited;

    /**
     * Only stores the bundle as fragment arguments, which the framework keeps when it recreates
     * the fragment.
     */
    public static XQFragment NewInstance(Bundle bundle) {
        XQFragment fragment = new XQFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Bound to the looper of the thread that creates the fragment. Every message first stops the
     * refresh spinner; what 1 shows msg.obj as a toast, and what 2 turns the spinner back on and
     * reloads the list for the current tab.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case 1:
                    ToastUtil.show(activity, msg.obj.toString());
                    break;
                case 2:
                    // Without a view there is no spinner, so a delayed refresh that arrives after
                    // the view is gone fetches nothing.
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(true);
                        getRoomList();
                    }
                    break;
            }
        }
    };

    /**
     * The cast ties this fragment to MainActivity. Attaching it to any other host throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }


    /**
     * Switches tabs. It stores the type, enlarges the selected label to 22sp against 19sp, swaps
     * the panels and the underline views, may reload, and always sends a page-load trace. A value
     * other than 1 or 5 is stored but changes no view and sends no trace.
     */
    private void changeRoomType(int roomType) {
        ROOMTYPE = roomType;
        switch (ROOMTYPE) {
            case 1:
                btn_room_normal.setTextColor(activity.getResources().getColor(R.color.color_new_main_black));
                btn_room_special.setTextColor(activity.getResources().getColor(R.color.color_new_main_black_light));
                btn_room_normal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                btn_room_special.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                layout_room_normal.setVisibility(View.VISIBLE);
                layout_room_special.setVisibility(View.GONE);
                btn_room_normal2.setVisibility(View.VISIBLE);
                btn_room_special2.setVisibility(View.GONE);
                //列表不足50条时才重新拉取
                if (mList.size() < 50) {
                    getRoomList();
                }
                break;
            case 5:
                btn_room_normal.setTextColor(activity.getResources().getColor(R.color.color_new_main_black_light));
                btn_room_special.setTextColor(activity.getResources().getColor(R.color.color_new_main_black));
                btn_room_normal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                btn_room_special.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                btn_room_normal2.setVisibility(View.GONE);
                btn_room_special2.setVisibility(View.VISIBLE);
                layout_room_normal.setVisibility(View.GONE);
                layout_room_special.setVisibility(View.VISIBLE);
                getRoomList();
                break;
        }
        // The trace uses the same page code for both tabs; only the last argument, lobby or
        // personal, tells them apart.
        switch (ROOMTYPE) {
            case 1:
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012100000000", "相亲页面", "页面加载", null, "lobby"));
                break;
            case 5:
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012100000000", "相亲页面", "页面加载", null, "personal"));
                break;
        }


    }

    /**
     * Re-applies the current tab's labels and panels and then always reloads, whatever the list
     * size. In the lobby branch the underline views are not touched, so they keep their previous
     * state.
     */
    private void changeRoomTypeRefresh() {
        switch (ROOMTYPE) {
            case 1:
                btn_room_normal.setTextColor(activity.getResources().getColor(R.color.color_new_main_black));
                btn_room_special.setTextColor(activity.getResources().getColor(R.color.color_new_main_black_light));
                btn_room_normal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                btn_room_special.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                layout_room_normal.setVisibility(View.VISIBLE);
                layout_room_special.setVisibility(View.GONE);
                layout_room_normal.setVisibility(View.VISIBLE);
                layout_room_special.setVisibility(View.GONE);
                getRoomList();
                break;
            case 5:
                btn_room_normal.setTextColor(activity.getResources().getColor(R.color.color_new_main_black_light));
                btn_room_special.setTextColor(activity.getResources().getColor(R.color.color_new_main_black));
                btn_room_normal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                btn_room_special.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                btn_room_normal2.setVisibility(View.GONE);
                btn_room_special2.setVisibility(View.VISIBLE);
                layout_room_normal.setVisibility(View.GONE);
                layout_room_special.setVisibility(View.VISIBLE);
                getRoomList();
                break;
        }
        switch (ROOMTYPE) {
            case 1:
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012100000000", "相亲页面", "页面加载", null, "lobby"));
                break;
            case 5:
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012100000000", "相亲页面", "页面加载", null, "personal"));
                break;
        }


    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView. Events therefore reach
        // onEvent only while the views it touches exist.
        EventBus.getDefault().register(this);
        // A fresh presenter is attached with every new view. onDestroy detaches whichever
        // presenter is current at that time.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View rootView = inflater.inflate(R.layout.fragment_part_xq, container, false);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        xbanner = rootView.findViewById(R.id.xbanner);
        // A pull reloads both the banners and the current tab. The spinner stops when the
        // EVENT_GET_ROOM reply is handled or when a handler message is processed.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBanner();
                getRoomList();
            }
        });
        header_tag2 = rootView.findViewById(R.id.header_tag2);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView2 = rootView.findViewById(R.id.recyclerView2);
        // The lobby uses a two-column grid and the exclusive list uses one column. The search
        // overlays below use the same layouts.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView2.setLayoutManager(new LinearLayoutManager(activity));
        // Only the field is reset here. The tab styling stays as the layout defines it until
        // changeRoomType or changeRoomTypeRefresh runs.
        ROOMTYPE = 1;
        btn_room_normal = rootView.findViewById(R.id.btn_room_normal);
        btn_room_normal2 = rootView.findViewById(R.id.btn_room_normal2);
        btn_room_special = rootView.findViewById(R.id.btn_room_special);
        btn_room_special2 = rootView.findViewById(R.id.btn_room_special2);
        layout_room_normal = rootView.findViewById(R.id.layout_room_normal);
        layout_room_special = rootView.findViewById(R.id.layout_room_special);
        btn_room_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRoomType(1);
            }
        });
        btn_room_special.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRoomType(5);
            }
        });

        View btn_share = rootView.findViewById(R.id.btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The actual share is done by whatever handles EVENT_MAIN_SHARE. This click only
                // records a trace and posts the event.
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012130000000", "相亲页面", "分享", null, null));
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MAIN_SHARE));
            }
        });


        // Both lists must exist before the adapters are built, because the adapters and the click
        // handlers hold these exact instances.
        mList = new ArrayList<>();
        mList2 = new ArrayList<>();
        // Entry rule for a lobby room. If the current userId equals the room id, the room opens
        // with the owner flag set. A user with key_super_model who is not hidden (userHide other
        // than 1) enters any room directly. Everyone else goes through the exclusive-room dialog
        // for type "2" rooms and enters other types directly.
        adapter = new RoomListAdapter(activity, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                XQList.RoomList bean = mList.get(position);
                Log.d(TAG, "onItemClick: " + bean.getName());
                if (Preference.getString(activity, "userId").equals(bean.getRid())) {
                    XQRoomActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(), true, false);
                } else {
                    if (Preference.getBoolean(activity, "key_super_model")
                            && Preference.getInt(activity, "userHide") != 1) {
                        XQRoomActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);
                    } else {
                        if ("2".equals(bean.getRoomType())) {
                            checkSpecialRoomCondition(bean.getRid());
                        } else {
                            XQRoomActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);
                        }
                    }
                }
            }
        });
        // Exclusive rooms are routed by type: "3" and "4" open XQRoomSpecialActivity and "5" opens
        // XQRoomAngelActivity. Any other type ignores the tap.
        adapter2 = new RoomSpecialListAdapter(activity, mList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                XQSpecialList.RoomList bean = mList2.get(position);
                switch (bean.getRoomType()) {
                    case "3":
                    case "4":
                        XQRoomSpecialActivity.startActivity(activity, bean.getRid(), bean.getRoomType(), false);
                        break;
                    case "5":
                        XQRoomAngelActivity.startActivity(activity, bean.getRid(), bean.getRoomType(), false);
                        break;
                }
            }
        });
        // Nested scrolling is switched off for both lists, so their scroll events are not
        // dispatched as nested scroll to a parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView2.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        recyclerView2.setAdapter(adapter2);
        header_tag2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role 0 means the user may not create rooms yet. The header then acts as an apply
                // button and posts EVENT_HN_TIP_OPEN instead of opening the create dialog.
                if (Preference.getInt(activity, "userRole") != 0) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012140000000", "相亲页面", "创直播间", null, null));
                    CustomDialog customDialog = new CustomDialog(activity, R.style.UserPreferDialogStyle);
                    // The dialog is seeded with the current tab type and a default name made of
                    // the saved userName followed by a fixed suffix.
                    ActionCreateRoom object = new ActionCreateRoom();
                    object.setROOMTYPE(ROOMTYPE);
                    object.setName(String.format("%s相亲房", Preference.getString(activity, "userName")));
                    customDialog.setDataAndEvent(object, new CustomDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object extra) {
                            if (extra instanceof ActionCreateRoom) {
                                Log.d(TAG, "onConfirm: " + extra.toString());
                                ActionCreateRoom actionData = (ActionCreateRoom) extra;
                                // A result type of "100" asks for the opening rules rather than a
                                // room. Any other type is passed on as the room type to create.
                                if ("100".equals(actionData.getType())) {

                                    View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_rule_for_special, null);
                                    TextView tv1 = dialogView.findViewById(R.id.tv1);
                                    TextView tv2 = dialogView.findViewById(R.id.tv2);
                                    TextView tv3 = dialogView.findViewById(R.id.tv3);
                                    TextView tv4 = dialogView.findViewById(R.id.tv4);
                                    TextView tv5 = dialogView.findViewById(R.id.tv5);
                                    TextView tv6 = dialogView.findViewById(R.id.tv6);
                                    TextView tv1_sub = dialogView.findViewById(R.id.tv1_sub);
                                    TextView tv2_sub = dialogView.findViewById(R.id.tv2_sub);
                                    TextView tv3_sub = dialogView.findViewById(R.id.tv3_sub);
                                    TextView tv4_sub = dialogView.findViewById(R.id.tv4_sub);
                                    TextView tv5_sub = dialogView.findViewById(R.id.tv5_sub);
                                    TextView tv6_sub = dialogView.findViewById(R.id.tv6_sub);
                                    View btn_confirm = dialogView.findViewById(R.id.btn_confirm);


                                    // Six counters saved in preferences: last and current month,
                                    // last and current week, and a last and current fifth value.
                                    // Each is shown next to its threshold.
                                    int key_last_fifth = Preference.getInt(activity, "key_last_fifth");
                                    int key_fifth = Preference.getInt(activity, "key_fifth");
                                    int key_last_month = Preference.getInt(activity, "key_last_month");
                                    int key_month = Preference.getInt(activity, "key_month");
                                    int key_last_week = Preference.getInt(activity, "key_last_week");
                                    int key_week = Preference.getInt(activity, "key_week");
                                    tv1.setText(String.format("%s", key_last_month));
                                    tv2.setText(String.format("%s", key_month));
                                    tv3.setText(String.format("%s", key_last_week));
                                    tv4.setText(String.format("%s", key_week));
                                    tv5.setText(String.format("%s", key_last_fifth));
                                    tv6.setText(String.format("%s", key_fifth));


                                    // A previous-period counter at or above its threshold unlocks
                                    // the current period: 2000 per month, 300 per week and 6 for
                                    // the fifth counter.
                                    tv1_sub.setText(key_last_month >= 2000 ? "本月可开启" : "本月不可开启");
                                    tv3_sub.setText(key_last_week >= 300 ? "本周可开启" : "本周不可开启");
                                    tv5_sub.setText(key_last_fifth >= 6 ? "本月可开启" : "本月不可开启");
                                    // When the current count is short, the gap is highlighted. For
                                    // example, key_fifth 4 gives distance 2 and the text
                                    // "还差2下月可开启"; the span runs from index 2 to 2+1=3 and covers
                                    // only the "2".
                                    if (key_fifth >= 6) {
                                        tv6_sub.setText("下月可开启");
                                    } else {
                                        int distance = 6 - key_fifth;
                                        FormatUtil.setSpanColor(tv6_sub, String.format("还差%s下月可开启", distance), 2, String.format("%s", distance).length() + 2, activity.getResources().getColor(R.color.special_rule_highlight));
                                    }

                                    if (key_month >= 2000) {
                                        tv2_sub.setText("下月可开启");
                                    } else {
                                        // Same pattern as the fifth counter. key_month 1500 gives
                                        // distance 500, and the span from 2 to 2+3=5 colours
                                        // exactly the three digits.
                                        int distance = 2000 - key_month;
                                        FormatUtil.setSpanColor(tv2_sub, String.format("还差%s下月可开启", distance), 2, String.format("%s", distance).length() + 2, activity.getResources().getColor(R.color.special_rule_highlight));
                                    }


                                    if (key_week >= 300) {
                                        tv4_sub.setText("下周可开启");
                                    } else {
                                        int distance = 300 - key_week;
                                        FormatUtil.setSpanColor(tv4_sub, String.format("还差%s下周可开启", distance), 2, String.format("%s", distance).length() + 2, activity.getResources().getColor(R.color.special_rule_highlight));
                                    }

                                    // The dialog is built after every field is filled. Its confirm
                                    // button only dismisses it and creates nothing.
                                    AlertDialog ruleDialog = new AlertDialog.Builder(activity).setView(dialogView).create();
                                    ruleDialog.show();
                                    btn_confirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ruleDialog.dismiss();
                                        }
                                    });

                                } else {

                                    // The name and type come from the dialog result, not from
                                    // ROOMTYPE, so the user can create a room type other than the
                                    // selected tab.
                                    request(actionData.getName(), actionData.getType());


                                }


                            }
                        }
                    });

                    // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take input from the
                    // soft keyboard, which the name field needs.
                    if (customDialog.getWindow() != null) {
                        customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    }
                } else {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HN_TIP_OPEN));
                }

            }
        });


        rootView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchRoom();

            }
        });
        RecyclerView searchRecyclerView = rootView.findViewById(R.id.searchRecyclerView);
        edit_search = rootView.findViewById(R.id.edit_search);
        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN half of Enter triggers a search, so one key press sends one
                // request. Returning true consumes the key.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    Log.d(TAG, "onKey: " + edit_search.getText().toString());
                    searchRoom();
                    return true;
                }
                return false;
            }
        });
        layout_search = rootView.findViewById(R.id.layout_search);
        // Setting a null listener still makes the overlay clickable. The overlay therefore absorbs
        // taps instead of letting them reach the list beneath it.
        layout_search.setOnClickListener(null);
        searchNoResultImage = rootView.findViewById(R.id.searchNoResultImage);
        searchNoResultTip = rootView.findViewById(R.id.searchNoResultTip);
        View btnBackToHall = rootView.findViewById(R.id.btn_back_to_hall);
        searchList = new ArrayList<>();
        // Same entry rules as the main lobby list, except that direct entry is granted to userRole
        // 2 or 3 rather than by the key_super_model flag.
        searchAdapter = new RoomListAdapter(activity, searchList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                XQList.RoomList bean = searchList.get(position);
                Log.d(TAG, "onItemClick: " + bean.getName());
                if (Preference.getString(activity, "userId").equals(bean.getRid())) {
                    XQRoomActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(), true, false);
                } else {
                    if ((Preference.getInt(activity, "userRole") == 2 || Preference.getInt(activity, "userRole") == 3)
                            && Preference.getInt(activity, "userHide") != 1) {
                        XQRoomActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);
                    } else {
                        if ("2".equals(bean.getRoomType())) {
                            checkSpecialRoomCondition(bean.getRid());
                        } else {
                            XQRoomActivity.startActivity(activity, bean.getRid(), bean.getRoomType(), false, false);
                        }
                    }
                }
            }
        });
        searchRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        searchRecyclerView.setAdapter(searchAdapter);
        // Leaving the overlay only swaps visibility. The last result stays in searchList until the
        // next search replaces it.
        btnBackToHall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_search.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });

        RecyclerView searchRecyclerView2 = rootView.findViewById(R.id.searchRecyclerView2);
        layout_search2 = rootView.findViewById(R.id.layout_search2);
        layout_search2.setOnClickListener(null);
        searchNoResultImage2 = rootView.findViewById(R.id.searchNoResultImage2);
        searchNoResultTip2 = rootView.findViewById(R.id.searchNoResultTip2);
        View btnBackToHall2 = rootView.findViewById(R.id.btn_back_to_hall2);
        searchList2 = new ArrayList<>();
        // Exclusive search results always open XQRoomSpecialActivity, whatever the room type of
        // the hit.
        searchAdapter2 = new RoomSpecialListAdapter(activity, searchList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                XQSpecialList.RoomList bean = searchList2.get(position);
                XQRoomSpecialActivity.startActivity(activity, bean.getRid(), bean.getRoomType(), false);
            }
        });
        searchRecyclerView2.setLayoutManager(new LinearLayoutManager(activity));
        searchRecyclerView2.setAdapter(searchAdapter2);
        btnBackToHall2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_search2.setVisibility(View.GONE);
                recyclerView2.setVisibility(View.VISIBLE);
            }
        });


        return rootView;
    }

    /**
     * 有相机和录音权限时创建房间
     */
    private void request(String name, String roomType) {
        // When either permission is missing nothing happens: no room is created, no permission is
        // requested and nothing is shown.
        if (OSUtils.hasPermission(activity, Manifest.permission.CAMERA)
                && OSUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            createRoom(name, roomType);
        }

    }


    @Override
    public void onDestroy() {
        // Detaching here means presenter results are no longer delivered to this fragment once it
        // is destroyed.
        userPresenter.detachView();
        super.onDestroy();
    }

    /**
     * Builds and posts a notification that opens LoginActivity when tapped. On Android O and later
     * the "static" channel is created first, because a notification posted to a channel that does
     * not exist is not shown there.
     */
    private void createNotification() {
        String CHANNEL_ID = "static";
        // Constructs a notification
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Primary Channel", NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(notificationChannel);
                builder = new NotificationCompat.Builder(activity, CHANNEL_ID);
            } else {
                builder = new NotificationCompat.Builder(activity);
            }


            // Sets required attributes for the notification
            builder
                    .setContentTitle("通知栏标题")
                    .setContentText("通知栏显示内容")
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSmallIcon(R.mipmap.icon_launcher)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setCustomContentView(null)
                    // Dismisses the notification on click
                    .setAutoCancel(true);

            Intent intent = new Intent(activity, LoginActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            // Id 0 is fixed, so a repeated call replaces the earlier notification rather than
            // adding a second one.
            manager.notify(0, builder.build());
        }
    }

    /**
     * TargetApi only silences the lint check. Callers must check that the device runs Android O or
     * later, because NotificationChannel does not exist below it.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelID, String channelNAME, int level) {
        NotificationChannel channel = new NotificationChannel(channelID, channelNAME, level);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }

    /**
     * Posts a heads-up style notification with a full-screen intent that opens LoginActivity. It
     * uses the "chat" channel, which must already exist on Android O and later for the
     * notification to appear.
     */
    private void sendNotification() {
        NotificationManager notificationManager = (NotificationManager) this.activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.setClass(this.activity, LoginActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(
                this.activity, 0, notificationIntent,
                Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, "chat")
                .setContentTitle("收到一条聊天消息")
                .setContentText("今天中午吃什么？")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setDefaults(Notification.DEFAULT_ALL)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentIntent(contentIntent)
                .setFullScreenIntent(contentIntent, true)
                .setTicker("Ticker")
                .setAutoCancel(true);


        // Id 1 keeps this notification apart from the one in createNotification, so the two do not
        // replace each other.
        notificationManager.notify(1, builder.build());
    }


    /**
     * Searches by owner id within the current tab. It hides the keyboard first and rejects empty
     * input with a toast before anything is sent.
     */
    private void searchRoom() {
        SoftInputManager.hideSoftInput(activity, edit_search);
        String content = edit_search.getText().toString();
        if (FormatUtil.isEmpty(content)) {
            ToastUtil.show(activity, "请输入红娘/月老的ID");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ownerUid", content);
            jsonObject.put("roomType", ROOMTYPE);
            // The reply is posted to EventBus, not applied here, so onEvent's MAIN thread mode
            // moves the view work onto the main thread whatever thread the client calls back on.
            XQApplication.getClient(activity).request("hall.hallHandler.roomSearch", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d(TAG, "onData: searchRoom ==" + data.getBodyJson().toString());
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_SEARCH, data));
                }
            });

        } catch (Exception e) {
            // A failure while building the request is reported as EVENT_ERROR_AT_ROOM_LIST. That
            // event shows the login-expired toast and logs the user out.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_AT_ROOM_LIST));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay starts in onResume but stops only in onStop, so it keeps running while the
        // fragment is paused but still visible.
        xbanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        xbanner.stopAutoPlay();
    }

    /**
     * Runs on the main thread and receives events only between onCreateView and onDestroyView, so
     * the view fields are set whenever it runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Each case reads ROOMTYPE at delivery time, so replies are interpreted for the tab that
        // is selected when they arrive.
        Log.d("onEvent", "onEvent: " + event.getType());
        switch (event.getType()) {
            case CustomEvent.EVENT_TRACK_XQ:
                switch (ROOMTYPE) {
                    case 1:
                        userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012100000000", "相亲页面", "页面加载", null, "lobby"));
                        break;
                    case 5:
                        userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012100000000", "相亲页面", "页面加载", null, "personal"));
                        break;
                }

                break;
            case CustomEvent.EVENT_GET_ROOM_LIST:
                //首次加载或列表不足50条时刷新
                if (!inited || mList.size() < 50)
                {
                    if (!inited){
                        getBanner();
                    }
                    // The refresh is delayed by 100 ms through message 2, which turns the spinner
                    // on and then requests the list for the current tab.
                    handler.sendEmptyMessageDelayed(2, 100);
                }
                break;
            case CustomEvent.EVENT_REFRESH_ROLE:
                //用户角色更新
                if (Preference.getInt(activity, "userRole") == 0) {
                    if (header_tag2 != null) {
                        if (Preference.getInt(activity, "userGender") == 2) {
                            header_tag2.setText("申请红娘");
                        } else {
                            header_tag2.setText("申请月老");
                        }
                    }
                } else {
                    if (header_tag2 != null) {
                        header_tag2.setText("创建房间");
                    }
                }
                break;
            // Both destroy events force changeRoomTypeRefresh, which reloads the current tab
            // without the 50-item shortcut.
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT:
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY:
                //房间更新
                changeRoomTypeRefresh();
                break;
            case CustomEvent.EVENT_GO_TO_XQ:
                changeRoomType(1);
                break;
            case CustomEvent.EVENT_GO_TO_XQ_SPEC:
                changeRoomType(5);
                break;
            // Handles a room-list reply. It stops the spinner, marks the first load done, and
            // parses the body as the list type of the current tab.
            case CustomEvent.EVENT_GET_ROOM:
                //房间列表更新
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                inited = true;
                Log.d(TAG, "onData: getRoomList ==" + event.getMessage().getBodyJson().toString());

                switch (ROOMTYPE) {
                    case 1:
                        XQList XQList = new Gson().fromJson(event.getMessage().getBodyJson().toString(), XQList.class);
                        // The list is cleared before the result is checked. A reply with a
                        // non-zero code or error therefore empties the tab: code 0 and error 0
                        // with eight rooms shows eight, while code 0 and error 3 shows none.
                        mList.clear();
                        if (XQList.getCode() == 0 && XQList.getError() == 0) {
                            mList.addAll(XQList.getRoomList());
                        }
                        adapter.setData(mList);
                        break;
                    case 5:
                        XQSpecialList XQSpecialList = new Gson().fromJson(event.getMessage().getBodyJson().toString(), XQSpecialList.class);
                        mList2.clear();
                        if (XQSpecialList.getCode() == 0 && XQSpecialList.getError() == 0) {
                            mList2.addAll(XQSpecialList.getRoomList());
                        }
                        adapter2.setData(mList2);
                        break;
                }


                break;
            case CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS:
                ToastUtil.show(activity, "申请成功");

                break;
            case CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN:
                //错误信息
                ToastUtil.show(activity, event.getContent());
                break;
            case CustomEvent.EVENT_GET_ROOM_FAILED:
                ToastUtil.show(activity, event.getContent());
                break;
            // Posted when a search request cannot be built. It shows the login-expired toast and
            // then calls exitAndReLogin.
            case CustomEvent.EVENT_ERROR_AT_ROOM_LIST:
                ToastUtil.show(activity, "登录信息过期，请重新登录");
                XQApplication.exitAndReLogin(activity);
                break;
            case CustomEvent.EVENT_ROOM_SEARCH:
                //搜索房间的结果
                switch (ROOMTYPE) {
                    case 1:
                        // The overlay is shown and the main list hidden before parsing, so even a
                        // miss is displayed in the overlay with its no-result views.
                        layout_search.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        // The whole reply body is read as one room. A blank rid counts as no
                        // match.
                        XQList.RoomList roomList = new Gson().fromJson(event.getMessage().getBodyJson().toString(), XQList.RoomList.class); //JSON 转对象

                        searchList.clear();
                        // A hit leaves exactly one entry and hides both no-result views. A miss
                        // leaves the list empty and shows them.
                        if (FormatUtil.isNotEmpty(roomList.getRid())) {
                            searchList.add(roomList);
                            searchNoResultTip.setVisibility(View.GONE);
                            searchNoResultImage.setVisibility(View.GONE);
                        } else {
                            searchNoResultTip.setVisibility(View.VISIBLE);
                            searchNoResultImage.setVisibility(View.VISIBLE);
                        }

                        searchAdapter.setData(searchList);


                        break;
                    case 5:
                        layout_search2.setVisibility(View.VISIBLE);
                        recyclerView2.setVisibility(View.GONE);
                        // Same handling as the lobby search, but with the exclusive room type and
                        // the second overlay.
                        XQSpecialList.RoomList roomSpecialList = new Gson().fromJson(event.getMessage().getBodyJson().toString(), XQSpecialList.RoomList.class); //JSON 转对象

                        searchList2.clear();
                        if (FormatUtil.isNotEmpty(roomSpecialList.getRid())) {
                            searchList2.add(roomSpecialList);
                            searchNoResultTip2.setVisibility(View.GONE);
                            searchNoResultImage2.setVisibility(View.GONE);
                        } else {
                            searchNoResultTip2.setVisibility(View.VISIBLE);
                            searchNoResultImage2.setVisibility(View.VISIBLE);
                        }

                        searchAdapter2.setData(searchList2);


                        break;
                }


                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Only the GET_BANNER result is handled. Any other type reaching this method is ignored.
     */
    @Override
    public void success(int type, Object object) {
        switch (type) {
            case GET_BANNER:
                if (object instanceof BannerResponse) {
                    BannerResponse bannerResponse = (BannerResponse) object;
                    // A new list replaces the old one on every banner load. The click listener
                    // reads this field, so its positions always match the latest data.
                    bannerList = new ArrayList<>();
                    if (bannerResponse.getBannerList() != null) {
                        for (BannerResponse.BannerList data : bannerResponse.getBannerList()) {
                            BannerInfo bannerInfo = new BannerInfo();
                            bannerInfo.setId(data.getId());
                            bannerInfo.setImg(data.getImg());
                            // Each banner's display path is a fixed image directory followed by
                            // the image name from the reply. The raw name is kept separately in
                            // img.
                            bannerInfo.setPath("https://cdn.example/pic/banner/" + data.getImg());
                            bannerInfo.setType(data.getType());
                            bannerInfo.setUrl(data.getUrl());
                            bannerList.add(bannerInfo);
                        }
                    }
                    // The college and exam addresses are saved for other screens to read from
                    // preferences, whether or not the reply holds any banners.
                    Preference.saveString(activity, "key_url_college", bannerResponse.getCollegeUrl());
                    Preference.saveString(activity, "key_url_exam", bannerResponse.getExamListUrl());


                    //钱包banner
                    ArrayList<BannerInfo> walletBanners = new ArrayList<>();
                    if (bannerResponse.getWalletBannerList() != null) {
                        for (BannerResponse.BannerList data : bannerResponse.getWalletBannerList()) {
                            BannerInfo bannerInfo = new BannerInfo();
                            bannerInfo.setId(data.getId());
                            bannerInfo.setImg(data.getImg());
                            bannerInfo.setPath("https://cdn.example/pic/banner/" + data.getImg());
                            bannerInfo.setType(data.getType());
                            bannerInfo.setUrl(data.getUrl());
                            walletBanners.add(bannerInfo);
                        }
                    }
                    // Wallet banners are built the same way but are not shown here. They are
                    // broadcast for another subscriber, as an empty list when the reply has none.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_WALLET_BANNER, walletBanners));


                    Bundle bundle = new Bundle();
                    bundle.putString("toastImg", bannerResponse.getToastImg());
                    bundle.putString("toastType", bannerResponse.getToastType());
                    bundle.putString("toastUrl", bannerResponse.getToastUrl());
                    // The popup image, type and address are bundled and posted as EVENT_ACTIVITY
                    // for the host screen to act on.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ACTIVITY, bundle));


                    // The banner is hidden when the reply has no main banners, so an empty
                    // response leaves no blank area.
                    if (bannerList.size() > 0) {
                        xbanner.setVisibility(View.VISIBLE);
                        xbanner.setBannerData(bannerList);
                        xbanner.loadImage(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                if (model instanceof BannerInfo) {
                                    BannerInfo item = (BannerInfo) model;
                                    // Images are loaded with 8dp converted to pixels as the fifth
                                    // argument for the current device density.
                                    ImageUtil.showImg(activity, item.getPath(), (ImageView) view, false, FormatUtil.Dp2Px(activity, 8));
                                }
                            }
                        });
                        xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                            @Override
                            public void onItemClick(XBanner banner, Object model, View view, int position) {
                                BannerInfo bannerInfo = bannerList.get(position);
                                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012110000000", "相亲页面", "banner", null, String.format("%s", bannerInfo.getId())));
                                // A click is always traced with the banner id. Type 2 with a
                                // non-empty url opens VipActiveActivity; otherwise id 30 opens
                                // InviteActivity, and any other banner only records the trace.
                                if (bannerInfo.getType() == 2 && FormatUtil.isNotEmpty(bannerInfo.getUrl())) {
                                    VipActiveActivity.startActivity(activity);
                                } else if (bannerList.get(position).getId() == 30) {
                                    InviteActivity.startActivity(activity);
                                }


                            }
                        });
                    } else {
                        xbanner.setVisibility(View.GONE);
                    }
                }

                break;
        }
    }

    /**
     * Presenter failures are ignored: no toast or other UI change follows.
     */
    @Override
    public void failed(String msg) {

    }

    /**
     * Gates entry to a type "2" lobby room. userGender 2 gets a plain apply prompt. Other users
     * need at least 20 diamonds to get the apply prompt, which warns of 20 per minute; with 15,
     * for example, they are offered a recharge instead.
     */
    private void checkSpecialRoomCondition(String roomId) {//查看房间条件
        if (Preference.getInt(activity, "userGender") == 2) {
            new AlertDialog.Builder(activity)
                    .setMessage("专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            applySpecialRoom(roomId);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            if (Preference.getInt(activity, "diamond") >= 20) {
                new AlertDialog.Builder(activity)
                        .setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                applySpecialRoom(roomId);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
                                UserDiamondActivity.startActivity(activity);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        }
    }

    /**
     * Sends an apply request for the given room id. Code 200 counts as success, unlike the
     * room-list reply, which checks for code 0.
     */
    private void applySpecialRoom(String roomId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", roomId);

            XQApplication.getClient(activity).request("hall.hallHandler.speakerExclusiveApply", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d(TAG, "onData:applySpecialRoom== " + data.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
                    } else {
                        // A failed reply is turned into readable text by ParseErrorUtil and shown
                        // through the EVENT_ERROR_ON_SOCKET_IN_MAIN toast.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "applySpecialRoom: " + e.getMessage() + e.getCause());
            ToastUtil.show(activity, "申请失败");
        }

    }

    /**
     * The result arrives asynchronously in success with type GET_BANNER.
     */
    private void getBanner() {
        userPresenter.getBanner();
    }

    /**
     * Requests the rooms for the current tab and posts the raw reply as EVENT_GET_ROOM. If
     * building the request throws, only the current tab's list is emptied.
     */
    private void getRoomList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roomType", ROOMTYPE);
            XQApplication.getClient(activity).request("hall.hallHandler.getRoomList", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM, data));
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
            switch (ROOMTYPE) {
                case 1:
                    mList.clear();
                    adapter.setData(mList);
                    break;
                case 5:
                    mList2.clear();
                    adapter2.setData(mList2);
                    break;
            }

        }
    }

    /**
     * Creates a room of the given type. Success needs both error 0 and code 200; each known type
     * records its own trace and then opens its room screen with the owner flag.
     */
    private void createRoom(String name, final String roomType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("roomType", roomType);
            XQApplication.getClient(activity).request("hall.hallHandler.createRoom", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    CreateRoom baseResponse = new Gson().fromJson(data.getBodyJson().toString(), CreateRoom.class);
                    Log.d(TAG, "onData:createRoom " + data.toString());
                    if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
                        // Types "1" and "2" share XQRoomActivity, "3" and "4" share
                        // XQRoomSpecialActivity, and "5" opens XQRoomAngelActivity. Any other type
                        // succeeds on the server but opens nothing.
                        switch (roomType) {
                            case "1":
                                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012141100000", "相亲页面", "创直播间-大厅", null, null));
                                XQRoomActivity.startActivity(activity, baseResponse.getRid(), roomType, true, false);
                                break;
                            case "2":
                                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012141000000", "相亲页面", "创直播间-专属", null, null));
                                XQRoomActivity.startActivity(activity, baseResponse.getRid(), roomType, true, false);
                                break;
                            case "3":
                            case "4":
                                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012141200000", "相亲页面", "创直播间-五人", null, null));
                                XQRoomSpecialActivity.startActivity(activity, baseResponse.getRid(), roomType, true);
                                break;
                            case "5":
                                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012141300000", "相亲页面", "创直播间-七人", null, null));
                                XQRoomAngelActivity.startActivity(activity, baseResponse.getRid(), roomType, true);
                                break;
                        }
                    } else {
                        // Failures are turned into text and shown by the EVENT_GET_ROOM_FAILED
                        // toast. Exceptions thrown while sending are only logged.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_FAILED, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "createRoom:Fail " + e.getMessage() + e.getCause());
        }
    }

    /**
     * 分享到微信
     */
    public void shareToWX() {
        // Checks that the WeChat client is installed before building anything, so nothing is sent
        // when it is missing.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        //判断是否安装微信客户端
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(activity, "请先安装微信客户端");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "https://stage.example/activity/index.html?type=xq_hunter";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题 ";
        msg.description = "网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        // The logo is converted with parseBmpToBytes2, unlike share, which uses parseBmpToBytes on
        // a scaled copy.
        msg.thumbData = FileUtil.parseBmpToBytes2(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // WXSceneSession sends the message to a chat chosen by the user.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Loads the share entries from the raw share resource, which is a JSON array, turning each
     * element into a Share.
     */
    private void parseShare() {
        try (InputStream in = getResources().openRawResource(R.raw.share)) {
            int length = in.available();    //获取文件的字节数
            byte[] buffer = new byte[length];   //创建byte数组
            in.read(buffer);    //将文件中的数据读取到byte数组中
            //byte[]转换成String
            String strJson = new String(buffer);
            JSONArray jsonArray = new JSONArray(strJson);
            Gson gson = new Gson();
            shareList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Share share = gson.fromJson(jsonArray.get(i).toString(), Share.class);
                shareList.add(share);
            }


        } catch (Exception e) {

        }
    }

    /**
     * Sends a mini-program card whose page path carries the saved inviteCode. Nothing is sent when
     * thumb is null.
     */
    private void share(Share share, Bitmap thumb) {
        if (thumb != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            miniProgramObj.path = "pages/index/index?inviteCode=" + Preference.getString(activity, "inviteCode");
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            // The card title is taken from the Share entry's content.
            msg.title = share.getContent();                    // 小程序消息title
            // The scaled 300x240 copy is what gets sent. The passed bitmap is recycled when it is a
            // separate object, so callers must not use it after this call.
            Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, 300, 240, true);
            if (scaledThumb != thumb) {
                thumb.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(scaledThumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction tag, so each request
            // carries its own identifier for matching the SDK's response.
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");    // appId 填移动应用(展示型小程序)的 appId
            api.sendReq(req);
        }
    }


}
