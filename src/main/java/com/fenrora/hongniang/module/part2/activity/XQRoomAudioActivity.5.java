package com.fenrora.hongniang.module.part2.activity;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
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

public class XQRoomAudioActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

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

    private ImageView
            anchor_avatar,
            anchor_avatar_guest1,
            anchor_avatar_guest11,
            anchor_avatar_guest2,
            anchor_avatar_guest22,
            anchor_avatar_guest3,
            anchor_avatar_guest33,
            anchor_avatar_guest4,
            anchor_avatar_guest44;
    private TextView
            anchor_avatar_guest_offline_1,
            anchor_avatar_guest_offline_2,
            anchor_avatar_guest_offline_3,
            anchor_avatar_guest_offline_4,
            anchor_avatar_guest_offline_5,
            anchor_avatar_guest_offline_6,
            anchor_avatar_guest_offline_7,
            anchor_avatar_guest_offline_8,
            anchor_guest2_online;
    private ImageView
            anchor_mic,
            anchor_mic_guest1,
            anchor_mic_guest2,
            anchor_mic_guest3,
            anchor_mic_guest4,
            anchor_mic_guest5,
            anchor_mic_guest6,
            anchor_mic_guest7,
            anchor_mic_guest8;
    private TextView
            anchor_name,
            anchor_name_guest1,
            anchor_name_guest2,
            anchor_name_guest3,
            anchor_name_guest4,
            anchor_name_guest5,
            anchor_name_guest6,
            anchor_name_guest7,
            anchor_name_guest8,
            anchor_speaker_off_view1,
            anchor_speaker_off_view11,
            anchor_speaker_off_view2,
            anchor_speaker_off_view22,
            anchor_speaker_off_view3,
            anchor_speaker_off_view33,
            anchor_speaker_off_view4,
            anchor_speaker_off_view44;

    private Angel1EnterView angel1View;

    private Angel2EnterView angel2View;

    private Angel3EnterView angel3View;

    private DiamondGiftView animation100;

    private BalloonView animation6;

    ImageView animation_image3;

    private ArrayList<ActionApply> applyUserList;

    private JSONObject avatarObject;

    private View bView;

    private View backView;

    private BlessEnterView blessEnterView;

    private BroadView520 broadView520;

    private ImageView btn_all_invite;

    private ImageView btn_apply;

    private TextView btn_apply_tag;

    private TextView btn_gift_all, btn_gift_and_package;

    private ImageView btn_jd_left, btn_jd_right;

    private TextView btn_send;

    private View btn_share, btn_share_tag;

    private TextView btn_title4;

    private ChatMessage cardMsg;

    private ArrayList<ChatSpeaker> chatSpeakerList;

    private String christmasUrl;

    private int countDown;

    private CustomDialog customDialog, customVipDialog;

    private String danUrl;

    private AlertDialog destroyDialog;

    private DialogHandler dialogHandler;

    private View dialog_gift_back;
    private ImageView dialog_gift_iv, dialog_gift_state;
    private TextView dialog_gift_title, dialog_gift_title_sub;

    private TextView
            dialog_heart,
            dialog_info_tag1,
            dialog_info_tag2,
            dialog_info_tag3,
            dialog_info_tag4,
            dialog_info_tag5,
            dialog_info_tag6;

    private EnterRoom enterRoom;

    private ArrayList<Familiar.User> familiarUserList;

    private boolean fromBD;
    private boolean fromNotification;

    private GiftAfterView giftAfterView;

    GiftHandler giftHandler;

    private int goodsCount;

    private String goodsPrice;

    private ArrayList<Familiar.User> groupUserList;

    private TextView guest_info_declare;
    private ImageView guest_info_image;
    private TextView guest_info_title;

    private SVGAImageView imageView_svga, imageView_svga_special;

    private ImageView image_dan, image_jd_left, image_jd_right, image_wb;

    private String indexBtn;

    private boolean inputActived;

    private EditText input_message;

    private int invitedPos;

    private boolean isActive;

    private boolean isForbidSpeak;

    private boolean isOwner;

    private ImageView iv_ac_tag1, iv_ac_tag2, iv_heart, iv_sp;

    @Override
    public void initView() {
        // This stored message key is cleared every time the room view is built.
        Preference.saveString(this, "key_msg_3", null);
        layout_chest = findViewById(R.id.layout_chest);
        image_wb = findViewById(R.id.image_wb);
        broadView520 = findViewById(R.id.broadView520);
        ac520View = findViewById(R.id.ac520View);
        anchor_avatar_guest_offline_1 = findViewById(R.id.anchor_avatar_guest_offline_1);
        anchor_avatar_guest_offline_2 = findViewById(R.id.anchor_avatar_guest_offline_2);
        anchor_avatar_guest_offline_3 = findViewById(R.id.anchor_avatar_guest_offline_3);
        anchor_avatar_guest_offline_4 = findViewById(R.id.anchor_avatar_guest_offline_4);
        anchor_avatar_guest_offline_5 = findViewById(R.id.anchor_avatar_guest_offline_5);
        anchor_avatar_guest_offline_6 = findViewById(R.id.anchor_avatar_guest_offline_6);
        anchor_avatar_guest_offline_7 = findViewById(R.id.anchor_avatar_guest_offline_7);
        anchor_avatar_guest_offline_8 = findViewById(R.id.anchor_avatar_guest_offline_8);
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

        tv_input = findViewById(R.id.tv_input);
        layout_input = findViewById(R.id.layout_input);
        // A null listener still makes the view clickable, so taps on the input bar are consumed
        // and do not reach views beneath it.
        layout_input.setOnClickListener(null);
        tv_input.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layout_input.setVisibility(View.VISIBLE);
                input_message.requestFocus();

                // The 100 ms delay lets the input bar become visible and take focus first. Showing
                // the keyboard in the same frame can be ignored.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoftInputManager.showSoftInput(XQRoomAudioActivity.this, input_message);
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

        keyHeight = FormatUtil.Dp2Px(this, 16);

        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardLayoutListener() {
            @Override
            public void onKeyboardStateChanged(final boolean isActive, final int keyboardHeight) {
                // Acts only on real state changes. The spacer is 16 dp tall while the keyboard is
                // up and 1 px while it is down.
                if (inputActived != isActive) {
                    inputActived = isActive;
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bView.getLayoutParams();
                    if (isActive) {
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
        ImageUtil.showImg(this, R.drawable.ic_heart_520, iv_heart, false);
        mzEnterView = findViewById(R.id.mzEnterView);
        shopEnterView = findViewById(R.id.shopEnterView);
        laborEnterView = findViewById(R.id.laborEnterView);
        maoZiView = findViewById(R.id.maoZiView);
        treeView = findViewById(R.id.treeView);
        mRlRedPacketContainer = findViewById(R.id.rl_chatBottom_redPacketContainer);
        mRlRedPacketContainer.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#33000000")).setAllRoundDp(FormatUtil.Dp2Px(this, 45)).build());
        mRlRedPacketContainer.setOnClickListener(this);
        ImageView iv_redClickPacket = findViewById(R.id.iv_chat_redClickPacket);
        mCountDownHelper.setImageViewData(iv_redClickPacket);
        mSmallPacket = findViewById(R.id.small_smallPacket);
        mSmallPacket.setOnClickListener(this);
        mTvRedPacketCountDownTime = findViewById(R.id.tv_redPacket_countDownTime);
        mTvRedPacketCountDownTime.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FFDE6A"))
                .setAllRoundDp(FormatUtil.Dp2Px(this, 6)).build());
        mRlRedContainer = findViewById(R.id.rl_redPacket_container);
        mIvSendHeadImg = findViewById(R.id.iv_redPacket_sendHeadImag);
        mRlRedContainer.getLocationInWindow(pos);
        mIvRedPacketAnim = findViewById(R.id.iv_redPacket_anim);


        // The red-packet entry is shown only when this stored flag is true; a missing flag hides
        // it.
        if (Preference.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW")) {
            mRlRedPacketContainer.setVisibility(View.VISIBLE);
        } else {
            mRlRedPacketContainer.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_jb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted tap are dropped, so one double tap
                // opens the report dialog and takes one screenshot, not two.
                long currentTime = System.currentTimeMillis();
                if (currentTime - pressTime < 1000) {
                    return;
                }
                pressTime = currentTime;
                if (typeJBDialog == null) {
                    typeJBDialog = new TypeJBDialog(XQRoomAudioActivity.this, R.style.UserPreferDialogStyle);
                }
                if (typeJBDialog.getWindow() != null) {
                    JSONArray users = new JSONArray();
                    try {
                        ArrayList<String> speakerUids = new ArrayList<>();
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker speaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(speaker.getUid())) {
                                speakerUids.add(speaker.getUid());
                            }
                        }
                        // the owner and the current user are listed too, added only for the time the list is built
                        ChatMessage ownerMessage = new ChatMessage();
                        boolean ownerAdded = false;
                        if (enterRoom != null) {
                            ownerMessage.setUid(enterRoom.getOwnerInfo().getUid());
                            ownerMessage.setNickName(enterRoom.getOwnerInfo().getNickName());
                            ownerMessage.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                            ownerMessage.setGender(enterRoom.getOwnerInfo().getGender());
                            boolean ownerOnline = false;
                            for (int i = 0; i < onlineList.size(); i++) {
                                if (onlineList.get(i).getUid().equals(enterRoom.getOwnerInfo().getUid())) {
                                    ownerOnline = true;
                                    break;
                                }
                            }
                            if (!ownerOnline) {
                                onlineList.add(ownerMessage);
                                ownerAdded = true;
                            }
                        }
                        ChatMessage selfMessage = new ChatMessage();
                        String userId = Preference.getString(XQRoomAudioActivity.this, "userId");
                        selfMessage.setUid(userId);
                        selfMessage.setNickName(Preference.getString(XQRoomAudioActivity.this, "userName"));
                        selfMessage.setAvatar(Preference.getString(XQRoomAudioActivity.this, "avatar"));
                        selfMessage.setGender(Preference.getInt(XQRoomAudioActivity.this, "userGender"));
                        boolean selfOnline = false;
                        for (int i = 0; i < onlineList.size(); i++) {
                            if (onlineList.get(i).getUid().equals(userId)) {
                                selfOnline = true;
                                break;
                            }
                        }
                        if (!selfOnline) {
                            onlineList.add(selfMessage);
                        }
                        for (int i = 0; i < onlineList.size(); i++) {
                            ChatMessage chatMessage = onlineList.get(i);
                            JSONObject user = new JSONObject();
                            user.put("uid", chatMessage.getUid());
                            user.put("nickName", chatMessage.getNickName());
                            user.put("avatar", chatMessage.getAvatar());
                            user.put("gender", chatMessage.getGender());
                            // Users on a mic get "type" set to their slot index in chatSpeakerList
                            // (0 is the owner's seat, 1 to 8 the guests). Users who are only
                            // listening get no "type" key.
                            if (speakerUids.contains(chatMessage.getUid())) {
                                for (int j = 0; j < chatSpeakerList.size(); j++) {
                                    ChatSpeaker speaker = chatSpeakerList.get(j);
                                    if (FormatUtil.isNotEmpty(speaker.getUid())
                                            && speaker.getUid().equals(chatMessage.getUid())) {
                                        user.put("type", j);
                                        break;
                                    }
                                }
                            }
                            users.put(user);
                        }
                        if (ownerAdded) {
                            onlineList.remove(ownerMessage);
                        }
                        if (!selfOnline) {
                            onlineList.remove(selfMessage);
                        }
                    } catch (Exception e) {
                    }
                    typeJBDialog.setDataAndEvent(users, new TypeJBDialog.OnClickEvent() {
                        @Override
                        public void onConfirmChoose() {
                            // Request code 21 identifies this pick when the result comes back. The
                            // crop is 200 x 200 at a 1:1 ratio.
                            PictureSelector.create(XQRoomAudioActivity.this, 21).selectPicture(false, 200, 200, 1, 1);
                        }

                        @Override
                        public void onConfirm(int type, String content, ArrayList<String> picList, JSONArray jsonArray) {
                            try {
                                jbJsonObject = new JSONObject();
                                jbJsonObject.put("type", type);
                                if (FormatUtil.isNotEmpty(content)) {
                                    jbJsonObject.put("content", content);
                                }
                                // "users" and "content" are left out entirely when empty, not sent
                                // as empty values.
                                if (jsonArray.length() > 0) {
                                    jbJsonObject.put("users", jsonArray);
                                }
                                jbPicList = picList;
                                // jbJsonObject holds this same array object, so pictures put into
                                // jbPicArray later show up in the report without putting
                                // "pictures" again. Only the first picture is posted here.
                                jbPicArray = new JSONArray();
                                jbJsonObject.put("pictures", jbPicArray);
                                if (jbPicList != null && jbPicList.size() > 0) {
                                    userPresenter.postReportPic((String) jbPicList.get(0));
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    // AlertDialog windows start with FLAG_ALT_FOCUSABLE_IM, which stops the soft
                    // keyboard from showing for their text fields. Clearing it lets the report
                    // text be typed.
                    typeJBDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    screenShot();
                }
            }
        });

        indexBtn = Preference.getString(this, "key_tag_share_btn_room");
        blessEnterView = findViewById(R.id.blessEnterView);
        womenKingEnterView = findViewById(R.id.womenKingEnterView);


        layout_op0 = findViewById(R.id.layout_op0);
        layout_op1 = findViewById(R.id.layout_op1);
        layout_op2 = findViewById(R.id.layout_op2);
        layout_op3 = findViewById(R.id.layout_op3);
        layout_op4 = findViewById(R.id.layout_op4);
        layout_op11 = findViewById(R.id.layout_op11);
        layout_op22 = findViewById(R.id.layout_op22);
        layout_op33 = findViewById(R.id.layout_op33);
        layout_op44 = findViewById(R.id.layout_op44);

        View heart0 = findViewById(R.id.iv_heart0);
        View heart1 = findViewById(R.id.iv_heart1);
        View heart2 = findViewById(R.id.iv_heart2);
        View heart3 = findViewById(R.id.iv_heart3);
        View heart4 = findViewById(R.id.iv_heart4);
        View heart11 = findViewById(R.id.iv_heart11);
        View heart22 = findViewById(R.id.iv_heart22);
        View heart33 = findViewById(R.id.iv_heart33);
        View heart44 = findViewById(R.id.iv_heart44);


        View layout_gift_input = findViewById(R.id.anchor_gift_input);
        View iv_gift0 = findViewById(R.id.iv_gift0);
        View iv_gift1 = findViewById(R.id.iv_gift1);
        View iv_gift2 = findViewById(R.id.iv_gift2);
        View iv_gift3 = findViewById(R.id.iv_gift3);
        View iv_gift4 = findViewById(R.id.iv_gift4);
        View iv_gift11 = findViewById(R.id.iv_gift11);
        View iv_gift22 = findViewById(R.id.iv_gift22);
        View iv_gift33 = findViewById(R.id.iv_gift33);
        View iv_gift44 = findViewById(R.id.iv_gift44);

        hideOpLayout(layout_op0);
        hideOpLayout(layout_op1);
        hideOpLayout(layout_op2);
        hideOpLayout(layout_op3);
        hideOpLayout(layout_op4);
        hideOpLayout(layout_op11);
        hideOpLayout(layout_op22);
        hideOpLayout(layout_op33);
        hideOpLayout(layout_op44);

        initDiamondClickEvent(heart0);
        initDiamondClickEvent(heart1);
        initDiamondClickEvent(heart2);
        initDiamondClickEvent(heart3);
        initDiamondClickEvent(heart4);
        initDiamondClickEvent(heart11);
        initDiamondClickEvent(heart22);
        initDiamondClickEvent(heart33);
        initDiamondClickEvent(heart44);

        initShowGiftChooseClickEvent(layout_gift_input);
        initShowGiftChooseClickEvent(iv_gift0);
        initShowGiftChooseClickEvent(iv_gift1);
        initShowGiftChooseClickEvent(iv_gift2);
        initShowGiftChooseClickEvent(iv_gift3);
        initShowGiftChooseClickEvent(iv_gift4);
        initShowGiftChooseClickEvent(iv_gift11);
        initShowGiftChooseClickEvent(iv_gift22);
        initShowGiftChooseClickEvent(iv_gift33);
        initShowGiftChooseClickEvent(iv_gift44);


        layout_sp = findViewById(R.id.layout_sp);
        iv_sp = findViewById(R.id.iv_sp);

        findViewById(R.id.iv_sp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_sp.setVisibility(View.GONE);
            }
        });

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        windowHeight = displayMetrics.heightPixels;
        windowWidth = displayMetrics.widthPixels;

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
                        WebActivity.startActivity(XQRoomAudioActivity.this, christmasUrl);
                    }
                }
            });
        }

        ImageUtil.showImg(this, R.drawable.ic_room12_tag1, iv_ac_tag1, false);
        ImageUtil.showImg(this, R.drawable.ic_room12_tag2, iv_ac_tag2, false);
        ImageUtil.showImg(this, R.drawable.ic_ac_christmas, layout_christmas, false);

        angel1View = findViewById(R.id.angel1View);
        angel2View = findViewById(R.id.angel2View);
        angel3View = findViewById(R.id.angel3View);

        removeNotification();
        regToWx();

        // The registration check prevents a second register call for the same activity when this
        // method runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The presenter is created and attached only once and then reused.
        if (userPresenter == null) {
            userPresenter = new UserPresenter();
            userPresenter.attachView(this);
        }

        giftHandler = new GiftHandler(this);

        dialogHandler = new DialogHandler(this);

        userPreferDialog = new UserPreferDialog(this);

        customDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);

        customVipDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);

        initCJ();

        View destroyView = LayoutInflater.from(this).inflate(R.layout.dialog_room_destroy, null);
        tv_tag2 = destroyView.findViewById(R.id.tv_tag2);
        destroyView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyDialog != null) {
                    destroyDialog.dismiss();
                }
            }
        });
        destroyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(destroyView).create();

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
        qlBindDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(qlBindView).create();
        // Outside taps and Back cannot close the bind dialog; only the refuse and confirm buttons
        // do.
        qlBindDialog.setCanceledOnTouchOutside(false);
        qlBindDialog.setCancelable(false);


        View qlSetView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_set, null);
        ImageView iv_ql_bind_rule_tip = qlSetView.findViewById(R.id.iv_ql_bind_rule_tip);
        ImageUtil.showImg(this, R.drawable.icon_ql_rule_tip, iv_ql_bind_rule_tip, false);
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
                // At most one apply is selected, because the item click below clears every other
                // entry. With none selected the toast shows and the dialog stays open.
                MainPageResponse.LoverApplys selectedApply = null;
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    MainPageResponse.LoverApplys data = mLoverApplysList.get(i);
                    if (data.isSelected()) {
                        selectedApply = data;
                        break;
                    }
                }
                if (selectedApply != null) {
                    loverMatch(selectedApply.getSendUid(), selectedApply.getReceiveUid());
                    if (qlSetDialog != null) {
                        qlSetDialog.dismiss();
                    }
                } else {
                    ToastUtil.show(XQRoomAudioActivity.this, "请选择一名用户");
                }
            }
        });
        RecyclerView qlRecyclerView = (RecyclerView) qlSetView.findViewById(R.id.qlRecyclerView);
        qlRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mLoverApplysList = new ArrayList<>();
        qlSetAdapter = new QLSetAdapter(this, mLoverApplysList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Single-select: after any click, exactly the clicked row is selected.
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
        qlSetDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(qlSetView).create();


        View qlRuleView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind_rule, null);
        qlRuleView.findViewById(R.id.dialog_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.dismiss();
                }
            }
        });
        qlRuleDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(qlRuleView).create();

        View jdView = LayoutInflater.from(this).inflate(R.layout.dialog_jd, null);

        ImageView tag1 = jdView.findViewById(R.id.tag1);
        ImageView tag4 = jdView.findViewById(R.id.tag4);

        ImageUtil.showImg(this, R.drawable.bg_jd_top_new, tag1, false);
        ImageUtil.showImg(this, R.drawable.bg_jd_bottom_new, tag4, false);

        jdView.findViewById(R.id.tv_active).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FormatUtil.isNotEmpty(danUrl)) {
                    WebActivity.startActivity(XQRoomAudioActivity.this, danUrl);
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
                if (isActive) {
                    return;
                }
                // Below 20 diamonds the charge dialog opens instead of starting the countdown. The
                // balance is read from the stored preference, not refreshed here.
                if (Preference.getInt(XQRoomAudioActivity.this, "diamond") < 20) {
                    if (userPreferDialog != null) {
                        userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(Object object) {
                                if (object instanceof Charge) {
                                    Log.d("XQRoomAudioActivity==", "onConfirm:Charge== " + object.toString());
                                    fromBD = false;
                                    Charge charge = (Charge) object;
                                    goodsCount = charge.getDiamond();
                                    goodsPrice = charge.getPrice();
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("goodsId", charge.getId());
                                    map.put("goodsType", "diamond");
                                    // Source 105 is used by the egg dialog's charge paths; the
                                    // gift panel's charge path uses 101.
                                    map.put("source", 105);
                                    // Charge type 0 and 1 go to different order calls; any other
                                    // type creates no order. goodsCount and goodsPrice are kept in
                                    // fields for use after the order returns.
                                    switch (charge.getChargeType()) {
                                        case 0:
                                            userPresenter.createOrder(map);
                                            break;
                                        case 1:
                                            userPresenter.createAliOrder(map);
                                            break;
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // isActive blocks both egg buttons until it is reset, so a second tap during
                    // the 3 second countdown is ignored.
                    isActive = true;
                    EggAmount = 20;
                    countDown = 3;
                    tv_jd_left.setVisibility(View.VISIBLE);
                    tv_jd_left.setText(String.format("%s", countDown));
                    if (eggHandler != null) {
                        // The result fires once after 3000 ms, while the counter ticks every 1000
                        // ms from 3. Message what 0 drives the left label and 1 the right label.
                        eggHandler.sendEmptyMessageDelayed(0, 3000);
                    }
                    if (countHandler != null) {
                        countHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            }
        });

        btn_jd_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActive) {
                    return;
                }
                if (Preference.getInt(XQRoomAudioActivity.this, "diamond") < 20) {
                    if (userPreferDialog != null) {
                        userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(Object object) {
                                if (object instanceof Charge) {
                                    Log.d("XQRoomAudioActivity==", "onConfirm:Charge== " + object.toString());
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
        });

        dialog_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPreferDialog != null) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d("XQRoomAudioActivity==", "onConfirm:Charge== " + object.toString());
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

        jdDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(jdView).create();
        // Window features must be requested before the dialog's content is created, so this comes
        // right after create and before any show.
        jdDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        jdDialog.setCanceledOnTouchOutside(false);

        View jdGiftView = LayoutInflater.from(this).inflate(R.layout.dialog_jd_gift, null);

        View dialog_gift_close = jdGiftView.findViewById(R.id.dialog_gift_close);
        View dialog_gift_continue = jdGiftView.findViewById(R.id.dialog_gift_continue);
        dialog_gift_title = jdGiftView.findViewById(R.id.dialog_gift_title);
        dialog_gift_title_sub = jdGiftView.findViewById(R.id.dialog_gift_title_sub);
        dialog_gift_iv = jdGiftView.findViewById(R.id.dialog_gift_iv);
        dialog_gift_back = jdGiftView.findViewById(R.id.dialog_gift_back);
        dialog_gift_state = jdGiftView.findViewById(R.id.dialog_gift_state);

        dialog_gift_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jdGiftDialog != null) {
                    jdGiftDialog.dismiss();
                }
            }
        });

        dialog_gift_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jdGiftDialog != null) {
                    jdGiftDialog.dismiss();
                }
                resetJdView();
                if (jdDialog != null) {
                    jdDialog.show();
                }
            }
        });

        jdGiftDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(jdGiftView).create();
        jdGiftDialog.setCanceledOnTouchOutside(false);
        // The balance shown is the stored value at setup time.
        dialog_heart.setText(String.format("%s", Preference.getInt(this, "diamond")));

        image_dan = findViewById(R.id.image_dan);
        image_dan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acList != null && acList.size() > 0) {
                    // acType cycles through the activity list by modulo: with 3 entries, acType 5
                    // opens entry 2. The size check above keeps the modulo from dividing by zero.
                    XQRoomActive xqRoomActive = acList.get(acType % acList.size());
                    String type = xqRoomActive.getType();

                    switch (type) {
                        case "newYear":
                            YuanDanActivity.start(XQRoomAudioActivity.this, 106);
                            break;
                        case "eggNewYear":
                            resetJdView();
                            break;
                        case "oneYear":
                            ActiveYearActivity.startActivity(XQRoomAudioActivity.this);
                            break;
                        case "slot":
                            ll_cj.setVisibility(View.VISIBLE);
                            break;
                        case "july":
                            WebActivity.startActivity(XQRoomAudioActivity.this, "https://stage.app.example/activity/index.html?page=monthSprint");
                            break;
                        case "starLeader":
                            FiveStarLeaderActivity.start(XQRoomAudioActivity.this);
                            break;
                        case "pumpkin":
                            PlayPumpkinActivity.start(XQRoomAudioActivity.this);
                            break;
                        default:
                            // Unknown types open a full-screen web page for jumpType 1 and a
                            // half-height one for jumpType 2. Any other jumpType, or an empty URL,
                            // does nothing.
                            if (xqRoomActive.getJumpType() == 1 && FormatUtil.isNotEmpty(xqRoomActive.getJumpUrl())) {
                                WebActivity.startActivity(XQRoomAudioActivity.this, xqRoomActive.getJumpUrl());
                            } else if (xqRoomActive.getJumpType() == 2 && FormatUtil.isNotEmpty(xqRoomActive.getJumpUrl())) {
                                HalfWebActivity.startActivity(XQRoomAudioActivity.this, xqRoomActive.getJumpUrl());
                            }
                            break;
                    }
                }
            }
        });

        // Scales the activity icon from 0 to full size over 500 ms; these animators are only built
        // here, not started.
        acXAnimator = ObjectAnimator.ofFloat(image_dan, "scaleX", 0f, 1f);
        acYAnimator = ObjectAnimator.ofFloat(image_dan, "scaleY", 0f, 1f);
        acXAnimator.setDuration(500);
        acYAnimator.setDuration(500);

        checkActive();

        acListMethod();

        avatarObject = new JSONObject();

        backView = findViewById(R.id.backView);
        chatSpeakerList = new ArrayList<>();
        speakerLeaveList = new ArrayList<>();

        // chatSpeakerList always holds exactly nine entries: index 0 is the owner's mic
        // (micClickEvent index 0) and 1 to 8 are the guests. Code elsewhere indexes it by slot, so
        // entries are filled in place, never added or removed.
        for (int i = 0; i < 9; i++) {
            ChatSpeaker chatSpeaker = new ChatSpeaker();
            chatSpeakerList.add(chatSpeaker);
        }

        imageView_svga = findViewById(R.id.imageView_svga);
        imageView_svga_special = findViewById(R.id.imageView_svga_special);
        imageView_svga.setCallback(new SVGACallback() {
            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onFinished() {
                imageView_svga.clear();
                // While lover effects are queued, message 112 plays the next one and the view
                // stays visible. The cleanup below runs only after the queue is empty.
                if (mSvgaLovers.size() > 0) {
                    mLifeHandler.sendEmptyMessage(112);
                    imageView_svga.setVisibility(View.VISIBLE);
                } else {
                    imageView_svga.setVisibility(View.GONE);
                    // Loop count, clear-on-detach and scale type are reset to defaults here, so a
                    // later play starts from these settings rather than from whatever the last
                    // effect set.
                    imageView_svga.setLoops(1);
                    imageView_svga.setClearsAfterDetached(true);
                    imageView_svga.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The follow-up gift message is sent only when showAfterView is false.
                    if (!showAfterView) {
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessage(0);
                        }
                    }
                    if (cardMsg != null) {
                        String userId = Preference.getString(XQRoomAudioActivity.this, "userId");
                        if (mIsBindQling && DataUtil.isQlGift(XQRoomAudioActivity.this, cardMsg.getGiftId())) {
                            //奇聊礼物特效
                            if (qlBindDialog != null) {
                                // Dismissing first means the bind dialog is shown again even when
                                // it is already open.
                                if (qlBindDialog.isShowing()) {
                                    qlBindDialog.dismiss();
                                }
                                qlBindDialog.show();
                            }
                        }
                        // The sender check comes first, so if the current user is both sender and
                        // receiver, the sender's card is shown. A card id of 0 or less shows
                        // nothing.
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
            public void onPause() {

            }
        });
        imageView_svga_special.setCallback(new SVGACallback() {
            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onFinished() {
                imageView_svga_special.setVisibility(View.GONE);
                // The bitmaps and bind data are dropped once the special effect ends, so a later
                // effect never reuses them.
                manBmp = null;
                womanBmp = null;
                onBind = null;
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }
        });

        // Ownership decides which controls are built below. The owner gets the invite lists and
        // adapters; other users get the apply button instead.
        isOwner = Preference.getString(this, "userId").equals(rid);

        animation_image3 = findViewById(R.id.animation_image3);
        animation6 = findViewById(R.id.animation6);
        animation100 = findViewById(R.id.animation100);
        sendGiftList = new ArrayList<>();

        btn_share = findViewById(R.id.btn_share);

        layout_online = findViewById(R.id.layout_online);

        layout_online_all = findViewById(R.id.layout_online_all);
        View backView2 = findViewById(R.id.item_close_online_all);

        // Made clickable so taps on the dim backdrop do nothing. Only the explicit close buttons
        // hide the panels.
        backView.setOnClickListener(null);
        backView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);

                layout_online_all.setVisibility(View.GONE);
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
        header_title.setText("多人语音场");

        header_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both back headers ask for confirmation before leaving; layout_finish closes
                // directly.
                AlertDialog dialog = new AlertDialog.Builder(XQRoomAudioActivity.this).setMessage("是否退出本次相亲")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
                        }).create();
                dialog.show();
            }
        });

        header_back2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(XQRoomAudioActivity.this).setMessage("是否退出本次相亲")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
                        }).create();
                dialog.show();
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

        anchor_name = findViewById(R.id.anchor_name);
        anchor_name_guest1 = findViewById(R.id.anchor_name_guest1);
        anchor_name_guest2 = findViewById(R.id.anchor_name_guest2);
        anchor_name_guest3 = findViewById(R.id.anchor_name_guest3);
        anchor_name_guest4 = findViewById(R.id.anchor_name_guest4);
        // Fields guest5 to guest8 bind to the ids ending 11, 22, 33 and 44. The numeric order 1-4
        // then 11-44 is the slot order 1 to 8 used by micClickEvent below.
        anchor_name_guest5 = findViewById(R.id.anchor_name_guest11);
        anchor_name_guest6 = findViewById(R.id.anchor_name_guest22);
        anchor_name_guest7 = findViewById(R.id.anchor_name_guest33);
        anchor_name_guest8 = findViewById(R.id.anchor_name_guest44);
        anchor_mic = findViewById(R.id.anchor_mic);
        anchor_mic_guest1 = findViewById(R.id.anchor_mic_guest1);
        anchor_mic_guest2 = findViewById(R.id.anchor_mic_guest2);
        anchor_mic_guest3 = findViewById(R.id.anchor_mic_guest3);
        anchor_mic_guest4 = findViewById(R.id.anchor_mic_guest4);
        anchor_mic_guest5 = findViewById(R.id.anchor_mic_guest11);
        anchor_mic_guest6 = findViewById(R.id.anchor_mic_guest22);
        anchor_mic_guest7 = findViewById(R.id.anchor_mic_guest33);
        anchor_mic_guest8 = findViewById(R.id.anchor_mic_guest44);
        anchor_avatar = findViewById(R.id.anchor_avatar);
        anchor_avatar_guest1 = findViewById(R.id.anchor_avatar_guest1);
        anchor_avatar_guest2 = findViewById(R.id.anchor_avatar_guest2);
        anchor_avatar_guest3 = findViewById(R.id.anchor_avatar_guest3);
        anchor_avatar_guest4 = findViewById(R.id.anchor_avatar_guest4);
        anchor_avatar_guest11 = findViewById(R.id.anchor_avatar_guest11);
        anchor_avatar_guest22 = findViewById(R.id.anchor_avatar_guest22);
        anchor_avatar_guest33 = findViewById(R.id.anchor_avatar_guest33);
        anchor_avatar_guest44 = findViewById(R.id.anchor_avatar_guest44);

        View header_center = findViewById(R.id.header_center);

        if (isOwner) {
            anchor_mic.setVisibility(View.VISIBLE);
            header_center.setVisibility(View.VISIBLE);
        } else {
            anchor_mic.setVisibility(View.GONE);
            header_center.setVisibility(View.GONE);
        }

        header_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.VISIBLE);
                layout_online_all.setVisibility(View.VISIBLE);
            }
        });

        initAvatarClickEvent(anchor_avatar);
        initAvatarClickEvent(anchor_avatar_guest1);
        initAvatarClickEvent(anchor_avatar_guest2);
        initAvatarClickEvent(anchor_avatar_guest3);
        initAvatarClickEvent(anchor_avatar_guest4);
        initAvatarClickEvent(anchor_avatar_guest11);
        initAvatarClickEvent(anchor_avatar_guest22);
        initAvatarClickEvent(anchor_avatar_guest33);
        initAvatarClickEvent(anchor_avatar_guest44);

        initNameClickEvent(anchor_name);
        initNameClickEvent(anchor_name_guest1);
        initNameClickEvent(anchor_name_guest2);
        initNameClickEvent(anchor_name_guest3);
        initNameClickEvent(anchor_name_guest4);
        initNameClickEvent(anchor_name_guest5);
        initNameClickEvent(anchor_name_guest6);
        initNameClickEvent(anchor_name_guest7);
        initNameClickEvent(anchor_name_guest8);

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

        View gift_charge = findViewById(R.id.tv_gift_charge);

        View iv_zb = findViewById(R.id.iv_zb);
        iv_zb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreAllActivity.startActivity(XQRoomAudioActivity.this);
                backView.setVisibility(View.GONE);
                layout_gift.setVisibility(View.GONE);
            }
        });

        gift_charge.setOnClickListener(new View.OnClickListener() {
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

        // Made clickable so taps inside the gift panel do not fall through to the backdrop behind
        // it.
        layout_gift.setOnClickListener(null);
        View gift_close = findViewById(R.id.layout_gift_close);
        gift_close.setOnClickListener(new View.OnClickListener() {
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
        layout_gift_diamond_left = findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = findViewById(R.id.layout_gift_recycler);

        View layout_gift_send = findViewById(R.id.layout_gift_send);

        layout_gift_recycler.setLayoutManager(new GridLayoutManager(this, 4));

        layout_gift_recycler_package = findViewById(R.id.layout_gift_recycler_package);
        layout_gift_recycler_package.setLayoutManager(new GridLayoutManager(this, 4));

        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button acts on whichever panel is visible. mMoneyType is set only for
                // the regular gift list, not for package gifts.
                if (layout_gift_recycler.getVisibility() == View.VISIBLE) {
                    mMoneyType = 101;
                    sendGift();
                } else if (layout_gift_recycler_package.getVisibility() == View.VISIBLE) {
                    sendPackageGift();
                }
            }
        });

        mActiveDialog = new ActiveDialog(this);
        mMultiGiftList = new ArrayList<>();

        parseGift();

        isForbidSpeak = false;

        input_message.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down Enter is consumed, so a single press sends once and no newline
                // is inserted. All other keys fall through.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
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
                // TITLETAG 1 is the nearby list and 2 the familiar list; any other tag leaves the
                // button without effect.
                switch (TITLETAG) {
                    case 1:
                        if (!allSelected) {
                            allSelected = true;
                            btn_all_invite.setImageResource(R.drawable.radius_checked);
                            // Select-all marks at most the first 10 users: with 25 nearby users,
                            // indices 0 to 9 are selected. Deselect clears every user, not only
                            // those 10.
                            int count = nearbyUserList.size() < 10 ? nearbyUserList.size() : 10;
                            for (int i = 0; i < count; i++) {
                                NearBy.User user = nearbyUserList.get(i);
                                user.setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                            for (int i = 0; i < nearbyUserList.size(); i++) {
                                NearBy.User user = nearbyUserList.get(i);
                                user.setSelected(false);
                            }
                        }
                        part2Adapter.setData(nearbyUserList);
                        break;
                    case 2:
                        if (!allSelected) {
                            allSelected = true;
                            btn_all_invite.setImageResource(R.drawable.radius_checked);
                            int count = familiarUserList.size() < 10 ? familiarUserList.size() : 10;
                            for (int i = 0; i < count; i++) {
                                Familiar.User user = familiarUserList.get(i);
                                user.setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            btn_all_invite.setImageResource(R.drawable.radius_unchecked);
                            for (int i = 0; i < familiarUserList.size(); i++) {
                                Familiar.User user = familiarUserList.get(i);
                                user.setSelected(false);
                            }
                        }
                        part3Adapter.setData(familiarUserList);
                        break;
                }
            }
        });

        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);
        layout_online2 = findViewById(R.id.layout_online2);

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new ChatMessageNewAdapter(this, mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String uid) {
                // Chat taps and the online-list action below call getMainPage with different
                // codes, 10005 and 10004, which keep the two callers apart.
                userPresenter.getMainPage(uid, 10005);
            }
        });
        recyclerView.setAdapter(adapter);

        zegoLiveRoom = new ZegoLiveRoom();

        micClickEvent(anchor_mic, 0);
        micClickEvent(anchor_mic_guest1, 1);
        micClickEvent(anchor_mic_guest2, 2);
        micClickEvent(anchor_mic_guest3, 3);
        micClickEvent(anchor_mic_guest4, 4);
        micClickEvent(anchor_mic_guest5, 5);
        micClickEvent(anchor_mic_guest6, 6);
        micClickEvent(anchor_mic_guest7, 7);
        micClickEvent(anchor_mic_guest8, 8);
        anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
        anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
        anchor_speaker_off_view3 = findViewById(R.id.anchor_speaker_off_view3);
        anchor_speaker_off_view4 = findViewById(R.id.anchor_speaker_off_view4);
        anchor_speaker_off_view11 = findViewById(R.id.anchor_speaker_off_view11);
        anchor_speaker_off_view22 = findViewById(R.id.anchor_speaker_off_view22);
        anchor_speaker_off_view33 = findViewById(R.id.anchor_speaker_off_view33);
        anchor_speaker_off_view44 = findViewById(R.id.anchor_speaker_off_view44);

        // Each guest seat gets its own animation instance. An Animation keeps its own timing
        // state, so sharing one across views would restart every seat together.
        scaleAnimation1 = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_audio_off);
        scaleAnimation2 = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_audio_off);
        scaleAnimation3 = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_audio_off);
        scaleAnimation4 = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_audio_off);
        scaleAnimation5 = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_audio_off);
        scaleAnimation6 = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_audio_off);
        scaleAnimation7 = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_audio_off);
        scaleAnimation8 = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.anim_audio_off);

        // These indices are one lower than the mic indices: speaker-off view 0 belongs to guest
        // slot 1, and view 7 to guest slot 8.
        initSpeakerOffClickEvent(anchor_speaker_off_view1, 0);
        initSpeakerOffClickEvent(anchor_speaker_off_view2, 1);
        initSpeakerOffClickEvent(anchor_speaker_off_view3, 2);
        initSpeakerOffClickEvent(anchor_speaker_off_view4, 3);
        initSpeakerOffClickEvent(anchor_speaker_off_view11, 4);
        initSpeakerOffClickEvent(anchor_speaker_off_view22, 5);
        initSpeakerOffClickEvent(anchor_speaker_off_view33, 6);
        initSpeakerOffClickEvent(anchor_speaker_off_view44, 7);

        onlineList = new ArrayList<>();

        if (isOwner) {
            layout_online2.setVisibility(View.VISIBLE);
            // 100 is the invitedPos value that the part1 adapter treats as "pick the first free
            // guest seat".
            inviteClickEvent(layout_online2, 100);
            online_recycler = findViewById(R.id.online_recycler);
            View btn_close = findViewById(R.id.btn_close);
            View btn_confirm = findViewById(R.id.btn_confirm);
            TextView btn_title1 = findViewById(R.id.btn_title1);
            TextView btn_title2 = findViewById(R.id.btn_title2);
            TextView btn_title3 = findViewById(R.id.btn_title3);
            btn_title4 = findViewById(R.id.btn_title4);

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

            applyUserList = new ArrayList<>();
            groupUserList = new ArrayList<>();
            nearbyUserList = new ArrayList<>();
            familiarUserList = new ArrayList<>();

            RecyclerView allRecyclerView = findViewById(R.id.allRecyclerView);
            allRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
            allAdapter = new ChatAllAdapter(this, onlineList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Positions are checked against the current size because onlineList can shrink
                    // between binding and click.
                    if (position < onlineList.size()) {
                        UserDetailPageActivity.startActivity(XQRoomAudioActivity.this, onlineList.get(position).getUid());
                    }
                }
            }, new OnItemClickHandler() {

                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        changeSpeakerForbid(onlineList.get(position).getUid());
                        // The forbidden flag is set locally right away, so the list shows the
                        // change without waiting for the server.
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
                        // Pre-fills "@nick " and moves the cursor to the end, ready for the rest
                        // of the message.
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
                        userPresenter.getMainPage(onlineList.get(position).getUid(), 10004);
                    }
                }
            });
            allRecyclerView.setAdapter(allAdapter);

            part1Adapter = new ChatInvitePart1Adapter(this, onlineList, new OnItemClickHandler() {

                @Override
                public void onItemClick(int position) {
                    ChatMessage chatMessage = onlineList.get(position);
                    int result = -1;
                    // Slot 0 is the owner's seat, so seat searches start at 1. A user whose uid
                    // already sits in a guest slot is rejected before any invite goes out.
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid())) {
                            if (chatMessage.getUid().equals(chatSpeakerList.get(i).getUid())) {
                                ToastUtil.show(XQRoomAudioActivity.this, "该用户已在麦上");
                                return;
                            }
                        }
                    }
                    Log.d("XQRoomAudioActivity==", "onItemClick: adapter1==" + invitedPos);
                    // A user who has not applied always gets the first guest slot whose streamId
                    // is empty, whatever invitedPos holds. The slot index is passed zero-based: if
                    // slot 3 is the first free one, sendInvite receives 2.
                    if (!chatMessage.isSpeakerApply()) {
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                                result = i;
                                break;
                            }
                        }
                        if (result == -1) {
                            ToastUtil.show(XQRoomAudioActivity.this, "麦上有人");
                            return;
                        }
                        sendInvite(result - 1, position, chatMessage.getUid(), chatMessage.isSpeakerApply());
                        return;
                    }
                    // For a user who has applied, invitedPos 1 to 8 names the clicked seat, which
                    // is passed on as invitedPos - 1 without checking whether it is taken. 100 is
                    // the value wired to layout_online2 and means "first free seat". Any other
                    // value sends nothing.
                    switch (invitedPos) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            sendInvite(invitedPos - 1, position, chatMessage.getUid(), chatMessage.isSpeakerApply());
                            break;
                        case 100:
                            for (int i = 1; i < chatSpeakerList.size(); i++) {
                                if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                                    result = i;
                                    break;
                                }
                            }
                            if (result == -1) {
                                ToastUtil.show(XQRoomAudioActivity.this, "麦上有人");
                                return;
                            }
                            sendInvite(result - 1, position, chatMessage.getUid(), chatMessage.isSpeakerApply());
                            break;
                    }
                }
            });

            part2Adapter = new ChatInvitePart2Adapter(this, nearbyUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Taps toggle one user's selection. part4 reuses the part3 adapter class with
                    // the group list.
                    nearbyUserList.get(position).setSelected(!nearbyUserList.get(position).isSelected());
                    part2Adapter.setData(nearbyUserList);
                }
            });
            part3Adapter = new ChatInvitePart3Adapter(this, familiarUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    familiarUserList.get(position).setSelected(!familiarUserList.get(position).isSelected());
                    part3Adapter.setData(familiarUserList);
                }
            });
            part4Adapter = new ChatInvitePart3Adapter(this, groupUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    groupUserList.get(position).setSelected(!groupUserList.get(position).isSelected());
                    part4Adapter.setData(groupUserList);
                }
            });

        } else {
            layout_online2.setVisibility(View.GONE);
            btn_apply = findViewById(R.id.btn_apply);
            btn_share_tag = findViewById(R.id.btn_share_tag);
            btn_apply_tag = findViewById(R.id.btn_apply_tag);
            layout_apply = findViewById(R.id.layout_apply);

            checkApplyTag(false);

            // A stored file name selects a remote image for the apply button; otherwise the
            // bundled icon is used.
            if (FormatUtil.isNotEmpty(indexBtn)) {
                ImageUtil.showImg(this, "https://a-cdn.app.example/pic/bg/" + indexBtn, btn_apply, false);
            } else {
                ImageUtil.showImg(this, R.drawable.icon_room_apply, btn_apply, false);
            }

            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkApplyCondition();
                }
            });
        }


        // Runs after every list, adapter and view above has been created.
        enterRoom();

        // The wake-from-notification event is reported once, and the flag is cleared so a repeat
        // run does not report it again.
        if (fromNotification) {
            fromNotification = false;
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1028100000000", "系统通知-唤醒", null, null, null));
            }
        }
    }

}
