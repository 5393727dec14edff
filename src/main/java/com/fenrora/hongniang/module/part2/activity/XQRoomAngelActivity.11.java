package com.fenrora.hongniang.module.part2.activity;

import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.SpeakerHeartResponse;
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

/**
 * Room screen with the owner in chatSpeakerList slot 0 and six guest seats, slots 1 to 6. Each
 * guest seat has its own mask, name, heart, mic and video view fields, numbered 1 to 6.
 */
public class XQRoomAngelActivity extends BaseActivity implements UserView, CountDownHelper.OnCountDownListener, View.OnClickListener {

    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);
    /**
     * Red packets waiting to be shown, sorted by time so the head of the list is the one on
     * screen.
     */
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();
    private String roomType;
    private EnterRoom enterRoom;
    private RelativeLayout mRlRedContainer;
    private ImageView iv_mask1, iv_mask2, iv_mask3, iv_mask4, iv_mask5, iv_mask6;

    private TextView anchor_name_guest1, anchor_name_guest2, anchor_name_guest3, anchor_name_guest4, anchor_name_guest5, anchor_name_guest6;

    private TextView anchor_name_guest1_heart, anchor_name_guest2_heart, anchor_name_guest3_heart, anchor_name_guest4_heart, anchor_name_guest5_heart, anchor_name_guest6_heart;

    private ImageView anchor_mic_guest1, anchor_mic_guest2, anchor_mic_guest3, anchor_mic_guest4, anchor_mic_guest5, anchor_mic_guest6;
    private String rid;
    private TextureView anchor_view_guest1, anchor_view_guest2, anchor_view_guest3, anchor_view_guest4, anchor_view_guest5, anchor_view_guest6;
    /**
     * Heart totals per uid, used to fill a seat's heart label when a speaker takes it.
     */
    private ArrayList<SpeakerHeartResponse> heartList;

    private boolean isOwner;
    private boolean applyed;

    /**
     * Index 0 is the owner. Indexes 1 to 6 are the guest seats.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * Pending mic applications. An entry is removed once that user goes on mic.
     */
    private ArrayList<ActionApply> applyUserList;// 申请上麦的用户

    private SmallRedPacketView mSmallPacket;
    private ZegoLiveRoom zegoLiveRoom;

    private JSONObject avatarObject;
    private ImageView mIvSendHeadImg;

    /**
     * Shows the head-frame overlay for a seat. Types "17" to "20" map to bundled drawables, and
     * their order does not follow the drawable suffixes. Any other non-empty type is loaded from
     * the remote effect path by appending the type.
     */
    private void setAnchorImage(ImageView ivAvatar, String headType, String headId) {
        if (FormatUtil.isNotEmpty(headId)) {
            if (FormatUtil.isNotEmpty(headType)) {
                ivAvatar.setVisibility(View.VISIBLE);
                if ("17".equals(headType) || "18".equals(headType) || "19".equals(headType) || "20".equals(headType)) {
                    switch (headType) {
                        case "17":
                            ImageUtil.showImg(this, R.drawable.ic_mask_0, ivAvatar, false);
                            break;
                        case "18":
                            ImageUtil.showImg(this, R.drawable.ic_mask_2, ivAvatar, false);
                            break;
                        case "19":
                            ImageUtil.showImg(this, R.drawable.ic_mask_3, ivAvatar, false);
                            break;
                        case "20":
                            ImageUtil.showImg(this, R.drawable.ic_mask_1, ivAvatar, false);
                            break;
                    }
                } else {
                    ImageUtil.showImg(this, "https://cdn.example/pic/effect/" + headType, ivAvatar, false);
                }

            }
        } else {
            // Both branches render a non-empty headType the same way. They differ only when
            // headType is empty. With an empty headId the overlay is hidden. With a non-empty
            // headId the view's visibility is left as it was.
            if (FormatUtil.isNotEmpty(headType)) {
                ivAvatar.setVisibility(View.VISIBLE);
                if ("17".equals(headType) || "18".equals(headType) || "19".equals(headType) || "20".equals(headType)) {
                    switch (headType) {
                        case "17":
                            ImageUtil.showImg(this, R.drawable.ic_mask_0, ivAvatar, false);
                            break;
                        case "18":
                            ImageUtil.showImg(this, R.drawable.ic_mask_2, ivAvatar, false);
                            break;
                        case "19":
                            ImageUtil.showImg(this, R.drawable.ic_mask_3, ivAvatar, false);
                            break;
                        case "20":
                            ImageUtil.showImg(this, R.drawable.ic_mask_1, ivAvatar, false);
                            break;
                    }
                } else {
                    ImageUtil.showImg(this, "https://cdn.example/pic/effect/" + headType, ivAvatar, false);
                }

            } else {
                ivAvatar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds one OnRedPacketEvent per entry of enterRoom's red packet map on the UI thread. It
     * then shows the earliest one and starts its countdown. Events are appended to mRedPackets
     * without clearing it first.
     */
    private void getRedPacketData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (enterRoom != null) {
                        HashMap<String, EnterRoom.RedPacket> redPacket = enterRoom.getRedPacket();
                        if (redPacket != null && redPacket.size() > 0) {
                            Iterator<String> iterator = redPacket.keySet().iterator();
                            while (iterator.hasNext()) {
                                OnRedPacketEvent onRedPacketEvent = new OnRedPacketEvent();

                                String key = iterator.next();
                                // Map keys, rid and the room type must all be numeric strings. A
                                // NumberFormatException jumps to the catch below and abandons the
                                // loop. Events added before the failure stay in mRedPackets, but
                                // nothing is shown.
                                onRedPacketEvent.redPacketId = Integer.parseInt(key);
                                onRedPacketEvent.rid = Integer.parseInt(rid);
                                onRedPacketEvent.roomType = Integer.parseInt(enterRoom.getRoomType());
                                EnterRoom.RedPacket redPacket1 = redPacket.get(key);
                                // When the map value is null, the event is still queued with only
                                // its ids set.
                                if (redPacket1 != null) {
                                    onRedPacketEvent.uid = Integer.parseInt(redPacket1.getUid());
                                    onRedPacketEvent.nickName = redPacket1.getNickName();
                                    onRedPacketEvent.gender = redPacket1.getGender();
                                    onRedPacketEvent.surplusTime = redPacket1.getSurplusTime();
                                    onRedPacketEvent.snatchTime = redPacket1.getSnatchTime();
                                    onRedPacketEvent.avatar = redPacket1.getAvatar();
                                    onRedPacketEvent.time = redPacket1.getTime();
                                }
                                mRedPackets.add(onRedPacketEvent);
                            }

                            if (mRedPackets.size() > 0) {
                                Collections.sort(mRedPackets, new Comparator<OnRedPacketEvent>() {
                                    @Override
                                    public int compare(OnRedPacketEvent o1, OnRedPacketEvent o2) {
                                        // Sorts ascending by time, so index 0 is the earliest
                                        // packet and is the one displayed.
                                        return (int) (o1.time - o2.time);
                                    }
                                });
                                mRlRedContainer.setVisibility(View.VISIBLE);
                                ImageUtil.showCircleImage(XQRoomAngelActivity.this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
                                // The total countdown is the remaining time plus the snatch
                                // window. For example, surplusTime 30 and snatchTime 10 give a
                                // countdown of 40 with a snatch window of 10.
                                mCountDownHelper.countDownTimer(mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime, mRedPackets.get(0).snatchTime, true);

                                // Style 1 is used while more than one packet is queued, and style
                                // 0 for a single packet.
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
     * Records a uid's avatar list as a JSONArray under that uid in avatarObject, replacing any
     * earlier entry for the same uid. Nothing happens when avatarObject is null, the uid is empty,
     * or the list is null or empty.
     */
    private void setAvatarRank(String uid, ArrayList<String> avatar) {
        if (avatarObject != null) {
            if (FormatUtil.isNotEmpty(uid) && avatar != null && avatar.size() > 0) {
                try {
                    JSONArray array = new JSONArray();
                    for (String ex : avatar) {
                        array.put(ex);
                    }
                    avatarObject.put(uid, array);
                } catch (Exception e) {
                    Log.d("XQRoomAngelActivity==", "setAvatarRank: error" + e.getMessage());
                }
            }
        }
    }

    /**
     * Writes the room owner into slot 0, which is reserved for the owner. An empty list or a null
     * ownerInfo ends in the catch, which only logs, and the slot is left unchanged.
     */
    private void setOwnerSpeaker(EnterRoom.OwnerInfo ownerInfo) {
        try {
            ChatSpeaker chatSpeakerB = chatSpeakerList.get(0);
            chatSpeakerB.setStreamAvatar(ownerInfo.getAvatar());
            chatSpeakerB.setStreamId(ownerInfo.getUid() + "xq");
            chatSpeakerB.setStreamName(ownerInfo.getNickName());
            chatSpeakerB.setGender(ownerInfo.getGender());
            chatSpeakerB.setLocation(ownerInfo.getLocation());
            chatSpeakerB.setUid(ownerInfo.getUid());
            chatSpeakerList.set(0, chatSpeakerB);
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "setOwnerSpeaker:Exception== " + e.getMessage());
        }
    }

    /**
     * Copies a server-side speaker into a guest seat and sets that seat's name label. A null
     * speaker is ignored. Any exception is logged and swallowed, so the seat may be left partly
     * updated.
     */
    private void setChatSpeaker(int index, EnterRoom.Speaker speaker) {
        if (speaker == null) {
            return;
        }
        try {
            // Slot 0 of chatSpeakerList holds the owner, so guest index 0 to 5 maps to slots 1 to
            // 6. An index past the list size throws IndexOutOfBoundsException, which is only
            // logged below.
            ChatSpeaker chatSpeakerB = chatSpeakerList.get(index + 1);
            chatSpeakerB.setAge(speaker.getAge());
            chatSpeakerB.setGender(speaker.getGender());
            chatSpeakerB.setLocation(speaker.getLocation());
            chatSpeakerB.setSpeakerMute(speaker.isMute());
            chatSpeakerB.setStreamAvatar(speaker.getAvatar());
            chatSpeakerB.setUid(speaker.getUid());
            chatSpeakerB.setStreamId(speaker.getUid() + "xq");
            chatSpeakerB.setStreamName(speaker.getNickName());
            chatSpeakerList.set(index + 1, chatSpeakerB);

            if (index == 0) {
                setContent(anchor_name_guest1, speaker.getNickName());
            } else if (index == 1) {
                setContent(anchor_name_guest2, speaker.getNickName());
            } else if (index == 2) {
                setContent(anchor_name_guest3, speaker.getNickName());
            } else if (index == 3) {
                setContent(anchor_name_guest4, speaker.getNickName());
            } else if (index == 4) {
                setContent(anchor_name_guest5, speaker.getNickName());
            } else if (index == 5) {
                setContent(anchor_name_guest6, speaker.getNickName());
            }
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "setChatSpeaker:Exception== " + e.getMessage());
        }
    }

    /**
     * Fills a seat for a user who has just gone on mic. Here index is the chatSpeakerList slot
     * itself, 1 to 6, not the 0-based guest index that setChatSpeaker takes. With slot 0 or
     * anything above 6, the list entry is still updated but no view is touched. anchorMeSM marks
     * the local user as the new speaker: the local camera is published into the slot. Otherwise
     * the remote stream is played there.
     */
    private void setSpeakerOn(int index, boolean anchorMeSM, ActionSpeakerOn actionSpeakerOn) {
        // Stream ids are always the uid with "xq" appended, as in setOwnerSpeaker and
        // setChatSpeaker. Publishing and playing must agree on this. For example, uid 1001 becomes
        // stream "1001xq". getUser() is dereferenced here, before the null check further down.
        String uid = actionSpeakerOn.getUser().getUid() + "xq";

        ChatSpeaker chatSpeakerB = chatSpeakerList.get(index);
        chatSpeakerB.setUid(actionSpeakerOn.getUser().getUid());
        chatSpeakerB.setStreamId(uid);
        chatSpeakerB.setStreamName(actionSpeakerOn.getUser().getNickName());
        chatSpeakerB.setStreamAvatar(actionSpeakerOn.getUser().getAvatar());
        chatSpeakerB.setAge(actionSpeakerOn.getUser().getAge());
        chatSpeakerB.setCdAge(actionSpeakerOn.getUser().getCdAge());
        chatSpeakerB.setLocation(actionSpeakerOn.getUser().getLocation());
        chatSpeakerB.setSpeakerMute(false);
        chatSpeakerList.set(index, chatSpeakerB);

        // Each heart label is reset to "0" first, then replaced by the new speaker's totalAmount
        // if heartList has an entry with the same uid. Entries with an empty uid are skipped.
        switch (index) {
            case 1:
                anchor_name_guest1_heart.setText("0");
                for (int j = 0; j < heartList.size(); j++) {
                    SpeakerHeartResponse heartResponse = heartList.get(j);
                    if (FormatUtil.isNotEmpty(heartResponse.getUid())) {
                        if (heartResponse.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                            anchor_name_guest1_heart.setText(String.format("%s", heartResponse.getTotalAmount()));
                            break;
                        }
                    }
                }
                break;
            case 2:
                anchor_name_guest2_heart.setText("0");
                for (int j = 0; j < heartList.size(); j++) {
                    SpeakerHeartResponse heartResponse = heartList.get(j);
                    if (FormatUtil.isNotEmpty(heartResponse.getUid())) {
                        if (heartResponse.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                            anchor_name_guest2_heart.setText(String.format("%s", heartResponse.getTotalAmount()));
                            break;
                        }
                    }
                }
                break;
            case 3:
                anchor_name_guest3_heart.setText("0");
                for (int j = 0; j < heartList.size(); j++) {
                    SpeakerHeartResponse heartResponse = heartList.get(j);
                    if (FormatUtil.isNotEmpty(heartResponse.getUid())) {
                        if (heartResponse.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                            anchor_name_guest3_heart.setText(String.format("%s", heartResponse.getTotalAmount()));
                            break;
                        }
                    }
                }
                break;
            case 4:
                anchor_name_guest4_heart.setText("0");
                for (int j = 0; j < heartList.size(); j++) {
                    SpeakerHeartResponse heartResponse = heartList.get(j);
                    if (FormatUtil.isNotEmpty(heartResponse.getUid())) {
                        if (heartResponse.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                            anchor_name_guest4_heart.setText(String.format("%s", heartResponse.getTotalAmount()));
                            break;
                        }
                    }
                }
                break;
            case 5:
                anchor_name_guest5_heart.setText("0");
                for (int j = 0; j < heartList.size(); j++) {
                    SpeakerHeartResponse heartResponse = heartList.get(j);
                    if (FormatUtil.isNotEmpty(heartResponse.getUid())) {
                        if (heartResponse.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                            anchor_name_guest5_heart.setText(String.format("%s", heartResponse.getTotalAmount()));
                            break;
                        }
                    }
                }
                break;
            case 6:
                anchor_name_guest6_heart.setText("0");
                for (int j = 0; j < heartList.size(); j++) {
                    SpeakerHeartResponse heartResponse = heartList.get(j);
                    if (FormatUtil.isNotEmpty(heartResponse.getUid())) {
                        if (heartResponse.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                            anchor_name_guest6_heart.setText(String.format("%s", heartResponse.getTotalAmount()));
                            break;
                        }
                    }
                }
                break;
        }
        // Only the new speaker's own device publishes. applyed is cleared because the pending
        // application has been granted.
        if (anchorMeSM) {
            applyed = false;

            // In room type "2" the mic is not enabled and the apply tag is not updated here.
            // Preview and publishing below still start.
            if (!"2".equals(roomType)) {
                zegoLiveRoom.enableMic(true);
                checkApplyTag(true);
            }

            switch (index) {
                case 1:
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    anchor_mic_guest1.setImageResource(R.drawable.mic_new);
                    // The preview view must be set before startPreview, so the local camera
                    // renders into this slot's TextureView.
                    zegoLiveRoom.setPreviewView(anchor_view_guest1);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(uid, rid, 0);
                    break;
                case 2:
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    anchor_mic_guest2.setImageResource(R.drawable.mic_new);
                    zegoLiveRoom.setPreviewView(anchor_view_guest2);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(uid, rid, 0);
                    break;
                case 3:
                    anchor_mic_guest3.setVisibility(View.VISIBLE);
                    anchor_mic_guest3.setImageResource(R.drawable.mic_new);
                    zegoLiveRoom.setPreviewView(anchor_view_guest3);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(uid, rid, 0);
                    break;
                case 4:
                    anchor_mic_guest4.setVisibility(View.VISIBLE);
                    anchor_mic_guest4.setImageResource(R.drawable.mic_new);
                    zegoLiveRoom.setPreviewView(anchor_view_guest4);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(uid, rid, 0);
                    break;
                case 5:
                    anchor_mic_guest5.setVisibility(View.VISIBLE);
                    anchor_mic_guest5.setImageResource(R.drawable.mic_new);
                    zegoLiveRoom.setPreviewView(anchor_view_guest5);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(uid, rid, 0);
                    break;
                case 6:
                    anchor_mic_guest6.setVisibility(View.VISIBLE);
                    anchor_mic_guest6.setImageResource(R.drawable.mic_new);
                    zegoLiveRoom.setPreviewView(anchor_view_guest6);
                    zegoLiveRoom.setPreviewViewMode(1);
                    zegoLiveRoom.startPreview();
                    zegoLiveRoom.startPublishing(uid, rid, 0);
                    break;
            }
        } else {
            // For a remote speaker, the mic icon is shown only on the owner's device. Every viewer
            // plays the stream into the slot's view.
            switch (index) {
                case 1:
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                        anchor_mic_guest1.setImageResource(R.drawable.mic_new);
                    }
                    zegoLiveRoom.startPlayingStream(uid, anchor_view_guest1);
                    zegoLiveRoom.setViewMode(1, uid);
                    break;
                case 2:
                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                        anchor_mic_guest2.setImageResource(R.drawable.mic_new);
                    }
                    zegoLiveRoom.startPlayingStream(uid, anchor_view_guest2);
                    zegoLiveRoom.setViewMode(1, uid);
                    break;
                case 3:
                    if (isOwner) {
                        anchor_mic_guest3.setVisibility(View.VISIBLE);
                        anchor_mic_guest3.setImageResource(R.drawable.mic_new);
                    }
                    zegoLiveRoom.startPlayingStream(uid, anchor_view_guest3);
                    zegoLiveRoom.setViewMode(1, uid);
                    break;
                case 4:
                    if (isOwner) {
                        anchor_mic_guest4.setVisibility(View.VISIBLE);
                        anchor_mic_guest4.setImageResource(R.drawable.mic_new);
                    }
                    zegoLiveRoom.startPlayingStream(uid, anchor_view_guest4);
                    zegoLiveRoom.setViewMode(1, uid);
                    break;
                case 5:
                    if (isOwner) {
                        anchor_mic_guest5.setVisibility(View.VISIBLE);
                        anchor_mic_guest5.setImageResource(R.drawable.mic_new);
                    }
                    zegoLiveRoom.startPlayingStream(uid, anchor_view_guest5);
                    zegoLiveRoom.setViewMode(1, uid);
                    break;
                case 6:
                    if (isOwner) {
                        anchor_mic_guest6.setVisibility(View.VISIBLE);
                        anchor_mic_guest6.setImageResource(R.drawable.mic_new);
                    }
                    zegoLiveRoom.startPlayingStream(uid, anchor_view_guest6);
                    zegoLiveRoom.setViewMode(1, uid);
                    break;
            }
        }
        if (actionSpeakerOn.getUser() != null) {
            switch (index) {
                case 1:
                    anchor_name_guest1.setText(actionSpeakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask1, actionSpeakerOn.getUser().getHeadType(), actionSpeakerOn.getUser().getHeadId());
                    break;
                case 2:
                    anchor_name_guest2.setText(actionSpeakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask2, actionSpeakerOn.getUser().getHeadType(), actionSpeakerOn.getUser().getHeadId());
                    break;
                case 3:
                    anchor_name_guest3.setText(actionSpeakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask3, actionSpeakerOn.getUser().getHeadType(), actionSpeakerOn.getUser().getHeadId());
                    break;
                case 4:
                    anchor_name_guest4.setText(actionSpeakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask4, actionSpeakerOn.getUser().getHeadType(), actionSpeakerOn.getUser().getHeadId());
                    break;
                case 5:
                    anchor_name_guest5.setText(actionSpeakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask5, actionSpeakerOn.getUser().getHeadType(), actionSpeakerOn.getUser().getHeadId());
                    break;
                case 6:
                    anchor_name_guest6.setText(actionSpeakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask6, actionSpeakerOn.getUser().getHeadType(), actionSpeakerOn.getUser().getHeadId());
                    break;
            }
        }
        if (isOwner) {
            // drop the new speaker from the pending mic applications
            for (ActionApply actionApply : applyUserList) {
                if (actionApply.getUid().equals(actionSpeakerOn.getUser().getUid())) {
                    // The break right after remove is required: going on with the for-each after
                    // removing from applyUserList would throw ConcurrentModificationException.
                    // Only the first application with a matching uid is dropped.
                    applyUserList.remove(actionApply);
                    updateOnlineCount();
                    break;
                }
            }
        }
    }
}
