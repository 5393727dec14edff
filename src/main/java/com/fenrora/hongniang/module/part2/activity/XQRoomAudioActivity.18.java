package com.fenrora.hongniang.module.part2.activity;

import android.text.TextUtils;
import android.util.Log;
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
 * Audio-only matchmaking room screen. chatSpeakerList index 0 is the host seat and indices 1 to 8
 * are the guest seats, each tied to its own avatar, name and mic views.
 */
public class XQRoomAudioActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {
    private String rid;
    private String gid;
    private EnterRoom enterRoom;

    private ImageView anchor_mic_guest1, anchor_mic_guest2, anchor_mic_guest3, anchor_mic_guest4,
            anchor_mic_guest5, anchor_mic_guest6, anchor_mic_guest7, anchor_mic_guest8;
    private ImageView anchor_avatar, anchor_avatar_guest1, anchor_avatar_guest2, anchor_avatar_guest3,
            anchor_avatar_guest4, anchor_avatar_guest22, anchor_avatar_guest33, anchor_avatar_guest44, anchor_avatar_guest11;
    private TextView anchor_name, anchor_name_guest1, anchor_name_guest2, anchor_name_guest3,
            anchor_name_guest4, anchor_name_guest5, anchor_name_guest6, anchor_name_guest7, anchor_name_guest8;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private boolean isOwner;//是否是主持人
    private ImageView image_wb, image_dan;
    private ZegoLiveRoom zegoLiveRoom;
    private boolean isInRoom;
    private TextView tv_heart;
    private View layout_heart;

    private long kbTime;

    /**
     * Logs into the Zego room and, once the login succeeds, builds the opening chat messages and
     * starts publishing or playing every seat's stream. kbTime is recorded before the login call
     * starts.
     */
    private void loginRoom() {
        kbTime = System.currentTimeMillis();
        if (!isOwner) {
            // Only non-owners get this message, posted after 60,000 ms (one minute).
            bdHandler.sendEmptyMessageDelayed(0, 1000 * 60);
        }
        // The Zego room id is the rid with a "prodXq" prefix, so rid "123" joins room "prodXq123".
        // The 1 is the login role passed to Zego.
        zegoLiveRoom.loginRoom("prodXq" + rid, 1, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int state, ZegoStreamInfo[] streamList) {
                // Only state 0 counts as success. Any other state is logged and nothing else is
                // set up.
                if (state == 0) {
                    // The room is audio only, so the camera is turned off as soon as the login
                    // succeeds.
                    zegoLiveRoom.enableCamera(false);
                    isInRoom = true;
                    // A chest with a uid shows image_wb instead of image_dan. It also drops every
                    // pending callback and message on acChangeHandler, so nothing queued there
                    // runs afterwards. The count-down starts only when the chest status is 3.
                    if (null != enterRoom.getChestInfo() && FormatUtil.isNotEmpty(enterRoom.getChestInfo().getUid())) {
                        image_wb.setVisibility(View.VISIBLE);
                        image_dan.setVisibility(View.INVISIBLE);
                        if (acChangeHandler != null) {
                            acChangeHandler.removeCallbacksAndMessages(null);
                        }
                        if (enterRoom.getChestInfo().getStatus() == 3) {
                            startTimer(enterRoom.getChestInfo().getCountTime());
                        }
                    }

                    Log.d("XQRoomAudioActivity==", "onLoginCompletion:\u767b\u5f55\u623f\u95f4\u6210\u529f roomId == " + rid + " and length==" + streamList.length);
                    // The heart counter shows only when loverDiamond is present and parses below
                    // 5200. For example, "1314" shows 1314, while "5200" or more hides the layout,
                    // and so does a missing value.
                    if (null != enterRoom && FormatUtil.isNotEmpty(enterRoom.getLoverDiamond())) {
                        int number = Integer.parseInt(enterRoom.getLoverDiamond());
                        if (number < 5200) {
                            layout_heart.setVisibility(View.VISIBLE);
                            tv_heart.setText(String.format("%s", number));
                        } else {
                            layout_heart.setVisibility(View.GONE);
                        }
                    } else {
                        layout_heart.setVisibility(View.GONE);
                    }
                    if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                        // Replayed history records are all forced to message type 2 before they
                        // are added, whatever type they arrived with.
                        if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
                            for (ChatMessage msg : enterRoom.getRecords()) {
                                msg.setMessageType(2);
                                updateData(msg);
                            }
                        }

                        // The type 1 tip is always added after the history. It uses the room's
                        // remind text, or the default chat tip when that text is empty.
                        ChatMessage msg = new ChatMessage();
                        msg.setMessageType(1);
                        msg.setContent(TextUtils.isEmpty(enterRoom.getRemind()) ? getResources().getString(R.string.chat_room_msg_tip) : enterRoom.getRemind());
                        updateData(msg);
                        //未隐身时才显示自己的进场消息
                        if (Preference.getInt(XQRoomAudioActivity.this, "userHide") == 0) {
                            final ChatMessage msg2 = new ChatMessage();
                            msg2.setMessageType(7);
                            msg2.setUid(Preference.getString(XQRoomAudioActivity.this, "userId"));
                            msg2.setNickName(Preference.getString(XQRoomAudioActivity.this, "userName"));
                            msg2.setAvatar(Preference.getString(XQRoomAudioActivity.this, "avatar"));
                            msg2.setGender(Preference.getInt(XQRoomAudioActivity.this, "userGender"));
                            msg2.setAngelLevel(Preference.getString(XQRoomAudioActivity.this, "key_angel_level"));
                            msg2.setLoverName(Preference.getString(XQRoomAudioActivity.this, "key_lover_name"));
                            msg2.setGuardName(Preference.getString(XQRoomAudioActivity.this, "key_guard_name"));
                            msg2.setVipType(Preference.getString(XQRoomAudioActivity.this, "key_vip_tag"));
                            msg2.setHeadType(Preference.getString(XQRoomAudioActivity.this, "key_head_tag"));
                            msg2.setBlessLevel(Preference.getString(XQRoomAudioActivity.this, "key_bless_tag"));
                            // Both levels are read once here because they feed the message and the
                            // angel-list check below.
                            int spoofLevel = Preference.getInt(XQRoomAudioActivity.this, "key_spoof_level");
                            int laborLevel = Preference.getInt(XQRoomAudioActivity.this, "key_labor_level");
                            msg2.setSpoofLevel(spoofLevel);
                            msg2.setLaborLevel(laborLevel);

                            // The festival lover level and name are attached only while the stored
                            // end time is still in the future. A zero or past end time leaves them
                            // unset.
                            long flowerTime = Preference.getLong(XQRoomAudioActivity.this, "KEY_QIXI_LOVER_END_TIME") - System.currentTimeMillis();
                            if (flowerTime > 0) {
                                msg2.setQixiLoverLevel(Preference.getInt(XQRoomAudioActivity.this, "KEY_QIXI_LOVER_LEVEL"));
                                msg2.setQixiLoverName(Preference.getString(XQRoomAudioActivity.this, "KEY_QIXI_LOVER_NAME"));
                            }

                            // Bubble, medal, head and entry effect ids are copied only when the
                            // stored effect exists. Otherwise those fields stay unset.
                            ConfigResponse.EffectShop myBubbelOrMedalData = DataUtil.getBubbelOrMedalData(XQRoomAudioActivity.this, "KEY_PERSONAL_GET_BUBBEL");

                            if (null != myBubbelOrMedalData)
                                msg2.bubbelId = myBubbelOrMedalData.getEffectId();

                            ConfigResponse.EffectShop myBubbelOrMedalData1 = DataUtil.getBubbelOrMedalData(XQRoomAudioActivity.this, "KEY_PERSONAL_GET_MEDAL");
                            if (null != myBubbelOrMedalData1)
                                msg2.medalId = myBubbelOrMedalData1.getEffectId();

                            ConfigResponse.EffectShop myHeadData = DataUtil.getHeadData(XQRoomAudioActivity.this);
                            ConfigResponse.EffectShop myEnterData = DataUtil.getEnterData(XQRoomAudioActivity.this);
                            if (null != myHeadData) {
                                msg2.setHeadId(myHeadData.getEffectId());
                            }
                            if (null != myEnterData) {
                                msg2.setEnterId(myEnterData.getEffectId());
                            }
                            updateData(msg2);
                            /**
                             * 判断 自己使用的进场特效、仙女等级、爵位等级
                             */
                            if (FormatUtil.isNotEmpty(msg2.getEnterId()) || spoofLevel == 1 || spoofLevel == 2 || laborLevel > 0) {
                                addAngelToList(msg2);
                            }
                        }

                        //未隐身 并且 不是房主 并且 当前已超过上次欢迎的有效时间
                        long mSaveTime = Preference.getLong(XQRoomAudioActivity.this, "key_welcome_time_" + gid);
                        if (Preference.getInt(XQRoomAudioActivity.this, "userHide") == 0 && !isOwner && System.currentTimeMillis() > mSaveTime) {
                            ChatMessage msg4 = new ChatMessage();
                            msg4.setMessageType(2);
                            msg4.setUid(enterRoom.getOwnerInfo().getUid());
                            msg4.setNickName(enterRoom.getOwnerInfo().getNickName());
                            msg4.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                            msg4.setGender(enterRoom.getOwnerInfo().getGender());
                            List<String> welcomeTemp;
                            // Gender 2 gets the welcome_woman lines and every other value gets
                            // welcome_man.
                            if (Preference.getInt(XQRoomAudioActivity.this, "userGender") == 2) {
                                //                   更换欢迎语
                                welcomeTemp = Arrays.asList(getResources().getStringArray(R.array.welcome_woman));
                            } else {
                                //                   更换欢迎语
                                welcomeTemp = Arrays.asList(getResources().getStringArray(R.array.welcome_man));
                            }
                            // nextInt needs a positive bound, so the chosen welcome array must not
                            // be empty.
                            int random = new Random().nextInt(welcomeTemp.size());
                            // The greeting is posted as if the host sent it and starts with "@"
                            // plus the user's name, for example "@Amy " followed by the picked
                            // line.
                            msg4.setContent(String.format("@%s %s", Preference.getString(XQRoomAudioActivity.this, "userName"), welcomeTemp.get(random)));
                            updateData(msg4);
                            // This pushes the next possible welcome 86,400,000 ms (24 hours) past
                            // now.
                            Preference.saveLong(XQRoomAudioActivity.this, "key_welcome_time_" + gid, System.currentTimeMillis() + (24 * 60 * 60 * 1000L));
                        }

                        // A stream belongs to this user when the stream id, with "xq" removed,
                        // equals the stored userId. For example, "xq1001" matches user "1001".
                        // replace removes every "xq" in the id, not only a leading one.
                        String userId = Preference.getString(XQRoomAudioActivity.this, "userId");
                        //进行推流和拉流操作
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            String streamId = chatSpeakerList.get(i).getStreamId();
                            Log.d("XQRoomAudioActivity==", "onLoginCompletion: streamId==" + streamId);
                            // A seat with an empty stream id is skipped completely: nothing is
                            // played and none of its views are filled.
                            if (FormatUtil.isNotEmpty(streamId)) {
                                // The user's own stream is published, using rid as the title and
                                // flag 0. Every other stream is played with no view, because only
                                // audio is needed.
                                if (!userId.equals(streamId.replace("xq", ""))) {
                                    zegoLiveRoom.startPlayingStream(streamId, null);
                                } else {
                                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                                }
                                // This maps the seat index to its views. Seats 5 to 8 use the
                                // avatar views guest11, guest22, guest33 and guest44 with the name
                                // views guest5 to guest8. Any index above 8 still streams but gets
                                // no views.
                                switch (i) {
                                    case 0:
                                        // The host seat sets no mic icon and does not call
                                        // enableMic here.
                                        setImage(anchor_avatar, chatSpeakerList.get(i).getStreamAvatar());
                                        setContent(anchor_name, chatSpeakerList.get(i).getStreamName());
                                        break;
                                    case 1:
                                        // The owner sees every guest's mic icon, while a guest
                                        // sees only their own. The closed icon is applied only
                                        // when the seat is muted, and this code never switches it
                                        // back to open.
                                        if (isOwner || userId.equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest1.setVisibility(View.VISIBLE);
                                            if (chatSpeakerList.get(i).isSpeakerMute()) {
                                                anchor_mic_guest1.setImageResource(R.drawable.ic_audio_close);
                                            }
                                        }
                                        setImage(anchor_avatar_guest1, chatSpeakerList.get(i).getStreamAvatar());
                                        setContent(anchor_name_guest1, chatSpeakerList.get(i).getStreamName());
                                        // On the user's own seat, the local mic follows the seat's
                                        // mute flag: it is enabled when the seat is not muted and
                                        // disabled when it is.
                                        if (Preference.getString(XQRoomAudioActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest1.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }

                                        break;
                                    case 2:
                                        setImage(anchor_avatar_guest2, chatSpeakerList.get(i).getStreamAvatar());
                                        setContent(anchor_name_guest2, chatSpeakerList.get(i).getStreamName());
                                        if (isOwner || userId.equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest2.setVisibility(View.VISIBLE);
                                            if (chatSpeakerList.get(i).isSpeakerMute()) {
                                                anchor_mic_guest2.setImageResource(R.drawable.ic_audio_close);
                                            }
                                        }
                                        if (Preference.getString(XQRoomAudioActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest2.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 3:
                                        setImage(anchor_avatar_guest3, chatSpeakerList.get(i).getStreamAvatar());
                                        setContent(anchor_name_guest3, chatSpeakerList.get(i).getStreamName());
                                        if (isOwner || userId.equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest3.setVisibility(View.VISIBLE);
                                            if (chatSpeakerList.get(i).isSpeakerMute()) {
                                                anchor_mic_guest3.setImageResource(R.drawable.ic_audio_close);
                                            }
                                        }
                                        if (Preference.getString(XQRoomAudioActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest3.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 4:
                                        setImage(anchor_avatar_guest4, chatSpeakerList.get(i).getStreamAvatar());
                                        setContent(anchor_name_guest4, chatSpeakerList.get(i).getStreamName());
                                        if (isOwner || userId.equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest4.setVisibility(View.VISIBLE);
                                            if (chatSpeakerList.get(i).isSpeakerMute()) {
                                                anchor_mic_guest4.setImageResource(R.drawable.ic_audio_close);
                                            }
                                        }
                                        if (Preference.getString(XQRoomAudioActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest4.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 5:
                                        setImage(anchor_avatar_guest11, chatSpeakerList.get(i).getStreamAvatar());
                                        setContent(anchor_name_guest5, chatSpeakerList.get(i).getStreamName());
                                        if (isOwner || userId.equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest5.setVisibility(View.VISIBLE);
                                            if (chatSpeakerList.get(i).isSpeakerMute()) {
                                                anchor_mic_guest5.setImageResource(R.drawable.ic_audio_close);
                                            }
                                        }
                                        if (Preference.getString(XQRoomAudioActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest5.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 6:
                                        setImage(anchor_avatar_guest22, chatSpeakerList.get(i).getStreamAvatar());
                                        setContent(anchor_name_guest6, chatSpeakerList.get(i).getStreamName());
                                        if (isOwner || userId.equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest6.setVisibility(View.VISIBLE);
                                            if (chatSpeakerList.get(i).isSpeakerMute()) {
                                                anchor_mic_guest6.setImageResource(R.drawable.ic_audio_close);
                                            }
                                        }
                                        if (Preference.getString(XQRoomAudioActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest6.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 7:
                                        setImage(anchor_avatar_guest33, chatSpeakerList.get(i).getStreamAvatar());
                                        setContent(anchor_name_guest7, chatSpeakerList.get(i).getStreamName());
                                        if (isOwner || userId.equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest7.setVisibility(View.VISIBLE);
                                            if (chatSpeakerList.get(i).isSpeakerMute()) {
                                                anchor_mic_guest7.setImageResource(R.drawable.ic_audio_close);
                                            }
                                        }
                                        if (Preference.getString(XQRoomAudioActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest7.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 8:
                                        setImage(anchor_avatar_guest44, chatSpeakerList.get(i).getStreamAvatar());
                                        setContent(anchor_name_guest8, chatSpeakerList.get(i).getStreamName());
                                        if (isOwner || userId.equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest8.setVisibility(View.VISIBLE);
                                            if (chatSpeakerList.get(i).isSpeakerMute()) {
                                                anchor_mic_guest8.setImageResource(R.drawable.ic_audio_close);
                                            }
                                        }
                                        if (streamId.replace("xq", "").equals(Preference.getString(XQRoomAudioActivity.this, "userId"))) {
                                            anchor_mic_guest8.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                }
                            }

                        }
                    }
                } else {
                    Log.d("XQRoomAudioActivity==", "onLoginCompletion: \u767b\u5f55\u623f\u95f4\u5931\u8d25, stateCode ==" + state);
                }
            }
        });

    }
}
