package com.fenrora.hongniang.module.part2.activity;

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

public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {

    private String rid;
    private String gid;
    private long kbTime;
    private EnterRoom enterRoom;
    private ZegoLiveRoom zegoLiveRoom;
    private boolean isOwner, isInRoom;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private TextureView anchor_view, anchor_view_guest1, anchor_view_guest2, anchor_view_guest3, anchor_view_guest4, anchor_view_guest5, anchor_view_guest6;
    private ImageView anchor_view_guest1_invite, anchor_view_guest2_invite, anchor_view_guest3_invite, anchor_view_guest4_invite, anchor_view_guest5_invite, anchor_view_guest6_invite;
    private ImageView anchor_mic_guest1, anchor_mic_guest2, anchor_mic_guest3, anchor_mic_guest4, anchor_mic_guest5, anchor_mic_guest6;
    private ImageView image_wb, image_dan;
    private View layout_group2, layout_group3, layout_group4, layout_group5, layout_group6, layout_group7, layout_heart;
    private TextView tv_heart;

    private void loginRoom() {
        // Entry time in ms, taken before login so it includes login delay.
        kbTime = System.currentTimeMillis();

        if (!isOwner) {
            // Only non-owners queue an empty message 0 on bdHandler, 60 s (60 * 1000 ms) after
            // entry. It is queued before login, so it fires whether or not the login succeeds.
            bdHandler.sendEmptyMessageDelayed(0, 60 * 1000);
        }

        // The room id is "prodXq" plus rid. Everything below runs only inside this callback, after
        // the login result arrives.
        zegoLiveRoom.loginRoom("prodXq" + rid, 1, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int stateCode, ZegoStreamInfo[] zegoStreamInfos) {
                // stateCode 0 is success. Any other code is only logged, and isInRoom is not set.
                if (stateCode == 0) {
                    isInRoom = true;
                    // A chest counts only when it has a non-empty uid. Pending acChangeHandler
                    // messages are cleared so they cannot change image_wb or image_dan after this
                    // point.
                    if (enterRoom.getChestInfo() != null && FormatUtil.isNotEmpty(enterRoom.getChestInfo().getUid())) {
                        image_wb.setVisibility(View.VISIBLE);
                        image_dan.setVisibility(View.INVISIBLE);
                        if (acChangeHandler != null) {
                            acChangeHandler.removeCallbacksAndMessages(null);
                        }
                        // Only chest status 3 restarts the countdown, using the server's count
                        // time.
                        if (enterRoom.getChestInfo().getStatus() == 3) {
                            startTimer(enterRoom.getChestInfo().getCountTime());
                        }
                    }
                    Log.d("XQRoomAngelActivity==", "onLoginCompletion:登录房间成功 roomId == " + rid + " and length==" + zegoStreamInfos.length);
                    if (enterRoom != null && FormatUtil.isNotEmpty(enterRoom.getLoverDiamond())) {
                        // LoverDiamond must be integer text. A non-empty value that is not a
                        // number makes parseInt throw inside the callback.
                        int herat = Integer.parseInt(enterRoom.getLoverDiamond());

                        // The heart counter shows only below 5200. For example, 5199 is shown and
                        // 5200 hides the layout. A missing or empty value also hides it.
                        if (herat < 5200) {
                            layout_heart.setVisibility(View.VISIBLE);
                            tv_heart.setText(String.format("%s", herat));
                        } else {
                            layout_heart.setVisibility(View.GONE);
                        }

                    } else {
                        layout_heart.setVisibility(View.GONE);
                    }


                    if (enterRoom != null && enterRoom.getOwnerInfo() != null) {


                        // History records are given type 2, the same type as the owner welcome
                        // below, before they are added.
                        if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
                            for (ChatMessage chatMessage : enterRoom.getRecords()) {
                                chatMessage.setMessageType(2);
                                updateData(chatMessage);
                            }
                        }
                        ChatMessage chatMessage = new ChatMessage();
                        // TextUtils.isEmpty treats null as empty, so a missing remind falls back
                        // to the built-in tip text.
                        chatMessage.setContent(TextUtils.isEmpty(enterRoom.getRemind()) ? getResources().getString(R.string.chat_room_msg_tip) : enterRoom.getRemind());
                        chatMessage.setMessageType(1);
                        updateData(chatMessage);


                        // A hidden user (userHide other than 0) gets neither an entry message nor
                        // the welcome.
                        if (Preference.getInt(XQRoomAngelActivity.this, "userHide") == 0) {
                            ChatMessage chatMessage1 = new ChatMessage();
                            chatMessage1.setMessageType(7);
                            chatMessage1.setUid(Preference.getString(XQRoomAngelActivity.this, "userId"));
                            chatMessage1.setNickName(Preference.getString(XQRoomAngelActivity.this, "userName"));
                            chatMessage1.setAvatar(Preference.getString(XQRoomAngelActivity.this, "avatar"));
                            chatMessage1.setGender(Preference.getInt(XQRoomAngelActivity.this, "userGender"));
                            chatMessage1.setAngelLevel(Preference.getString(XQRoomAngelActivity.this, "key_angel_level"));
                            chatMessage1.setLoverName(Preference.getString(XQRoomAngelActivity.this, "key_lover_name"));
                            chatMessage1.setGuardName(Preference.getString(XQRoomAngelActivity.this, "key_guard_name"));
                            //VIP标签
                            chatMessage1.setVipType(Preference.getString(XQRoomAngelActivity.this, "key_vip_tag"));
                            //头像标签
                            chatMessage1.setHeadType(Preference.getString(XQRoomAngelActivity.this, "key_head_tag"));
                            //福气标签
                            chatMessage1.setBlessLevel(Preference.getString(XQRoomAngelActivity.this, "key_bless_tag"));
                            int spoofLevel = Preference.getInt(XQRoomAngelActivity.this, "key_spoof_level");
                            //打工等级
                            int laboreLevel = Preference.getInt(XQRoomAngelActivity.this, "key_labor_level");

                            chatMessage1.setSpoofLevel(spoofLevel);
                            chatMessage1.setLaborLevel(laboreLevel);

                            //七夕标签
                            long endTime = Preference.getLong(XQRoomAngelActivity.this, "KEY_QIXI_LOVER_END_TIME");
                            // The Qixi tag is attached only while its stored end time is still in
                            // the future.
                            if (endTime - System.currentTimeMillis() > 0) {
                                chatMessage1.setQixiLoverLevel(Preference.getInt(XQRoomAngelActivity.this, "KEY_QIXI_LOVER_LEVEL"));
                                chatMessage1.setQixiLoverName(Preference.getString(XQRoomAngelActivity.this, "KEY_QIXI_LOVER_NAME"));
                            }

                            ConfigResponse.EffectShop bubbleShop = DataUtil.getBubbelOrMedalData(XQRoomAngelActivity.this, "KEY_PERSONAL_GET_BUBBEL");
                            if (bubbleShop != null) {
                                chatMessage1.bubbelId = bubbleShop.getEffectId();
                            }
                            ConfigResponse.EffectShop medalShop = DataUtil.getBubbelOrMedalData(XQRoomAngelActivity.this, "KEY_PERSONAL_GET_MEDAL");
                            if (medalShop != null) {
                                chatMessage1.medalId = medalShop.getEffectId();
                            }

                            //添加本地已佩戴天使入场效果或头像边框
                            ConfigResponse.EffectShop headEffect = DataUtil.getHeadData(XQRoomAngelActivity.this);
                            ConfigResponse.EffectShop angelEffect = DataUtil.getEnterData(XQRoomAngelActivity.this);
                            if (headEffect != null) {
                                chatMessage1.setHeadId(headEffect.getEffectId());
                            }
                            if (angelEffect != null) {
                                chatMessage1.setEnterId(angelEffect.getEffectId());
                            }

                            // The entry message is added to the chat before the angel-list check,
                            // so it shows even when the user does not qualify for the list.
                            updateData(chatMessage1);

                            // The user joins the angel list only with a non-empty enter effect id,
                            // spoof level 1 or 2, or a labor level above 0. Level 0 or other spoof
                            // values alone do not qualify.
                            if (FormatUtil.isNotEmpty(chatMessage1.getEnterId()) || spoofLevel == 1 || spoofLevel == 2 || laboreLevel > 0) {
                                addAngelToList(chatMessage1);
                            }
                        }


                        //非房主且已过欢迎间隔时，以房主身份发送一条欢迎语
                        long sysMsg = Preference.getLong(XQRoomAngelActivity.this, "key_welcome_time_" + gid);
                        // The welcome is sent as the owner, and only when the user is not hidden,
                        // is not the owner, and is past the stored time for this gid. Saving now +
                        // 86,400,000 ms (24 h) means one welcome per room group per day. For
                        // example, entering at T gives no welcome again until after T +
                        // 86,400,000.
                        if (Preference.getInt(XQRoomAngelActivity.this, "userHide") == 0 && !isOwner && System.currentTimeMillis() > sysMsg) {
                            ChatMessage chatMessage1 = new ChatMessage();
                            chatMessage1.setMessageType(2);
                            chatMessage1.setUid(enterRoom.getOwnerInfo().getUid());
                            chatMessage1.setNickName(enterRoom.getOwnerInfo().getNickName());
                            chatMessage1.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                            chatMessage1.setGender(enterRoom.getOwnerInfo().getGender());


                            List<String> result;
                            // Gender 2 picks the woman welcome set. Any other value, including
                            // unset, picks the man set.
                            if (Preference.getInt(XQRoomAngelActivity.this, "userGender") == 2) {
                                result = Arrays.asList(getResources().getStringArray(R.array.welcome_woman));
                            } else {
                                result = Arrays.asList(getResources().getStringArray(R.array.welcome_man));
                            }
                            // nextInt needs a positive bound, so the chosen string array must not
                            // be empty.
                            String content = result.get(new Random().nextInt(result.size()));
                            // The text is "@<userName> <phrase>", addressed to the local user.
                            chatMessage1.setContent(String.format("@%s %s", Preference.getString(XQRoomAngelActivity.this, "userName"), content));
                            updateData(chatMessage1);

                            Preference.saveLong(XQRoomAngelActivity.this, "key_welcome_time_" + gid, System.currentTimeMillis() + 24 * 60 * 60 * 1000);
                        }


                        // The list index picks the seat: 0 is anchor_view, and 1 to 6 map to
                        // anchor_view_guest1..6 with layout_group2..7. Indices above 6 match no
                        // case and are skipped. A seat with an empty stream id keeps its invite
                        // icon and alpha unchanged.
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            String streamId = chatSpeakerList.get(i).getStreamId();
                            Log.d("XQRoomAngelActivity==", "onLoginCompletion: streamId==" + streamId);
                            if (FormatUtil.isNotEmpty(streamId)) {
                                switch (i) {
                                    case 0:
                                        // The user id is found by removing every "xq" from the
                                        // stream id, not just a prefix. If it matches the local
                                        // user, this device previews and publishes that stream
                                        // instead of playing it.
                                        if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            zegoLiveRoom.startPlayingStream(streamId, anchor_view);
                                            // View mode 1 is used for both played streams and the
                                            // local preview, so all seats scale the same way.
                                            zegoLiveRoom.setViewMode(1, streamId);
                                        } else {
                                            zegoLiveRoom.setPreviewView(anchor_view);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            // The own stream is published under its existing
                                            // stream id, with rid as the title and flag 0.
                                            zegoLiveRoom.startPublishing(streamId, rid, 0);
                                        }
                                        break;
                                    case 1:
                                        // Once a guest seat has a stream, the invite icon is
                                        // hidden and the group is made fully opaque.
                                        anchor_view_guest1_invite.setVisibility(View.GONE);
                                        layout_group2.setAlpha(1);
                                        if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest1);
                                            zegoLiveRoom.setViewMode(1, streamId);
                                        } else {
                                            zegoLiveRoom.setPreviewView(anchor_view_guest1);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamId, rid, 0);
                                        }

                                        // The mute icon is only ever set here, never reset. A seat
                                        // that starts unmuted keeps whatever icon the layout gives
                                        // it.
                                        if (chatSpeakerList.get(i).isSpeakerMute()) {
                                            anchor_mic_guest1.setImageResource(R.drawable.mic_mute_new);
                                        }
                                        // Only the local user's own seat shows its mic indicator.
                                        // The real mic is switched to the opposite of the stored
                                        // mute flag, so the audio matches the icon.
                                        if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest1.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 2:
                                        anchor_view_guest2_invite.setVisibility(View.GONE);
                                        layout_group3.setAlpha(1);
                                        if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest2);
                                            zegoLiveRoom.setViewMode(1, streamId);
                                        } else {
                                            zegoLiveRoom.setPreviewView(anchor_view_guest2);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamId, rid, 0);
                                        }

                                        if (chatSpeakerList.get(i).isSpeakerMute()) {
                                            anchor_mic_guest2.setImageResource(R.drawable.mic_mute_new);
                                        }
                                        if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest2.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 3:
                                        anchor_view_guest3_invite.setVisibility(View.GONE);
                                        layout_group4.setAlpha(1);
                                        if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest3);
                                            zegoLiveRoom.setViewMode(1, streamId);
                                        } else {
                                            zegoLiveRoom.setPreviewView(anchor_view_guest3);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamId, rid, 0);
                                        }

                                        if (chatSpeakerList.get(i).isSpeakerMute()) {
                                            anchor_mic_guest3.setImageResource(R.drawable.mic_mute_new);
                                        }
                                        if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest3.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 4:
                                        anchor_view_guest4_invite.setVisibility(View.GONE);
                                        layout_group5.setAlpha(1);
                                        if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest4);
                                            zegoLiveRoom.setViewMode(1, streamId);
                                        } else {
                                            zegoLiveRoom.setPreviewView(anchor_view_guest4);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamId, rid, 0);
                                        }

                                        if (chatSpeakerList.get(i).isSpeakerMute()) {
                                            anchor_mic_guest4.setImageResource(R.drawable.mic_mute_new);
                                        }
                                        if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest4.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 5:
                                        anchor_view_guest5_invite.setVisibility(View.GONE);
                                        layout_group6.setAlpha(1);
                                        if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest5);
                                            zegoLiveRoom.setViewMode(1, streamId);
                                        } else {
                                            zegoLiveRoom.setPreviewView(anchor_view_guest5);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamId, rid, 0);
                                        }

                                        if (chatSpeakerList.get(i).isSpeakerMute()) {
                                            anchor_mic_guest5.setImageResource(R.drawable.mic_mute_new);
                                        }
                                        if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest5.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                    case 6:
                                        anchor_view_guest6_invite.setVisibility(View.GONE);
                                        layout_group7.setAlpha(1);
                                        if (!Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            zegoLiveRoom.startPlayingStream(streamId, anchor_view_guest6);
                                            zegoLiveRoom.setViewMode(1, streamId);
                                        } else {
                                            zegoLiveRoom.setPreviewView(anchor_view_guest6);
                                            zegoLiveRoom.setPreviewViewMode(1);
                                            zegoLiveRoom.startPreview();
                                            zegoLiveRoom.startPublishing(streamId, rid, 0);
                                        }

                                        if (chatSpeakerList.get(i).isSpeakerMute()) {
                                            anchor_mic_guest6.setImageResource(R.drawable.mic_mute_new);
                                        }
                                        if (Preference.getString(XQRoomAngelActivity.this, "userId").equals(streamId.replace("xq", ""))) {
                                            anchor_mic_guest6.setVisibility(View.VISIBLE);
                                            zegoLiveRoom.enableMic(!chatSpeakerList.get(i).isSpeakerMute());
                                        }
                                        break;
                                }
                            }

                        }

                    }
                } else {
                    Log.d("XQRoomAngelActivity==", "onLoginCompletion: 登录房间失败, stateCode ==" + stateCode);
                }
            }
        });
    }

}
