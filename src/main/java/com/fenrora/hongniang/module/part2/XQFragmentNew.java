/*
 * Runs the screen that holds two room-list pages, a banner carousel, a room search box and the
 * create-room entry, styled from an optional MainUIUpdateBean passed as an argument. It talks to
 * the list fragments and the host activity mostly through EventBus CustomEvents: it posts list,
 * search and share events and handles incoming ones in onEvent. Server work goes two ways:
 * UserPresenter calls (banner, trace, createCheck) come back through success or failed, and direct
 * Pomelo client requests reply through static handlers that hold the fragment weakly. Room
 * creation runs header click, createRoomDialog, request, createRoom, CreateRoomHandler and then
 * parseCreateRoom, which opens the room screen for the chosen type. EventBus registration and
 * userPresenter are set up in onCreateView and must exist before any event, click or page change
 * uses them.
 */
package com.fenrora.hongniang.module.part2;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.stx.xhb.xbanner.XBanner;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.FragPagerAdapter;
import com.fenrora.hongniang.base.BannerInfo;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.module.activity.CJActivity;
import com.fenrora.hongniang.module.activity.YuanDanActivity;
import com.fenrora.hongniang.module.common.Active61Activity;
import com.fenrora.hongniang.module.common.ActiveYearActivity;
import com.fenrora.hongniang.module.common.GameZSActivity;
import com.fenrora.hongniang.module.part2.activity.ActivityAllActivity;
import com.fenrora.hongniang.module.part2.activity.BlessActivity;
import com.fenrora.hongniang.module.part2.activity.FiveStarLeaderActivity;
import com.fenrora.hongniang.module.part2.activity.InviteActivity;
import com.fenrora.hongniang.module.part2.activity.NewYearActivity;
import com.fenrora.hongniang.module.part2.activity.VipActiveActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAudioActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomSpecialActivity;
import com.fenrora.hongniang.module.part2.fragment.XQFragmentNormal;
import com.fenrora.hongniang.module.part2.fragment.XQFragmentSpecial;
import com.fenrora.hongniang.module.part3.activity.InviteNewActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.BannerResponse;
import com.fenrora.hongniang.response.shortResponse.MainUIUpdateBean;
import com.fenrora.hongniang.response.shortResponse.NoBroadResponse;
import com.fenrora.hongniang.response.socketResponse.ActionCreateRoom;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.CreateRoom;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.StopForbidHelper;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomDialog;
import com.fenrora.hongniang.widget.XXConfigSetDialog;
import com.melderex.pomelo.protocol.PomeloMessage;
import com.melderex.pomelo.websocket.OnDataHandler;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQFragmentNew extends Fragment implements UserView {
    /**
     * Set in onAttach by casting the host context, so the host must be a MainActivity; it serves
     * as the context for preferences, toasts, dialogs and activity starts.
     */
    private MainActivity activity;
    private ImageView btn_share;
    private TextView btn_room_normal;
    private TextView btn_room_special;
    private View btn_room_normal2;
    private View btn_room_special2;
    private TextView header_tag2;
    private XBanner xbanner;
    /**
     * Rebuilt on each successful banner reply; the carousel click listener reads this field by
     * position, so clicks always index the latest list.
     */
    private ArrayList<BannerInfo> bannerList;
    private SwipeRefreshLayout refreshLayout;
    private static final String TAG = "XQFragmentN";

    //分享
    private ArrayList<Share> shareList;
    private EditText edit_search;

    /**
     * Guards the first-load work in the EVENT_GET_ROOM_LIST case, so the banner request and the
     * delayed list request run once per fragment instance; nothing in this class sets it back to
     * false.
     */
    private boolean inited;
    private ViewPager pager;

    /**
     * Room type of the visible page: 1 for page 0 and 5 for page 1. It is copied into the create
     * dialog and read by the handler and the EVENT_TRACK_XQ case to pick which list event or trace
     * to send.
     */
    private int ROOMTYPE;
    private View layout_header_tag2;
    /**
     * Created on first use in showBeautySetDialog and reused afterwards.
     */
    private XXConfigSetDialog configSetDialog;
    /**
     * A create request that was held back because camera or audio permission was missing; the 202
     * case in onEvent sends it with these values.
     */
    private String mName, mType;

    /**
     * Argument key under which the second NewInstance stores the theme bean and onCreateView reads
     * it back.
     */
    private static final String PARAMS_MAIN_UI_BEAN = "PARAMS_MAIN_UI_BEAN";
    private UserPresenter userPresenter;

    /**
     * Theme for colors, icons and backgrounds; when null, onCreateView applies the built-in look.
     */
    private MainUIUpdateBean mMainUiBean;

    /**
     * Uses the bundle as given, so the themed look appears only if it already holds a
     * MainUIUpdateBean under PARAMS_MAIN_UI_BEAN.
     */
    public static XQFragmentNew NewInstance(Bundle bundle) {
        XQFragmentNew tab2 = new XQFragmentNew();
        tab2.setArguments(bundle);
        return tab2;
    }

    /**
     * Wraps the bean in a new argument bundle; the bean must be Serializable for putSerializable.
     */
    public static XQFragmentNew NewInstance(MainUIUpdateBean mMainUiBean) {
        Bundle args = new Bundle();
        args.putSerializable(PARAMS_MAIN_UI_BEAN, mMainUiBean);
        XQFragmentNew tab2 = new XQFragmentNew();
        tab2.setArguments(args);
        return tab2;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a MainActivity throws ClassCastException here, before any view
        // exists.
        activity = (MainActivity) context;
    }

    /**
     * type 1 大厅 5 专属
     *
     * @param type
     */
    private void changeRoomType(int type) {
        // Called from the pager's page-selected callback with views and userPresenter already set.
        // Example: selecting page 1 calls changeRoomType(5): the special tab gets topTextColor at
        // 22sp, the normal tab 19sp, only the special underline shows, EVENT_GET_ROOM_SPECIAL asks
        // the list to reload, and a trace tagged "personal" is sent.
        ROOMTYPE = type;
        // Only 1 and 5 change the tab look, post an event or trace. Any other value only updates
        // ROOMTYPE. Both branches read colors from mMainUiBean when it is set.
        switch (ROOMTYPE) {
            case 1:
                if (mMainUiBean != null) {
                    btn_room_normal.setTextColor(mMainUiBean.topTextColor);
                    btn_room_special.setTextColor(mMainUiBean.unSelectTopTextColor);
                }

                // Sizes are set even without a theme, so the selected tab always reads larger
                // (22sp against 19sp).
                btn_room_normal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                btn_room_special.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

                btn_room_normal2.setVisibility(View.VISIBLE);
                btn_room_special2.setVisibility(View.GONE);

                // Each switch to page 0 reloads the normal list and sends a load trace tagged
                // "lobby".
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_NORMAL));
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012100000000", "相亲页面", "页面加载", null, "lobby"));
                break;
            case 5:
                if (mMainUiBean != null) {
                    btn_room_normal.setTextColor(mMainUiBean.unSelectTopTextColor);
                    btn_room_special.setTextColor(mMainUiBean.topTextColor);
                }

                btn_room_normal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                btn_room_special.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

                btn_room_normal2.setVisibility(View.GONE);
                btn_room_special2.setVisibility(View.VISIBLE);

                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_SPECIAL));
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012100000000", "相亲页面", "页面加载", null, "personal"));
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here pairs with unregister in onDestroyView, so events reach this fragment
        // only while its view exists; EventBus rejects a second register of the same subscriber,
        // which this pairing prevents.
        EventBus.getDefault().register(this);
        // Must exist before changeRoomType, any click trace or getBanner runs; it is detached in
        // onDestroy.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // The bean is read before the views are styled, because every styling step below branches
        // on it.
        if (getArguments() != null) {
            mMainUiBean = (MainUIUpdateBean) getArguments().getSerializable(PARAMS_MAIN_UI_BEAN);
        }
        View view = inflater.inflate(R.layout.fragment_part_xq_new, container, false);
        ImageView btn_create = view.findViewById(R.id.header_tag1);
        btn_room_normal = view.findViewById(R.id.btn_room_normal);
        btn_room_normal2 = view.findViewById(R.id.btn_room_normal2);
        btn_room_special = view.findViewById(R.id.btn_room_special);
        btn_room_special2 = view.findViewById(R.id.btn_room_special2);
        header_tag2 = view.findViewById(R.id.header_tag2);
        TextView btn_search = view.findViewById(R.id.btn_search);

        View view_dating_bg = view.findViewById(R.id.view_dating_bg);
        View view_dating_bottomView = view.findViewById(R.id.view_dating_bottomView);

        View view_border_bg = view.findViewById(R.id.view_border_bg);
        // Themed branch: every color and background comes from the bean, with resource ids and
        // color ints used as the bean supplies them.
        if (mMainUiBean != null) {
            ImageUtil.showImg(activity, mMainUiBean.createIcon, btn_create, false);

            btn_room_normal.setTextColor(mMainUiBean.topTextColor);
            btn_room_special.setTextColor(mMainUiBean.unSelectTopTextColor);

            // The same drawableCorner resource serves both tab underlines; which one shows is
            // decided later by changeRoomType.
            btn_room_normal2.setBackground(getResources().getDrawable(mMainUiBean.drawableCorner));
            btn_room_special2.setBackground(getResources().getDrawable(mMainUiBean.drawableCorner));

            header_tag2.setTextColor(mMainUiBean.topTextColor);
            btn_search.setTextColor(mMainUiBean.topTextColor);
            // Before a fixed timestamp the search button keeps the grey background whatever the
            // theme; from that moment on the theme's searchBg is used. The same check repeats in
            // the default branch and for the underlines.
            if (System.currentTimeMillis() < 1586016000000L) {
                btn_search.setBackgroundResource(R.drawable.bg_btn_new_type1_c10_grey);
            } else {
                btn_search.setBackgroundResource(mMainUiBean.searchBg);
            }

            //设置边框
            if (mMainUiBean.searchBorderRes == 0) {
                view_border_bg.setVisibility(View.GONE);
            } else {
                view_border_bg.setVisibility(View.VISIBLE);
                view_border_bg.setBackgroundResource(mMainUiBean.searchBorderRes);
            }
            //设置底部
            if (mMainUiBean.isExitBg) {
                view_dating_bottomView.setVisibility(View.VISIBLE);
                view_dating_bg.setBackgroundResource(mMainUiBean.searchBottomBg);
            } else {
                view_dating_bg.setBackgroundColor(mMainUiBean.searchBottomBg);
                view_dating_bottomView.setVisibility(View.GONE);
            }

        } else {
            // Default look: no border, white background, no bottom view and the built-in create
            // icon.
            view_border_bg.setVisibility(View.GONE);
            view_dating_bg.setBackgroundColor(0xffFFFFFF);
            view_dating_bottomView.setVisibility(View.GONE);
            ImageUtil.showImg(activity, R.drawable.icon_room_create_new, btn_create, false);

            if (System.currentTimeMillis() < 1586016000000L) {
                btn_search.setBackgroundResource(R.drawable.bg_btn_new_type1_c10_grey);
            } else {
                btn_search.setBackgroundResource(R.drawable.bg_btn_new_type1_c10);
            }
        }

        refreshLayout = view.findViewById(R.id.refreshLayout);
        xbanner = view.findViewById(R.id.xbanner);
        // Pull-to-refresh reloads only the banner; the spinner is stopped by getBanner when
        // offline, by success or failed, or by any message to handler.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBanner();
            }
        });
        layout_header_tag2 = view.findViewById(R.id.layout_header_tag2);
        pager = view.findViewById(R.id.pager);

        // Page order is fixed: index 0 is the normal list and index 1 the special list.
        // onPageSelected, searchRoom and the destroy-event forwarding all rely on this mapping.
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(XQFragmentNormal.NewInstance(null));
        list.add(XQFragmentSpecial.NewInstance(null));
        FragPagerAdapter adapter = new FragPagerAdapter(getChildFragmentManager(), list);
        pager.setAdapter(adapter);
        // The limit equals the page count (2), so both child fragments stay alive and keep
        // receiving the list and search events posted from here.
        pager.setOffscreenPageLimit(list.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps page index to room type: 0 to 1 and 1 to 5; other indexes leave ROOMTYPE
                // unchanged.
                switch (position) {
                    case 0:
                        changeRoomType(1);
                        break;
                    case 1:
                        changeRoomType(5);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // ROOMTYPE starts at 1 to match page 0, because no page-selected callback has run at this
        // point to set it.
        ROOMTYPE = 1;
        // Tab clicks only move the pager; styling, list reload and tracing all follow from
        // onPageSelected.
        btn_room_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });

        btn_room_special.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });

        //设置为灰色
        if (System.currentTimeMillis() < 1586016000000L) {
            btn_room_normal2.setBackgroundResource(R.drawable.bg_btn_new_type1_c10_grey);
            btn_room_special2.setBackgroundResource(R.drawable.bg_btn_new_type1_c10_grey);
        }

        btn_share = view.findViewById(R.id.btn_share);
        ImageUtil.showImg(activity, R.drawable.icon_share_main, btn_share, false);
        // A click sends a trace and posts EVENT_MAIN_SHARE; the sharing itself is done by whoever
        // handles that event.
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012130000000", "相亲页面", "分享", null, null));
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MAIN_SHARE));
            }
        });

        layout_header_tag2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored forbid id above 0 first goes through createCheck, and its
                // NO_BROAD_RESULT reply in success decides whether the dialog opens; an id of 0 or
                // less opens the dialog at once.
                int id = Preference.getInt(activity, "key_user_forbid_id");
                String des = Preference.getString(activity, "key_user_forbid_des");
                if (id > 0) {
                    userPresenter.createCheck();
                } else {
                    createRoomDialog();
                }
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchRoom();
            }
        });

        edit_search = view.findViewById(R.id.edit_search);
        // The listener holds the fragment only through a WeakReference, so the EditText does not
        // keep the fragment reachable.
        edit_search.setOnKeyListener(new OnKeyListener(this));
        return view;
    }

    private void createRoomDialog() {
        // Users whose stored userRole is 0 get the EVENT_HN_TIP_OPEN event instead of the dialog,
        // and nothing is traced.
        if (Preference.getInt(activity, "userRole") == 0) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HN_TIP_OPEN));
            return;
        }

        userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012140000000", "相亲页面", "创直播间", null, null));

        // The dialog is prefilled with the current tab's ROOMTYPE and a default name built from
        // the stored userName plus a fixed suffix; a userName of "A" gives "A相亲房".
        CustomDialog dialog = new CustomDialog(activity, R.style.UserPreferDialogStyle);
        ActionCreateRoom actionCreateRoom = new ActionCreateRoom();
        actionCreateRoom.setROOMTYPE(ROOMTYPE);
        String str = String.format("%s相亲房", Preference.getString(activity, "userName"));
        actionCreateRoom.setName(str);
        dialog.setDataAndEvent(actionCreateRoom, new CustomDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object action) {
                // onConfirm gets either an ActionCreateRoom, which means create a room, or a
                // String, which opens the beauty settings dialog; any other object is ignored.
                if (action instanceof ActionCreateRoom) {
                    Log.d(TAG, "onConfirm: " + action.toString());
                    ActionCreateRoom actionCreateRoom = (ActionCreateRoom) action;
                    // Type "100" does not create a room; it only shows the rules dialog filled
                    // from stored counters.
                    if ("100".equals(actionCreateRoom.getType())) {
                        View viewRule = LayoutInflater.from(activity).inflate(R.layout.dialog_rule_for_special, null);

                        TextView tv1 = viewRule.findViewById(R.id.tv1);
                        TextView tv2 = viewRule.findViewById(R.id.tv2);
                        TextView tv3 = viewRule.findViewById(R.id.tv3);
                        TextView tv4 = viewRule.findViewById(R.id.tv4);
                        TextView tv5 = viewRule.findViewById(R.id.tv5);
                        TextView tv6 = viewRule.findViewById(R.id.tv6);

                        TextView tv1_sub = viewRule.findViewById(R.id.tv1_sub);
                        TextView tv2_sub = viewRule.findViewById(R.id.tv2_sub);
                        TextView tv3_sub = viewRule.findViewById(R.id.tv3_sub);
                        TextView tv4_sub = viewRule.findViewById(R.id.tv4_sub);
                        TextView tv5_sub = viewRule.findViewById(R.id.tv5_sub);
                        TextView tv6_sub = viewRule.findViewById(R.id.tv6_sub);
                        View btn_confirm = viewRule.findViewById(R.id.btn_confirm);

                        // Three stored counter pairs, each a last-period and a current-period
                        // value, are checked against thresholds: month 2000, week 300 and fifth 6.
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

                        // The last-period values decide whether opening is allowed this period;
                        // the current-period values below decide the next period.
                        tv1_sub.setText(key_last_month >= 2000 ? "本月可开启" : "本月不可开启");
                        tv3_sub.setText(key_last_week >= 300 ? "本周可开启" : "本周不可开启");
                        tv5_sub.setText(key_last_fifth < 6 ? "本月不可开启" : "本月可开启");

                        if (key_fifth >= 6) {
                            tv6_sub.setText("下月可开启");
                        } else {
                            // Shows how many are missing with the number highlighted. Example:
                            // key_fifth 4 gives i = 2, text "还差2下月可开启", and the span runs from
                            // index 2 to 3, which colors just the digit after the two leading
                            // characters.
                            int i = 6 - key_fifth;
                            FormatUtil.setSpanColor(tv6_sub, String.format("还差%s下月可开启", i), 2, String.format("%s", i).length() + 2, activity.getResources().getColor(R.color.special_rule_highlight));
                        }

                        if (key_month >= 2000) {
                            tv2_sub.setText("下月可开启");
                        } else {
                            int i = 2000 - key_month;
                            // Same pattern: key_month 1500 gives i = 500 and a span from 2 to 5,
                            // covering the three digits.
                            FormatUtil.setSpanColor(tv2_sub, String.format("还差%s下月可开启", i), 2, String.format("%s", i).length() + 2, activity.getResources().getColor(R.color.special_rule_highlight));
                        }

                        if (key_week >= 300) {
                            tv4_sub.setText("下周可开启");
                        } else {
                            int i = 300 - key_week;
                            FormatUtil.setSpanColor(tv4_sub, String.format("还差%s下周可开启", i), 2, String.format("%s", i).length() + 2, activity.getResources().getColor(R.color.special_rule_highlight));
                        }

                        // The rules dialog is built and shown before the button listener is
                        // attached; the listener dismisses it through the captured alertDialog
                        // reference.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(viewRule);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        btn_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                    } else {
                        // Every type other than "100" goes through the permission check in request
                        // before a room is created.
                        request(actionCreateRoom.getName(), actionCreateRoom.getType());
                    }
                } else if (action instanceof String) {
                    showBeautySetDialog();
                }
            }
        });
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard come up for text fields inside the
        // dialog.
        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

    }

    private void showBeautySetDialog() {
        // Created once and reused, so any state kept in the dialog lasts between openings.
        if (configSetDialog == null) {
            configSetDialog = new XXConfigSetDialog(activity, R.style.UserPreferDialogStyle);
        }
        configSetDialog.setDataAndEvent();
    }

    private void request(String name, String type) {
        // Both camera and record-audio permission are needed; if either is missing the request is
        // parked in mName and mType and event 201 is posted, and the create request goes out only
        // when event 202 later reaches onEvent.
        if (!OSUtils.hasPermission(activity, Manifest.permission.CAMERA)
                || !OSUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)
        ) {
            mName = name;
            mType = type;
            EventBus.getDefault().post(new CustomEvent(201));
        } else {
            createRoom(name, type);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before super.onDestroy, so replies that come in later are no
        // longer sent to this view.
        userPresenter.detachView();
        DeviceUtil.fixInputMethodManagerLeak(getContext());
        super.onDestroy();
    }

    /**
     * Sends Enter from the search box to searchRoom while holding the fragment weakly.
     */
    private static class OnKeyListener implements View.OnKeyListener {
        private WeakReference<XQFragmentNew> weakReference;

        private OnKeyListener(XQFragmentNew fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (weakReference.get() == null) {
                return false;
            }

            // searchRoom uses the activity and views, so nothing runs once the fragment is
            // collected or no longer added.
            if (weakReference.get() == null || !weakReference.get().isAdded()) {
                return false;
            }

            // Only ACTION_DOWN of Enter searches, so one press searches once and not again on key
            // up; returning true consumes just that event.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                //处理事件
                weakReference.get().searchRoom();
                return true;
            }
            return false;
        }
    }

    private void searchRoom() {
        // The keyboard is hidden before validation, so it closes even when the input is empty.
        SoftInputManager.hideSoftInput(activity.getApplicationContext(), edit_search);
        String id = edit_search.getText().toString();
        // An empty ID shows a toast and posts no search event.
        if (FormatUtil.isEmpty(id)) {
            ToastUtil.show(activity, "请输入红娘/月老的ID");
            return;
        }
        // The search goes to the visible page's list: page 0 posts EVENT_GET_ROOM_SEARCH1 and page
        // 1 posts EVENT_GET_ROOM_SEARCH5, each with the typed text as content.
        switch (pager.getCurrentItem()) {
            case 0:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_SEARCH1, id));
                break;
            case 1:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_SEARCH5, id));
                break;
        }
    }

    @Override
    public void onResume() {
        // Auto-play runs from onResume and is stopped in onStop, so the carousel does not turn
        // while the screen is hidden.
        super.onResume();
        //设置轮播图
        xbanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();

        xbanner.stopAutoPlay();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        Log.d("onEvent", "onEvent: " + event.getType());
        // Runs on the main thread because of ThreadMode.MAIN, so each case may touch views
        // directly; types not listed are ignored.
        switch (event.getType()) {
            case CustomEvent.EVENT_REFRESH_ROLE:
                // A role of 0 shows an apply label that depends on whether the stored gender is 2;
                // any other role shows the create label. header_tag2 is null-checked before use.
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
            case CustomEvent.EVENT_GO_TO_XQ:
                pager.setCurrentItem(0);
                break;
            case CustomEvent.EVENT_GO_TO_XQ_SPEC:
                pager.setCurrentItem(1);
                break;
            case CustomEvent.EVENT_PUNISH_REFRESH:

                int id1 = Preference.getInt(activity, "key_user_forbid_id");
                // Forbid ids of 20000 or more dim the create entry to half alpha; nothing here
                // restores full alpha.
                if (id1 >= 20000) {
                    layout_header_tag2.setAlpha(0.5f);
                }
                break;
            case CustomEvent.EVENT_REFRESH_SHARE_IMG:
                // A non-empty stored image name loads a remote share icon built from it; otherwise
                // the built-in icon is shown again.
                String key_tag_share_btn_index = Preference.getString(activity, "key_tag_share_btn_index");
                if (FormatUtil.isNotEmpty(key_tag_share_btn_index)) {
                    ImageUtil.showImg(activity, "https://a-cdn.app.example/pic/bg/" + key_tag_share_btn_index, btn_share, false);
                } else {
                    ImageUtil.showImg(activity, R.drawable.icon_share_main, btn_share, false);
                }
                break;
            case 202:
                // Sends the create request that request parked while permissions were missing,
                // using the stored mName and mType.
                createRoom(mName, mType);
                break;
            case CustomEvent.EVENT_GET_ROOM_FAILED:
                ToastUtil.show(activity, event.getContent());
                break;
            case CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS:
                ToastUtil.show(activity, "申请成功");
                break;
            case CustomEvent.EVENT_GET_ROOM_LIST:
                // The first room-list event loads the banner and, 100 ms later, handler message 2
                // posts the list event for the current ROOMTYPE; with ROOMTYPE 5 that is
                // EVENT_GET_ROOM_SPECIAL.
                if (!inited) {
                    inited = true;
                    getBanner();
                    handler.sendEmptyMessageDelayed(2, 100);
                }
                break;
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT:
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY:
                // Passes the destroyed room's id on to whichever page is visible: page 0 gets the
                // normal-destroy event, page 1 the special-destroy event.
                String id5 = event.getContent();
                switch (pager.getCurrentItem()) {
                    case 0:
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_NORMAL_DESTROY, id5));
                        break;
                    case 1:
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_SPECIAL_DESTROY, id5));
                        break;
                }
                break;
            case CustomEvent.EVENT_ERROR_AT_ROOM_LIST:
                // A room-list error is handled as expired login: a toast, then exit and re-login
                // through XQApplication.
                ToastUtil.show(activity, "登录信息过期，请重新登录");
                XQApplication.exitAndReLogin(activity);
                break;
            case CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN:
                ToastUtil.show(activity, event.getContent());
                break;

            case CustomEvent.EVENT_GET_ROOM_BANNER:
                getBanner();
                break;
            case CustomEvent.EVENT_TRACK_XQ:

                // Sends the page-load trace again for the current tab; ROOMTYPE values other than
                // 1 and 5 send nothing.
                switch (ROOMTYPE) {
                    case 1:
                        userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012100000000", "相亲页面", "页面加载", null, "lobby"));
                        break;
                    case 5:
                        userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012100000000", "相亲页面", "页面加载", null, "personal"));
                        break;
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register in onCreateView, so a recreated view can
        // register again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Bound to the looper of the thread that builds the fragment; every message stops the refresh
     * spinner first, and only what == 2 also asks the current tab's list to reload.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case 2:
                    switch (ROOMTYPE) {
                        case 1:
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_NORMAL));
                            break;
                        case 5:
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_SPECIAL));
                            break;
                    }
                    break;
            }
        }
    };

    private void checkSpecialRoomCondition(String rid) {
        // Users with stored gender 2 go straight to the apply dialog; others need a diamond
        // balance of at least 20. Example: a balance of 15 shows the recharge dialog, whose button
        // opens UserDiamondActivity with request code 402, while 20 or more shows the apply
        // dialog.
        if (Preference.getInt(activity, "userGender") == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setMessage("专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The apply request goes out only when StopForbidHelper does not
                            // report a stop-up ban; the dialog is dismissed either way.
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
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            if (Preference.getInt(activity, "diamond") < 20) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserDiamondActivity.startActivity(activity, 402);

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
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
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }


        }
    }

    /**
     * 申请专属相亲房
     *
     * @param rid
     */
    private void applySpecialRoom(String rid) {
        try {
            // The room id is saved under key_msg_3 before the request is sent. The reply comes to
            // ApplySpecialRoomHandler, and any exception ends the method with no feedback.
            Preference.saveString(activity, "key_msg_3", rid);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            XQApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", jsonObject.toString(), new ApplySpecialRoomHandler(XQFragmentNew.this));
        } catch (Exception e) {

        }
    }

    /**
     * Opens what a banner of the hall names. The main screen's activity popup (44444) opens its
     * target the same way.
     */
    public static void openBanner(Context activity, BannerInfo bannerInfo) {
        // A type 2 banner with a non-empty URL opens that URL in WebActivity; every other banner
        // is routed by its path.
        if (bannerInfo.getType() == 2 && FormatUtil.isNotEmpty(bannerInfo.getUrl())) {
            WebActivity.startActivity(activity, bannerInfo.getUrl());
        } else {
            String path = bannerInfo.getPath();
            if (FormatUtil.isNotEmpty(path)) {
                // Keywords are checked in this order and the first substring match wins, so a path
                // containing both "tree" and "leader" opens GameZSActivity; a path that matches
                // none of them opens nothing.
                if (path.contains("shituReward")) {
                    InviteActivity.startActivity(activity);
                } else if (path.contains("vipActivity")) {
                    VipActiveActivity.startActivity(activity);
                } else if (path.contains("activityAll")) {
                    ActivityAllActivity.startActivity(activity);
                } else if (path.contains("collectCard")) {
                    NewYearActivity.startActivity(activity);
                } else if (path.contains("xq_banner_blessing")) {
                    BlessActivity.startActivity(activity);
                } else if (path.contains("ipShare")) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MAIN_SHARE2));
                } else if (path.contains("shareCash")) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MAIN_SHARE_FOR_INVITE));
                } else if (path.contains("slot")) {
                    CJActivity.startActivity(activity);
                } else if (path.contains("tree")) {
                    GameZSActivity.startActivity(activity);
                } else if (path.contains("children")) {
                    Active61Activity.startActivity(activity);
                } else if (path.contains("oneYear")) {
                    ActiveYearActivity.startActivity(activity);
                } else if (path.contains("leader")) {
                    FiveStarLeaderActivity.start(activity);
                } else if (path.contains("newYear")) {
                    YuanDanActivity.start(activity,401);
                }
            } else {
                // Reached only when the path is empty. Hall banners built in success always get a
                // path, so this case serves BannerInfo objects built elsewhere, whose image name
                // is checked for "wallet_invite".
                if (FormatUtil.isNotEmpty(bannerInfo.getImg()) && bannerInfo.getImg().contains("wallet_invite")) {
                    InviteNewActivity.startActivity(activity);
                }
            }
        }
    }

    private void getBanner() {
        // When offline, a toast is shown and the spinner stopped with no request; otherwise the
        // reply comes to success as GET_BANNER or to failed.
        if (!DeviceUtil.isNetworkConnected(activity)) {
            ToastUtil.show(activity, "当前网络不可用");
            refreshLayout.setRefreshing(false);
            return;
        }
        userPresenter.getBanner();
    }

    @Override
    public void success(int methodCode, Object object) {
        // Replies are routed by method code; codes not handled here are ignored.
        switch (methodCode) {
            case GET_BANNER:
                // The spinner stops before the type check, so even a reply of the wrong type ends
                // the refresh.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (object instanceof BannerResponse) {
                    BannerResponse banner = (BannerResponse) object;
                    bannerList = new ArrayList<>();
                    if (banner.getBannerList() != null) {
                        for (BannerResponse.BannerList banner1 : banner.getBannerList()) {
                            BannerInfo b = new BannerInfo();
                            b.setId(banner1.getId());
                            b.setImg(banner1.getImg());
                            // The path is a fixed image base joined to the image name; the
                            // carousel loads images from it, and openBanner matches its keywords
                            // against it.
                            b.setPath("https://a-cdn.app.example/pic/banner/" + banner1.getImg());
                            b.setType(banner1.getType());
                            b.setUrl(banner1.getUrl());
                            bannerList.add(b);
                        }
                    }
                    // Each of the four page URLs is stored either as the full URL from the reply,
                    // when key_html_url is empty, or as key_html_url plus the reply's page path;
                    // with key_html_url "H" and collegePage "p", key_url_college becomes "Hp".
                    String key_html_url = Preference.getString(activity, "key_html_url");
                    if (FormatUtil.isEmpty(key_html_url)) {
                        Preference.saveString(activity, "key_url_college", banner.getCollegeUrl());
                    } else {
                        Preference.saveString(activity, "key_url_college", key_html_url + banner.getCollegePage());
                    }

                    if (FormatUtil.isEmpty(key_html_url)) {
                        Preference.saveString(activity, "key_real_named_url", banner.getRealNameUrl());
                    } else {
                        Preference.saveString(activity, "key_real_named_url", key_html_url + banner.getRealNamePage());
                    }
                    if (FormatUtil.isEmpty(key_html_url)) {
                        Preference.saveString(activity, "key_url_exam", banner.getExamListUrl());
                    } else {
                        Preference.saveString(activity, "key_url_exam", key_html_url + banner.getExamListPage());
                    }

                    if (FormatUtil.isEmpty(key_html_url)) {
                        Preference.saveString(activity, "KEY_CONTRACT_URL", banner.getContractUrl());
                    } else {
                        Preference.saveString(activity, "KEY_CONTRACT_URL", key_html_url + banner.getContractPage());
                    }

                    //钱包页面BANNER
                    ArrayList<BannerInfo> walletBanner_list = new ArrayList<>();
                    if (banner.getWalletBannerList() != null) {
                        for (BannerResponse.BannerList bannerList : banner.getWalletBannerList()) {
                            BannerInfo info = new BannerInfo();
                            info.setId(bannerList.getId());
                            info.setImg(bannerList.getImg());
                            info.setPath("https://a-cdn.app.example/pic/banner/" + bannerList.getImg());
                            info.setType(bannerList.getType());
                            info.setUrl(bannerList.getUrl());
                            walletBanner_list.add(info);
                        }
                    }
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_WALLET_BANNER, walletBanner_list));

                    //游戏中心
                    ArrayList<BannerInfo> walletGames = new ArrayList<>();
                    if (banner.getWallteGames() != null) {
                        for (BannerResponse.BannerList bannerList : banner.getWallteGames()) {
                            BannerInfo info = new BannerInfo();
                            info.setId(bannerList.getId());
                            info.setImg(bannerList.getImg());
                            info.setPath("https://a-cdn.app.example/pic/banner/" + bannerList.getImg());
                            info.setType(bannerList.getType());
                            info.setUrl(bannerList.getUrl());
                            info.setTitle(bannerList.getTitle());
                            info.setContent(bannerList.getContent());
                            walletGames.add(info);
                        }
                    }
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_WALLET_BANNER2, walletGames));

                    //我的页面
                    ArrayList<BannerInfo> mineBanner_list = new ArrayList<>();
                    if (banner.getMineBannerList() != null) {
                        for (BannerResponse.BannerList bannerList : banner.getMineBannerList()) {
                            BannerInfo info = new BannerInfo();
                            info.setId(bannerList.getId());
                            info.setImg(bannerList.getImg());
                            info.setPath("https://a-cdn.app.example/pic/banner/" + bannerList.getImg());
                            info.setType(bannerList.getType());
                            info.setUrl(bannerList.getUrl());
                            info.setTitle(bannerList.getTitle());
                            info.setContent(bannerList.getContent());
                            mineBanner_list.add(info);
                        }
                    }
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_MINE_BANNER, mineBanner_list));
                    // The popup's image, type, URL and force flag go to whoever handles
                    // EVENT_ACTIVITY.
                    Bundle bundle = new Bundle();
                    bundle.putString("toastImg", banner.getToastImg());
                    bundle.putString("toastType", banner.getToastType());
                    bundle.putString("toastUrl", banner.getToastUrl());
                    bundle.putBoolean("toastForce", banner.isToastForce());
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ACTIVITY, bundle));

                    // An empty hall list hides the carousel, and its data and listeners are not
                    // replaced.
                    if (bannerList.size() > 0) {
                        xbanner.setVisibility(View.VISIBLE);
                        xbanner.setBannerData(bannerList);
                        // loadImage将会在你设置完setBannerData之后自动回调
                        xbanner.loadImage(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                if (model instanceof BannerInfo)
                                    ImageUtil.showImg(activity, ((BannerInfo) model).getPath(), (ImageView) view, false, FormatUtil.Dp2Px(activity, 8));
                            }
                        });
                        xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                            @Override
                            public void onItemClick(XBanner banner, Object model, View view, int position) {
                                // Indexes the field bannerList, which the data set just above came
                                // from, so position and list match.
                                BannerInfo bannerInfo = bannerList.get(position);
                                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012110000000", "相亲页面", "banner", null, String.format("%s", bannerInfo.getId())));
                                openBanner(activity, bannerInfo);
                            }
                        });
                    } else {
                        xbanner.setVisibility(View.GONE);
                    }
                }
                break;
            case NO_BROAD_RESULT:
                // A null reply or status 1 means creating is allowed and opens the dialog; any
                // other status shows the server's desc in a toast.
                NoBroadResponse response = (NoBroadResponse) object;
                if (response == null) {
                    createRoomDialog();
                } else if (response.status == 1) {
                    createRoomDialog();
                } else {
                    ToastUtil.show(getContext(), response.desc);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String error) {
        // Used for every presenter call, so any failure stops the refresh spinner and shows the
        // error text.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        ToastUtil.show(activity, error);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Handles the reply to the apply request. It does nothing once the fragment is collected or
     * not added, and it reports through events that onEvent shows as toasts on the main thread.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {
        private WeakReference<XQFragmentNew> weakReference;

        private ApplySpecialRoomHandler(XQFragmentNew fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null) {
                return;
            }
            if (!weakReference.get().isAdded()) {
                return;
            }
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);

            // Code 200 posts the success event; any other code posts the socket error event
            // carrying the parsed error text.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    private void share(Share share, Bitmap bitmap) {

    }


    public void shareToWX() {
        String appId = "YOUR_WX_APP_ID";
        // Nothing is sent unless the chat app is installed; the user gets a toast instead.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(activity, "请先安装微信客户端");
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "https://stage.app.example/activity/index.html?type=xq_hunter";
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题网页标题 ";
            msg.description = "网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述网页描述";
            // The thumbnail is the app logo, turned into bytes by FileUtil before it is attached
            // to the message.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            byte[] bytes = FileUtil.parseBmpToBytes2(thumb);
            msg.thumbData = bytes;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // The scene is a chat session, so the link goes to a conversation.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }


    private void parseShare() {
        // Reads the whole raw resource into one buffer sized by available(), then turns each JSON
        // array element into a Share with Gson; any exception leaves shareList as it was at that
        // moment.
        try (InputStream inputStream = getResources().openRawResource(R.raw.share)) {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String str = new String(buffer);
            JSONArray jsonArray = new JSONArray(str);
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
     * Sends the name and room type as JSON. The type also goes to CreateRoomHandler, which needs
     * it to choose the room screen when the reply comes.
     */
    private void createRoom(final String name, final String type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("roomType", type);
            XQApplication.getClient().request("hall.hallHandler.createRoom", jsonObject.toString(), new CreateRoomHandler(XQFragmentNew.this, type));
        } catch (Exception e) {
            Log.d(TAG, "createRoom:Fail " + e.getMessage() + e.getCause());
        }
    }

    private void parseCreateRoom(PomeloMessage.Message message, String type) {
        Gson gson = new Gson();
        CreateRoom response = gson.fromJson(message.getBodyJson().toString(), CreateRoom.class);
        Log.d(TAG, "onData:createRoom " + message.toString());
        // Success needs both error 0 and code 200; anything else posts EVENT_GET_ROOM_FAILED with
        // the parsed error, and onEvent shows it as a toast.
        if (response.getError() == 0 && response.getCode() == 200) {
            // Picks the screen by type: "1" and "2" open XQRoomActivity, "3" and "4" open
            // XQRoomSpecialActivity, "5" opens XQRoomAngelActivity and "6" opens
            // XQRoomAudioActivity; any other type opens nothing. Each sends its own trace first.
            switch (type) {
                case "1": {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012141100000", "相亲页面", "创直播间-大厅", null, null));
                    //大厅
                    XQRoomActivity.startActivity(activity, response.getRid(), type, true, false);
                    break;
                }
                case "2": {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012141000000", "相亲页面", "创直播间-专属", null, null));
                    //专属
                    XQRoomActivity.startActivity(activity, response.getRid(), type, true, false);
                    break;
                }
                case "3":
                case "4": {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012141200000", "相亲页面", "创直播间-五人", null, null));
                    //五人
                    XQRoomSpecialActivity.startActivity(activity, response.getRid(), type, true);
                    break;
                }
                case "5": {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012141300000", "相亲页面", "创直播间-七人", null, null));
                    //七人
                    XQRoomAngelActivity.startActivity(activity, response.getRid(), type, true);
                    break;
                }
                case "6": {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012141400000", "相亲页面", "创直播间-语音", null, null));
                    //语音
                    XQRoomAudioActivity.startActivity(activity, response.getRid(), type, true);
                    break;
                }
                default:
                    break;
            }
        } else {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_FAILED, ParseErrorUtil.parseError(response.getError())));
        }
    }

    /**
     * Holds the fragment weakly along with the requested type; replies that come after the
     * fragment is collected or no longer added are dropped, and the rest go to parseCreateRoom.
     */
    private static class CreateRoomHandler implements OnDataHandler {
        private WeakReference<XQFragmentNew> weakReference;
        private String type;

        private CreateRoomHandler(XQFragmentNew fragment, String type) {
            weakReference = new WeakReference<>(fragment);
            this.type = type;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null) {
                return;
            }
            if (!weakReference.get().isAdded()) {
                return;
            }
            weakReference.get().parseCreateRoom(message, type);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
