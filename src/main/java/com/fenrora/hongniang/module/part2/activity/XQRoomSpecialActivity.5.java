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
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.wildma.pictureselector.PictureSelector;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.ChatAllOldAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart1OldAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart2OldAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart3OldAdapter;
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
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.XQRoomActive;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.Familiar;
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
 * Screen for one live matchmaking room. initView wires every view, dialog and listener before
 * enterRoom() runs at the end. Seat data lives in chatSpeakerList, indexed 0–4, and many listeners
 * read fixed indices from it.
 */
public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    /**
     * Static, so the value is shared by every instance of this screen. It is set to 101 just
     * before an ordinary gift is sent.
     */
    private static int mMoneyType = 1;
    /**
     * Cost of the egg in progress: 20 for the left button, 100 for the right.
     */
    private int EggAmount;
    private int TIME;
    /**
     * Current invite tab: 1 for nearby, 2 for familiar.
     */
    private int TITLETAG;
    private AC520View ac520View;
    private ArrayList<XQRoomActive> acList;
    /**
     * Rotating index into acList. It is taken modulo the list size when read.
     */
    private int acType;
    private ObjectAnimator acXAnimator;
    private ObjectAnimator acYAnimator;
    private ChatMessageNewAdapter adapter;
    private ChatAllOldAdapter allAdapter;
    /**
     * Select-all state for the current invite tab.
     */
    private boolean allSelected;
    private View anchor_diamond_input;
    private View anchor_diamond_input2;
    private TextView anchor_guest1_online;
    private TextView anchor_guest2_online;
    private ImageView anchor_mic;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest4;
    private TextView anchor_name;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest3;
    private TextView anchor_name_guest4;
    private TextureView anchor_view;
    private TextureView anchor_view_guest1;
    private ImageView anchor_view_guest1_invite;
    private TextureView anchor_view_guest2;
    private ImageView anchor_view_guest2_invite;
    private TextureView anchor_view_guest3;
    private ImageView anchor_view_guest3_invite;
    private TextureView anchor_view_guest4;
    private ImageView anchor_view_guest4_invite;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private DiamondGiftView animation100;
    private BalloonView animation6;
    ImageView animation_image3;
    private ImageView animation_part;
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
    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_owner2;
    private ImageView avatar_rank_owner3;
    private View bView;
    private View backView;
    private BlessEnterView blessEnterView;
    private BroadView520 broadView520;
    private ImageView btn_all_invite;
    private TextView btn_apply;
    private TextView btn_apply_tag;
    private TextView btn_gift_all;
    private TextView btn_gift_and_package;
    private TextView btn_group_info;
    private TextView btn_group_join;
    private ImageView btn_jd_left;
    private ImageView btn_jd_right;
    private TextView btn_send;
    private View btn_share;
    private Button btn_start;
    private TextView btn_title4;
    private View btn_type1_guest2;
    private View btn_type1_guest3;
    private View btn_type1_guest4;
    private ChatMessage cardMsg;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private String christmasUrl;
    /**
     * Seconds left on the egg countdown. Each button sets it to 3 on start.
     */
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
    private boolean firstToShow;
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
    private ImageView guest_info_image;
    private TextView guest_info_title;
    private View header_center;
    private JSONObject heartObject;
    private ImageView heart_choose_avatar;
    private View heart_choose_like;
    private TextView heart_choose_name;
    private View heart_choose_unlike;
    private ScaleAnimation hideAnim;
    private SVGAImageView imageView_svga;
    private SVGAImageView imageView_svga_special;
    private ImageView image_dan;
    private ImageView image_jd_left;
    private ImageView image_jd_right;
    private ImageView image_wb;
    /**
     * Last keyboard state seen, used to skip repeated callbacks with no change.
     */
    private boolean inputActived;
    private EditText input_message;
    /**
     * Invite target from the last invite click: 0, 1–4 for seats, or 5 for any free seat.
     */
    private int invitedPos;
    /**
     * True while an egg countdown runs, which blocks both egg buttons.
     */
    private boolean isActive;
    private boolean isForbidSpeak;
    private boolean isOwner;

    @Override
    public void initView() {
        // Clears this stored message key every time the room screen is set up.
        Preference.saveString(this, "key_msg_3", null);
        layout_chest = findViewById(R.id.layout_chest);
        image_wb = findViewById(R.id.image_wb);
        iv_mask0 = findViewById(R.id.iv_mask0);
        iv_mask1 = findViewById(R.id.iv_mask1);
        iv_mask2 = findViewById(R.id.iv_mask2);
        iv_mask3 = findViewById(R.id.iv_mask3);
        iv_mask4 = findViewById(R.id.iv_mask4);
        layout_user2 = findViewById(R.id.layout_user2);
        layout_user3 = findViewById(R.id.layout_user3);
        layout_user4 = findViewById(R.id.layout_user4);
        layout_user5 = findViewById(R.id.layout_user5);
        image_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChestInfo();
            }
        });
        findViewById(R.id.btn_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoomChatDialog();
            }
        });
        input_message = findViewById(R.id.input_message);
        keyboardLayout = findViewById(R.id.keyboardLayout);
        bView = findViewById(R.id.bView);
        layout_input = findViewById(R.id.layout_input);
        // Setting a null listener still makes the view clickable, so taps on the input bar are
        // consumed and do not reach views underneath.
        layout_input.setOnClickListener(null);
        tv_input = findViewById(R.id.tv_input);
        tv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_input.setVisibility(View.VISIBLE);
                input_message.requestFocus();
                // The keyboard request is delayed 100 ms so the input bar just made visible has
                // taken focus first.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        SoftInputManager.showSoftInput(XQRoomSpecialActivity.this, input_message);
                    }
                }, 100);
            }
        });
        btn_send = findViewById(R.id.tv_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        keyHeight = FormatUtil.Dp2Px(XQRoomSpecialActivity.this, 16);
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
                // The layout is updated only on a real change of keyboard state, not on every
                // callback.
                if (inputActived != isActive) {
                    inputActived = isActive;
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bView.getLayoutParams();
                    if (isActive) {
                        // bView is 16 dp tall while the keyboard is up and collapses to 1 px when
                        // it closes, and the input bar is hidden with it.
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
        broadView520 = findViewById(R.id.broadView520);
        ac520View = findViewById(R.id.ac520View);
        layout_heart_part = findViewById(R.id.layout_heart_part);
        iv_heart = findViewById(R.id.iv_heart);
        tv_heart = findViewById(R.id.tv_heart);
        ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.ic_heart_520, iv_heart, false);
        iv_a1 = findViewById(R.id.iv_a1);
        iv_a2 = findViewById(R.id.iv_a2);
        iv_a3 = findViewById(R.id.iv_a3);
        iv_a4 = findViewById(R.id.iv_a4);
        iv_a5 = findViewById(R.id.iv_a5);
        mzEnterView = findViewById(R.id.mzEnterView);
        shopEnterView = findViewById(R.id.shopEnterView);
        laborEnterView = findViewById(R.id.laborEnterView);
        maoZiView = findViewById(R.id.maoZiView);
        treeView = findViewById(R.id.treeView);
        mRlRedPacketContainer = findViewById(R.id.rl_chatBottom_redPacketContainer);
        // Translucent black background with 45 dp rounded corners.
        mRlRedPacketContainer.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#33000000")).setAllRoundDp(FormatUtil.Dp2Px(this, 45)).build());
        mRlRedPacketContainer.setOnClickListener(this);
        ImageView ivClick = findViewById(R.id.iv_chat_redClickPacket);
        mCountDownHelper.setImageViewData(ivClick);
        mSmallPacket = findViewById(R.id.small_smallPacket);
        mSmallPacket.setOnClickListener(this);
        mTvRedPacketCountDownTime = findViewById(R.id.tv_redPacket_countDownTime);
        // Yellow background with 6 dp rounded corners.
        mTvRedPacketCountDownTime.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FFDE6A")).setAllRoundDp(FormatUtil.Dp2Px(this, 6)).build());
        //  红包动画
        mRlRedContainer = findViewById(R.id.rl_redPacket_container);
        mIvSendHeadImg = findViewById(R.id.iv_redPacket_sendHeadImag);
        mRlRedContainer.getLocationInWindow(pos);
        mIvRedPacketAnim = findViewById(R.id.iv_redPacket_anim);
        // The red packet entry shows only when the stored flag is true.
        if (Preference.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW")) {
            mRlRedPacketContainer.setVisibility(View.VISIBLE);
        } else {
            mRlRedPacketContainer.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_jb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks less than 1000 ms after the previous accepted one are ignored. pressTime
                // moves only when a click is accepted.
                long nowTime = System.currentTimeMillis();
                if (nowTime - pressTime < 1000) {
                    return;
                }
                pressTime = nowTime;
                if (typeJBDialog == null) {
                    typeJBDialog = new TypeJBDialog(XQRoomSpecialActivity.this, R.style.UserPreferDialogStyle);
                }
                // Everything below needs the dialog window, so a dialog without one is left
                // unopened.
                if (typeJBDialog.getWindow() != null) {
                    JSONArray jsonArray = new JSONArray();
                    try {
                        ArrayList<String> uidList = new ArrayList<>();
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                uidList.add(chatSpeaker.getUid());
                            }
                        }
                        ChatMessage ownerMsg = new ChatMessage();
                        boolean isOwnInfoExist = false;
                        // The owner and the current user are added to onlineList only so the
                        // report dialog can list them. Each is added only if its uid is not
                        // already there, so nobody appears twice.
                        if (enterRoom != null) {
                            ownerMsg.setUid(enterRoom.getOwnerInfo().getUid());
                            ownerMsg.setNickName(enterRoom.getOwnerInfo().getNickName());
                            ownerMsg.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                            ownerMsg.setGender(enterRoom.getOwnerInfo().getGender());
                            for (int i = 0; i < onlineList.size(); i++) {
                                if (onlineList.get(i).getUid().equals(enterRoom.getOwnerInfo().getUid())) {
                                    isOwnInfoExist = true;
                                    break;
                                }
                            }
                            if (!isOwnInfoExist) {
                                onlineList.add(ownerMsg);
                            }
                        }
                        boolean isOtherExist = false;
                        ChatMessage other = new ChatMessage();
                        String otherUid = Preference.getString(XQRoomSpecialActivity.this, "userId");
                        other.setUid(otherUid);
                        other.setNickName(Preference.getString(XQRoomSpecialActivity.this, "userName"));
                        other.setAvatar(Preference.getString(XQRoomSpecialActivity.this, "avatar"));
                        other.setGender(Preference.getInt(XQRoomSpecialActivity.this, "userGender"));
                        for (int i = 0; i < onlineList.size(); i++) {
                            if (onlineList.get(i).getUid().equals(otherUid)) {
                                isOtherExist = true;
                                break;
                            }
                        }
                        if (!isOtherExist) {
                            onlineList.add(other);
                        }
                        for (int i = 0; i < onlineList.size(); i++) {
                            ChatMessage chatMessage = onlineList.get(i);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("uid", chatMessage.getUid());
                            jsonObject.put("nickName", chatMessage.getNickName());
                            jsonObject.put("avatar", chatMessage.getAvatar());
                            jsonObject.put("gender", chatMessage.getGender());
                            // uidList holds only non-empty seat uids, so the seat lookup below
                            // runs only for users who are actually seated.
                            if (uidList.contains(chatMessage.getUid())) {
                                for (int j = 0; j < chatSpeakerList.size(); j++) {
                                    ChatSpeaker chatSpeaker = chatSpeakerList.get(j);
                                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                        if (chatSpeaker.getUid().equals(chatMessage.getUid())) {
                                            // "type" is the seat index in chatSpeakerList. For
                                            // example, a user sitting in seat 3 gets "type": 3.
                                            // Users who hold no seat get no "type" key at all.
                                            jsonObject.put("type", j);
                                            break;
                                        }
                                    }
                                }
                            }
                            jsonArray.put(jsonObject);
                        }
                        // Only the entries this handler appended are removed, so onlineList, which
                        // the online adapters also show, goes back to what it held before the
                        // click. An owner or user who was already listed stays.
                        if (!isOwnInfoExist) {
                            onlineList.remove(ownerMsg);
                        }
                        if (!isOtherExist) {
                            onlineList.remove(other);
                        }
                    } catch (Exception ignored) {
                    }
                    typeJBDialog.setDataAndEvent(jsonArray, new TypeJBDialog.OnClickEvent() {
                        @Override
                        public void onConfirmChoose() {
                            // Request code 21 identifies this picture pick when the result returns
                            // to the activity.
                            PictureSelector.create(XQRoomSpecialActivity.this, 21).selectPicture(false, 200, 200, 1, 1);
                        }

                        @Override
                        public void onConfirm(int type, String reason, ArrayList<String> picList, JSONArray userList) {
                            try {
                                // A new report body is built on each confirm. "content" and
                                // "users" are added only when non-empty. "pictures" starts as an
                                // empty array.
                                jbJsonObject = new JSONObject();
                                jbJsonObject.put("type", type);
                                if (FormatUtil.isNotEmpty(reason)) {
                                    jbJsonObject.put("content", reason);
                                }
                                if (userList.length() > 0) {
                                    jbJsonObject.put("users", userList);
                                }
                                jbPicList = picList;

                                jbPicArray = new JSONArray();
                                jbJsonObject.put("pictures", jbPicArray);
                                // Only the first chosen picture is uploaded at this point. An
                                // empty or null list sends the report body with no upload started
                                // here.
                                if (jbPicList != null && jbPicList.size() > 0) {
                                    userPresenter.postReportPic(jbPicList.get(0));
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    });
                    // Clearing this flag lets text inputs inside the dialog bring up the soft
                    // keyboard.
                    typeJBDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    // Runs after the dialog data is set, once per accepted click.
                    screenShot();
                }
            }
        });
        blessEnterView = findViewById(R.id.blessEnterView);
        womenKingEnterView = findViewById(R.id.womenKingEnterView);
        layout_sp = findViewById(R.id.layout_sp);
        iv_sp = findViewById(R.id.iv_sp);
        findViewById(R.id.iv_sp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_sp.setVisibility(View.GONE);
            }
        });
        DisplayMetrics dm = getResources().getDisplayMetrics();
        windowHeight = dm.heightPixels;
        windowWidth = dm.widthPixels;
        redPacketView = findViewById(R.id.redPacketView);
        giftAfterView = findViewById(R.id.giftAfterView);
        parentView = findViewById(R.id.parentView);
        iv_ac_tag1 = findViewById(R.id.iv_ac_tag1);
        iv_ac_tag2 = findViewById(R.id.iv_ac_tag2);
        layout_christmas = findViewById(R.id.layout_christmas);
        // The holiday entry may be absent from the layout, so its listener is attached only when
        // the view exists.
        if (layout_christmas != null) {
            layout_christmas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FormatUtil.isNotEmpty(christmasUrl)) {
                        WebActivity.startActivity(XQRoomSpecialActivity.this, christmasUrl);
                    }
                }
            });
        }
        ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.ic_room12_tag1, iv_ac_tag1, false);
        ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.ic_room12_tag2, iv_ac_tag2, false);
        ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.ic_ac_christmas, layout_christmas, false);
        angel1View = findViewById(R.id.angel1View);
        angel2View = findViewById(R.id.angel2View);
        angel3View = findViewById(R.id.angel3View);
        removeNotification();
        regToWx();
        // EventBus rejects a second registration of the same subscriber, so registration happens
        // only if it has not happened yet.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The presenter is created and attached only once, even if initView runs again.
        if (userPresenter == null) {
            userPresenter = new UserPresenter();
            userPresenter.attachView(this);
        }
        recommendHandler = new RecommendHandler(this);
        giftHandler = new GiftHandler(this);

        initCJ();

        dialogHandler = new DialogHandler(this);
        userPreferDialog = new UserPreferDialog(this);
        customDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);
        customVipDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);
        anchor_diamond_input = findViewById(R.id.anchor_diamond_input);
        anchor_diamond_input2 = findViewById(R.id.anchor_diamond_input2);
        View destroyView = LayoutInflater.from(XQRoomSpecialActivity.this).inflate(R.layout.dialog_room_destroy, null);
        tv_tag2 = destroyView.findViewById(R.id.tv_tag2);
        destroyView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyDialog != null) {
                    destroyDialog.dismiss();
                }
            }
        });
        destroyDialog = new AlertDialog.Builder(XQRoomSpecialActivity.this, R.style.UserPreferDialogStyle).setView(destroyView).create();
        View qlBindView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind, null);
        iv_ql_icon = qlBindView.findViewById(R.id.iv_ql_icon);
        tv_ql_title = qlBindView.findViewById(R.id.tv_ql_title);
        tv_ql_title_sub = qlBindView.findViewById(R.id.tv_ql_title_sub);
        mIvMyHead = qlBindView.findViewById(R.id.iv_lover_myHead);
        mTvMyName = qlBindView.findViewById(R.id.tv_lover_myName);
        mTvMyUid = qlBindView.findViewById(R.id.tv_lover_myId);
        qlBindView.findViewById(R.id.tv_bind_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlBindDialog != null) {
                    qlBindDialog.dismiss();
                }
            }
        });
        qlBindView.findViewById(R.id.tv_bind_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loverBind();
                if (qlBindDialog != null) {
                    qlBindDialog.dismiss();
                }
            }
        });
        qlBindDialog = new AlertDialog.Builder(XQRoomSpecialActivity.this, R.style.UserPreferDialogStyle).setView(qlBindView).create();
        // Not cancelable by back or an outside tap. Only the two buttons close this dialog.
        qlBindDialog.setCanceledOnTouchOutside(false);
        qlBindDialog.setCancelable(false);

        View qlSetView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_set, null);
        ImageView iv_ql_bind_rule_tip = qlSetView.findViewById(R.id.iv_ql_bind_rule_tip);
        ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.icon_ql_rule_tip, iv_ql_bind_rule_tip, false);
        iv_ql_bind_rule_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.show();
                }
            }
        });
        View tv_ql_set_cancel = qlSetView.findViewById(R.id.tv_ql_set_cancel);
        View tv_ql_set_confirm = qlSetView.findViewById(R.id.tv_ql_set_confirm);
        tv_ql_set_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlSetDialog != null) {
                    qlSetDialog.dismiss();
                }
            }
        });
        tv_ql_set_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm uses the first selected applicant. If none is selected, a toast asks the
                // user to choose one and the dialog stays open.
                MainPageResponse.LoverApplys loverApplys = null;
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    MainPageResponse.LoverApplys loverApplys1 = mLoverApplysList.get(i);
                    if (loverApplys1.isSelected()) {
                        loverApplys = loverApplys1;
                        break;
                    }
                }
                if (loverApplys != null) {
                    loverMatch(loverApplys.getSendUid(), loverApplys.getReceiveUid());
                    if (qlSetDialog != null) {
                        qlSetDialog.dismiss();
                    }
                } else {
                    ToastUtil.show(XQRoomSpecialActivity.this, "请选择一名用户");
                }
            }
        });
        RecyclerView qlRecyclerView = qlSetView.findViewById(R.id.qlRecyclerView);
        qlRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mLoverApplysList = new ArrayList<>();
        qlSetAdapter = new QLSetAdapter(XQRoomSpecialActivity.this, mLoverApplysList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Single selection: after a tap, exactly the tapped row is selected.
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    MainPageResponse.LoverApplys loverApplys = mLoverApplysList.get(i);
                    if (i != position) {
                        loverApplys.setSelected(false);
                    } else {
                        loverApplys.setSelected(true);
                    }
                    mLoverApplysList.set(i, loverApplys);
                }
                qlSetAdapter.setData(mLoverApplysList);
            }
        });
        qlRecyclerView.setAdapter(qlSetAdapter);
        qlSetDialog = new AlertDialog.Builder(XQRoomSpecialActivity.this, R.style.UserPreferDialogStyle).setView(qlSetView).create();

        View qlRuleView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind_rule, null);
        qlRuleView.findViewById(R.id.dialog_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.dismiss();
                }
            }
        });
        qlRuleDialog = new AlertDialog.Builder(XQRoomSpecialActivity.this, R.style.UserPreferDialogStyle).setView(qlRuleView).create();
        View jdView = LayoutInflater.from(this).inflate(R.layout.dialog_jd, null);
        ImageView tag1 = jdView.findViewById(R.id.tag1);
        ImageView tag4 = jdView.findViewById(R.id.tag4);
        ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.bg_jd_top_new, tag1, false);
        ImageUtil.showImg(XQRoomSpecialActivity.this, R.drawable.bg_jd_bottom_new, tag4, false);
        jdView.findViewById(R.id.tv_active).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到砸金蛋页面
                if (FormatUtil.isNotEmpty(danUrl)) {
                    WebActivity.startActivity(XQRoomSpecialActivity.this, danUrl);
                }
            }
        });
        dialog_heart = jdView.findViewById(R.id.dialog_heart);
        View jdCloseView = jdView.findViewById(R.id.dialog_close);
        View jdChargeView = jdView.findViewById(R.id.dialog_charge);
        btn_jd_left = jdView.findViewById(R.id.btn_jd_left);
        btn_jd_right = jdView.findViewById(R.id.btn_jd_right);
        tv_jd_left = jdView.findViewById(R.id.tv_jd_left);
        tv_jd_right = jdView.findViewById(R.id.tv_jd_right);
        image_jd_left = jdView.findViewById(R.id.image_jd_left);
        image_jd_right = jdView.findViewById(R.id.image_jd_right);
        btn_jd_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActive) {
                    // Both egg buttons require at least 20 diamonds from the cached balance. Below
                    // that, the charge dialog opens instead and no egg starts.
                    if (Preference.getInt(XQRoomSpecialActivity.this, "diamond") < 20) {
                        if (userPreferDialog != null) {
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    if (object instanceof Charge) {
                                        Log.d("XQSpecial==", "onConfirm:Charge== " + object.toString());
                                        // The purchase amount and price are saved in fields for
                                        // later use when the order result comes back, and fromBD
                                        // is cleared for this flow.
                                        fromBD = false;
                                        Charge charge = (Charge) object;
                                        goodsCount = charge.getDiamond();
                                        goodsPrice = charge.getPrice();

                                        Map<String, Object> params = new HashMap<>();
                                        params.put("goodsId", charge.getId());
                                        params.put("goodsType", "diamond");
                                        // Source 105 tags charges started from the egg dialog. The
                                        // gift panel uses 101.
                                        params.put("source", 105);
                                        // Charge type 0 calls createOrder and type 1 calls
                                        // createAliOrder. Any other type places no order.
                                        switch (charge.getChargeType()) {
                                            case 0:
                                                userPresenter.createOrder(params);
                                                break;
                                            case 1:
                                                userPresenter.createAliOrder(params);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // isActive blocks both buttons until it is cleared again, so only one egg
                        // runs at a time. The egg message is queued at 3000 ms, the same span as
                        // countDown 3 at one tick per 1000 ms.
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
                    if (Preference.getInt(XQRoomSpecialActivity.this, "diamond") < 20) {
                        if (userPreferDialog != null) {
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    if (object instanceof Charge) {
                                        Log.d("XQSpecial==", "onConfirm:Charge== " + object.toString());
                                        fromBD = false;
                                        Charge charge = (Charge) object;
                                        goodsCount = charge.getDiamond();
                                        goodsPrice = charge.getPrice();

                                        Map<String, Object> params = new HashMap<>();
                                        params.put("goodsId", charge.getId());
                                        params.put("goodsType", "diamond");
                                        params.put("source", 105);
                                        switch (charge.getChargeType()) {
                                            case 0:
                                                userPresenter.createOrder(params);
                                                break;
                                            case 1:
                                                userPresenter.createAliOrder(params);
                                                break;
                                            default:
                                                break;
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
                            // countHandler gets message 1 here and message 0 from the left button,
                            // so the two countdowns can be told apart. eggHandler gets 0 from
                            // both.
                            countHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                }
            }
        });
        jdChargeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPreferDialog != null) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d("XQSpecial==", "onConfirm:Charge== " + object.toString());
                                fromBD = false;
                                Charge charge = (Charge) object;
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();

                                Map<String, Object> params = new HashMap<>();
                                params.put("goodsId", charge.getId());
                                params.put("goodsType", "diamond");
                                params.put("source", 105);
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(params);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(params);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    });
                }
            }
        });
        jdCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jdDialog != null) {
                    jdDialog.dismiss();
                }
            }
        });
        jdDialog = new AlertDialog.Builder(XQRoomSpecialActivity.this, R.style.UserPreferDialogStyle).setView(jdView).create();
        // The no-title feature is requested before the dialog is first shown, because window
        // features cannot change once content is in place.
        jdDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside does not close the egg dialog. The close view does.
        jdDialog.setCanceledOnTouchOutside(false);
        View jdGiftView = LayoutInflater.from(XQRoomSpecialActivity.this).inflate(R.layout.dialog_jd_gift, null);
        View jdGiftCloseView = jdGiftView.findViewById(R.id.dialog_gift_close);
        View jdGiftContinueView = jdGiftView.findViewById(R.id.dialog_gift_continue);
        dialog_gift_title = jdGiftView.findViewById(R.id.dialog_gift_title);
        dialog_gift_title_sub = jdGiftView.findViewById(R.id.dialog_gift_title_sub);
        dialog_gift_iv = jdGiftView.findViewById(R.id.dialog_gift_iv);
        dialog_gift_back = jdGiftView.findViewById(R.id.dialog_gift_back);
        dialog_gift_state = jdGiftView.findViewById(R.id.dialog_gift_state);
        jdGiftCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jdGiftDialog != null) {
                    jdGiftDialog.dismiss();
                }
            }
        });
        jdGiftContinueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jdGiftDialog != null) {
                    jdGiftDialog.dismiss();
                }
                // "Continue" closes the result dialog, resets the egg state, then reopens the egg
                // dialog.
                resetJdView();
                if (jdDialog != null) {
                    jdDialog.show();
                }
            }
        });
        jdGiftDialog = new AlertDialog.Builder(XQRoomSpecialActivity.this, R.style.UserPreferDialogStyle).setView(jdGiftView).create();
        jdGiftDialog.setCanceledOnTouchOutside(false);
        // Shows the cached diamond count as it stood when the screen was set up.
        dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));
        image_dan = findViewById(R.id.image_dan);
        image_dan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acList != null && acList.size() > 0) {
                    // acType rotates through the active list. With 3 entries and acType 5, entry 2
                    // is used. The size check above keeps the modulo from dividing by zero.
                    XQRoomActive active = acList.get(acType % acList.size());
                    switch (active.getType()) {
                        case "oneYear":
                            ActiveYearActivity.startActivity(XQRoomSpecialActivity.this);
                            break;
                        case "newYear":
                            // 106 is the code passed along to this screen.
                            YuanDanActivity.start(XQRoomSpecialActivity.this, 106);
                            break;
                        case "pumpkin":
                            PlayPumpkinActivity.start(XQRoomSpecialActivity.this);
                            break;
                        case "july":
                            WebActivity.startActivity(XQRoomSpecialActivity.this, "https://stage.app.example/activity/index.html?page=monthSprint");
                            break;
                        case "eggNewYear":
                            // This type does not open a page. It only resets the egg view state.
                            resetJdView();
                            break;
                        case "slot":
                            ll_cj.setVisibility(View.VISIBLE);
                            break;
                        case "starLeader":
                            FiveStarLeaderActivity.start(XQRoomSpecialActivity.this);
                            break;
                        default:
                            // Unknown types fall back to their jump settings. jumpType 1 opens a
                            // full web page, 2 opens a half-height page, and anything else or an
                            // empty URL does nothing.
                            if (active.getJumpType() == 1 && FormatUtil.isNotEmpty(active.getJumpUrl())) {
                                WebActivity.startActivity(XQRoomSpecialActivity.this, active.getJumpUrl());
                            } else if (active.getJumpType() == 2 && FormatUtil.isNotEmpty(active.getJumpUrl())) {
                                HalfWebActivity.startActivity(XQRoomSpecialActivity.this, active.getJumpUrl());
                            }
                            break;
                    }
                }
            }
        });
        // image_dan scales in from 0 to full size on both axes over 500 ms.
        acXAnimator = ObjectAnimator.ofFloat(image_dan, "scaleX", 0.0f, 1.0f);
        acYAnimator = ObjectAnimator.ofFloat(image_dan, "scaleY", 0.0f, 1.0f);
        acXAnimator.setDuration(500);
        acYAnimator.setDuration(500);
        checkActive();
        acListMethod();

        btn_group_info = findViewById(R.id.btn_group_info);
        btn_group_join = findViewById(R.id.btn_group_join);
        // INVISIBLE keeps the space in the layout. The group buttons also stay disabled, so they
        // accept no clicks until enabled elsewhere.
        btn_group_info.setVisibility(View.INVISIBLE);
        btn_group_join.setVisibility(View.INVISIBLE);
        btn_group_info.setEnabled(false);
        btn_group_join.setEnabled(false);
        btn_group_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When gid is the current user's own id, the group page opens with type 1.
                // Otherwise it uses groupType.
                if (gid.equals(Preference.getString(XQRoomSpecialActivity.this, "userId"))) {
                    GroupInfoActivity.startActivity(XQRoomSpecialActivity.this, gid, 1);
                } else {
                    GroupInfoActivity.startActivity(XQRoomSpecialActivity.this, gid, groupType);
                }
            }
        });
        btn_group_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    // The join dialog is built once and reused. Its text holds the owner nickname
                    // and gender note from the first click.
                    if (joinDialog == null) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("是否加入【").append(enterRoom.getOwnerInfo().getNickName()).append("】的相亲群？");
                        // The 10-heart cost note is added for every gender value except 2.
                        if (Preference.getInt(XQRoomSpecialActivity.this, "userGender") != 2) {
                            stringBuilder.append("（消耗10爱心）");
                        }
                        joinDialog = new AlertDialog.Builder(XQRoomSpecialActivity.this).setMessage("提示").setMessage(stringBuilder.toString()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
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

        heartObject = new JSONObject();
        avatarObject = new JSONObject();

        backView = findViewById(R.id.backView);
        layout_rule_tip = findViewById(R.id.layout_rule_tip);
        TextView tv_tip_title = findViewById(R.id.tv_tip_title);
        TextView tv_tip_title_sub = findViewById(R.id.tv_tip_title_sub);
        findViewById(R.id.btn_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_rule_tip.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.layout_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.VISIBLE);
                layout_rule_tip.setVisibility(View.VISIBLE);
            }
        });

        layout_heart_type1 = findViewById(R.id.layout_heart_type1);
        layout_heart_type1_guest1 = findViewById(R.id.layout_heart_type1_guest1);
        layout_heart_type1_guest2 = findViewById(R.id.layout_heart_type1_guest2);
        layout_heart_type1_guest3 = findViewById(R.id.layout_heart_type1_guest3);
        layout_heart_type1_close = findViewById(R.id.layout_heart_type1_close);
        btn_type1_guest2 = findViewById(R.id.btn_type1_guest2);
        btn_type1_guest3 = findViewById(R.id.btn_type1_guest3);
        btn_type1_guest4 = findViewById(R.id.btn_type1_guest4);
        layout_heart_type1_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_heart_type1.setVisibility(View.GONE);
            }
        });
        btn_type1_guest2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button maps to a fixed seat: guest2, guest3 and guest4 go to seats 2, 3 and
                // 4.
                chooseHeart(chatSpeakerList.get(2).getUid());
                backView.setVisibility(View.GONE);
                layout_heart_type1.setVisibility(View.GONE);
            }
        });
        btn_type1_guest3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseHeart(chatSpeakerList.get(3).getUid());
                backView.setVisibility(View.GONE);
                layout_heart_type1.setVisibility(View.GONE);
            }
        });
        btn_type1_guest4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseHeart(chatSpeakerList.get(4).getUid());
                backView.setVisibility(View.GONE);
                layout_heart_type1.setVisibility(View.GONE);
            }
        });

        layout_heart_type2 = findViewById(R.id.layout_heart_type2);
        heart_choose_avatar = findViewById(R.id.heart_choose_avatar);
        heart_choose_name = findViewById(R.id.heart_choose_name);
        heart_choose_like = findViewById(R.id.heart_choose_like);
        heart_choose_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Like" always picks seat 1. "Unlike" just closes the panel.
                chooseHeart(chatSpeakerList.get(1).getUid());
                backView.setVisibility(View.GONE);
                layout_heart_type2.setVisibility(View.GONE);
            }
        });
        heart_choose_unlike = findViewById(R.id.heart_choose_unlike);
        heart_choose_unlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_heart_type2.setVisibility(View.GONE);
            }
        });

        animation_part = findViewById(R.id.animation_part);
        // Same idea: the animation overlay swallows taps while it is shown.
        animation_part.setOnClickListener(null);
        // Both animations scale about the view center (0.5 of its own width and height) over 500
        // ms.
        showAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5F);
        showAnim.setDuration(500);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The view becomes visible at the start of the show animation so the scale-in can
                // be seen.
                animation_part.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5F);
        hideAnim.setDuration(500);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation_part.setVisibility(View.GONE);
                // When the hide animation ends in room status 3 or 5, the heart choice dialog
                // follows.
                if (roomStatus == 3 || roomStatus == 5) {
                    showHeartDialog();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tv_guest2 = findViewById(R.id.tv_guest2);
        tv_guest3 = findViewById(R.id.tv_guest3);
        tv_guest4 = findViewById(R.id.tv_guest4);
        layout_title = findViewById(R.id.layout_title);
        btn_start = findViewById(R.id.btn_start);
        tv_step2 = findViewById(R.id.tv_step2);
        tv_step3 = findViewById(R.id.tv_step3);
        tv_step4 = findViewById(R.id.tv_step4);
        tv_step5 = findViewById(R.id.tv_step5);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 6 starts only when seat 1 is filled and at least one of seats 2–4 is
                // filled. Every other status goes straight to roomStatusChange().
                if (roomStatus == 6) {
                    boolean isAllExist = true;
                    if (!FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                        isAllExist = false;
                    } else {
                        // The check fails only when seats 2, 3 and 4 are all empty. One filled
                        // seat among them is enough.
                        if (!FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid()) && !FormatUtil.isNotEmpty(chatSpeakerList.get(3).getUid()) && !FormatUtil.isNotEmpty(chatSpeakerList.get(4).getUid())) {
                            isAllExist = false;
                        }
                    }
                    if (!isAllExist) {
                        ToastUtil.show(XQRoomSpecialActivity.this, "至少需要一名男嘉宾和一名女嘉宾才可开始");
                    } else {
                        roomStatusChange();
                    }
                } else {
                    roomStatusChange();
                }
            }
        });
        // Seat list and leave list are created before any seat callback can fire.
        chatSpeakerList = new ArrayList<>();
        speakerLeaveList = new ArrayList<>();
        // The listeners above read indices 1–4 without bounds checks, so the list must keep
        // exactly five seats (0–4). A seat with an empty uid is unoccupied.
        for (int i = 0; i < 5; i++) {
            ChatSpeaker chatSpeaker = new ChatSpeaker();
            chatSpeakerList.add(chatSpeaker);
        }
        imageView_svga = findViewById(R.id.imageView_svga);
        imageView_svga_special = findViewById(R.id.imageView_svga_special);
        imageView_svga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                imageView_svga.clear();
                // While lovers animations are queued, message 112 plays the next one and the view
                // stays visible. Only when the queue is empty does the view reset and move on.
                if (mSvgaLovers.size() > 0) {
                    mLifeHandler.sendEmptyMessage(112);
                    imageView_svga.setVisibility(View.VISIBLE);
                } else {
                    imageView_svga.setVisibility(View.GONE);
                    // Restores single-loop, detach-clearing, center-crop playback so the next
                    // ordinary gift does not inherit settings from the previous one.
                    imageView_svga.setLoops(1);
                    imageView_svga.setClearsAfterDetached(true);
                    imageView_svga.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The next queued gift is released only when no after-view is showing.
                    if (!showAfterView) {
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessage(0);
                        }
                    }
                    if (cardMsg != null) {
                        String uid = Preference.getString(XQRoomSpecialActivity.this, "userId");
                        if (mIsBindQling) {
                            if (DataUtil.isQlGift(XQRoomSpecialActivity.this, cardMsg.getGiftId())) {
                                if (qlBindDialog != null) {
                                    // A dialog that is already open is dismissed before show() so
                                    // it opens again with the newly set content.
                                    if (qlBindDialog.isShowing()) {
                                        qlBindDialog.dismiss();
                                    }
                                    qlBindDialog.show();
                                }
                            }
                        }
                        // The sender's card is checked first. The receiver's card shows only when
                        // the current user is not the sender with a positive card id.
                        if (FormatUtil.isNotEmpty(cardMsg.getUid()) && cardMsg.getUid().equals(uid) && cardMsg.getSendCardId() > 0) {
                            showCardCollect(cardMsg.getSendCardId());
                        } else if (FormatUtil.isNotEmpty(cardMsg.getReceiverId()) && cardMsg.getReceiverId().equals(uid) && cardMsg.getReceiverCardId() > 0) {
                            showCardCollect(cardMsg.getReceiverCardId());
                        }
                    }
                }
            }

            @Override
            public void onPause() {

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
            public void onFinished() {
                imageView_svga_special.setVisibility(View.GONE);
                // Drops the bitmaps and bind data used by the special animation once it ends, so
                // they are not kept until the next one.
                manBmp = null;
                womanBmp = null;
                onBind = null;
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        // Set so the first display pass can tell it is the first one. The timer count starts at 0.
        firstToShow = true;
        // Owner means the stored user id equals the room id, and this decides which controls are
        // set up below.
        isOwner = Preference.getString(XQRoomSpecialActivity.this, "userId").equals(rid);
        TIME = 0;
        animation_image3 = findViewById(R.id.animation_image3);
        animation6 = findViewById(R.id.animation6);
        animation100 = findViewById(R.id.animation100);
        sendGiftList = new ArrayList<>();
        btn_share = findViewById(R.id.btn_share);
        layout_online = findViewById(R.id.layout_online);
        layout_online_all = findViewById(R.id.layout_online_all);
        View onlineAllCloseView = findViewById(R.id.item_close_online_all);
        // The dim background consumes taps. It closes only through the explicit close buttons.
        backView.setOnClickListener(null);
        onlineAllCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
            }
        });
        header_center = findViewById(R.id.header_center);
        // Only the owner sees the online-users header.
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
                shareToMiniWX();
            }
        });
        View headerBack = findViewById(R.id.header_back);
        TextView headerTitle = findViewById(R.id.header_title);
        headerTitle.setText("非诚勿扰");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving asks for confirmation. Only "confirm" finishes the activity.
                new AlertDialog.Builder(XQRoomSpecialActivity.this).setMessage("是否退出本次相亲").setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
        // The finish overlay starts hidden. When shown, a tap on it finishes the activity.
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
        // Only the first avatar of each rank row gets a click handler.
        initTopAvatarEvent(avatar_rank_owner1);
        initTopAvatarEvent(avatar_rank_guest11);
        initTopAvatarEvent(avatar_rank_guest21);
        initTopAvatarEvent(avatar_rank_guest31);
        initTopAvatarEvent(avatar_rank_guest41);

        anchor_view = findViewById(R.id.anchor_view);
        anchor_view_guest1 = findViewById(R.id.anchor_view_guest1);
        anchor_view_guest2 = findViewById(R.id.anchor_view_guest2);
        anchor_view_guest3 = findViewById(R.id.anchor_view_guest3);
        anchor_view_guest4 = findViewById(R.id.anchor_view_guest4);
        anchor_name = findViewById(R.id.anchor_name);
        anchor_name_guest1 = findViewById(R.id.anchor_name_guest1);
        anchor_name_guest2 = findViewById(R.id.anchor_name_guest2);
        anchor_name_guest3 = findViewById(R.id.anchor_name_guest3);
        anchor_name_guest4 = findViewById(R.id.anchor_name_guest4);
        anchor_mic = findViewById(R.id.anchor_mic);
        anchor_mic_guest1 = findViewById(R.id.anchor_mic_guest1);
        anchor_mic_guest2 = findViewById(R.id.anchor_mic_guest2);
        anchor_mic_guest3 = findViewById(R.id.anchor_mic_guest3);
        anchor_mic_guest4 = findViewById(R.id.anchor_mic_guest4);
        anchor_view_guest1_invite = findViewById(R.id.anchor_view_guest1_invite);
        anchor_view_guest2_invite = findViewById(R.id.anchor_view_guest2_invite);
        anchor_view_guest3_invite = findViewById(R.id.anchor_view_guest3_invite);
        anchor_view_guest4_invite = findViewById(R.id.anchor_view_guest4_invite);
        layout_group2 = findViewById(R.id.layout_group2);
        layout_group3 = findViewById(R.id.layout_group3);
        layout_group4 = findViewById(R.id.layout_group4);
        layout_group5 = findViewById(R.id.layout_group5);
        // Invite icons start visible for everyone. For non-owners the branch below swaps in a
        // no-guest image and removes the listeners.
        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
        anchor_view_guest2_invite.setVisibility(View.VISIBLE);
        anchor_view_guest3_invite.setVisibility(View.VISIBLE);
        anchor_view_guest4_invite.setVisibility(View.VISIBLE);
        initAvatarClickEvent(anchor_name);
        initAvatarClickEvent(anchor_name_guest1);
        initAvatarClickEvent(anchor_name_guest2);
        initAvatarClickEvent(anchor_name_guest3);
        initAvatarClickEvent(anchor_name_guest4);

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
        findViewById(R.id.iv_zb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreAllActivity.startActivity(XQRoomSpecialActivity.this);
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
            }
        });
        tv_gift_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object object) {
                        if (object instanceof Charge) {
                            fromBD = false;
                            Charge charge = (Charge) object;
                            goodsCount = charge.getDiamond();
                            goodsPrice = charge.getPrice();

                            Map<String, Object> params = new HashMap<>();
                            params.put("goodsId", charge.getId());
                            params.put("goodsType", "diamond");
                            // Source 101 tags charges started from the gift panel.
                            params.put("source", 101);
                            switch (charge.getChargeType()) {
                                case 0:
                                    userPresenter.createOrder(params);
                                    break;
                                case 1:
                                    userPresenter.createAliOrder(params);
                                    break;
                                default:
                                    break;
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
                // Switching tabs selects item 0 of the new tab and swaps the highlight colors of
                // the two tab labels.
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
        // Taps inside the gift panel are consumed so they do not reach the views behind it.
        layout_gift.setOnClickListener(null);
        findViewById(R.id.layout_gift_close).setOnClickListener(new View.OnClickListener() {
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
        View anchor_gift = findViewById(R.id.anchor_gift);
        View anchor_gift_input = findViewById(R.id.anchor_gift_input);
        View anchor_gift_guest1 = findViewById(R.id.anchor_gift_guest1);
        View anchor_gift_guest2 = findViewById(R.id.anchor_gift_guest2);
        View anchor_gift_guest3 = findViewById(R.id.anchor_gift_guest3);
        View anchor_gift_guest4 = findViewById(R.id.anchor_gift_guest4);

        View anchor_diamond = findViewById(R.id.anchor_diamond);
        View anchor_diamond_guest1 = findViewById(R.id.anchor_diamond_guest1);
        View anchor_diamond_guest2 = findViewById(R.id.anchor_diamond_guest2);
        View anchor_diamond_guest3 = findViewById(R.id.anchor_diamond_guest3);
        View anchor_diamond_guest4 = findViewById(R.id.anchor_diamond_guest4);

        layout_gift_diamond_left = findViewById(R.id.layout_gift_diamond_left);

        layout_gift_recycler = findViewById(R.id.layout_gift_recycler);
        View send_gift = findViewById(R.id.layout_gift_send);
        // Both gift grids use 4 columns.
        layout_gift_recycler.setLayoutManager(new GridLayoutManager(this, 4));
        layout_gift_recycler_package = findViewById(R.id.layout_gift_recycler_package);
        layout_gift_recycler_package.setLayoutManager(new GridLayoutManager(this, 4));
        initShowGiftChooseClickEvent(anchor_gift_input);
        initShowGiftChooseClickEvent(anchor_gift);
        initShowGiftChooseClickEvent(anchor_gift_guest1);
        initShowGiftChooseClickEvent(anchor_gift_guest2);
        initShowGiftChooseClickEvent(anchor_gift_guest3);
        initShowGiftChooseClickEvent(anchor_gift_guest4);

        initShowGiftChooseClickEvent(anchor_view_guest1);
        initShowGiftChooseClickEvent(anchor_view_guest2);
        initShowGiftChooseClickEvent(anchor_view_guest3);
        initShowGiftChooseClickEvent(anchor_view_guest4);

        initDiamondClickEvent(anchor_diamond);
        initDiamondClickEvent(anchor_diamond_input);
        initDiamondClickEvent(anchor_diamond_guest1);
        initDiamondClickEvent(anchor_diamond_guest2);
        initDiamondClickEvent(anchor_diamond_guest3);
        initDiamondClickEvent(anchor_diamond_guest4);
        send_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending follows whichever tab is visible. The all-gifts tab sets mMoneyType to
                // 101 first. With neither tab visible, nothing is sent.
                if (layout_gift_recycler.getVisibility() == View.VISIBLE) {
                    mMoneyType = 101;
                    sendGift();
                } else if (layout_gift_recycler_package.getVisibility() == View.VISIBLE) {
                    sendPackageGift();
                }
            }
        });
        mActiveDialog = new ActiveDialog(this);

        // The multi-gift list must exist before parseGift() fills the gift data.
        mMultiGiftList = new ArrayList<>();
        parseGift();
        isForbidSpeak = false;

        input_message.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key code 66 is Enter. Only the key-down event sends, so one press sends once,
                // and returning true consumes it.
                if ((keyCode == 66) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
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
                // TITLETAG 1 works on the nearby list and 2 on the familiar list. Any other tab
                // ignores the select-all toggle.
                switch (TITLETAG) {
                    case 1:
                        if (!allSelected) {
                            allSelected = true;
                            btn_all_invite.setImageResource(R.drawable.radius_checked_old);
                            // Select-all marks at most the first 10 users. With 25 nearby users
                            // only indices 0–9 are selected. Deselect clears every row.
                            int size = nearbyUserList.size() < 10 ? nearbyUserList.size() : 10;
                            for (int i = 0; i < size; i++) {
                                nearbyUserList.get(i).setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            btn_all_invite.setImageResource(R.drawable.radius_unchecked_old);
                            for (int i = 0; i < nearbyUserList.size(); i++) {
                                nearbyUserList.get(i).setSelected(false);
                            }
                        }
                        part2Adapter.setData(nearbyUserList);
                        break;
                    case 2:
                        if (!allSelected) {
                            allSelected = true;
                            btn_all_invite.setImageResource(R.drawable.radius_checked_old);
                            int size = familiarUserList.size() < 10 ? familiarUserList.size() : 10;
                            for (int i = 0; i < size; i++) {
                                familiarUserList.get(i).setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            btn_all_invite.setImageResource(R.drawable.radius_unchecked_old);
                            for (int i = 0; i < familiarUserList.size(); i++) {
                                familiarUserList.get(i).setSelected(false);
                            }
                        }
                        part3Adapter.setData(familiarUserList);
                        break;
                    default:
                        break;
                }
            }
        });
        anchor_guest1_online = findViewById(R.id.anchor_guest1_online);
        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);
        layout_online2 = findViewById(R.id.layout_online2);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new ChatMessageNewAdapter(this, mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String uid) {
                // 10005 tags main-page requests started from a chat message.
                userPresenter.getMainPage(uid, 10005);
            }
        });
        recyclerView.setAdapter(adapter);
        zegoLiveRoom = new ZegoLiveRoom();
        // Mic indices 0–4 match seat indices in chatSpeakerList.
        micClickEvent(anchor_mic, 0);
        micClickEvent(anchor_mic_guest1, 1);
        micClickEvent(anchor_mic_guest2, 2);
        micClickEvent(anchor_mic_guest3, 3);
        micClickEvent(anchor_mic_guest4, 4);
        onlineList = new ArrayList<>();
        if (isOwner) {
            anchor_guest1_online.setVisibility(View.VISIBLE);
            layout_online2.setVisibility(View.VISIBLE);
            anchor_mic.setVisibility(View.VISIBLE);
            anchor_mic_guest1.setVisibility(View.VISIBLE);
            anchor_mic_guest2.setVisibility(View.VISIBLE);
            anchor_mic_guest3.setVisibility(View.VISIBLE);
            anchor_mic_guest4.setVisibility(View.VISIBLE);
            // Invite positions: 0 for the online button, 1–4 for the seat invite icons, 5 for the
            // second online entry.
            inviteClickEvent(anchor_guest1_online, 0);
            inviteClickEvent(layout_online2, 5);
            inviteClickEvent(anchor_view_guest1_invite, 1);
            inviteClickEvent(anchor_view_guest2_invite, 2);
            inviteClickEvent(anchor_view_guest3_invite, 3);
            inviteClickEvent(anchor_view_guest4_invite, 4);

            online_recycler = findViewById(R.id.online_recycler);
            View btnClose = findViewById(R.id.btn_close);
            View btnConfirm = findViewById(R.id.btn_confirm);

            TextView btn_title1 = findViewById(R.id.btn_title1);
            TextView btn_title2 = findViewById(R.id.btn_title2);
            TextView btn_title3 = findViewById(R.id.btn_title3);
            btn_title4 = findViewById(R.id.btn_title4);
            TextView anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
            TextView anchor_speaker_off_view3 = findViewById(R.id.anchor_speaker_off_view3);
            TextView anchor_speaker_off_view4 = findViewById(R.id.anchor_speaker_off_view4);

            online_recycler.setLayoutManager(new WrapContentLinearLayoutManager(this));

            titleList = new ArrayList<>();
            titleList.add(btn_title1);
            titleList.add(btn_title2);
            titleList.add(btn_title3);
            titleList.add(btn_title4);

            // Tab indices 0–3 follow the order of titleList.
            initTitleClickEvent(btn_title1, 0);
            initTitleClickEvent(btn_title2, 1);
            initTitleClickEvent(btn_title3, 2);
            initTitleClickEvent(btn_title4, 3);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backView.setVisibility(View.GONE);
                    layout_online.setVisibility(View.GONE);
                }
            });
            initConfirmClickEvent(btnConfirm);

            anchor_speaker_off_view1.setVisibility(View.VISIBLE);
            anchor_speaker_off_view2.setVisibility(View.VISIBLE);
            anchor_speaker_off_view3.setVisibility(View.VISIBLE);
            anchor_speaker_off_view4.setVisibility(View.VISIBLE);

            // Speaker-off buttons use indices 0–3, one per guest seat.
            initSpeakerOffClickEvent(anchor_speaker_off_view1, 0);
            initSpeakerOffClickEvent(anchor_speaker_off_view2, 1);
            initSpeakerOffClickEvent(anchor_speaker_off_view3, 2);
            initSpeakerOffClickEvent(anchor_speaker_off_view4, 3);
            applyUserList = new ArrayList<>();
            groupUserList = new ArrayList<>();
            nearbyUserList = new ArrayList<>();
            familiarUserList = new ArrayList<>();

            RecyclerView allRecycler = findViewById(R.id.allRecyclerView);

            allRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
            allAdapter = new ChatAllOldAdapter(this, onlineList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Each handler checks the position against the current list size, because
                    // onlineList can shrink between drawing a row and tapping it.
                    if (position < onlineList.size()) {
                        UserDetailPageActivity.startActivity(XQRoomSpecialActivity.this, onlineList.get(position).getUid());
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        changeSpeakerForbid(onlineList.get(position).getUid());
                        // The row is marked as muted right after the request so the list updates
                        // without waiting.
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
                        updateDiamond();
                        // 10004 tags main-page requests started from the online list. The diamond
                        // balance is refreshed first.
                        userPresenter.getMainPage(onlineList.get(position).getUid(), 10004);
                    }
                }
            });
            allRecycler.setAdapter(allAdapter);

            part1Adapter = new ChatInvitePart1OldAdapter(this, onlineList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    ChatMessage chatMessage = onlineList.get(position);
                    boolean isInSpeaker = false;
                    int index = -1;
                    // Starts at 1, so seat 0 is never treated as the user already being on the
                    // mic.
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid())) {
                            if (chatMessage.getUid().equals(chatSpeakerList.get(i).getUid())) {
                                isInSpeaker = true;
                                break;
                            }
                        }
                    }
                    if (isInSpeaker) {
                        ToastUtil.show(XQRoomSpecialActivity.this, "该用户已在麦上");
                    } else {
                        Log.d("XQSpecial==", "onItemClick: adapter1==" + invitedPos);
                        // A user who has not applied goes to the first free seat among 1–4. An
                        // applicant goes wherever invitedPos points.
                        if (!chatMessage.isSpeakerApply()) {
                            for (int i = 1; i < chatSpeakerList.size(); i++) {
                                // A seat counts as free when its streamId is empty. The occupancy
                                // check above uses uid instead.
                                if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index == -1) {
                                ToastUtil.show(XQRoomSpecialActivity.this, "麦上有人");
                            } else {
                                // The first argument is the zero-based slot among seats 1–4. If
                                // seat 2 is the first free seat, slot 1 is sent.
                                sendInvite(index - 1, position, chatMessage.getUid(), chatMessage.isSpeakerApply());
                            }
                        } else {
                            // For applicants, invitedPos picks the target. 0 means seat 1 only.
                            // 1–4 invite into guest slot invitedPos - 1. 5 takes the first free
                            // seat. Any other value does nothing.
                            switch (invitedPos) {
                                case 0:
                                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getStreamId())) {
                                        ToastUtil.show(XQRoomSpecialActivity.this, "麦上有人");
                                    } else {
                                        sendInvite(0, position, chatMessage.getUid(), chatMessage.isSpeakerApply());
                                    }
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                    sendInvite(invitedPos - 1, position, chatMessage.getUid(), chatMessage.isSpeakerApply());
                                    break;
                                case 5:
                                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                                        if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    if (index == -1) {
                                        ToastUtil.show(XQRoomSpecialActivity.this, "麦上有人");
                                    } else {
                                        sendInvite(index - 1, position, chatMessage.getUid(), chatMessage.isSpeakerApply());
                                    }
                                    break;
                            }
                        }
                    }
                }
            });

            part2Adapter = new ChatInvitePart2OldAdapter(this, nearbyUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Tapping a row toggles its selection. Multiple selection is allowed in these
                    // lists.
                    nearbyUserList.get(position).setSelected(!nearbyUserList.get(position).isSelected());
                    part2Adapter.setData(nearbyUserList);
                }
            });

            part3Adapter = new ChatInvitePart3OldAdapter(this, familiarUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    familiarUserList.get(position).setSelected(!familiarUserList.get(position).isSelected());
                    part3Adapter.setData(familiarUserList);
                }
            });
            // The group list reuses the part-3 adapter type with its own data.
            part4Adapter = new ChatInvitePart3OldAdapter(this, groupUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    groupUserList.get(position).setSelected(!groupUserList.get(position).isSelected());
                    part4Adapter.setData(groupUserList);
                }
            });
        } else {
            anchor_guest1_online.setVisibility(View.GONE);
            layout_online2.setVisibility(View.GONE);
            anchor_mic.setVisibility(View.GONE);
            anchor_mic_guest1.setVisibility(View.GONE);
            anchor_mic_guest2.setVisibility(View.GONE);
            anchor_mic_guest3.setVisibility(View.GONE);
            anchor_mic_guest4.setVisibility(View.GONE);
            anchor_view_guest1_invite.setOnClickListener(null);
            anchor_view_guest2_invite.setOnClickListener(null);
            anchor_view_guest3_invite.setOnClickListener(null);
            anchor_view_guest4_invite.setOnClickListener(null);
            TextView anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
            TextView anchor_speaker_off_view3 = findViewById(R.id.anchor_speaker_off_view3);
            TextView anchor_speaker_off_view4 = findViewById(R.id.anchor_speaker_off_view4);

            anchor_speaker_off_view1.setVisibility(View.GONE);
            anchor_speaker_off_view2.setVisibility(View.GONE);
            anchor_speaker_off_view3.setVisibility(View.GONE);
            anchor_speaker_off_view4.setVisibility(View.GONE);

            btn_apply = findViewById(R.id.btn_apply);
            btn_apply_tag = findViewById(R.id.btn_apply_tag);
            layout_apply = findViewById(R.id.layout_apply);

            // A non-owner starts with the apply tag turned off.
            checkApplyTag(false);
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
        }

        // Runs last, after every list, adapter and view used by the handlers above has been
        // created.
        enterRoom();
        // The wake-up trace is sent once, and the flag is cleared before the call so it is never
        // sent twice.
        if (fromNotification) {
            fromNotification = false;
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1028100000000", "系统通知-唤醒", null, null, null));
            }
        }
    }

}
