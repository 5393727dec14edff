package com.fenrora.hongniang.module.part2.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.ActionSpeakerOn;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.response.socketResponse.OnRedPacketEvent;
import com.fenrora.hongniang.util.CountDownHelper;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.widget.SmallRedPacketView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomAudioActivity extends BaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener {

    private boolean isOwner;

    private ImageView anchor_avatar_guest1;
    private ImageView anchor_avatar_guest2;
    private ImageView anchor_avatar_guest3;
    private ImageView anchor_avatar_guest4;
    /**
     * The second row of guest seats, list slots 5..8, uses the suffixes 11, 22, 33 and 44 for its
     * avatar, op and off widgets.
     */
    private ImageView anchor_avatar_guest11;
    private ImageView anchor_avatar_guest22;
    private ImageView anchor_avatar_guest33;
    private ImageView anchor_avatar_guest44;

    private View layout_op1;
    private View layout_op2;
    private View layout_op3;
    private View layout_op4;
    private View layout_op11;
    private View layout_op22;
    private View layout_op33;
    private View layout_op44;

    private TextView anchor_speaker_off_view1;
    private TextView anchor_speaker_off_view2;
    private TextView anchor_speaker_off_view3;
    private TextView anchor_speaker_off_view4;
    private TextView anchor_speaker_off_view11;
    private TextView anchor_speaker_off_view22;
    private TextView anchor_speaker_off_view33;
    private TextView anchor_speaker_off_view44;

    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private ImageView anchor_mic_guest3;
    private ImageView anchor_mic_guest4;
    private ImageView anchor_mic_guest5;
    private ImageView anchor_mic_guest6;
    private ImageView anchor_mic_guest7;
    private ImageView anchor_mic_guest8;

    private TextView anchor_name_guest1;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest3;
    private TextView anchor_name_guest4;
    private TextView anchor_name_guest5;
    private TextView anchor_name_guest6;
    private TextView anchor_name_guest7;
    private TextView anchor_name_guest8;

    private ArrayList<ActionApply> applyUserList;
    /**
     * Slot 0 is the owner, and slots 1..8 are guest seats in the order of the guest widgets.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList; // store chat speaker

    private EnterRoom enterRoom;

    private JSONObject avatarObject;

    private String rid;
    private String roomType;

    private ZegoLiveRoom zegoLiveRoom;


    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();
    private SmallRedPacketView mSmallPacket;
    private ImageView mIvSendHeadImg;
    private RelativeLayout mRlRedContainer;


    /**
     * Builds one OnRedPacketEvent per entry of enterRoom's red packet map, sorts the events and
     * starts the countdown for the earliest. Any exception is printed and the rest is skipped.
     */
    private void getRedPacketData() {
        // This posts to the UI thread because it changes mRlRedContainer, the head image and
        // mSmallPacket.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (enterRoom != null) {
                        HashMap<String, EnterRoom.RedPacket> redPacket = enterRoom.getRedPacket();

                        if (redPacket != null && redPacket.size() > 0) {

                            Iterator<String> it = redPacket.keySet().iterator();
                            while (it.hasNext()) {
                                OnRedPacketEvent event = new OnRedPacketEvent();
                                String key = it.next();
                                // Integer.parseInt throws on a non-numeric key, rid, roomType or
                                // uid. The outer catch then stops the whole loop, and any packets
                                // already appended stay in mRedPackets.
                                event.redPacketId = Integer.parseInt(key);
                                event.rid = Integer.parseInt(rid);
                                event.roomType = Integer.parseInt(enterRoom.getRoomType());
                                EnterRoom.RedPacket redPacket1 = redPacket.get(key);
                                // When the entry is null, the event is still added, but it carries
                                // only the packet id, rid and roomType.
                                if (redPacket1 != null) {
                                    event.uid = Integer.parseInt(redPacket1.getUid());
                                    event.nickName = redPacket1.getNickName();
                                    event.gender = redPacket1.getGender();
                                    event.surplusTime = redPacket1.getSurplusTime();
                                    event.snatchTime = redPacket1.getSnatchTime();
                                    event.avatar = redPacket1.getAvatar();
                                    event.time = redPacket1.getTime();
                                }
                                // Events are appended, and nothing in this method clears
                                // mRedPackets first. Each call therefore adds every packet from
                                // enterRoom again.
                                mRedPackets.add(event);
                            }


                            // This stays false when the map had entries but parsing failed on the
                            // first one. In that case the container is left as it was.
                            if (mRedPackets.size() > 0) {

                                Collections.sort(mRedPackets, new Comparator<OnRedPacketEvent>() {
                                    @Override
                                    public int compare(OnRedPacketEvent o1, OnRedPacketEvent o2) {
                                        // This sorts by ascending time, so index 0 is the packet
                                        // whose avatar and countdown are shown.
                                        return (int) (o1.time - o2.time);
                                    }
                                });

                                // The container is made visible only when at least one event was
                                // built.
                                mRlRedContainer.setVisibility(View.VISIBLE);
                                ImageUtil.showCircleImage(XQRoomAudioActivity.this,
                                        mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);

                                // The first argument is the total of surplusTime and snatchTime,
                                // and the second is snatchTime alone. For example, surplusTime 20
                                // and snatchTime 10 give 30 and 10.
                                mCountDownHelper.countDownTimer((mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime), mRedPackets.get(0).snatchTime, true);

                                // Style 1 is used when more than one packet is waiting, and style
                                // 0 when there is a single one.
                                if (mRedPackets.size() > 1) {
                                    mSmallPacket.setImageStyle(1);
                                } else {
                                    mSmallPacket.setImageStyle(0);
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Stores the given list as a JSON array in avatarObject under the key uid.
     */
    private void setAvatarRank(String uid, ArrayList<String> list) {
        // Nothing is stored when avatarObject is null, uid is empty, or the list is null or empty.
        // An empty list therefore leaves any earlier entry for that uid in place.
        if (avatarObject != null && FormatUtil.isNotEmpty(uid) && list != null && list.size() > 0) {
            try {
                JSONArray jsonArray= new JSONArray();
                for (String s : list) {
                    jsonArray.put(s);
                }
                // put replaces any array already stored under this uid.
                avatarObject.put(uid,jsonArray);
            } catch (Exception e) {

                Log.d("XQRoomAudioActivity==","setAvatarRank: error"+e.getMessage());
            }
        }
    }



    /**
     * Copies the owner's avatar, stream id, name, gender, location and uid into slot 0 of
     * chatSpeakerList.
     */
    private void setOwnerSpeaker(EnterRoom.OwnerInfo ownerInfo) {
        try {

            // The owner always occupies slot 0. An empty list or a null ownerInfo throws, and the
            // catch below only logs it.
            ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
            chatSpeaker.setStreamAvatar(ownerInfo.getAvatar());
            chatSpeaker.setStreamId(ownerInfo.getUid() + "xq"); // set Stream ID
            chatSpeaker.setStreamName(ownerInfo.getNickName()); // set Stream name
            chatSpeaker.setGender(ownerInfo.getGender());
            chatSpeaker.setLocation(ownerInfo.getLocation());
            chatSpeaker.setUid(ownerInfo.getUid());

            chatSpeakerList.set(0, chatSpeaker);

        } catch (Exception e) {

            Log.d("XQRoomAudioActivity==","setOwnerSpeaker:Exception== "+e.getMessage());
        }
    }

    /**
     * Copies a server speaker into the list slot for guest position 0..7 and sets the matching
     * name label. A null speaker is ignored. A position outside 0..7 updates the list slot if it
     * exists but changes no label. The avatar and mic widgets are not touched here.
     */
    private void setChatSpeaker(int position, EnterRoom.Speaker speaker) {
        if (speaker == null) return;
        try {
            // Slot 0 of chatSpeakerList holds the owner, so guest position p is stored at p + 1. A
            // position past the end of the list throws IndexOutOfBoundsException, which the catch
            // below only logs.
            ChatSpeaker chatSpeaker = chatSpeakerList.get(position + 1);
            chatSpeaker.setAge(speaker.getAge());
            chatSpeaker.setGender(speaker.getGender());
            chatSpeaker.setLocation(speaker.getLocation());
            // The mute state is copied from the server, unlike setSpeakerOn, which always clears
            // it.
            chatSpeaker.setSpeakerMute(speaker.isMute());
            chatSpeaker.setStreamAvatar(speaker.getAvatar());
            chatSpeaker.setUid(speaker.getUid());

            chatSpeaker.setStreamId(speaker.getUid() + "xq"); //set Stream ID
            chatSpeaker.setStreamName(speaker.getNickName());; // set Stream name
            chatSpeakerList.set(position + 1, chatSpeaker);


            // Only the name label is set here. Positions 0..7 map to the guest1..guest8 labels.
            switch (position) {
                case 0:
                    setContent(anchor_name_guest1, speaker.getNickName());
                    break;
                case 1:
                    setContent(anchor_name_guest2, speaker.getNickName());
                    break;
                case 2:
                    setContent(anchor_name_guest3, speaker.getNickName());
                    break;
                case 3:
                    setContent(anchor_name_guest4, speaker.getNickName());
                    break;
                case 4:
                    setContent(anchor_name_guest5, speaker.getNickName());
                    break;
                case 5:
                    setContent(anchor_name_guest6, speaker.getNickName());
                    break;
                case 6:
                    setContent(anchor_name_guest7, speaker.getNickName());
                    break;
                case 7:
                    setContent(anchor_name_guest8, speaker.getNickName());
                    break;


            }
        } catch (Exception e) {
            Log.d("XQRoomAudioActivity==","setChatSpeaker:Exception== "+e.getMessage());
        }
    }


    /**
     * Set true elsewhere when an apply is pending, and cleared when this device is put on a seat.
     */
    private boolean applyed;

    // puts the user on the seat at index; publishes own stream or plays the remote one
    private void setSpeakerOn(int index, boolean isPushOn, ActionSpeakerOn actionSpeakerOn) {
        // The "xq" suffix must match the one used in setOwnerSpeaker and setChatSpeaker. The id
        // published here is the same id other clients pass to startPlayingStream.
        String streamId = actionSpeakerOn.getUser().getUid() + "xq";
        ChatSpeaker chatSpeaker = chatSpeakerList.get(index);
        chatSpeaker.setUid(actionSpeakerOn.getUser().getUid());
        chatSpeaker.setStreamId(streamId); // set Stream ID
        chatSpeaker.setStreamName(actionSpeakerOn.getUser().getNickName()); // set Stream name
        chatSpeaker.setStreamAvatar(actionSpeakerOn.getUser().getAvatar());
        chatSpeaker.setAge(actionSpeakerOn.getUser().getAge());
        chatSpeaker.setCdAge(actionSpeakerOn.getUser().getCdAge());
        chatSpeaker.setLocation(actionSpeakerOn.getUser().getLocation());
        // A user who has just been seated always starts unmuted, whatever their earlier state was.
        chatSpeaker.setSpeakerMute(false);
        chatSpeakerList.set(index, chatSpeaker);

        // isPushOn means this device takes the seat and publishes. Otherwise the remote user's
        // stream is played.
        if (isPushOn) {
            // Taking a seat clears the pending-apply flag.
            applyed = false;
            // In roomType "2" the mic is not enabled here, and the apply tag is left unchanged.
            if (!"2".equals(roomType)) {
                zegoLiveRoom.enableMic(true);
                checkApplyTag(true);
            }
            // Index is a list slot, so 1..8 are guests and 0 is the owner. Slots 5..8 use the
            // op/off/avatar widgets numbered 11..44, but the mic and name widgets numbered 5..8.
            // Any index outside 1..8 changes no widgets and publishes nothing.
            switch (index) {
                case 1:
                    layout_op1.setVisibility(View.GONE);
                    anchor_mic_guest1.setVisibility(View.GONE);
                    // clearAnimation comes before GONE so that a running view animation does not
                    // keep the label drawn.
                    anchor_speaker_off_view1.clearAnimation();
                    anchor_speaker_off_view1.setVisibility(View.GONE);
                    anchor_name_guest1.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest1, chatSpeaker.getStreamAvatar());
                    break;
                case 2:
                    layout_op2.setVisibility(View.GONE);
                    anchor_mic_guest2.setVisibility(View.GONE);
                    anchor_speaker_off_view2.clearAnimation();
                    anchor_speaker_off_view2.setVisibility(View.GONE);
                    anchor_name_guest2.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest2, chatSpeaker.getStreamAvatar());
                    break;
                case 3:
                    layout_op3.setVisibility(View.GONE);
                    anchor_mic_guest3.setVisibility(View.GONE);
                    anchor_speaker_off_view3.clearAnimation();
                    anchor_speaker_off_view3.setVisibility(View.GONE);
                    anchor_name_guest3.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest3, chatSpeaker.getStreamAvatar());
                    break;
                case 4:
                    layout_op4.setVisibility(View.GONE);
                    anchor_mic_guest4.setVisibility(View.GONE);
                    anchor_speaker_off_view4.clearAnimation();
                    anchor_speaker_off_view4.setVisibility(View.GONE);
                    anchor_name_guest4.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest4, chatSpeaker.getStreamAvatar());
                    break;
                case 5:
                    layout_op11.setVisibility(View.GONE);
                    anchor_mic_guest5.setVisibility(View.GONE);
                    anchor_speaker_off_view11.clearAnimation();
                    anchor_speaker_off_view11.setVisibility(View.GONE);
                    anchor_name_guest5.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest11, chatSpeaker.getStreamAvatar());
                    break;
                case 6:
                    layout_op22.setVisibility(View.GONE);
                    anchor_mic_guest6.setVisibility(View.GONE);
                    anchor_speaker_off_view22.clearAnimation();
                    anchor_speaker_off_view22.setVisibility(View.GONE);
                    anchor_name_guest6.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest22, chatSpeaker.getStreamAvatar());
                    break;
                case 7:
                    layout_op33.setVisibility(View.GONE);
                    anchor_mic_guest7.setVisibility(View.GONE);
                    anchor_speaker_off_view33.clearAnimation();
                    anchor_speaker_off_view33.setVisibility(View.GONE);
                    anchor_name_guest7.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest33, chatSpeaker.getStreamAvatar());
                    break;

                case 8:
                    layout_op44.setVisibility(View.GONE);
                    anchor_mic_guest8.setVisibility(View.GONE);
                    anchor_speaker_off_view44.clearAnimation();
                    anchor_speaker_off_view44.setVisibility(View.GONE);
                    anchor_name_guest8.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest44, chatSpeaker.getStreamAvatar());
                    break;
            }

            // Publishing only starts for slots 1..8, after the seat widgets above have been reset.
            // The mic icon that the first switch hid is shown again here as open.
            switch (index) {
                case 1:
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    anchor_mic_guest1.setImageResource(R.drawable.ic_audio_open);
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 2:
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    anchor_mic_guest2.setImageResource(R.drawable.ic_audio_open);
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 3:
                    anchor_mic_guest3.setVisibility(View.VISIBLE);
                    anchor_mic_guest3.setImageResource(R.drawable.ic_audio_open);
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 4:
                    anchor_mic_guest4.setVisibility(View.VISIBLE);
                    anchor_mic_guest4.setImageResource(R.drawable.ic_audio_open);
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;

                case 5:
                    anchor_mic_guest5.setVisibility(View.VISIBLE);
                    anchor_mic_guest5.setImageResource(R.drawable.ic_audio_open);
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 6:
                    anchor_mic_guest6.setVisibility(View.VISIBLE);
                    anchor_mic_guest6.setImageResource(R.drawable.ic_audio_open);
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 7:
                    anchor_mic_guest7.setVisibility(View.VISIBLE);
                    anchor_mic_guest7.setImageResource(R.drawable.ic_audio_open);
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
                case 8:
                    anchor_mic_guest8.setVisibility(View.VISIBLE);
                    anchor_mic_guest8.setImageResource(R.drawable.ic_audio_open);
                    zegoLiveRoom.startPublishing(streamId, rid, 0);
                    break;
            }
        } else {

            // The remote stream starts playing before the seat widgets are updated. The mic icon
            // is hidden below and comes back only on the owner's device.
            zegoLiveRoom.startPlayingStream(streamId, null);

            switch (index) {
                case 1:
                    layout_op1.setVisibility(View.GONE);
                    anchor_mic_guest1.setVisibility(View.GONE);
                    anchor_speaker_off_view1.clearAnimation();
                    anchor_speaker_off_view1.setVisibility(View.GONE);
                    anchor_name_guest1.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest1, chatSpeaker.getStreamAvatar());
                    break;
                case 2:
                    layout_op2.setVisibility(View.GONE);
                    anchor_mic_guest2.setVisibility(View.GONE);
                    anchor_speaker_off_view2.clearAnimation();
                    anchor_speaker_off_view2.setVisibility(View.GONE);
                    anchor_name_guest2.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest2, chatSpeaker.getStreamAvatar());
                    break;
                case 3:
                    layout_op3.setVisibility(View.GONE);
                    anchor_mic_guest3.setVisibility(View.GONE);
                    anchor_speaker_off_view3.clearAnimation();
                    anchor_speaker_off_view3.setVisibility(View.GONE);
                    anchor_name_guest3.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest3, chatSpeaker.getStreamAvatar());
                    break;
                case 4:
                    layout_op4.setVisibility(View.GONE);
                    anchor_mic_guest4.setVisibility(View.GONE);
                    anchor_speaker_off_view4.clearAnimation();
                    anchor_speaker_off_view4.setVisibility(View.GONE);
                    anchor_name_guest4.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest4, chatSpeaker.getStreamAvatar());
                    break;
                case 5:
                    layout_op11.setVisibility(View.GONE);
                    anchor_mic_guest5.setVisibility(View.GONE);
                    anchor_speaker_off_view11.clearAnimation();
                    anchor_speaker_off_view11.setVisibility(View.GONE);
                    anchor_name_guest5.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest11, chatSpeaker.getStreamAvatar());
                    break;
                case 6:
                    layout_op22.setVisibility(View.GONE);
                    anchor_mic_guest6.setVisibility(View.GONE);
                    anchor_speaker_off_view22.clearAnimation();
                    anchor_speaker_off_view22.setVisibility(View.GONE);
                    anchor_name_guest6.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest22, chatSpeaker.getStreamAvatar());
                    break;
                case 7:
                    layout_op33.setVisibility(View.GONE);
                    anchor_mic_guest7.setVisibility(View.GONE);
                    anchor_speaker_off_view33.clearAnimation();
                    anchor_speaker_off_view33.setVisibility(View.GONE);
                    anchor_name_guest7.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest33, chatSpeaker.getStreamAvatar());
                    break;

                case 8:
                    layout_op44.setVisibility(View.GONE);
                    anchor_mic_guest8.setVisibility(View.GONE);
                    anchor_speaker_off_view44.clearAnimation();
                    anchor_speaker_off_view44.setVisibility(View.GONE);
                    anchor_name_guest8.setText(chatSpeaker.getStreamName());
                    setImage(anchor_avatar_guest44, chatSpeaker.getStreamAvatar());
                    break;
            }

            switch (index) {
                case 1:
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                        anchor_mic_guest1.setImageResource(R.drawable.ic_audio_open);
                    }
                    break;
                case 2:
                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                        anchor_mic_guest2.setImageResource(R.drawable.ic_audio_open);
                    }
                    break;
                case 3:
                    if (isOwner) {
                        anchor_mic_guest3.setVisibility(View.VISIBLE);
                        anchor_mic_guest3.setImageResource(R.drawable.ic_audio_open);
                    }
                    break;
                case 4:
                    if (isOwner) {
                        anchor_mic_guest4.setVisibility(View.VISIBLE);
                        anchor_mic_guest4.setImageResource(R.drawable.ic_audio_open);
                    }
                    break;
                case 5:
                    if (isOwner) {
                        anchor_mic_guest5.setVisibility(View.VISIBLE);
                        anchor_mic_guest5.setImageResource(R.drawable.ic_audio_open);
                    }
                    break;
                case 6:
                    if (isOwner) {
                        anchor_mic_guest6.setVisibility(View.VISIBLE);
                        anchor_mic_guest6.setImageResource(R.drawable.ic_audio_open);
                    }
                    break;
                case 7:
                    if (isOwner) {
                        anchor_mic_guest7.setVisibility(View.VISIBLE);
                        anchor_mic_guest7.setImageResource(R.drawable.ic_audio_open);
                    }
                    break;
                case 8:
                    if (isOwner) {
                        anchor_mic_guest8.setVisibility(View.VISIBLE);
                        anchor_mic_guest8.setImageResource(R.drawable.ic_audio_open);
                    }
                    break;
            }
        }
        // The name label written in the switches above is set again here from the user's nickname.
        if (actionSpeakerOn.getUser() != null) {
            switch (index) {
                case 1:
                    anchor_name_guest1.setText(actionSpeakerOn.getUser().getNickName());
                    break;
                case 2:
                    anchor_name_guest2.setText(actionSpeakerOn.getUser().getNickName());
                    break;
                case 3:
                    anchor_name_guest3.setText(actionSpeakerOn.getUser().getNickName());
                    break;
                case 4:
                    anchor_name_guest4.setText(actionSpeakerOn.getUser().getNickName());
                    break;
                case 5:
                    anchor_name_guest5.setText(actionSpeakerOn.getUser().getNickName());
                    break;
                case 6:
                    anchor_name_guest6.setText(actionSpeakerOn.getUser().getNickName());
                    break;
                case 7:
                    anchor_name_guest7.setText(actionSpeakerOn.getUser().getNickName());
                    break;
                case 8:
                    anchor_name_guest8.setText(actionSpeakerOn.getUser().getNickName());
                    break;
            }
        }
        // Only the owner keeps applyUserList, so only the owner drops the seated user from it and
        // refreshes the online count.
        if (isOwner) {
            // This loop runs over applyUserList with a for-each, so the break right after remove
            // is required. Removing and then continuing the loop would throw
            // ConcurrentModificationException. Only the first applicant with a matching uid is
            // removed.
            for (ActionApply actionApply : applyUserList) {
                if (actionApply.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                    applyUserList.remove(actionApply);

                    updateOnlineCount();

                    break;
                }
            }
        }
    }

    private void setInitSpeakerOn(ActionSpeakerOn actionSpeakerOn, boolean isPushOn) {
        // The server index counts guest seats from 0, while chatSpeakerList keeps the owner in
        // slot 0. For example, server index 0 becomes list slot 1 and the guest1 widgets.
        setSpeakerOn(actionSpeakerOn.getIndex() + 1, isPushOn, actionSpeakerOn);
    }


}
