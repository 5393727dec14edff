package com.fenrora.hongniang.module.part2.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.opensource.svgaplayer.SVGACallback;
import com.wildma.pictureselector.PictureSelector;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.AngelRankAdapter;
import com.fenrora.hongniang.adapter.ChatAllAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart1Adapter;
import com.fenrora.hongniang.adapter.ChatInvitePart2Adapter;
import com.fenrora.hongniang.adapter.ChatInvitePart3Adapter;
import com.fenrora.hongniang.adapter.ChatMessageNewAdapter;
import com.fenrora.hongniang.adapter.QLSetAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.HalfWebActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.activity.YuanDanActivity;
import com.fenrora.hongniang.module.common.ActiveYearActivity;
import com.fenrora.hongniang.module.part1.activity.GroupInfoActivity;
import com.fenrora.hongniang.module.part4.activity.StoreAllActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.AngelRankResponse;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.XQRoomActive;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.Familiar;
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.util.ZYRoundDrawable;
import com.fenrora.hongniang.widget.AC520View;
import com.fenrora.hongniang.widget.ActiveDialog;
import com.fenrora.hongniang.widget.Angel1EnterView;
import com.fenrora.hongniang.widget.Angel2EnterView;
import com.fenrora.hongniang.widget.Angel3EnterView;
import com.fenrora.hongniang.widget.BalloonView;
import com.fenrora.hongniang.widget.BlessEnterView;
import com.fenrora.hongniang.widget.BroadView520;
import com.fenrora.hongniang.widget.CustomDialog;
import com.fenrora.hongniang.widget.DiamondGiftView;
import com.fenrora.hongniang.widget.GiftAfterView;
import com.fenrora.hongniang.widget.KeyboardLayout;
import com.fenrora.hongniang.widget.TypeJBDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Seven-seat angel room screen. Slot 0 is the anchor and slots 1 to 6 are the guests. Owner-only
 * controls are enabled when the stored user id equals rid.
 */
public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {
    /**
     * Static, so the value is shared by every instance of this activity and survives the activity
     * being finished. It starts at 1 and is set to 101 before a gift is sent from the all-gifts
     * panel.
     */
    private static int mMoneyType = 1;
    private int EggAmount;
    private int TITLETAG;
    private AC520View ac520View;
    private ArrayList<XQRoomActive> acList;
    private int acType;
    private ObjectAnimator acXAnimator;
    private ObjectAnimator acYAnimator;
    private ChatMessageNewAdapter adapter;
    private ChatAllAdapter allAdapter;
    private boolean allSelected;
    private TextView anchor_guest2_online;
    private ImageView anchor_mic;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest4;
    private ImageView anchor_mic_guest5;
    private ImageView anchor_mic_guest6;
    private TextView anchor_name;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest1_heart;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest2_heart;
    private TextView anchor_name_guest3;
    private TextView anchor_name_guest3_heart;
    private TextView anchor_name_guest4;
    private TextView anchor_name_guest4_heart;
    private TextView anchor_name_guest5;
    private TextView anchor_name_guest5_heart;
    private TextView anchor_name_guest6;
    private TextView anchor_name_guest6_heart;
    private TextureView anchor_view;
    private TextureView anchor_view_guest1;
    private ImageView anchor_view_guest1_invite;
    private TextureView anchor_view_guest2;
    private ImageView anchor_view_guest2_invite;
    private TextureView anchor_view_guest3;
    private ImageView anchor_view_guest3_invite;
    private TextureView anchor_view_guest4;
    private ImageView anchor_view_guest4_invite;
    private TextureView anchor_view_guest5;
    private ImageView anchor_view_guest5_invite;
    private TextureView anchor_view_guest6;
    private ImageView anchor_view_guest6_invite;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private AngelRankAdapter angelRankAdapter;
    private DiamondGiftView animation100;
    private BalloonView animation6;
    ImageView animation_image3;
    private ArrayList<ActionApply> applyUserList;
    private JSONObject avatarObject;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest12;
    private ImageView avatar_rank_guest13;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest22;
    private ImageView avatar_rank_guest23;
    private ImageView avatar_rank_guest31;
    private ImageView avatar_rank_guest32;
    private ImageView avatar_rank_guest33;
    private ImageView avatar_rank_guest41;
    private ImageView avatar_rank_guest42;
    private ImageView avatar_rank_guest43;
    private ImageView avatar_rank_guest51;
    private ImageView avatar_rank_guest52;
    private ImageView avatar_rank_guest53;
    private ImageView avatar_rank_guest61;
    private ImageView avatar_rank_guest62;
    private ImageView avatar_rank_guest63;
    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_owner2;
    private ImageView avatar_rank_owner3;
    private View bView;
    private View backView;
    private BlessEnterView blessEnterView;
    private BroadView520 broadView520;
    private ImageView btn_all_invite;
    private View btn_angel_set;
    private ImageView btn_apply;
    private TextView btn_apply_tag;
    private TextView btn_gift_all;
    private TextView btn_gift_and_package;
    private TextView btn_group_info;
    private TextView btn_group_join;
    private ImageView btn_jd_left;
    private ImageView btn_jd_right;
    private TextView btn_send;
    private View btn_share;
    private View btn_share_tag;
    private TextView btn_title4;
    private ChatMessage cardMsg;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private String christmasUrl;
    private int countDown;
    private CustomDialog customDialog;
    private CustomDialog customVipDialog;
    private String danUrl;
    private AlertDialog destroyDialog;
    private DialogHandler dialogHandler;
    private View dialog_gift_back;
    private ImageView dialog_gift_iv;
    private ImageView dialog_gift_state;
    private TextView dialog_gift_title;
    private TextView dialog_gift_title_sub;
    private TextView dialog_heart;
    private TextView dialog_info_tag1;
    private TextView dialog_info_tag2;
    private TextView dialog_info_tag3;
    private TextView dialog_info_tag4;
    private TextView dialog_info_tag5;
    private TextView dialog_info_tag6;
    private EnterRoom enterRoom;
    private ArrayList<Familiar.User> familiarUserList;
    private boolean fromBD;
    private boolean fromNotification;
    private String gid;
    private GiftAfterView giftAfterView;
    GiftHandler giftHandler;
    private int goodsCount;
    private String goodsPrice;
    private int groupType;
    private ArrayList<Familiar.User> groupUserList;
    private TextView guest_info_declare;


    @Override
    public void initView() {
        // The stored "key_msg_3" value is cleared every time the room view is set up.
        Preference.saveString(XQRoomAngelActivity.this, "key_msg_3", null);
        layout_chest = findViewById(R.id.layout_chest);
        image_wb = findViewById(R.id.image_wb);
        iv_mask0 = findViewById(R.id.iv_mask0);
        iv_mask1 = findViewById(R.id.iv_mask1);
        iv_mask2 = findViewById(R.id.iv_mask2);
        iv_mask3 = findViewById(R.id.iv_mask3);
        iv_mask4 = findViewById(R.id.iv_mask4);
        iv_mask5 = findViewById(R.id.iv_mask5);
        iv_mask6 = findViewById(R.id.iv_mask6);
        layout_user2 = findViewById(R.id.layout_user2);
        layout_user3 = findViewById(R.id.layout_user3);
        layout_user4 = findViewById(R.id.layout_user4);
        layout_user5 = findViewById(R.id.layout_user5);
        layout_user6 = findViewById(R.id.layout_user6);
        layout_user7 = findViewById(R.id.layout_user7);

        image_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChestInfo();
            }
        });


        View btn_chat = findViewById(R.id.btn_chat);
        btn_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoomChatDialog();
            }
        });
        broadView520 = findViewById(R.id.broadView520);
        ac520View = findViewById(R.id.ac520View);
        input_message = findViewById(R.id.input_message);
        keyboardLayout = findViewById(R.id.keyboardLayout);
        bView = findViewById(R.id.bView);
        layout_input = findViewById(R.id.layout_input);
        layout_input.setOnClickListener(null);
        tv_input = findViewById(R.id.tv_input);
        tv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_input.setVisibility(View.VISIBLE);
                input_message.requestFocus();
                // Showing the keyboard is posted 100 ms later rather than done inline. This lets
                // the visibility change and the focus request be processed before the request for
                // the soft input.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoftInputManager.showSoftInput(XQRoomAngelActivity.this, input_message);
                    }
                }, 100);
            }
        });
        btn_send = findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        keyHeight = FormatUtil.Dp2Px(XQRoomAngelActivity.this, 16);

        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean showing, int keyboardHeight1) {
                // Only a change in keyboard state is acted on; repeated reports of the same state
                // are ignored. The spacer is 16 dp tall while the keyboard shows and 1 px
                // otherwise.
                if (inputActived != showing) {
                    inputActived = showing;
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bView.getLayoutParams();
                    if (showing) {
                        layoutParams.height = keyHeight;
                        layout_input.setVisibility(View.VISIBLE);
                    } else {
                        layoutParams.height = 1;
                        layout_input.setVisibility(View.GONE);
                    }
                    bView.setLayoutParams(layoutParams);
                }
            }
        });
        layout_heart = findViewById(R.id.layout_heart);
        iv_heart = findViewById(R.id.iv_heart);
        tv_heart = findViewById(R.id.tv_heart);
        // The heart icon is set once here.
        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.ic_heart_520, iv_heart, false);

        iv_a1 = findViewById(R.id.iv_a1);
        iv_a2 = findViewById(R.id.iv_a2);
        iv_a3 = findViewById(R.id.iv_a3);
        iv_a4 = findViewById(R.id.iv_a4);
        iv_a5 = findViewById(R.id.iv_a5);
        iv_a6 = findViewById(R.id.iv_a6);
        iv_a7 = findViewById(R.id.iv_a7);

        mRlRedPacketContainer = findViewById(R.id.rl_chatBottom_redPacketContainer);
        // #33000000 is black at alpha 0x33 (51 of 255, about 20 %), with corners rounded by 45 dp.
        mRlRedPacketContainer.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#33000000")).setAllRoundDp(FormatUtil.Dp2Px(XQRoomAngelActivity.this, 45)).build());
        mRlRedPacketContainer.setOnClickListener(this);

        //设置发句红包数据
        ImageView iv_chatBottom_redPacketIcon = findViewById(R.id.iv_chat_redClickPacket);
        mCountDownHelper.setImageViewData(iv_chatBottom_redPacketIcon);

        //小红包图标
        mSmallPacket = findViewById(R.id.small_smallPacket);
        mSmallPacket.setOnClickListener(this);

        mTvRedPacketCountDownTime = findViewById(R.id.tv_redPacket_countDownTime);
        mTvRedPacketCountDownTime.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FFDE6A")).setAllRoundDp(FormatUtil.Dp2Px(XQRoomAngelActivity.this, 6)).build());

        //领取红包容器
        mRlRedContainer = findViewById(R.id.rl_redPacket_container);
        //红包发送者头像
        mIvSendHeadImg = findViewById(R.id.iv_redPacket_sendHeadImag);

        //红包动画
        mRlRedContainer.getLocationInWindow(pos);
        mIvRedPacketAnim = findViewById(R.id.iv_redPacket_anim);

        //用户没有关闭小红包按钮,显示,关闭,则不显示
        if (Preference.getBoolean(XQRoomAngelActivity.this, "KEY_RED_PACKET_SEND_SHOW")) {
            mRlRedPacketContainer.setVisibility(View.VISIBLE);
        } else {
            mRlRedPacketContainer.setVisibility(View.GONE);
        }


        mzEnterView = findViewById(R.id.mzEnterView);
        shopEnterView = findViewById(R.id.shopEnterView);
        laborEnterView = findViewById(R.id.laborEnterView);
        maoZiView = findViewById(R.id.maoZiView);
        treeView = findViewById(R.id.treeView);
        View btn_jb = findViewById(R.id.btn_jb);
        btn_jb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: clicks within 1000 ms of the last accepted click are ignored.
                // pressTime only advances on an accepted click.
                long currentTime = System.currentTimeMillis();
                if ((currentTime - pressTime) < 1000) return;
                pressTime = currentTime;
                // The report dialog is created once and reused. Its data and events are replaced
                // on every accepted click.
                if (typeJBDialog == null) {
                    typeJBDialog = new TypeJBDialog(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle);
                }
                // The whole report setup runs only when the dialog has a window. Otherwise the
                // click does nothing.
                if (typeJBDialog.getWindow() != null) {
                    JSONArray users = new JSONArray();
                    try {
                        ArrayList<String> uidList = new ArrayList<>();
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                uidList.add(chatSpeaker.getUid());
                            }
                        }
                        // 房主和自己不在在线列表时临时加入，生成列表后再移除
                        ChatMessage message1 = new ChatMessage();
                        boolean isAdd1 = false;
                        if (enterRoom != null) {
                            message1.setUid(enterRoom.getOwnerInfo().getUid());
                            message1.setNickName(enterRoom.getOwnerInfo().getNickName());
                            message1.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                            message1.setGender(enterRoom.getOwnerInfo().getGender());
                            for (int i = 0; i < onlineList.size(); i++) {
                                ChatMessage m = onlineList.get(i);
                                // Every entry in onlineList must have a non-null uid, or this
                                // comparison throws. The exception ends in the catch below, and
                                // users keeps only what was added before it.
                                if (m.getUid().equals(enterRoom.getOwnerInfo().getUid())) {
                                    isAdd1 = true;
                                    break;
                                }
                            }
                            if (!isAdd1) {
                                onlineList.add(message1);
                            }
                        }

                        ChatMessage message2 = new ChatMessage();
                        boolean isAdd2 = false;
                        String userId = Preference.getString(XQRoomAngelActivity.this, "userId");
                        message2.setUid(userId);
                        message2.setNickName(Preference.getString(XQRoomAngelActivity.this, "userName"));
                        message2.setAvatar(Preference.getString(XQRoomAngelActivity.this, "avatar"));
                        message2.setGender(Preference.getInt(XQRoomAngelActivity.this, "userGender"));

                        for (int i = 0; i < onlineList.size(); i++) {
                            ChatMessage m = onlineList.get(i);
                            if (m.getUid().equals(userId)) {
                                isAdd2 = true;
                                break;
                            }
                        }
                        if (!isAdd2) {
                            onlineList.add(message2);
                        }

                        for (int i = 0; i < onlineList.size(); i++) {
                            ChatMessage onlineUser = onlineList.get(i);
                            JSONObject userObject = new JSONObject();
                            userObject.put("uid", onlineUser.getUid());
                            userObject.put("nickName", onlineUser.getNickName());
                            userObject.put("avatar", onlineUser.getAvatar());
                            userObject.put("gender", onlineUser.getGender());
                            // Users who hold a speaker slot get "type" set to that slot's index in
                            // chatSpeakerList: 0 for the first slot, 1 to 6 for the guest slots.
                            // Example: a user sitting in the fourth slot is sent with "type": 3.
                            // Users not on a slot carry no "type" key.
                            if (uidList.contains(onlineUser.getUid())) {
                                for (int j = 0; j < chatSpeakerList.size(); j++) {
                                    ChatSpeaker s = chatSpeakerList.get(j);
                                    if (FormatUtil.isNotEmpty(s.getUid())
                                            && s.getUid().equals(onlineUser.getUid())
                                    ) {
                                        userObject.put("type", j);
                                        break;
                                    }
                                }
                            }
                            users.put(userObject);
                        }
                        if (!isAdd1) {
                            onlineList.remove(message1);
                        }
                        if (!isAdd2) {
                            onlineList.remove(message2);
                        }
                    } catch (Exception e) {
                    }

                    typeJBDialog.setDataAndEvent(users, new TypeJBDialog.OnClickEvent() {
                        @Override
                        public void onConfirmChoose() {
                            // 21 is the request code the chosen picture comes back under.
                            PictureSelector
                                    .create(XQRoomAngelActivity.this, 21)
                                    .selectPicture(false, 200, 200, 1, 1);
                        }

                        @Override
                        public void onConfirm(int type, String content, ArrayList<String> list, JSONArray array) {
                            try {
                                jbJsonObject = new JSONObject();
                                jbJsonObject.put("type", type);
                                if (FormatUtil.isNotEmpty(content)) {
                                    jbJsonObject.put("content", content);
                                }
                                if (array.length() > 0) {
                                    jbJsonObject.put("users", array);
                                }
                                jbPicList = list;
                                jbPicArray = new JSONArray();
                                jbJsonObject.put("pictures", jbPicArray);
                                //图片上传
                                if (jbPicList != null && jbPicList.size() > 0) {
                                    userPresenter.postReportPic(jbPicList.get(0));
                                }
                            } catch (Exception e) {

                            }
                        }
                    });

                    // Clearing FLAG_ALT_FOCUSABLE_IM lets text fields inside the dialog bring up
                    // the soft keyboard.
                    typeJBDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    screenShot();
                }
            }
        });
        indexBtn = Preference.getString(XQRoomAngelActivity.this, "key_tag_share_btn_room");
        blessEnterView = findViewById(R.id.blessEnterView);
        womenKingEnterView = findViewById(R.id.womenKingEnterView);
        layout_sp = findViewById(R.id.layout_sp);
        iv_sp = findViewById(R.id.iv_sp);
        View iv_sp_close = findViewById(R.id.iv_sp_close);
        iv_sp_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_sp.setVisibility(View.GONE);
            }
        });
        // Screen size in pixels, read once at setup.
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        windowHeight = dm.heightPixels;
        windowWidth = dm.widthPixels;
        redPacketView = findViewById(R.id.redPacketView);
        giftAfterView = findViewById(R.id.giftAfterView);
        parentView = findViewById(R.id.parentView);

        iv_ac_tag1 = findViewById(R.id.iv_ac_tag1);
        iv_ac_tag2 = findViewById(R.id.iv_ac_tag2);
        layout_christmas = findViewById(R.id.layout_christmas);
        if (layout_christmas != null) {
            layout_christmas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FormatUtil.isNotEmpty(christmasUrl)) {
                        WebActivity.startActivity(XQRoomAngelActivity.this, christmasUrl);
                    }
                }
            });
        }
        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.ic_room12_tag1, iv_ac_tag1, false);
        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.ic_room12_tag2, iv_ac_tag2, false);
        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.ic_ac_christmas, layout_christmas, false);
        angel1View = findViewById(R.id.angel1View);
        angel2View = findViewById(R.id.angel2View);
        angel3View = findViewById(R.id.angel3View);
        btn_angel_set = findViewById(R.id.btn_angel_set);
        btn_angel_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAngelCondition();
            }
        });

        removeNotification();
        regToWx();

        //注册消息通道
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //注册用户中心
        if (userPresenter == null) {
            userPresenter = new UserPresenter();
            userPresenter.attachView(this);
        }
        //初始化抽奖
        initCJ();
        rankList = new ArrayList<>();
        heartList = new ArrayList<>();
        RecyclerView rankRecyclerView = findViewById(R.id.rankRecyclerView);
        rankRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(XQRoomAngelActivity.this, LinearLayoutManager.HORIZONTAL, false));
        angelRankAdapter = new AngelRankAdapter(XQRoomAngelActivity.this, rankList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Tapping a rank entry with an empty uid does nothing. Otherwise the user's main
                // page is requested with code 10005, the same code used by chat items.
                AngelRankResponse response = rankList.get(position);
                if (FormatUtil.isNotEmpty(response.getUid())) {
                    userPresenter.getMainPage(response.getUid(), 10005);
                }
            }
        });
        rankRecyclerView.setAdapter(angelRankAdapter);


        recommendHandler = new RecommendHandler(this);
        giftHandler = new GiftHandler(this);
        dialogHandler = new DialogHandler(this);

        userPreferDialog = new UserPreferDialog(XQRoomAngelActivity.this);
        customDialog = new CustomDialog(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle);
        customVipDialog = new CustomDialog(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle);
        // Inflated without a parent, because the view is handed to the dialog with setView.
        View destroyView = LayoutInflater.from(this).inflate(R.layout.dialog_room_destroy, null);
        tv_tag2 = destroyView.findViewById(R.id.tv_tag2);
        View tv_close = destroyView.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyDialog != null) {
                    destroyDialog.dismiss();
                }
            }
        });
        destroyDialog = new AlertDialog.Builder(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle).setView(destroyView).create();

        //亲邻绑定弹窗
        View qlBindView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind, null);
        iv_ql_icon = qlBindView.findViewById(R.id.iv_ql_icon);
        tv_ql_title = qlBindView.findViewById(R.id.tv_ql_title);
        tv_ql_title_sub = qlBindView.findViewById(R.id.tv_ql_title_sub);
        mIvMyHead = qlBindView.findViewById(R.id.iv_lover_myHead);
        mTvMyName = qlBindView.findViewById(R.id.tv_lover_myName);
        mTvMyUid = qlBindView.findViewById(R.id.tv_lover_myId);
        View btn_bind_refuse = qlBindView.findViewById(R.id.tv_bind_refuse);
        btn_bind_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlBindDialog != null) {
                    qlBindDialog.dismiss();
                }
            }
        });
        View btn_bind_confirm = qlBindView.findViewById(R.id.tv_bind_confirm);
        btn_bind_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loverBind();
                if (qlBindDialog != null) {
                    qlBindDialog.dismiss();
                }
            }
        });

        qlBindDialog = new AlertDialog.Builder(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle).setView(qlBindView).create();
        // Neither a touch outside nor the back key closes the bind dialog. Only refuse or confirm
        // close it, and confirm calls loverBind() first.
        qlBindDialog.setCanceledOnTouchOutside(false);
        qlBindDialog.setCancelable(false);


        //亲邻配对弹窗
        View qlSetView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_set, null);
        ImageView iv_ql_bind_rule_tip = qlSetView.findViewById(R.id.iv_ql_bind_rule_tip);
        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.icon_ql_rule_tip, iv_ql_bind_rule_tip, false);
        iv_ql_bind_rule_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.show();
                }
            }
        });
        View btn_ql_set_cancel = qlSetView.findViewById(R.id.tv_ql_set_cancel);
        View btn_ql_set_confirm = qlSetView.findViewById(R.id.tv_ql_set_confirm);
        btn_ql_set_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlSetDialog != null) {
                    qlSetDialog.dismiss();
                }
            }
        });
        btn_ql_set_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first selected entry is used. The item click handler below keeps at most one
                // entry selected. With none selected, a toast is shown and the dialog stays open.
                MainPageResponse.LoverApplys data = null;
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    MainPageResponse.LoverApplys tmp = mLoverApplysList.get(i);
                    if (tmp.isSelected()) {
                        data = tmp;
                        break;
                    }
                }
                if (data != null) {
                    loverMatch(data.getSendUid(), data.getReceiveUid());
                    if (qlSetDialog != null) {
                        qlSetDialog.dismiss();
                    }
                } else {
                    ToastUtil.show(XQRoomAngelActivity.this, "请选择一名用户");
                }
            }
        });

        RecyclerView qlRecyclerView = qlSetView.findViewById(R.id.qlRecyclerView);
        qlRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(XQRoomAngelActivity.this));
        mLoverApplysList = new ArrayList<>();
        qlSetAdapter = new QLSetAdapter(XQRoomAngelActivity.this, mLoverApplysList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Single selection: only the tapped position ends up selected. A position outside
                // the list leaves every entry unselected.
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    MainPageResponse.LoverApplys data = mLoverApplysList.get(i);
                    if (i != position) {
                        data.setSelected(false);
                    } else {
                        data.setSelected(true);
                    }
                    mLoverApplysList.set(i, data);
                }
                qlSetAdapter.setData(mLoverApplysList);
            }
        });
        qlRecyclerView.setAdapter(qlSetAdapter);

        qlSetDialog = new AlertDialog.Builder(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle).setView(qlSetView).create();


        //亲邻绑定规则说明弹窗
        View qlRuleView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind_rule, null);
        View btn_close = qlRuleView.findViewById(R.id.dialog_rule_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.dismiss();
                }
            }
        });
        qlRuleDialog = new AlertDialog.Builder(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle).setView(qlRuleView).create();

        //砸蛋弹窗
        View jdView = LayoutInflater.from(this).inflate(R.layout.dialog_jd, null);
        ImageView tag1 = jdView.findViewById(R.id.tag1);
        ImageView tag4 = jdView.findViewById(R.id.tag4);
        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.bg_jd_top_new, tag1, false);
        ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.bg_jd_bottom_new, tag4, false);
        View btn_active = jdView.findViewById(R.id.tv_active);
        btn_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FormatUtil.isNotEmpty(danUrl)) {
                    WebActivity.startActivity(XQRoomAngelActivity.this, danUrl);
                }
            }
        });
        dialog_heart = jdView.findViewById(R.id.dialog_heart);
        View dialog_close = jdView.findViewById(R.id.dialog_close);
        View dialog_charge = jdView.findViewById(R.id.dialog_charge);
        btn_jd_left = jdView.findViewById(R.id.btn_jd_left);
        btn_jd_right = jdView.findViewById(R.id.btn_jd_right);
        tv_jd_left = jdView.findViewById(R.id.tv_jd_left);
        tv_jd_right = jdView.findViewById(R.id.tv_jd_right);
        image_jd_left = jdView.findViewById(R.id.image_jd_left);
        image_jd_right = jdView.findViewById(R.id.image_jd_right);
        btn_jd_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isActive blocks a second smash while a countdown is running. The balance read
                // here is the locally stored "diamond" value, not one fetched from the server.
                if (!isActive) {
                    int myHeart = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                    if (myHeart < 20) {
                        if (userPreferDialog != null) {
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    if (object instanceof Charge) {
                                        Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + object.toString());
                                        // goodsCount and goodsPrice are kept on the activity so
                                        // later order handling can read them. fromBD is cleared so
                                        // the purchase is not treated as a fromBD one.
                                        fromBD = false;
                                        Charge charge1 = (Charge) object;
                                        goodsCount = charge1.getDiamond();
                                        goodsPrice = charge1.getPrice();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("goodsId", charge1.getId());
                                        map.put("goodsType", "diamond");
                                        map.put("source", 105);
                                        // Charge type 0 creates an order through createOrder and
                                        // type 1 through createAliOrder. Any other type creates no
                                        // order. Source 105 marks purchases started from the egg
                                        // dialog.
                                        switch (charge1.getChargeType()) {
                                            case 0: {
                                                userPresenter.createOrder(map);
                                                break;
                                            }
                                            case 1: {
                                                userPresenter.createAliOrder(map);
                                                break;
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // Starts a 3-second countdown. countHandler gets what 0 for the left egg
                        // and what 1 for the right egg after one second. eggHandler fires once
                        // after 3000 ms. EggAmount records which egg was chosen: 20 for the left,
                        // 100 for the right.
                        isActive = true;
                        EggAmount = 20;
                        countDown = 3;
                        tv_jd_left.setVisibility(View.VISIBLE);
                        tv_jd_left.setText(String.format("%s", countDown));
                        if (eggHandler != null) {
                            eggHandler.sendEmptyMessageDelayed(0, 3000);
                        }
                        if (countHandler != null) {
                            countHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                }
            }
        });

        btn_jd_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActive) {
                    int myHeart = Preference.getInt(XQRoomAngelActivity.this, "diamond");
                    if (myHeart < 20) {
                        if (userPreferDialog != null) {
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    if (object instanceof Charge) {
                                        Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + object.toString());
                                        fromBD = false;
                                        Charge charge1 = (Charge) object;
                                        goodsCount = charge1.getDiamond();
                                        goodsPrice = charge1.getPrice();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("goodsId", charge1.getId());
                                        map.put("goodsType", "diamond");
                                        map.put("source", 105);
                                        switch (charge1.getChargeType()) {
                                            case 0: {
                                                userPresenter.createOrder(map);
                                                break;
                                            }
                                            case 1: {
                                                userPresenter.createAliOrder(map);
                                                break;
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        isActive = true;
                        EggAmount = 100;
                        countDown = 3;
                        tv_jd_right.setVisibility(View.VISIBLE);
                        tv_jd_right.setText(String.format("%s", countDown));
                        if (eggHandler != null) {
                            eggHandler.sendEmptyMessageDelayed(0, 3000);
                        }
                        if (countHandler != null) {
                            countHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                }
            }
        });
        dialog_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPreferDialog != null) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d("XQRoomAngelActivity==", "onConfirm:Charge== " + object.toString());
                                fromBD = false;
                                Charge charge1 = (Charge) object;
                                goodsCount = charge1.getDiamond();
                                goodsPrice = charge1.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge1.getId());
                                map.put("goodsType", "diamond");
                                map.put("source", 105);
                                switch (charge1.getChargeType()) {
                                    case 0: {
                                        userPresenter.createOrder(map);
                                        break;
                                    }
                                    case 1: {
                                        userPresenter.createAliOrder(map);
                                        break;
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jdDialog != null) {
                    jdDialog.dismiss();
                }
            }
        });
        jdDialog = new AlertDialog.Builder(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle).setView(jdView).create();
        // A window feature has to be requested before the dialog builds its content, which happens
        // on the first show. This call must therefore stay ahead of any jdDialog.show().
        jdDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        jdDialog.setCanceledOnTouchOutside(false);


        //砸蛋结果弹窗
        View jdGiftView = LayoutInflater.from(this).inflate(R.layout.dialog_jd_gift, null);
        View btn_gift_close = jdGiftView.findViewById(R.id.dialog_gift_close);
        View btn_gift_continue = jdGiftView.findViewById(R.id.dialog_gift_continue);
        dialog_gift_title = jdGiftView.findViewById(R.id.dialog_gift_title);
        dialog_gift_title_sub = jdGiftView.findViewById(R.id.dialog_gift_title_sub);

        dialog_gift_iv = jdGiftView.findViewById(R.id.dialog_gift_iv);
        dialog_gift_back = jdGiftView.findViewById(R.id.dialog_gift_back);
        dialog_gift_state = jdGiftView.findViewById(R.id.dialog_gift_state);
        btn_gift_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jdGiftDialog != null) {
                    jdGiftDialog.dismiss();
                }
            }
        });
        btn_gift_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue closes the result dialog, resets the egg view, then reopens the egg
                // dialog for another smash.
                if (jdGiftDialog != null) {
                    jdGiftDialog.dismiss();
                }
                resetJdView();
                if (jdDialog != null) {
                    jdDialog.show();
                }
            }
        });
        jdGiftDialog = new AlertDialog.Builder(XQRoomAngelActivity.this, R.style.UserPreferDialogStyle).setView(jdGiftView).create();
        jdGiftDialog.setCanceledOnTouchOutside(false);

        // Shows the balance stored at the time of this call; the text is not refreshed here
        // afterwards.
        dialog_heart.setText(String.format("%s", Preference.getInt(XQRoomAngelActivity.this, "diamond")));

        image_dan = findViewById(R.id.image_dan);
        image_dan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acList != null && acList.size() > 0) {
                    // acType is wrapped with the list size so any non-negative value picks a valid
                    // entry. Example: acType 5 with 3 entries selects index 2. A null or empty
                    // list makes the click do nothing.
                    XQRoomActive active = acList.get(acType % acList.size());
                    switch (active.getType()) {
                        case "eggNewYear": {
                            resetJdView();
                            break;
                        }
                        case "newYear": {
                            YuanDanActivity.start(XQRoomAngelActivity.this, 106);
                            break;
                        }
                        case "oneYear": {
                            ActiveYearActivity.startActivity(XQRoomAngelActivity.this);
                            break;
                        }
                        case "pumpkin": {
                            PlayPumpkinActivity.start(XQRoomAngelActivity.this);
                            break;
                        }
                        case "july": {
                            String url = "https://stage.app.example/activity/index.html?page=monthSprint";
                            WebActivity.startActivity(XQRoomAngelActivity.this, url);
                            break;
                        }
                        case "starLeader": {
                            FiveStarLeaderActivity.start(XQRoomAngelActivity.this);
                            break;
                        }
                        case "slot": {
                            ll_cj.setVisibility(View.VISIBLE);
                            break;
                        }
                        // For unknown types, jump type 1 opens a full-screen web page and jump
                        // type 2 opens a half-height one. Any other jump type, or an empty URL,
                        // does nothing.
                        default: {
                            if (active.getJumpType() == 1 && FormatUtil.isNotEmpty(active.getJumpUrl())) {
                                WebActivity.startActivity(XQRoomAngelActivity.this, active.getJumpUrl());
                            } else if (active.getJumpType() == 2 && FormatUtil.isNotEmpty(active.getJumpUrl())) {
                                HalfWebActivity.startActivity(XQRoomAngelActivity.this, active.getJumpUrl());
                            }
                            break;
                        }
                    }
                }
            }
        });

        // Both scale animations run image_dan from nothing to full size in 500 ms. They are
        // created before checkActive() and acListMethod() run.
        acXAnimator = ObjectAnimator.ofFloat(image_dan, "scaleX", 0f, 1f);
        acYAnimator = ObjectAnimator.ofFloat(image_dan, "scaleY", 0f, 1f);
        acXAnimator.setDuration(500);
        acYAnimator.setDuration(500);
        checkActive();
        acListMethod();
        btn_group_info = findViewById(R.id.btn_group_info);
        btn_group_join = findViewById(R.id.btn_group_join);
        // The group buttons start hidden and disabled, so they cannot be tapped before gid and
        // groupType are known.
        btn_group_info.setVisibility(View.INVISIBLE);
        btn_group_join.setVisibility(View.INVISIBLE);
        btn_group_info.setEnabled(false);
        btn_group_join.setEnabled(false);
        btn_group_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gid must be set by the time this button is enabled, because equals is called on
                // it. The owner of the group opens the info page with type 1; others pass
                // groupType.
                if (gid.equals(Preference.getString(XQRoomAngelActivity.this, "userId"))) {
                    GroupInfoActivity.startActivity(XQRoomAngelActivity.this, gid, 1);
                } else {
                    GroupInfoActivity.startActivity(XQRoomAngelActivity.this, gid, groupType);
                }
            }
        });
        btn_group_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    // The join dialog is built on first use only. Its text keeps the owner
                    // nickname from that moment. The cost note is added for every gender value
                    // except 2.
                    if (joinDialog == null) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("是否加入【");
                        builder.append(enterRoom.getOwnerInfo().getNickName());
                        builder.append("】的相亲群？");
                        if (Preference.getInt(XQRoomAngelActivity.this, "userGender") != 2) {
                            builder.append("（消耗10爱心）");
                        }
                        joinDialog = new AlertDialog.Builder(XQRoomAngelActivity.this).setMessage("提示").setMessage(builder.toString()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                groupJoin();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                joinDialog.dismiss();
                            }
                        }).create();
                    }
                    joinDialog.show();
                }
            }
        });
        avatarObject = new JSONObject();
        backView = findViewById(R.id.backView);
        chatSpeakerList = new ArrayList<>();
        speakerLeaveList = new ArrayList<>();
        // chatSpeakerList always starts with seven empty slots, one per mic index 0 to 6 given to
        // micClickEvent. The invite and online-list loops rely on this size: they start at index 1
        // to reach the guest slots only.
        for (int i = 0; i < 7; i++) {
            ChatSpeaker s = new ChatSpeaker();
            chatSpeakerList.add(s);
        }
        //初始化特效View
        imageView_svga = findViewById(R.id.imageView_svga);

        imageView_svga_special = findViewById(R.id.imageView_svga_special);
        layout_angel_bind = findViewById(R.id.layout_angel_bind);
        iv_angel1 = findViewById(R.id.iv_angel1);
        iv_angel2 = findViewById(R.id.iv_angel2);
        tv_angel1 = findViewById(R.id.tv_angel1);
        tv_angel2 = findViewById(R.id.tv_angel2);

        imageView_svga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                imageView_svga.clear();
                // While lover animations are still queued, message 112 plays the next one and the
                // view stays visible. Only when the queue is empty is the view hidden and reset to
                // one loop, center crop and clear-after-detach. The gift queue and the card
                // follow-ups then run.
                if (mSvgaLovers.size() > 0) {
                    mLifeHandler.sendEmptyMessage(112);
                    imageView_svga.setVisibility(View.VISIBLE);
                } else {
                    imageView_svga.setVisibility(View.GONE);
                    imageView_svga.setLoops(1);
                    imageView_svga.setClearsAfterDetached(true);
                    imageView_svga.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (!showAfterView && giftHandler != null) {
                        giftHandler.sendEmptyMessage(0);
                    }
                    if (cardMsg != null) {
                        String userId = Preference.getString(XQRoomAngelActivity.this, "userId");
                        // The QL bind dialog is dismissed first if it is already showing, so the
                        // show below starts it fresh for this gift rather than leaving the earlier
                        // one up.
                        if (mIsBindQling && DataUtil.isQlGift(XQRoomAngelActivity.this, cardMsg.getGiftId())) {
                            if (qlBindDialog != null) {
                                if (qlBindDialog.isShowing()) {
                                    qlBindDialog.dismiss();
                                }
                                qlBindDialog.show();
                            }
                        }
                        // The sender case is checked first. A message whose sender and receiver
                        // are both the current user only shows the sender's card. A card id of 0
                        // or less shows nothing.
                        if (FormatUtil.isNotEmpty(cardMsg.getUid()) && cardMsg.getUid().equals(userId) && cardMsg.getSendCardId() > 0) {
                            showCardCollect(cardMsg.getSendCardId());
                        } else if (FormatUtil.isNotEmpty(cardMsg.getReceiverId()) && cardMsg.getReceiverId().equals(userId) && cardMsg.getReceiverCardId() > 0) {
                            showCardCollect(cardMsg.getReceiverCardId());
                        }
                    }
                }
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });

        imageView_svga_special.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                // Hides the special animation and the bind layout, and drops the two bitmap
                // references once it finishes.
                imageView_svga_special.setVisibility(View.GONE);
                layout_angel_bind.setVisibility(View.GONE);
                manBmp = null;
                womanBmp = null;
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });

        // rid and the stored "userId" must be set before initView runs. equals is called on the
        // stored value and would throw if it were null. Everything below that branches on isOwner
        // uses this single check.
        isOwner = Preference.getString(XQRoomAngelActivity.this, "userId").equals(rid);
        animation_image3 = findViewById(R.id.animation_image3);
        animation6 = findViewById(R.id.animation6);
        animation100 = findViewById(R.id.animation100);
        sendGiftList = new ArrayList<>();
        btn_share = findViewById(R.id.btn_share);
        layout_online = findViewById(R.id.layout_online);
        layout_online_all = findViewById(R.id.layout_online_all);
        View item_close_online_all = findViewById(R.id.item_close_online_all);
        backView.setOnClickListener(null);
        item_close_online_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
            }
        });
        View header_center = findViewById(R.id.header_center);
        // Only the room owner sees the header entry that opens the full online list.
        if (isOwner) {
            header_center.setVisibility(View.VISIBLE);
        } else {
            header_center.setVisibility(View.GONE);
        }
        header_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.VISIBLE);
                layout_online_all.setVisibility(View.VISIBLE);
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkShareCondition();
            }
        });
        View header_back = findViewById(R.id.header_back);
        View header_back2 = findViewById(R.id.header_back2);
        TextView header_title = findViewById(R.id.header_title);
        header_title.setText("七人天使场");
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both back buttons ask for confirmation before finishing; cancel only closes the
                // prompt.
                new AlertDialog.Builder(XQRoomAngelActivity.this).setMessage("是否退出本次相亲").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        header_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(XQRoomAngelActivity.this).setMessage("是否退出本次相亲").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });

        layout_finish = findViewById(R.id.layout_finish);
        text_in_finish = findViewById(R.id.text_in_finish);
        layout_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_finish.setVisibility(View.GONE);

        avatar_rank_owner1 = findViewById(R.id.avatar_rank_owner1);
        avatar_rank_owner2 = findViewById(R.id.avatar_rank_owner2);
        avatar_rank_owner3 = findViewById(R.id.avatar_rank_owner3);
        avatar_rank_guest11 = findViewById(R.id.avatar_rank_guest11);
        avatar_rank_guest12 = findViewById(R.id.avatar_rank_guest12);
        avatar_rank_guest13 = findViewById(R.id.avatar_rank_guest13);
        avatar_rank_guest21 = findViewById(R.id.avatar_rank_guest21);
        avatar_rank_guest22 = findViewById(R.id.avatar_rank_guest22);
        avatar_rank_guest23 = findViewById(R.id.avatar_rank_guest23);
        avatar_rank_guest31 = findViewById(R.id.avatar_rank_guest31);
        avatar_rank_guest32 = findViewById(R.id.avatar_rank_guest32);
        avatar_rank_guest33 = findViewById(R.id.avatar_rank_guest33);
        avatar_rank_guest41 = findViewById(R.id.avatar_rank_guest41);
        avatar_rank_guest42 = findViewById(R.id.avatar_rank_guest42);
        avatar_rank_guest43 = findViewById(R.id.avatar_rank_guest43);
        avatar_rank_guest51 = findViewById(R.id.avatar_rank_guest51);
        avatar_rank_guest52 = findViewById(R.id.avatar_rank_guest52);
        avatar_rank_guest53 = findViewById(R.id.avatar_rank_guest53);
        avatar_rank_guest61 = findViewById(R.id.avatar_rank_guest61);
        avatar_rank_guest62 = findViewById(R.id.avatar_rank_guest62);
        avatar_rank_guest63 = findViewById(R.id.avatar_rank_guest63);
        // Only the first avatar of each rank row gets the top-avatar click; the second and third
        // avatars have none.
        initTopAvatarEvent(avatar_rank_owner1);
        initTopAvatarEvent(avatar_rank_guest11);
        initTopAvatarEvent(avatar_rank_guest21);
        initTopAvatarEvent(avatar_rank_guest31);
        initTopAvatarEvent(avatar_rank_guest41);
        initTopAvatarEvent(avatar_rank_guest51);
        initTopAvatarEvent(avatar_rank_guest61);

        anchor_view = findViewById(R.id.anchor_view);

        anchor_view_guest1 = findViewById(R.id.anchor_view_guest1);
        anchor_view_guest2 = findViewById(R.id.anchor_view_guest2);
        anchor_view_guest3 = findViewById(R.id.anchor_view_guest3);
        anchor_view_guest4 = findViewById(R.id.anchor_view_guest4);
        anchor_view_guest5 = findViewById(R.id.anchor_view_guest5);
        anchor_view_guest6 = findViewById(R.id.anchor_view_guest6);
        View anchor_view_part1 = findViewById(R.id.anchor_view_part1);
        View anchor_view_part2 = findViewById(R.id.anchor_view_part2);
        View anchor_view_part3 = findViewById(R.id.anchor_view_part3);
        View anchor_view_part4 = findViewById(R.id.anchor_view_part4);
        View anchor_view_part5 = findViewById(R.id.anchor_view_part5);
        View anchor_view_part6 = findViewById(R.id.anchor_view_part6);
        View anchor_view_part7 = findViewById(R.id.anchor_view_part7);
        initShowGiftChooseClickEvent(anchor_view_part1);
        initShowGiftChooseClickEvent(anchor_view_part2);
        initShowGiftChooseClickEvent(anchor_view_part3);
        initShowGiftChooseClickEvent(anchor_view_part4);
        initShowGiftChooseClickEvent(anchor_view_part5);
        initShowGiftChooseClickEvent(anchor_view_part6);
        initShowGiftChooseClickEvent(anchor_view_part7);
        anchor_name = findViewById(R.id.anchor_name);
        anchor_name_guest1 = findViewById(R.id.anchor_name_guest1);
        anchor_name_guest2 = findViewById(R.id.anchor_name_guest2);
        anchor_name_guest3 = findViewById(R.id.anchor_name_guest3);
        anchor_name_guest4 = findViewById(R.id.anchor_name_guest4);
        anchor_name_guest5 = findViewById(R.id.anchor_name_guest5);
        anchor_name_guest6 = findViewById(R.id.anchor_name_guest6);
        anchor_name_guest1_heart = findViewById(R.id.anchor_name_guest1_heart);
        anchor_name_guest2_heart = findViewById(R.id.anchor_name_guest2_heart);
        anchor_name_guest3_heart = findViewById(R.id.anchor_name_guest3_heart);
        anchor_name_guest4_heart = findViewById(R.id.anchor_name_guest4_heart);
        anchor_name_guest5_heart = findViewById(R.id.anchor_name_guest5_heart);
        anchor_name_guest6_heart = findViewById(R.id.anchor_name_guest6_heart);
        anchor_mic = findViewById(R.id.anchor_mic);
        anchor_mic_guest1 = findViewById(R.id.anchor_mic_guest1);
        anchor_mic_guest2 = findViewById(R.id.anchor_mic_guest2);
        anchor_mic_guest3 = findViewById(R.id.anchor_mic_guest3);
        anchor_mic_guest4 = findViewById(R.id.anchor_mic_guest4);
        anchor_mic_guest5 = findViewById(R.id.anchor_mic_guest5);
        anchor_mic_guest6 = findViewById(R.id.anchor_mic_guest6);
        anchor_view_guest1_invite = findViewById(R.id.anchor_view_guest1_invite);
        anchor_view_guest2_invite = findViewById(R.id.anchor_view_guest2_invite);
        anchor_view_guest3_invite = findViewById(R.id.anchor_view_guest3_invite);
        anchor_view_guest4_invite = findViewById(R.id.anchor_view_guest4_invite);
        anchor_view_guest5_invite = findViewById(R.id.anchor_view_guest5_invite);
        anchor_view_guest6_invite = findViewById(R.id.anchor_view_guest6_invite);

        layout_group2 = findViewById(R.id.layout_group2);
        layout_group3 = findViewById(R.id.layout_group3);
        layout_group4 = findViewById(R.id.layout_group4);
        layout_group5 = findViewById(R.id.layout_group5);
        layout_group6 = findViewById(R.id.layout_group6);
        layout_group7 = findViewById(R.id.layout_group7);
        // The six invite placeholders are visible for everyone. The owner branch gives them invite
        // clicks; for other users the listeners are cleared and a no-guest image is shown.
        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
        anchor_view_guest2_invite.setVisibility(View.VISIBLE);
        anchor_view_guest3_invite.setVisibility(View.VISIBLE);
        anchor_view_guest4_invite.setVisibility(View.VISIBLE);
        anchor_view_guest5_invite.setVisibility(View.VISIBLE);
        anchor_view_guest6_invite.setVisibility(View.VISIBLE);

        initAvatarClickEvent(anchor_name);
        initAvatarClickEvent(anchor_name_guest1);
        initAvatarClickEvent(anchor_name_guest2);
        initAvatarClickEvent(anchor_name_guest3);
        initAvatarClickEvent(anchor_name_guest4);
        initAvatarClickEvent(anchor_name_guest5);
        initAvatarClickEvent(anchor_name_guest6);
        layout_guest_info = findViewById(R.id.layout_guest_info);
        View guest_close = findViewById(R.id.guest_close);
        guest_info_image = findViewById(R.id.guest_info_image);
        guest_info_title = findViewById(R.id.guest_info_title);
        guest_info_declare = findViewById(R.id.guest_info_declare);
        dialog_info_tag1 = findViewById(R.id.dialog_info_tag1);
        dialog_info_tag2 = findViewById(R.id.dialog_info_tag2);
        dialog_info_tag3 = findViewById(R.id.dialog_info_tag3);
        dialog_info_tag4 = findViewById(R.id.dialog_info_tag4);
        dialog_info_tag5 = findViewById(R.id.dialog_info_tag5);
        dialog_info_tag6 = findViewById(R.id.dialog_info_tag6);
        wrapLayout = findViewById(R.id.wrapLayout);
        guest_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_guest_info.setVisibility(View.GONE);
            }
        });

        View tv_gift_charge = findViewById(R.id.tv_gift_charge);
        View iv_zb = findViewById(R.id.iv_zb);
        iv_zb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreAllActivity.startActivity(XQRoomAngelActivity.this);
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
            }
        });
        tv_gift_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object o) {
                        if (o instanceof Charge) {
                            fromBD = false;
                            Charge charge1 = (Charge) o;
                            goodsCount = charge1.getDiamond();
                            goodsPrice = charge1.getPrice();
                            Map<String, Object> map = new HashMap<>();
                            map.put("goodsId", charge1.getId());
                            map.put("goodsType", "diamond");
                            // Source 101 marks purchases started from the gift panel, unlike 105
                            // used by the egg dialog.
                            map.put("source", 101);
                            switch (charge1.getChargeType()) {
                                case 0: {
                                    userPresenter.createOrder(map);
                                    break;
                                }
                                case 1: {
                                    userPresenter.createAliOrder(map);
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        });
        btn_gift_and_package = findViewById(R.id.btn_gift_and_package);
        btn_gift_all = findViewById(R.id.btn_gift_all);

        btn_gift_and_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_gift_recycler.setVisibility(View.GONE);
                layout_gift_recycler_package.setVisibility(View.VISIBLE);
                onGiftPackageChoose(0);
                btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main));
                btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main_white));
            }
        });
        btn_gift_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_gift_recycler.setVisibility(View.VISIBLE);
                layout_gift_recycler_package.setVisibility(View.GONE);
                onGiftChoose(0);
                btn_gift_and_package.setTextColor(getResources().getColor(R.color.color_new_main_white));
                btn_gift_all.setTextColor(getResources().getColor(R.color.color_new_main));
            }
        });
        layout_gift = findViewById(R.id.layout_gift);
        layout_gift.setOnClickListener(null);
        View layout_gift_close = findViewById(R.id.layout_gift_close);
        layout_gift_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
            }
        });
        layout_gift_icon = findViewById(R.id.layout_gift_icon);
        layout_gift_icon_sub = findViewById(R.id.layout_gift_icon_sub);
        layout_gift_title = findViewById(R.id.layout_gift_title);
        layout_gift_title_sub = findViewById(R.id.layout_gift_title_sub);
        View anchor_view_gift = findViewById(R.id.anchor_gift);
        View anchor_gift_input = findViewById(R.id.anchor_gift_input);
        View anchor_gift_guest1 = findViewById(R.id.anchor_gift_guest1);
        View anchor_gift_guest2 = findViewById(R.id.anchor_gift_guest2);
        View anchor_gift_guest3 = findViewById(R.id.anchor_gift_guest3);
        View anchor_gift_guest4 = findViewById(R.id.anchor_gift_guest4);
        View anchor_gift_guest5 = findViewById(R.id.anchor_gift_guest5);
        View anchor_gift_guest6 = findViewById(R.id.anchor_gift_guest6);
        View anchor_diamond = findViewById(R.id.anchor_diamond);
        View anchor_diamond_guest1 = findViewById(R.id.anchor_diamond_guest1);
        View anchor_diamond_guest2 = findViewById(R.id.anchor_diamond_guest2);
        View anchor_diamond_guest3 = findViewById(R.id.anchor_diamond_guest3);
        View anchor_diamond_guest4 = findViewById(R.id.anchor_diamond_guest4);
        View anchor_diamond_guest5 = findViewById(R.id.anchor_diamond_guest5);
        View anchor_diamond_guest6 = findViewById(R.id.anchor_diamond_guest6);

        layout_gift_diamond_left = findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = findViewById(R.id.layout_gift_recycler);
        View layout_gift_send = findViewById(R.id.layout_gift_send);
        // Both gift grids use 4 columns.
        layout_gift_recycler.setLayoutManager(new GridLayoutManager(this, 4));
        layout_gift_recycler_package = findViewById(R.id.layout_gift_recycler_package);
        layout_gift_recycler_package.setLayoutManager(new GridLayoutManager(this, 4));

        initShowGiftChooseClickEvent(anchor_gift_input);
        initShowGiftChooseClickEvent(anchor_view_gift);
        initShowGiftChooseClickEvent(anchor_gift_guest1);
        initShowGiftChooseClickEvent(anchor_gift_guest2);
        initShowGiftChooseClickEvent(anchor_gift_guest3);
        initShowGiftChooseClickEvent(anchor_gift_guest4);
        initShowGiftChooseClickEvent(anchor_gift_guest5);
        initShowGiftChooseClickEvent(anchor_gift_guest6);
        initShowGiftChooseClickEvent(anchor_view_guest1);
        initShowGiftChooseClickEvent(anchor_view_guest2);
        initShowGiftChooseClickEvent(anchor_view_guest3);
        initShowGiftChooseClickEvent(anchor_view_guest4);
        initShowGiftChooseClickEvent(anchor_view_guest5);
        initShowGiftChooseClickEvent(anchor_view_guest6);
        initDiamondClickEvent(anchor_diamond);
        initDiamondClickEvent(anchor_diamond_guest1);
        initDiamondClickEvent(anchor_diamond_guest2);
        initDiamondClickEvent(anchor_diamond_guest3);
        initDiamondClickEvent(anchor_diamond_guest4);
        initDiamondClickEvent(anchor_diamond_guest5);
        initDiamondClickEvent(anchor_diamond_guest6);
        // Sends from whichever panel is visible. mMoneyType is set to 101 only on the all-gifts
        // path; the package path leaves it as it was. If neither recycler is visible, nothing is
        // sent.
        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout_gift_recycler.getVisibility() == View.VISIBLE) {
                    mMoneyType = 101;
                    sendGift();
                } else if (layout_gift_recycler_package.getVisibility() == View.VISIBLE) {
                    sendPackageGift();
                }
            }
        });
        mActiveDialog = new ActiveDialog(XQRoomAngelActivity.this);
        mMultiGiftList = new ArrayList<>();
        parseGift();
        // Speaking is allowed again each time the view is set up.
        isForbidSpeak = false;
        input_message.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter sends on key down and that event is consumed. Other keys, and the Enter
                // key up, are passed on.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });

        layout_all_invite = findViewById(R.id.layout_all_invite);
        btn_all_invite = findViewById(R.id.btn_all_invite);
        layout_all_invite.setVisibility(View.GONE);
        layout_all_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TITLETAG 1 works on the nearby list and 2 on the familiar list; other values do
                // nothing. Select-all marks at most the first 10 entries. Example: with 14 users,
                // entries 0 to 9 are selected and 10 to 13 are left as they were. Deselect clears
                // every entry.
                int count;
                switch (TITLETAG) {
                    case 1: {
                        if (!allSelected) {
                            allSelected = true;
                            btn_all_invite.setImageResource(R.drawable.radius_checked);
                            // nearbyUserList and familiarUserList are only created in the owner
                            // branch below. This listener relies on the container staying hidden
                            // for other users.
                            if (nearbyUserList.size() < 10) {
                                count = nearbyUserList.size();
                            } else {
                                count = 10;
                            }
                            for (int i = 0; i < count; i++) {
                                NearBy.User entry = nearbyUserList.get(i);
                                entry.setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                            for (int i = 0; i < nearbyUserList.size(); i++) {
                                NearBy.User entry = nearbyUserList.get(i);
                                entry.setSelected(false);
                            }
                        }
                        part2Adapter.setData(nearbyUserList);
                        break;
                    }
                    case 2: {
                        if (!allSelected) {
                            allSelected = true;
                            btn_all_invite.setImageResource(R.drawable.radius_checked);
                            if (familiarUserList.size() < 10) {
                                count = familiarUserList.size();
                            } else {
                                count = 10;
                            }
                            for (int i = 0; i < count; i++) {
                                Familiar.User entry = familiarUserList.get(i);
                                entry.setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                            for (int i = 0; i < familiarUserList.size(); i++) {
                                Familiar.User entry = familiarUserList.get(i);
                                entry.setSelected(false);
                            }
                        }
                        part3Adapter.setData(familiarUserList);
                        break;
                    }
                }
            }
        });


        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);
        layout_online2 = findViewById(R.id.layout_online2);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(XQRoomAngelActivity.this));
        mList = new ArrayList<>();
        adapter = new ChatMessageNewAdapter(XQRoomAngelActivity.this, mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String uid) {
                userPresenter.getMainPage(uid, 10005);
            }
        });
        recyclerView.setAdapter(adapter);
        zegoLiveRoom = new ZegoLiveRoom();
        // Mic index 0 is the anchor and 1 to 6 are the guest slots, matching positions in
        // chatSpeakerList.
        micClickEvent(anchor_mic, 0);
        micClickEvent(anchor_mic_guest1, 1);
        micClickEvent(anchor_mic_guest2, 2);
        micClickEvent(anchor_mic_guest3, 3);
        micClickEvent(anchor_mic_guest4, 4);
        micClickEvent(anchor_mic_guest5, 5);
        micClickEvent(anchor_mic_guest6, 6);
        //在线成员列表
        onlineList = new ArrayList<>();
        if (isOwner) {
            layout_online2.setVisibility(View.VISIBLE);
            anchor_mic.setVisibility(View.VISIBLE);
            anchor_mic_guest1.setVisibility(View.VISIBLE);
            anchor_mic_guest2.setVisibility(View.VISIBLE);
            anchor_mic_guest3.setVisibility(View.VISIBLE);
            anchor_mic_guest4.setVisibility(View.VISIBLE);
            anchor_mic_guest5.setVisibility(View.VISIBLE);
            anchor_mic_guest6.setVisibility(View.VISIBLE);
            inviteClickEvent(layout_online2, 100);
            inviteClickEvent(anchor_view_guest1_invite, 1);
            inviteClickEvent(anchor_view_guest2_invite, 2);
            inviteClickEvent(anchor_view_guest3_invite, 3);
            inviteClickEvent(anchor_view_guest4_invite, 4);
            inviteClickEvent(anchor_view_guest5_invite, 5);
            inviteClickEvent(anchor_view_guest6_invite, 6);
            online_recycler = findViewById(R.id.online_recycler);
            View btn_close_online = findViewById(R.id.btn_close);
            View btn_confirm = findViewById(R.id.btn_confirm);
            TextView btn_title1 = findViewById(R.id.btn_title1);
            TextView btn_title2 = findViewById(R.id.btn_title2);
            TextView btn_title3 = findViewById(R.id.btn_title3);
            btn_title4 = findViewById(R.id.btn_title4);
            TextView anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
            TextView anchor_speaker_off_view3 = findViewById(R.id.anchor_speaker_off_view3);
            TextView anchor_speaker_off_view4 = findViewById(R.id.anchor_speaker_off_view4);
            TextView anchor_speaker_off_view5 = findViewById(R.id.anchor_speaker_off_view5);
            TextView anchor_speaker_off_view6 = findViewById(R.id.anchor_speaker_off_view6);
            online_recycler.setLayoutManager(new WrapContentLinearLayoutManager(XQRoomAngelActivity.this));
            titleList = new ArrayList<>();
            titleList.add(btn_title1);
            titleList.add(btn_title2);
            titleList.add(btn_title3);
            titleList.add(btn_title4);
            // Tab indexes 0 to 3 follow the order of titleList.
            initTitleClickEvent(btn_title1, 0);
            initTitleClickEvent(btn_title2, 1);
            initTitleClickEvent(btn_title3, 2);
            initTitleClickEvent(btn_title4, 3);
            btn_close_online.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backView.setVisibility(View.GONE);
                    layout_online.setVisibility(View.GONE);
                }
            });
            initConfirmClickEvent(btn_confirm);
            anchor_speaker_off_view1.setVisibility(View.VISIBLE);
            anchor_speaker_off_view2.setVisibility(View.VISIBLE);
            anchor_speaker_off_view3.setVisibility(View.VISIBLE);
            anchor_speaker_off_view4.setVisibility(View.VISIBLE);
            anchor_speaker_off_view5.setVisibility(View.VISIBLE);
            anchor_speaker_off_view6.setVisibility(View.VISIBLE);
            // Speaker-off indexes are zero-based: the first guest view uses 0, while the first
            // guest mic uses 1.
            initSpeakerOffClickEvent(anchor_speaker_off_view1, 0);
            initSpeakerOffClickEvent(anchor_speaker_off_view2, 1);
            initSpeakerOffClickEvent(anchor_speaker_off_view3, 2);
            initSpeakerOffClickEvent(anchor_speaker_off_view4, 3);
            initSpeakerOffClickEvent(anchor_speaker_off_view5, 4);
            initSpeakerOffClickEvent(anchor_speaker_off_view6, 5);

            applyUserList = new ArrayList<>();
            groupUserList = new ArrayList<>();
            nearbyUserList = new ArrayList<>();
            familiarUserList = new ArrayList<>();

            RecyclerView allRecyclerView = findViewById(R.id.allRecyclerView);
            allRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(XQRoomAngelActivity.this));
            // Each row handler checks the position against the current list size first, because
            // the list can change between binding and the click.
            allAdapter = new ChatAllAdapter(XQRoomAngelActivity.this, onlineList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        UserDetailPageActivity.startActivity(XQRoomAngelActivity.this, onlineList.get(position).getUid());
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        // The forbidden flag is set locally right after the request is made, so
                        // the row updates without waiting for a reply.
                        changeSpeakerForbid(onlineList.get(position).getUid());
                        onlineList.get(position).setSpeakerForbidden(true);
                        allAdapter.setData(onlineList);
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        kickCustomer(onlineList.get(position).getUid());
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        // Puts "@nickname " with a trailing space into the input and moves the
                        // cursor to the end. Example: nickname abc becomes "@abc " with the cursor
                        // at 5.
                        input_message.setText(String.format("@%s ", onlineList.get(position).getNickName()));
                        input_message.setSelection(input_message.getText().toString().length());
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        // Refreshes the diamond balance before the user's page is requested with
                        // code 10004.
                        updateDiamond();
                        userPresenter.getMainPage(onlineList.get(position).getUid(), 10004);
                    }
                }
            });
            allRecyclerView.setAdapter(allAdapter);
            // Invite rules for an online user. A user already holding a guest slot (1 to 6) is
            // refused with a toast. A user who has not applied goes to the first guest slot with
            // an empty stream id. An applicant goes to invitedPos when that is 1 to 6. When
            // invitedPos is 100, the applicant gets the first free slot instead. Any other
            // invitedPos does nothing. sendInvite takes a zero-based guest index. Example: slots 1
            // and 2 have streams and slot 3 is empty, so sutSize is 3 and sendInvite receives 2.
            part1Adapter = new ChatInvitePart1Adapter(XQRoomAngelActivity.this, onlineList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    ChatMessage onlineUser = onlineList.get(position);
                    int sutSize = -1;
                    int sPosition;
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        sPosition = i;
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(sPosition).getUid())
                                && onlineUser.getUid().equals(chatSpeakerList.get(sPosition).getUid())) {
                            //已在麦上的用户不再邀请
                            ToastUtil.show(XQRoomAngelActivity.this, "该用户已在麦上");
                            return;
                        }
                    }
                    Log.d("XQRoomAngelActivity==", "onItemClick: adapter1==" + invitedPos);
                    if (!onlineUser.isSpeakerApply()) {
                        // sutSize is reset to -1 on every occupied slot and the loop breaks on the
                        // first empty one. It therefore ends as -1 only when slots 1 to 6 all have
                        // a stream id. Slot 0 is never considered.
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            sutSize = i;
                            if (FormatUtil.isEmpty(chatSpeakerList.get(sutSize).getStreamId())) {
                                break;
                            } else {
                                sutSize = -1;
                            }
                        }
                        if (sutSize == -1) {
                            ToastUtil.show(XQRoomAngelActivity.this, "麦上有人");
                        } else {
                            sendInvite(sutSize - 1, position, onlineUser.getUid(), onlineUser.isSpeakerApply());
                        }
                    } else {
                        switch (invitedPos) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6: {
                                sendInvite(invitedPos - 1, position, onlineUser.getUid(), onlineUser.isSpeakerApply());
                                break;
                            }
                            // 100 is the position given to the layout_online2 entry. It means any
                            // free guest slot rather than a particular one.
                            case 100: {
                                for (int i = 1; i < chatSpeakerList.size(); i++) {
                                    sutSize = i;
                                    if (FormatUtil.isEmpty(chatSpeakerList.get(sutSize).getStreamId())) {
                                        break;
                                    } else {
                                        sutSize = -1;
                                    }
                                }
                                if (sutSize == -1) {
                                    ToastUtil.show(XQRoomAngelActivity.this, "麦上有人");
                                } else {
                                    sendInvite(sutSize - 1, position, onlineUser.getUid(), onlineUser.isSpeakerApply());
                                }
                                break;
                            }
                        }
                    }
                }
            });
            part2Adapter = new ChatInvitePart2Adapter(XQRoomAngelActivity.this, nearbyUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Taps toggle selection with no limit; only select-all caps the count at 10.
                    nearbyUserList.get(position).setSelected(!nearbyUserList.get(position).isSelected());
                    part2Adapter.setData(nearbyUserList);
                }
            });
            part3Adapter = new ChatInvitePart3Adapter(XQRoomAngelActivity.this, familiarUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    familiarUserList.get(position).setSelected(!familiarUserList.get(position).isSelected());
                    part3Adapter.setData(familiarUserList);
                }
            });
            // The group list reuses the familiar-list adapter class with its own list.
            part4Adapter = new ChatInvitePart3Adapter(XQRoomAngelActivity.this, groupUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    groupUserList.get(position).setSelected(!groupUserList.get(position).isSelected());
                    part4Adapter.setData(groupUserList);
                }
            });

        } else {
            layout_online2.setVisibility(View.GONE);
            anchor_mic.setVisibility(View.GONE);
            anchor_mic_guest1.setVisibility(View.GONE);
            anchor_mic_guest2.setVisibility(View.GONE);
            anchor_mic_guest3.setVisibility(View.GONE);
            anchor_mic_guest4.setVisibility(View.GONE);
            anchor_mic_guest5.setVisibility(View.GONE);
            anchor_mic_guest6.setVisibility(View.GONE);
            anchor_view_guest1_invite.setOnClickListener(null);
            anchor_view_guest2_invite.setOnClickListener(null);
            anchor_view_guest3_invite.setOnClickListener(null);
            anchor_view_guest4_invite.setOnClickListener(null);
            anchor_view_guest5_invite.setOnClickListener(null);
            anchor_view_guest6_invite.setOnClickListener(null);
            TextView anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
            TextView anchor_speaker_off_view3 = findViewById(R.id.anchor_speaker_off_view3);
            TextView anchor_speaker_off_view4 = findViewById(R.id.anchor_speaker_off_view4);
            TextView anchor_speaker_off_view5 = findViewById(R.id.anchor_speaker_off_view5);
            TextView anchor_speaker_off_view6 = findViewById(R.id.anchor_speaker_off_view6);
            anchor_speaker_off_view1.setVisibility(View.GONE);
            anchor_speaker_off_view2.setVisibility(View.GONE);
            anchor_speaker_off_view3.setVisibility(View.GONE);
            anchor_speaker_off_view4.setVisibility(View.GONE);
            anchor_speaker_off_view5.setVisibility(View.GONE);
            anchor_speaker_off_view6.setVisibility(View.GONE);
            btn_apply = findViewById(R.id.btn_apply);
            btn_share_tag = findViewById(R.id.btn_share_tag);
            btn_apply_tag = findViewById(R.id.btn_apply_tag);
            layout_apply = findViewById(R.id.layout_apply);
            checkApplyTag(false);
            // A non-empty stored button name is loaded as a remote image. Otherwise the bundled
            // apply icon is used.
            if (FormatUtil.isNotEmpty(indexBtn)) {
                ImageUtil.showImg(XQRoomAngelActivity.this, "https://cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
            } else {
                ImageUtil.showImg(XQRoomAngelActivity.this, R.drawable.icon_room_apply, btn_apply, false);
            }
            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkApplyCondition();
                }
            });
            anchor_view_guest1_invite.setImageResource(R.drawable.icon_no_guest);
            anchor_view_guest2_invite.setImageResource(R.drawable.icon_no_guest);
            anchor_view_guest3_invite.setImageResource(R.drawable.icon_no_guest);
            anchor_view_guest4_invite.setImageResource(R.drawable.icon_no_guest);
            anchor_view_guest5_invite.setImageResource(R.drawable.icon_no_guest);
            anchor_view_guest6_invite.setImageResource(R.drawable.icon_no_guest);

        }
        // Entering the room comes last, after every view, list, adapter and dialog above exists.
        enterRoom();
        if (fromNotification) {
            // The flag is cleared before reporting, so the wake-up trace is sent at most once per
            // notification launch. Nothing is traced when userPresenter is null.
            fromNotification = false;
            //在通知弹出的情况下，点击了通知则上报，没有点击则不上报
            if (userPresenter != null)
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomAngelActivity.this, "1028100000000", "系统通知-唤醒", null, null, null));
        }

    }

}
