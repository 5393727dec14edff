package com.fenrora.hongniang.module.part2.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Room screen that joins the live room, fills the three seats from chatSpeakerList, and posts
 * entrance, history and welcome messages.
 */
public class XQRoomActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private boolean changeZSANDDTRoom;

    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private TextureView anchor_view;
    private TextureView anchor_view_guest1;
    private TextureView anchor_view_guest2;
    private boolean isOwner;
    private View layout_heart;
    private TextView tv_heart;
    private View layout_group1;
    private View layout_group2;
    private View anchor_view_guest1_invite;
    private View anchor_view_guest2_invite;
    private View layout_tip11;
    private View layout_tip22;
    private TextView tv_tip12;
    private TextView tv_tip22;
    private UserPresenter userPresenter;
    private String rid;
    private String gid;
    private int pointTag;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private String roomType;
    private boolean isInChest;
    private long kbTime;
    private ImageView image_dan;
    private View image_wb;
    private boolean isInRoom;
    private boolean isInvited;
    private SpeakerHandler speakerHandler;

    /**
     * Holds the activity weakly, so a pending delayed message does not keep a finished activity in
     * memory. A message is dropped once the activity is gone or destroyed.
     */
    private static class SpeakerHandler extends Handler {

        private WeakReference<XQRoomActivity> weakReference;

        private SpeakerHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XQRoomActivity activity = weakReference.get();
            if (activity != null && !activity.isDestroyed()) {
                activity.checkToDialog();
            }
        }

    }

    private TextView tv_friend_msg1, tv_friend_msg2;

	private EnterRoom enterRoom;

    private ZegoLiveRoom zegoLiveRoom;

    private View guest_info1;
    private View guest_info2;


	/**
	 * Joins the live room. On success it sets the chest state, replays chat history, posts the
	 * entrance and welcome lines, attaches each seat's stream, and may move this user onto a seat.
	 */
	private void loginRoom() {
		// When changeZSANDDTRoom is set, kbTime keeps its earlier value instead of restarting at
		// this login.
		if (!changeZSANDDTRoom) {
            kbTime = System.currentTimeMillis();
        }
        if (!isOwner) {
            // Only non-owners queue this message, 60000 ms (one minute) after login starts,
            // whether or not the login succeeds.
            bdHandler.sendEmptyMessageDelayed(0, 60000);
        }
        // The room id is rid with a fixed prefix. Every view and state change below runs only
        // after the callback reports errorCode 0.
        zegoLiveRoom.loginRoom("prodXq" + rid, 1, new IZegoLoginCompletionCallback() {

            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                if (errorCode == 0) {
                    isInRoom = true;
                    // A non-empty chest uid puts the room in chest mode. Pending acChangeHandler
                    // work is cleared, and the timer starts only when the chest status is 3.
                    if (enterRoom.getChestInfo() != null && FormatUtil.isNotEmpty(enterRoom.getChestInfo().getUid())) {
                        isInChest = true;
                        image_wb.setVisibility(View.VISIBLE);
                        image_dan.setVisibility(View.INVISIBLE);
                        if (acChangeHandler != null) {
                            acChangeHandler.removeCallbacksAndMessages(null);
                        }
                        if (enterRoom.getChestInfo().getStatus() == 3) {
                            startTimer(enterRoom.getChestInfo().getCountTime());
                        }
                    } else {
                        isInChest = false;
                    }
                    Log.d("XQRoomActivity===", "onLoginCompletion:登录房间成功 roomId == " + rid+" and length=="+zegoStreamInfos.length);

                    // The room task is fetched only for an owner whose stored userRole is 1.
                    if (isOwner && Preference.getInt(XQRoomActivity.this, "userRole") == 1) {
                        userPresenter.getRoomTask();
                    }

               if (enterRoom != null&&FormatUtil.isNotEmpty(enterRoom.getLoverDiamond())) {
                 // getLoverDiamond must hold a decimal int here, because Integer.parseInt throws
                 // on anything else.
                 int data=Integer.parseInt(enterRoom.getLoverDiamond());

                 // The heart counter shows only below 5200: 5199 is shown, 5200 and above hide it.
                 // A missing value also hides it.
                 if(data<5200){
                     layout_heart.setVisibility(View.VISIBLE);
                     // setText(int) would treat a bare int as a string resource id, so the count
                     // is formatted to text first.
                     tv_heart.setText(String.format("%s", data));
                 }else{
                     layout_heart.setVisibility(View.GONE);
                 }
                 }else{
                     layout_heart.setVisibility(View.GONE);
                }


                    if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                        if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
                            for (ChatMessage message : enterRoom.getRecords()) {
                                // History records are re-tagged as type 2, the same type the
                                // owner's welcome line uses at 279.
                                message.setMessageType(2);
                                updateData(message);
                            }
                        }
                        ChatMessage tipsMessage = new ChatMessage();
                        tipsMessage.setMessageType(1);
                        // An empty or null remind falls back to the built-in tip text.
                        tipsMessage.setContent(TextUtils.isEmpty(enterRoom.getRemind()) ? getResources().getString(R.string.chat_room_msg_tip) : enterRoom.getRemind());
                        updateData(tipsMessage);
                        // In room type "2", the entrance message is hidden only when userHide is
                        // 2. In other rooms it shows only when userHide is 0. A userHide of 1
                        // therefore shows here but hides there.
                        if ("2".equals(enterRoom.getRoomType())) {
                            if (Preference.getInt(XQRoomActivity.this, "userHide") != 2){
                                ChatMessage chatMessage = new ChatMessage();
                                // 入场消息
                                chatMessage.setMessageType(7);
                                // 头像及信息设置
                                chatMessage.setUid(Preference.getString(XQRoomActivity.this, "userId"));
                                chatMessage.setNickName(Preference.getString(XQRoomActivity.this, "userName"));
                                chatMessage.setAvatar(Preference.getString(XQRoomActivity.this, "avatar"));
                                chatMessage.setGender(Preference.getInt(XQRoomActivity.this, "userGender"));
                                chatMessage.setAngelLevel(Preference.getString(XQRoomActivity.this, "key_angel_level"));
                                chatMessage.setLoverName(Preference.getString(XQRoomActivity.this, "key_lover_name"));
                                chatMessage.setGuardName(Preference.getString(XQRoomActivity.this, "key_guard_name"));
                                chatMessage.setVipType(Preference.getString(XQRoomActivity.this, "key_vip_tag"));
                                chatMessage.setHeadType(Preference.getString(XQRoomActivity.this, "key_head_tag"));
                                chatMessage.setBlessLevel(Preference.getString(XQRoomActivity.this, "key_bless_tag"));

                                int spoofLevel = Preference.getInt(XQRoomActivity.this, "key_spoof_level");
                                int laborLevel = Preference.getInt(XQRoomActivity.this, "key_labor_level");

                                chatMessage.setSpoofLevel(spoofLevel);
                                chatMessage.setLaborLevel(laborLevel);

                                // The event fields are attached only while the stored end time is
                                // still in the future.
                                long time = Preference.getLong(XQRoomActivity.this, "KEY_QIXI_LOVER_END_TIME") - System.currentTimeMillis();
                                if (time > 0) {
                                    chatMessage.setQixiLoverLevel(Preference.getInt(XQRoomActivity.this, "KEY_QIXI_LOVER_LEVEL"));
                                    chatMessage.setQixiLoverName(Preference.getString(XQRoomActivity.this, "KEY_QIXI_LOVER_NAME"));
                                }

                                // 个性化设置
                                ConfigResponse.EffectShop bubbleResponse = DataUtil.getBubbelOrMedalData(XQRoomActivity.this, "KEY_PERSONAL_GET_BUBBEL");
                                if (bubbleResponse != null) {
                                    chatMessage.bubbelId = bubbleResponse.getEffectId();
                                }

                                ConfigResponse.EffectShop medalResponse = DataUtil.getBubbelOrMedalData(XQRoomActivity.this, "KEY_PERSONAL_GET_MEDAL");
                                if (medalResponse != null) {
                                    chatMessage.medalId = medalResponse.getEffectId();
                                }

                                ConfigResponse.EffectShop headBean = DataUtil.getHeadData(XQRoomActivity.this);
                                ConfigResponse.EffectShop enterDate = DataUtil.getEnterData(XQRoomActivity.this);

                                if (headBean != null) {
                                    Log.d("XQRoomActivity===", "onLoginCompletion: headBean=" + headBean.getEffectId());
                                    chatMessage.setHeadId(headBean.getEffectId());
                                }

                                if (enterDate != null) {
                                    chatMessage.setEnterId(enterDate.getEffectId());
                                }
                                updateData(chatMessage);

                                // The entrance message also goes to the angel list when it carries
                                // an enter effect, when spoofLevel is 1 or 2, or when laborLevel
                                // is above 0.
                                if (FormatUtil.isNotEmpty(chatMessage.getEnterId()) || (spoofLevel == 1 || spoofLevel == 2) || laborLevel > 0) {
                                    addAngelToList(chatMessage);
                                }
                            }
                        }else{
                            // Outside room type "2", any userHide other than 0 skips the entrance
                            // message.
                            if(Preference.getInt(XQRoomActivity.this,
                                    "userHide")==0){
                                ChatMessage chatMessage = new ChatMessage();
                                // 入场消息
                                chatMessage.setMessageType(7);
                                // 头像及信息设置
                                chatMessage.setUid(Preference.getString(XQRoomActivity.this, "userId"));
                                chatMessage.setNickName(Preference.getString(XQRoomActivity.this, "userName"));
                                chatMessage.setAvatar(Preference.getString(XQRoomActivity.this, "avatar"));
                                chatMessage.setGender(Preference.getInt(XQRoomActivity.this, "userGender"));
                                chatMessage.setAngelLevel(Preference.getString(XQRoomActivity.this, "key_angel_level"));
                                chatMessage.setLoverName(Preference.getString(XQRoomActivity.this, "key_lover_name"));
                                chatMessage.setGuardName(Preference.getString(XQRoomActivity.this, "key_guard_name"));
                                chatMessage.setVipType(Preference.getString(XQRoomActivity.this, "key_vip_tag"));
                                chatMessage.setHeadType(Preference.getString(XQRoomActivity.this, "key_head_tag"));
                                chatMessage.setBlessLevel(Preference.getString(XQRoomActivity.this, "key_bless_tag"));

                                int spoofLevel = Preference.getInt(XQRoomActivity.this, "key_spoof_level");
                                int laborLevel = Preference.getInt(XQRoomActivity.this, "key_labor_level");

                                chatMessage.setSpoofLevel(spoofLevel);
                                chatMessage.setLaborLevel(laborLevel);

                                long time = Preference.getLong(XQRoomActivity.this, "KEY_QIXI_LOVER_END_TIME") - System.currentTimeMillis();
                                if (time > 0) {
                                    chatMessage.setQixiLoverLevel(Preference.getInt(XQRoomActivity.this, "KEY_QIXI_LOVER_LEVEL"));
                                    chatMessage.setQixiLoverName(Preference.getString(XQRoomActivity.this, "KEY_QIXI_LOVER_NAME"));
                                }

                                // 个性化设置
                                ConfigResponse.EffectShop bubbleResponse = DataUtil.getBubbelOrMedalData(XQRoomActivity.this, "KEY_PERSONAL_GET_BUBBEL");
                                if (bubbleResponse != null) {
                                    chatMessage.bubbelId = bubbleResponse.getEffectId();
                                }

                                ConfigResponse.EffectShop medalResponse = DataUtil.getBubbelOrMedalData(XQRoomActivity.this, "KEY_PERSONAL_GET_MEDAL");
                                if (medalResponse != null) {
                                    chatMessage.medalId = medalResponse.getEffectId();
                                }

                                ConfigResponse.EffectShop headBean = DataUtil.getHeadData(XQRoomActivity.this);
                                ConfigResponse.EffectShop enterDate = DataUtil.getEnterData(XQRoomActivity.this);

                                if (headBean != null) {
                                    Log.d("XQRoomActivity===", "onLoginCompletion: headBean=" + headBean.getEffectId());
                                    chatMessage.setHeadId(headBean.getEffectId());
                                }

                                if (enterDate != null) {
                                    chatMessage.setEnterId(enterDate.getEffectId());
                                }
                                updateData(chatMessage);

                                if (FormatUtil.isNotEmpty(chatMessage.getEnterId()) || (spoofLevel == 1 || spoofLevel == 2) || laborLevel > 0) {
                                    addAngelToList(chatMessage);
                                }
                            }
                        }
                        // The welcome cooldown is stored per gid, so each gid has its own daily
                        // limit.
                        long time = Preference.getLong(XQRoomActivity.this, "key_welcome_time_" + gid);

                        if ("2".equals(enterRoom.getRoomType())) {
                            if(Preference.getInt(XQRoomActivity.this,
                                    "userHide")!=2){
                                if (!isOwner) {
                                    // Only non-owners get a welcome, and only once the stored time
                                    // has passed.
                                    if (System.currentTimeMillis() > time) {
                                        // 发送欢迎语
                                        ChatMessage chatMessage = new ChatMessage();
                                        chatMessage.setMessageType(2);
                                        chatMessage.setUid(enterRoom.getOwnerInfo().getUid());
                                        chatMessage.setNickName(enterRoom.getOwnerInfo().getNickName());
                                        chatMessage.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                                        chatMessage.setGender(enterRoom.getOwnerInfo().getGender());
                                        String[] strings;
                                        if (Preference.getInt(XQRoomActivity.this, "userGender") == 2) {
                                            strings = getResources().getStringArray(R.array.welcome_woman);
                                        } else {
                                            strings = getResources().getStringArray(R.array.welcome_man);
                                        }
                                        List<String> list = Arrays.asList(strings);
                                        Random random = new Random();
                                        // nextInt needs a positive bound, so the chosen welcome
                                        // array must hold at least one line.
                                        String string = list.get(random.nextInt(list.size()));
                                        // The welcome has the form "@<userName> <line>" and is
                                        // sent under the owner's identity.
                                        chatMessage.setContent(String.format("@%s %s", Preference.getString(XQRoomActivity.this, "userName"), string));
                                        updateData(chatMessage);
                                        // The next welcome is allowed only after now + 24 * 3600 *
                                        // 1000 = 86,400,000 ms (24 hours), so each gid greets at
                                        // most once a day. The product still fits in an int, which
                                        // tops out near 2.1 billion.
                                        Preference.saveLong(XQRoomActivity.this, "key_welcome_time_" + gid, System.currentTimeMillis() + 24 * 3600 * 1000);
                                    }
                                }
                            }

                        }else{
                            if(Preference.getInt(XQRoomActivity.this,
                                    "userHide")==0){
                                if (!isOwner) {
                                    if (System.currentTimeMillis() > time) {
                                        ChatMessage chatMessage = new ChatMessage();
                                        chatMessage.setMessageType(2);
                                        chatMessage.setUid(enterRoom.getOwnerInfo().getUid());
                                        chatMessage.setNickName(enterRoom.getOwnerInfo().getNickName());
                                        chatMessage.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                                        chatMessage.setGender(enterRoom.getOwnerInfo().getGender());
                                        String[] strings;
                                        if (Preference.getInt(XQRoomActivity.this, "userGender") == 2) {
                                            strings = getResources().getStringArray(R.array.welcome_woman);
                                        } else {
                                            strings = getResources().getStringArray(R.array.welcome_man);
                                        }
                                        List<String> list = Arrays.asList(strings);
                                        Random random = new Random();
                                        String string = list.get(random.nextInt(list.size()));
                                        chatMessage.setContent(String.format("@%s %s", Preference.getString(XQRoomActivity.this, "userName"), string));
                                        updateData(chatMessage);
                                        // Same 86,400,000 ms per-gid gap as the room type "2"
                                        // branch. Both branches write the same key, so a welcome
                                        // in either room type blocks the other for a day.
                                        Preference.saveLong(XQRoomActivity.this, "key_welcome_time_" + gid, System.currentTimeMillis() + 24 * 3600 * 1000);
                                    }
                                }
                            }
                        }

                        ArrayList<EnterRoom.Speaker> speakers = enterRoom.getSpeaker();
                        EnterRoom.Speaker speaker1 = null;
                        EnterRoom.Speaker speaker2 = null;

                        if (speakers != null) {
                            // Only sizes 1 and 2 fill the speakers. An empty list, or one longer
                            // than 2, leaves both null, so neither check at 436 or 442 can fire.
                            if (speakers.size() == 2) {
                                speaker1 = speakers.get(0);
                                speaker2 = speakers.get(1);
                            } else if (speakers.size() == 1) {
                                speaker1 = speakers.get(0);
                            }
                        }

                        // Both guest info panels start hidden before the seats are filled.
                        guest_info1.setVisibility(View.INVISIBLE);
                        guest_info2.setVisibility(View.INVISIBLE);
                        String userId = Preference.getString(XQRoomActivity.this, "userId");
                        // 麦位0为主播,1、2为嘉宾:别人的流拉流播放,自己的流预览并推流
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            String streamid = chatSpeaker.getStreamId();
                            if (FormatUtil.isNotEmpty(streamid) && FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                switch (i) {
                                    case 0:
                     // Your own uid on a seat means you preview and publish your stream into that
                     // view. Any other uid means that stream is pulled into the view.
                     if (!chatSpeaker.getUid().equals(userId)) {//非主播看主播

                                            zegoLiveRoom.startPlayingStream(streamid, anchor_view);
                                            zegoLiveRoom.setViewMode(1, streamid);
                                        } else {
                                            zegoLiveRoom.setPreviewView(anchor_view);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamid, rid, 0);
                                        }
                                        break;
                                    case 1:
                                        anchor_view_guest1_invite.setVisibility(View.GONE);
                                        layout_tip11.setVisibility(View.GONE);
                                        tv_tip12.setVisibility(View.GONE);

                                        // Restores full opacity on a seat once someone is on it.
                                        layout_group1.setAlpha(1);

                                        if (!chatSpeaker.getUid().equals(userId)) {//看副1
                                            zegoLiveRoom.startPlayingStream(streamid, anchor_view_guest1);
                                            zegoLiveRoom.setViewMode(1, streamid);

                                            tv_friend_msg1.setVisibility(View.VISIBLE);
                                            if (DataUtil.isFriend(XQRoomActivity.this, chatSpeaker.getUid())) {
                                                tv_friend_msg1.setText("发消息");
                                            } else {
                                                tv_friend_msg1.setText("加好友");
                                            }
                                        } else {//副1看副1
                                            zegoLiveRoom.setPreviewView(anchor_view_guest1);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamid, rid, 0);

                                            tv_friend_msg1.setVisibility(View.GONE);
                                        }

                                        // The mute icon is set here only when the seat is muted.
                                        if (chatSpeakerList.get(i).isSpeakerMute()) {
                                            anchor_mic_guest1.setImageResource(R.drawable.mic_mute);
                                        }
                                        if (chatSpeaker.getUid().equals(userId)) {//自己在麦上时显示麦克风并同步静音状态
                                            anchor_mic_guest1.setVisibility(View.VISIBLE);
                                            // The mic is enabled exactly when the seat is not
                                            // muted, so the engine state follows the seat's mute
                                            // flag.
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 2:
                                        anchor_view_guest2_invite.setVisibility(View.GONE);
                                        layout_tip22.setVisibility(View.GONE);
                                        tv_tip22.setVisibility(View.GONE);

                                        layout_group2.setAlpha(1);

                                        if (!chatSpeaker.getUid().equals(userId)) {//看副2
                                            zegoLiveRoom.startPlayingStream(streamid, anchor_view_guest2);
                                            zegoLiveRoom.setViewMode(1, streamid);


                                            tv_friend_msg2.setVisibility(View.VISIBLE);
                                            if (DataUtil.isFriend(XQRoomActivity.this, chatSpeaker.getUid())) {
                                                tv_friend_msg2.setText("发消息");
                                            } else {
                                                tv_friend_msg2.setText("加好友");
                                            }
                                        } else {//副2看副2
                                            zegoLiveRoom.setPreviewView(anchor_view_guest2);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamid, rid, 0);

                                            tv_friend_msg2.setVisibility(View.GONE);
                                        }

                                        if (chatSpeakerList.get(i).isSpeakerMute()) {
                                            anchor_mic_guest2.setImageResource(R.drawable.mic_mute);
                                        }
                                        if (chatSpeaker.getUid().equals(userId)) {//自己在麦上时显示麦克风并同步静音状态
                                            anchor_mic_guest2.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                }
                            }
                        }
                        // In room type "2", a visible non-owner leaves when the slot for their
                        // gender is taken. Gender 1 checks speaker1 and gender 2 checks speaker2,
                        // so the slot is chosen by gender.
                        if ("2".equals(roomType) && !isOwner && Preference.getInt(XQRoomActivity.this, "userHide") != 2) {
                            if (Preference.getInt(XQRoomActivity.this, "userGender") == 1) {
                                if (speaker1 != null) {
                                    ToastUtil.show(XQRoomActivity.this, "当前麦序已有人");
                                    finish();
                                }
                            }
                            if (Preference.getInt(XQRoomActivity.this, "userGender") == 2) {
                                if (speaker2 != null) {
                                    ToastUtil.show(XQRoomActivity.this, "当前麦序已有人");
                                    finish();
                                }
                            }
                        }

                        // The periodic handler starts only when owner info is present.
                        startHandler();
                    }

                    // This is an else-if, so an invited non-owner who is not gender 2 never
                    // reaches the room type "2" branch below and stays off the speaker slots.
                    if (isInvited && !isOwner) {
                        if (Preference.getInt(XQRoomActivity.this, "userGender") == 2) {
                            pointTag = 3;
                            goToSpeaker();
                        }
                    } else if ("2".equals(roomType) && !isOwner && Preference.getInt(XQRoomActivity.this, "userHide") != 2) {
                        pointTag = 3;
                        goToSpeaker();
                    }

                    // One SpeakerHandler is reused across logins. Every successful login queues
                    // another check 5000 ms later.
                    if (speakerHandler == null) {
                        speakerHandler = new SpeakerHandler(XQRoomActivity.this);
                    }
                    speakerHandler.sendEmptyMessageDelayed(0, 5 * 1000);
                } else {
                    Log.d("XQRoomActivity===", "onLoginCompletion: 登录房间失败, stateCode ==" + errorCode);
                }
            }
        });
    }

}
