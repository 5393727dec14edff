package com.fenrora.hongniang.module.part2.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.wildma.pictureselector.PictureSelector;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.ChatAllAdapter;
import com.fenrora.hongniang.adapter.ChatMessageNewAdapter;
import com.fenrora.hongniang.adapter.QLSetAdapter;
import com.fenrora.hongniang.adapter.XQRoomList2Adapter;
import com.fenrora.hongniang.adapter.XQRoomListAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.HalfWebActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.activity.CommonDialogActivity;
import com.fenrora.hongniang.module.activity.YuanDanActivity;
import com.fenrora.hongniang.module.common.ActiveYearActivity;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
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
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.DisplayUtil;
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

public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    /**
     * Static, so the value survives across activity instances. It starts at 1 and is set to 101
     * when a gift is sent from the gift panel. The special-room charge button reads it as the
     * order source.
     */
    private static int mMoneyType = 1;
    private int EggAmount;
    private int INVITEGENDER;
    private int TIME;
    private int TITLETAG;
    private AC520View ac520View;
    private ArrayList<XQRoomActive> acList;
    private int acType;
    private ObjectAnimator acXAnimator;
    private ObjectAnimator acYAnimator;
    private ChatMessageNewAdapter adapter;
    private ChatAllAdapter allAdapter;
    private boolean allSelected;
    private ImageView anchor_avatar;
    private ImageView anchor_avatar00_type;
    private ImageView anchor_avatar_guest1;
    private ImageView anchor_avatar_guest11_type;
    private ImageView anchor_avatar_guest1_type;
    private ImageView anchor_avatar_guest1_type_mask;
    private ImageView anchor_avatar_guest2;
    private ImageView anchor_avatar_guest22_type;
    private ImageView anchor_avatar_guest2_type;
    private ImageView anchor_avatar_guest2_type_mask;
    private ImageView anchor_avatar_type;
    private ImageView anchor_avatar_type_mask;
    private TextView anchor_guest1_online;
    private TextView anchor_guest2_online;
    private ImageView anchor_mic;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private TextView anchor_name;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest11;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest22;
    private TextureView anchor_view;
    private TextureView anchor_view_guest1;
    private View anchor_view_guest1_invite;
    private View anchor_view_guest1_invite11;
    private View anchor_view_guest1_invite12;
    private TextureView anchor_view_guest2;
    private View anchor_view_guest2_invite;
    private View anchor_view_guest2_invite21;
    private View anchor_view_guest2_invite22;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private DiamondGiftView animation100;
    private BalloonView animation6;
    ImageView animation_image3;
    private ArrayList<ActionApply> applyFemaleList;
    private ArrayList<ActionApply> applyMaleList;
    private JSONObject avatarObject;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest12;
    private ImageView avatar_rank_guest13;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest22;
    private ImageView avatar_rank_guest23;
    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_owner2;
    private ImageView avatar_rank_owner3;
    private View bView;
    private View backView;
    private BlessEnterView blessEnterView;
    private BroadView520 broadView520;
    private ImageView btn_all_invite;
    private ImageView btn_apply;
    private TextView btn_apply_tag;
    private TextView btn_gift_all;
    private TextView btn_gift_and_package;
    private TextView btn_group_info;
    private TextView btn_group_join;
    private ImageView btn_jd_left;
    private ImageView btn_jd_right;
    private View btn_other_change;
    private TextView btn_room_change;
    private TextView btn_send;
    private View btn_share;
    private View btn_share_tag;
    private TextView btn_title4;
    private CardDismissHandler cardDismissHandler;
    private ChatMessage cardMsg;
    private boolean changeRoom;
    private boolean changeZSANDDTRoom;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private int countDown;
    private CustomDialog customDialog;
    private CustomDialog customVipDialog;
    private String danUrl;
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
    private ArrayList<Familiar.User> familiarFemaleUserList;
    private ArrayList<Familiar.User> familiarMaleUserList;
    private ArrayList<Familiar.User> femailGroupUserList;
    private ArrayList<ChatMessage> femaleList;
    private ArrayList<NearBy.User> femaleUserList;
    private boolean firstToShow;
    private boolean fromBD;
    private boolean fromNotification;
    private String gid;
    private GiftAfterView giftAfterView;
    GiftHandler giftHandler;
    private int goodsCount;
    private String goodsPrice;
    private int groupType;
    private View guest_info1;
    private View guest_info2;
    private TextView guest_info_declare;
    private ImageView guest_info_image;
    private TextView guest_info_title;
    private TextView header_title;
    private ObjectAnimator hideAnimator;
    private SVGAImageView imageView_svga;
    private SVGAImageView imageView_svga_special;

    @Override
    public void initView() {
        Preference.saveString(this, "key_msg_3", null);

        layout_chest = findViewById(R.id.layout_chest);
        image_wb = findViewById(R.id.image_wb);
        mTvGiftList = findViewById(R.id.tv_gift_list);

        image_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChestInfo();
            }
        });
        // Both sides start at 0 so later reads of "left" and "right" always find a value.
        timeMap.put("left", 0L);
        timeMap.put("right", 0L);

        iv_mask0 = findViewById(R.id.iv_mask0);
        iv_mask1 = findViewById(R.id.iv_mask1);
        iv_mask2 = findViewById(R.id.iv_mask2);

        layout_user1 = findViewById(R.id.layout_user1);
        layout_user2 = findViewById(R.id.layout_user2);

        mTvNormalZdc = findViewById(R.id.tv_normal_zdc);
        mTvLsqj = findViewById(R.id.tv_room_lsqj);
        // #33000000 is black at alpha 0x33 (51 of 255), about 20% opacity, with 10 dp corners.
        Drawable gd = ZYRoundDrawable.backGroundColor(Color.parseColor("#33000000"))
                .setAllRoundDp(FormatUtil.Dp2Px(XQRoomActivity.this, 10)).build();
        mTvLsqj.setBackground(gd);
        mTvLsqj.setVisibility(View.GONE);
        mTvLsqj.setOnClickListener(this);
        mIvNormalZdc = findViewById(R.id.iv_normal_zdc);
        mRqjvDjsZdc = findViewById(R.id.rqjv_hnDjs_zdc);
        mRqjvDjsZdc.setVisibility(View.GONE);

        findViewById(R.id.btn_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRoomChatDialog();
            }
        });

        findViewById(R.id.btn_chat2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRoomChatDialog();
            }
        });
        layout_tip = findViewById(R.id.layout_tip);
        tv_tip = findViewById(R.id.tv_tip);
        View iv = findViewById(R.id.iv_tip_close);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_tip.setVisibility(View.GONE);
            }
        });
        mRlRedPacketContainer = findViewById(R.id.rl_chatBottom_redPacketContainer);
        gd = ZYRoundDrawable.backGroundColor(Color.parseColor("#33000000"))
                .setAllRoundDp(FormatUtil.Dp2Px(XQRoomActivity.this, 45)).build();
        mRlRedPacketContainer.setBackground(gd);
        mRlRedPacketContainer.setOnClickListener(this);
        ImageView ivRedClick = findViewById(R.id.iv_chat_redClickPacket);
        mCountDownHelper.setImageViewData(ivRedClick);

        mSmallPacket = findViewById(R.id.small_smallPacket);
        mSmallPacket.setOnClickListener(this);
        mTvRedPacketCountDownTime = findViewById(R.id.tv_redPacket_countDownTime);
        gd = ZYRoundDrawable.backGroundColor(Color.parseColor("#FFDE6A"))
                .setAllRoundDp(FormatUtil.Dp2Px(XQRoomActivity.this, 6)).build();
        mTvRedPacketCountDownTime.setBackground(gd);

        mRlRedContainer = findViewById(R.id.rl_redPacket_container);
        mIvSendHeadImg = findViewById(R.id.iv_redPacket_sendHeadImag);
        mRlRedContainer.getLocationInWindow(pos);
        mIvRedPacketAnim = findViewById(R.id.iv_redPacket_anim);
        // The red-packet entry is visible only when the stored flag is true. A missing flag hides
        // it.
        if (Preference.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW")) {
            mRlRedPacketContainer.setVisibility(View.VISIBLE);
        } else {
            mRlRedPacketContainer.setVisibility(View.GONE);
        }

        layout_tip11 = findViewById(R.id.layout_tip11);
        layout_tip22 = findViewById(R.id.layout_tip22);
        tv_tip11 = findViewById(R.id.tv_tip11);
        tv_tip12 = findViewById(R.id.tv_tip12);
        tv_tip21 = findViewById(R.id.tv_tip21);
        tv_tip22 = findViewById(R.id.tv_tip22);
        tv_friend_msg1 = findViewById(R.id.tv_friend_msg1);
        tv_friend_msg2 = findViewById(R.id.tv_friend_msg2);
        tv_friend_msg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot 1 is the first guest seat. The slots are pre-filled in initView, so the
                // entry exists even when the seat is empty.
                ChatSpeaker speaker = chatSpeakerList.get(1);
                if (speaker != null) {
                    String uid = speaker.getUid();
                    if (DataUtil.isFriend(XQRoomActivity.this, uid)) {
                        ChatRoomActivity.startActivity(XQRoomActivity.this, speaker.getUid(), speaker.getStreamName(), speaker.getStreamAvatar(), speaker.getGender());
                    } else {
                        // Non-friends go through the main-page request instead of opening a chat
                        // directly.
                        userPresenter.getMainPage(uid, 10004);
                    }
                }
            }
        });
        tv_friend_msg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatSpeaker speaker = chatSpeakerList.get(2);
                if (speaker != null) {
                    String uid = speaker.getUid();
                    if (DataUtil.isFriend(XQRoomActivity.this, uid)) {
                        ChatRoomActivity.startActivity(XQRoomActivity.this, speaker.getUid(), speaker.getStreamName(), speaker.getStreamAvatar(), speaker.getGender());
                    } else {
                        userPresenter.getMainPage(uid, 10004);
                    }
                }
            }
        });


        input_message = findViewById(R.id.input_message);
        keyboardLayout = findViewById(R.id.keyboardLayout);
        bView = findViewById(R.id.bView);
        layout_input = findViewById(R.id.layout_input);
        // A null listener still turns clickability on, so taps on the input bar are absorbed
        // instead of reaching the layout underneath.
        layout_input.setOnClickListener(null);
        tv_input = findViewById(R.id.tv_input);
        tv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_input.setVisibility(View.VISIBLE);
                input_message.requestFocus();
                // The keyboard is requested 100 ms later so the input bar is visible and focused
                // first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoftInputManager.showSoftInput(XQRoomActivity.this, input_message);
                    }
                }, 100);
            }
        });
        btn_send = findViewById(R.id.tv_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });
        keyHeight = FormatUtil.Dp2Px(this, 16);
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(boolean active, int height) {
                // Runs only on a real state change. The spacer is keyHeight (16 dp) tall while the
                // keyboard is up and 1 px while it is down.
                if (inputActived != active) {
                    inputActived = active;
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) bView.getLayoutParams();
                    if (active) {
                        lp.height = keyHeight;
                        layout_input.setVisibility(View.VISIBLE);
                    } else {
                        lp.height = 1;
                        layout_input.setVisibility(View.GONE);
                    }
                    bView.setLayoutParams(lp);
                }
            }
        });

        mActiveDialog = new ActiveDialog(this);

        broadView520 = findViewById(R.id.broadView520);
        ac520View = findViewById(R.id.ac520View);

        layout_heart = findViewById(R.id.layout_heart);
        iv_heart = findViewById(R.id.iv_heart);
        tv_heart = findViewById(R.id.tv_heart);
        ImageUtil.showImg(this, R.drawable.ic_heart_520, iv_heart, false);

        iv_a1 = findViewById(R.id.iv_a1);
        iv_a2 = findViewById(R.id.iv_a2);
        iv_a3 = findViewById(R.id.iv_a3);
        mzEnterView = findViewById(R.id.mzEnterView);
        shopEnterView = findViewById(R.id.shopEnterView);
        laborEnterView = findViewById(R.id.laborEnterView);

        maoZiView = findViewById(R.id.maoZiView);
        treeView = findViewById(R.id.treeView);

        findViewById(R.id.btn_jb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 1000 ms of the previous accepted tap are ignored. For example, taps
                // at t=0 and t=800 open the dialog once, and a tap at t=1200 is accepted again.
                long time = System.currentTimeMillis();
                if (time - pressTime < 1000) {
                    return;
                }
                pressTime = time;
                if (typeJBDialog == null) {
                    typeJBDialog = new TypeJBDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
                }
                if (typeJBDialog.getWindow() != null) {
                    JSONArray array = new JSONArray();

                    try {
                        ArrayList<String> cList = new ArrayList<>();
                        // Collects the uids of occupied seats. Empty slots have no uid and are
                        // skipped.
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker s = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(s.getUid())) {
                                cList.add(s.getUid());
                            }
                        }

                        // the owner and the current user are added for the report list only, then removed again
                        boolean hasRoom = false;
                        ChatMessage roomMsg = new ChatMessage();
                        if (enterRoom != null) {
                            roomMsg.setUid(enterRoom.getOwnerInfo().getUid());
                            roomMsg.setNickName(enterRoom.getOwnerInfo().getNickName());
                            roomMsg.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                            roomMsg.setGender(enterRoom.getOwnerInfo().getGender());

                            // The owner is appended only if no online entry has the owner's uid.
                            // hasRoom records this so the removal below undoes only the temporary
                            // addition.
                            for (int i = 0; i < onlineList.size(); i++) {
                                if (onlineList.get(i).getUid().equals(enterRoom.getOwnerInfo().getUid())) {
                                    hasRoom = true;
                                    break;
                                }
                            }
                            if (!hasRoom) {
                                onlineList.add(roomMsg);
                            }
                        }

                        boolean hasUser = false;
                        ChatMessage userMsg = new ChatMessage();
                        String uid = Preference.getString(XQRoomActivity.this, "userId");
                        userMsg.setUid(uid);
                        userMsg.setNickName(Preference.getString(XQRoomActivity.this, "userName"));
                        userMsg.setAvatar(Preference.getString(XQRoomActivity.this, "avatar"));
                        userMsg.setGender(Preference.getInt(XQRoomActivity.this, "userGender"));

                        // The current user is added the same way, at most once, and only when not
                        // already listed.
                        for (int i = 0; i < onlineList.size(); i++) {
                            if (onlineList.get(i).getUid().equals(uid)) {
                                hasUser = true;
                                break;
                            }
                        }
                        if (!hasUser) {
                            onlineList.add(userMsg);
                        }


                        for (int i = 0; i < onlineList.size(); i++) {
                            ChatMessage m = onlineList.get(i);
                            JSONObject obj = new JSONObject();
                            obj.put("uid", m.getUid());
                            obj.put("nickName", m.getNickName());
                            obj.put("avatar", m.getAvatar());
                            obj.put("gender", m.getGender());

                            // A user sitting in a seat gets "type" set to that seat index (0 to 2
                            // in chatSpeakerList). Users not on a seat carry no "type" key.
                            if (cList.contains(m.getUid())) {
                                for (int j = 0; j < chatSpeakerList.size(); j++) {
                                    ChatSpeaker s = chatSpeakerList.get(j);
                                    if (FormatUtil.isNotEmpty(s.getUid())) {
                                        if (s.getUid().equals(m.getUid())) {
                                            obj.put("type", j);
                                            break;
                                        }
                                    }
                                }
                            }
                            array.put(obj);
                        }

                        if (!hasRoom) {
                            onlineList.remove(roomMsg);
                        }
                        if (!hasUser) {
                            onlineList.remove(userMsg);
                        }
                    } catch (Exception ignored) {
                    }

                    typeJBDialog.setDataAndEvent(array, new TypeJBDialog.OnClickEvent() {
                        @Override
                        public void onConfirmChoose() {
                            // The picked image comes back through the activity result with request
                            // code 21.
                            PictureSelector.create(XQRoomActivity.this, 21)
                                    .selectPicture(false, 200, 200, 1, 1);
                        }

                        @Override
                        public void onConfirm(int chooseType, String content, ArrayList<String> picList, JSONArray array) {
                            try {
                                jbJsonObject = new JSONObject();
                                jbJsonObject.put("type", chooseType);
                                if (FormatUtil.isNotEmpty(content)) {
                                    jbJsonObject.put("content", content);
                                }
                                // "users" is added only when at least one user was chosen, and
                                // "content" only when non-empty.
                                if (array.length() > 0) {
                                    jbJsonObject.put("users", array);
                                }

                                // Only the first picture is posted here. The full list stays in
                                // jbPicList, and "pictures" starts as an empty array held in
                                // jbPicArray. With no pictures, nothing is posted from this
                                // callback.
                                jbPicList = picList;
                                jbPicArray = new JSONArray();
                                jbJsonObject.put("pictures", jbPicArray);
                                if (jbPicList != null && jbPicList.size() > 0) {
                                    userPresenter.postReportPic(jbPicList.get(0));
                                }

                            } catch (Exception e) {
                            }
                        }
                    });

                    // Dialog windows carry FLAG_ALT_FOCUSABLE_IM by default. Clearing it lets text
                    // fields in the report dialog bring up the soft keyboard.
                    typeJBDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    screenShot();
                }

            }
        });

        indexBtn = Preference.getString(this, "key_tag_share_btn_room");
        womenKingEnterView = findViewById(R.id.womenKingEnterView);
        blessEnterView = findViewById(R.id.blessEnterView);

        layout_interest_not = findViewById(R.id.layout_interest_not);

        layout_sp = findViewById(R.id.layout_sp);
        iv_sp = findViewById(R.id.iv_sp);
        View iv_sp_close = findViewById(R.id.iv_sp_close);
        iv_sp_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_sp.setVisibility(View.GONE);
            }
        });
        DisplayMetrics dm = XQRoomActivity.this.getResources().getDisplayMetrics();
        windowHeight = dm.heightPixels;
        windowWidth = dm.widthPixels;

        redPacketView = findViewById(R.id.redPacketView);
        giftAfterView = findViewById(R.id.giftAfterView);
        parentView = findViewById(R.id.parentView);

        angel1View = findViewById(R.id.angel1View);
        angel2View = findViewById(R.id.angel2View);
        angel3View = findViewById(R.id.angel3View);

        // Always three slots: index 0 is the owner's seat, 1 and 2 are the guest seats. Empty
        // ChatSpeaker objects fill them, so get(1) and get(2) never go out of range. The list is
        // rebuilt on each init.
        chatSpeakerList = new ArrayList<>();
        speakerLeaveList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ChatSpeaker speaker = new ChatSpeaker();
            chatSpeakerList.add(speaker);
        }
        removeNotification();

        // Room switches set changeRoom to true before calling initView again. EventBus
        // registration and the presenter are therefore created only on the first init and kept for
        // the life of the activity.
        if (!changeZSANDDTRoom && !changeRoom) {
            changeRoom = false;
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            userPresenter = new UserPresenter();
            userPresenter.attachView(this);
        }

        regToWx();
        initCJ();
        // Pending messages from the previous room are dropped on every init, so a delayed tick or
        // dialog from the old room cannot fire after a switch.
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        if (angelHandler != null) {
            angelHandler.removeCallbacksAndMessages(null);
        }
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        if (speakerExclusiveHandler != null) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
        }
        if (eggHandler != null) {
            eggHandler.removeCallbacksAndMessages(null);
        }
        if (countHandler != null) {
            countHandler.removeCallbacksAndMessages(null);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (acChangeHandler != null) {
            acChangeHandler.removeCallbacksAndMessages(null);
        }
        if (cardDismissHandler != null) {
            cardDismissHandler.removeCallbacksAndMessages(null);
        }
        if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
        }
        if (qrHandler != null) {
            qrHandler.removeCallbacksAndMessages(null);
        }

        // Handlers are created only when absent and reused across room switches. Only their queues
        // are cleared above.
        if (recommendHandler == null) {
            recommendHandler = new RecommendHandler(XQRoomActivity.this);
        }
        if (giftHandler == null) {
            giftHandler = new GiftHandler(XQRoomActivity.this);
        }
        if (speakerExclusiveHandler == null) {
            speakerExclusiveHandler = new SpeakerExclusiveHandler(XQRoomActivity.this);
        }
        if (timeHandler == null) {
            timeHandler = new TimeHandler(XQRoomActivity.this);
        }
        if (dialogHandler == null) {
            dialogHandler = new DialogHandler(XQRoomActivity.this);
        }

        if (userPreferDialog == null) {
            userPreferDialog = new UserPreferDialog(this, R.style.UserPreferDialogStyle);
        }

        if (customDialog == null) {
            customDialog = new CustomDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
        }
        if (customVipDialog == null) {
            customVipDialog = new CustomDialog(XQRoomActivity.this, R.style.UserPreferDialogStyle);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind, null);
        iv_ql_icon = view.findViewById(R.id.iv_ql_icon);
        tv_ql_title = view.findViewById(R.id.tv_ql_title);
        tv_ql_title_sub = view.findViewById(R.id.tv_ql_title_sub);
        mIvMyHead = view.findViewById(R.id.iv_lover_myHead);
        mTvMyName = view.findViewById(R.id.tv_lover_myName);
        mTvMyUid = view.findViewById(R.id.tv_lover_myId);
        view.findViewById(R.id.tv_bind_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qlBindDialog != null) {
                    qlBindDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_bind_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loverBind();
                if (qlBindDialog != null) {
                    qlBindDialog.dismiss();
                }
            }
        });
        qlBindDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(view)
                .create();
        // Not cancelable by back or outside touch, so only the refuse and confirm buttons close
        // it.
        qlBindDialog.setCanceledOnTouchOutside(false);
        qlBindDialog.setCancelable(false);

        view = LayoutInflater.from(this).inflate(R.layout.dialog_ql_set, null);
        ImageView ivTip = view.findViewById(R.id.iv_ql_bind_rule_tip);
        ImageUtil.showImg(this, R.drawable.icon_ql_rule_tip, ivTip, false);
        ivTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.show();
                }
            }
        });
        View tvCancel = view.findViewById(R.id.tv_ql_set_cancel);
        View tvConfirm = view.findViewById(R.id.tv_ql_set_confirm);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qlSetDialog != null) {
                    qlSetDialog.dismiss();
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first selected entry is used. With none selected, only a toast appears and
                // the dialog stays open.
                MainPageResponse.LoverApplys apply = null;
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    MainPageResponse.LoverApplys loverApplys = mLoverApplysList.get(i);
                    if (loverApplys.isSelected()) {
                        apply = loverApplys;
                        break;
                    }
                }
                if (apply != null) {
                    loverMatch(apply.getSendUid(), apply.getReceiveUid());
                    if (qlSetDialog != null) {
                        qlSetDialog.dismiss();
                    }
                } else {
                    ToastUtil.show(XQRoomActivity.this, "请选择一名用户");
                }
            }
        });

        RecyclerView qlRecyclerView = view.findViewById(R.id.qlRecyclerView);
        qlRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mLoverApplysList = new ArrayList<>();
        qlRecyclerView.setAdapter(qlSetAdapter = new QLSetAdapter(this, mLoverApplysList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Keeps the selection single: only the tapped position stays selected.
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
        }));
        qlSetDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(view)
                .create();

        view = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind_rule, null);
        view.findViewById(R.id.dialog_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.dismiss();
                }
            }
        });
        qlRuleDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(view)
                .create();

        view = LayoutInflater.from(this).inflate(R.layout.dialog_jd, null);
        ImageView iv1 = view.findViewById(R.id.tag1);
        ImageView iv4 = view.findViewById(R.id.tag4);
        ImageUtil.showImg(this, R.drawable.bg_jd_top_new, iv1, false);
        ImageUtil.showImg(this, R.drawable.bg_jd_bottom_new, iv4, false);
        view.findViewById(R.id.tv_active).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FormatUtil.isNotEmpty(danUrl)) {
                    WebActivity.startActivity(XQRoomActivity.this, danUrl);
                }
            }
        });
        dialog_heart = view.findViewById(R.id.dialog_heart);
        View dialog_close = view.findViewById(R.id.dialog_close);
        ImageView dialog_charge = view.findViewById(R.id.dialog_charge);
        ImageUtil.showImg(this, R.drawable.icon_jd_charge, dialog_charge, false);
        btn_jd_left = view.findViewById(R.id.btn_jd_left);
        btn_jd_right = view.findViewById(R.id.btn_jd_right);
        tv_jd_left = view.findViewById(R.id.tv_jd_left);
        tv_jd_right = view.findViewById(R.id.tv_jd_right);
        image_jd_left = view.findViewById(R.id.image_jd_left);
        image_jd_right = view.findViewById(R.id.image_jd_right);

        ImageUtil.showImg(this, R.drawable.bg_jd_btn_left, btn_jd_left, false);
        ImageUtil.showImg(this, R.drawable.bg_jd_btn_right, btn_jd_right, false);
        ImageUtil.showImg(this, R.drawable.icon_jd_left_qq, image_jd_left, false);
        ImageUtil.showImg(this, R.drawable.icon_jd_right_qq, image_jd_right, false);

        btn_jd_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isActive blocks a second smash while a countdown is running. The balance check
                // uses the locally cached "diamond" value, not a server query.
                if (!isActive) {
                    //判断余额
                    int diamond = Preference.getInt(XQRoomActivity.this, "diamond");
                    if (diamond < 20) {
                        if (userPreferDialog != null) {
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    if (object instanceof Charge) {
                                        Log.d("XQRoomActivity===", "onConfirm:Charge== " + object.toString());
                                        fromBD = false;
                                        Charge charge = (Charge) object;
                                        goodsCount = charge.getDiamond();
                                        goodsPrice = charge.getPrice();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("goodsId", charge.getId());
                                        map.put("goodsType", "diamond");
                                        map.put("source", 105);
                                        // Charge type 0 goes to createOrder and 1 to
                                        // createAliOrder. Any other value creates no order, but
                                        // the trace below is still sent.
                                        switch (charge.getChargeType()) {
                                            case 0:
                                                userPresenter.createOrder(map);
                                                break;
                                            case 1:
                                                userPresenter.createAliOrder(map);
                                                break;
                                        }
                                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000",
                                                "直播间页面", "爱心充值", null, null));

                                    }
                                }
                            });
                        }

                    } else {
                        // Left costs 20. The label counts down from 3 at 1000 ms steps, and the
                        // egg result is scheduled after 3000 ms. The count message uses what=0
                        // here and what=1 on the right.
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
            public void onClick(View view) {
                if (!isActive) {
                    //判断余额
                    int diamond = Preference.getInt(XQRoomActivity.this, "diamond");
                    // The right side requires at least 100 in the cached balance, otherwise the
                    // charge dialog opens.
                    if (diamond < 100) {
                        if (userPreferDialog != null) {
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    if (object instanceof Charge) {
                                        Log.d("XQRoomActivity===", "onConfirm:Charge== " + object.toString());
                                        fromBD = false;
                                        Charge charge = (Charge) object;
                                        goodsCount = charge.getDiamond();
                                        goodsPrice = charge.getPrice();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("goodsId", charge.getId());
                                        map.put("goodsType", "diamond");
                                        map.put("source", 105);
                                        switch (charge.getChargeType()) {
                                            case 0:
                                                userPresenter.createOrder(map);
                                                break;
                                            case 1:
                                                userPresenter.createAliOrder(map);
                                                break;
                                        }
                                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000",
                                                "直播间页面", "爱心充值", null, null));

                                    }
                                }
                            });
                        }
                    } else {
                        // Right costs 100. It uses the same 3-second countdown as the left side,
                        // but posts what=1 to countHandler.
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
            public void onClick(View view) {
                if (userPreferDialog != null) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d("XQRoomActivity===", "onConfirm:Charge== " + object.toString());
                                fromBD = false;
                                Charge charge = (Charge) object;
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge.getId());
                                map.put("goodsType", "diamond");
                                map.put("source", 105);
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(map);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(map);
                                        break;
                                }
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000",
                                        "直播间页面", "爱心充值", null, null));
                            }
                        }
                    });
                }

            }
        });

        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jdDialog != null) {
                    jdDialog.dismiss();
                }
            }
        });

        jdDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(view)
                .create();
        // Requested before the dialog is first shown, so it applies to the window the dialog
        // creates.
        jdDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        jdDialog.setCanceledOnTouchOutside(false);

        view = LayoutInflater.from(this).inflate(R.layout.dialog_jd_gift, null);
        View gift_close = view.findViewById(R.id.dialog_gift_close);
        View gift_continue = view.findViewById(R.id.dialog_gift_continue);
        dialog_gift_title = view.findViewById(R.id.dialog_gift_title);
        dialog_gift_title_sub = view.findViewById(R.id.dialog_gift_title_sub);
        dialog_gift_iv = view.findViewById(R.id.dialog_gift_iv);
        dialog_gift_back = view.findViewById(R.id.dialog_gift_back);
        dialog_gift_state = view.findViewById(R.id.dialog_gift_state);

        gift_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jdGiftDialog != null) {
                    jdGiftDialog.dismiss();
                }
            }
        });

        // Reopening the egg dialog after resetJdView starts the next round from the initial state.
        gift_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jdGiftDialog != null) {
                    jdGiftDialog.dismiss();
                }

                resetJdView();

                if (jdDialog != null) {
                    jdDialog.show();
                }
            }
        });

        jdGiftDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(view)
                .create();
        jdGiftDialog.setCanceledOnTouchOutside(false);

        dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));

        image_dan = findViewById(R.id.image_dan);
        image_dan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (acList != null && acList.size() > 0) {
                    // acType can exceed the list size, so it is wrapped with modulo. For example,
                    // acType 5 with 3 entries selects index 2. The size check above rules out
                    // division by zero.
                    XQRoomActive room = acList.get(acType % acList.size());
                    switch (room.getType()) {
                        case "eggNewYear":
                            //金蛋
                            resetJdView();
                            break;
                        case "oneYear":
                            //周年
                            ActiveYearActivity.startActivity(XQRoomActivity.this);
                            break;
                        case "pumpkin":
                            //南瓜
                            PlayPumpkinActivity.start(XQRoomActivity.this);
                            break;
                        case "slot":
                            ll_cj.setVisibility(View.VISIBLE);
                            break;
                        case "july"://7月活动
                            WebActivity.startActivity(XQRoomActivity.this, "https://stage.app.example/activity/index.html?page=monthSprint");
                            break;
                        case "starLeader":
                            FiveStarLeaderActivity.start(XQRoomActivity.this);
                            break;
                        case "newYear"://元旦活动
                            YuanDanActivity.start(XQRoomActivity.this, 106);
                            break;
                        // For unlisted types, jumpType 1 opens a full web page and jumpType 2 a
                        // half-height one. Any other jumpType, or an empty url, does nothing.
                        default:
                            if (room.getJumpType() == 1 && FormatUtil.isNotEmpty(room.getJumpUrl())) {
                                WebActivity.startActivity(XQRoomActivity.this, room.getJumpUrl());
                            } else if (room.getJumpType() == 2 && FormatUtil.isNotEmpty(room.getJumpUrl())) {
                                HalfWebActivity.startActivity(XQRoomActivity.this, room.getJumpUrl());
                            }
                            break;
                    }
                }
            }
        });
        // Scale the activity icon from 0 to full size on both axes over 500 ms.
        acXAnimator = ObjectAnimator.ofFloat(image_dan, "scaleX", 0f, 1f);
        acYAnimator = ObjectAnimator.ofFloat(image_dan, "scaleY", 0f, 1f);
        acXAnimator.setDuration(500);
        acYAnimator.setDuration(500);

        checkActive();
        acListMethod();

        btn_group_info = findViewById(R.id.btn_group_info);
        btn_group_join = findViewById(R.id.btn_group_join);
        btn_group_info.setVisibility(View.GONE);
        btn_group_join.setVisibility(View.GONE);

        // ViewSwitcher holds at most two children, and setFactory adds two new ones. initView runs
        // again on every room switch, so the old pair has to be removed first or the addView
        // inside setFactory throws.
        mTvGiftList.removeAllViews();
        // Every generated label opens the owner dialog with the current enterRoom. Nothing happens
        // until enterRoom and its owner info are set.
        mTvGiftList.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(XQRoomActivity.this);
                t.setTextSize(14);
                t.setTextColor(Color.WHITE);
                t.setGravity(Gravity.CENTER);
                t.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil.dip2px(XQRoomActivity.this, 80), DisplayUtil.dip2px(XQRoomActivity.this, 30)));
                t.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                            CommonDialogActivity.start(XQRoomActivity.this, 3, enterRoom.getOwnerInfo().getUid(),
                                    enterRoom.getRid(), enterRoom.getOwnerInfo().getNickName(), 10001);
                        }
                    }
                });
                return t;
            }
        });

        btn_group_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btn_group_info.getVisibility() == View.VISIBLE) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015140000000",
                            "直播间页面", "群资料", null, null));

                    // When the group id equals the current user id, type 1 is passed instead of
                    // groupType.
                    if (gid.equals(Preference.getString(XQRoomActivity.this, "userId"))) {
                        GroupInfoActivity.startActivity(XQRoomActivity.this, gid, 1);
                    } else {
                        GroupInfoActivity.startActivity(XQRoomActivity.this, gid, groupType);
                    }
                }
            }
        });

        btn_group_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    if (btn_group_join.getVisibility() == View.VISIBLE) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015150000000",
                                "直播间页面", "加群", null, null));

                        // Built on the first tap and reused afterwards. Users with gender other
                        // than 2 see the cost note.
                        if (joinDialog == null) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("是否加入【").append(enterRoom.getOwnerInfo().getNickName()).append("】的相亲群？");

                            if (Preference.getInt(XQRoomActivity.this, "userGender") != 2) {
                                sb.append("（消耗10爱心）");
                            }
                            joinDialog = new AlertDialog.Builder(XQRoomActivity.this).setTitle("提示")
                                    .setMessage(sb.toString())
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
            }
        });

        avatarObject = new JSONObject();

        imageView_svga = findViewById(R.id.imageView_svga);
        imageView_svga_special = findViewById(R.id.imageView_svga_special);

        imageView_svga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            // While queued lover animations remain, message 112 is posted to play the next one and
            // the view stays visible. Only when the queue is empty is the view reset and the next
            // gift or card step run.
            @Override
            public void onFinished() {
                imageView_svga.clear();
                if (mSvgaLovers.size() > 0) {
                    mLifeHandler.sendEmptyMessage(112);
                    imageView_svga.setVisibility(View.VISIBLE);
                } else {

                    imageView_svga.setVisibility(View.GONE);
                    imageView_svga.setLoops(1);
                    imageView_svga.setClearsAfterDetached(true);
                    imageView_svga.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // The next queued gift starts here only if no after-view is showing.
                    if (!showAfterView) {
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessage(0);
                        }
                    }
                    if (cardMsg != null) {
                        String uid = Preference.getString(XQRoomActivity.this, "userId");
                        if (mIsBindQling && DataUtil.isQlGift(XQRoomActivity.this, cardMsg.getGiftId()) && qlBindDialog != null) {
                            // Dismissing first makes the dialog show again from a clean state if
                            // it was already open.
                            if (qlBindDialog.isShowing()) {
                                qlBindDialog.dismiss();
                            }
                            qlBindDialog.show();
                        }
                        // The sender's card takes priority. The receiver's card is shown only when
                        // the current user is not the sender, and an id of 0 or less means no
                        // card.
                        if (FormatUtil.isNotEmpty(cardMsg.getUid()) && cardMsg.getUid().equals(uid) && cardMsg.getSendCardId() > 0) {
                            showCardCollect(cardMsg.getSendCardId());
                        } else if (FormatUtil.isNotEmpty(cardMsg.getReceiverId()) && cardMsg.getReceiverId().equals(uid) && cardMsg.getReceiverCardId() > 0) {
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
                // Drops the bitmap and binding references once the special animation ends, so they
                // are not held until the next one.
                imageView_svga_special.setVisibility(View.GONE);
                manBmp = null;
                womanBmp = null;
                onBind = null;
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });

        firstToShow = true;
        String userId = Preference.getString(this, "userId");
        if (userId != null) {
            // The user owns the room when the stored user id equals rid. Without a stored id,
            // isOwner keeps its previous value.
            isOwner = userId.equals(rid);
        }

        btn_room_change = findViewById(R.id.btn_room_change);
        mTvSetWishList = findViewById(R.id.tv_set_wishList);
        btn_room_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRoomType();

            }
        });
        if (isOwner) {
            if ("2".equals(roomType)) {
                btn_room_change.setText("转为大厅");
                mTvLsqj.setVisibility(View.GONE);
            } else {
                btn_room_change.setText("转为专属");
                mTvLsqj.setVisibility(View.VISIBLE);
            }
            btn_room_change.setVisibility(View.VISIBLE);
        } else {
            mTvLsqj.setVisibility(View.GONE);
            btn_room_change.setVisibility(View.GONE);
        }

        mTvSetWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    CommonDialogActivity.start(XQRoomActivity.this, 2, enterRoom.getOwnerInfo().getUid(),
                            enterRoom.getRid(), enterRoom.getOwnerInfo().getNickName(), 10001);
                }
            }
        });

        layout_special_gift = findViewById(R.id.layout_special_gift);

        TIME = 0;

        animation_image3 = findViewById(R.id.animation_image3);
        animation6 = findViewById(R.id.animation6);
        animation100 = findViewById(R.id.animation100);

        sendGiftList = new ArrayList<>();

        layout_room_special = findViewById(R.id.layout_room_special);
        special_time = findViewById(R.id.special_time);
        special_cost = findViewById(R.id.special_cost);
        special_diamond = findViewById(R.id.special_diamond);
        special_layout_diamond = findViewById(R.id.special_layout_diamond);
        special_charge = findViewById(R.id.special_charge);
        special_close = findViewById(R.id.special_close);

        btn_share = findViewById(R.id.btn_share);
        backView = findViewById(R.id.backView);
        layout_online = findViewById(R.id.layout_online);
        layout_online_all = findViewById(R.id.layout_online_all);


        View close_online_all = findViewById(R.id.item_close_online_all);
        backView.setOnClickListener(null);
        close_online_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
            }
        });
        View header_center = findViewById(R.id.header_center);
        if (isOwner) {
            header_center.setVisibility(View.VISIBLE);
        } else {
            header_center.setVisibility(View.GONE);
        }
        header_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backView.setVisibility(View.VISIBLE);
                layout_online_all.setVisibility(View.VISIBLE);

            }
        });

        // Passing null still makes the view clickable, because setOnClickListener marks it
        // clickable first. The panel therefore swallows taps, so touches do not fall through to
        // the room views behind it.
        layout_room_special.setOnClickListener(null);

        special_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        special_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPreferDialog != null) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d("XQRoomActivity===", "onConfirm:Charge== " + object.toString());
                                fromBD = false;
                                Charge charge = (Charge) object;
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge.getId());
                                map.put("goodsType", "diamond");
                                // Unlike the other charge buttons, the source here is whatever
                                // mMoneyType last held: 1 until a panel gift has been sent, then
                                // 101.
                                map.put("source", mMoneyType);
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(map);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(map);
                                        break;
                                }
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000",
                                        "直播间页面", "爱心充值", null, null));

                            }
                        }
                    });
                }

            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015120000000",
                        "直播间页面", "分享", null, null));
                shareToMiniWX();
            }
        });

        layout_guest = findViewById(R.id.layout_guest);
        guest_info1 = findViewById(R.id.guest_info1);
        guest_info2 = findViewById(R.id.guest_info2);

        layout_guest.setVisibility(View.GONE);

        guest_info1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                    userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10020);
                }
            }
        });
        guest_info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                    userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10020);
                }
            }
        });

        View header_back = findViewById(R.id.header_back);

        View header_back2 = findViewById(R.id.header_back2);
        header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015200000000",
                        "直播间页面", "返回", null, null));
                new AlertDialog.Builder(XQRoomActivity.this).setMessage("是否退出本次相亲")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015201100000",
                                        "直播间页面", "返回-确认", null, null));
                                dialog.dismiss();
                                checkHostComment();
                                finish();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015201000000",
                                "直播间页面", "返回-取消", null, null));
                        dialog.dismiss();
                    }
                }).create().show();

            }
        });

        header_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015200000000",
                        "直播间页面", "返回", null, null));
                new AlertDialog.Builder(XQRoomActivity.this).setMessage("是否退出本次相亲")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015201100000",
                                        "直播间页面", "返回-确认", null, null));
                                dialog.dismiss();
                                checkHostComment();
                                finish();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015201000000",
                                "直播间页面", "返回-取消", null, null));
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

        initTopAvatarEvent(avatar_rank_owner1);
        initTopAvatarEvent(avatar_rank_guest11);
        initTopAvatarEvent(avatar_rank_guest21);

        layout_other_room_tip = findViewById(R.id.layout_other_room_tip);
        owner_gift = findViewById(R.id.owner_gift);
        layout_other_room = findViewById(R.id.layout_other_room);

        layout_other_room2 = findViewById(R.id.layout_other_room2);
        layout_other_room2.setOnClickListener(null);
        View layout_other_room2_close = findViewById(R.id.layout_other_room2_close);
        layout_other_room2_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_other_room2.setVisibility(View.GONE);
            }
        });
        btn_other_change = findViewById(R.id.btn_other_change);
        btn_other_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages through all rooms two at a time and wraps to the start. For example, with
                // 5 rooms and showIndex 4, the page shows index 4 then 0, and showIndex ends at 1.
                // With a single room, that room fills both slots.
                if (xqRoomAllList2.size() > 0) {

                    xqRoomList2.clear();
                    if (showIndex < xqRoomAllList2.size()) {
                        //显示2条
                        //第一条
                        xqRoomList2.add(xqRoomAllList2.get(showIndex));
                        showIndex++;
                    } else {
                        showIndex = 0;
                        xqRoomList2.add(xqRoomAllList2.get(showIndex));
                        showIndex++;
                    }

                    if (showIndex < xqRoomAllList2.size()) {
                        //第二条
                        xqRoomList2.add(xqRoomAllList2.get(showIndex));
                        showIndex++;
                    } else {
                        showIndex = 0;
                        xqRoomList2.add(xqRoomAllList2.get(showIndex));
                        showIndex++;
                    }
                    xqRoomListAdapter2.setData(xqRoomList2);
                }
            }
        });

        View layout_other_room_tag = findViewById(R.id.layout_other_room_tag);
        RecyclerView otherRecyclerView = findViewById(R.id.otherRecyclerView);
        RecyclerView otherRecyclerView2 = findViewById(R.id.otherRecyclerView2);

        if (isOwner) {
            layout_other_room_tip.setVisibility(View.GONE);
            owner_gift.setVisibility(View.VISIBLE);
        } else {
            layout_other_room_tip.setVisibility(View.VISIBLE);
            owner_gift.setVisibility(View.GONE);
        }

        layout_other_room.setVisibility(View.GONE);
        layout_other_room2.setVisibility(View.GONE);
        layout_other_room.setOnClickListener(null);
        layout_other_room_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015110000000",
                        "直播间页面", "正在相亲", null, null));
                getRoomList(0);
                layout_other_room.setVisibility(View.VISIBLE);
            }
        });

        layout_other_room_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_other_room.setVisibility(View.GONE);
            }
        });

        owner_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOnlineReward();
            }
        });

        xqRoomList = new ArrayList<>();
        xqRoomListAdapter = new XQRoomListAdapter(this, xqRoomList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (xqRoomList != null && position < xqRoomList.size()) {
                    XQList.RoomList roomList = xqRoomList.get(position);
                    // Picking the current room only shows a toast. Otherwise rid and roomType must
                    // be updated before initView, because initView derives isOwner, the layout
                    // branch and the final enterRoom call from them.
                    if (rid.equals(roomList.getRid())) {
                        ToastUtil.show(XQRoomActivity.this, "您正在当前房间中");
                    } else {
                        rid = roomList.getRid();
                        roomType = roomList.getRoomType();
                        isOwner = false;
                        isInvited = false;

                        recommendHandler.removeCallbacksAndMessages(null);
                        if (dialogHandler != null) {
                            dialogHandler.removeCallbacksAndMessages(null);
                        }
                        if (giftHandler != null) {
                            giftHandler.removeCallbacksAndMessages(null);
                        }
                        // changeRoom has to be true before initView so that initView skips
                        // registering EventBus and creating a new presenter.
                        changeRoom = true;
                        // The old room is left before initView rebuilds the state and enters the
                        // new rid.
                        leaveRoom();
                        initView();
                    }
                }
            }
        });

        xqRoomList2 = new ArrayList<>();
        xqRoomAllList2 = new ArrayList<>();
        xqRoomListAdapter2 = new XQRoomList2Adapter(this, xqRoomList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (xqRoomList2 != null && position < xqRoomList2.size()) {
                    XQList.RoomList roomList = xqRoomList2.get(position);
                    // Same switch sequence as the list above: update rid and roomType first, then
                    // clear the handlers, leave the room and re-run initView.
                    if (rid.equals(roomList.getRid())) {
                        ToastUtil.show(XQRoomActivity.this, "您正在当前房间中");
                    } else {
                        rid = roomList.getRid();
                        roomType = roomList.getRoomType();
                        isOwner = false;
                        isInvited = false;

                        recommendHandler.removeCallbacksAndMessages(null);
                        if (dialogHandler != null) {
                            dialogHandler.removeCallbacksAndMessages(null);
                        }
                        if (giftHandler != null) {
                            giftHandler.removeCallbacksAndMessages(null);
                        }
                        changeRoom = true;
                        leaveRoom();
                        initView();
                    }
                }
            }
        });

        otherRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        otherRecyclerView.setAdapter(xqRoomListAdapter);

        // Two columns match the two entries shown per page.
        otherRecyclerView2.setLayoutManager(new GridLayoutManager(this, 2));
        otherRecyclerView2.setAdapter(xqRoomListAdapter2);


        anchor_view = findViewById(R.id.anchor_view);
        anchor_view_guest1 = findViewById(R.id.anchor_view_guest1);
        anchor_view_guest2 = findViewById(R.id.anchor_view_guest2);

        anchor_avatar = findViewById(R.id.anchor_avatar);
        anchor_avatar_type = findViewById(R.id.anchor_avatar_type);
        anchor_avatar00_type = findViewById(R.id.anchor_avatar00_type);
        anchor_avatar_type_mask = findViewById(R.id.anchor_avatar_type_mask);

        anchor_avatar_guest1 = findViewById(R.id.anchor_avatar_guest1);
        anchor_avatar_guest1_type = findViewById(R.id.anchor_avatar_guest1_type);
        anchor_avatar_guest11_type = findViewById(R.id.anchor_avatar_guest11_type);
        anchor_avatar_guest1_type_mask = findViewById(R.id.anchor_avatar_guest1_type_mask);

        anchor_avatar_guest2 = findViewById(R.id.anchor_avatar_guest2);
        anchor_avatar_guest2_type = findViewById(R.id.anchor_avatar_guest2_type);
        anchor_avatar_guest22_type = findViewById(R.id.anchor_avatar_guest22_type);
        anchor_avatar_guest2_type_mask = findViewById(R.id.anchor_avatar_guest2_type_mask);

        initAvatarClickEvent(anchor_avatar);
        initAvatarClickEvent(anchor_avatar_guest1);
        initAvatarClickEvent(anchor_avatar_guest2);

        anchor_name = findViewById(R.id.anchor_name);
        anchor_name_guest1 = findViewById(R.id.anchor_name_guest1);
        anchor_name_guest11 = findViewById(R.id.anchor_name_guest11);
        anchor_name_guest2 = findViewById(R.id.anchor_name_guest2);
        anchor_name_guest22 = findViewById(R.id.anchor_name_guest22);

        anchor_mic = findViewById(R.id.anchor_mic);
        anchor_mic_guest1 = findViewById(R.id.anchor_mic_guest1);
        anchor_mic_guest2 = findViewById(R.id.anchor_mic_guest2);

        layout_group1 = findViewById(R.id.layout_group1);
        layout_group2 = findViewById(R.id.layout_group2);
        anchor_view_guest1_invite = findViewById(R.id.anchor_view_guest1_invite);
        anchor_view_guest2_invite = findViewById(R.id.anchor_view_guest2_invite);
        anchor_view_guest1_invite11 = findViewById(R.id.anchor_view_guest1_invite11);
        anchor_view_guest1_invite12 = findViewById(R.id.anchor_view_guest1_invite12);
        anchor_view_guest2_invite21 = findViewById(R.id.anchor_view_guest2_invite21);
        anchor_view_guest2_invite22 = findViewById(R.id.anchor_view_guest2_invite22);

        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
        layout_tip11.setVisibility(View.GONE);
        tv_tip12.setVisibility(View.GONE);
        // Non-owners see the apply tip on the seat matching their gender (1 on the first guest
        // seat, 2 on the second). Otherwise they get the plain label.
        if (!isOwner) {
            if (Preference.getInt(this, "userGender") == 1) {
                layout_tip11.setVisibility(View.VISIBLE);
                if (isNewUser()) {
                    tv_tip11.setText("点击免费相亲");
                } else {
                    tv_tip11.setText("点击相亲");
                }
            } else {
                tv_tip12.setVisibility(View.VISIBLE);
            }
        }

        tv_tip11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btn_apply is assigned only in the non-owner branch. These tips are made visible
                // only for non-owners.
                btn_apply.performClick();
            }
        });
        tv_tip21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_apply.performClick();
            }
        });

        anchor_view_guest2_invite.setVisibility(View.VISIBLE);
        layout_tip22.setVisibility(View.GONE);
        tv_tip22.setVisibility(View.GONE);
        if (!isOwner) {
            if (Preference.getInt(this, "userGender") == 2) {
                layout_tip22.setVisibility(View.VISIBLE);
            } else {
                tv_tip22.setVisibility(View.VISIBLE);
            }
        }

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

        layout_gift = findViewById(R.id.layout_gift);
        View tv_gift_charge = findViewById(R.id.tv_gift_charge);

        View iv_zb = findViewById(R.id.iv_zb);
        iv_zb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreAllActivity.startActivity(XQRoomActivity.this);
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
                            Map<String, Object> map = new HashMap<>();
                            map.put("goodsId", charge.getId());
                            map.put("goodsType", "diamond");
                            map.put("source", 101);
                            switch (charge.getChargeType()) {
                                case 0:
                                    userPresenter.createOrder(map);
                                    break;
                                case 1:
                                    userPresenter.createAliOrder(map);
                                    break;
                            }
                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000",
                                    "直播间页面", "爱心充值", null, null));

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

        View anchor_gift = findViewById(R.id.anchor_gift);
        View anchor_gift_input = findViewById(R.id.anchor_gift_input);
        View anchor_gift_guest1 = findViewById(R.id.anchor_gift_guest1);
        View anchor_gift_guest2 = findViewById(R.id.anchor_gift_guest2);
        View anchor_diamond = findViewById(R.id.anchor_diamond);
        View anchor_diamond_guest1 = findViewById(R.id.anchor_diamond_guest1);
        View anchor_diamond_guest2 = findViewById(R.id.anchor_diamond_guest2);
        layout_gift_diamond_left = findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = findViewById(R.id.layout_gift_recycler);
        View layout_gift_send = findViewById(R.id.layout_gift_send);
        layout_gift_recycler.setLayoutManager(new GridLayoutManager(this, 4));

        layout_gift_recycler_package = findViewById(R.id.layout_gift_recycler_package);
        layout_gift_recycler_package.setLayoutManager(new GridLayoutManager(this, 4));

        initShowGiftChooseClickEvent(anchor_gift_input);
        initShowGiftChooseClickEvent(anchor_gift);
        initShowGiftChooseClickEvent(anchor_gift_guest1);
        initShowGiftChooseClickEvent(anchor_gift_guest2);
        initShowGiftChooseClickEvent(anchor_view_guest1);
        initShowGiftChooseClickEvent(anchor_view_guest2);
        initDiamondClickEvent(anchor_diamond);
        initDiamondClickEvent(anchor_diamond_guest1);
        initDiamondClickEvent(anchor_diamond_guest2);

        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before sendGift. Because the field is static, a later charge from the
                // special-room panel also reports 101.
                if (layout_gift_recycler.getVisibility() == View.VISIBLE) {
                    //赠送爱心礼物
                    mMoneyType = 101;
                    sendGift();
                } else if (layout_gift_recycler_package.getVisibility() == View.VISIBLE) {
                    //赠送背包礼物
                    sendPackageGift();
                }
            }
        });


        View layout_bottom = findViewById(R.id.layout_bottom);

        recyclerView = findViewById(R.id.recyclerView);

        if ("2".equals(roomType)) {
            layout_room_special.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.GONE);

            if (isOwner) {
                // In an exclusive room the owner sees only the last child of the panel. Every
                // other child is hidden.
                for (int i = 0; i < layout_room_special.getChildCount() - 1; i++) {
                    layout_room_special.getChildAt(i).setVisibility(View.GONE);
                }
            } else {
                //判断性别
                int gender = Preference.getInt(XQRoomActivity.this, "userGender");
                // Gender 2 sees no cost, balance or charge button. Other users see their cached
                // balance.
                if (gender == 2) {
                    special_cost.setVisibility(View.INVISIBLE);
                    special_layout_diamond.setVisibility(View.INVISIBLE);
                    special_charge.setVisibility(View.GONE);
                } else {
                    special_diamond.setText(String.format("%s", Preference.getInt(this, "diamond")));
                }
            }
        } else {
            layout_room_special.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            layout_bottom.setVisibility(View.VISIBLE);
        }


        isForbidSpeak = false;
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        input_message.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN sends once per Enter press. Returning true consumes
                // the key so no newline is inserted.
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
                // TITLETAG picks the list source (1 uses part2Adapter, 2 part3Adapter, 3
                // part4Adapter). INVITEGENDER 1 selects the female list, any other value the male
                // list.
                switch (TITLETAG) {
                    case 1:
                        if (INVITEGENDER == 1) {
                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);
                                // Select-all marks at most the first 10 users. For example, with
                                // 25 users indices 0 to 9 are selected, and with 4 users all 4
                                // are. Deselect clears every entry.
                                int max = 10;
                                if (femaleUserList.size() < max) {
                                    max = femaleUserList.size();
                                }

                                for (int i = 0; i < max; i++) {
                                    femaleUserList.get(i).setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                                for (int i = 0; i < femaleUserList.size(); i++) {
                                    femaleUserList.get(i).setSelected(false);
                                }
                            }
                            if (part2Adapter != null) {
                                part2Adapter.setData(femaleUserList);
                            }
                        } else {
                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);
                                int max = 10;
                                if (maleUserList.size() < max) {
                                    max = maleUserList.size();
                                }
                                for (int i = 0; i < max; i++) {
                                    maleUserList.get(i).setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                                for (int i = 0; i < maleUserList.size(); i++) {
                                    maleUserList.get(i).setSelected(false);
                                }
                            }
                            if (part2Adapter != null) {
                                part2Adapter.setData(maleUserList);
                            }
                        }
                        break;
                    case 2:
                        if (INVITEGENDER == 1) {
                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);
                                int max = 10;
                                if (familiarFemaleUserList.size() < max) {
                                    max = familiarFemaleUserList.size();
                                }
                                for (int i = 0; i < max; i++) {
                                    familiarFemaleUserList.get(i).setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                                for (int i = 0; i < familiarFemaleUserList.size(); i++) {
                                    familiarFemaleUserList.get(i).setSelected(false);
                                }
                            }
                            if (part3Adapter != null) {
                                part3Adapter.setData(familiarFemaleUserList);
                            }

                        } else {
                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);
                                int max = 10;
                                if (familiarMaleUserList.size() < max) {
                                    max = familiarMaleUserList.size();
                                }
                                for (int i = 0; i < max; i++) {
                                    familiarMaleUserList.get(i).setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                                for (int i = 0; i < familiarMaleUserList.size(); i++) {
                                    familiarMaleUserList.get(i).setSelected(false);
                                }
                            }
                            if (part3Adapter != null) {
                                part3Adapter.setData(familiarMaleUserList);
                            }
                        }
                        break;
                    case 3:
                        if (INVITEGENDER == 1) {
                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);
                                int max = 10;
                                if (femailGroupUserList.size() < max) {
                                    max = femailGroupUserList.size();
                                }
                                for (int i = 0; i < max; i++) {
                                    femailGroupUserList.get(i).setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                                for (int i = 0; i < femailGroupUserList.size(); i++) {
                                    femailGroupUserList.get(i).setSelected(false);
                                }
                            }
                            if (part4Adapter != null) {
                                part4Adapter.setData(femailGroupUserList);
                            }

                        } else {
                            if (!allSelected) {
                                allSelected = true;
                                btn_all_invite.setImageResource(R.drawable.radius_checked);
                                int max = 10;
                                if (mailGroupUserList.size() < max) {
                                    max = mailGroupUserList.size();
                                }
                                for (int i = 0; i < max; i++) {
                                    mailGroupUserList.get(i).setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                                for (int i = 0; i < mailGroupUserList.size(); i++) {
                                    mailGroupUserList.get(i).setSelected(false);
                                }
                            }
                            if (part4Adapter != null) {
                                part4Adapter.setData(mailGroupUserList);
                            }
                        }
                        break;
                }


            }
        });

        anchor_guest1_online = findViewById(R.id.anchor_guest1_online);
        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new ChatMessageNewAdapter(this, mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String uid) {
                userPresenter.getMainPage(uid, 10005);
            }
        });
        recyclerView.setAdapter(adapter);

        // A new ZegoLiveRoom instance is created on every init, including room switches.
        zegoLiveRoom = new ZegoLiveRoom();

        micClickEvent(anchor_mic, 0);
        micClickEvent(anchor_mic_guest1, 1);
        micClickEvent(anchor_mic_guest2, 2);

        // onlineList is recreated on each init. The owner's allAdapter is built on this new
        // instance, and the report list reads it.
        onlineList = new ArrayList<>();
        maleList = new ArrayList<>();
        femaleList = new ArrayList<>();

        layout_task = findViewById(R.id.layout_task);
        tv_task1 = findViewById(R.id.tv_task1);
        tv_task2 = findViewById(R.id.tv_task2);
        layout_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showDialog is set before the request is made.
                showDialog = true;
                userPresenter.getRoomTask();
            }
        });
        if (!isOwner) {
            layout_task.setVisibility(View.GONE);
        }

        if (isOwner) {
            anchor_guest1_online.setVisibility(View.VISIBLE);
            anchor_guest2_online.setVisibility(View.VISIBLE);

            anchor_mic.setVisibility(View.VISIBLE);
            anchor_mic_guest1.setVisibility(View.VISIBLE);
            anchor_mic_guest2.setVisibility(View.VISIBLE);

            // Invite and speaker-off indices count the guest seats from 0 (0 is the first guest
            // seat). micClickEvent and chatSpeakerList count from the owner seat (guests are 1 and
            // 2).
            inviteClickEvent(anchor_guest1_online, 0);
            inviteClickEvent(anchor_guest2_online, 1);
            inviteClickEvent(anchor_view_guest1_invite, 0);
            inviteClickEvent(anchor_view_guest2_invite, 1);

            online_recycler = findViewById(R.id.online_recycler);
            View btn_close = findViewById(R.id.btn_close);
            View btn_confirm = findViewById(R.id.btn_confirm);

            TextView btn_title1 = findViewById(R.id.btn_title1);
            TextView btn_title2 = findViewById(R.id.btn_title2);
            TextView btn_title3 = findViewById(R.id.btn_title3);

            btn_title4 = findViewById(R.id.btn_title4);

            TextView anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);

            online_recycler.setLayoutManager(new WrapContentLinearLayoutManager(this));

            titleList = new ArrayList<>();

            titleList.add(btn_title1);
            titleList.add(btn_title2);
            titleList.add(btn_title3);
            titleList.add(btn_title4);

            initTitleClickEvent(btn_title1, 0);
            initTitleClickEvent(btn_title2, 1);
            initTitleClickEvent(btn_title3, 2);
            initTitleClickEvent(btn_title4, 3);

            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backView.setVisibility(View.GONE);
                    layout_online.setVisibility(View.GONE);

                }
            });

            initConfirmClickEvent(btn_confirm);

            anchor_speaker_off_view1.setVisibility(View.VISIBLE);
            anchor_speaker_off_view2.setVisibility(View.VISIBLE);
            initSpeakerOffClickEvent(anchor_speaker_off_view1, 0);
            initSpeakerOffClickEvent(anchor_speaker_off_view2, 1);

            // These lists are created only in the owner branch. For other users they stay null.
            applyMaleList = new ArrayList<>();
            applyFemaleList = new ArrayList<>();
            maleUserList = new ArrayList<>();
            femaleUserList = new ArrayList<>();
            familiarMaleUserList = new ArrayList<>();
            familiarFemaleUserList = new ArrayList<>();
            femailGroupUserList = new ArrayList<>();
            mailGroupUserList = new ArrayList<>();

            RecyclerView allRecyclerView = findViewById(R.id.allRecyclerView);
            allRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(XQRoomActivity.this));

            allAdapter = new ChatAllAdapter(this, onlineList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Each row callback checks the position against the current list size before
                    // indexing.
                    if (position < onlineList.size()) {
                        UserDetailPageActivity.startActivity(XQRoomActivity.this, onlineList.get(position).getUid());
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);

                        // The local flag is set right after the request, without waiting for a
                        // reply.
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

                        // Inserts an @mention with a trailing space and moves the cursor to the
                        // end so typing continues after it.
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
                        //用户主页
                        userPresenter.getMainPage(onlineList.get(position).getUid(), 10004);

                    }
                }
            });
            allRecyclerView.setAdapter(allAdapter);

            anchor_view_guest1_invite11.setVisibility(View.VISIBLE);
            anchor_view_guest1_invite12.setVisibility(View.GONE);
            anchor_view_guest2_invite21.setVisibility(View.VISIBLE);
            anchor_view_guest2_invite22.setVisibility(View.GONE);
        } else {
            anchor_guest1_online.setVisibility(View.GONE);
            anchor_guest2_online.setVisibility(View.GONE);

            anchor_mic.setVisibility(View.GONE);
            anchor_mic_guest1.setVisibility(View.GONE);
            anchor_mic_guest2.setVisibility(View.GONE);

            anchor_view_guest1_invite.setOnClickListener(null);
            anchor_view_guest2_invite.setOnClickListener(null);

            TextView anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);

            anchor_speaker_off_view1.setVisibility(View.GONE);
            anchor_speaker_off_view2.setVisibility(View.GONE);

            btn_share_tag = findViewById(R.id.btn_share_tag);

            btn_apply = findViewById(R.id.btn_apply);
            btn_apply_tag = findViewById(R.id.btn_apply_tag);
            layout_apply = findViewById(R.id.layout_apply);
            checkApplyTag(false);
            // The stored value is appended to the image path. When empty, the bundled icon is
            // used.
            if (FormatUtil.isNotEmpty(indexBtn)) {
                ImageUtil.showImg(this, "https://cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
            } else {
                ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
            }
            // For new users this replaces the image loaded just above and starts the apply icon
            // animation.
            if (isNewUser()) {
                ImageUtil.showImg(this, R.drawable.ic_apply_free, btn_apply, false);

                //新用户相亲icon动画
                inviteCountDownHandler.sendEmptyMessage(0);
            }
            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pointTag = 1;
                    // In room type "1", a user with a stored lover name is blocked from applying.
                    if ("1".equals(roomType) && FormatUtil.isNotEmpty(Preference.getString(XQRoomActivity.this, "key_lover_name"))) {
                        ToastUtil.show(XQRoomActivity.this, "您已绑定情侣，无法上麦");
                    } else {
                        checkApplyCondition();
                    }
                }
            });

            anchor_view_guest1_invite11.setVisibility(View.GONE);
            anchor_view_guest1_invite12.setVisibility(View.VISIBLE);
            anchor_view_guest2_invite21.setVisibility(View.GONE);
            anchor_view_guest2_invite22.setVisibility(View.VISIBLE);
        }

        // The notification path is one-shot. It traces the wake-up and calls request5 instead of
        // enterRoom, and changeZSANDDTRoom is cleared only on the normal path.
        if (fromNotification) {
            fromNotification = false;
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1028100000000",
                        "系统通知-唤醒", null, null, null));
            }
            request5();
        } else {
            enterRoom();
            changeZSANDDTRoom = false;
        }

        // Slides the banner in from 375 dp to the right with overshoot, over 1800 ms. The hide
        // animator moves it out to 375 dp on the left with anticipation.
        showAnimator = ObjectAnimator.ofFloat(layout_special_gift, "translationX", FormatUtil.Dp2Px(XQRoomActivity.this, 375), 0);
        showAnimator.setDuration(1800);
        showAnimator.setInterpolator(new OvershootInterpolator());

        hideAnimator = ObjectAnimator.ofFloat(layout_special_gift, "translationX", 0, 0 - FormatUtil.Dp2Px(XQRoomActivity.this, 375));
        hideAnimator.setDuration(1800);
        hideAnimator.setInterpolator(new AnticipateInterpolator());

        // Only the owner of a type "2" room with a positive stored count resets mClickSendCount
        // and schedules message 111 after mDurationTime.
        int count = Preference.getInt(this, "KEY_HN_CLICK_CHEAT");
        if (roomType.equals("2") && isOwner && count > 0) {
            mClickSendCount = 0;
            mLifeHandler.sendEmptyMessageDelayed(111, mDurationTime);
        }
    }
}
