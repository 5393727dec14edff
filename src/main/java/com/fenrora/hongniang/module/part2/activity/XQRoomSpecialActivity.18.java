package com.fenrora.hongniang.module.part2.activity;
import android.os.CountDownTimer;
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
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.ConfigResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Live room screen with one anchor seat and four guest seats, each backed by a ZegoLiveRoom
 * stream.
 */
public class XQRoomSpecialActivity extends BaseActivity implements UserView, View.OnClickListener,
        CountDownHelper.OnCountDownListener {

    private ZegoLiveRoom zegoLiveRoom;

    private TextureView anchor_view;
    private TextureView anchor_view_guest1;
    private TextureView anchor_view_guest2;
    private TextureView anchor_view_guest3;
    private TextureView anchor_view_guest4;

    private String rid, gid;

    private ImageView anchor_mic_guest1, anchor_mic_guest2, anchor_mic_guest3, anchor_mic_guest4;
    private ImageView anchor_view_guest1_invite, anchor_view_guest2_invite, anchor_view_guest3_invite, anchor_view_guest4_invite;

    private ArrayList<ChatSpeaker> chatSpeakerList;


    private boolean isOwner;


    private EnterRoom enterRoom;
    private View layout_heart_part, layout_group2, layout_group3, layout_group4, layout_group5;
    private TextView tv_heart;
    private ImageView image_wb;
    private ImageView image_dan;

    private long kbTime;

    private CountDownTimer timer;

    private boolean isInRoom;


    /**
     * Records the start time, logs into the live room, and on success fills the chat with history,
     * tip, entry and welcome messages, then binds each seat's stream to its view.
     */
    private void loginRoom() {
        // Login start time, taken before the asynchronous login call.
        kbTime = System.currentTimeMillis();
        if (!isOwner) {
            // Non-owners queue message 0 on bdHandler to fire 60 seconds after login starts.
            bdHandler.sendEmptyMessageDelayed(0, 60000);
        }
        // The engine room id is "prodXq" plus rid. Everything below runs only in the completion
        // callback, and an errorCode of 0 means success.
        zegoLiveRoom.loginRoom("prodXq" + rid, 1, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                if (errorCode == 0) {

                    isInRoom = true;

                    // When a chest has an owner uid, image_wb replaces image_dan and pending
                    // acChangeHandler messages are dropped. A countdown starts only when the
                    // status is 3.
                    if (enterRoom.getChestInfo() != null && FormatUtil.isNotEmpty(enterRoom.getChestInfo().getUid())) {
                        image_wb.setVisibility(View.VISIBLE);
                        image_dan.setVisibility(View.INVISIBLE);
                        if (acChangeHandler != null) {
                            acChangeHandler.removeCallbacksAndMessages(null);
                        }
                        if (enterRoom.getChestInfo().getStatus() == 3) {
                            startTimer(enterRoom.getChestInfo().getCountTime());
                        }
                    }
                    // This reads zegoStreamInfos.length, so it relies on a non-null array on
                    // success.
                    Log.d("XQSpecial==", "onLoginCompletion:登录房间成功 roomId == " + rid + " and length==" + zegoStreamInfos.length);

                    if (enterRoom != null && FormatUtil.isNotEmpty(enterRoom.getLoverDiamond())) {
                        // parseInt throws on a non-numeric value. The heart panel shows only below
                        // 5200, so 5199 is shown and 5200 hides it.
                        int heart = Integer.parseInt(enterRoom.getLoverDiamond());
                        if (heart < 5200) {
                            layout_heart_part.setVisibility(View.VISIBLE);
                            tv_heart.setText(String.format("%s", heart));
                        } else {
                            layout_heart_part.setVisibility(View.GONE);
                        }
                    } else {
                        layout_heart_part.setVisibility(View.GONE);
                    }

                    if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                        // History records are replayed as type 2 messages before the tip, so they
                        // appear above it.
                        if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
                            for (ChatMessage chatMessage : enterRoom.getRecords()) {
                                chatMessage.setMessageType(2);
                                updateData(chatMessage);
                            }
                        }


                        // Type 1 tip message uses the room's remind text, or the default tip when
                        // that is empty.
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setMessageType(1);
                        chatMessage.setContent(TextUtils.isEmpty(enterRoom.getRemind())
                                ? getResources().getString(R.string.chat_room_msg_tip)
                                : enterRoom.getRemind());
                        updateData(chatMessage);

                        //隐身状态不显示进场特效和欢迎
                        if (Preference.getInt(XQRoomSpecialActivity.this, "userHide") == 0) {
                            //先显示个人进场动画
                            ChatMessage enterMessage = new ChatMessage();
                            // Type 7 entry message is built entirely from locally stored profile
                            // values, not from the server.
                            enterMessage.setMessageType(7);
                            enterMessage.setUid(Preference.getString(XQRoomSpecialActivity.this, "userId"));
                            enterMessage.setNickName(Preference.getString(XQRoomSpecialActivity.this, "userName"));
                            enterMessage.setAvatar(Preference.getString(XQRoomSpecialActivity.this, "avatar"));
                            enterMessage.setGender(Preference.getInt(XQRoomSpecialActivity.this, "userGender"));

                            enterMessage.setAngelLevel(Preference.getString(XQRoomSpecialActivity.this, "key_angel_level"));
                            enterMessage.setLoverName(Preference.getString(XQRoomSpecialActivity.this, "key_lover_name"));
                            enterMessage.setGuardName(Preference.getString(XQRoomSpecialActivity.this, "key_guard_name"));

                            enterMessage.setVipType(Preference.getString(XQRoomSpecialActivity.this, "key_vip_tag"));
                            enterMessage.setHeadType(Preference.getString(XQRoomSpecialActivity.this, "key_head_tag"));
                            enterMessage.setBlessLevel(Preference.getString(XQRoomSpecialActivity.this, "key_bless_tag"));

                            int spoofLevel = Preference.getInt(XQRoomSpecialActivity.this, "key_spoof_level");
                            int laborLevel = Preference.getInt(XQRoomSpecialActivity.this, "key_labor_level");
                            enterMessage.setSpoofLevel(spoofLevel);
                            enterMessage.setLaborLevel(laborLevel);

                            //七夕情侣数据设置
                            long qixiEndTime = Preference.getLong(XQRoomSpecialActivity.this, "KEY_QIXI_LOVER_END_TIME");
                            // Qixi lover fields are attached only while the stored end time is
                            // still in the future.
                            if (qixiEndTime - System.currentTimeMillis() > 0) {
                                //七夕情侣
                                int qixiLoverLevel = Preference.getInt(XQRoomSpecialActivity.this, "KEY_QIXI_LOVER_LEVEL");
                                String qixiLoverName = Preference.getString(XQRoomSpecialActivity.this, "KEY_QIXI_LOVER_NAME");
                                enterMessage.setQixiLoverLevel(qixiLoverLevel);
                                enterMessage.setQixiLoverName(qixiLoverName);
                            }

                            ConfigResponse.EffectShop bubbelEffect = DataUtil.getBubbelOrMedalData(XQRoomSpecialActivity.this, "KEY_PERSONAL_GET_BUBBEL");
                            if (bubbelEffect != null) {
                                enterMessage.bubbelId = bubbelEffect.getEffectId();
                            }
                            ConfigResponse.EffectShop medalEffect = DataUtil.getBubbelOrMedalData(XQRoomSpecialActivity.this, "KEY_PERSONAL_GET_MEDAL");
                            if (medalEffect != null) {
                                enterMessage.medalId = medalEffect.getEffectId();
                            }

                            ConfigResponse.EffectShop headEffect = DataUtil.getHeadData(XQRoomSpecialActivity.this);
                            ConfigResponse.EffectShop enterEffect = DataUtil.getEnterData(XQRoomSpecialActivity.this);
                            if (headEffect != null) {
                                enterMessage.setHeadId(headEffect.getEffectId());
                            }
                            if (enterEffect != null) {
                                enterMessage.setEnterId(enterEffect.getEffectId());
                            }

                            updateData(enterMessage);
                            //如果有进房间特效、诈骗等级为1或2、或劳动等级大于0，存入天使列表
                            if (FormatUtil.isNotEmpty(enterMessage.getEnterId()) || spoofLevel == 1 || spoofLevel == 2 ||
                                    laborLevel > 0) {
                                addAngelToList(enterMessage);
                            }
                        }

                        //主播欢迎
                        long temp = Preference.getLong(XQRoomSpecialActivity.this,
                                "key_welcome_time_" + gid);
                        // The owner never welcomes themself, and hidden users get no welcome.
                        if (Preference.getInt(XQRoomSpecialActivity.this, "userHide") == 0 &&
                                !isOwner && System.currentTimeMillis() > temp) {
                            ChatMessage welcomeMessage = new ChatMessage();
                            welcomeMessage.setMessageType(2);
                            welcomeMessage.setUid(enterRoom.getOwnerInfo().getUid());
                            welcomeMessage.setNickName(enterRoom.getOwnerInfo().getNickName());
                            welcomeMessage.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                            welcomeMessage.setGender(enterRoom.getOwnerInfo().getGender());

                            List<String> list = null;
                            // A stored gender of 2 selects welcome_woman, and any other value
                            // selects welcome_man.
                            if (Preference.getInt(XQRoomSpecialActivity.this, "userGender") == 2) {
                                list = Arrays.asList(getResources().getStringArray(R.array.welcome_woman));
                            } else {
                                list = Arrays.asList(getResources().getStringArray(R.array.welcome_man));
                            }
                            // Picks a random line from the gender-specific array. An empty array
                            // makes nextInt throw.
                            String msg = list.get(new Random().nextInt(list.size()));

                            welcomeMessage.setContent(String.format("@%s %s",
                                    Preference.getString(XQRoomSpecialActivity.this, "userName"), msg));
                            updateData(welcomeMessage);
                            // Blocks repeats for one day. A welcome at time T stores T +
                            // 86,400,000 ms, so the next one can appear only after that.
                            Preference.saveLong(XQRoomSpecialActivity.this, "key_welcome_time_" + gid,
                                    System.currentTimeMillis() + 24 * 60 * 60 * 1000);
                        }


                        // List index i is the seat. 0 goes to anchor_view and 1 to 4 go to guest
                        // views 1 to 4. Entries past index 4 match no case and are ignored.
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            String streamId = chatSpeakerList.get(i).getStreamId();

                            Log.d("XQSpecial==", "onLoginCompletion: streamId==" + streamId);

                            // A seat with no stream id is skipped, so it keeps its invite button
                            // and group alpha.
                            if (!FormatUtil.isNotEmpty(streamId)) {
                                continue;
                            }

                            switch (i) {
                                case 0:
                                    // A seat's stream id is "xq" followed by the user id, so
                                    // stripping "xq" and matching the stored userId tells whether
                                    // this seat is ours. Our own seat publishes the local camera
                                    // preview under that stream id in room rid, and any other seat
                                    // is played as a remote stream. replace() removes every "xq",
                                    // not just the prefix.
                                    if (!Preference.getString(XQRoomSpecialActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        zegoLiveRoom.startPlayingStream(streamId, anchor_view);
                                        zegoLiveRoom.setViewMode(1, streamId);
                                    } else {
                                        zegoLiveRoom.setPreviewView(anchor_view);
                                        zegoLiveRoom.setPreviewViewMode(1);
                                        zegoLiveRoom.startPreview();
                                        zegoLiveRoom.startPublishing(streamId, rid, 0);
                                    }
                                    break;
                                case 1:
                                    // An occupied guest seat hides its invite button and makes its
                                    // group fully opaque.
                                    anchor_view_guest1_invite.setVisibility(View.GONE);
                                    layout_group2.setAlpha(1);
                                    if (!Preference.getString(XQRoomSpecialActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest1);
                                        zegoLiveRoom.setViewMode(1, streamId);
                                    } else {
                                        zegoLiveRoom.setPreviewView(anchor_view_guest1);
                                        zegoLiveRoom.setPreviewViewMode(1);
                                        zegoLiveRoom.startPreview();
                                        zegoLiveRoom.startPublishing(streamId, rid, 0);
                                    }
                                    // The mute icon is only ever switched to mic_mute here and is
                                    // never set back for unmuted seats.
                                    if (chatSpeakerList.get(i).isSpeakerMute()) {
                                        anchor_mic_guest1.setImageResource(R.drawable.mic_mute);
                                    }
                                    // Only our own seat shows the mic icon, and the local mic
                                    // follows the server's mute flag for that seat.
                                    if (Preference.getString(XQRoomSpecialActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                                        zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                    }
                                    break;
                                case 2:
                                    anchor_view_guest2_invite.setVisibility(View.GONE);
                                    layout_group3.setAlpha(1);
                                    if (!Preference.getString(XQRoomSpecialActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest2);
                                        zegoLiveRoom.setViewMode(1, streamId);
                                    } else {
                                        zegoLiveRoom.setPreviewView(anchor_view_guest2);
                                        zegoLiveRoom.setPreviewViewMode(1);
                                        zegoLiveRoom.startPreview();
                                        zegoLiveRoom.startPublishing(streamId, rid, 0);
                                    }
                                    if (chatSpeakerList.get(i).isSpeakerMute()) {
                                        anchor_mic_guest2.setImageResource(R.drawable.mic_mute);
                                    }
                                    if (Preference.getString(XQRoomSpecialActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                                        zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                    }
                                    break;
                                case 3:
                                    anchor_view_guest3_invite.setVisibility(View.GONE);
                                    layout_group4.setAlpha(1);
                                    if (!Preference.getString(XQRoomSpecialActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest3);
                                        zegoLiveRoom.setViewMode(1, streamId);
                                    } else {
                                        zegoLiveRoom.setPreviewView(anchor_view_guest3);
                                        zegoLiveRoom.setPreviewViewMode(1);
                                        zegoLiveRoom.startPreview();
                                        zegoLiveRoom.startPublishing(streamId, rid, 0);
                                    }
                                    if (chatSpeakerList.get(i).isSpeakerMute()) {
                                        anchor_mic_guest3.setImageResource(R.drawable.mic_mute);
                                    }
                                    if (Preference.getString(XQRoomSpecialActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        anchor_mic_guest3.setVisibility(View.VISIBLE);
                                        zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                    }
                                    break;
                                case 4:
                                    anchor_view_guest4_invite.setVisibility(View.GONE);
                                    layout_group5.setAlpha(1);
                                    if (!Preference.getString(XQRoomSpecialActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest4);
                                        zegoLiveRoom.setViewMode(1, streamId);
                                    } else {
                                        zegoLiveRoom.setPreviewView(anchor_view_guest4);
                                        zegoLiveRoom.setPreviewViewMode(1);
                                        zegoLiveRoom.startPreview();
                                        zegoLiveRoom.startPublishing(streamId, rid, 0);
                                    }
                                    if (chatSpeakerList.get(i).isSpeakerMute()) {
                                        anchor_mic_guest4.setImageResource(R.drawable.mic_mute);
                                    }
                                    if (Preference.getString(XQRoomSpecialActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                        anchor_mic_guest4.setVisibility(View.VISIBLE);
                                        zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                    }
                                    break;
                            }
                        }
                    }

                    // startHandler runs only after a successful login.
                    startHandler();

                } else {
                    // A failed login is only logged: isInRoom stays unchanged and no seat or chat
                    // setup happens.
                    Log.d("XQSpecial==", "onLoginCompletion: 登录房间失败, stateCode ==" + errorCode);
                }

            }
        });

    }

    private void startTimer(int mCountDownTime) {
        // Only one countdown may run at a time. A leftover timer would fire onFinish a second
        // time.
        if (timer != null) {
            timer.cancel();
        }
        // The countdown is given in seconds and ticks every second, so 90 becomes a 90,000 ms
        // timer. The product is computed as an int before widening to long.
        timer = new CountDownTimer(mCountDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // onTick does nothing. On expiry the chest image is hidden and acListMethod runs
                // once.
                image_wb.setVisibility(View.GONE);
                acListMethod();
            }
        };
        timer.start();
    }
}
